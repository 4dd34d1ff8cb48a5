// Stand-in for the runtime's platform description (module absent): this machine is no vendor controller; its system log is the file named by the platform.systemLog setting.
package com.tridium.nre.platform;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Collectors;

public final class PlatformUtil
{
  private PlatformUtil() {}

  public static boolean isTridiumPlatform() { return false; }

  public static IPlatformProvider getPlatformProvider()
  {
    Path log = Paths.get(System.getProperty("platform.systemLog", "/var/log/syslog"));
    return new IPlatformProvider()
    {
      public boolean canReadSystemLogMessages() { return Files.isReadable(log); }

      public String readSystemLog(String filter) throws Exception
      {
        return Files.readAllLines(log, StandardCharsets.UTF_8).stream().filter(l -> l.contains(filter)).collect(Collectors.joining("\n"));
      }
    };
  }
}
