package com.tridium.gauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.authn.WebStation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.security.BPassword;
import javax.baja.user.BUser;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Web login of the Google authentication scheme: a SCRAM exchange, then a one-time token.
 */
public class BGoogleAuthenticationSchemeTest
{
  /**
   * One station serves every test. carol has SECRET and needs no reset. dave has no key and must
   * set one at his next login.
   */
  @BeforeClass
  public static void startStation()
    throws Exception
  {
    web = new WebStation();
    web.authn.add("GoogleScheme", new BGoogleAuthenticationScheme());
    addUser("carol", false);
    addUser("dave", true);
    web.start();
  }

  @AfterClass
  public static void stopStation() { web.stop(); }

  /**
   * Clearing cookies keeps one test's session from logging in the next.
   */
  @Before
  public void clearCookies() { web.cookies.clear(); }

  @Test
  public void loginWithPasswordAndToken()
    throws Exception
  {
    WebStation.Response r = login("carol", "Secret-123", token(SECRET, 0));
    assertTrue(r.location, r.location.endsWith("/ord"));
    // Once logged in, /ord is no longer redirected to the login page.
    assertNotEquals(302, web.send("GET", "/ord", null, null).code);
  }

  @Test
  public void wrongTokenRefused()
    throws Exception
  {
    // Picks a six-digit value that always differs from the current token.
    WebStation.Response r = login("carol", "Secret-123", token(SECRET, 0) == 123456 ? "654321" : "123456");
    assertTrue(r.location.endsWith("/login?auth=fail"));
    assertEquals("INVALID_CREDENTIALS", web.cookies.get("niagara_failure_cause"));
    assertEquals(302, web.send("GET", "/ord", null, null).code);
  }

  @Test
  public void secretKeyReset()
    throws Exception
  {
    // With no key yet, dave is sent back to /login, which shows a new Base32 secret key.
    assertTrue(login("dave", "Secret-456", null).location.endsWith("/login"));
    Matcher m = Pattern.compile("class='gauthSecretKey'>([A-Z2-7]+)<").matcher(web.send("GET", "/login", null, null).body);
    assertTrue(m.find());
    // confirmToken is the current token for the shown key, Base64-encoded.
    String confirm = Base64.getEncoder().encodeToString(String.valueOf(token(m.group(1), 0)).getBytes(StandardCharsets.UTF_8));
    WebStation.Response r = web.form("/j_security_check", "resetToken=&confirmToken=" + confirm);
    assertTrue(r.location.endsWith("/ord"));
    BGoogleAuthAuthenticator auth = (BGoogleAuthAuthenticator)web.users.getUser("dave").getAuthenticator();
    assertEquals(m.group(1), auth.getSecretKey().getValue());
    assertFalse(auth.getForceSecretKeyResetAtNextLogin());
  }

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  private static void addUser(String name, boolean newUser)
  {
    BUser user = new BUser();
    BGoogleAuthAuthenticator auth = new BGoogleAuthAuthenticator();
    auth.setPassword(BPassword.make(newUser ? "Secret-456" : "Secret-123"));
    // Only carol gets the shared secret. dave keeps no key and the default reset flag.
    if (!newUser)
    {
      auth.setSecretKey(BPassword.make(SECRET));
      auth.setForceSecretKeyResetAtNextLogin(false);
    }
    user.add("authenticator", auth);
    web.users.add(name, user);
    user.setAuthenticationSchemeName("GoogleScheme");
  }

  /** The SCRAM-SHA-256 exchange as the login page's script does it, then the token. */
  private static WebStation.Response login(String user, String password, Object token)
    throws Exception
  {
    web.form("/prelogin", "j_username=" + user);
    // The client-first-message without its GS2 header; "n,," is prepended only when it is sent.
    String first = "n=" + user + ",r=clientnonce";
    String serverFirst = support("action=sendClientFirstMessage&clientFirstMessage=n,," + first).body;
    // The server-first-message is "r=nonce,s=salt,i=iterations"; substring(2) drops each "x="
    // prefix.
    String nonce = serverFirst.split(",")[0].substring(2);
    byte[] salt = Base64.getDecoder().decode(serverFirst.split(",")[1].substring(2));
    int iterations = Integer.parseInt(serverFirst.split(",")[2].substring(2));
    // SaltedPassword is PBKDF2-HMAC-SHA256 over the password with the server's salt and
    // iterations, 256 bits long.
    byte[] salted = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
      .generateSecret(new PBEKeySpec(password.toCharArray(), salt, iterations, 256)).getEncoded();
    byte[] clientKey = hmac(salted, "Client Key");
    // "biws" is the Base64 of the GS2 header "n,,".
    String withoutProof = "c=biws,r=" + nonce;
    // ClientSignature is HMAC(SHA-256(ClientKey), AuthMessage), where AuthMessage joins
    // client-first, server-first and the final message without the proof.
    byte[] signature = hmac(MessageDigest.getInstance("SHA-256").digest(clientKey), first + "," + serverFirst + "," + withoutProof);
    // The proof is ClientKey XOR ClientSignature, computed in place.
    for (int i = 0; i < clientKey.length; ++i) clientKey[i] ^= signature[i];
    support("action=sendClientFinalMessage&clientFinalMessage=" + withoutProof + ",p=" + Base64.getEncoder().encodeToString(clientKey));
    // A null token sends the action with no token parameter.
    support("action=sendGoogleToken" + (token == null ? "" : "&token=" + token));
    return support("action=done");
  }

  private static WebStation.Response support(String body)
    throws Exception
  {
    return web.send("POST", "/j_security_check", body, "application/x-niagara-login-support");
  }

  private static byte[] hmac(byte[] key, String data)
    throws Exception
  {
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec(key, "HmacSHA256"));
    return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
  }

  static long token(String secret, int steps)
    throws Exception
  {
    // The step counter is the time in 30 s steps; steps shifts it, e.g. 1 gives the next window.
    return new GoogleAuthenticator(secret).getToken(System.currentTimeMillis() / 30_000L + steps);
  }

  private static final String SECRET = "JBFHX9CSUMMI2IFV";

  private static WebStation web;
}
