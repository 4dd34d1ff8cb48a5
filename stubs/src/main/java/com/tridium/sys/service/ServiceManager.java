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

  /** The services of the running station. */
  public javax.baja.sys.BComponent[] getAllServices() { return getServices(javax.baja.sys.BIService.TYPE); }

  /** The running station's services of the type, named as module:Name. */
  public javax.baja.sys.BComponent[] getServices(String type) { return getServices(javax.baja.sys.Sys.getType(type)); }

  private javax.baja.sys.BComponent[] getServices(javax.baja.sys.Type type)
  {
    javax.baja.sys.BComponent[] all = javax.baja.sys.Sys.getServices(type);
    javax.baja.sys.BComponent[] a = new javax.baja.sys.BComponent[all.length];
    for (int i = 0; i < all.length; i++) a[i] = all[i];
    return a;
  }

  /** The most jobs of one type that the job service keeps. */
  public static int jobMaxCountPerType = 10;

  /**
   * Removes, type by type, the oldest finished jobs of a job service beyond jobMaxCountPerType;
   * running jobs stay.
   */
  public static void houseKeeping(javax.baja.sys.BComponent service)
  {
    java.util.Map<javax.baja.sys.Type, List<javax.baja.job.BJob>> byType = new java.util.HashMap<>();
    for (javax.baja.job.BJob job : service.getChildren(javax.baja.job.BJob.class))
      if (!job.isAlive()) byType.computeIfAbsent(job.getType(), t -> new java.util.ArrayList<>()).add(job);
    for (List<javax.baja.job.BJob> jobs : byType.values())
    {
      jobs.sort(java.util.Comparator.comparing(j -> j.getEndTime().getMillis()));
      for (int i = 0; i < jobs.size() - jobMaxCountPerType; ++i) service.remove(jobs.get(i).getName());
    }
  }

  private final List<ServiceListener> listeners = new CopyOnWriteArrayList<>();
}
