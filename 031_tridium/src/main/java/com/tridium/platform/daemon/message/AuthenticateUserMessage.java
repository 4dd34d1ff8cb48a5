/*
 * Builds the daemon authentication request carrying a username, a password and the name of a
 * shared secret key. Username and password go through prepareMessage inherited from
 * EncryptableXmlResponseMessage, the key name is appended as is, and the string is rebuilt on each
 * getMessageString call. The constants give callers a timeout for this request, never below 90000,
 * and the response MIME type.
 */
package com.tridium.platform.daemon.message;

import com.tridium.platform.daemon.BDaemonSession;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.nre.security.SharedSecretKey;
import javax.baja.security.BPassword;
import javax.baja.sys.BajaRuntimeException;

/**
 * AuthenticateUserMessage
 *
 */
public class AuthenticateUserMessage extends EncryptableXmlResponseMessage
{
  public AuthenticateUserMessage(String username, BPassword password, SharedSecretKey sharedSecretKey)
  {
    this.username        = username;
    this.password        = password;
    this.sharedSecretKey = sharedSecretKey;
  }

  /////////////////////////////////////////////////////////////////
  // DaemonMessage
  /////////////////////////////////////////////////////////////////

  @Override
  public String getMessageString()
  {
    try
    {
      return new StringBuilder().append("auth?reqUsername=")
                                .append(prepareMessage(username))
                                .append("&reqPassword=")
                                .append(prepareMessage(AccessController.doPrivileged((PrivilegedAction<String>) password::getValue)))
                                .append("&")
                                .append("sharedKeyName")
                                .append("=")
                                .append(sharedSecretKey.getName()).toString();
    }
    catch (RuntimeException re)
    {
      throw re;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  /////////////////////////////////////////////////////////////////
  // Attributes
  /////////////////////////////////////////////////////////////////

  public static final int AUTH_USER_MESSAGE_TIMEOUT = Math.max(BDaemonSession.DEFAULT_TIMEOUT, 90000);
  public static final String AUTH_USER_MESSAGE_MIME_TYPE = "text/xml";

  private final String username; 
  private final BPassword password;
}
