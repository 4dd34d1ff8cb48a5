/*
 * Shared string constants giving the claim keys for device id, cloud roles, username and custom
 * attributes.
 */
package com.tridium.nc.util;

public final class JwtConstants
{
  /**
   * The private constructor stops anyone creating an instance.
   */
  private JwtConstants() {}

  public static final String JWT_CLAIMS_DEVICE_ID          = "deviceid";
  public static final String JWT_CLAIMS_CLOUD_ROLES        = "cloudroles";
  public static final String JWT_CLAIMS_USERNAME           = "username";
  public static final String JWT_CLAIMS_CUSTOM_ATTRIBUTES  = "custom_attributes";
}
