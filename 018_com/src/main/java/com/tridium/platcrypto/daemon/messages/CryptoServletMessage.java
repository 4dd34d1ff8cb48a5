/*
 * Builds the request for the crypto servlet as a query string of the form
 * crypto?action=<action>&key=value. Subclasses choose the action by overriding getAction and
 * append parameters through add. The constructor writes the action first, each add call appends
 * one pair in call order, and getMessageString returns everything gathered so far. By default a
 * message does not change state and needs no shared key; a key given to setSharedKey is kept for
 * subclasses.
 */
package com.tridium.platcrypto.daemon.messages;

import com.tridium.platform.daemon.message.DaemonMessage;
import com.tridium.platform.daemon.message.EncryptableDaemonMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import javax.baja.nre.security.SharedSecretKey;

/**
 *  A CryptoServletMessage is used for communication to and from
 *  the CryptoServlet via encrypted messages
 */
public class CryptoServletMessage
  extends DaemonMessage implements EncryptableDaemonMessage
{

  protected static final Logger LOG = Logger.getLogger("platCrypto.daemon");

  /**
   * getAction is called here, during construction, so an override runs before its own class's
   * instance fields are set; the overrides in these messages return constants.
   */
  public CryptoServletMessage()
  {
    message = new StringBuilder("crypto");
    message.append("?action=").append(getAction());
  }

  /**
   * Default Action
   */
  public String getAction()
  {
    return "sendAliases";
  }

  /**
   * Default is not state change message
   */
  public boolean isStateChangeMessage()
  {
    return false;
  }

  /**
   * Get message string
   */
  public String getMessageString()
  {
    return message.toString();
  }

  ////////////////////////////////////////////////////////////////
  // DaemonMessage
  ////////////////////////////////////////////////////////////////

  /**
   * By default no shared secret key is required
   */
  public boolean requiresSharedKey()
  {
    return false;
  }

  @Override
  public void setSharedKey(SharedSecretKey sharedSecretKey)
  {
    this.sharedSecretKey = sharedSecretKey;
  }

  protected enum EncodingMask {none, key, value, key_and_value};

  protected void add(String key, String value)
  {
    add(key, value, EncodingMask.key_and_value);
  }

  /**
   * Appends one &key=value pair, URL-encoding only the parts the mask selects; for example
   * add("alias", "my cert") appends &alias=my+cert.
   */
  protected void add(String key, String value, EncodingMask mask)
  {
    String encodedKey;
    String encodedValue;

    switch (mask)
    {
      case none:
        message.append("&").append(key).append("=").append(value);
        break;
      case key:
        encodedKey = encode(key);
        message.append("&").append(encodedKey).append("=").append(value);
        break;
      case value:
        encodedValue = encode(value);
        message.append("&").append(key).append("=").append(encodedValue);
        break;
      case key_and_value:
        encodedKey = encode(key);
        encodedValue = encode(value);
        message.append("&").append(encodedKey).append("=").append(encodedValue);
        break;
    }
  }

  /**
   * Null becomes an empty string, whereas an unencoded null value would be appended by
   * StringBuilder as the text null.
   */
  private static String encode(String plain)
  {
    String result = "";
    if (plain != null)
    {
      try
      {
        result = URLEncoder.encode(plain, ENC);
      }
      catch (UnsupportedEncodingException e)
      {
        result = URLEncoder.encode(plain);
      }
    }
    return result;
  }

  private static final String ENC = StandardCharsets.UTF_8.name();

  /**
   * Set through setSharedKey or by subclass constructors, and used by subclasses when encrypting
   * their parameters.
   */
  protected SharedSecretKey sharedSecretKey;

  private final StringBuilder message;
}
