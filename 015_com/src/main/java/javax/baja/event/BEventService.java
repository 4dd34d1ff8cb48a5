package javax.baja.event;

import com.tridium.event.BEventChannel;
import com.tridium.event.BEventSourceFolder;
import com.tridium.event.BNiagaraEventDeviceExt;
import com.tridium.fox.sys.BFoxChannelRegistry;
import com.tridium.fox.sys.BFoxServerConnection;
import com.tridium.fox.sys.BFoxService;
import com.tridium.fox.sys.BServerConnections;
import com.tridium.util.PxUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.agent.AgentList;
import javax.baja.license.Feature;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.IllegalNameException;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;
import javax.baja.util.BIRestrictedComponent;
import javax.baja.util.Queue;
import javax.baja.util.ThreadPoolWorker;
import javax.baja.util.Worker;

/**
 * This is the main Event routing service.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "defaultSource",
  type = "BEventSource",
  defaultValue = "new BEventSource()",
  flags = 0
)
@NiagaraAction(
  name = "process",
  parameterType = "BEvent",
  defaultValue = "new BEvent()",
  flags = 8
)
public class BEventService
  extends BAbstractService
  implements BIEventRoutable, BIRestrictedComponent
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "defaultSource"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>defaultSource</code> property.
   * @see javax.baja.event.BEventService#getDefaultSource
   * @see javax.baja.event.BEventService#setDefaultSource
   */
  public static final Property defaultSource = newProperty(0, new BEventSource(), null);
  
  /** Get the <code>defaultSource</code> property. */
  public BEventSource getDefaultSource() { return (BEventSource)get(defaultSource); }
  
  /** Set the <code>defaultSource</code> property. */
  public void setDefaultSource(BEventSource v) { set(defaultSource,v,null); }

////////////////////////////////////////////////////////////////
// Action "process"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>process</code> action.
   * @see javax.baja.event.BEventService#process(BEvent parameter)
   */
  public static final Action process = newAction(8,new BEvent(),null);
  
  /** Invoke the <code>process</code> action. */
  public void process(BEvent parameter) { invoke(process,parameter,null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEventService.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


  static
  {
    // Runs once when the class loads and registers the Event channel prototype for fox
    // connections.
    BFoxChannelRegistry.getPrototype().add( "Event", new BEventChannel() );
  }

  ///////////////////////////////////////////////////////////////
  // BAbstactService
  ///////////////////////////////////////////////////////////////

  /**
   * Service types.
   */
  public Type[] getServiceTypes()
  {
    return new Type[] { BEventService.TYPE };
  }

  ///////////////////////////////////////////////////////////////
  // BService methods
  ///////////////////////////////////////////////////////////////

  public void serviceStarted()
  {
    // The worker must be running before anything posts to the queue, or queued process calls would
    // wait unserved.
    worker.start(Thread.currentThread().getThreadGroup(), "EventService");
    // for each fox server connection, get the Event channel
    BFoxService foxSvc = (BFoxService)Sys.getService(BFoxService.TYPE);
    BServerConnections scc = foxSvc.getServerConnections();
    BFoxServerConnection[] scs = (BFoxServerConnection [])scc.getChildren(BFoxServerConnection.class);
    for (int i = 0; i < scs.length; i++)
    {
      // Getting the channel by name on each current server connection makes the Event channel
      // present there.
      scs[i].getChannels().get( "Event", BEventChannel.TYPE );
    }
    
    // enable the Event mixin for remote space enhancement
    getComponentSpace().enableMixIn(BNiagaraEventDeviceExt.TYPE);
  }

  public void serviceStopped()
  {
    worker.stop();
    
    // disable the mixin for remote space enhancement
    getComponentSpace().disableMixIn(BNiagaraEventDeviceExt.TYPE);
  }

  /**
   * Plain folders are refused; only event source folders may hold sources, which keeps the
   * recursive lookups complete.
   */
  @Override
  public boolean isChildLegal(BComponent component)
  {
    // The only folders allowed are event source folders
    if (component.getType().is(BFolder.TYPE) && !component.getType().is(BEventSourceFolder.TYPE))
      return false;
    return super.isChildLegal(component);
  }

  @Override
  public void checkAdd(String name, BValue component, int flags, BFacets facets, Context cx)
  {
    // The name check applies only while running; children added during loading are not checked.
    if (isRunning() && component.getType().is(BEventSource.TYPE))
    {
      // An unknown name falls back to the default source, so a default name here means the name is
      // free.
      BEventSource existingEventSource = getEventSource(name);

      // Reject the default source name and names already used by another event source
      if (name.equals(DEFAULT_SOURCE_NAME) || !existingEventSource.getName().equals(DEFAULT_SOURCE_NAME))
        throw new LocalizableRuntimeException("event",
          "DuplicateEventSource",
          new String[] { name });
    }

    // Callers of add get the duplicate error before the base checks run.
    super.checkAdd(name, component, flags, facets, cx);
  }

  @Override
  public void checkRename(Property oldProp, String newName, Context cx)
  {
    if (isRunning() && oldProp.getType().is(BEventSource.TYPE))
    {
      // Same rule as checkAdd: the new name must be free across the service and all source
      // folders.
      BEventSource existingEventSource = getEventSource(newName);

      // Reject the default source name and names already used by another event source
      if (newName.equals(DEFAULT_SOURCE_NAME) || !existingEventSource.getName().equals(DEFAULT_SOURCE_NAME))
        throw new IllegalNameException("event",
          "DuplicateEventSource",
          new String[] { newName });
    }
    super.checkRename(oldProp, newName, cx);
  }

  public final void checkParentForRestrictedComponent(BComponent parent, Context cx)
  {
    // Check super-user access
    BIRestrictedComponent.checkContextForSuperUser(this, cx);
    // Check that the parent is one of the restricted components
    BIRestrictedComponent.checkParentForRestrictedComponent(parent, this);
  }
  
  static final String DEFAULT_SOURCE_NAME = "defaultSource";
  
  ///////////////////////////////////////////////////////////////
  // BEventService methods
  ///////////////////////////////////////////////////////////////

  /**
   * Return the current or only one and only instance of this BEventService.
   */
  public static BEventService get()
  {
    // Cast of the registered service; the lookup itself decides what happens when none is present.
    return (BEventService)Sys.getService( TYPE );
  }


  /**
   * Route the event to the default event source.
   */
  public void doProcess( BEvent event)
  {
    // Events sent while the service is not operational are dropped without a log.
    if (!isOperational()) return;

    log.fine( "Processing message." );
    getDefaultSource().process( event );
  }

  /*
   * Get all BEventSource components beneath this service, including those
   * in event source folders.
   * @return array of BEventSource components.
   */
  public final BEventSource[] getEventSources()
  {
    List<BEventSource> eventSources = new ArrayList<BEventSource>();
    return getEventSources(eventSources, this);
  }
  
  /*
   * Recursively builds a list of BEventSource objects. The eventSources is
   * a reference parameter and holds the current list. This is also the result.
   * Recursion into folders is from the given starting point.
   */
  private <T extends BEventSource> BEventSource[] getEventSources(List<T> eventSources, BComponent start)
  {
    // since this can be run by any thread, lease the list
    start.lease();
    // Only direct children are taken here; sources inside folders come from the recursion below.
    T[] level = (T[])start.getChildren(BEventSource.class);
    for(int i = 0 ; i < level.length; i++)
    {
      eventSources.add(level[i]);
    }
    
    // recursively add sources from sub folders
    BEventSourceFolder[] folders = (BEventSourceFolder[])start.getChildren(BEventSourceFolder.class);
    for(int i = 0; i < folders.length; i++)
    {
      getEventSources(eventSources, folders[i]);
    }
    
    // eventSources should now contain all the results
    return (BEventSource [])(Object [])eventSources.toArray(new BEventSource[0]);
  }

  /**
   * Get the named event source. The name maps to a slot in the service
   * or in one of its event source folders. If the slot exists, its value
   * will be returned. If the slot does not exist, the default event
   * source will be returned.
   * @param name the name of the BEventSource slot
   */
  public final BEventSource getEventSource( String name )
  {
    BEventSource es = getEventSource(this, name);
    if(es == null)
      es = getDefaultSource();
      
    return es;
  }
  
  /*
   * Recursively searches the given root folder for a matching eventSourceName.
   * Searches any EventSourceFolder or BEventSource components.
   */
  private final BEventSource getEventSource(BComponent root, String eventSourceName)
  {
    // since this can be run by any thread, lease the list
    root.lease();
    // A slot directly on this component wins over any of the same name deeper in folders; folders
    // are then searched in child order and the first match is returned.
    Property acp = root.getProperty(eventSourceName);
    if (acp == null)
    {
      // search the EventSourceFolders contained in this folder
      BEventSourceFolder[] folders = (BEventSourceFolder[])root.getChildren(BEventSourceFolder.class);
      for(int i = 0; i < folders.length; i++)
      {
        BEventSource temp = getEventSource(folders[i], eventSourceName);
        if(temp != null)
          return temp;
      }
      
      // nothing was found in any of the folders
      return null;
    }
    // The cast throws if a non-source slot has the requested name.
    return (BEventSource)root.get(acp);
  }

  ///////////////////////////////////////////////////////////////
  // Attributes
  ///////////////////////////////////////////////////////////////

  Queue queue = new Queue();
  /**
   * Process actions posted to recipients are run by this worker from the shared queue.
   */
  private Worker worker = new ThreadPoolWorker( queue );

  public final BIEventRoutable routeTo(BIEventRoutable to)
  {
    // All routes from the service start at the default source.
    return getDefaultSource().routeTo(null, to);
  }

  public final BIEventRoutable routeTo( String name, BIEventRoutable to)
  {
    return getDefaultSource().routeTo(name, to);
  }

  public final Feature getLicenseFeature()
  {
    return Sys.getLicenseManager().getFeature("tridium", "eventService");
  }
  
  public AgentList getAgents(Context cx)
  {
    AgentList list = super.getAgents(cx);
    // WireSheet is moved to the top last, so it ends above WebWiresheet before Px views are moved
    // up.
    list.toTop("wiresheet:WebWiresheet");
    list.toTop("wiresheet:WireSheet");
    return PxUtil.movePxViewsToTop(list);
  }

  ///////////////////////////////////////////////////////////////
  // BComponent overrides
  ///////////////////////////////////////////////////////////////

  /** 
   * Override to return a styled icon.
   */
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.make("module://event/icons/eventService.png");

  ///////////////////////////////////////////////////////////////
  // Attributes
  ///////////////////////////////////////////////////////////////

  public static final Logger log = Logger.getLogger( "event" );
}
