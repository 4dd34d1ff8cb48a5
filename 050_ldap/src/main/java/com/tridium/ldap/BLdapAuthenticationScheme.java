package com.tridium.ldap;

import com.tridium.authn.NiagaraLoginConfiguration;

import java.util.HashMap;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BAbstractAuthenticator;
import javax.baja.security.BPasswordCache;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUserPrototypeMergePolicy;
import javax.baja.user.IHasPrototypeMergePolicy;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * LDAP authentication scheme.
 *
 */
@NiagaraType(
  agent = @AgentOn( types = { "baja:AuthenticationScheme" } )
)
@NiagaraProperties(
  {
    @NiagaraProperty(
      name="config",
      type="BLdapTypeConfig",
      defaultValue="new BLdapTypeConfig()"
    ),
    @NiagaraProperty(
      name="prototypeMergePolicy",
      type="BUserPrototypeMergePolicy",
      defaultValue="new BUserPrototypeMergePolicy()"
    )
  }
)
public class BLdapAuthenticationScheme extends BAuthenticationScheme
  implements IHasPrototypeMergePolicy
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /*
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  /*@ $tridium.ldap.BLdapAuthenticationScheme(2979906276)1.0$ @*/

  //region Property "config"

  /**
   * Slot for the {@code config} property.
   * @see #getConfig
   * @see #setConfig
   */
  public static final Property config = newProperty(0, new BLdapTypeConfig(), null);

  /**
   * Get the {@code config} property.
   * @see #config
   */
  public BLdapTypeConfig getConfig() { return (BLdapTypeConfig)get(config); }

  /**
   * Set the {@code config} property.
   * @see #config
   */
  public void setConfig(BLdapTypeConfig v) { set(config, v, null); }

  //endregion Property "config"

  //region Property "prototypeMergePolicy"

  /**
   * Slot for the {@code prototypeMergePolicy} property.
   * @see #getPrototypeMergePolicy
   * @see #setPrototypeMergePolicy
   */
  public static final Property prototypeMergePolicy = newProperty(0, new BUserPrototypeMergePolicy(), null);

  /**
   * Get the {@code prototypeMergePolicy} property.
   * @see #prototypeMergePolicy
   */
  public BUserPrototypeMergePolicy getPrototypeMergePolicy() { return (BUserPrototypeMergePolicy)get(prototypeMergePolicy); }

  /**
   * Set the {@code prototypeMergePolicy} property.
   * @see #prototypeMergePolicy
   */
  public void setPrototypeMergePolicy(BUserPrototypeMergePolicy v) { set(prototypeMergePolicy, v, null); }

  //endregion Property "prototypeMergePolicy"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLdapAuthenticationScheme.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


////////////////////////////////////////////////////////////////
// BAbstractAuthenticationScheme
////////////////////////////////////////////////////////////////

  @Override
  public String getSchemeName()
  {
    // This name is the identifier the LDAP scheme is registered and looked up by, so changing it
    // breaks existing references to the scheme.
    return SCHEME_NAME;
  }

  @Override
  public Configuration getLoginConfiguration()
  {
    HashMap<String, BLdapTypeConfig> options = new HashMap<String, BLdapTypeConfig>();
    options.put("config", getConfig());

    // The configuration is built on the first call and then reused. Only the config object held in
    // options at that moment reaches the login module. A config later replaced through setConfig
    // is not seen.
    if (configuration == null)
    {
      // With REQUIRED, the LDAP login module must succeed for the login as a whole to succeed.
      configuration = new NiagaraLoginConfiguration(
        LdapLoginModule.class.getName(),
        AppConfigurationEntry.LoginModuleControlFlag.REQUIRED,
        options);
    }
    return configuration;
  }

  @Override
  public boolean supportsRemoteUsers()
  {
    // Users may exist only in the directory and need no local account beforehand.
    return true;
  }

  /**
   * By default, the authenticator to use is a password cache.
   *
   */
  @Override
  public final BAbstractAuthenticator getDefaultAuthenticator()
  {
    // This method is final, so subclasses cannot swap out the password cache. Each call returns a
    // new, empty cache.
    return new BPasswordCache();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /**
   * Name of this scheme.
   */
  public static final String SCHEME_NAME = "n4LDAP";

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  /**
   * Cached login configuration for this scheme.
   */
  private Configuration configuration;
}
