// Stand-in for the host runtime's SCRAM server (nre absent): the server side of one RFC 5802 exchange.
package com.tridium.nre.auth;

import com.tridium.authn.UserKeyFactory;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.baja.security.AuthenticationException;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class ScramServer
{
  public ScramServer(NiagaraStationAlgorithmBundle bundle, UserKeyFactory keys)
  {
    this.bundle = bundle;
    this.keys = keys;
  }

  /** The user name ("n=") of a client-first message, with "=2C" and "=3D" decoded. */
  public static String extractUsername(String clientFirstMessage)
  {
    String name = attribute(bare(clientFirstMessage), 'n');
    return name == null ? null : name.replace("=2C", ",").replace("=3D", "=");
  }

  /** "r=nonce,s=salt,i=iterations" for the client-first message. */
  public String createServerFirstMessage(String clientFirstMessage)
  {
    clientFirstBare = bare(clientFirstMessage);
    String clientNonce = attribute(clientFirstBare, 'r');
    if (clientNonce == null) throw new AuthenticationException("No client nonce");
    byte[] salt = random(16);
    nonce = clientNonce + Base64.getEncoder().encodeToString(random(18));
    char[] secret = keys.getUserKey(extractUsername(clientFirstMessage));
    try
    {
      // an unknown user gets a key no proof matches, so the exchange looks the same
      saltedPassword = secret == null ? random(32) : derive(secret, salt);
    }
    catch (GeneralSecurityException e)
    {
      throw new AuthenticationException("Cannot derive the user's key", e);
    }
    serverFirst = "r=" + nonce + ",s=" + Base64.getEncoder().encodeToString(salt) + ",i=" + bundle.getIterationCount();
    return serverFirst;
  }

  /** "v=signature" when the client's proof is good; throws when it is not. */
  public String createServerFinalMessage(String clientFinalMessage)
    throws GeneralSecurityException
  {
    if (serverFirst == null) throw new GeneralSecurityException("No server first message");
    int p = clientFinalMessage.lastIndexOf(",p=");
    if (p < 0 || !nonce.equals(attribute(clientFinalMessage, 'r'))) throw new GeneralSecurityException("Bad client final message");
    byte[] proof = Base64.getDecoder().decode(clientFinalMessage.substring(p + 3));
    byte[] authMessage = (clientFirstBare + "," + serverFirst + "," + clientFinalMessage.substring(0, p)).getBytes(StandardCharsets.UTF_8);
    byte[] clientKey = mac(saltedPassword, "Client Key".getBytes(StandardCharsets.UTF_8));
    byte[] storedKey = MessageDigest.getInstance(bundle.getHashAlgorithm()).digest(clientKey);
    byte[] signature = mac(storedKey, authMessage);
    if (proof.length != signature.length) throw new GeneralSecurityException("Invalid proof");
    for (int i = 0; i < proof.length; ++i) proof[i] ^= signature[i];
    if (!MessageDigest.isEqual(MessageDigest.getInstance(bundle.getHashAlgorithm()).digest(proof), storedKey))
      throw new GeneralSecurityException("Invalid proof");
    authenticated = true;
    return "v=" + Base64.getEncoder().encodeToString(mac(mac(saltedPassword, "Server Key".getBytes(StandardCharsets.UTF_8)), authMessage));
  }

  /** True once the client has proven that it knows the password. */
  public boolean isAuthenticated() { return authenticated; }

  private byte[] derive(char[] secret, byte[] salt)
    throws GeneralSecurityException
  {
    PBEKeySpec spec = new PBEKeySpec(secret, salt, bundle.getIterationCount(), bundle.getKeyLength());
    return SecretKeyFactory.getInstance(bundle.getKeyAlgorithm()).generateSecret(spec).getEncoded();
  }

  private byte[] mac(byte[] key, byte[] data)
    throws GeneralSecurityException
  {
    Mac mac = Mac.getInstance(bundle.getMacAlgorithm());
    mac.init(new SecretKeySpec(key, bundle.getMacAlgorithm()));
    return mac.doFinal(data);
  }

  private static String bare(String clientFirstMessage)
  {
    // skip the GS2 header "n,,"
    int i = clientFirstMessage.indexOf(',');
    int j = i < 0 ? -1 : clientFirstMessage.indexOf(',', i + 1);
    return j < 0 ? clientFirstMessage : clientFirstMessage.substring(j + 1);
  }

  private static String attribute(String message, char name)
  {
    for (String part : message.split(","))
      if (part.length() > 1 && part.charAt(0) == name && part.charAt(1) == '=') return part.substring(2);
    return null;
  }

  private static byte[] random(int n)
  {
    byte[] b = new byte[n];
    RANDOM.nextBytes(b);
    return b;
  }

  private static final SecureRandom RANDOM = new SecureRandom();

  private final NiagaraStationAlgorithmBundle bundle;
  private final UserKeyFactory keys;
  private String clientFirstBare;
  private String serverFirst;
  private String nonce;
  private byte[] saltedPassword;
  private boolean authenticated;
}
