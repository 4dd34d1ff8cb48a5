package com.tridium.orion.priv.util;

import com.tridium.orion.BIMappable;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionException;
import com.tridium.orion.OrionType;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.agent.NoSuchAgentException;
import javax.baja.naming.BModuleScheme;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;

/**
 * Maps an orion object from a BObject
 */
public class MapHelper
{
  /**
   * Map the given BObject to a generated Orion BObject.
   * For read no values are "modified" flagged
   *
   * @param object The object
   * @return The mapped object
   */
  public BIOrionObject mapForRead(BObject object)
  {
    // Passing true clears the modified flag on every persistent property.
    return map(object, true);
  }

  /**
   * Map the given BObject to a generated Orion BObject.
   * For update the key and database sourced values are not "modified" flagged
   *
   * @param object The object
   * @return The mapped object
   */
  public BIOrionObject mapForUpdate(BObject object)
  {
    // Passing false flags as modified every persistent property that is neither a key nor database
    // sourced.
    return map(object, false);
  }

  /**
   * Map the given BObject to a generated Orion BObject.
   * For insert the key and database sourced values are not "modified" flagged
   *
   * @param object The object
   * @return The mapped object
   */
  public BIOrionObject mapForInsert(BObject object)
  {
    return map(object, false);
  }

  /**
   * Map the given BObject to a generated Orion BObject.
   * For delete the key and database sourced values are not "modified" flagged
   *
   * @param object The object
   * @return The mapped object
   */
  public BIOrionObject mapForDelete(BObject object)
  {
    return map(object, false);
  }

  /**
   * Exactly one BIMappable agent must be registered for the object's type. None throws
   * NoSuchAgentException, and more than one throws OrionException.
   */
  public static BIOrionObject getOrionObjectInstance(BObject object)
        throws NoSuchAgentException, OrionException
  {
    AgentList agentList = object.getAgents().filter(filter);
    if (agentList.size() != 1)
    {
      if (agentList.size() == 0)
        throw USE_SINGLE_EXCEPTION ? NO_SUCH_AGENT_EXCEPTION_INSTANCE :
              new NoSuchAgentException("There is no BIMappable orion " +
                              "object registered as an agent for objects of type: " +
                              object.getType());
      else
        throw new OrionException("There can only be one BIMappable " +
                "orion object registered on a BObject. Type " +
                object.getType() + " has " + agentList.size() +
                " agents registered."
        );
    }
    // Assumes the single BIMappable agent's instance is a BIOrionObject.
    return ((BIOrionObject)agentList.get(0).getInstance());
  }

  private BIOrionObject map(BObject source, boolean keysOnly)
  {
    BIOrionObject orionObject = getOrionObjectInstance(source);
    OrionType orionType = (OrionType) orionObject.getType();
    ((BIMappable)orionObject).mapFrom(source);
    Property[] persistentProperties = orionType.getPersistentProperties();
    for (Property persistentProperty : persistentProperties)
    {
      orionObject.setModified(persistentProperty, !keysOnly && !BOrionObject.isKey(persistentProperty) && !BOrionObject.isDbSourced(persistentProperty));
    }
    return orionObject;
  }

  private final static AgentFilter filter = AgentFilter.is(BIMappable.TYPE);

  private final static NoSuchAgentException NO_SUCH_AGENT_EXCEPTION_INSTANCE =
          new NoSuchAgentException("There is no BIMappable orion object registered as an agent for Type");

  /**
   * Set once during class initialization. When true, the missing-agent case throws the shared
   * instance, whose message does not name the type.
   */
  private static boolean USE_SINGLE_EXCEPTION;

  static
  {
    // The shared exception gets a single fixed stack frame, so it never shows where it was
    // created.
    NO_SUCH_AGENT_EXCEPTION_INSTANCE.setStackTrace( new StackTraceElement[]
            { new StackTraceElement(
                    "com.tridium.orion.priv.util.MapHelper", "getOrionObjectInstance", "MapHelper.java", -1) } );
    // Outside module dev mode, the preallocated exception is reused so no new exception is built
    // or stack captured on each miss. Dev mode gets a fresh exception naming the type.
    USE_SINGLE_EXCEPTION = !BModuleScheme.isModuleDevEnabled();
  }
}
