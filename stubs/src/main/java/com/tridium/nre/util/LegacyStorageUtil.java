// Stand-in for the runtime's legacy storage encoding (module absent): base64 of the UTF-8 text, the form older daemons read.
package com.tridium.nre.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class LegacyStorageUtil
{
  private LegacyStorageUtil() {}

  public static String encode(String text, int version)
  {
    return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
  }
}
