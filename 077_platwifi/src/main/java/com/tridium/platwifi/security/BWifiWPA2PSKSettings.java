package com.tridium.platwifi.security;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Extends the WPA-PSK settings by adding only the preauthentication flag. It inherits
 * authentication, networkKey and both ciphers.
 */
@NiagaraType
@NiagaraProperty(
    name = "preauthenticationSupported",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
)
@SuppressWarnings("unused")
/*
This is the WPA2 security Type returned.
 */
public class BWifiWPA2PSKSettings
    extends BWifiWPAPSKSettings
{

/*+ ------------ BEGIN TJC GENERATED CODE ------------ +*/
////////////////////////////////////////////////////////////////
// Property "preauthenticationSupported"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code preauthenticationSupported} property.
   * @see #getPreauthenticationSupported
   * @see #setPreauthenticationSupported
   */
  public static final Property preauthenticationSupported = newProperty(Flags.READONLY, false, null);

  /**
   * Get the {@code preauthenticationSupported} property.
   * @see #preauthenticationSupported
   */
  public boolean getPreauthenticationSupported() { return getBoolean(preauthenticationSupported); }

  /**
   * Set the {@code preauthenticationSupported} property.
   * @see #preauthenticationSupported
   */
  public void setPreauthenticationSupported(boolean v) { setBoolean(preauthenticationSupported, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWifiWPA2PSKSettings.class);
/*+ ------------ END TRIDIUM GENERATED CODE ------------ +*/
}
