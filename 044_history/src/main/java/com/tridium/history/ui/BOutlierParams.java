/*
 * Holds outlier settings as an options object with three properties: an enabled flag (false by
 * default), a window size (5) and a percent of standard deviation (200). BOutlierParamsFE edits
 * all three, and its window size and percent fields are editable only while the flag is set.
 */
package com.tridium.history.ui;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.options.BOptions;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "enabled",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "windowSize",
    type = "int",
    defaultValue = "5"
  ),
  @NiagaraProperty(
    name = "percentStdDev",
    type = "float",
    defaultValue = "200"
  )
})

public class BOutlierParams
  extends BOptions
{
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public static final Property enabled = newProperty(0, false, null);

  public int getWindowSize() { return getInt(windowSize); }
  public void setWindowSize(int v) { setInt(windowSize, v, null); }
  // The setter does no range check, so zero or negative sizes are stored as given.
  public static final Property windowSize = newProperty(0, 5, null);

  public float getPercentStdDev() { return getFloat(percentStdDev); }
  public void setPercentStdDev(float v) { setFloat(percentStdDev, v, null); }
  // The value is a percentage, so the default of 200 means two standard deviations. The field
  // editor shows it with a % sign.
  public static final Property percentStdDev = newProperty(0, 200f, null);

//////////////////////////////////////////////////////////////////
// Type 
//////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOutlierParams.class);

}
