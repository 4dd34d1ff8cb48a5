package com.tridium.ldap.v3;

import com.tridium.authn.NiagaraLoginConfiguration;
import com.tridium.util.PxUtil;
import com.tridium.web.Template;

import java.io.IOException;
import java.util.HashMap;
import java.util.Optional;

import javax.baja.agent.AgentList;
import javax.baja.authn.BSSOAuthenticationScheme;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BAbstractAuthenticator;
import javax.baja.security.BBlankAuthenticator;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUserPrototypeMergePolicy;
import javax.baja.user.IHasPrototypeMergePolicy;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * LDAP authentication scheme (Kerberos).
 *
 */
@NiagaraType(
  agent = @AgentOn( types = { "baja:AuthenticationScheme" } )
)
@NiagaraProperties
(
  {
    @NiagaraProperty(
      name="config",
      type="BKerberosConfig",
      defaultValue="new BKerberosConfig()"
    ),
    @NiagaraProperty(
      name="prototypeMergePolicy",
      type="BUserPrototypeMergePolicy",
      defaultValue="new BUserPrototypeMergePolicy()"
    )
  }
)
public class BKerberosAuthenticationScheme extends BSSOAuthenticationScheme
  implements IHasPrototypeMergePolicy
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /*
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  /*@ $tridium.ldap.v3.BKerberosAuthenticationScheme(2303957384)1.0$ @*/

  //region Property "config"

  /**
   * Slot for the {@code config} property.
   * @see #getConfig
   * @see #setConfig
   */
  public static final Property config = newProperty(0, new BKerberosConfig(), null);

  /**
   * Get the {@code config} property.
   * @see #config
   */
  public BKerberosConfig getConfig() { return (BKerberosConfig)get(config); }

  /**
   * Set the {@code config} property.
   * @see #config
   */
  public void setConfig(BKerberosConfig v) { set(config, v, null); }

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
  public static final Type TYPE = Sys.loadType(BKerberosAuthenticationScheme.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


////////////////////////////////////////////////////////////////
// BAbstractAuthenticationScheme
////////////////////////////////////////////////////////////////

  @Override
  public AgentList getAgents(Context cx)
  {
    // Each toTop call places its agent above those already moved. After these two calls,
    // PropertySheet comes before MultiSheet. Px views are then moved above both.
    AgentList list = super.getAgents(cx);
    list.toTop("webEditors:MultiSheet");
    list.toTop("workbench:PropertySheet");
    return PxUtil.movePxViewsToTop(list);
  }

  @Override
  public String getSchemeName()
  {
    return SCHEME_NAME;
  }

  @Override
  public Configuration getLoginConfiguration()
  {
    HashMap<String, BKerberosConfig> options = new HashMap<String, BKerberosConfig>();
    options.put("config", getConfig());

    // The configuration is built once and cached. The options map takes effect only on the first
    // call, so a config object later replaced through setConfig is not picked up.
    if (configuration == null)
    {
      // With REQUIRED, the Kerberos login module must succeed for the login to succeed.
      configuration = new NiagaraLoginConfiguration(
              KerberosLoginModule.class.getName(),
              AppConfigurationEntry.LoginModuleControlFlag.REQUIRED,
              options);
    }
    return configuration;
  }

  @Override
  public boolean supportsRemoteUsers()
  {
    // Directory users may log in without a matching local account.
    return true;
  }

  /**
   * No user name and password validation is done at the station,
   * so a blank authenticator is used.
   *
   */
  @Override
  public BAbstractAuthenticator getDefaultAuthenticator()
  {
    // The station never checks the password, so the authenticator stores no secret.
    return new BBlankAuthenticator();
  }

  @Override
  public String getLoginRedirectURL()
  {
    // Login requests for this scheme are sent to the Kerberos-specific login path instead of the
    // normal login page.
    return "/login-kerb";
  }

  /**
   * Help html page for this Authentication Scheme
   */
  @Override
  public Optional<String> getHelpHTML()
  {
    try
    {
      // The template is processed again on every call. A read or processing failure means no help
      // is shown, and nothing is thrown to the caller.
      return Optional.of(Template.process(helpTemplate));
    }
    catch(IOException e)
    {
      return Optional.empty();
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /**
   * Name of this scheme.
   */
  public static final String SCHEME_NAME = "n4Kerberos";

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  /**
   * Cached login configuration for this scheme.
   */
  private Configuration configuration;

  // The help page template ships inside the ldap module.
  private static final BOrd helpTemplate = BOrd.make("module://ldap/com/tridium/ldap/rc/kerberosHelp.vm");
}
