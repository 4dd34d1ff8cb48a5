package com.norderio.analytics.util;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An optional {@link BSimple}.
 */
@NiagaraType
@NiagaraProperties({
  // The annotations are the declared form of the slots below; a change to a name, type or default
  // has to be made in both places.
  @NiagaraProperty(name="hasValue", type="boolean", defaultValue="false"),
  @NiagaraProperty(name="fieldEditor", type="String", defaultValue=""),
  @NiagaraProperty(name="value", type="BSimple", defaultValue="BString.DEFAULT")
})
public class BOptionalSimple extends BStruct {

  //region hasValue

  public boolean getHasValue() { return getBoolean(hasValue); }
  public void setHasValue(boolean v) { setBoolean(hasValue, v, null); }
  /**
   * Boolean that decides the state of the optional value.
   */
  public static final Property hasValue = newProperty(0, false, null);
  //endregion hasValue

  //region fieldEditor

  public String getFieldEditor() { return getString(fieldEditor); }
  public void setFieldEditor(String v) { setString(fieldEditor, v, null); }
  /**
   * The field editor used for the value.
   */
  public static final Property fieldEditor = newProperty(0, "", null);
  //endregion fieldEditor

  //region value

  public BSimple getValue() { return (BSimple)get(value); }
  public void setValue(BSimple v) { set(value, v, null); }
  /**
   * The optional value.
   */
  public static final Property value = newProperty(0, BString.DEFAULT, null);
  //endregion value

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOptionalSimple.class);
  //endregion Type

  //region Constructors

  public BOptionalSimple() {}

  /** Creates a {@code BOptionalSimple} without a field editor. */
  public BOptionalSimple(boolean hasValue, BSimple value) {
    // A null field editor leaves the fieldEditor slot at its empty default.
    this(hasValue, null, value);
  }
  /** Creates a {@code BOptionalSimple}. */
  public BOptionalSimple(boolean hasValue, String fieldEditor, BSimple value) {
    // hasValue is set on its own, so a struct can hold a value that is flagged absent, or be
    // flagged present with the default empty string.
    setHasValue(hasValue);
    if (fieldEditor != null) {
      setFieldEditor(fieldEditor);
    }
    // The value is set even when hasValue is false, and it is kept.
    setValue(value);
  }
  //endregion Constructors

  //region Object

  @Override
  public String toString(Context cx) {
    // An absent value is shown as an empty string, whatever the value slot holds.
    if (getHasValue())
      return getValue().toString(cx);
    return "";
  }
  //endregion Object
}
