package com.tridium.lonworks.ui.tool;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.options.BOptions;

/* Options used for Lnml Create.
 *
 */
@NiagaraType
@NiagaraProperties({
  // Remembered settings for the Lnml create view. The three path slots hold bare file paths
  // without the "file:" scheme, and an empty string means not set.
  @NiagaraProperty(
    name = "workDirTf",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "xifFileTf",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "resDirTf",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "localXif",
    type = "String",
    defaultValue = "BLonXmlOptions.DEFAULT_XIF_FILE"
  ),
  @NiagaraProperty(
    name = "useZeroBased",
    type = "boolean",
    defaultValue = "false"
  )
})
public class BLonXmlOptions extends BOptions
{
/*+ <BLonXmlOptions.spi bind="addNiagaraProperty" schema="BOptions" +*/
////////////////////////////////////////////////////////////////
// workDirTf
////////////////////////////////////////////////////////////////

  /**
   * Slot for the workDirTf property.
   * @see #getWorkDirTf
   * @see #setWorkDirTf
   */
  public static final Property workDirTf = newProperty(0, "", null);

  /** Get the workDirTf property.
   * @see #workDirTf
   */
  public String getWorkDirTf() { return getString(workDirTf); }

  /** Set the workDirTf property.
   * @see #workDirTf
   */
  public void setWorkDirTf(String v) { setString(workDirTf, v, null); }

////////////////////////////////////////////////////////////////
// xifFileTf
////////////////////////////////////////////////////////////////

  /**
   * Slot for the xifFileTf property.
   * @see #getXifFileTf
   * @see #setXifFileTf
   */
  public static final Property xifFileTf = newProperty(0, "", null);

  /** Get the xifFileTf property.
   * @see #xifFileTf
   */
  public String getXifFileTf() { return getString(xifFileTf); }

  /** Set the xifFileTf property.
   * @see #xifFileTf
   */
  public void setXifFileTf(String v) { setString(xifFileTf, v, null); }

////////////////////////////////////////////////////////////////
// resDirTf
////////////////////////////////////////////////////////////////

  /**
   * Slot for the resDirTf property.
   * @see #getResDirTf
   * @see #setResDirTf
   */
  public static final Property resDirTf = newProperty(0, "", null);

  /** Get the resDirTf property.
   * @see #resDirTf
   */
  public String getResDirTf() { return getString(resDirTf); }

  /** Set the resDirTf property.
   * @see #resDirTf
   */
  public void setResDirTf(String v) { setString(resDirTf, v, null); }

////////////////////////////////////////////////////////////////
// localXif
////////////////////////////////////////////////////////////////

  /**
   * Slot for the localXif property.
   * @see #getLocalXif
   * @see #setLocalXif
   */
  public static final Property localXif = newProperty(0, "local.xif", null);

  /** Get the localXif property.
   * @see #localXif
   */
  public String getLocalXif() { return getString(localXif); }

  /** Set the localXif property.
   * @see #localXif
   */
  public void setLocalXif(String v) { setString(localXif, v, null); }

////////////////////////////////////////////////////////////////
// useZeroBased
////////////////////////////////////////////////////////////////

  /**
   * Slot for the useZeroBased property.
   * @see #getUseZeroBased
   * @see #setUseZeroBased
   */
  public static final Property useZeroBased = newProperty(0, false, null);

  /** Get the useZeroBased property.
   * @see #useZeroBased
   */
  public boolean getUseZeroBased() { return getBoolean(useZeroBased); }

  /** Set the useZeroBased property.
   * @see #useZeroBased
   */
  public void setUseZeroBased(boolean v) { setBoolean(useZeroBased, v, null); }
/*- </BLonXmlOptions.spi> -*/
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonXmlOptions.class);
  
  // Lazily loads one shared options instance for all views; saves through any view write to this
  // same object. The null check is not synchronized, so two threads calling first at the same time
  // could each load a copy.
  public static BLonXmlOptions make() 
   {
     if (options == null)
       options = (BLonXmlOptions)BOptions.load(TYPE);
     return options;
   }

  private static BLonXmlOptions options = null;

  // Matches the localXif slot default of "local.xif"; change both together.
  private static final String DEFAULT_XIF_FILE = "local.xif";
}
