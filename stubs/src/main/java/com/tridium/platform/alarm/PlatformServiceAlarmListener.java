// Stand-in for the platform module's alarm support (package absent): told of each alarm a platform service raises or clears.
package com.tridium.platform.alarm;

public interface PlatformServiceAlarmListener
{
  void platformServiceAlarm(BPlatformServiceAlarmRecord record);
}
