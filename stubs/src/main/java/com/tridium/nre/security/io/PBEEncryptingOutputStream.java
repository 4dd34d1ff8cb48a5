// Stand-in for the runtime's password based encryption (module absent): writes a random IV, then the bytes under AES-CTR with the PBE key.
package com.tridium.nre.security.io;

import com.tridium.nre.security.PBEEncodingKey;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;

public class PBEEncryptingOutputStream
  extends FilterOutputStream
{
  public PBEEncryptingOutputStream(OutputStream out, PBEEncodingKey key) throws IOException
  {
    super(cipher(out, key));
  }

  private static OutputStream cipher(OutputStream out, PBEEncodingKey key) throws IOException
  {
    try
    {
      byte[] iv = new byte[16];
      new SecureRandom().nextBytes(iv);
      out.write(iv);
      Cipher c = Cipher.getInstance("AES/CTR/NoPadding");
      c.init(Cipher.ENCRYPT_MODE, key.getKey(), new IvParameterSpec(iv));
      return new CipherOutputStream(out, c);
    }
    catch (GeneralSecurityException e)
    {
      throw new IOException(e);
    }
  }
}
