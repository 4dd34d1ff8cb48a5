// Stand-in for the security application's core module (absent): MappingSupport, how Orion records map the station's components.
package com.norderio.entsec.orionTools;

public class MappingSupport
{
  /** The name of the slot that holds the type's record on a mapped component: the type's name. */
  public static String getMixInName(com.tridium.orion.OrionType type) { return type.getTypeName(); }

  /** The component type that records of the type map: the type it is an agent on, else the type itself. */
  public static javax.baja.sys.Type getMappedType(com.tridium.orion.OrionType type)
  {
    javax.baja.agent.AgentInfo info = javax.baja.registry.TypeInfo.of(type).getAgentInfo();
    return info == null || info.getAgentOn().length == 0 ? type : info.getAgentOn()[0].getType();
  }

  /** The reference a record keeps to the component: the ord of its handle. */
  public static String getMappedRef(javax.baja.sys.BComponent component) { return component.getHandleOrd().toString(); }

  public static javax.baja.naming.BOrd getMappedOrd(BIOrdMappable record) { return record.getMappedOrd(); }
}
