// Stand-in for the host runtime's service manager (the framework core is absent): tells its listeners of services added and removed.
package com.tridium.sys.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceManager
{
  public void addServiceListener(ServiceListener l) { if (!listeners.contains(l)) listeners.add(l); }

  public void removeServiceListener(ServiceListener l) { listeners.remove(l); }

  public void fire(BServiceEvent event)
  {
    for (ServiceListener l : listeners) l.serviceEvent(event);
  }

  /** The most jobs of one type that the job service keeps. */
  public static int jobMaxCountPerType = 10;

  private final List<ServiceListener> listeners = new CopyOnWriteArrayList<>();
}
