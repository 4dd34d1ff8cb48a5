/*
 * Holds the fixed IO points of an access input/output module: two di and eight sdi BBooleanPoint
 * inputs, and eight ro BBooleanWritable outputs, each a frozen slot with a getter and setter.
 * started only registers the extension with the network, which later calls asyncStarted.
 * asyncStarted gives every point its proxy extension settings, an instance number and lexicon
 * texts, hides the ro actions, and then fixes the device's general use points. Add, remove and
 * rename events run the superclass handling first and then AccessPointDeviceExtUtil.
 * descendantsStarted raises a flag that nothing here clears.
 */
package com.norderio.accessDriver.points;

import com.tridium.nrio.points.BNrioIOPoints;
import com.norderio.accessDriver.AccessDeviceUtil;
import com.norderio.accessDriver.BAccessInputOutputModule;
import com.norderio.accessDriver.BAccessNetwork;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Extension to BNrioIOPoints - represents all the Hardware IO Points
 *  as well as synthetic IO used in general use.
 */
@NiagaraType
@NiagaraProperties
(
  {
    // Each entry in this annotation matches a hand-written Property field below with the same
    // name, type and default, so the two lists must be kept in step when a point is added or
    // removed.
    @NiagaraProperty(name = "di1", type = "BBooleanPoint", defaultValue = "new BBooleanPoint()"),
    @NiagaraProperty(name = "di2", type = "BBooleanPoint", defaultValue = "new BBooleanPoint()"),

    @NiagaraProperty(name = "sdi1", type = "BBooleanPoint", defaultValue = "new BBooleanPoint()"),
    @NiagaraProperty(name = "sdi2", type = "BBooleanPoint", defaultValue = "new BBooleanPoint()"),
    @NiagaraProperty(name = "sdi3", type = "BBooleanPoint", defaultValue = "new BBooleanPoint()"),
    @NiagaraProperty(name = "sdi4", type = "BBooleanPoint", defaultValue = "new BBooleanPoint()"),
    @NiagaraProperty(name = "sdi5", type = "BBooleanPoint", defaultValue = "new BBooleanPoint()"),
    @NiagaraProperty(name = "sdi6", type = "BBooleanPoint", defaultValue = "new BBooleanPoint()"),
    @NiagaraProperty(name = "sdi7", type = "BBooleanPoint", defaultValue = "new BBooleanPoint()"),
    @NiagaraProperty(name = "sdi8", type = "BBooleanPoint", defaultValue = "new BBooleanPoint()"),

    @NiagaraProperty(name = "ro1", type = "BBooleanWritable", defaultValue = "new BBooleanWritable()"),
    @NiagaraProperty(name = "ro2", type = "BBooleanWritable", defaultValue = "new BBooleanWritable()"),
    @NiagaraProperty(name = "ro3", type = "BBooleanWritable", defaultValue = "new BBooleanWritable()"),
    @NiagaraProperty(name = "ro4", type = "BBooleanWritable", defaultValue = "new BBooleanWritable()"),
    @NiagaraProperty(name = "ro5", type = "BBooleanWritable", defaultValue = "new BBooleanWritable()"),
    @NiagaraProperty(name = "ro6", type = "BBooleanWritable", defaultValue = "new BBooleanWritable()"),
    @NiagaraProperty(name = "ro7", type = "BBooleanWritable", defaultValue = "new BBooleanWritable()"),
    @NiagaraProperty(name = "ro8", type = "BBooleanWritable", defaultValue = "new BBooleanWritable()")
  }
)
public class BAccessIOPoints
    extends BNrioIOPoints
    implements BIAccessPointDeviceExt
{
////////////////////////////////////////////////////////////////
// Points
////////////////////////////////////////////////////////////////
  public final static Property di1 = newProperty(0, new BBooleanPoint(), null);

  // The getter casts the slot value; the default and the typed setter both put a BBooleanPoint
  // there.
  public BBooleanPoint getDi1() { return (BBooleanPoint)get(di1); }
  public void setDi1(BBooleanPoint v) { set(di1, v, null); }

  // di2 follows the di1 pattern; asyncStarted gives it instance 2.
  public final static Property di2 = newProperty(0 , new BBooleanPoint(), null);
  public BBooleanPoint getDi2() { return (BBooleanPoint)get(di2); }
  public void setDi2(BBooleanPoint v) { set(di2, v, null); }


  // The eight sdi slots are read-only BBooleanPoint values like di1 and di2; asyncStarted numbers
  // them 1 to 8.
  public final static Property sdi1 = newProperty(0, new BBooleanPoint(), null);
  public BBooleanPoint getSdi1() { return (BBooleanPoint)get(sdi1); }
  public void setSdi1(BBooleanPoint v) { set(sdi1, v, null); }

  public final static Property sdi2 = newProperty(0, new BBooleanPoint(), null);
  public BBooleanPoint getSdi2() { return (BBooleanPoint)get(sdi2); }
  public void setSdi2(BBooleanPoint v) { set(sdi2, v, null); }

  public final static Property sdi3 = newProperty(0, new BBooleanPoint(), null);
  public BBooleanPoint getSdi3() { return (BBooleanPoint)get(sdi3); }
  public void setSdi3(BBooleanPoint v) { set(sdi3, v, null); }

  public final static Property sdi4 = newProperty(0, new BBooleanPoint(), null);
  public BBooleanPoint getSdi4() { return (BBooleanPoint)get(sdi4); }
  public void setSdi4(BBooleanPoint v) { set(sdi4, v, null); }

  public final static Property sdi5 = newProperty(0, new BBooleanPoint(), null);
  public BBooleanPoint getSdi5() { return (BBooleanPoint)get(sdi5); }
  public void setSdi5(BBooleanPoint v) { set(sdi5, v, null); }

  public final static Property sdi6 = newProperty(0, new BBooleanPoint(), null);
  public BBooleanPoint getSdi6() { return (BBooleanPoint)get(sdi6); }
  public void setSdi6(BBooleanPoint v) { set(sdi6, v, null); }

  public final static Property sdi7 = newProperty(0, new BBooleanPoint(), null);
  public BBooleanPoint getSdi7() { return (BBooleanPoint)get(sdi7); }
  public void setSdi7(BBooleanPoint v) { set(sdi7, v, null); }

  public final static Property sdi8 = newProperty(0, new BBooleanPoint(), null);
  public BBooleanPoint getSdi8() { return (BBooleanPoint)get(sdi8); }
  public void setSdi8(BBooleanPoint v) { set(sdi8, v, null); }


  // The ro slots are BBooleanWritable points, so unlike the inputs they can be commanded;
  // asyncStarted hides their actions.
  public final static Property ro1 = newProperty(0, new BBooleanWritable(), null);
  public BBooleanWritable getRo1() { return (BBooleanWritable)get(ro1); }
  public void setRo1(BBooleanWritable v) { set(ro1, v, null); }

  public final static Property ro2 = newProperty(0, new BBooleanWritable(), null);
  public BBooleanWritable getRo2() { return (BBooleanWritable)get(ro2); }
  public void setRo2(BBooleanWritable v) { set(ro2, v, null); }


  public final static Property ro3 = newProperty(0, new BBooleanWritable(), null);
  public BBooleanWritable getRo3() { return (BBooleanWritable)get(ro3); }
  public void setRo3(BBooleanWritable v) { set(ro3, v, null); }

  public final static Property ro4 = newProperty(0, new BBooleanWritable(), null);
  public BBooleanWritable getRo4() { return (BBooleanWritable)get(ro4); }
  public void setRo4(BBooleanWritable v) { set(ro4, v, null); }

  public final static Property ro5 = newProperty(0, new BBooleanWritable(), null);
  public BBooleanWritable getRo5() { return (BBooleanWritable)get(ro5); }
  public void setRo5(BBooleanWritable v) { set(ro5, v, null); }

  public final static Property ro6 = newProperty(0, new BBooleanWritable(), null);
  public BBooleanWritable getRo6() { return (BBooleanWritable)get(ro6); }
  public void setRo6(BBooleanWritable v) { set(ro6, v, null); }

  public final static Property ro7 = newProperty(0, new BBooleanWritable(), null);
  public BBooleanWritable getRo7() { return (BBooleanWritable)get(ro7); }
  public void setRo7(BBooleanWritable v) { set(ro7, v, null); }

  public final static Property ro8 = newProperty(0, new BBooleanWritable(), null);
  public BBooleanWritable getRo8() { return (BBooleanWritable)get(ro8); }
  public void setRo8(BBooleanWritable v) { set(ro8, v, null); }


///////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessIOPoints.class);

  // The extension may only be placed under a BAccessInputOutputModule; any other parent is
  // refused.
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BAccessInputOutputModule;
  }

  public void started()
    throws Exception
  {
    // Proxy setup is not done here. After the superclass start, the extension hands itself to the
    // network, which calls asyncStarted later. The network must be a BAccessNetwork, or the cast
    // throws.
    super.started();
    // the IO points are initialized later through the network's asyncStarted callback
    ((BAccessNetwork)getNetwork()).asyncStarted(this);
  }

  public void asyncStarted()
    throws Exception
  {
    // The lexicon texts are read once and reused for every point in their group; the di texts
    // serve both the di and the sdi points.
    String diActiveText = getLexicon().getText("di.text.active");
    String diInactiveText = getLexicon().getText("di.text.inactive");

    String roActiveText = getLexicon().getText("ro.text.active");
    String roInactiveText = getLexicon().getText("ro.text.inactive");

    // Hardwired Points
    AccessPointDeviceExtUtil.initBooleanProxyExt(getDi1(), 1, false,  false, diActiveText, diInactiveText, false, true, true, true, "%parent.parent.parent.getDisplayName%.%parent.displayName%");
    // di1 and di2 differ only in instance number. Compared with the sdi calls below, the fourth
    // argument is false and the tenth is true.
    AccessPointDeviceExtUtil.initBooleanProxyExt(getDi2(), 2, false, false, diActiveText, diInactiveText, false, true, true, true, "%parent.parent.parent.getDisplayName%.%parent.displayName%");

    // Synthetic inputs
    AccessPointDeviceExtUtil.initBooleanProxyExt(getSdi1(), 1, false, true,  diActiveText, diInactiveText, false, true, true, false, "%parent.parent.parent.getDisplayName%.%parent.displayName%");
    // The sdi calls use instances 1 to 8, with the fourth argument true and the tenth false.
    // Instance numbers restart at 1 in each group, so di1, sdi1 and ro1 all carry instance 1.
    AccessPointDeviceExtUtil.initBooleanProxyExt(getSdi2(), 2, false, true,  diActiveText, diInactiveText, false, true, true, false, "%parent.parent.parent.getDisplayName%.%parent.displayName%");
    AccessPointDeviceExtUtil.initBooleanProxyExt(getSdi3(), 3, false, true,  diActiveText, diInactiveText, false, true, true, false, "%parent.parent.parent.getDisplayName%.%parent.displayName%");
    AccessPointDeviceExtUtil.initBooleanProxyExt(getSdi4(), 4, false, true,  diActiveText, diInactiveText, false, true, true, false, "%parent.parent.parent.getDisplayName%.%parent.displayName%");
    AccessPointDeviceExtUtil.initBooleanProxyExt(getSdi5(), 5, false, true,  diActiveText, diInactiveText, false, true, true, false, "%parent.parent.parent.getDisplayName%.%parent.displayName%");
    AccessPointDeviceExtUtil.initBooleanProxyExt(getSdi6(), 6, false, true,  diActiveText, diInactiveText, false, true, true, false, "%parent.parent.parent.getDisplayName%.%parent.displayName%");
    AccessPointDeviceExtUtil.initBooleanProxyExt(getSdi7(), 7, false, true,  diActiveText, diInactiveText, false, true, true, false, "%parent.parent.parent.getDisplayName%.%parent.displayName%");
    AccessPointDeviceExtUtil.initBooleanProxyExt(getSdi8(), 8, false, true,  diActiveText, diInactiveText, false, true, true, false, "%parent.parent.parent.getDisplayName%.%parent.displayName%");

    // Outputs
    AccessPointDeviceExtUtil.initBooleanProxyExt(getRo1(), 1, false, false, roActiveText, roInactiveText, false, false, false, false, "");
    // Outputs get the ro texts, all trailing flags false, and an empty pattern instead of the
    // ancestor display name pattern used by the inputs.
    AccessPointDeviceExtUtil.initBooleanProxyExt(getRo2(), 2, false, false, roActiveText, roInactiveText, false, false, false, false, "");
    AccessPointDeviceExtUtil.initBooleanProxyExt(getRo3(), 3, false, false, roActiveText, roInactiveText, false, false, false, false, "");
    AccessPointDeviceExtUtil.initBooleanProxyExt(getRo4(), 4, false, false, roActiveText, roInactiveText, false, false, false, false, "");
    AccessPointDeviceExtUtil.initBooleanProxyExt(getRo5(), 5, false, false, roActiveText, roInactiveText, false, false, false, false, "");
    AccessPointDeviceExtUtil.initBooleanProxyExt(getRo6(), 6, false, false, roActiveText, roInactiveText, false, false, false, false, "");
    AccessPointDeviceExtUtil.initBooleanProxyExt(getRo7(), 7, false, false, roActiveText, roInactiveText, false, false, false, false, "");
    AccessPointDeviceExtUtil.initBooleanProxyExt(getRo8(), 8, false, false, roActiveText, roInactiveText, false, false, false, false, "");

    // hideActions is called only for the eight ro points, and only after their proxy setup.
    AccessPointDeviceExtUtil.hideActions(getRo1());
    AccessPointDeviceExtUtil.hideActions(getRo2());
    AccessPointDeviceExtUtil.hideActions(getRo3());
    AccessPointDeviceExtUtil.hideActions(getRo4());
    AccessPointDeviceExtUtil.hideActions(getRo5());
    AccessPointDeviceExtUtil.hideActions(getRo6());
    AccessPointDeviceExtUtil.hideActions(getRo7());
    AccessPointDeviceExtUtil.hideActions(getRo8());

    // Runs last, once every point in this extension has its proxy settings. It acts on the whole
    // device, not just this extension.
    AccessDeviceUtil.fixGeneralUsePoints(getNrioDevice());
  }

  public void descendantsStarted()
    throws Exception
  {
    super.descendantsStarted();
    // The flag is set after the superclass call, so hasDescendantsStarted reports true only once
    // descendant start has finished.
    hasDescendantsStarted = true;
  }

  public boolean hasDescendantsStarted()
  {
    return hasDescendantsStarted;
  }

  public void checkAdd(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    super.checkAdd(name, value, flags, facets, cx);
    // The util check runs after the superclass check, so either one can refuse the addition.
    AccessPointDeviceExtUtil.checkAdd(this, name, value, flags, facets, cx);
  }

  public void added(Property prop, Context cx)
  {
    super.added(prop, cx);
    // Unlike the two reader extension, added passes every addition to the util, even when the
    // component is not running.
    AccessPointDeviceExtUtil.added(this, prop, cx);
  }


  public void checkRemove(Property prop, Context cx)
  {
    super.checkRemove(prop, cx);
    // checkRemove, removed and renamed each run the superclass first and the util hook second.
    AccessPointDeviceExtUtil.checkRemove(this, prop, cx);
  }

  public void removed(Property prop, BValue value, Context cx)
  {
    super.removed(prop, value, cx);
    // The former value is passed along, because the slot no longer holds it once it has been
    // removed.
    AccessPointDeviceExtUtil.removed(this, prop, value, cx);
  }

  public void renamed(Property prop, String oldName, Context cx)
  {
    super.renamed(prop, oldName, cx);
    // oldName is the slot's name before the rename; prop already carries the new one.
    AccessPointDeviceExtUtil.renamed(this, prop, oldName, cx);
  }

  // False until descendantsStarted sets it.
  private boolean hasDescendantsStarted;

}
