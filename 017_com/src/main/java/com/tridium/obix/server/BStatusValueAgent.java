/*
 * Encodes status values as an oBIX value object. encode fills the instance field val with the
 * value, its facets and its status, and processAttr and processElem then answer attribute and
 * element queries from that field. encode has to run before processAttr, because most of its
 * attributes read val, while processElem falls back to its input if val is unset. The default
 * child listing is switched off.
 */
package com.tridium.obix.server;

import com.tridium.obix.util.ObixUtils;
import com.tridium.obix.util.Obj;

import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent = @AgentOn(types = "baja:StatusValue", requiredPermissions = "r"))
public class BStatusValueAgent
  extends BObixStatusAgent
{
/*+ ------------------------------------------------------------ BEGIN BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusValueAgent.class);

/*+ ------------------------------------------------------------ END BAJA AUTO GENERATED CODE -------------------------------------------------------------- +*/

////////////////////////////////////////////////////////////////
// AgentObjectCapabilities
////////////////////////////////////////////////////////////////

  public boolean encode(OrdTarget target, ObixEncoder out)
    throws Exception
  {
    // The base encode runs first and its return value is ignored.
    super.encode(target, out);

    // Relies on the target being a StatusValue, as the agent annotation declares; any other object
    // throws ClassCastException.
    BStatusValue sv = (BStatusValue)target.get();

    val = new Obj();
    val.setHref(out.getHref());
    val.setName(out.getName());

    // ObixUtils.encode fills val from the plain value and the target, and the status word is set
    // after that, so it always comes from getStatus, for example "fault" or null.
    ObixUtils.encode(out, val, sv.getValueValue(), target);
    val.setStatus(getStatus(sv.getStatus()));
    // A null status also sets val's null flag.
    if (sv.getStatus().isNull()) val.setNull(Boolean.TRUE);

    return true;
  }

  /**
   * The kids argument is ignored and no children are reported.
   */
  public OrdTarget[] getChildren(OrdTarget[] kids)
  {
    // disable default children support
    return null;
  }

  public String processAttr(String name, String value)
  {
    // "writable" is dropped by returning null. The other listed names are taken from val and
    // ignore the incoming value, so "unit" yields val.getUnits(). "null" keeps the incoming value
    // unless val is flagged null.
    if (name.equals("writable")) return null;
    if (name.equals("max")) return val.getMax();
    if (name.equals("min")) return val.getMin();
    if (name.equals("precision")) return val.getPrecision();
    if (name.equals("range")) return val.getRange();
    if (name.equals("unit")) return val.getUnits();
    if (name.equals("val")) return val.getVal();
    if (name.equals("status")) return val.getStatus();
    if (name.equals("null")) return val.isNull() ? "true" : value;

    // Names not listed above fall through to the inherited handling.
    return super.processAttr(name, value);

  }

  public String processElem(String value)
  {
    // The element comes from val once encode has set it; before that, the given value is returned.
    if (val != null) return val.getElement();
    return value;
  }

  Obj val;

}
