/*
 * Defines the "ncloud" authentication scheme, whose logins run through CloudLoginModule. It owns
 * three child components: a trust manager that maps cloud appIds to JWT verification settings,
 * plus user mappings and role mappings. The JAAS configuration hands the scheme object itself to
 * the login module under the option key "scheme", which gives the module its path to these
 * children. The scheme is accepted only inside an authentication scheme folder.
 */
package com.tridium.nc.security;

import com.tridium.authn.BAuthenticationSchemeFolder;
import com.tridium.authn.NiagaraLoginConfiguration;

import java.util.HashMap;
import java.util.Map;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BAbstractAuthenticator;
import javax.baja.security.BBlankAuthenticator;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * An authentication implementation to support connections from Niagara Cloud. 
 */
@NiagaraType(
  agent = @AgentOn(types = "baja:AuthenticationScheme")
)
@NiagaraProperties({
  @NiagaraProperty(
    name = "trustManager",
    type = "BCloudTrustManager",
    defaultValue = "new BCloudTrustManager()"
  ),
  @NiagaraProperty(
    name = "userMappings",
    type = "BCloudUserMappings",
    defaultValue = "new BCloudUserMappings()"
  ),
  @NiagaraProperty(
    name = "roleMappings",
    type = "BCloudRoleMappings",
    defaultValue = "new BCloudRoleMappings()"
  )
})
public final class BCloudAuthenticationScheme 
  extends BAuthenticationScheme 
{

  public BCloudTrustManager getTrustManager() 
  { 
    return (BCloudTrustManager) get(trustManager); 
  }
  
  public void setTrustManager(BCloudTrustManager v)
  { 
    set(trustManager, v, null); 
  }
  
  /**
   * Slot for the {@code trustManager} property.
   * @see #getTrustManager
   * @see #setTrustManager
   */
  public static final Property trustManager = newProperty(0,
    new BCloudTrustManager(), null);
    
  public BCloudUserMappings getUserMappings() 
  { 
    return (BCloudUserMappings) get(userMappings); 
  }
  
  public void setUserMappings(BCloudUserMappings v)
  { 
    set(userMappings, v, null); 
  }
  
  /**
   * Slot for the {@code userMappings} property.
   * @see #getUserMappings
   * @see #setUserMappings
   */
  public static final Property userMappings = newProperty(0,
    new BCloudUserMappings(), null);
    
  public BCloudRoleMappings getRoleMappings() 
  { 
    return (BCloudRoleMappings) get(roleMappings); 
  }
  
  public void setRoleMappings(BCloudRoleMappings v)
  { 
    set(roleMappings, v, null); 
  }
  
  /**
   * Slot for the {@code roleMappings} property.
   * @see #getRoleMappings
   * @see #setRoleMappings
   */
  public static final Property roleMappings = newProperty(0,
    new BCloudRoleMappings(), null);
    
  public Type getType() 
  { 
    return TYPE; 
  }
    
  public static final Type TYPE = Sys.loadType(BCloudAuthenticationScheme.class);
  
  @Override public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BAuthenticationSchemeFolder;
  }
  
  @Override public String getSchemeName()
  {
    return SCHEME_NAME;
  }
  
  // Built on the first call and cached in the configuration field, so later calls return the same
  // object. It has a single login module entry, and as REQUIRED that module must succeed for the
  // login to succeed. The option map stores a reference to this scheme rather than its children's
  // current values, so mapping edits made after the first call are still reached through it.
  @Override public Configuration getLoginConfiguration()
  {
    if (configuration == null)
    {
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("scheme", this);
      configuration = new NiagaraLoginConfiguration(
        CloudLoginModule.class.getName(), AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, map);
    }
    return configuration;
  }
  
  // Each call returns a new blank authenticator rather than a shared instance.
  @Override public BAbstractAuthenticator getDefaultAuthenticator()
  {
    return new BBlankAuthenticator();
  }
  
  private static final String SCHEME_NAME = "ncloud";
  
  // Null until getLoginConfiguration first runs; after that the same object is reused for the life
  // of this scheme.
  private NiagaraLoginConfiguration configuration;
}
