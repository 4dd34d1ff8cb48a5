package com.tridium.platform;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The TLS settings of a platform daemon: whether it accepts TLS connections,
 * only those, on which port, with which cipher suites and server key.
 */
@NiagaraType
@NiagaraProperty(name = "sslEnabled", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "sslOnly", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "sslPort", type = "int", defaultValue = "5011")
@NiagaraProperty(name = "tlsCipherSuiteGroup", type = "BEnum", defaultValue = "BDynamicEnum.make(0, CIPHER_SUITE_GROUPS)")
@NiagaraProperty(name = "useExtendedMasterSecret", type = "boolean", defaultValue = "true")
@NiagaraProperty(name = "sslAlgType", type = "BEnum", defaultValue = "BDynamicEnum.make(0, ALG_TYPES)")
@NiagaraProperty(name = "keyAlias", type = "String", defaultValue = "tridium")
@NiagaraProperty(name = "keyPassphrase", type = "BPassword", defaultValue = "BPassword.DEFAULT")
public class BPlatformSSLSettings
  extends BStruct
{
  /**
   * These ranges must stay above the properties, since static fields initialise in text order and
   * the defaults are built from them. Ordinal 0, "recommended", is the default. Appending tags
   * keeps existing stored values; reordering them changes those values.
   */
  private static final BEnumRange CIPHER_SUITE_GROUPS = BEnumRange.make(new String[] { "recommended", "supported" });
  /**
   * Ordinal 0, "tls", is the default algorithm type.
   */
  private static final BEnumRange ALG_TYPES = BEnumRange.make(new String[] { "tls", "tlsv1_2", "tlsv1_3" });

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property sslEnabled = newProperty(0, false, null);
  public boolean getSslEnabled() { return getBoolean(sslEnabled); }
  public void setSslEnabled(boolean v) { setBoolean(sslEnabled, v, null); }

  public static final Property sslOnly = newProperty(0, false, null);
  public boolean getSslOnly() { return getBoolean(sslOnly); }
  public void setSslOnly(boolean v) { setBoolean(sslOnly, v, null); }

  /**
   * The default port is 5011; it is used only when TLS is enabled.
   */
  public static final Property sslPort = newProperty(0, 5011, null);
  public int getSslPort() { return getInt(sslPort); }
  public void setSslPort(int v) { setInt(sslPort, v, null); }

  public static final Property tlsCipherSuiteGroup = newProperty(0, BDynamicEnum.make(0, CIPHER_SUITE_GROUPS), null);
  public BEnum getTlsCipherSuiteGroup() { return (BEnum)get(tlsCipherSuiteGroup); }
  public void setTlsCipherSuiteGroup(BEnum v) { set(tlsCipherSuiteGroup, v, null); }

  public static final Property useExtendedMasterSecret = newProperty(0, true, null);
  public boolean getUseExtendedMasterSecret() { return getBoolean(useExtendedMasterSecret); }
  public void setUseExtendedMasterSecret(boolean v) { setBoolean(useExtendedMasterSecret, v, null); }

  public static final Property sslAlgType = newProperty(0, BDynamicEnum.make(0, ALG_TYPES), null);
  public BEnum getSslAlgType() { return (BEnum)get(sslAlgType); }
  public void setSslAlgType(BEnum v) { set(sslAlgType, v, null); }

  public static final Property keyAlias = newProperty(0, "tridium", null);
  public String getKeyAlias() { return getString(keyAlias); }
  public void setKeyAlias(String v) { setString(keyAlias, v, null); }

  /**
   * The passphrase starts as BPassword.DEFAULT until a passphrase is set.
   */
  public static final Property keyPassphrase = newProperty(0, BPassword.DEFAULT, null);
  public BPassword getKeyPassphrase() { return (BPassword)get(keyPassphrase); }
  public void setKeyPassphrase(BPassword v) { set(keyPassphrase, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlatformSSLSettings.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
