// Stand-in for the host runtime's SCRAM client (nre absent): the client side of one RFC 5802 exchange.
package com.tridium.nre.auth;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class ScramClient
{
  public ScramClient(NiagaraStationAlgorithmBundle bundle, String user, String password)
  {
    this.bundle = bundle;
    this.user = user;
    this.password = password;
  }

  /** "n,,n=user,r=nonce". */
  public String createClientFirstMessage()
  {
    byte[] b = new byte[18];
    new SecureRandom().nextBytes(b);
    clientNonce = Base64.getEncoder().encodeToString(b);
    clientFirstBare = "n=" + user.replace("=", "=3D").replace(",", "=2C") + ",r=" + clientNonce;
    return "n,," + clientFirstBare;
  }

  /** "c=biws,r=nonce,p=proof" for the server-first message "r=nonce,s=salt,i=iterations". */
  public String createClientFinalMessage(String serverFirstMessage)
    throws GeneralSecurityException
  {
    String nonce = attribute(serverFirstMessage, 'r');
    String salt = attribute(serverFirstMessage, 's');
    String iterations = attribute(serverFirstMessage, 'i');
    if (nonce == null || salt == null || iterations == null || !nonce.startsWith(clientNonce))
      throw new GeneralSecurityException("Bad server first message");
    PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), Base64.getDecoder().decode(salt), Integer.parseInt(iterations), bundle.getKeyLength());
    saltedPassword = SecretKeyFactory.getInstance(bundle.getKeyAlgorithm()).generateSecret(spec).getEncoded();
    String withoutProof = "c=biws,r=" + nonce;
    authMessage = (clientFirstBare + "," + serverFirstMessage + "," + withoutProof).getBytes(StandardCharsets.UTF_8);
    byte[] clientKey = mac(saltedPassword, "Client Key".getBytes(StandardCharsets.UTF_8));
    byte[] signature = mac(MessageDigest.getInstance(bundle.getHashAlgorithm()).digest(clientKey), authMessage);
    for (int i = 0; i < clientKey.length; ++i) clientKey[i] ^= signature[i];
    return withoutProof + ",p=" + Base64.getEncoder().encodeToString(clientKey);
  }

  /** Checks the server's signature "v=..."; throws when the server does not know the password. */
  public void processServerFinalMessage(String serverFinalMessage)
    throws GeneralSecurityException
  {
    String v = attribute(serverFinalMessage, 'v');
    byte[] expected = mac(mac(saltedPassword, "Server Key".getBytes(StandardCharsets.UTF_8)), authMessage);
    if (v == null || !MessageDigest.isEqual(expected, Base64.getDecoder().decode(v)))
      throw new GeneralSecurityException("Invalid server signature");
  }

  private byte[] mac(byte[] key, byte[] data)
    throws GeneralSecurityException
  {
    Mac mac = Mac.getInstance(bundle.getMacAlgorithm());
    mac.init(new SecretKeySpec(key, bundle.getMacAlgorithm()));
    return mac.doFinal(data);
  }

  private static String attribute(String message, char name)
  {
    for (String part : message.split(","))
      if (part.length() > 1 && part.charAt(0) == name && part.charAt(1) == '=') return part.substring(2);
    return null;
  }

  private final NiagaraStationAlgorithmBundle bundle;
  private final String user;
  private final String password;
  private String clientNonce;
  private String clientFirstBare;
  private byte[] saltedPassword;
  private byte[] authMessage;
}
