package com.tridium.platcrypto.daemon.messages;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.NKey;
import com.tridium.net.HttpUtil;
import com.tridium.nre.security.SecretBytes;
import com.tridium.nre.security.SecretChars;

import java.io.OutputStream;
import java.security.Key;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.logging.Level;

import javax.baja.nre.security.SharedSecretKey;
import javax.baja.xml.XWriter;

/**
 * Store a private key and certificate chain
 */
public class SetKeyEntryMessage extends KeyStoreMessage
{
  /**
   * Constructor taking the key as raw bytes.
   *
   * @param keystoreType The type of the keystore.
   * @param alias The alias of the key entry.
   * @param encKey The key bytes. These are encrypted with the shared secret key when written.
   * @param certChain Certificate chain for the entry.
   * @param sharedSecretKey The shared secret key.
   */
  public SetKeyEntryMessage(String keystoreType, String alias, byte[] encKey, X509Certificate[] certChain,
                            SharedSecretKey sharedSecretKey)
  {
    super(keystoreType);
    this.add("alias", alias);
    this.alias = alias;
    this.chain = certChain;
    this.rawKey = encKey;
    this.password = null;
    this.sharedSecretKey = sharedSecretKey;
  }

  /**
   * Constructor taking a key object.
   *
   * @param keystoreType The type of the keystore.
   * @param alias The alias of the key entry.
   * @param key The key. This is transmitted as an encrypted part of the message.
   * @param password Password for the key entry.
   * @param certChain Certificate chain for the entry.
   * @param sharedSecretKey The shared secret key.
   */
  public SetKeyEntryMessage(String keystoreType, String alias, Key key, char[] password, X509Certificate[] certChain,
                            SharedSecretKey sharedSecretKey)
  {
    super(keystoreType);
    this.add("alias", alias);
    this.alias = alias;
    this.chain = certChain;
    this.key = key;
    // The password chars are wrapped in SecretChars so they can be closed and cleared after they
    // are sent.
    this.password = (password != null ? new SecretChars(password, false) : null);
    this.sharedSecretKey = sharedSecretKey;
  }

  @Override
  public String getAction()
  {
    return "setKeyEntry";
  }

  @Override
  public String getMethod()
  {
    return "POST";
  }

  @Override
  public boolean isStateChangeMessage()
  {
    return true;
  }

  @Override
  public void write(OutputStream out)
  {
    String classname = SetKeyEntryMessage.class.getSimpleName();
    XWriter xml = null;
    try
    {
      xml = new XWriter(out);
      xml.w("<keyEntry ").attr("alias", alias).w(">");

      // rawKey takes precedence over key. With the byte constructor, key stays null, and with the
      // Key constructor, rawKey stays null.
      if (rawKey != null)
      {
        xml.w("<key>");
        // The SecretBytes is closed after encrypting. The encrypted result is Base64-encoded to
        // fit in the XML text.
        try (SecretBytes sb = new SecretBytes(rawKey, true))
        {
          xml.w(Base64.getEncoder().encodeToString(sharedSecretKey.encrypt(sb)));
        }
        xml.w("</key>");
      }
      else if (key != null)
      {
        xml.w("<key>");
        try
        {
          // prepareMessage returns URL-encoded text, so it is decoded back for the XML body. If
          // this fails, the key element is left empty.
          xml.w(HttpUtil.decodeUrl(prepareMessage(NKey.encodeToString(key), sharedSecretKey)));
        }
        catch (Exception ignore)
        {
        }
        xml.w("</key>");
      }

      // A null or empty chain leaves out certChain entirely. A certificate that fails to encode
      // produces an empty certificate element.
      if (chain != null && chain.length > 0)
      {
        xml.w("<certChain>");
        for (X509Certificate cert : chain)
        {
          xml.w("<certificate>");
          try
          {
            xml.w(CertUtils.encodeX509Certificate(cert));
          }
          catch (Exception ignore)
          {
          }
          xml.w("</certificate>");
        }
        xml.w("</certChain>");
      }
      xml.w("</keyEntry>");
    }
    catch (Exception e)
    {
      if (LOG.isLoggable(Level.FINE))
      {
        LOG.log(Level.WARNING, "Failed to create " + classname + " output", e);
      }
      else
      {
        LOG.log(Level.WARNING, "Failed to create " + classname + " output: " + e);
      }
    }
    finally
    {
      if (xml != null)
      {
        xml.flush();
        xml.close();
      }
    }
  }

  ////////////////////////////////////////////////////////////////
  // CryptoServletMessage
  ////////////////////////////////////////////////////////////////
  @Override
  public synchronized String getMessageString()
  {
    // sharedKeyName is appended on every call, while passwd is sent at most once because the
    // password is cleared after use.
    add("sharedKeyName", this.sharedSecretKey.getName());
    if (password != null && password.size() > 0)
    {
      String ps = prepareMessage(password, this.sharedSecretKey);
      // The value is decoded here because add() URL-encodes it again. Without this step it would
      // be encoded twice.
      ps = HttpUtil.decodeUrl(ps);
      this.add("passwd", ps);
      password.close();
      password = null;
    }
    return super.getMessageString();
  }

  private final String alias;
  private Key key;
  private byte[] rawKey;
  private SecretChars password;
  private final X509Certificate[] chain;
}
