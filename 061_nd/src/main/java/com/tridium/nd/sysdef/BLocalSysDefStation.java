/*
 * Keeps the local station's system-definition record current and pushes it to the network.
 * Property changes and ref edits bump the station or network version, send the update through a
 * provider session and schedule syncs, with the hidden persist task as the retry path on failure.
 * Service manager events record stopping services and enqueue this object on a one-slot coalescing
 * queue drained by a worker started on demand. The worker's run rebuilds the service type list and
 * re-links the fox, web and daemon port properties. stoppingServices holds the pending stopping
 * services and is also the lock that guards worker and workQueue.
 */
package com.tridium.nd.sysdef;

import com.tridium.fox.sys.BFoxService;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.platform.BSystemPlatformService;
import com.tridium.sys.Nre;
import com.tridium.sys.service.BServiceEvent;
import com.tridium.sys.service.ServiceListener;
import com.tridium.sys.service.ServiceManager;
import com.tridium.util.ArrayUtil;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import javax.baja.firewall.BServerPort;
import javax.baja.naming.SlotPath;
import javax.baja.nd.BStationRole;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.BLink;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNameList;
import javax.baja.util.CoalesceQueue;
import javax.baja.util.ICoalesceable;
import javax.baja.util.QueueFullException;
import javax.baja.util.Worker;
import javax.baja.web.BWebService;

/**
 * Implements Runnable so the worker can call run, ICoalesceable so repeated enqueues collapse into
 * one pending run, and ServiceListener to hear service manager events.
 */
@NiagaraType
@NiagaraProperty(name = "persistTask",
  type = "BPersistTask",
  defaultValue = "new BPersistTask()",
  flags = Flags.HIDDEN
)
public class BLocalSysDefStation
  extends BProviderStation
  implements Runnable, ICoalesceable, ServiceListener
{

/*-
class BLocalSysDefStation
{
properties
  persistTask: BPersistTask
     default {[ new BPersistTask() ]}
     flags { hidden }
}
-*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "persistTask"

  /**
   * Slot for the {@code persistTask} property.
   */
  public static final Property persistTask = newProperty(Flags.HIDDEN, new BPersistTask(), null);

  /**
   * Get the {@code persistTask} property.
   */
  public BPersistTask getPersistTask() { return (BPersistTask)get(persistTask); }

  /**
   * Set the {@code persistTask} property.
   */
  public void setPersistTask(BPersistTask v) { set(persistTask, v, null); }

  //endregion Property "persistTask"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalSysDefStation.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Con/Destructor
////////////////////////////////////////////////////////////////

  /** No-arg constructor. */
  public BLocalSysDefStation() {}
  public BLocalSysDefStation(String name) { super(name); }

////////////////////////////////////////////////////////////////
// Property Initiated Synchronization
////////////////////////////////////////////////////////////////

  protected final BNiagaraNetwork getNetwork() { return (BNiagaraNetwork)getParent(); }

  /**
   * The station has changed such that the station version should be updated.
   * On failure the persist task is scheduled to retry.
   */
  public void stationChanged()
  {
    // The version is bumped before the session is opened, so the local value changes even when the
    // push below fails and is left to the persist task.
    updateStationVersion();

    ProviderSession session = null;
    try
    {
      BNiagaraNetwork network = getNetwork();
      session = network.getSysDefProvider().createSession("stationChanged", null);
      // Pushes only the STATION part of the record, unlike networkChanged which pushes NETWORK.
      session.update(this, BResolveBits.STATION);

      // now safe to reflect the network change
      network.scheduleSync(BStationRole.supervisor);
      // A station change is synced toward both supervisors and subordinates, while a network
      // change is synced only toward supervisors.
      network.scheduleSync(BStationRole.subordinate);
    }
    catch(Exception x)
    {
      // Any failure, including a missing provider or a failing createSession, falls back to the
      // persist task, which persists this station later and schedules syncs only if something was
      // updated.
      getPersistTask().schedule();
    }
    finally
    {
      // session stays null when createSession threw, so only an opened session is closed.
      if (session != null) session.close();
    }
  }

  /**
   * All addRef and removeRef events must trigger this callback.
   */
  public boolean addRef(String stationName, BStationRole role)
  {
    // Refs may only be edited while running, which keeps load-time changes from bumping versions.
    if (!isRunning()) throw new NotRunningException();
    boolean didOp = super.addRef(stationName, role);
    // super reports false when nothing changed, such as adding a ref that is already present, so
    // the network version is bumped only on real changes.
    if (didOp) networkChanged();
    return didOp;
  }

  /**
   * All addRef and removeRef events must trigger this callback.
   */
  public boolean removeRef(String stationName, BStationRole role)
  {
    if (!isRunning()) throw new NotRunningException();
    boolean didOp = super.removeRef(stationName, role);
    if (didOp) networkChanged();
    return didOp;
  }

  /**
   * The network has changed such that the network version should be updated.
   * On failure the persist task is scheduled to retry.
   */
  public void networkChanged()
  {
    updateNetworkVersion();

    ProviderSession session = null;
    try
    {
      BNiagaraNetwork network = getNetwork();
      session = network.getSysDefProvider().createSession("networkChanged", null);
      session.update(this, BResolveBits.NETWORK);

      // now safe to reflect the network change
      network.scheduleSync(BStationRole.supervisor);
    }
    catch(Exception x)
    {
      getPersistTask().schedule();
    }
    finally
    {
      if (session != null) session.close();
    }
  }

  @Override
  public void descendantsStarted() throws Exception {

    // Covers a component started after the station is already up, so the same start work still
    // runs.
    if (Sys.isStationStarted())
    {
      stationStarted(); 
    }
  }

  @Override
  public void stationStarted() throws Exception
  {
    // The first aggregation runs on the calling thread before the listener is added, so only later
    // service events go through the worker.
    update();
    AccessController.doPrivileged((PrivilegedAction<ServiceManager>)() -> Nre.getServiceManager()).addServiceListener(this);
  }

  @Override
  public void stopped()
  {
    // Only the listener is removed; a worker that is already running still finishes its queued
    // run.
    AccessController.doPrivileged((PrivilegedAction<ServiceManager>)() -> Nre.getServiceManager()).removeServiceListener(this);
  }

  /**
   * Change callback (note station changed at end to synchronize with network)
   */
  @Override
  public void changed(Property property, Context cx)
  {
    super.changed(property, cx);

    // ignore changes during load
    if (!isRunning()) return;

    // exclude changes which automatically calc version data
    if (property != subordinates &&
        property != supervisors &&
        property != stationVersion &&
        property != networkVersion)
    {
      // Every other property change bumps the station version. This includes the port properties
      // fed by the auto links and the services list set in update.
      stationChanged();
    }
  }

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BNiagaraNetwork;
  }

////////////////////////////////////////////////////////////////
// Connectivity
////////////////////////////////////////////////////////////////

  public void run()
  {
    try
    {
      update();
    }
    finally
    {
      // Same lock as the enqueue in serviceEvent, so either a new item is seen here and the worker
      // stays alive, or serviceEvent finds worker null and starts a new one.
      synchronized(stoppingServices)
      {
        // If an event arrived during update, the queue is not empty and the worker is kept for the
        // next run.
        if (workQueue.isEmpty())
        {
          worker.stop();
          worker = null;
          workQueue = null;
        }
      }
    }
  }

  /**
   * Aggregate Services and ports
   */
  private void update()
  {
    final List<BIService> stoppingServicesList = new ArrayList<>();
    // Takes a snapshot of the services being stopped; services added after this stay queued for
    // the next run.
    stoppingServices.drainTo(stoppingServicesList);

    ServiceManager serviceManager = AccessController.doPrivileged((PrivilegedAction<ServiceManager>)() -> Nre.getServiceManager());
    BComponent[] services = serviceManager.getAllServices();
    Array<String> serviceTypes = new Array<>(String.class);
    for (BComponent service : services)
    {
      // A stopping service is left out of the list, and the thread waits up to WAIT_TIME for it to
      // leave the service manager.
      if (stoppingServicesList.contains(service))
      {
        waitUntilServiceUnregistered(service);
      }
      else
      {
        // Type specs are slot-escaped so each one is a legal name inside a BNameList.
        serviceTypes.add(SlotPath.escape(service.getType().getTypeSpec().toString()));
      }
    }

    // only change if different
    BNameList list = BNameList.make(serviceTypes.trim());
    // Setting an equal list would still fire changed and bump the station version, so the set
    // happens only when the list differs.
    if (!getServices().equals(list)) setServices(list);

    // note: can't just use property since web and fox are optional but serialize themselves
    try
    {
      BFoxService foxService = Sys.getService(BFoxService.TYPE);
      // A fox service that is being stopped is handled as if it were absent: ports go to -1 and
      // the links are removed.
      if (stoppingServicesList.contains(foxService)) throw new ServiceNotFoundException();

      // Check for automatic fox port (fox port can be disabled)
      if (getSlot(FOX_PORT_LINK) == null)
      {
        try
        {
          // Waits up to WAIT_TIME for the port component, then links anyway. A failure here is
          // swallowed so the foxs link is still tried.
          waitUntilComponentRunning(foxService.getFoxPort());
          BLink link = makeLink(foxService.getFoxPort(), BServerPort.publicServerPort, foxPort, null);
          // The link is transient and hidden, so it is not saved. The slot's existence marks it as
          // done, so each link is created once per run of the station.
          add(FOX_PORT_LINK, link, Flags.TRANSIENT | Flags.HIDDEN);
        }
        catch(Exception e)
        {
        }
      }

      // Check for automatic foxs port
      if (getSlot(FOXS_PORT_LINK) == null)
      {
        // This step is not wrapped, so a failure here falls to the outer catch(Exception) and is
        // ignored until the next update.
        waitUntilComponentRunning(foxService.getFoxsPort());
        BLink link = makeLink(foxService.getFoxsPort(), BServerPort.publicServerPort, foxsPort, null);
        add(FOXS_PORT_LINK, link, Flags.TRANSIENT | Flags.HIDDEN);
      }
    } catch (ServiceNotFoundException snfe) {

      // -1 marks the port as unavailable while the service is missing.
      setFoxPort(-1);
      setFoxsPort(-1);
      Property foxPortLink = getProperty(FOX_PORT_LINK);
      if (foxPortLink != null) {
        try {
          remove(foxPortLink);
        }catch(Exception ignore) {}
      }

      Property foxsPortLink = getProperty(FOXS_PORT_LINK);
      if (foxsPortLink != null) {
        try {
          remove(foxsPortLink);
        }catch(Exception ignore) {}
      }
    } catch (Exception ignore) {}

    // note: can't just use property since web and fox are optional but serialize themselves
    try
    {
      BWebService webService = Sys.getService(BWebService.TYPE);
      // Web ports follow the same rules as the fox block: a stopping service counts as absent, and
      // an http failure does not prevent the https link.
      if (stoppingServicesList.contains(webService)) throw new ServiceNotFoundException();

      // Check for automatic http port (http port can be disabled)
      if (getSlot(HTTP_PORT_LINK) == null)
      {
        try
        {
          waitUntilComponentRunning(webService.getHttpPort());
          BLink link = makeLink(webService.getHttpPort(), BServerPort.publicServerPort, httpPort, null);
          add(HTTP_PORT_LINK, link, Flags.TRANSIENT | Flags.HIDDEN);
        }
        catch(Exception e)
        {
        }
      }

      // Check for automatic https port
      if (getSlot(HTTPS_PORT_LINK) == null)
      {
        waitUntilComponentRunning(webService.getHttpsPort());
        BLink link = makeLink(webService.getHttpsPort(), BServerPort.publicServerPort, httpsPort, null);
        add(HTTPS_PORT_LINK, link, Flags.TRANSIENT | Flags.HIDDEN);
      }
    } catch (ServiceNotFoundException snfe) {

      setHttpPort(-1);
      setHttpsPort(-1);
      Property httpPortLink = getProperty(HTTP_PORT_LINK);
      if (httpPortLink != null) {
        try {
          remove(httpPortLink);
        }catch(Exception ignore) {}
      }

      Property httpsPortLink = getProperty(HTTPS_PORT_LINK);
      if (httpsPortLink != null) {
        try {
          remove(httpsPortLink);
        }catch(Exception ignore) {}
      }
    } catch (Exception ignore) {}

    // note: can't just use property since platform is optional but serializes itself
    try
    {
      // The daemon ports are linked from properties on the platform service itself, not from a
      // child port component.
      BSystemPlatformService platService = (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
      if (stoppingServicesList.contains(platService)) throw new ServiceNotFoundException();

      // Check for automatic Niagara Daemon port (Niagara Daemon can be disabled)
      if (getSlot(DAEMON_PORT_LINK) == null)
      {
        try
        {
          // Waits on the platform service itself, because that is the link source.
          waitUntilComponentRunning(platService);
          BLink link = makeLink(platService, BSystemPlatformService.localDaemonPort, niagaraDaemonPort, null);
          add(DAEMON_PORT_LINK, link, Flags.TRANSIENT | Flags.HIDDEN);
        }
        catch(Exception e)
        {
        }
      }

      // Check for automatic Niagara Daemon SSL port
      if (getSlot(DAEMON_SSL_PORT_LINK) == null)
      {
        waitUntilComponentRunning(platService);
        BLink link = makeLink(platService, BSystemPlatformService.localDaemonSslPort, niagaraDaemonSslPort, null);
        add(DAEMON_SSL_PORT_LINK, link, Flags.TRANSIENT | Flags.HIDDEN);
      }
    } catch (ServiceNotFoundException snfe) {

      // With no platform service, both daemon ports read -1 and any auto links are removed.
      setNiagaraDaemonPort(-1);
      setNiagaraDaemonSslPort(-1);
      Property daemonPortLink = getProperty(DAEMON_PORT_LINK);
      if (daemonPortLink != null) {
        try {
          remove(daemonPortLink);
        }catch(Exception ignore) {}
      }

      Property daemonSslPortLink = getProperty(DAEMON_SSL_PORT_LINK);
      if (daemonSslPortLink != null) {
        try {
          remove(daemonSslPortLink);
        }catch (Exception ignore) {}
      }
    } catch (Exception ignore) {}
  }

  /**
   * Polls every 100 ms for at most WAIT_TIME ticks (10000, about 100 polls) and returns whether or
   * not the component started. An interrupt ends the wait early.
   */
  private static void waitUntilComponentRunning(BComponent comp)
  {
    if (!comp.isRunning())
    {
      try
      {
        long startTicks = Clock.ticks();
        while(!comp.isRunning() && ((Clock.ticks()-startTicks) < WAIT_TIME))
          Thread.sleep(100);
      }
      catch(InterruptedException e)
      {
      }
    }
  }

  private static void waitUntilServiceUnregistered(BComponent service)
  {
    if (service != null)
    {
      try
      {
        long startTicks = Clock.ticks();
        // Looks the service up by type name and keeps re-querying until this exact instance is no
        // longer listed, or WAIT_TIME passes.
        BComponent[] services = AccessController.doPrivileged((PrivilegedAction<ServiceManager>)() -> Nre.getServiceManager()).getServices(service.getType().toString());
        while(ArrayUtil.indexOf(services, service) >= 0 && Clock.ticks() - startTicks < WAIT_TIME)
        {
          Thread.sleep(100);
          services = AccessController.doPrivileged((PrivilegedAction<ServiceManager>)() -> Nre.getServiceManager()).getServices(service.getType().toString());
        }
      }
      catch (InterruptedException e)
      {
      }
    }
  }

////////////////////////////////////////////////////////////////
// ICoalesceable
////////////////////////////////////////////////////////////////

  public Object getCoalesceKey() { return this; }

  /**
   * The key is always this and the newer item wins, so at most one run is ever pending.
   */
  public ICoalesceable coalesce(ICoalesceable c)  { return c; }

////////////////////////////////////////////////////////////////
// ServiceListener
////////////////////////////////////////////////////////////////

  public void serviceEvent(BServiceEvent event)
  {
    // Event id 0 takes the service out of stoppingServices and id 1 adds it at most once. Any
    // other id returns without scheduling a run.
    if (event.getId() == 0)
    {
      stoppingServices.remove(event.getService());
    }
    else if (event.getId() == 1)
    {
      if (!stoppingServices.contains(event.getService()))
      {
        stoppingServices.add(event.getService());
      }
    }
    else
    {
      return;
    }

    synchronized(stoppingServices)
    {
      // The queue and worker are created lazily, because run sets both to null once it finds the
      // queue empty.
      if (workQueue == null)
      {
        // Capacity 1 is enough because every enqueued item coalesces under the same key.
        workQueue = new CoalesceQueue(1);
      }
      if (worker == null)
      {
        worker = new Worker(workQueue);
        worker.start("LocalSysDefStation_Worker");
      }

      try
      {
        // A full queue already holds a pending run that will rebuild everything, so the exception
        // is ignored.
        workQueue.enqueue(this);
      }
      catch(QueueFullException e)
      {
      }
    }
  }

  /**
   * Filled by serviceEvent and drained by update. It is also the monitor that guards worker and
   * workQueue.
   */
  private final LinkedBlockingQueue<BIService> stoppingServices = new LinkedBlockingQueue<>();
  private Worker worker;
  private CoalesceQueue workQueue;

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  private static final long WAIT_TIME = 10000;
  /**
   * Slot names for the transient auto links. update tests for these slots to decide whether a link
   * still needs to be made.
   */
  private static final String FOX_PORT_LINK = "foxPortAutoLink";
  private static final String FOXS_PORT_LINK = "foxsPortAutoLink";
  private static final String HTTP_PORT_LINK = "httpPortAutoLink";
  private static final String HTTPS_PORT_LINK = "httpsPortAutoLink";
  private static final String DAEMON_PORT_LINK = "localDaemonPortAutoLink";
  private static final String DAEMON_SSL_PORT_LINK = "localDaemonSslPortAutoLink";
}
