/*
 * Holds the identifying fields of one M-Bus data point found during a learn, as a Niagara
 * component whose properties are declared both by the annotation and by the static Property fields
 * at the end. Learn code fills these fields. is() then decides whether an existing control point
 * already represents this entry by comparing the fields against that point's BMbusProxyExt. Only
 * some fields take part in that match: numberType, displayName and recordNumber are carried along
 * but never compared.
 */
package com.tridium.mbus.learn;

import com.tridium.mbus.enums.BMbusFunction;
import com.tridium.mbus.enums.BMbusNumberType;
import com.tridium.mbus.enums.BMbusOrthogonalDescription;
import com.tridium.mbus.enums.BMbusUnit;
import com.tridium.mbus.point.BMbusProxyExt;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * Instances of this class are used to identify Mbus points
 * while doing a learn. These entries are matched with
 * the points already existing for that device.
 */
@NiagaraType
@NiagaraProperties(
{
  // The annotation and the newProperty declarations below state the same defaults, flags and
  // facets, so a change to one must be made to the other or the two will disagree.
  // messageSlotNumber is the one property declared with no flags.
  @NiagaraProperty(
    name = "mbusUnit",
    type = "BMbusUnit",
    defaultValue = "BMbusUnit.none",
    flags = 4
  ),
  @NiagaraProperty(
    name = "description",
    type = "String",
    defaultValue = "",
    flags = 4
  ),
  @NiagaraProperty(
    name = "orthogonalDescription",
    type = "BMbusOrthogonalDescription",
    defaultValue = "BMbusOrthogonalDescription.none",
    flags = 4
  ),
  @NiagaraProperty(
    name = "numberType",
    type = "BMbusNumberType",
    defaultValue = "BMbusNumberType.notKnown",
    flags = 4
  ),
  @NiagaraProperty(
    name = "displayName",
    type = "String",
    defaultValue = "",
    flags = 4
  ),
  @NiagaraProperty(
    name = "recordNumber",
    type = "int",
    defaultValue = "0",
    flags = 4
  ),
  @NiagaraProperty(
    name = "cycleNumber",
    type = "int",
    defaultValue = "0",
    flags = 4
  ),
  @NiagaraProperty(
    name = "messageSlotNumber",
    type = "int",
    defaultValue = "0"
  ),
  @NiagaraProperty(
    name = "exponent",
    type = "int",
    defaultValue = "1",
    flags = 4
  ),
  @NiagaraProperty(
    name = "storageNumber",
    type = "int",
    defaultValue = "0",
    flags = 4
  ),
  @NiagaraProperty(
    name = "function",
    type = "BMbusFunction",
    defaultValue = "BMbusFunction.instantaneous",
    flags = 1
  ),
  @NiagaraProperty(
    name = "deviceMode",
    type = "int",
    defaultValue = "0",
    facets = @Facet("BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(2))"),
    flags = 16
  )
})
public final class BMbusPointEntry
  extends BComponent
{
  // Property Accessors
  public BMbusUnit getMbusUnit() { return (BMbusUnit)get(mbusUnit); }
  // Each setter passes a null context, and each getter reads the slot through its Property field,
  // casting enum values to their type.
  public void setMbusUnit(BMbusUnit v) { set(mbusUnit, v, null); }

  public String getDescription() { return getString(description); }
  public void setDescription(String v) { setString(description, v, null); }

  public BMbusOrthogonalDescription getOrthogonalDescription() { return (BMbusOrthogonalDescription)get(orthogonalDescription); }
  public void setOrthogonalDescription(BMbusOrthogonalDescription v) { set(orthogonalDescription, v, null); }

  public BMbusNumberType getNumberType() { return (BMbusNumberType)get(numberType); }
  public void setNumberType(BMbusNumberType v) { set(numberType, v, null); }

  public String getDisplayName() { return getString(displayName); }
  public void setDisplayName(String v) { setString(displayName, v, null); }

  // recordNumber is stored with the entry but is not part of the is() comparison.
  public int getRecordNumber() { return getInt(recordNumber); }
  public void setRecordNumber(int v) { setInt(recordNumber, v, null); }

  public int getCycleNumber() { return getInt(cycleNumber); }
  public void setCycleNumber(int v) { setInt(cycleNumber, v, null); }

  // messageSlotNumber takes part in the is() match, so changing it after a learn changes which
  // existing point this entry pairs with.
  public int getMessageSlotNumber() { return getInt(messageSlotNumber); }
  public void setMessageSlotNumber(int v) { setInt(messageSlotNumber, v, null); }

  // exponent defaults to 1, not 0, and must equal the proxy's exponent for a match.
  public int getExponent() { return getInt(exponent); }
  public void setExponent(int v) { setInt(exponent, v, null); }

  public int getStorageNumber() { return getInt(storageNumber); }
  public void setStorageNumber(int v) { setInt(storageNumber, v, null); }

  public BMbusFunction getFunction() { return (BMbusFunction)get(function); }
  public void setFunction(BMbusFunction v) { set(function, v, null); }

  // deviceMode is shown with a field width of 2 and is compared by is() like the other integer
  // fields.
  public int getDeviceMode() { return getInt(deviceMode); }
  public void setDeviceMode(int v) { setInt(deviceMode, v, null); }

//////////////////////////////////////////////////////////////////
// Component
//////////////////////////////////////////////////////////////////  
  
  @Override
  public Type getType() { return TYPE; }
  // Type object built from this class by Sys.loadType and returned by getType.
  public static final Type TYPE = Sys.loadType(BMbusPointEntry.class);
  
  // Returns true only when the component is a control point with an M-Bus proxy extension whose
  // unit, orthogonal description, message slot, cycle, device mode, storage number, exponent,
  // function and description all equal this entry's. For example, two points with the same unit
  // and slot but exponents 1 and 3 do not match.
  public boolean is(BComponent component)
  {
	  // Any other component, including null, fails instanceof and falls through to false.
	  if (component instanceof BControlPoint)
	  {
		  BControlPoint pnt = (BControlPoint)component;
		  // A control point with any other proxy extension, or none, is not treated as an M-Bus
		  // point and never matches.
		  if (pnt.getProxyExt() instanceof BMbusProxyExt)
		  {
			  BMbusProxyExt proxyExt = (BMbusProxyExt)pnt.getProxyExt();
			  // Enum values are compared with equals and integers with ==. The description is
			  // tested only after all of these pass.
			  if ((proxyExt.getMbusUnit().equals (getMbusUnit())) &&
					  (proxyExt.getOrthogonalDescription().equals (getOrthogonalDescription())) &&
					  (proxyExt.getMessageSlotNumber() == getMessageSlotNumber()) &&
					  (proxyExt.getCycleNumber() == getCycleNumber()) &&
					  (proxyExt.getDeviceMode() == getDeviceMode()) &&
					  (proxyExt.getStorageNumber() == getStorageNumber()) &&
					  (proxyExt.getExponent() == getExponent()) &&
					  (proxyExt.getFunction().equals(getFunction())))
				  if (proxyExt.getDescription().equals(getDescription()))
					  return true;
		  }
	  }
	  
	  return false;
  }
  
///////////////////////////////////////////////////////////////////
// Properties  
///////////////////////////////////////////////////////////////////

  /*
   * MBus unit for the point.
   */
  public static final Property mbusUnit = newProperty(4, BMbusUnit.none, null);
  
  /*
   * MBus Description.
   */
  public static final Property description = newProperty(4, "", null);
  
  /*
   * MBus orthogonal description to go along with the description.
   */
  public static final Property orthogonalDescription = newProperty(4, BMbusOrthogonalDescription.none, null);
  
  /*
   * Indicates the number type of the point.
   */
  public static final Property numberType = newProperty(4, BMbusNumberType.notKnown, null);

  /*
   * Indicates the display name for the point type
   */
  public static final Property displayName = newProperty(4, "", null);

  /*
   * Indicates the record number associated with the point
   */
  public static final Property recordNumber = newProperty(4, 0, null);

  /*
   * Indicates the cycle number associated with the point
   */
  public static final Property cycleNumber = newProperty (4, 0, null);

  /*
   * Indicates the message slot number associated with the point
   */
  public static final Property messageSlotNumber = newProperty(0, 0, null);

  /*
   * Holds the exponent for the point
   */
  public static final Property exponent = newProperty (4, 1, null);

  /*
   * Holds the storage number associated with the point.
   */
  public static final Property storageNumber = newProperty (4, 0, null);

  /*
   * Point function.
   */
  public static final Property function = newProperty (1, BMbusFunction.instantaneous, null);

  /*
   * Holds the deviceMode value associated with the point
   */
  public static final Property deviceMode = newProperty(16, 0, BFacets.make("fieldWidth", BInteger.make(2)));
}
