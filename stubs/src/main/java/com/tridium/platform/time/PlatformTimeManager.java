// Stand-in for the platform module's time manager (package absent): the local platform's clock and time zone.
package com.tridium.platform.time;

import javax.baja.platform.time.TimeManager;

public class PlatformTimeManager
  implements TimeManager
{
  public static PlatformTimeManager make() { return new PlatformTimeManager(); }
}
