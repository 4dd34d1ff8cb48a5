package com.tridium.nc.security;

import javax.security.auth.callback.Callback;

/**
 * A {@link Callback} implementation that provides an application
 * with access to the JWT (JSON Web Token) and machine identity,
 * plus some auxiliary metadata associated with the JWT.
 *
 * @see  javax.security.auth.callback.Callback
 * @see  javax.security.auth.callback.CallbackHandler
 */
public final class CloudCallback
  implements Callback
{
  /////////////////////////////////////////////////////////////////
  // CloudCallback
  /////////////////////////////////////////////////////////////////

  void setAppId(String appId) { this.appId = appId; }

  /**
   * When the JWT is null, CloudLoginModule uses the appId-only mapping path instead.
   */
  void setJwt(String jwt) { this.jwt = jwt; }

  void setDeviceId(String deviceId) { this.deviceId = deviceId; }

  void setMessageId(String messageId) { this.messageId = messageId; }

  public String getAppId() { return appId; }

  public String getJwt() { return jwt; }

  public String getDeviceId() { return deviceId; }

  public String getMessageId() { return messageId; }

  /////////////////////////////////////////////////////////////////
  // Attributes
  /////////////////////////////////////////////////////////////////

  private String appId; // Cloud Application Id (as a Niagara slot name);
  private String jwt; // JWT serialized as a String;
  /**
   * When the JWT has a deviceid claim, this value must match it exactly; if the claim is absent,
   * it is not checked.
   */
  private String deviceId; // expected device id, checked against the JWT claim;
  private String messageId; // so we can correlate log messages for readability
}
