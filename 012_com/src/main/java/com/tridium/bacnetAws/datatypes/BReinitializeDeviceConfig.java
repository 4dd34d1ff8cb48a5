package com.tridium.bacnetAws.datatypes;

import com.tridium.bacnet.datatypes.BRequestConfig;
import com.tridium.bacnetAws.enums.BReinitializeCommand;

import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.enums.BBacnetReinitializedDeviceState;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BReinitializeDeviceConfig defines the device configuration
 * information needed for an reinitializeDevice job to
 * operate. A collection of instances of this class
 * defines the activity of the job.
 */
@NiagaraType
@NiagaraProperties(
{
  // The deviceAddress and characterSet slots carry flag value 4 while the command and password
  // slots carry none, so the two groups differ in how the framework exposes them.
  @NiagaraProperty(
    name = "deviceAddress",
    type = "BBacnetAddress",
    defaultValue = "BBacnetAddress.DEFAULT",
    flags = 4
  ),
  @NiagaraProperty(
    name = "characterSet",
    type = "BCharacterSetEncoding",
    defaultValue = "BCharacterSetEncoding.iso10646_UTF8",
    flags = 4
  ),
  @NiagaraProperty(
    name = "reinitializeCommand",
    type = "BReinitializeCommand",
    defaultValue = "BReinitializeCommand.warmStart"
  ),
  @NiagaraProperty(
    name = "password",
    type = "BPassword",
    defaultValue = "BPassword.DEFAULT"
  )
})
public class BReinitializeDeviceConfig extends BRequestConfig
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * Slot for the deviceAddress property.
   * The device address
   */
  public static final Property deviceAddress = newProperty(4, BBacnetAddress.DEFAULT, null);

  // Returns the configured target address; it is the default address until a job or user sets it.
  public BBacnetAddress getDeviceAddress() { return (BBacnetAddress)get(deviceAddress); }

  public void setDeviceAddress(BBacnetAddress v) { set(deviceAddress, v, null); }

  /**
   * Slot for the characterSet property.
   * The character set to use when setting the password property
   */
  public static final Property characterSet = newProperty(4, BCharacterSetEncoding.iso10646_UTF8, null);

  // The encoding applied to the password string when the request is built; defaults to UTF-8.
  public BCharacterSetEncoding getCharacterSet() { return (BCharacterSetEncoding)get(characterSet); }

  public void setCharacterSet(BCharacterSetEncoding v) { set(characterSet, v, null); }

  /**
   * Slot for the reinitializeCommand property.
   * The command to issue the device
   */
  public static final Property reinitializeCommand = newProperty(0, BReinitializeCommand.warmStart, null);

  public BReinitializeCommand getReinitializeCommand() { return (BReinitializeCommand)get(reinitializeCommand); }

  public void setReinitializeCommand(BReinitializeCommand v) { set(reinitializeCommand, v, null); }

  /**
   * Slot for the password property.
   * A password, if configured, is required to reinitialize a device
   */
  public static final Property password = newProperty(0, BPassword.DEFAULT, null);

  public BPassword getPassword() { return (BPassword)get(password); }

  public void setPassword(BPassword v) { set(password, v, null); }

//////////////////////////////////////////////////////////////////
// Property Convenience Methods
//////////////////////////////////////////////////////////////////

  public void setPassword(String pw)
  {
    // Wraps the plain string in a BPassword so callers need not build one; the stored value is
    // always the BPassword form.
    setPassword( BPassword.make(pw));
  }
  
//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Loaded once at class initialisation; getType returns this same instance for every config.
  public static final Type TYPE = Sys.loadType(BReinitializeDeviceConfig.class);
  
////////////////////////////////////////////////////////////////
// Misc
////////////////////////////////////////////////////////////////

  public BBacnetReinitializedDeviceState getReinitializedStateOfDevice()
  {
    // The ordinals of BReinitializeCommand map onto BBacnetReinitializedDeviceState
    return BBacnetReinitializedDeviceState.make(getReinitializeCommand().getOrdinal());
  }
}
