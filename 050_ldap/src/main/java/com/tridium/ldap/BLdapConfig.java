package com.tridium.ldap;

import com.tridium.authn.NiagaraFailedLoginException;
import com.tridium.util.EscUtil;

import java.net.InetAddress;
import java.net.URI;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.license.LicenseException;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BICredentials;
import javax.baja.security.BIUserCredentials;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordCache;
import javax.baja.security.BPbkdf2HmacSha256PasswordEncoder;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.user.BUser;
import javax.baja.user.BUserPrototype;
import javax.baja.user.BUserPrototypeMergePolicy;
import javax.baja.user.BUserPrototypes;
import javax.baja.user.BUserService;
import javax.baja.user.IHasPrototypeMergePolicy;
import javax.baja.util.Lexicon;
import javax.naming.CommunicationException;
import javax.naming.ConfigurationException;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.security.auth.login.LoginException;

/**
 * BLdapConfig contains configuration information needed to derive a directory context.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
      name = "enableConnectionPooling",
      type = "boolean",
      defaultValue = "true"),
  @NiagaraProperty(
      name = "connectionUrl",
      type = "String",
      defaultValue = "BLdapConfig.DEFAULT_LDAP_URI_VALUE"),
  @NiagaraProperty(
      name = "SSL",
      type = "boolean",
      defaultValue = "false",
      facets = @Facet("BFacets.make(BFacets.SECURITY, BBoolean.TRUE)")),
  @NiagaraProperty(
      name = "userLoginAttr",
      type = "String",
      defaultValue = ""),
  @NiagaraProperty(
      name = "userBase",
      type = "String",
      defaultValue = ""),
  @NiagaraProperty(
      name = "attrEmail",
      type = "String",
      defaultValue = ""),
  @NiagaraProperty(
      name = "attrFullName",
      type = "String",
      defaultValue = ""),
  @NiagaraProperty(
      name = "attrLanguage",
      type = "String",
      defaultValue = ""),
  @NiagaraProperty(
      name = "attrCellPhoneNumber",
      type = "String",
      defaultValue = ""),
  @NiagaraProperty(
      name = "attrPrototype",
      type = "String",
      defaultValue = ""),
  @NiagaraProperty(
      name = "cacheExpiration",
      type = "BRelTime",
      defaultValue = "BRelTime.make(604_800_000)"),
  @NiagaraProperty(
      name = "connectionTimeout",
      type = "int",
      defaultValue = "15",
      facets = {
        @Facet(
            name = "BFacets.UNITS",
            value = "BUnit.getUnit(\"second\")"
        ),
        @Facet(
            name = "BFacets.MIN",
            value = "0"
        ),
        @Facet(
            name = "BFacets.MAX",
            value = "60"
        )
      }
  ),
  @NiagaraProperty(
      name = "initialContextFactory",
      type = "String",
      defaultValue = "BLdapConfig.DEFAULT_LDAP_CONTEXT_VALUE",
      flags = 4
  ),
  @NiagaraProperty(
      name = "referral",
      type = "String",
      defaultValue = "follow",
      flags = 4
  )
})
public class BLdapConfig extends BComponent
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "enableConnectionPooling"

  /**
   * Slot for the {@code enableConnectionPooling} property.
   * @see #getEnableConnectionPooling
   * @see #setEnableConnectionPooling
   */
  public static final Property enableConnectionPooling = newProperty(0, true, null);

  /**
   * Get the {@code enableConnectionPooling} property.
   * @see #enableConnectionPooling
   */
  public boolean getEnableConnectionPooling() { return getBoolean(enableConnectionPooling); }

  /**
   * Set the {@code enableConnectionPooling} property.
   * @see #enableConnectionPooling
   */
  public void setEnableConnectionPooling(boolean v) { setBoolean(enableConnectionPooling, v, null); }

  //endregion Property "enableConnectionPooling"

  //region Property "connectionUrl"

  /**
   * Slot for the {@code connectionUrl} property.
   * @see #getConnectionUrl
   * @see #setConnectionUrl
   */
  public static final Property connectionUrl = newProperty(0, "ldap://example.com", null);

  /**
   * Get the {@code connectionUrl} property.
   * @see #connectionUrl
   */
  public String getConnectionUrl() { return getString(connectionUrl); }

  /**
   * Set the {@code connectionUrl} property.
   * @see #connectionUrl
   */
  public void setConnectionUrl(String v) { setString(connectionUrl, v, null); }

  //endregion Property "connectionUrl"

  //region Property "SSL"

  /**
   * Slot for the {@code SSL} property.
   * @see #getSSL
   * @see #setSSL
   */
  public static final Property SSL = newProperty(0, false, BFacets.make("security", BBoolean.TRUE));

  /**
   * Get the {@code SSL} property.
   * @see #SSL
   */
  public boolean getSSL() { return getBoolean(SSL); }

  /**
   * Set the {@code SSL} property.
   * @see #SSL
   */
  public void setSSL(boolean v) { setBoolean(SSL, v, null); }

  //endregion Property "SSL"

  //region Property "userLoginAttr"

  /**
   * Slot for the {@code userLoginAttr} property.
   * @see #getUserLoginAttr
   * @see #setUserLoginAttr
   */
  public static final Property userLoginAttr = newProperty(0, "", null);

  /**
   * Get the {@code userLoginAttr} property.
   * @see #userLoginAttr
   */
  public String getUserLoginAttr() { return getString(userLoginAttr); }

  /**
   * Set the {@code userLoginAttr} property.
   * @see #userLoginAttr
   */
  public void setUserLoginAttr(String v) { setString(userLoginAttr, v, null); }

  //endregion Property "userLoginAttr"

  //region Property "userBase"

  /**
   * Slot for the {@code userBase} property.
   * @see #getUserBase
   * @see #setUserBase
   */
  public static final Property userBase = newProperty(0, "", null);

  /**
   * Get the {@code userBase} property.
   * @see #userBase
   */
  public String getUserBase() { return getString(userBase); }

  /**
   * Set the {@code userBase} property.
   * @see #userBase
   */
  public void setUserBase(String v) { setString(userBase, v, null); }

  //endregion Property "userBase"

  //region Property "attrEmail"

  /**
   * Slot for the {@code attrEmail} property.
   * @see #getAttrEmail
   * @see #setAttrEmail
   */
  public static final Property attrEmail = newProperty(0, "", null);

  /**
   * Get the {@code attrEmail} property.
   * @see #attrEmail
   */
  public String getAttrEmail() { return getString(attrEmail); }

  /**
   * Set the {@code attrEmail} property.
   * @see #attrEmail
   */
  public void setAttrEmail(String v) { setString(attrEmail, v, null); }

  //endregion Property "attrEmail"

  //region Property "attrFullName"

  /**
   * Slot for the {@code attrFullName} property.
   * @see #getAttrFullName
   * @see #setAttrFullName
   */
  public static final Property attrFullName = newProperty(0, "", null);

  /**
   * Get the {@code attrFullName} property.
   * @see #attrFullName
   */
  public String getAttrFullName() { return getString(attrFullName); }

  /**
   * Set the {@code attrFullName} property.
   * @see #attrFullName
   */
  public void setAttrFullName(String v) { setString(attrFullName, v, null); }

  //endregion Property "attrFullName"

  //region Property "attrLanguage"

  /**
   * Slot for the {@code attrLanguage} property.
   * @see #getAttrLanguage
   * @see #setAttrLanguage
   */
  public static final Property attrLanguage = newProperty(0, "", null);

  /**
   * Get the {@code attrLanguage} property.
   * @see #attrLanguage
   */
  public String getAttrLanguage() { return getString(attrLanguage); }

  /**
   * Set the {@code attrLanguage} property.
   * @see #attrLanguage
   */
  public void setAttrLanguage(String v) { setString(attrLanguage, v, null); }

  //endregion Property "attrLanguage"

  //region Property "attrCellPhoneNumber"

  /**
   * Slot for the {@code attrCellPhoneNumber} property.
   * @see #getAttrCellPhoneNumber
   * @see #setAttrCellPhoneNumber
   */
  public static final Property attrCellPhoneNumber = newProperty(0, "", null);

  /**
   * Get the {@code attrCellPhoneNumber} property.
   * @see #attrCellPhoneNumber
   */
  public String getAttrCellPhoneNumber() { return getString(attrCellPhoneNumber); }

  /**
   * Set the {@code attrCellPhoneNumber} property.
   * @see #attrCellPhoneNumber
   */
  public void setAttrCellPhoneNumber(String v) { setString(attrCellPhoneNumber, v, null); }

  //endregion Property "attrCellPhoneNumber"

  //region Property "attrPrototype"

  /**
   * Slot for the {@code attrPrototype} property.
   * @see #getAttrPrototype
   * @see #setAttrPrototype
   */
  public static final Property attrPrototype = newProperty(0, "", null);

  /**
   * Get the {@code attrPrototype} property.
   * @see #attrPrototype
   */
  public String getAttrPrototype() { return getString(attrPrototype); }

  /**
   * Set the {@code attrPrototype} property.
   * @see #attrPrototype
   */
  public void setAttrPrototype(String v) { setString(attrPrototype, v, null); }

  //endregion Property "attrPrototype"

  //region Property "cacheExpiration"

  /**
   * Slot for the {@code cacheExpiration} property.
   * @see #getCacheExpiration
   * @see #setCacheExpiration
   */
  public static final Property cacheExpiration = newProperty(0, BRelTime.make(604_800_000L), null);

  /**
   * Get the {@code cacheExpiration} property.
   * @see #cacheExpiration
   */
  public BRelTime getCacheExpiration() { return (BRelTime)get(cacheExpiration); }

  /**
   * Set the {@code cacheExpiration} property.
   * @see #cacheExpiration
   */
  public void setCacheExpiration(BRelTime v) { set(cacheExpiration, v, null); }

  //endregion Property "cacheExpiration"

  //region Property "connectionTimeout"

  /**
   * Slot for the {@code connectionTimeout} property.
   * @see #getConnectionTimeout
   * @see #setConnectionTimeout
   */
  public static final Property connectionTimeout = newProperty(0, 15, BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("second")), BFacets.make("min", 0)), BFacets.make("max", 60)));

  /**
   * Get the {@code connectionTimeout} property.
   * @see #connectionTimeout
   */
  public int getConnectionTimeout() { return getInt(connectionTimeout); }

  /**
   * Set the {@code connectionTimeout} property.
   * @see #connectionTimeout
   */
  public void setConnectionTimeout(int v) { setInt(connectionTimeout, v, null); }

  //endregion Property "connectionTimeout"

  //region Property "initialContextFactory"

  /**
   * Slot for the {@code initialContextFactory} property.
   * @see #getInitialContextFactory
   * @see #setInitialContextFactory
   */
  public static final Property initialContextFactory = newProperty(4, "com.sun.jndi.ldap.LdapCtxFactory", null);

  /**
   * Get the {@code initialContextFactory} property.
   * @see #initialContextFactory
   */
  public String getInitialContextFactory() { return getString(initialContextFactory); }

  /**
   * Set the {@code initialContextFactory} property.
   * @see #initialContextFactory
   */
  public void setInitialContextFactory(String v) { setString(initialContextFactory, v, null); }

  //endregion Property "initialContextFactory"

  //region Property "referral"

  /**
   * Slot for the {@code referral} property.
   * @see #getReferral
   * @see #setReferral
   */
  public static final Property referral = newProperty(4, "follow", null);

  /**
   * Get the {@code referral} property.
   * @see #referral
   */
  public String getReferral() { return getString(referral); }

  /**
   * Set the {@code referral} property.
   * @see #referral
   */
  public void setReferral(String v) { setString(referral, v, null); }

  //endregion Property "referral"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BLdapConfig.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Authenticate the given login credentials against the directory server. There are
   * two scenarios that can result in a successful authentication, the first being a
   * successful authentication against the directory server. The following process
   * occurs.
   *
   *  - The credentials are used to derive a directory context.
   *  - A search is performed against the context for a matching subcontext.
   *  - If a subcontext is found, the directory attributes associated with
   *    the subcontext are extracted.
   *  - A user account is obtained for the login name:
   *    - If it is not present in the system, one is created from a prototype
   *    user account specified by the directory attributes.
   *    If a prototype is not specified, a user account is
   *    created from the system default prototype.
   *    - If it is present, the specified account is used.
   *  - The corresponding directory attribute values are copied to
   *    the user account.
   *  - If the user account is allowed to log in, the user is logged in.
   *
   * The alternate scenario involves the user having a cached password on the
   * local user account. The following process occurs.
   *
   *  - The credentials are used to derive a directory context.
   *    If there is a communication failure the following occurs.
   *    - The local user account is accessed.
   *    - If the user account is allowed to log in, it is checked against the password
   *      supplied in the credentials.  If the passwords match, the user is
   *      logged in. If the passwords do not match an exception is thrown.
   *
   * @return a user object
   */
  public BUser authenticate( String username, String password ) throws LoginException {
    // This wraps the pair in BUsernameAndPassword, so the cached-password fallback can apply.
    return authenticate( new BUsernameAndPassword( username, password ) );
  }

  public BUser authenticate( final BIUserCredentials credentials ) throws LoginException {
    checkLicense();
    // The user service is looked up again on every login and kept in a field that later calls
    // read.
    userService = (BUserService)Sys.getService(BUserService.TYPE);

    // This allows apps that use LDAP to get the class loader of BLdapConfig
    // and not that of the calling thread.
    AccessController.doPrivileged( 
      new PrivilegedAction<Object>() 
      {
        public Object run() 
        {
          // The context class loader is set on the calling thread and is not restored afterwards.
          Thread.currentThread().setContextClassLoader( BLdapConfig.this.getClass().getClassLoader() );
          return null;
        }
      }
    );
                                            
    String username = credentials.getUsername();
    logger.fine(lex.getText("ldap.login.attemptingLogin", new Object[] { username, scheme.getName() }));
    
    BUser ret = userService.getUser( username );

    DirContext dir = null;
    try
    {
      dir = initialDirContext( credentials );
    }
    catch ( CommunicationException |  // unable to connect
            ServiceUnavailableException | // timeout encountered
            ConfigurationException ce ) // configuration error
    {
      logException( lex.getText("ldap.error.unableToConnect"), ce, Level.SEVERE );
      return authCachedCredentials( credentials );
    }
    catch ( Exception x )
    {
      String msg = lex.getText("ldap.error.authFailed", new Object[] { username });
      logException( msg, x, Level.SEVERE );
      throw new NiagaraFailedLoginException( username, msg );
    }
    
    try
    {
      // search the server
      String name = getUserLoginAttr() + "=" + escapeFilterValue( username );
      logger.fine(lex.getText("ldap.login.searching", new Object[] { name }));
      SearchResult sr = getSearchResult( dir, name );
      // A missing entry rejects the login outright; the cached password is tried only when the
      // first bind fails with a connection-type error.
      if ( sr == null )
      {
        String msg = lex.getText("ldap.error.userNotFound", new Object[] { username });
        logger.warning(msg);
        throw new NiagaraFailedLoginException( username, msg );
      }
  
      logger.fine(lex.getText("ldap.login.searchResults", new Object[] { sr.getName() }));
  
      Attributes attrs;
      try
      {
        // rebind the context using the retrieved subcontext name
        name = getUserBase();
        if ( name.length() > 0 )
          name = sr.getName() + "," + name;
        else
          name = sr.getName();
  
        rebind( dir, credentials, name );
  
        // retrieve the attributes of the user's subcontext
        attrs = dir.getAttributes( name );
        if ( logger.isLoggable(Level.FINER) )
        {
          logger.finer( lex.getText("ldap.login.userAttributes") );
          logAttributes( attrs );
        }
      }
      catch ( Exception x )
      {
        String msg = lex.getText("ldap.error.ldapsearch", new Object[] { name });
        logException( msg, x, Level.SEVERE );
        // msg is already localized text and is passed to getText again as a key.
        throw new NiagaraFailedLoginException( username, lex.getText(msg, new Object[]{username}) );
      }
  
      // prepare the user object.
      try
      {
        ret = prepareUser( credentials, ret, attrs, dir );
      }
      catch ( Exception x )
      {
        String msg = lex.getText("ldap.error.attributes", new Object[] { username });
        logException( msg, x, Level.SEVERE );
        throw new NiagaraFailedLoginException( username, msg );
      }
    }
    finally
    {
      // dir is non-null here because every path that fails to create it has already returned or
      // thrown; close errors are ignored so they cannot hide the result of the login.
      try {dir.close();} catch(Exception e) {}
    }

    // This lockout check runs after the user may have been created and updated, so a refused login
    // still leaves the account and its cached password in place.
    if ( !userService.canLogin( ret ) )
    {
      String msg = lex.getText("ldap.error.lockout", new Object[] { username });
      logger.severe(msg);
      throw new NiagaraFailedLoginException( username, msg );
    }

    logger.fine(lex.getText("ldap.login.success", new Object[] { username }));
    return ret;
  }

  /**
   * Escape the characters that are special in an LDAP search filter value (RFC 4515).
   */
  private static String escapeFilterValue( String value )
  {
    if ( value == null )
      return null;
    StringBuilder sb = new StringBuilder();
    for ( char c : value.toCharArray() )
    {
      // Only backslash, '*', '(', ')' and NUL are rewritten, each as a backslash and two hex
      // digits: "a*b" becomes "a\2ab". Without this a login name such as "*" would match any entry
      // under the user base.
      if ( c == '\\' || c == '*' || c == '(' || c == ')' || c == '\0' )
        sb.append( String.format( "\\%02x", (int)c ) );
      else
        sb.append( c );
    }
    return sb.toString();
  }

  /**
   * May be overridden by derived classes. This method creates a DirContext
   * using the username and password retrieved from the credentials.  If the
   * configuration is valid, but the DirContext could not be created, a
   * NamingException should be thrown.  A more exact exception, such as
   * LoginException, may be thrown.
   */
  protected DirContext initialDirContext( BIUserCredentials credentials )
    throws Exception
  {
    String username = credentials.getUsername();
    String password = null;
    if(credentials instanceof BUsernameAndPassword)
    {
      // Only BUsernameAndPassword carries a password; other credentials leave it null, which a
      // simple bind then rejects unless a subclass supplies one.
      password = AccessController.doPrivileged((PrivilegedAction<String>)((BUsernameAndPassword)credentials).getPassword()::getValue);
    }
    {
      String url = getConnectionUrl();
      if ( url.isEmpty() )
        throw new Exception( "connection url is empty." );

      Hashtable<String,String> h = new Hashtable<>();

      h.put( "java.naming.factory.initial", getInitialContextFactory() );
      // The provider URL may list several space-separated URLs, one per resolved address, which
      // JNDI tries in turn.
      h.put( "java.naming.provider.url", getAllConnectionUrls() );

      // Subclasses may substitute the bind user and password.
      username = getConnectionUser( username );
      password = getConnectionPwd( password );

      if ( username != null )
      {
        // With simple binds an empty password is rejected before binding, since a simple bind with
        // a name and no password is accepted by many servers as an unauthenticated bind and would
        // otherwise let the login through.
        if ( "simple".equalsIgnoreCase( getAuthMech() ) && ( password == null || password.isEmpty() ) )
        {
          String loginName = credentials.getUsername();
          throw new NiagaraFailedLoginException( loginName, lex.getText("ldap.error.authFailed", new Object[] { loginName }) );
        }
        logger.fine(lex.getText("ldap.login.initialBind", new Object[] { username }));
        logger.fine(lex.getText("ldap.login.authMech", new Object[] { getAuthMech() }));
        h.put( "java.naming.security.authentication", getAuthMech() );
        h.put( "java.naming.security.principal", username );
        h.put( "java.naming.security.credentials", password );
      }
      else
        logger.fine(lex.getText("ldap.login.anonymous"));

      // connectionTimeout is in seconds, 0 to 60, but the JNDI property takes milliseconds as a
      // string: 15 becomes "15000".
      String timeout = String.valueOf( getConnectionTimeout() * 1000 );
      h.put( "com.sun.jndi.ldap.connect.timeout", timeout );

  	// Pooling is left at the provider default unless turned off; only "false" is ever written.
  	if ( !getEnableConnectionPooling() )
  	    h.put( "com.sun.jndi.ldap.connect.pool", "false" );

      if ( getSSL() )
      {
        h.put( "java.naming.security.protocol", "ssl" );
        h.put( "java.naming.ldap.factory.socket", "javax.baja.security.crypto.se.BajaSSLSocketFactory" );
      }

      String s = getReferral();
      // An empty referral leaves the JNDI default in place instead of passing an empty value.
      if ( s.length() > 0 )
        h.put( "java.naming.referral", s );

      return new InitialDirContext( h );
    }
  }

  /**
   * To be optionally implemented by derived classes. Called with the full
   * name of the user's subcontext before its attributes are retrieved.
   */
  protected void rebind( DirContext dir,
                         BICredentials credentials,
                         String userBase )
    throws Exception
  {
  }


  /**
   * If the call to initialDirContext() above fails with
   * a communication type exception, check that the local user
   * can log in, and then compare the password that was
   * passed in with the one in the cache.
   */
  protected BUser authCachedCredentials( BIUserCredentials credentials )
    throws LoginException
  {
    logger.info(lex.getText("ldap.login.authCached"));

    String username = credentials.getUsername();
    if(credentials instanceof BUsernameAndPassword)
    {
      String password = AccessController.doPrivileged((PrivilegedAction<String>)((BUsernameAndPassword)credentials).getPassword()::getValue);
      BUser user = userService.getUser(username);
      if(null != user && userService.canLogin(user))
      {
        // The cast assumes the local user's authenticator is a BPasswordCache; any other
        // authenticator raises a ClassCastException instead of a login failure.
        if(((BPasswordCache)user.getAuthenticator()).validate(password)) return user;
        else logger.warning(lex.getText("ldap.warning.invalidCachedCreds"));
      }
      else logger.warning(lex.getText("ldap.warning.noCachedUser"));
    }
    // Credentials other than username and password never match a cached account and always end
    // here.
    throw new NiagaraFailedLoginException( username, lex.getText("ldap.error.authFailed", new Object[]{username}) );
  }

  /**
   * Search the server for the context that corresponds to the given name
   */
  protected SearchResult getSearchResult( DirContext dir, String name )
    throws LoginException
  {
    SearchResult sr = null;
    try
    {
      SearchControls sc = new SearchControls();
      sc.setSearchScope( SearchControls.SUBTREE_SCOPE );
      // Only the first match is used; with several entries sharing the login attribute value,
      // which one is returned depends on the server.
      sc.setCountLimit( 1 );
      NamingEnumeration<SearchResult> ne = dir.search( getUserBase(), name, sc );
      try
      {
        if ( ne.hasMore() )
          sr = ne.next();
      }
      finally
      {
        ne.close();
      }
    }
    catch ( Exception x )
    {
      String msg = lex.getText("ldap.error.ldapsearch", new Object[] { name });
      logException( msg, x, Level.SEVERE );
      throw new LoginException( msg );
    }
    return sr;
  }

  /**
   * Prepare and return the user object related to this login.  If the specified
   * user object is null, a new one should be created.
   */
  protected BUser prepareUser( BIUserCredentials credentials, BUser user, Attributes attributeSet, DirContext dir )
    throws NamingException
  {
    String name = credentials.getUsername();
    String password = "";
    if(credentials instanceof BUsernameAndPassword)
    {
      password = AccessController.doPrivileged((PrivilegedAction<String>)((BUsernameAndPassword)credentials).getPassword()::getValue);
    }
    
    BUserPrototypes prototypes = userService.getUserPrototypes( );
    // The alternate default prototype is used only when it names a BUser or BUserPrototype;
    // otherwise the service's default prototype is taken.
    BValue temp = prototypes.get( prototypes.getAlternateDefaultPrototype( ) );
    BValue defaultPrototype =  ( temp instanceof BUser || temp instanceof BUserPrototype ) ?
      temp :
      userService.getUserPrototypes().getDefaultPrototype();
    
    BComponent prototype = getPrototypeUserAccount( attributeSet, dir, (BComponent) defaultPrototype, name );

    // If the user doesn't exist, create one.
    if ( user == null )
      user = addUser(name, prototype);

    // If they successfully authenticated, add their password to the BPasswordCache
    // so that they can later login if the ldap server is unavailable.
    if ( password != null && scheme.getDefaultAuthenticator() instanceof BPasswordCache )
    {
      // The password is stored through the PBKDF2-HMAC-SHA256 encoder rather than as given.
      user.setAuthenticator( new BPasswordCache( BPassword.make( password, BPbkdf2HmacSha256PasswordEncoder.ENCODING_TYPE ) ) );
    }
    else user.setAuthenticator( scheme.getDefaultAuthenticator() );
    
    // Update the user

    updateUserFromPrototype( user, prototype, attributeSet );

    return user;
  }

  protected String getEmailFromLDAPAttribute(Attributes attributeSet, String name)
      throws NamingException
  {
    // An unset attribute name returns null without logging, while a configured one missing from
    // the entry logs a warning. Only the first value of a multi-valued attribute is used.
    if ( !getAttrEmail().isEmpty() )
    {
      Attribute attr = attributeSet.get( getAttrEmail() );
      if ( attr != null )
      {
        return attr.get().toString();
      }
      else
      {
        logger.warning(lex.getText("ldap.error.userEmailAtt", new Object[] { name, getAttrEmail() }) );
      }
    }
    return null;
  }

  protected String getFullNameFromLDAPAttribute(Attributes attributeSet, String name)
      throws NamingException
  {
    if ( !getAttrFullName().isEmpty() )
    {
      Attribute attr = attributeSet.get( getAttrFullName() );
      if ( attr != null )
      {
        return attr.get().toString();
      }
      else
      {
        logger.warning(lex.getText("ldap.error.userNameAtt", new Object[] { name, getAttrFullName() }) );
      }
    }
    return null;
  }

  protected String getLanguageFromLDAPAttribute(Attributes attributeSet, String name)
      throws NamingException
  {
    if ( !getAttrLanguage().isEmpty() )
    {
      Attribute attr = attributeSet.get( getAttrLanguage() );
      if ( attr != null )
      {
        return attr.get().toString();
      }
      else
      {
        logger.warning(lex.getText("ldap.error.userLangAtt", new Object[] { name, getAttrLanguage() }) );
      }
    }
    return null;
  }

  protected String getCellPhoneNumberFromLDAPAttribute(Attributes attributeSet, String name)
      throws NamingException
  {
    if ( !getAttrCellPhoneNumber().isEmpty() )
    {
      Attribute attr = attributeSet.get( getAttrCellPhoneNumber() );
      if ( attr != null )
      {
        return attr.get().toString();
      }
      else
      {
        logger.warning(lex.getText("ldap.error.userCellAtt", new Object[] { name, getAttrCellPhoneNumber() }) );
      }
    }
    return null;
  }

  /**
   * Get the prototype user account for this login.  If the prototype user
   * cannot be determined, the specified default prototype user account
   * should be returned.
   */
  protected BComponent getPrototypeUserAccount( Attributes attributeSet, DirContext dir,
      BComponent prototype, String username ) throws NamingException
  {
    // Every early return keeps the supplied default prototype, whether the attribute is not
    // configured, no prototypes exist, or the user has no prototype value.
    if ( getAttrPrototype().isEmpty() )
    {
      logger.warning(lex.getText("ldap.error.prototypeAttrNotConfigured", new Object[] { scheme.getName() }) );
      return prototype;
    }

    BComponent[] protoUsers = getProtoUsers();
    if ( protoUsers == null || protoUsers.length == 0 )
      return prototype;

    Attribute attribute = attributeSet.get( getAttrPrototype() );
    if ( attribute == null || attribute.size() == 0 )
    {
      logger.warning(lex.getText("ldap.error.missingPrototypeAtt", new Object[] { username, getAttrPrototype() }) );
      return prototype;
    }
    // Merging applies only when the scheme carries an enabled merge policy; otherwise a single
    // prototype is chosen.
    if(scheme instanceof IHasPrototypeMergePolicy)
    {
      BUserPrototypeMergePolicy prototypeMergePolicy = ((IHasPrototypeMergePolicy)scheme).getPrototypeMergePolicy();
      if(prototypeMergePolicy.getEnabled())
        return getMergedUserPrototypeAccount(prototypeMergePolicy, protoUsers, attribute, dir, prototype, username);
    }
    return getSingleUserPrototypeAccount( protoUsers, attribute, dir, prototype, username );
  }

  private BComponent getMergedUserPrototypeAccount( BUserPrototypeMergePolicy prototypeMergePolicy,
                                                    BComponent[] protoUsers,
                                                    Attribute prototypeAttribute,
                                                    DirContext dir,
                                                    BComponent prototype,
                                                    String username ) throws NamingException
  {
    int size = prototypeAttribute.size( );
    NameParser np = dir.getNameParser( "" );
    BComponent mainPrototype = prototype;
    Set<BComponent> prototypes = new HashSet<>( );
    // The prototype with the lowest index in the service's list wins as main prototype, whatever
    // order the directory returns the values in.
    int lowestIndex = Integer.MAX_VALUE;
    for(int i = 0; i < size; i++)
    {
      String prototypeName = prototypeAttribute.get( i ).toString( ).trim( );
      // A value containing '=' is treated as a distinguished name and reduced to the value of one
      // RDN. If parsing fails, the raw text is matched as is.
      if(prototypeName.indexOf( '=' ) >= 0)
      {
        try
        {
          prototypeName = prototypeName( np.parse( prototypeName ) );
        }
        catch ( Exception e )
        {
        }
      }
      if(prototypeName.length( ) > 0)
      {
        int index = indexOf( prototypeName, protoUsers );
        if(index >= 0)
        {
          prototypes.add( protoUsers[index] );
          if(index < lowestIndex)
          {
            mainPrototype = protoUsers[index];
            lowestIndex = index;
          }
        }
      }
    }
    // The main prototype is removed from the set so it is not merged with itself. If nothing
    // matched, the default is main and is returned unmerged.
    prototypes.remove( mainPrototype );
    if(lowestIndex == Integer.MAX_VALUE)
      logger.warning( lex.getText( "ldap.warning.prototypeNotFound", new Object[]{username} ) );
    if(prototypes.isEmpty( ))
      return mainPrototype;
    List<BComponent> prototypesList = new ArrayList<>( prototypes );
    // The main prototype is placed first so the merged name reflects the priority order.
    prototypesList.add( 0, mainPrototype );

    // The merged prototype is given a throwaway parent so it has a name without being attached to
    // the live prototype tree.
    BComponent dummyParent = new BComponent(); //this needs to be used as a null parent to avoid linking the
//                                               BUserPrototype to an actual parent.
    BUserPrototype mergedPrototype = prototypeMergePolicy.mergePrototypes( mainPrototype,
                                                                           prototypes.toArray(
                                                                              EMPTY_COMPONENT_ARRAY ) );
    dummyParent.add( BUserPrototypeMergePolicy.getMergedPrototypeName( prototypesList ), mergedPrototype );
    return mergedPrototype;
  }

  private BComponent getSingleUserPrototypeAccount( BComponent[] protoUsers,
                                                    Attribute prototypeAttribute,
                                                    DirContext dir,
                                                    BComponent prototype,
                                                    String name ) throws NamingException
  {
    int size = prototypeAttribute.size( );

    NameParser np = dir.getNameParser( "" );

    int lowestIndex = Integer.MAX_VALUE;
    for(int i = 0; i < size; i++)
    {
      String prototypeName = prototypeAttribute.get( i ).toString( ).trim( );
      if(prototypeName.indexOf( '=' ) >= 0)
      {
        try
        {
          prototypeName = prototypeName( np.parse( prototypeName ) );
        }
        catch ( Exception e )
        {
        }
      }
      if(prototypeName.length( ) > 0)
      {
        int index = indexOf( prototypeName, protoUsers );
        if(index >= 0)
        {
          if(index < lowestIndex)
            lowestIndex = index;
        }
      }
    }
    if(lowestIndex < Integer.MAX_VALUE)
      prototype = protoUsers[lowestIndex];
    else
      logger.warning( lex.getText( "ldap.warning.prototypeNotFound", new Object[]{name} ) );
    return prototype;
  }

  protected BComponent[] getProtoUsers()
  {
    BUserPrototypes f = userService.getUserPrototypes( );

    return f.getPrototypes( );
  }

  protected String prototypeName( Name n )
  {
    // getSuffix(size-1) keeps the last component in JNDI order. For a parsed LDAP name that is the
    // leftmost RDN, so "cn=admins,ou=groups" gives "admins".
    n = n.getSuffix( n.size( ) - 1 );
    String s = n.toString( );
    // With no '=' the index is -1 and the whole string is returned.
    return s.substring( s.indexOf( '=' ) + 1 );
  }

  protected int indexOf( String name, BComponent[] prototypes )
  {
    // escape the name for use as a baja slot
    name = SlotPath.escape( name );

    int i = prototypes.length;
    // The scan runs from the end but returns the same index as a forward scan when names are
    // unique.
    while ( --i >= 0 )
    {
      if ( prototypes[i].getName().equals( name ) )
        return i;
    }
    return -1;
  }

  /**
   * Add a new user and return the user object added.
   */
  protected BUser addUser( String username, BComponent prototype )
  {
    String prototypeName = prototype.getName();
    logger.fine( lex.getText("ldap.login.userAdd", new Object[] { username, prototypeName } ) );
    BUser user;
    if(prototype instanceof BUser)
      user = (BUser)prototype.newCopy( true );
    else
      user = new BUser( );
    // The login name is slot-escaped before adding; a name that is already taken makes the add
    // fail instead of reusing that slot.
    userService.add( EscUtil.slot.escape( username ), user );
    return user;
  }

  /**
   * Update the user based on the specified prototype.
   */
  protected void updateUserFromPrototype(BUser user, BComponent prot, Attributes attrs)
      throws NamingException
  {

    if(prot instanceof BUser)
      updateUserFromLegacyPrototype(user, (BUser)prot, attrs );
    else if(prot instanceof BUserPrototype)
    {

      BUserPrototype prototype = (BUserPrototype) prot;
      String userName = user.getName();
      Map<String, BValue> values = new HashMap<>();

      String email = getEmailFromLDAPAttribute(attrs,userName);
      String name = getFullNameFromLDAPAttribute(attrs,userName);
      String language = getLanguageFromLDAPAttribute(attrs,userName);
      String cell = getCellPhoneNumberFromLDAPAttribute(attrs,userName);

      if(email != null)
        values.put("email",BString.make(email));
      if(name != null)
        values.put("fullName",BString.make(name));
      if(language != null)
        values.put("language",BString.make(language));
      if(cell != null)
        values.put("cellPhoneNumber",BString.make(cell));

      BAbsTime expirationTime = (BAbsTime)prototype.getExpiration().getValue();
      // modify the user's expiration time on login
      BRelTime rt = getCacheExpiration();
      // A positive cacheExpiration moves expiry to now plus that time, but never later than the
      // prototype's own expiry: with the default 604 800 000 ms (7 days) and a prototype expiring
      // in 3 days, the user keeps the 3 days. Zero keeps the prototype value.
      if ( rt.getMillis() > 0 )
      {
        BAbsTime tmp = Clock.time().add( rt );
        if( expirationTime.isNull() || tmp.isBefore( expirationTime ) )
          expirationTime = tmp;
      }
      values.put("expiration",expirationTime);
      values.put("prototypeName",BString.make(prototype.getName()));
      values.put("authenticationSchemeName",BString.make(scheme.getName()));
      //The prototypeName has changed, must forceMergePolicy
      if(!prototype.getName().equals(user.getPrototypeName()))
        prototype.updateUserFromPrototype(user,values,true);
      else
        prototype.updateUserFromPrototype(user,values);
      // Flag bit 1 is ORed into the existing flags of these slots, leaving their other bits as
      // they were.
      user.setFlags(BUser.authenticationSchemeName,user.getFlags(BUser.authenticationSchemeName)
                                                   | 1);
      user.setFlags(BUser.prototypeName,user.getFlags(BUser.prototypeName)
                                        | 1);
    }
    else
    {
      // Any other prototype type is rejected here, after the user may already have been added.
      throw new IllegalArgumentException("BUser or BUserPrototype required for prototype." );
    }

  }

  // Expiration follows the same capping rule as for BUserPrototype, and only attributes present in
  // the directory overwrite the user's fields.
  protected void updateUserFromLegacyPrototype(BUser user, BUser prototype, Attributes attrs)
      throws NamingException
  {
        user.setEnabled( prototype.getEnabled() );
        user.setRoles( prototype.getRoles() );
        user.setPrototypeName( prototype.getName() );
        String userName = user.getName();

        String email = getEmailFromLDAPAttribute(attrs,userName);
        String name = getFullNameFromLDAPAttribute(attrs,userName);
        String language = getLanguageFromLDAPAttribute(attrs,userName);
        String cell = getCellPhoneNumberFromLDAPAttribute(attrs,userName);

        if(email != null)
          user.setEmail(email);
        if(name != null)
          user.setFullName(name);
        if(language != null)
          user.setLanguage(language);
        if(cell != null)
          user.setCellPhoneNumber(cell);

        BAbsTime expirationTime = prototype.getExpiration( );
        // modify the user's expiration time on login
        BRelTime rt = getCacheExpiration( );
        if ( rt.getMillis( ) > 0 )
        {
          BAbsTime tmp = Clock.time( ).add( rt );
            if(expirationTime.isNull( ) || tmp.isBefore( expirationTime ))
            expirationTime = tmp;
        }
        user.setExpiration( expirationTime );

        user.setPrototypeName( prototype.getName( ) );
        user.setAuthenticationSchemeName( scheme.getName( ) );
  }

  /**
   * To be optionally overridden by derived classes. Returns the value used
   * for the security authentication mechanism of the initial bind.
   */
  protected String getAuthMech()
  {
    return "simple";
  }

  /**
   * To be overridden by BLdapConfig subclasses.  May substitute the
   * user used for the initial bind.
   */
  protected String getConnectionUser( String user )
  {
    return user;
  }

  /**
   * To be overridden by BLdapConfig subclasses.  May substitute the
   * password used for the initial bind.
   */
  protected String getConnectionPwd( String password )
  {
    return password;
  }

   /**
   * Sets the scheme that uses this config.  As this class may be
   * used by subclasses, the scheme will vary depending on the subclass.
   */
  public void setScheme(BAuthenticationScheme scheme)
  {
    this.scheme = scheme;
  }

  /**
   * To be thrown by a derived class if the server cannot login due to a
   * licensing violation.
   */
  public void checkLicense()
    throws LicenseException
  {
  }

  /**
   * Resolves the host of the connection URL to all of its addresses and
   * returns one URL per address, using the canonical host name, separated
   * by spaces. The URLs are tried in order, so that a connection can be made
   * to the next server when one is not available. If resolution fails, the
   * configured connection URL is returned.
   */
  public String getAllConnectionUrls() {
    String origConnectionUrl = getConnectionUrl();
    try
    {
      URI connectionUri = new URI( origConnectionUrl );
      String host = connectionUri.getHost();
      // A host that resolves to three addresses yields three URLs joined by single spaces. Any
      // parse or lookup failure falls back to the configured URL unchanged.
      InetAddress[] addrs = InetAddress.getAllByName( host );

      StringBuilder builder = new StringBuilder();
      for( InetAddress addr: addrs )
      {
        if ( builder.length() > 0 )
          builder.append(" ");

        // Every occurrence of the host text in the URL is replaced, not only the host part, so a
        // host string that also appears in the path or query changes there too.
        String url = origConnectionUrl.replace( host, addr.getCanonicalHostName() );
        builder.append( url );
      }
      String url = builder.toString();
      logger.fine(lex.getText("ldap.login.connectionUrlResolve",
                              new Object[] { origConnectionUrl,
                                             url }));
      return url;
    }
    catch(Exception ex)
    {
      logException( lex.getText("ldap.login.connectionUrlResolveFailed",
                                new Object[]{ origConnectionUrl } ),
                    ex, Level.FINE );
      return origConnectionUrl;
    }
  }


  /**
   * For debugging purposes, log the attributes in the given set
   */
  protected static void logAttributes( Attributes attrs )
  {
    try
    {
      // Output goes to standard out, not the logger; errors while listing are swallowed so logging
      // can never fail a login.
      System.out.println("\n*************************************");
      NamingEnumeration<? extends Attribute> e = attrs.getAll();
      try
      {
        while ( e.hasMore() )
        {
          Attribute a = e.next();
          String id = a.getID();
          for ( int i = 0, len = a.size(); i < len; i++ )
            System.out.println( id + ": " + a.get(i) );
        }
      }
      finally
      {
        e.close();
      }
      System.out.println("*************************************\n");
    }
    catch( Exception ignore ) {}
  }

  /**
   * Log the exception. Stack trace will only be shown if the logging level is
   * FINER or higher.
   *
   * Defined as static so that derived classes may also log exceptions using
   * this method.
   */
  public static void logException( String message, Exception e, Level level )
  {
    logger.log( level, message + ": " + e );
    // At FINER the stack trace goes to standard error, apart from the log record.
    if( logger.isLoggable( Level.FINER ) )
      e.printStackTrace();
  }

  protected static final Lexicon lex = Lexicon.make("ldap");
  protected BUserService userService = null;
  // This stays null until setScheme is called, and authenticate reads it for the log message at
  // its start.
  private  BAuthenticationScheme scheme = null;
  protected static Logger logger = Logger.getLogger("ldap");

  private static final BComponent[] EMPTY_COMPONENT_ARRAY = new BComponent[0];
  private static final String DEFAULT_LDAP_URI_VALUE = "ldap://example.com";
  private static final String DEFAULT_LDAP_CONTEXT_VALUE = "com.sun.jndi.ldap.LdapCtxFactory"; 
}
