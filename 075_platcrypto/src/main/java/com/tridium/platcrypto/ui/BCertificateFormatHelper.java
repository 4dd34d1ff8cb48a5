/*
 * A plain component that holds three string properties: a subject, a CSR file and an alternate
 * subject. It contains no logic; the values are only stored here and read back.
 */
package com.tridium.platcrypto.ui;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Bare-bones holder for the certificate field helper.  These values
 * will be stored in this object.
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(
      name = "subject",
      type = "String",
      defaultValue = ""
    ),
    @NiagaraProperty(
      name = "csrFile",
      type = "String",
      defaultValue = ""
    ),
    @NiagaraProperty(
      name = "altSubject",
      type = "String",
      defaultValue = ""
    )
  })
public class BCertificateFormatHelper
  extends BComponent
{

//region Property "subject"
  public String getSubject() { return getString(subject); }
  public void setSubject(String v) { setString(subject, v, null); }
  // Flags are 0 and the default is the empty string, so the value starts empty and carries no
  // special slot flags.
  public static final Property subject = newProperty(0, "", null);
//endregion

//region Property "csrFile"
  public String getCsrFile() { return getString(csrFile); }
  public void setCsrFile(String v) { setString(csrFile, v, null); }
  // csrFile uses the same empty default and zero flags as subject.
  public static final Property csrFile = newProperty(0, "", null);
//endregion

//region Property "altSubject"
  public String getAltSubject() { return getString(altSubject); }
  public void setAltSubject(String v) { setString(altSubject, v, null); }
  // altSubject, like the other two properties, is empty until a caller sets it.
  public static final Property altSubject = newProperty(0, "", null);
//endregion

//region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCertificateFormatHelper.class);
//endregion

}
