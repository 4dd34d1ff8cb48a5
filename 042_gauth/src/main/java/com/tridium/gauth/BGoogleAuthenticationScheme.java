package com.tridium.gauth;

import com.tridium.authn.NiagaraLoginConfiguration;

import java.util.HashMap;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BAbstractAuthenticator;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * Two-factor scheme: a SCRAM password exchange followed by a time-based one-time token.
 */
@NiagaraType
public class BGoogleAuthenticationScheme
  extends BAuthenticationScheme
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGoogleAuthenticationScheme.class);

  @Override
  public Configuration getLoginConfiguration()
  {
    // Made once and then reused: a single required GoogleAuthLoginModule with no options.
    if (configuration == null)
      configuration = new NiagaraLoginConfiguration(GoogleAuthLoginModule.class.getName(),
        AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, new HashMap<String, Object>());
    return configuration;
  }

  @Override
  public BAbstractAuthenticator getDefaultAuthenticator()
  {
    // Users of this scheme get an authenticator that starts with a secret key reset pending.
    return new BGoogleAuthAuthenticator();
  }

  private Configuration configuration;
}
