package com.tridium.saml.idp;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BX509Certificate;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A station that logs its users in through this identity provider: the issuer URL (entity id) it
 * issues requests as, where its responses go, the certificate its requests are signed with and
 * the one its assertions may be encrypted for.
 */
@NiagaraType
@NiagaraProperties({
  // Must equal the Issuer of the provider's requests exactly. The lookup uses equals, with no case
  // folding.
  @NiagaraProperty(name = "issuerUrl", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "acsUrl", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "certificate", type = "BX509Certificate", defaultValue = "BX509Certificate.DEFAULT"),
  @NiagaraProperty(name = "useEncryption", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "encryptionCertificate", type = "BX509Certificate", defaultValue = "BX509Certificate.DEFAULT")
})
public class BStationServiceProvider
  extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property issuerUrl = newProperty(0, "", null);
  public String getIssuerUrl() { return getString(issuerUrl); }
  public void setIssuerUrl(String v) { setString(issuerUrl, v, null); }

  public static final Property acsUrl = newProperty(0, "", null);
  public String getAcsUrl() { return getString(acsUrl); }
  public void setAcsUrl(String v) { setString(acsUrl, v, null); }

  public static final Property certificate = newProperty(0, BX509Certificate.DEFAULT, null);
  public BX509Certificate getCertificate() { return (BX509Certificate)get(certificate); }
  public void setCertificate(BX509Certificate v) { set(certificate, v, null); }

  public static final Property useEncryption = newProperty(0, false, null);
  public boolean getUseEncryption() { return getBoolean(useEncryption); }
  public void setUseEncryption(boolean v) { setBoolean(useEncryption, v, null); }

  public static final Property encryptionCertificate = newProperty(0, BX509Certificate.DEFAULT, null);
  public BX509Certificate getEncryptionCertificate() { return (BX509Certificate)get(encryptionCertificate); }
  public void setEncryptionCertificate(BX509Certificate v) { set(encryptionCertificate, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationServiceProvider.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
