package com.norderio.analytics.ui;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty( 
    name = "fieldEditor", 
    type = "String", 
    defaultValue = "" 
  ),
  @NiagaraProperty( 
    name = "value", 
    type = "BValue", 
    defaultValue = "BString.DEFAULT" 
  )
})
public class BCellValue
  extends BComponent
{
//region Property "fieldEditor"

/**
* Slot for the {@code fieldEditor} property.
* @see #getFieldEditor
* @see #setFieldEditor
*/
public static final Property fieldEditor = newProperty(0, "", null);

/**
* Get the {@code fieldEditor} property.
* @see #fieldEditor
*/
public String getFieldEditor() { return getString(fieldEditor); }

/**
* Set the {@code fieldEditor} property.
* @see #fieldEditor
*/
public void setFieldEditor(String v) { setString(fieldEditor, v, null); }

//endregion Property "fieldEditor"

//region Property "value"

/**
* Slot for the {@code value} property.
* @see #getValue
* @see #setValue
*/
public static final Property value = newProperty(0, BString.DEFAULT, null);

/**
* Get the {@code value} property.
* @see #value
*/
public BValue getValue() { return (BValue)get(value); }

/**
* Set the {@code value} property.
* @see #value
*/
public void setValue(BValue v) { set(value, v, null); }

//endregion Property "value"

//region Type

@Override
public Type getType() { return TYPE; }

public static final Type TYPE = Sys.loadType(BCellValue.class);

//endregion Type

//region Constructors

public BCellValue() {}

// Wraps the given value with an empty fieldEditor, so the editor builds a default field editor for
// the value's type.
public BCellValue(BValue val) {
  setValue(val);
}

// A non-empty fe is a type spec that the cell editor instantiates in place of the default field
// editor for the value.
public BCellValue(String fe, BValue val) {
  setFieldEditor(fe);
  setValue(val);
}

//endregion Constructors

//region API

public boolean getEnabled() {
  // Always true here; the cell editor uses this to enable or disable the whole field editor tree.
  return true;
}

//endregion API

//region Object

@Override
public String toString(Context cx)
{
  // Throws NullPointerException if value has been set to null.
  return getValue().toString(cx);
}

//endregion Object

}
