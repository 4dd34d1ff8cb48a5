// Stand-in for the platform module's alarm support (package absent): a platform service that raises alarms to its listeners.
package com.tridium.platform.alarm;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIAlarmablePlatformService
  extends BInterface
{
  Type TYPE = Sys.loadType(BIAlarmablePlatformService.class);

  void addPlatformServiceAlarmListener(PlatformServiceAlarmListener listener);

  void removePlatformServiceAlarmListener(PlatformServiceAlarmListener listener);

  void firePlatformServiceAlarmEvent(BPlatformServiceAlarmRecord alarm);

  BBoolean ackAlarm(BPlatformServiceAlarmRecord record);
}
