// Stand-in for the platform module's alarm support (package absent): passes a platform service's alarm records to its listeners.
package com.tridium.platform.alarm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPlatformAlarmProxy
  extends BComponent
{
  public void setAlarmSupport(BPlatformAlarmSupport support) { this.support = support; }

  public BPlatformAlarmSupport getAlarmSupport() { return support; }

  public void addPlatformServiceAlarmListener(PlatformServiceAlarmListener l) { listeners.add(l); }

  public void removePlatformServiceAlarmListener(PlatformServiceAlarmListener l) { listeners.remove(l); }

  public void firePlatformServiceAlarmEvent(BPlatformServiceAlarmRecord record)
  {
    for (PlatformServiceAlarmListener l : listeners) l.platformServiceAlarm(record);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlatformAlarmProxy.class);

  private final List<PlatformServiceAlarmListener> listeners = new CopyOnWriteArrayList<>();
  private BPlatformAlarmSupport support;
}
