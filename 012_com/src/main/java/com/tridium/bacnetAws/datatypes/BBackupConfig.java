package com.tridium.bacnetAws.datatypes;

import com.tridium.bacnet.datatypes.BRequestConfig;

import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBackupConfig is a data type for configuration of a device backup
 *
 */
@NiagaraType
@NiagaraProperties
({
  // The device address, device id and character set are hidden from property sheets, while the
  // base directory, directory name and password stay visible. The character set defaults to UTF-8.
  // The property name "password" is the name the RPC in BBacnetAwsNetwork sets by string, so
  // renaming it would break that call.
  @NiagaraProperty(
    name = "baseDirectory",
    type = "BOrd",
    defaultValue = "BOrd.DEFAULT"
  ),
  @NiagaraProperty(
    name = "deviceDirectoryName",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "deviceAddress",
    type = "BBacnetAddress",
    defaultValue = "BBacnetAddress.DEFAULT",
    flags = Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "deviceId",
    type = "BBacnetObjectIdentifier",
    defaultValue = "BBacnetObjectIdentifier.DEFAULT",
    flags = Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "characterSet",
    type = "BCharacterSetEncoding",
    defaultValue = "BCharacterSetEncoding.iso10646_UTF8",
    flags = Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "password",
    type = "BPassword",
    defaultValue = "BPassword.DEFAULT"
  )
})
public class BBackupConfig extends BRequestConfig
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "baseDirectory"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code baseDirectory} property.
   * @see #getBaseDirectory
   * @see #setBaseDirectory
   */
  public static final Property baseDirectory = newProperty(0, BOrd.DEFAULT, null);
  
  /** Get the {@code baseDirectory} property. */
  public BOrd getBaseDirectory() { return (BOrd)get(baseDirectory); }
  
  /** Set the {@code baseDirectory} property. */
  public void setBaseDirectory(BOrd v) { set(baseDirectory, v, null); }

////////////////////////////////////////////////////////////////
// Property "deviceDirectoryName"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code deviceDirectoryName} property.
   * @see #getDeviceDirectoryName
   * @see #setDeviceDirectoryName
   */
  public static final Property deviceDirectoryName = newProperty(0, "", null);
  
  /** Get the {@code deviceDirectoryName} property. */
  public String getDeviceDirectoryName() { return getString(deviceDirectoryName); }
  
  /** Set the {@code deviceDirectoryName} property. */
  public void setDeviceDirectoryName(String v) { setString(deviceDirectoryName, v, null); }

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
// Property "deviceId"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code deviceId} property.
   * @see #getDeviceId
   * @see #setDeviceId
   */
  public static final Property deviceId = newProperty(Flags.HIDDEN, BBacnetObjectIdentifier.DEFAULT, null);
  
  /** Get the {@code deviceId} property. */
  public BBacnetObjectIdentifier getDeviceId() { return (BBacnetObjectIdentifier)get(deviceId); }
  
  /** Set the {@code deviceId} property. */
  public void setDeviceId(BBacnetObjectIdentifier v) { set(deviceId, v, null); }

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
  public static final Type TYPE = Sys.loadType(BBackupConfig.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	/*-----------
	 * Convenience
	 *-----------*/
		
	public void setPassword(String pw){ setPassword(BPassword.make(pw));	}
}
