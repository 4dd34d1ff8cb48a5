package com.tridium.web;

import com.tridium.nre.security.SecretChars;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BCertificateAliasAndPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BWebService;

/**
 * The server certificates that the web service offers besides its main one, chosen by the host
 * name the client asks for (SNI). Each child names a certificate's alias and key password.
 */
@NiagaraType
public class BAdditionalHttpsCerts
  extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAdditionalHttpsCerts.class);

  /** The aliases of the certificates with their key passwords (null when none is set). */
  public Map<String, SecretChars> getCertAliases()
  {
    // Keeps child order. A later child with the same alias replaces the password of the earlier
    // one but keeps its place.
    Map<String, SecretChars> map = new LinkedHashMap<>();
    for (BCertificateAliasAndPassword c : getChildren(BCertificateAliasAndPassword.class))
      map.put(c.getAlias(), c.getPassword().isDefault() ? null : c.getPassword().getSecretChars());
    return map;
  }

  /** Logs each alias that the key store does not hold, as it cannot be offered. */
  public void updateSniStatus(KeyStore keyStore)
    throws KeyStoreException
  {
    // Only logs; a missing alias is neither removed nor reported by an exception.
    for (BCertificateAliasAndPassword c : getChildren(BCertificateAliasAndPassword.class))
      if (!keyStore.containsAlias(c.getAlias()))
        BWebService.log.warning("Additional HTTPS certificate not found: " + c.getAlias());
  }
}
