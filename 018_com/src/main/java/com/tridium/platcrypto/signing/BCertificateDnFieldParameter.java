/*
 * Holds one distinguished-name field of a certificate as a signing requester parameter. dnField
 * stores the field name, such as CN or O, and the inherited value stores its content; make sets
 * both in one call. The parameterType property is overridden so that it defaults to DN_FIELD. Only
 * a CN field can supply the common name, matched without regard to case.
 */
package com.tridium.platcrypto.signing;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Signing requester parameter of type DN_FIELD such as "CN", "O", "C", etc.
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(name = "parameterType", type = "String", defaultValue = "DN_FIELD", flags = 1, override = true),
    @NiagaraProperty(name = "dnField", type = "String", defaultValue = "BString.DEFAULT"),
  }
)
public class BCertificateDnFieldParameter
  extends BCertificateParameter
{
// /////////////////////////////////////////////////////////////////
// Properties
// /////////////////////////////////////////////////////////////////

  // parameterType
  public static final Property parameterType = newProperty(1, "DN_FIELD", null);
  // dnField
  public static final Property dnField = newProperty(0, BString.DEFAULT, null);

  public String getDnField() 
  { 
    return getString(dnField); 
  }

  public void setDnField(String v) 
  { 
    setString(dnField, v, null); 
  }
  
// /////////////////////////////////////////////////////////////////
// AX Type
// /////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BCertificateDnFieldParameter.class);
  
// /////////////////////////////////////////////////////////////////
// Create a new {@code BCertificateDnFieldParameter}
// /////////////////////////////////////////////////////////////////
  
  public static BCertificateDnFieldParameter make(String dnField, BValue value) 
  {
    BCertificateDnFieldParameter parameter = new BCertificateDnFieldParameter();
    parameter.setDnField(dnField);
    parameter.setValue(value);
    return parameter;
  }

  @Override
  public boolean maySupplyCommonName()
  {
    // The match ignores case, so a dnField of "cn" or "CN" returns true and "O" returns false.
    return "CN".equalsIgnoreCase(getDnField());
  }

  @Override
  public String supplyCommonName()
  {
    // For a CN field this returns the value's string form, and null otherwise, so it gives a name
    // exactly when maySupplyCommonName returns true.
    return "CN".equalsIgnoreCase(getDnField()) ? getValue().toString() : null;
  }

  @Override
  public synchronized boolean equivalent(Object obj)
  {
    // Always returns false, so no two parameters count as equivalent, even when the argument is
    // this same instance.
    return false;
  }
}
