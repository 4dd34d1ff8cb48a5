/*
 * Holds the editable credentials for an XProtect connection: an authentication type, a domain, a
 * username and a password kept as a BPassword. The static factory makeBasic fills username and
 * password and leaves authType at its basic default, and makeWindows calls makeBasic, then
 * switches the type to windows and adds the domain. Each property carries the facet built by
 * SfUtil.incl with MGR_EDIT_UNSEEN.
 */
package com.tridium.xprotect.datatypes;

import com.tridium.ndriver.util.SfUtil;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class stores additional configurable information like the authentification type.
 *
 */
@NiagaraType
@NiagaraProperties({
  // The Property fields below mirror this annotation block, so any change to a name, default or
  // facet has to be made in both places.
  @NiagaraProperty(
    name = "authType",
    type = "BXProtectAuthType",
    defaultValue = "BXProtectAuthType.basic",
    facets = { @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)") }
  ),
  @NiagaraProperty(
    name = "domain",
    type = "String",
    defaultValue = "",
    facets = { @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)") }
  ),
  @NiagaraProperty(
    name = "username",
    type = "String",
    defaultValue = "",
    facets = { @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)") }
  ),
  @NiagaraProperty(
    name = "password",
    type = "BPassword",
    defaultValue = "BPassword.DEFAULT",
    facets = { @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)") }
  )
})
public class BXProtectAuthConfig
  extends BStruct
{

///////////////////////////////////////////////////////////////////////
// Property: authType
///////////////////////////////////////////////////////////////////////
/**
 * Slot for the {@code authType} property.
 * @see com.tridium.xprotect.datatypes.BXProtectAuthConfig#getAuthType
 * @see com.tridium.xprotect.datatypes.BXProtectAuthConfig#setAuthType
 */
public static final Property authType = newProperty(0, BXProtectAuthType.basic, SfUtil.incl("ed.un"));

public BXProtectAuthType getAuthType() {
  // Returns basic unless changed, since that is the slot default; makeBasic depends on this to
  // produce a basic config.
  return (BXProtectAuthType)get(authType); 
}
public void setAuthType(BXProtectAuthType current) {
  set(authType, current, null);
}

///////////////////////////////////////////////////////////////////////
// Property: domain
///////////////////////////////////////////////////////////////////////
/**
 * Slot for the {@code domain} property.
 * @see com.tridium.xprotect.datatypes.BXProtectAuthConfig#getDomain
 * @see com.tridium.xprotect.datatypes.BXProtectAuthConfig#setDomain
 */
public static final Property domain = newProperty(0, "", SfUtil.incl("ed.un"));

public String getDomain() {
  // Empty for configs made by makeBasic; of the factories in this class, only makeWindows sets it.
  return getString(domain); 
}
public void setDomain(String current) {
  setString(domain, current, null);
}

///////////////////////////////////////////////////////////////////////
// Property: username
///////////////////////////////////////////////////////////////////////
/**
 * Slot for the {@code username} property.
 * @see com.tridium.xprotect.datatypes.BXProtectAuthConfig#getUsername
 * @see com.tridium.xprotect.datatypes.BXProtectAuthConfig#setUsername
 */
public static final Property username = newProperty(0, "", SfUtil.incl("ed.un"));

public String getUsername() {
  return getString(username); 
}
public void setUsername(String current) {
  setString(username, current, null);
}

///////////////////////////////////////////////////////////////////////
// Property: password
///////////////////////////////////////////////////////////////////////
/**
 * Slot for the {@code password} property.
 * @see com.tridium.xprotect.datatypes.BXProtectAuthConfig#getPassword
 * @see com.tridium.xprotect.datatypes.BXProtectAuthConfig#setPassword
 */
public static final Property password = newProperty(0, BPassword.DEFAULT, SfUtil.incl("ed.un"));

public BPassword getPassword() {
  // Returns the BPassword wrapper, not the plain string handed to the factories.
  return (BPassword)get(password); 
}
public void setPassword(BPassword current) {
  set(password, current, null);
}

///////////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////////

public Type getType() { return TYPE; }

// Registers the class with the Niagara type system.
public static final Type TYPE = Sys.loadType(BXProtectAuthConfig.class);

		
  // Builds a basic-auth config; authType is not touched, so it stays at the basic default and the
  // domain stays empty.
  public static BXProtectAuthConfig makeBasic(final String username, final String password)
  {
    BXProtectAuthConfig auth = new BXProtectAuthConfig();
    auth.setUsername(username);
    // BPassword.make wraps the plain string so the slot holds a BPassword value.
    auth.setPassword(BPassword.make(password));
    return auth;
  }

  // Reuses makeBasic for username and password, so both factories handle credentials the same way.
  public static BXProtectAuthConfig makeWindows(final String domain, final String username, final String password)
  {
    BXProtectAuthConfig auth = makeBasic(username, password);
    // Has to run after makeBasic, whose instance still holds the basic default type.
    auth.setAuthType(BXProtectAuthType.windows);
    auth.setDomain(domain);
    return auth;
  }

}
