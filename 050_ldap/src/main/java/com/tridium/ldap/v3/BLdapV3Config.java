package com.tridium.ldap.v3;

import com.tridium.ldap.BConfigurableLdapConfig;
import com.tridium.util.ArrayUtil;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.license.Feature;
import javax.baja.license.LicenseException;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.AuthenticationException;
import javax.baja.security.BICredentials;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.naming.Context;
import javax.naming.directory.DirContext;

/**
 * BLdapV3Config defines a complete set of LDAP configuration
 * properties for a user service that plugs into the LDAP subsystem.
 *
 */
@NiagaraType
@NiagaraProperties
(
  {
    @NiagaraProperty(
      name="bindFormat",
      type="BFormat",
      defaultValue="BFormat.make(\"%userName%\")"
    ),
    @NiagaraProperty(
      name="connectionUser",
      type="String",
      defaultValue=""
    ),
    @NiagaraProperty(
      name="connectionPassword",
      type="BPassword",
      defaultValue="BPassword.make(\"\")"
    ),
    @NiagaraProperty(
      name="authenticationMechanism",
      type="BAuthenticationMechanism",
      defaultValue="BAuthenticationMechanism.simple"
    )
  }
)
public class BLdapV3Config
  extends BConfigurableLdapConfig
{
/*
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $tridium.ldap.v3.BLdapV3Config(4289631978)1.0$ @*/

  //region Property "bindFormat"

  /**
   * Slot for the {@code bindFormat} property.
   * @see #getBindFormat
   * @see #setBindFormat
   */
  public static final Property bindFormat = newProperty(0, BFormat.make("%userName%"), null);

  /**
   * Get the {@code bindFormat} property.
   * @see #bindFormat
   */
  public BFormat getBindFormat() { return (BFormat)get(bindFormat); }

  /**
   * Set the {@code bindFormat} property.
   * @see #bindFormat
   */
  public void setBindFormat(BFormat v) { set(bindFormat, v, null); }

  //endregion Property "bindFormat"

  //region Property "connectionUser"

  /**
   * Slot for the {@code connectionUser} property.
   * @see #getConnectionUser
   * @see #setConnectionUser
   */
  public static final Property connectionUser = newProperty(0, "", null);

  /**
   * Get the {@code connectionUser} property.
   * @see #connectionUser
   */
  public String getConnectionUser() { return getString(connectionUser); }

  /**
   * Set the {@code connectionUser} property.
   * @see #connectionUser
   */
  public void setConnectionUser(String v) { setString(connectionUser, v, null); }

  //endregion Property "connectionUser"

  //region Property "connectionPassword"

  /**
   * Slot for the {@code connectionPassword} property.
   * @see #getConnectionPassword
   * @see #setConnectionPassword
   */
  public static final Property connectionPassword = newProperty(0, BPassword.make(""), null);

  /**
   * Get the {@code connectionPassword} property.
   * @see #connectionPassword
   */
  public BPassword getConnectionPassword() { return (BPassword)get(connectionPassword); }

  /**
   * Set the {@code connectionPassword} property.
   * @see #connectionPassword
   */
  public void setConnectionPassword(BPassword v) { set(connectionPassword, v, null); }

  //endregion Property "connectionPassword"

  //region Property "authenticationMechanism"

  /**
   * Slot for the {@code authenticationMechanism} property.
   * An enumeration of possible authentication mechanisms for
   * the server to bind with.
   * @see #getAuthenticationMechanism
   * @see #setAuthenticationMechanism
   */
  public static final Property authenticationMechanism = newProperty(0, BAuthenticationMechanism.simple, null);

  /**
   * Get the {@code authenticationMechanism} property.
   * An enumeration of possible authentication mechanisms for
   * the server to bind with.
   * @see #authenticationMechanism
   */
  public BAuthenticationMechanism getAuthenticationMechanism() { return (BAuthenticationMechanism)get(authenticationMechanism); }

  /**
   * Set the {@code authenticationMechanism} property.
   * An enumeration of possible authentication mechanisms for
   * the server to bind with.
   * @see #authenticationMechanism
   */
  public void setAuthenticationMechanism(BAuthenticationMechanism v) { set(authenticationMechanism, v, null); }

  //endregion Property "authenticationMechanism"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLdapV3Config.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  protected String getConnectionUser(String username)
  {
    // A configured connection user is always the bind identity, whatever name was typed. Otherwise
    // the typed name goes through bindFormat; the default "%userName%" leaves it unchanged.
    if (!getConnectionUser().isEmpty())
    {
      // return any user info used to connect to the LDAP server prior to authentication
      return getConnectionUser();
    }

    // if we're not using a connection user, default to the incoming username
    BindNameFormatter bindNameFormatter = new BindNameFormatter(this);
    bindNameFormatter.setUserName(username);

    return bindNameFormatter.getFormattedBindName();
  }

  protected String getConnectionPwd(String password)
  {
    // This uses the same emptiness test as getConnectionUser, so the user and the password always
    // come from the same source. Otherwise the caller's password goes with the caller's formatted
    // name.
    if (!getConnectionUser().isEmpty())
    {
      // return any user info used to connect to the LDAP server prior to authentication
      return AccessController.doPrivileged((PrivilegedAction<String>)getConnectionPassword()::getValue);
    }

    return password;
  }

  /**
   * LDAP v3 users are rebound using the credentials originally received.
   *
   */
  protected void rebind(DirContext dir, BICredentials credentials, String userBase) throws Exception
  {
    // Only a username and password pair can be rebound. Any other credential type fails
    // authentication here.
    if (!(credentials instanceof BUsernameAndPassword))
    {
      throw new AuthenticationException("Invalid Credential Type");
    }
    BUsernameAndPassword creds = (BUsernameAndPassword) credentials;

    BindNameFormatter bindNameFormatter = new BindNameFormatter(this);
    bindNameFormatter.setUserName(creds.getUsername());
    // format the bind name using the base dn only (userSearchBase passed in includes userName)
    bindNameFormatter.setUserBase(userBase.substring(userBase.indexOf(',') + 1));
    // Attributes are read while the context still uses the earlier bind, before the credentials
    // below are replaced.
    bindNameFormatter.setAttributes(dir.getAttributes(userBase));
    String bindName = bindNameFormatter.getFormattedBindName();

    logger.fine(lex.getText("ldap.login.rebind", new Object[] { bindName }));

    // Change credentials to match signon user to authenticate
    dir.addToEnvironment(Context.SECURITY_PRINCIPAL, bindName);
    dir.addToEnvironment(Context.SECURITY_CREDENTIALS, AccessController.doPrivileged((PrivilegedAction<String>)creds.getPassword()::getValue));
  }

  public void checkLicense() throws LicenseException
  {
    // The feature is looked up on first use and cached. check() still runs on every call and
    // throws LicenseException when ldapv3 is not licensed.
    if (ldapv3Feature == null)
      ldapv3Feature = Sys.getLicenseManager().getFeature("tridium", "ldapv3");

    ldapv3Feature.check();
  }

  // The mechanism is passed on as its display tag, for example "simple".
  protected String getAuthMech() { return getAuthenticationMechanism().getDisplayTag(null); }

  // --------------------------------------------------------------------------
  // listConfig
  // --------------------------------------------------------------------------
  @Override
  public String[] listConfig()
  {
    // The four v3 property names are appended after the names the parent already lists.
    return (String[]) ArrayUtil.add(super.listConfig(), new String[] {
        "bindFormat", "connectionUser", "connectionPassword", "authenticationMechanism"
    });
  }

  // This stays null until the first checkLicense call.
  private Feature ldapv3Feature = null;
}
