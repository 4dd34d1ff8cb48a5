// Stand-in for the runtime's platform description (module absent): operating systems, told apart by the os.name property.
package com.tridium.nre.platform;

import java.util.Locale;

public enum OperatingSystemEnum
{
  qnx, linux, windows, other;

  public static boolean isOS(OperatingSystemEnum os) { return current() == os; }

  private static OperatingSystemEnum current()
  {
    String name = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);
    if (name.contains("qnx")) return qnx;
    if (name.contains("linux")) return linux;
    if (name.contains("windows")) return windows;
    return other;
  }
}
