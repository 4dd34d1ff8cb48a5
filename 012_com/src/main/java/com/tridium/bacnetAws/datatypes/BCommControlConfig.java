package com.tridium.bacnetAws.datatypes;

import com.tridium.bacnet.datatypes.BRequestConfig;

import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.enums.BBacnetCommControl;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCommControlConfig is a data type for configuring Device Communications Control requests
 * from a network manager
 *
 */
@NiagaraType
@NiagaraProperties
({
  // Only enableDisable, duration and password are visible; the address and character set are
  // hidden. By default the request enables communication, with a default duration and a default
  // password. As in BBackupConfig, the "password" name must match the name set by the network's
  // RPC.
  @NiagaraProperty(
    name = "deviceAddress",
    type = "BBacnetAddress",
    defaultValue = "BBacnetAddress.DEFAULT",
    flags = Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "characterSet",
    type = "BCharacterSetEncoding",
    defaultValue = "BCharacterSetEncoding.iso10646_UTF8",
    flags = Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "enableDisable",
    type = "BBacnetCommControl",
    defaultValue = "BBacnetCommControl.enable"
  ),
  @NiagaraProperty(
    name = "duration",
    type = "BRelTime",
    defaultValue = "BRelTime.DEFAULT"
  ),
  @NiagaraProperty(
    name = "password",
    type = "BPassword",
    defaultValue = "BPassword.DEFAULT"
  )
})
public class BCommControlConfig extends BRequestConfig
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "deviceAddress"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code deviceAddress} property.
   * @see #getDeviceAddress
   * @see #setDeviceAddress
   */
  public static final Property deviceAddress = newProperty(Flags.HIDDEN, BBacnetAddress.DEFAULT, null);
  
  /** Get the {@code deviceAddress} property. */
  public BBacnetAddress getDeviceAddress() { return (BBacnetAddress)get(deviceAddress); }
  
  /** Set the {@code deviceAddress} property. */
  public void setDeviceAddress(BBacnetAddress v) { set(deviceAddress, v, null); }

////////////////////////////////////////////////////////////////
// Property "characterSet"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code characterSet} property.
   * @see #getCharacterSet
   * @see #setCharacterSet
   */
  public static final Property characterSet = newProperty(Flags.HIDDEN, BCharacterSetEncoding.iso10646_UTF8, null);
  
  /** Get the {@code characterSet} property. */
  public BCharacterSetEncoding getCharacterSet() { return (BCharacterSetEncoding)get(characterSet); }
  
  /** Set the {@code characterSet} property. */
  public void setCharacterSet(BCharacterSetEncoding v) { set(characterSet, v, null); }

////////////////////////////////////////////////////////////////
// Property "enableDisable"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code enableDisable} property.
   * @see #getEnableDisable
   * @see #setEnableDisable
   */
  public static final Property enableDisable = newProperty(0, BBacnetCommControl.enable, null);
  
  /** Get the {@code enableDisable} property. */
  public BBacnetCommControl getEnableDisable() { return (BBacnetCommControl)get(enableDisable); }
  
  /** Set the {@code enableDisable} property. */
  public void setEnableDisable(BBacnetCommControl v) { set(enableDisable, v, null); }

////////////////////////////////////////////////////////////////
// Property "duration"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code duration} property.
   * @see #getDuration
   * @see #setDuration
   */
  public static final Property duration = newProperty(0, BRelTime.DEFAULT, null);
  
  /** Get the {@code duration} property. */
  public BRelTime getDuration() { return (BRelTime)get(duration); }
  
  /** Set the {@code duration} property. */
  public void setDuration(BRelTime v) { set(duration, v, null); }

////////////////////////////////////////////////////////////////
// Property "password"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code password} property.
   * @see #getPassword
   * @see #setPassword
   */
  public static final Property password = newProperty(0, BPassword.DEFAULT, null);
  
  /** Get the {@code password} property. */
  public BPassword getPassword() { return (BPassword)get(password); }
  
  /** Set the {@code password} property. */
  public void setPassword(BPassword v) { set(password, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /**
   * Get the {@code Type} for this object.
   */
  public Type getType() { return TYPE; }
  
  /**
   * {@code Type} representing the component type of this object.
   */
  public static final Type TYPE = Sys.loadType(BCommControlConfig.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	/*-----------
	 * Convenience
	 *-----------*/
		
	public void setPassword(String pw){ setPassword(BPassword.make(pw));	}
}
