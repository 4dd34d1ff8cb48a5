package com.tridium.saml.idp;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A station that logs its users in through this identity provider: the entity id it issues
 * requests as, where its responses go, the certificate its requests are signed with and the one
 * its assertions may be encrypted for.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "entityId", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "acsUrl", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "certificate", type = "BSAMLCertificate", defaultValue = "BSAMLCertificate.NULL"),
  @NiagaraProperty(name = "useEncryption", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "encryptionCertificate", type = "BSAMLCertificate", defaultValue = "BSAMLCertificate.NULL")
})
public class BStationServiceProvider
  extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property entityId = newProperty(0, "", null);
  public String getEntityId() { return getString(entityId); }
  public void setEntityId(String v) { setString(entityId, v, null); }

  public static final Property acsUrl = newProperty(0, "", null);
  public String getAcsUrl() { return getString(acsUrl); }
  public void setAcsUrl(String v) { setString(acsUrl, v, null); }

  public static final Property certificate = newProperty(0, BSAMLCertificate.NULL, null);
  public BSAMLCertificate getCertificate() { return (BSAMLCertificate)get(certificate); }
  public void setCertificate(BSAMLCertificate v) { set(certificate, v, null); }

  public static final Property useEncryption = newProperty(0, false, null);
  public boolean getUseEncryption() { return getBoolean(useEncryption); }
  public void setUseEncryption(boolean v) { setBoolean(useEncryption, v, null); }

  public static final Property encryptionCertificate = newProperty(0, BSAMLCertificate.NULL, null);
  public BSAMLCertificate getEncryptionCertificate() { return (BSAMLCertificate)get(encryptionCertificate); }
  public void setEncryptionCertificate(BSAMLCertificate v) { set(encryptionCertificate, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationServiceProvider.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
