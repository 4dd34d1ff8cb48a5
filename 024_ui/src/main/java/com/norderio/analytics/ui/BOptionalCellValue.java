package com.norderio.analytics.ui;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

///
/// BOptionalCellValue
///
@NiagaraType
@NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "false")
public class BOptionalCellValue
  extends BCellValue
{
  ////////////////////////////////////////////////////////////////
  //region Property "enabled"
  ////////////////////////////////////////////////////////////////

  /**
   * Getter for the {@code enabled} property.
   * @see #setEnabled
   */
  @Override
  public boolean getEnabled() { return getBoolean(enabled); }

  /** Setter for the {@code enabled} property.
   * @see #getEnabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  //endregion Property "enabled"


  //region Type
  public Type getType() { return TYPE; }

  public static final Property enabled = newProperty(0, false, null);

  public static final Type TYPE = Sys.loadType(BOptionalCellValue.class);
  //endregion Type


  //region Constructors
  public BOptionalCellValue() { }

  /**
   * Only the value is set here; enabled keeps its default of false, so the cell shows empty until
   * it is enabled.
   */
  public BOptionalCellValue(BValue val) { setValue(val); }

  public BOptionalCellValue(String fe, BValue val)
  {
    // fe names the field editor type that is recorded for this cell.
    setFieldEditor(fe);
    setValue(val);
  }
  //endregion Constructors

  @Override
  public String toString(Context cx)
  {
    // A disabled cell renders as an empty string whatever value it holds.
    if (!getEnabled()) return ("");
    return super.toString(cx);
  }
}
