package com.tridium.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tridium.authn.BHTTPBasicAuthenticationScheme;
import com.tridium.authn.NiagaraLoginConfiguration;
import com.tridium.authn.WebStation;
import com.tridium.ldap.v3.BKerberosAuthenticationScheme;
import com.tridium.ldap.v3.BKerberosConfig;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.PrivilegedExceptionAction;
import java.util.Base64;
import java.util.HashMap;
import java.util.Hashtable;

import javax.baja.security.BPassword;
import javax.baja.security.BPasswordCache;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserPrototype;
import javax.baja.util.BFormat;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.security.auth.Subject;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Web logins of the LDAP scheme against slapd on this machine, with users created from the
 * directory's attributes, and of the Kerberos scheme with a KDC on loopback.
 */
public class BLdapAuthenticationSchemeTest
{
  @BeforeClass
  public static void startDirectoryAndStation()
    throws Exception
  {
    // Temporary folder for slapd's configuration, database, pid file and log. It is removed in
    // stop().
    dir = Files.createTempDirectory("slapd").toFile();
    new File(dir, "db").mkdir();
    // A free loopback port, closed before slapd binds it.
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { ldapPort = s.getLocalPort(); }
    // These schemas provide inetOrgPerson and its attributes. The rootdn and rootpw are the admin
    // used by addEntries and by the connection-user logins.
    Files.write(new File(dir, "slapd.conf").toPath(), ("include /etc/ldap/schema/core.schema\n"
      + "include /etc/ldap/schema/cosine.schema\ninclude /etc/ldap/schema/inetorgperson.schema\n"
      + "pidfile " + dir + "/slapd.pid\nmodulepath /usr/lib/ldap\nmoduleload back_mdb\ndatabase mdb\n"
      + "maxsize 10485760\nsuffix \"" + BASE + "\"\nrootdn \"cn=admin," + BASE + "\"\nrootpw secret\n"
      + "directory " + dir + "/db\n").getBytes(StandardCharsets.UTF_8));
    // Uses /usr/sbin/slapd when present, else whatever slapd is on the PATH. -d keeps slapd in the
    // foreground so destroy() stops it.
    slapd = new ProcessBuilder(new File("/usr/sbin/slapd").exists() ? "/usr/sbin/slapd" : "slapd", "-f", dir + "/slapd.conf",
      "-h", "ldap://127.0.0.1:" + ldapPort + "/", "-d", "0").redirectErrorStream(true).redirectOutput(new File(dir, "slapd.log")).start();
    // Polls for up to 60 seconds until slapd accepts connections, failing early if the process has
    // exited; slapd.log holds its output.
    for (long end = System.currentTimeMillis() + 60000; ; )
      try (Socket s = new Socket(InetAddress.getLoopbackAddress(), ldapPort)) { break; }
      catch (Exception e) { if (System.currentTimeMillis() > end || !slapd.isAlive()) throw new IllegalStateException("slapd did not start", e); Thread.sleep(100); }
    addEntries();

    // The LDAP scheme needs the ldapv3 licence. ldapv3LicenceRequired revokes it and grants it
    // again.
    Sys.getLicenseManager().grantForTest("tridium", "ldapv3", null);
    web = new WebStation();
    // Every directory person has employeeType "operators", which selects this prototype and so the
    // operator role.
    BUserPrototype operators = new BUserPrototype();
    operators.setRoles("operator");
    web.users.getUserPrototypes().add("operators", operators);
    // the LDAP scheme after the HTTP Basic scheme, as a station has it
    web.authn.add("HTTPBasicScheme", new BHTTPBasicAuthenticationScheme());
    scheme = new BLdapAuthenticationScheme();
    web.authn.add("LdapScheme", scheme);
    BLdapConfig c = scheme.getConfig();
    c.setConnectionUrl("ldap://127.0.0.1:" + ldapPort);
    c.setUserLoginAttr("uid");
    c.setUserBase("ou=people," + BASE);
    c.setAttrEmail("mail");
    c.setAttrFullName("cn");
    c.setAttrLanguage("preferredLanguage");
    c.setAttrCellPhoneNumber("mobile");
    c.setAttrPrototype("employeeType");
    web.start();
  }

  @AfterClass
  public static void stop()
    throws Exception
  {
    web.stop();
    Sys.getLicenseManager().revokeAllForTest();
    slapd.destroy();
    slapd.waitFor();
    // The db folder is emptied first because File.delete fails on a non-empty directory.
    for (File f : new File(dir, "db").listFiles()) f.delete();
    for (File f : new File[] { new File(dir, "db"), new File(dir, "slapd.conf"), new File(dir, "slapd.log"), dir }) f.delete();
  }

  @Before
  public void clearCookies()
  {
    // Cookies and headers are shared across tests, so they are cleared before each one.
    web.cookies.clear();
    web.headers.clear();
  }

  @Test
  public void ldapLoginCreatesUser()
    throws Exception
  {
    bindAsUser();
    assertTrue(login("alice", "alice-pw").location.endsWith("/ord"));
    BUser alice = web.users.getUser("alice");
    assertEquals("alice@example.org", alice.getEmail());
    assertEquals("Alice Able", alice.getFullName());
    assertEquals("fr", alice.getLanguage());
    assertEquals("+1 555 0100", alice.getCellPhoneNumber());
    assertEquals("operators", alice.getPrototypeName());
    assertEquals("operator", alice.getRoles());
    assertEquals("LdapScheme", alice.getAuthenticationSchemeName());
    // After a successful login the user's authenticator is a password cache that accepts the
    // directory password.
    assertTrue(((BPasswordCache)alice.getAuthenticator()).validate("alice-pw"));
  }

  @Test
  public void ldapV3ConnectionUserLogin()
    throws Exception
  {
    bindAsConnectionUser();
    assertTrue(login("bob", "bob-pw").location.endsWith("/ord"));
    assertEquals("Bob Baker", web.users.getUser("bob").getFullName());
  }

  @Test
  public void wrongPasswordRefused()
    throws Exception
  {
    bindAsUser();
    // Refused both when binding as the user and through the connection user, and no user is
    // created.
    assertTrue(login("carl", "bob-pw").location.endsWith("/login?auth=fail"));
    bindAsConnectionUser();
    assertTrue(login("carl", "bob-pw").location.endsWith("/login?auth=fail"));
    assertNull(web.users.getUser("carl"));
  }

  /** Kerberos single sign-on at /login-kerb with a KDC on loopback: the Negotiate challenge, dana's ticket, a forged one. */
  @Test
  public void kerberosLoginTakesTheNegotiateToken()
    throws Exception
  {
    File kdcDir = Files.createTempDirectory("kdc").toFile();
    SimpleKdcServer kdc = new SimpleKdcServer();
    kdc.setWorkDir(kdcDir);
    kdc.setKdcRealm("EXAMPLE.ORG");
    kdc.setKdcHost("127.0.0.1");
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { kdc.setKdcPort(s.getLocalPort()); }
    // TCP only, so the KDC needs just the one free port.
    kdc.setAllowUdp(false);
    kdc.init();
    kdc.createPrincipal("dana@EXAMPLE.ORG", "dana-krb");
    // The service principal must match the "HTTP@localhost" name that spnegoToken asks for.
    kdc.createPrincipal("HTTP/localhost@EXAMPLE.ORG", "service-krb");
    File keyTab = new File(kdcDir, "http.keytab");
    kdc.exportPrincipal("HTTP/localhost@EXAMPLE.ORG", keyTab);
    kdc.start();
    // The JVM's Kerberos configuration points at the krb5.conf in the KDC's work folder.
    System.setProperty("java.security.krb5.conf", new File(kdcDir, "krb5.conf").getPath());
    BKerberosAuthenticationScheme kerberos = new BKerberosAuthenticationScheme();
    BKerberosConfig c = kerberos.getConfig();
    c.setConnectionUrl("ldap://127.0.0.1:" + ldapPort);
    c.setUserLoginAttr("uid");
    c.setUserBase("ou=people," + BASE);
    c.setAttrFullName("cn");
    // Kerberos logins look up the user's attributes by binding as the directory admin.
    c.setConnectionUser("cn=admin," + BASE);
    c.setConnectionPassword(BPassword.make("secret"));
    c.setServicePrincipal("HTTP/localhost@EXAMPLE.ORG");
    c.setKeyTab(keyTab.getPath());
    web.authn.add("KerberosScheme", kerberos);
    try
    {
      WebStation.Response challenge = web.send("GET", "/login-kerb", null, null);
      assertEquals(401, challenge.code);
      assertEquals("Negotiate", challenge.challenge);
      byte[] token = spnegoToken("dana", "dana-krb");
      byte[] forged = token.clone();
      // Flips one byte 20 bytes from the end. The altered token must be refused, and no user is
      // created for dana.
      forged[forged.length - 20] ^= 0x5a;
      web.headers.put("Authorization", "Negotiate " + Base64.getEncoder().encodeToString(forged));
      assertTrue(web.send("GET", "/login-kerb", null, null).location.endsWith("/prelogin?auth=fail"));
      assertNull(web.users.getUser("dana"));
      web.headers.put("Authorization", "Negotiate " + Base64.getEncoder().encodeToString(token));
      assertTrue(web.send("GET", "/login-kerb", null, null).location.endsWith("/ord"));
      assertEquals("Dana Dale", web.users.getUser("dana").getFullName());
    }
    finally
    {
      // The scheme is removed and the KDC stopped even if an assertion fails.
      web.authn.remove("KerberosScheme");
      kdc.stop();
    }
  }

  /** The SPNEGO token of the user's ticket for the station's HTTP service. */
  private static byte[] spnegoToken(String user, String password)
    throws Exception
  {
    // Obtains dana's ticket through Krb5LoginModule.
    Subject subject = new Subject();
    new LoginContext("client", subject, callbacks -> {
      // The name goes to the NameCallback; every other callback is cast to PasswordCallback.
      for (javax.security.auth.callback.Callback c : callbacks)
        if (c instanceof NameCallback) ((NameCallback)c).setName(user);
        else ((PasswordCallback)c).setPassword(password.toCharArray());
    }, new NiagaraLoginConfiguration("com.sun.security.auth.module.Krb5LoginModule",
      AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, new HashMap<String, Object>())).login();
    return Subject.doAs(subject, (PrivilegedExceptionAction<byte[]>)() -> {
      GSSManager manager = GSSManager.getInstance();
      // 1.3.6.1.5.5.2 is the SPNEGO mechanism. An empty input token yields the first token of the
      // context.
      return manager.createContext(manager.createName("HTTP@localhost", GSSName.NT_HOSTBASED_SERVICE),
        new Oid("1.3.6.1.5.5.2"), null, GSSContext.DEFAULT_LIFETIME).initSecContext(new byte[0], 0, 0);
    });
  }

////////////////////////////////////////////////////////////////
// Rules
////////////////////////////////////////////////////////////////

  /** A name is searched for as a value: "c*" with carl's password finds no one. */
  @Test
  public void searchFilterValueEscaped()
    throws Exception
  {
    bindAsConnectionUser();
    // The '*' must be matched as a literal character rather than as a wildcard, so carl's password
    // does not log in.
    assertTrue(login("c*", "carl-pw").location.endsWith("/login?auth=fail"));
    assertNull(web.users.getUser("c$2a"));
  }

  @Test
  public void ldapv3LicenceRequired()
    throws Exception
  {
    bindAsUser();
    // The copy is made while the licence is still granted; the login below runs after it is
    // revoked.
    BLdapAuthenticationScheme unlicensed = (BLdapAuthenticationScheme)scheme.newCopy(true);
    Sys.getLicenseManager().revokeAllForTest();
    try
    {
      new LoginContext("ldap", new Subject(), callbacks -> {
        ((NameCallback)callbacks[0]).setName("carl");
        ((PasswordCallback)callbacks[1]).setPassword("carl-pw".toCharArray());
      }, unlicensed.getLoginConfiguration()).login();
      fail();
    }
    catch (LoginException expected)
    {
      assertNull(web.users.getUser("carl"));
    }
    finally
    {
      // Granted again even on failure, so later tests can log in.
      Sys.getLicenseManager().grantForTest("tridium", "ldapv3", null);
    }
  }

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  private static void bindAsUser()
  {
    // With no connection user, the scheme binds directly as the user, with a DN built from the
    // bind format.
    scheme.getConfig().setConnectionUser("");
    scheme.getConfig().setBindFormat(BFormat.make("uid=%userName%,ou=people," + BASE));
  }

  private static void bindAsConnectionUser()
  {
    scheme.getConfig().setConnectionUser("cn=admin," + BASE);
    scheme.getConfig().setConnectionPassword(BPassword.make("secret"));
    // Binds as the admin connection user, then as the user at uid=<uid> under the user base.
    scheme.getConfig().setBindFormat(BFormat.make("uid=%uid%,%userBase%"));
  }

  private static WebStation.Response login(String user, String password)
    throws Exception
  {
    // The form body is not URL-encoded, so names and passwords must not contain '&', '=' or '%'.
    return web.form("/j_security_check", "j_username=" + user + "&j_password=" + password);
  }

  private static void addEntries()
    throws Exception
  {
    Hashtable<String, String> env = new Hashtable<>();
    env.put(DirContext.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
    env.put(DirContext.PROVIDER_URL, "ldap://127.0.0.1:" + ldapPort);
    env.put(DirContext.SECURITY_PRINCIPAL, "cn=admin," + BASE);
    env.put(DirContext.SECURITY_CREDENTIALS, "secret");
    DirContext ctx = new InitialDirContext(env);
    ctx.createSubcontext(BASE, attrs("objectClass", "dcObject", "objectClass", "organization", "dc", "example", "o", "Example"));
    ctx.createSubcontext("ou=people," + BASE, attrs("objectClass", "organizationalUnit", "ou", "people"));
    person(ctx, "alice", "Alice Able", "fr", "+1 555 0100");
    person(ctx, "bob", "Bob Baker", "en", "+1 555 0101");
    person(ctx, "carl", "Carl Cole", "de", "+1 555 0102");
    person(ctx, "dana", "Dana Dale", "en", "+1 555 0103");
    ctx.close();
  }

  private static void person(DirContext ctx, String uid, String cn, String language, String mobile)
    throws Exception
  {
    ctx.createSubcontext("uid=" + uid + ",ou=people," + BASE, attrs("objectClass", "inetOrgPerson", "uid", uid, "cn", cn,
      "sn", cn.split(" ")[1], "mail", uid + "@example.org", "preferredLanguage", language, "mobile", mobile,
      "employeeType", "operators", "userPassword", uid + "-pw"));
  }

  private static BasicAttributes attrs(String... pairs)
  {
    // Attribute names are case-insensitive. A repeated name, such as objectClass, collects several
    // values.
    BasicAttributes a = new BasicAttributes(true);
    for (int i = 0; i < pairs.length; i += 2)
    {
      if (a.get(pairs[i]) == null) a.put(new BasicAttribute(pairs[i]));
      a.get(pairs[i]).add(pairs[i + 1]);
    }
    return a;
  }

  private static final String BASE = "dc=example,dc=org";

  private static File dir;
  private static int ldapPort;
  private static Process slapd;
  private static WebStation web;
  private static BLdapAuthenticationScheme scheme;
}
