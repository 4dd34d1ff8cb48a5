// Stand-in for the runtime's platform description (module absent): what the platform lets the runtime read.
package com.tridium.nre.platform;

public interface IPlatformProvider
{
  boolean canReadSystemLogMessages();

  /** The lines of the system log that contain filter, all lines for an empty filter. */
  String readSystemLog(String filter) throws Exception;
}
