package com.tridium.platform.daemon.message;

import com.tridium.nre.security.SecretBytes;
import com.tridium.nre.security.SecretChars;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.baja.nre.security.SharedSecretKey;

/**
 * A daemon message that carries secrets encrypted with a key shared with the
 * daemon.
 */
public interface EncryptableDaemonMessage
{
  void setSharedKey(SharedSecretKey sharedSecretKey);

  /** The secret encrypted with the key, in Base64, URL encoded. */
  default String prepareMessage(SecretBytes secret, SharedSecretKey key)
  {
    try
    {
      // Base64 text can hold '+', '/' and '=', which a query would misread, so the result is URL
      // encoded as well.
      return URLEncoder.encode(Base64.getEncoder().encodeToString(key.encrypt(secret)), "UTF-8");
    }
    catch (GeneralSecurityException | UnsupportedEncodingException e)
    {
      // UTF-8 is always supported, so in practice only the encryption itself ends up here.
      throw new IllegalStateException("Cannot encrypt message", e);
    }
  }

  default String prepareMessage(SecretChars secret, SharedSecretKey key)
  {
    ByteBuffer b = StandardCharsets.UTF_8.encode(CharBuffer.wrap(secret.get()));
    // The encoder's buffer can be larger than its content, so only the first limit() bytes are
    // copied.
    try (SecretBytes bytes = new SecretBytes(Arrays.copyOf(b.array(), b.limit()), false))
    {
      // The buffer is zeroed once copied, so the encoded secret is not left behind in it.
      Arrays.fill(b.array(), (byte)0);
      return prepareMessage(bytes, key);
    }
  }

  default String prepareMessage(String secret, SharedSecretKey key)
  {
    // The bytes are closed once the message is prepared, whether it succeeds or throws.
    try (SecretBytes bytes = SecretBytes.fromString(secret))
    {
      return prepareMessage(bytes, key);
    }
  }
}
