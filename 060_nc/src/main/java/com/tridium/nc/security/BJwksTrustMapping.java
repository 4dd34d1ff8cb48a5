/*
 * Trust mapping that may only sit under a BCloudTrustManager; its key resolver fetches signature
 * verification keys over HTTPS from the configured JWKS endpoint.
 */
package com.tridium.nc.security;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.jose4j.jwk.HttpsJwks;
import org.jose4j.keys.resolvers.HttpsJwksVerificationKeyResolver;
import org.jose4j.keys.resolvers.VerificationKeyResolver;

@NiagaraType
@NiagaraProperty(name = "jwksEndpoint", type = "String", defaultValue =  "")
public class BJwksTrustMapping extends BAbstractTrustMapping
{
  public static final Property jwksEndpoint = newProperty(0, "", null);

  public String getJwksEndpoint() { return getString(jwksEndpoint); }

  public void setJwksEndpoint(String v) { setString(jwksEndpoint, v, null); }

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BJwksTrustMapping.class);

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BCloudTrustManager;
  }

  @Override
  public VerificationKeyResolver getKeyResolver()
  {
    // A new HttpsJwks is built from the current endpoint on each call, so an edited endpoint is
    // used by the next resolver requested.
    return new HttpsJwksVerificationKeyResolver(new HttpsJwks(getJwksEndpoint()));
  }
}
