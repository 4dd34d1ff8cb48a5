package com.tridium.fcEasyOnboard;

/**
 * Defaults of the Easy Onboard service: those of the production environment it starts in.
 */
public final class Constants
{
  private Constants()
  {
  }

  public static final String CB_PROD_DEVICE_REGISTRATION_URL = "https://portal.example/ccprodapp/#/";
  public static final String CB_PROD_AUTHENTICATION_URL = "https://auth.example";
  public static final String CB_PROD_REGISTRATION_URL = "https://registration.example";
  public static final String SYSTEM_TYPE = "honeywell-niagara-device";
}
