package com.tridium.ace.message;

/**
 * Names of the controller's error codes.
 */
public class ErrUtil
{
  public static String errToString(int err)
  {
    return err >= 0 && err < NAMES.length ? NAMES[err] : "error " + err;
  }

  /**
   * Indexed by error code; codes outside 0 to 6 print as "error N".
   */
  private static final String[] NAMES = { "ok", "unknownObject", "unknownProperty", "badValue", "readOnly", "noFile", "badMessage" };
}
