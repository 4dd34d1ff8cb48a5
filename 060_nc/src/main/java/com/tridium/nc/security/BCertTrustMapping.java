/*
 * Supplies the JWT verification key for one cloud appId by looking up an X.509 certificate, by its
 * alias, in the user trust store of the station's certificate manager service. It may only sit
 * under a BCloudTrustManager, which indexes mappings by appId and calls getKeyResolver when a
 * token from that appId must be checked. Each call repeats the lookup and the validity check, so
 * an edit to the trust store or the alias applies to the next verification, and every failure is
 * logged and gives null.
 */
package com.tridium.nc.security;

import com.tridium.platcrypto.core.BCertManagerService;

import java.security.cert.X509Certificate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.jose4j.keys.resolvers.VerificationKeyResolver;
import org.jose4j.keys.resolvers.X509VerificationKeyResolver;

/**
 * Trust manager mapping that uses certificate aliases to specify the verification key.
 * Verifications will find the certificate in the station's certificate manager based on the
 * specified alias.
 */
@NiagaraType
/*
Use the certificate alias for the JWT signature verification key.
 */
@NiagaraProperty(
  name = "certificateAlias",
  type = "String",
  defaultValue = "",
  facets = {
    @Facet(
      name = "BFacets.FIELD_EDITOR",
      value = "BString.make(\"workbench:CertificateAliasFE\")"
    ),
    @Facet(
      name = "BFacets.UX_FIELD_EDITOR",
      value = "BString.make(\"webEditors:CertificateAliasEditor\")"
    )
  }
)
public class BCertTrustMapping 
  extends BAbstractTrustMapping 
{

  public String getCertificateAlias() 
  { 
    return getString(certificateAlias); 
  }

  public void setCertificateAlias(String v)
  { 
    setString(certificateAlias, v, null); 
  }
  
  /**
   * Slot for the {@code certificateAlias} property.
   * Certificate alias
   * @see #getCertificateAlias
   * @see #setCertificateAlias
   */
  public static final Property certificateAlias = newProperty(0, "",
    BFacets.make(BFacets.make("fieldEditor", BString.make("workbench:CertificateAliasFE")),
      BFacets.make("uxFieldEditor", BString.make("webEditors:CertificateAliasEditor"))));
  
  public Type getType() 
  { 
    return TYPE; 
  }

  // Only a cloud trust manager is accepted as parent, since that component indexes this mapping by
  // appId.
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BCloudTrustManager;
  }

  // Returns null when the alias has no certificate, when the certificate is outside its validity
  // period, or when any step throws.
  public VerificationKeyResolver getKeyResolver()
  {
    try
    {
      BCertManagerService manager = (BCertManagerService) Sys.getService(BCertManagerService.TYPE);
      X509Certificate cert = manager.getUserTrustStore().getCertificate(getCertificateAlias());
      if (cert != null)
      {
        // Throws if the current time is before notBefore or after notAfter; the catch below turns
        // that into a null resolver instead of letting it reach the verifier.
        cert.checkValidity();
        X509VerificationKeyResolver resolver = 
          new X509VerificationKeyResolver(new X509Certificate[]{ cert });
        // When the JWT header has no x5t or x5t#S256 thumbprint, the resolver still tries its
        // certificates, here the single one, instead of finding no key.
        resolver.setTryAllOnNoThumbHeader(true);
        return resolver;
      }
      else
      {
        log.warning("Trust store mapping certificate " + getCertificateAlias() + " not found.");
        return null;
      }
    }
    catch(Exception e)
    {
      log.log(Level.WARNING, "Trust store mapping certificate verification failed for " + 
        getCertificateAlias(), e);
    }
    return null;
  }
  
  public static final Type TYPE = Sys.loadType(BCertTrustMapping.class);
  
  // Same logger name as the trust manager and role mappings, so their warnings land in one
  // category.
  protected static final Logger log = Logger.getLogger("ncloud.security");
}
