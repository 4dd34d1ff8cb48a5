/*
 * Serializes syslog settings into a syslog?update=true query, URL-encoding every value in UTF-8
 * and appending the shared key name last. The client password is sent only when marked modified,
 * passed through the inherited prepareMessage after the shared key is set. Unlike the SSL message,
 * checked exceptions from encoding are not wrapped but propagate from the constructor.
 */
package com.tridium.platform.daemon.message;

import com.tridium.nre.security.Aes256PasswordEncoderUtil;
import com.tridium.platform.syslog.BSyslogSettings;

import java.net.URLEncoder;

import javax.baja.nre.security.SharedSecretKey;

/**
 * {@code UpdateSyslogConfigurationMessage} is used to update the Syslog configuration settings.
 */
public class UpdateSyslogConfigurationMessage extends EncryptableXmlResponseMessage
{
  /**
   * Constructor.
   *
   * @param settings Updated Syslog Settings
   * @param sharedSecretKey Key used to encrypt the password.
   */
  public UpdateSyslogConfigurationMessage(BSyslogSettings settings, SharedSecretKey sharedSecretKey) throws Exception
  {
    super();
    // The key is set before any prepareMessage call below, and its name is appended at the end, so
    // sharedSecretKey must not be null.
    setSharedKey(sharedSecretKey);
    message = new StringBuilder();
    message.append("syslog?update=true");
    // Booleans and integers are encoded too, which leaves them unchanged but handles every
    // parameter the same way.
    message.append('&').append("enabled=").append(URLEncoder.encode(Boolean.toString(settings.getEnabled()), "UTF-8"));
    // URLEncoder.encode throws NullPointerException on null, so a null host, alias or tag here
    // aborts construction.
    message.append('&').append("serverHost=").append(URLEncoder.encode(settings.getServerHost(), "UTF-8"));
    message.append('&').append("serverPort=").append(URLEncoder.encode(Integer.toString(settings.getServerPort()), "UTF-8"));
    message.append('&').append("messageType=").append(URLEncoder.encode(settings.getMessageType().getTag(), "UTF-8"));
    message.append('&').append("transportProtocol=").append(URLEncoder.encode(settings.getTransportProtocol().getTag(), "UTF-8"));
    message.append('&').append("clientAlias=").append(URLEncoder.encode(settings.getClientAliasAndPassword().getAlias(), "UTF-8"));
    // With the modified flag clear, no clientPassword parameter is sent. When it is set, a default
    // password is replaced by the DEFAULT_PASSWORD constant before preparing, and the prepared
    // value is URL-encoded again.
    if (settings.getClientPasswordModified())
    {
      if( ! settings.getClientAliasAndPassword().getPassword().isDefault())
        message.append('&').append("clientPassword=").append(URLEncoder.encode(prepareMessage(settings.getClientAliasAndPassword().getPassword().getValue()), "UTF-8"));
      else
        message.append('&').append("clientPassword=").append(URLEncoder.encode(prepareMessage(Aes256PasswordEncoderUtil.DEFAULT_PASSWORD), "UTF-8"));
    }
    message.append('&').append("platformLogEnabled=").append(URLEncoder.encode(Boolean.toString(settings.getPlatformLogEnabled()), "UTF-8"));
    message.append('&').append("stationLogEnabled=").append(URLEncoder.encode(Boolean.toString(settings.getStationLogEnabled()), "UTF-8"));
    message.append('&').append("logLevelFilter=").append(URLEncoder.encode(settings.getLogLevelFilter().getTag(), "UTF-8"));
    message.append('&').append("stationAuditEnabled=").append(URLEncoder.encode(Boolean.toString(settings.getStationAuditEnabled()), "UTF-8"));
    message.append('&').append("securityAuditEnabled=").append(URLEncoder.encode(Boolean.toString(settings.getSecurityAuditEnabled()), "UTF-8"));
    message.append('&').append("facility=").append(URLEncoder.encode(settings.getFacility().getTag(), "UTF-8"));
    message.append('&').append("queueSize=").append(URLEncoder.encode(Integer.toString(settings.getQueueSize()), "UTF-8"));
    // The key name ends the query, after all settings.
    message.append("&").append("sharedKeyName").append("=");
    message.append(URLEncoder.encode(sharedSecretKey.getName(), "UTF-8"));
  }

  ///////////////////////////////////////////////////////////////
  // UpdateSyslogConfigurationMessage
  //////////////////////////////////////////////////////////////
  @Override
  public String getMessageString() { return message.toString(); }
  @Override
  public boolean isStateChangeMessage() { return true; }

  /**
   * String representation of message
   */
  private final StringBuilder message;
}
