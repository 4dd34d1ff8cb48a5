package com.tridium.ace.component;

import com.tridium.ace.datatypes.BAcePrimitive;
import com.tridium.ace.enums.BAcePrimitiveTypeEnum;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A component of an ACE app in the station: its object id in the controller and its execution order.
 */
@NiagaraType
public class BAceComponent
  extends BComponent
{
  /**
   * The upper bound of execOrder's facet; no lower bound is set.
   */
  private static final int MAX_EXEC_ORDER = 4;

  /**
   * Defaults to -1, the lowest value the facet allows, until a reader sets the controller's object
   * id.
   */
  public static final Property objectId = newProperty(73, -1, BFacets.make("min", -1));
  public int getObjectId() { return getInt(objectId); }
  public void setObjectId(int v) { setInt(objectId, v, null); }

  public static final Property execOrder = newProperty(0, 0, BFacets.make("max", MAX_EXEC_ORDER));
  public int getExecOrder() { return getInt(execOrder); }
  public void setExecOrder(int v, Context cx) { setInt(execOrder, v, cx); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAceComponent.class);

  public BAceComponent() {}

  /** A component of a catalog type that the station has no class of its own for. */
  public BAceComponent(String kitName, String typeName)
  {
    this.kitName = kitName;
    this.typeName = typeName;
  }

  public String getAceTypeName() { return typeName; }
  public String getAceKitName() { return kitName; }
  public String getAceComponentName() { return getName(); }
  public boolean isAceApp() { return false; }

  /** The path below the app, as "/a/b". */
  public String getAceFullPathName()
  {
    StringBuilder sb = new StringBuilder();
    // The walk stops at the app or at the first parent that is not a BAceComponent. For example, b
    // under a under the app gives "/a/b".
    for (BComplex c = this; c instanceof BAceComponent && !((BAceComponent)c).isAceApp(); c = c.getParent())
      sb.insert(0, "/" + c.getName());
    return sb.toString();
  }

  /** The highest execution order, one per scan level. */
  public static int getMaxExecutionOrder() { return MAX_EXEC_ORDER; }

  /** The value of a property as the controller holds it, typed by the property's "type" facet. */
  public BAcePrimitive getPrimitive(Property p)
  {
    String t = p.getFacets().gets("type", null);
    // Without a "type" facet, the primitive type is inferred from the value's class.
    BAcePrimitiveTypeEnum pt = t == null ? BAcePrimitive.typeOf(get(p)) : BAcePrimitiveTypeEnum.make(t);
    return BAcePrimitive.make(pt, get(p));
  }

  /** True when the COV registration is already as needed; else it is noted as needed and false. */
  public synchronized boolean verifyRegistration(boolean needsReg)
  {
    // For example, if the component is registered and needsReg is true, the result is true and
    // nothing changes. Otherwise the flag flips and the result is false.
    if (covRegistered == needsReg) return true;
    covRegistered = needsReg;
    return false;
  }

  /**
   * These stay empty for components built with the no-argument constructor.
   */
  private String kitName = "";
  private String typeName = "";
  private boolean covRegistered;
}
