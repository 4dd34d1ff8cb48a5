package com.tridium.mbus.db;

import com.tridium.mbus.enums.BMbusFunction;
import com.tridium.mbus.enums.BMbusNumberType;
import com.tridium.mbus.enums.BMbusOrthogonalDescription;
import com.tridium.mbus.enums.BMbusUnit;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The BMbusPointData is used to store a point's definition.
 */
@NiagaraType
@NiagaraProperties({
        // Each property's default applies to a point data struct until it is set, so a new struct
        // reads unit none, exponent 1, function instantaneous and number type notKnown. Code that
        // builds points can count on these defaults and need only set the slots it actually
        // decodes.
        @NiagaraProperty( name="unit",type="BMbusUnit", defaultValue="BMbusUnit.none"),
        @NiagaraProperty( name ="description",type ="String", defaultValue = ""),
        @NiagaraProperty( name="orthogonalDescription", type ="BMbusOrthogonalDescription", defaultValue="BMbusOrthogonalDescription.none"),
        @NiagaraProperty( name="exponent", type = "int", defaultValue= "1"),
        @NiagaraProperty( name="function", type="BMbusFunction", defaultValue = "BMbusFunction.instantaneous"),
        @NiagaraProperty( name="numberType", type="BMbusNumberType", defaultValue = "BMbusNumberType.notKnown"),
        @NiagaraProperty( name="storageNumber", type ="int", defaultValue = "0"),
        @NiagaraProperty( name="recordNumber", type ="int", defaultValue = "0"),
        @NiagaraProperty( name="cycleNumber", type ="int", defaultValue = "0"),
        @NiagaraProperty( name="value", type="BStatusValue", defaultValue = "new BStatusNumeric(0.00,BStatus.ok)", flags= 4 ),
        @NiagaraProperty( name="messageSlotNumber", type = "int", defaultValue = "0"),
        @NiagaraProperty( name="deviceMode", type = "int", defaultValue = "0", flags = 1, facets = {@Facet ("BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(2))")} )
})

public final class BMbusPointData
        extends BStruct
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

    /** Slot for the {@code unit} property. */
    public static final Property unit = newProperty(0, BMbusUnit.none,null);
    /** Get the {@code unit} property.*/
    public BMbusUnit getUnit() {return (BMbusUnit)get(unit);}
    /** Set the {@code unit} property.*/
    public void setUnit(BMbusUnit v){set(unit, v,null);}
    /** Slot for the {@code description} property. */
    public static final Property description = newProperty(0, "",null);
    /** Get the {@code description} property.*/
    public String getDescription() {return getString(description);}
    /** Set the {@code description} property.*/
    public void setDescription(String v){setString(description, v, null);}
    /** Slot for the {@code orthogonalDescription} property. */
    public static final Property orthogonalDescription = newProperty(0, BMbusOrthogonalDescription.none,null);
    /** Get the {@code orthogonalDescription} property.*/
    public BMbusOrthogonalDescription getOrthogonalDescription() {return (BMbusOrthogonalDescription)get(orthogonalDescription);}
    /** Set the {@code orthogonalDescription} property.*/
    public void setOrthogonalDescription(BMbusOrthogonalDescription v){set(orthogonalDescription, v,null);}
    /** Slot for the {@code exponent} property. */
    public static final Property exponent = newProperty(0, 1,null);
    /** Get the {@code exponent} property.*/
    public int getExponent() {return getInt(exponent);}
    /** Set the {@code exponent} property.*/
    public void setExponent(int v){setInt(exponent, v,null);}
    /** Slot for the {@code function} property. */
    public static final Property function = newProperty(0, BMbusFunction.instantaneous,null);
    /** Get the {@code function} property.*/
    public BMbusFunction getFunction() {return (BMbusFunction)get(function);}
    /** Set the {@code function} property.*/
    public void setFunction(BMbusFunction v){set(function, v,null);}
    /** Slot for the {@code numberType} property. */
    public static final Property numberType = newProperty(0, BMbusNumberType.notKnown,null);
    /** Get the {@code numberType} property.*/
    public BMbusNumberType getNumberType() {return (BMbusNumberType)get(numberType);}
    /** Set the {@code numberType} property.*/
    public void setNumberType(BMbusNumberType v){set(numberType, v,null);}
    /** Slot for the {@code storageNumber} property. */
    public static final Property storageNumber = newProperty(0, 0,null);
    /** Get the {@code storageNumber} property.*/
    public int getStorageNumber() {return getInt(storageNumber);}
    /** Set the {@code storageNumber} property.*/
    public void setStorageNumber(int v){setInt(storageNumber, v,null);}
    /** Slot for the {@code recordNumber} property. */
    public static final Property recordNumber = newProperty(0, 0,null);
    /** Get the {@code recordNumber} property.*/
    public int getRecordNumber() {return getInt(recordNumber);}
    /** Set the {@code recordNumber} property.*/
    public void setRecordNumber(int v){setInt(recordNumber, v,null);}
    /** Slot for the {@code cycleNumber} property. */
    public static final Property cycleNumber = newProperty(0, 0,null);
    /** Get the {@code cycleNumber} property.*/
    public int getCycleNumber() {return getInt(cycleNumber);}
    /** Set the {@code cycleNumber} property.*/
    public void setCycleNumber(int v){setInt(cycleNumber, v,null);}
    /** Slot for the {@code value} property. */
    public static final Property value = newProperty(4, new BStatusNumeric(0.00,BStatus.ok),null);
    /** Get the {@code value} property.*/
    public BStatusValue getValue() {return (BStatusValue)get(value);}
    /** Set the {@code value} property.*/
    public void setValue(BStatusValue v){set(value, v,null);}
    /** Slot for the {@code messageSlotNumber} property. */
    public static final Property messageSlotNumber = newProperty(0, 0,null);
    /** Get the {@code messageSlotNumber} property.*/
    public int getMessageSlotNumber() {return getInt(messageSlotNumber);}
    /** Set the {@code messageSlotNumber} property.*/
    public void setMessageSlotNumber(int v){setInt(messageSlotNumber, v,null);}
    /** Slot for the {@code deviceMode} property. */
    public static final Property deviceMode = newProperty(1, 0,
            BFacets.make("fieldWidth", BInteger.make(2)));
    /** Get the {@code deviceMode} property.*/
    public int getDeviceMode() {return getInt(deviceMode);}
    /** Set the {@code deviceMode} property.*/
    public void setDeviceMode(int v){setInt(deviceMode, v,null);}

//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
    @Override
    public Type getType() {
        // Returns the TYPE loaded below, which registers this struct with the Niagara type system.
        // Every Baja object has to report its Type this way before it can be persisted or shown as
        // a slot.
        return TYPE;
    }

    // The type is loaded once per class. The generated slot block above is kept in step with the
    // NiagaraProperties annotation, so a property is added in the annotation, not by editing the
    // generated code by hand.
    public static final Type TYPE = Sys.loadType(BMbusPointData.class);

}
