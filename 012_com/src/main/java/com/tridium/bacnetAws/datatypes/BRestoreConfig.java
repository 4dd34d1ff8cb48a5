/*
 * Holds the settings for one restore request: a directory ord, the target device's address and
 * object identifier, a character set and a password. Each value lives in a Niagara property slot
 * that is declared both by the annotation and by a matching static Property. Every getter and
 * setter goes through get and set on that slot, so changes follow the framework's normal property
 * path. Beyond a String overload for the password, the class adds no logic of its own.
 */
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
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties(
{
  @NiagaraProperty(
    name = "directory",
    type = "BOrd",
    defaultValue = "BOrd.DEFAULT"
  ),
  @NiagaraProperty(
    name = "deviceAddress",
    type = "BBacnetAddress",
    defaultValue = "BBacnetAddress.DEFAULT",
    flags = 4
  ),
  @NiagaraProperty(
    name = "deviceId",
    type = "BBacnetObjectIdentifier",
    defaultValue = "BBacnetObjectIdentifier.DEFAULT",
    flags = 4
  ),
  @NiagaraProperty(
    name = "characterSet",
    type = "BCharacterSetEncoding",
    defaultValue = "BCharacterSetEncoding.iso10646_UTF8",
    flags = 4
  ),
  @NiagaraProperty(
    name = "password",
    type = "BPassword",
    defaultValue = "BPassword.DEFAULT"
  )
})
public class BRestoreConfig
  extends BRequestConfig
{
  // Declared with flags 0, like password, while deviceAddress, deviceId and characterSet are
  // declared with flag value 4; it defaults to BOrd.DEFAULT.
  public static final Property directory = newProperty(0, BOrd.DEFAULT, null);

  public BOrd getDirectory()
  {
    return (BOrd) get(directory);
  }

  public void setDirectory(BOrd v)
  {
    set(directory, v, null);
  }

  public static final Property deviceAddress = newProperty(4, BBacnetAddress.DEFAULT, null);

  public BBacnetAddress getDeviceAddress()
  {
    return (BBacnetAddress) get(deviceAddress);
  }

  public void setDeviceAddress(BBacnetAddress v)
  {
    set(deviceAddress, v, null);
  }

  // The device's object identifier, kept separate from its network address in deviceAddress; it
  // stays BBacnetObjectIdentifier.DEFAULT until it is set.
  public static final Property deviceId = newProperty(4, BBacnetObjectIdentifier.DEFAULT, null);

  public BBacnetObjectIdentifier getDeviceId()
  {
    return (BBacnetObjectIdentifier) get(deviceId);
  }

  public void setDeviceId(BBacnetObjectIdentifier v)
  {
    set(deviceId, v, null);
  }

  // Defaults to UTF-8 (ISO 10646); it is only stored here and is not applied by either setPassword
  // overload.
  public static final Property characterSet = newProperty(4, BCharacterSetEncoding.iso10646_UTF8, null);

  public BCharacterSetEncoding getCharacterSet()
  {
    return (BCharacterSetEncoding) get(characterSet);
  }

  public void setCharacterSet(BCharacterSetEncoding v)
  {
    set(characterSet, v, null);
  }

  public static final Property password = newProperty(0, BPassword.DEFAULT, null);

  public BPassword getPassword()
  {
    return (BPassword) get(password);
  }

  public void setPassword(BPassword v)
  {
    set(password, v, null);
  }

  // Wraps the plain string with BPassword.make and passes it to the typed setter, so it writes the
  // same slot as a BPassword argument would.
  public void setPassword(String pw)
  {
    setPassword(BPassword.make(pw));
  }

  public Type getType() { return TYPE; }
  // Loaded once when the class initializes; getType returns it so the framework can resolve this
  // class's slots.
  public static final Type TYPE = Sys.loadType(BRestoreConfig.class);
}
