package com.norderio.accessDriver.points;

import com.norderio.accessDriver.AccessDeviceUtil;
import com.norderio.accessDriver.BAccess2ReaderModule;
import com.norderio.accessDriver.BAccessNetwork;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The points that define a two reader access module.
 *
 */
@NiagaraType
@NiagaraProperties(
{
//digital points
  @NiagaraProperty(
    name = "di1",
    type = "BBooleanPoint",
    defaultValue = "new BBooleanPoint()"
  ),
  @NiagaraProperty(
    name = "di2",
    type = "BBooleanPoint",
    defaultValue = "new BBooleanPoint()"
  ),
  @NiagaraProperty(
    name = "di3",
    type = "BBooleanPoint",
    defaultValue = "new BBooleanPoint()"
  ),
  @NiagaraProperty(
    name = "sdi1",
    type = "BBooleanPoint",
    defaultValue = "new BBooleanPoint()"
  ),
  @NiagaraProperty(
    name = "sdi2",
    type = "BBooleanPoint",
    defaultValue = "new BBooleanPoint()"
  ),
  @NiagaraProperty(
    name = "sdi3",
    type = "BBooleanPoint",
    defaultValue = "new BBooleanPoint()"
  ),
  @NiagaraProperty(
    name = "sdi4",
    type = "BBooleanPoint",
    defaultValue = "new BBooleanPoint()"
  ),
  @NiagaraProperty(
    name = "sdi5",
    type = "BBooleanPoint",
    defaultValue = "new BBooleanPoint()"
  ),
  @NiagaraProperty(
    name = "sdi6",
    type = "BBooleanPoint",
    defaultValue = "new BBooleanPoint()"
  ),
// relay outputs
  @NiagaraProperty(
    name = "ro1",
    type = "BBooleanWritable",
    defaultValue = "new BBooleanWritable()"
  ),
  @NiagaraProperty(
    name = "ro2",
    type = "BBooleanWritable",
    defaultValue = "new BBooleanWritable()"
  ),
  @NiagaraProperty(
    name = "ro3",
    type = "BBooleanWritable",
    defaultValue = "new BBooleanWritable()"
  ),
  @NiagaraProperty(
    name = "ro4",
    type = "BBooleanWritable",
    defaultValue = "new BBooleanWritable()"
  )
})
public class BBase2ReaderPoints
  extends BAccess2ReaderPoints
{
//region Properties
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>di1</code> property.
   * @see #getDi1()
   * @see #setDi1(BBooleanPoint)
   */
  public static final Property di1 = newProperty(0, new BBooleanPoint(), null);
  /**
   * Get the <code>di1</code> property.
   * @see #di1
   */
  public BBooleanPoint getDi1() { return (BBooleanPoint)get(di1); }
  /**
   * Set the <code>di1</code> property.
   * @see #di1
   */
  public void setDi1(BBooleanPoint v) { set(di1, v, null); }
  
  /**
   * Slot for the <code>di2</code> property.
   * @see #getDi2()
   * @see #setDi2(BBooleanPoint)
   */
  public static final Property di2 = newProperty(0, new BBooleanPoint(), null);
  /**
   * Get the <code>di2</code> property.
   * @see #di2
   */
  public BBooleanPoint getDi2() { return (BBooleanPoint)get(di2); }
  /**
   * Set the <code>di2</code> property.
   * @see #di2
   */
  public void setDi2(BBooleanPoint v) { set(di2, v, null); }

  /**
   * Slot for the <code>di3</code> property.
   * @see #getDi3()
   * @see #setDi3(BBooleanPoint)
   */
  public static final Property di3 = newProperty(0, new BBooleanPoint(), null);
  /**
   * Get the <code>di3</code> property.
   * @see #di3
   */
  public BBooleanPoint getDi3() { return (BBooleanPoint)get(di3); }
  /**
   * Set the <code>di3</code> property.
   * @see #di3
   */
  public void setDi3(BBooleanPoint v) { set(di3, v, null); }
  
  /**
   * Slot for the <code>sdi1</code> property.
   * @see #getSdi1()
   * @see #setSdi1(BBooleanPoint)
   */
  public static final Property sdi1 = newProperty(0, new BBooleanPoint(), null);
  /**
   * Get the <code>sdi1</code> property.
   * @see #sdi1
   */
  public BBooleanPoint getSdi1() { return (BBooleanPoint)get(sdi1); }
  /**
   * Set the <code>sdi1</code> property.
   * @see #sdi1
   */
  public void setSdi1(BBooleanPoint v) { set(sdi1, v, null); }
  
  /**
   * Slot for the <code>sdi2</code> property.
   * @see #getSdi2()
   * @see #setSdi2(BBooleanPoint)
   */
  public static final Property sdi2 = newProperty(0, new BBooleanPoint(), null);
  /**
   * Get the <code>sdi2</code> property.
   * @see #sdi2
   */
  public BBooleanPoint getSdi2() { return (BBooleanPoint)get(sdi2); }
  /**
   * Set the <code>sdi2</code> property.
   * @see #sdi2
   */
  public void setSdi2(BBooleanPoint v) { set(sdi2, v, null); }
  
  /**
   * Slot for the <code>sdi3</code> property.
   * @see #getSdi3()
   * @see #setSdi3(BBooleanPoint)
   */
  public static final Property sdi3 = newProperty(0, new BBooleanPoint(), null);
  /**
   * Get the <code>sdi3</code> property.
   * @see #sdi3
   */
  public BBooleanPoint getSdi3() { return (BBooleanPoint)get(sdi3); }
  /**
   * Set the <code>sdi3</code> property.
   * @see #sdi3
   */
  public void setSdi3(BBooleanPoint v) { set(sdi3, v, null); }
  
  /**
   * Slot for the <code>sdi4</code> property.
   * @see #getSdi4()
   * @see #setSdi4(BBooleanPoint)
   */
  public static final Property sdi4 = newProperty(0, new BBooleanPoint(), null);
  /**
   * Get the <code>sdi4</code> property.
   * @see #sdi4
   */
  public BBooleanPoint getSdi4() { return (BBooleanPoint)get(sdi4); }
  /**
   * Set the <code>sdi4</code> property.
   * @see #sdi4
   */
  public void setSdi4(BBooleanPoint v) { set(sdi4, v, null); }
  
  /**
   * Slot for the <code>sdi5</code> property.
   * @see #getSdi5()
   * @see #setSdi5(BBooleanPoint)
   */
  public static final Property sdi5 = newProperty(0, new BBooleanPoint(), null);
  /**
   * Get the <code>sdi5</code> property.
   * @see #sdi5
   */
  public BBooleanPoint getSdi5() { return (BBooleanPoint)get(sdi5); }
  /**
   * Set the <code>sdi5</code> property.
   * @see #sdi5
   */
  public void setSdi5(BBooleanPoint v) { set(sdi5, v, null); }
  
  /**
   * Slot for the <code>sdi6</code> property.
   * @see #getSdi6()
   * @see #setSdi6(BBooleanPoint)
   */
  public static final Property sdi6 = newProperty(0, new BBooleanPoint(), null);
  /**
   * Get the <code>sdi6</code> property.
   * @see #sdi6
   */
  public BBooleanPoint getSdi6() { return (BBooleanPoint)get(sdi6); }
  /**
   * Set the <code>sdi6</code> property.
   * @see #sdi6
   */
  public void setSdi6(BBooleanPoint v) { set(sdi6, v, null); }
  
  /**
   * Slot for the <code>ro1</code> property.
   * @see #getRo1()
   * @see #setRo1(BBooleanWritable)
   */
  public static final Property ro1 = newProperty(0, new BBooleanWritable(), null);
  /**
   * Get the <code>ro1</code> property.
   * @see #ro1
   */
  public BBooleanWritable getRo1() { return (BBooleanWritable)get(ro1); }
  /**
   * Set the <code>ro1</code> property.
   * @see #ro1
   */
  public void setRo1(BBooleanWritable v) { set(ro1, v, null); }
  
  /**
   * Slot for the <code>ro2</code> property.
   * @see #getRo2()
   * @see #setRo2(BBooleanWritable)
   */
  public static final Property ro2 = newProperty(0, new BBooleanWritable(), null);
  /**
   * Get the <code>ro2</code> property.
   * @see #ro2
   */
  public BBooleanWritable getRo2() { return (BBooleanWritable)get(ro2); }
  /**
   * Set the <code>ro2</code> property.
   * @see #ro2
   */
  public void setRo2(BBooleanWritable v) { set(ro2, v, null); }
  
  /**
   * Slot for the <code>ro3</code> property.
   * @see #getRo3()
   * @see #setRo3(BBooleanWritable)
   */
  public static final Property ro3 = newProperty(0, new BBooleanWritable(), null);
  /**
   * Get the <code>ro3</code> property.
   * @see #ro3
   */
  public BBooleanWritable getRo3() { return (BBooleanWritable)get(ro3); }
  /**
   * Set the <code>ro3</code> property.
   * @see #ro3
   */
  public void setRo3(BBooleanWritable v) { set(ro3, v, null); }
  
  /**
   * Slot for the <code>ro4</code> property.
   * @see #getRo4()
   * @see #setRo4(BBooleanWritable)
   */
  public static final Property ro4 = newProperty(0, new BBooleanWritable(), null);
  /**
   * Get the <code>ro4</code> property.
   * @see #ro4
   */
  public BBooleanWritable getRo4() { return (BBooleanWritable)get(ro4); }
  /**
   * Set the <code>ro4</code> property.
   * @see #ro4
   */
  public void setRo4(BBooleanWritable v) { set(ro4, v, null); }
//endregion

//region Type
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  @Override
  public Type getType() { return TYPE; }
  // Type handle registered with the Niagara type system for this class.
  public static final Type TYPE = Sys.loadType(BBase2ReaderPoints.class);
//endregion
  
//region Parenting
////////////////////////////////////////////////////////////////
//Parenting
////////////////////////////////////////////////////////////////
  public boolean isParentLegal(BComponent parent)
  {
    // These points may only be placed under a two reader access module.
    return parent instanceof BAccess2ReaderModule;
  }
//endregion

//region Lifecycle
////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////
  public void started()
    throws Exception
  {
    // Proxy setup is deferred to the network's asynchronous start instead of running inside
    // started().
    super.started();
    
    BAccessNetwork network = (BAccessNetwork)getNetwork();
    network.asyncStarted(this);
  }
  
  public void asyncStarted()
    throws Exception
  {
    // Plain and supervised inputs share the same active and inactive texts from the lexicon.
    String diActiveText = getLexicon().getText("di.text.active");
    String diInactiveText = getLexicon().getText("di.text.inactive");
    // Inputs di1 to di3 use instances 1 to 3; the fourth argument false marks them as not
    // supervised. The format string names the point from its grandparent's grandparent display
    // name plus the parent display name.
    AccessPointDeviceExtUtil.initBooleanProxyExt(getDi1(), 1, false, false, 
      diActiveText, diInactiveText, false, true, true, true, "%parent.parent.parent.getDisplayName%.%parent.displayName%");
    AccessPointDeviceExtUtil.initBooleanProxyExt(getDi2(), 2, false, false, 
      diActiveText, diInactiveText, false, true, true, true, "%parent.parent.parent.getDisplayName%.%parent.displayName%");
    AccessPointDeviceExtUtil.initBooleanProxyExt(getDi3(), 3, false, false,
      diActiveText, diInactiveText, false, true, true, true, "%parent.parent.parent.getDisplayName%.%parent.displayName%");
    
    // Supervised inputs sdi1 to sdi6 reuse instance numbers 1 to 6; the fourth argument true
    // separates them from plain inputs, so sdi1 and di1 both using instance 1 is not a clash. They
    // differ from di points also in the last flag before the format.
    AccessPointDeviceExtUtil.initBooleanProxyExt(getSdi1(), 1, false, true, 
      diActiveText, diInactiveText, false, true, true, false, "%parent.parent.parent.getDisplayName%.%parent.displayName%");
    AccessPointDeviceExtUtil.initBooleanProxyExt(getSdi2(), 2, false, true, 
      diActiveText, diInactiveText, false, true, true, false, "%parent.parent.parent.getDisplayName%.%parent.displayName%");
    AccessPointDeviceExtUtil.initBooleanProxyExt(getSdi3(), 3, false, true,
      diActiveText, diInactiveText, false, true, true, false, "%parent.parent.parent.getDisplayName%.%parent.displayName%");
    AccessPointDeviceExtUtil.initBooleanProxyExt(getSdi4(), 4, false, true,
      diActiveText, diInactiveText, false, true, true, false, "%parent.parent.parent.getDisplayName%.%parent.displayName%");
    AccessPointDeviceExtUtil.initBooleanProxyExt(getSdi5(), 5, false, true,
      diActiveText, diInactiveText, false, true, true, false, "%parent.parent.parent.getDisplayName%.%parent.displayName%");
    AccessPointDeviceExtUtil.initBooleanProxyExt(getSdi6(), 6, false, true,
      diActiveText, diInactiveText, false, true, true, false, "%parent.parent.parent.getDisplayName%.%parent.displayName%");
    
    String roActiveText = getLexicon().getText("ro.text.active");
    String roInactiveText = getLexicon().getText("ro.text.inactive");
    // Relay outputs ro1 to ro4 take instances 1 to 4 with all flags off and an empty name format.
    AccessPointDeviceExtUtil.initBooleanProxyExt(getRo1(), 1, false, false, 
      roActiveText, roInactiveText, false, false, false, false, "");
    AccessPointDeviceExtUtil.initBooleanProxyExt(getRo2(), 2, false, false, 
      roActiveText, roInactiveText, false, false, false, false, "");
    AccessPointDeviceExtUtil.initBooleanProxyExt(getRo3(), 3, false, false, 
      roActiveText, roInactiveText, false, false, false, false, "");
    AccessPointDeviceExtUtil.initBooleanProxyExt(getRo4(), 4, false, false, 
      roActiveText, roInactiveText, false, false, false, false, "");

    // Hide the relay outputs' user actions, so they cannot be commanded directly from their action
    // menus.
    AccessPointDeviceExtUtil.hideActions(getRo1());
    AccessPointDeviceExtUtil.hideActions(getRo2());
    AccessPointDeviceExtUtil.hideActions(getRo3());
    AccessPointDeviceExtUtil.hideActions(getRo4());

    // verify general use of the device's points
    AccessDeviceUtil.fixGeneralUsePoints(getNrioDevice());
  }
//endregion
  
}
