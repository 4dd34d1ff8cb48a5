/*
 * Holds the cloud proxy points of one cloud device and serves the cloud's point requests against
 * them. Once the station reaches steady state, a three-thread executor runs batch updates at the
 * priority, standard and background intervals; changed() reschedules or cancels them when those
 * settings change. Four message callbacks turn cloud read, multi-read, write and multi-write
 * requests into handler calls and reply parameters. The COV and subscription actions add temporary
 * links or subscriptions to source points and set Clock tickets that undo them after a duration. A
 * map from source point to proxy extension lets proxy extensions be found from their source point.
 */
package com.tridium.nc.point;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.BNiagaraCloudNetwork;
import com.tridium.nc.CloudMessageCallback;
import com.tridium.nc.CloudUtilities;
import com.tridium.nc.devices.CloudDecodeMsg;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.CloudMessage;
import com.tridium.nc.devices.CloudPointData;
import com.tridium.nc.devices.CloudReadHandler;
import com.tridium.nc.devices.CloudWriteHandler;
import com.tridium.nc.devices.sentience.SentienceRegisterCmdRequestV1;
import com.tridium.nc.devices.sentience.points.CloudMultiPointData;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.point.BNPointDeviceExt;
import com.tridium.nre.util.NamedThreadFactory;
import com.tridium.util.CompUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

import javax.baja.agent.AgentList;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BCloudPointDeviceExt is the points container of a BCloudDevice. It holds the
 * point folders with the cloud proxy points, runs the scheduled batch point
 * updates, and handles the cloud point read/write and COV/subscription requests.
 */
@NiagaraType
@NiagaraProperties
({
   // These annotations declare the same slots as the hand-written Property fields below, with the
   // same defaults and facets, so each default or facet must be changed in both places.
   @NiagaraProperty(name = "discoveryPreferences",
      type = "BCloudPointDiscoveryPreferences",
      defaultValue = "new BCloudPointDiscoveryPreferences()",
      flags = Flags.HIDDEN,
      override = true ),
   @NiagaraProperty(name = "batchUpdateEnabled",
      type = "boolean",
      defaultValue = "true"),
   @NiagaraProperty(name = "batchSize",
      type = "int",
      defaultValue = "500",
      facets = {
         @Facet(name = "BFacets.MIN", value = "BInteger.make(100)"),
         @Facet(name = "BFacets.MAX", value = "BInteger.make(10000)")
      }
   ),
   @NiagaraProperty(name = "priorityUpdateInterval",
      type = "BRelTime",
      defaultValue = "BRelTime.makeSeconds(30)",
      facets = @Facet(name = "BFacets.MIN", value = "BRelTime.makeSeconds(5)")
   ),
   @NiagaraProperty(name = "standardUpdateInterval",
      type = "BRelTime",
      defaultValue = "BRelTime.makeMinutes(5)",
      facets = @Facet(name = "BFacets.MIN", value = "BRelTime.makeSeconds(60)")
   ),
   @NiagaraProperty(name = "backgroundUpdateInterval",
      type = "BRelTime",
      defaultValue = "BRelTime.makeMinutes(15)",
      facets = @Facet(name = "BFacets.MIN", value = "BRelTime.makeMinutes(5)")
   ),
   @NiagaraProperty(name = "maxCovPoints",
      type = "int",
      defaultValue = "MAX_COV_POINTS"
   ),
   @NiagaraProperty(name = "useHandleForPointId",
      type = "boolean",
      defaultValue = "true"
   ),
   @NiagaraProperty(name = "forceRelinquishEnabled",
      type = "boolean",
      defaultValue = "false"
   ),
   @NiagaraProperty(name = "forceWriteDelay",
      type = "BRelTime",
      defaultValue = "BRelTime.make(100)",
      facets = {
         @Facet(name = "BFacets.MIN", value = "BRelTime.make(0)"),
         @Facet(name = "BFacets.MAX", value = "BRelTime.make(10000)"),
         @Facet(name = "BFacets.SHOW_MILLISECONDS", value = "BBoolean.TRUE")
      }
   )
})
@NiagaraActions
({
   @NiagaraAction(name = "learnPoints",
      parameterType = "BCloudLearnConfig",
      defaultValue = "new BCloudLearnConfig()",
      returnType = "BOrd",
      flags = Flags.HIDDEN
   ),
   @NiagaraAction(name = "setCovActive",
      parameterType = "BSetCovParameter",
      defaultValue = "BSetCovParameter.make(\"\")",
      returnType = "BBoolean",
      flags = Flags.HIDDEN
   ),
   @NiagaraAction(name = "setCovInactive",
      parameterType = "BSetCovParameter",
      defaultValue = "BSetCovParameter.make(\"\")",
      returnType = "BBoolean",
      flags = Flags.HIDDEN
   ),
   @NiagaraAction(name = "subscribePoint",
      parameterType = "BSubscribePointParameter",
      defaultValue = "BSubscribePointParameter.make(\"\")",
      returnType = "BBoolean",
      flags = Flags.HIDDEN
   ),
   @NiagaraAction(name = "unsubscribePoint",
      parameterType = "BSubscribePointParameter",
      defaultValue = "BSubscribePointParameter.make(\"\")",
      returnType = "BBoolean",
      flags = Flags.HIDDEN
   )
})
public class BCloudPointDeviceExt
   extends BNPointDeviceExt
{
   /**
    * Default maximum number of points with COV active at the same time.
    */
   private static final int MAX_COV_POINTS = 20;

   private static final Lexicon LEX = Lexicon.make( "nCloudDriver" );

   // Overrides the inherited discovery preferences slot with the cloud preferences type.
   // getDiscoveryObjects casts to that type, so it must keep this type.
   public static final Property discoveryPreferences = newProperty( Flags.HIDDEN, new BCloudPointDiscoveryPreferences(), null );

   /**
    * If enabled, the extension runs three scheduled batch point updates at the
    * priority, standard and background update intervals.
    */
   public static final Property batchUpdateEnabled = newProperty( 0, true, null );

   public boolean getBatchUpdateEnabled()
   {
      return getBoolean( batchUpdateEnabled );
   }

   public void setBatchUpdateEnabled( boolean val )
   {
      setBoolean( batchUpdateEnabled, val, null );
   }

   // The min and max facets (100 to 10000) are slot metadata. In changed(), the code itself only
   // corrects values at or below zero, by setting them to 1.
   public static final Property batchSize = newProperty( 0, 500,
      BFacets.make( BFacets.make( "min", BInteger.make( 100 ) ), BFacets.make( "max", BInteger.make( 10000 ) ) ) );

   public int getBatchSize()
   {
      return getInt( batchSize );
   }

   public void setBatchSize( int val )
   {
      setInt( batchSize, val, null );
   }

   // Read as whole seconds when the priority batch job is scheduled. The fast job starts with no
   // delay and then repeats at this period, for example at 0, 30, 60 seconds with the 30-second
   // default.
   public static final Property priorityUpdateInterval = newProperty( 0, BRelTime.makeSeconds( 30 ),
      BFacets.make( "min", BRelTime.makeSeconds( 5 ) ) );

   public BRelTime getPriorityUpdateInterval()
   {
      return (BRelTime) get( priorityUpdateInterval );
   }

   public void setPriorityUpdateInterval( BRelTime val )
   {
      set( priorityUpdateInterval, val, null );
   }

   // Period of the normal-frequency batch job, which starts 5 seconds after scheduling. With the
   // 5-minute default it runs at 5, 305, 605 seconds.
   public static final Property standardUpdateInterval = newProperty( 0, BRelTime.makeMinutes( 5 ),
      BFacets.make( "min", BRelTime.makeSeconds( 60 ) ) );

   public BRelTime getStandardUpdateInterval()
   {
      return (BRelTime) get( standardUpdateInterval );
   }

   public void setStandardUpdateInterval( BRelTime val )
   {
      set( standardUpdateInterval, val, null );
   }

   // Period of the slow-frequency batch job, which starts 15 seconds after scheduling. With the
   // 15-minute default it first runs at 15 seconds and then every 900 seconds.
   public static final Property backgroundUpdateInterval = newProperty( 0, BRelTime.makeMinutes( 15 ),
      BFacets.make( "min", BRelTime.makeMinutes( 5 ) ) );

   public BRelTime getBackgroundUpdateInterval()
   {
      return (BRelTime) get( backgroundUpdateInterval );
   }

   public void setBackgroundUpdateInterval( BRelTime val )
   {
      set( backgroundUpdateInterval, val, null );
   }

   // Read in started() to size the COV set, and read again on each setCovActive call as the cap on
   // points in COV mode at once. The default is the MAX_COV_POINTS constant, 20.
   public static final Property maxCovPoints = newProperty( 0, MAX_COV_POINTS, null );

   public int getMaxCovPoints()
   {
      return getInt( maxCovPoints );
   }

   public void setMaxCovPoints( int val )
   {
      setInt( maxCovPoints, val, null );
   }

   // When this value changes, changed() recomputes the point id of every point with
   // CloudUtilities.makePointId.
   public static final Property useHandleForPointId = newProperty( 0, true, null );

   public boolean getUseHandleForPointId()
   {
      return getBoolean( useHandleForPointId );
   }

   public void setUseHandleForPointId( boolean val )
   {
      setBoolean( useHandleForPointId, val, null );
   }

   public static final Property forceRelinquishEnabled = newProperty( 0, false, null );

   public boolean getForceRelinquishEnabled()
   {
      return getBoolean( forceRelinquishEnabled );
   }

   public void setForceRelinquishEnabled( boolean val )
   {
      setBoolean( forceRelinquishEnabled, val, null );
   }

   // A delay in milliseconds, 100 by default, limited by its facets to 0 through 10000 and shown
   // with milliseconds in editors.
   public static final Property forceWriteDelay = newProperty( 0, BRelTime.make( 100L ),
      BFacets.make( BFacets.make( BFacets.make( "min", BRelTime.make( 0L ) ),
         BFacets.make( "max", BRelTime.make( 10000L ) ) ), BFacets.make( "showMilliseconds", BBoolean.TRUE ) ) );

   public BRelTime getForceWriteDelay()
   {
      return (BRelTime) get( forceWriteDelay );
   }

   public void setForceWriteDelay( BRelTime val )
   {
      set( forceWriteDelay, val, null );
   }

   // Hidden action whose body is doLearnPoints. It returns the ord of the submitted learn job.
   public BOrd learnPoints( BCloudLearnConfig parameter ) {
      return (BOrd) invoke( learnPoints, parameter, null );
   }
   public static final Action learnPoints = newAction( Flags.HIDDEN, new BCloudLearnConfig(), null );

   /**
    * setCovActive - links the source point's output to the cloud proxy while
    * the COV mode duration lasts.
    */
   public BBoolean setCovActive( BSetCovParameter parameter )
   {
      return (BBoolean) invoke( setCovActive, parameter, null );
   }

   public static final Action setCovActive = newAction( Flags.HIDDEN, BSetCovParameter.make( "" ), null );

   /**
    * setCovInactive - removes the point's COV value and link.
    */
   public BBoolean setCovInactive( BSetCovParameter parameter )
   {
      return (BBoolean) invoke( setCovInactive, parameter, null );
   }

   public static final Action setCovInactive = newAction( Flags.HIDDEN, BSetCovParameter.make( "" ), null );

   /**
    * subscribePoint - subscribes the source point for the requested duration.
    */
   public BBoolean subscribePoint( BSubscribePointParameter parameter )
   {
      return (BBoolean) invoke( subscribePoint, parameter, null );
   }

   public static final Action subscribePoint = newAction( Flags.HIDDEN, BSubscribePointParameter.make( "" ), null );

   /**
    * unsubscribePoint - updates the source point subscription after a subscribePoint.
    */
   public BBoolean unsubscribePoint( BSubscribePointParameter parameter )
   {
      return (BBoolean) invoke( unsubscribePoint, parameter, null );
   }

   public static final Action unsubscribePoint = newAction( Flags.HIDDEN, BSubscribePointParameter.make( "" ), null );

   //endregion Properties and Actions

   @Override
   public Type getType()
   {return TYPE;}

   /**
    * The type for this class.
    */
   public static final Type TYPE = Sys.loadType( BCloudPointDeviceExt.class );

   //region lifecycle

   @Override
   public void started()
      throws Exception
   {
      // The parent must start first. The executor is named after getDevice(), so the device must
      // already be set.
      super.started();
      // Size the COV set to the configured maximum.
      covPoints = new HashSet<>( getMaxCovPoints() );
      // Each start builds a new executor, because stopped() calls shutdownNow and a shut-down
      // executor cannot be reused. The thread names carry the device name plus "batchPtUpdate".
      updater = new PointExecutor( "nCD[" + getDevice().getName() + "].batchPtUpdate", 2L,
         TimeUnit.MINUTES );
      // During station startup, scheduling waits for atSteadyState(), which calls
      // startUpdateThreads. An extension started later, after steady state, schedules here
      // instead. Each path runs only in its own case, so the jobs are not scheduled twice.
      if( Sys.atSteadyState() )
      {
         startUpdateThreads();
      }
   }

   @Override
   public void stopped()
      throws Exception
   {
      super.stopped();
      // cancel(true) interrupts a batch that is running. Each future is nulled so spy output shows
      // nothing stale.
      if( updateFuturePriority != null )
      {
         updateFuturePriority.cancel( true );
         updateFuturePriority = null;
      }
      if( updateFutureStandard != null )
      {
         updateFutureStandard.cancel( true );
         updateFutureStandard = null;
      }
      if( updateFutureBackground != null )
      {
         updateFutureBackground.cancel( true );
         updateFutureBackground = null;
      }
      // Discards tasks still queued and interrupts the workers. started() creates a new executor
      // on the next start.
      updater.shutdownNow();
   }

   @Override
   public void descendantsStopped()
      throws Exception
   {
      super.descendantsStopped();
      // The COV set is dropped together with the child points. started() allocates a new set the
      // next time the extension starts.
      covPoints = null;
   }

   @Override
   public void descendantsStarted()
      throws Exception
   {
      super.descendantsStarted();
      // Log the fault cause of the first point with a fatal fault.
      BControlPoint[] points = getPoints();
      // Casts each point's proxy extension to BCloudProxyExt, so every point here is expected to
      // carry one. The break limits the log to one warning even when several points have fatal
      // faults.
      for( BControlPoint point : points )
      {
         BCloudProxyExt proxyExt = (BCloudProxyExt) point.getProxyExt();
         if( proxyExt.isFatalFault() )
         {
            log.warning( proxyExt.getFaultCause() );
            break;
         }
      }
   }

   @Override
   public void atSteadyState()
      throws Exception
   {
      super.atSteadyState();
      startUpdateThreads();
   }

   //endregion lifecycle

   //region /BCloudPointDeviceExt

   @Override
   public AgentList getAgents( Context cx )
   {
      AgentList agents = super.getAgents( cx );
      // Takes the generic point manager view out of the agent list for this extension. Other
      // agents from the parent stay.
      agents.remove( "ndriver:NPointManager" );
      return agents;
   }

   private void startUpdateThreads()
   {
      if( getBatchUpdateEnabled() )
      {
         // The three jobs use the same executor, whose pool has three threads, so one slow batch
         // does not delay the other frequencies. With scheduleAtFixedRate, a late run of a job
         // starts only after its earlier run ends; runs of one job never overlap.
         updateFuturePriority = updater
            .scheduleAtFixedRate( new BatchPointUpdater( this, BPollFrequency.fast ), 0L,
               getPriorityUpdateInterval().getSeconds(), TimeUnit.SECONDS );
         // The 5-second initial delay starts the normal job after the fast job, which starts at
         // once.
         updateFutureStandard = updater
            .scheduleAtFixedRate( new BatchPointUpdater( this, BPollFrequency.normal ), 5L,
               getStandardUpdateInterval().getSeconds(), TimeUnit.SECONDS );
         // The 15-second initial delay staggers the slow job after the other two.
         updateFutureBackground = updater
            .scheduleAtFixedRate( new BatchPointUpdater( this, BPollFrequency.slow ), 15L,
               getBackgroundUpdateInterval().getSeconds(), TimeUnit.SECONDS );
      }
   }

   @Override
   public void changed( Property p, Context cx )
   {
      super.changed( p, cx );
      // Property changes made while the extension is not running, such as during load, must not
      // touch the executor or the futures. The executor and futures exist only after started() and
      // startUpdateThreads.
      if( !isRunning() )
      {
         return;
      }

      if( p.equals( batchUpdateEnabled ) )
      {
         if( getBatchUpdateEnabled() )
         {
            // Schedule the batch updates again.
            startUpdateThreads();
         }
         else
         {
            // cancel(false) lets a batch already running finish and stops later runs. The futures
            // are not nulled, so turning the flag on again replaces them through
            // startUpdateThreads.
            if( updateFuturePriority != null )
            {
               updateFuturePriority.cancel( false );
            }
            if( updateFutureStandard != null )
            {
               updateFutureStandard.cancel( false );
            }
            if( updateFutureBackground != null )
            {
               updateFutureBackground.cancel( false );
            }
         }
      }
      else if( p.equals( batchSize ) )
      {
         // Setting the value to 1 fires changed() again. That call sees 1, passes the check and
         // ends, so it does not loop.
         if( getBatchSize() <= 0 )
         {
            setBatchSize( 1 );
         }
      }
      else if( p.equals( priorityUpdateInterval ) )
      {
         if( getBatchUpdateEnabled() )
         {
            // Only the changed interval's job is rescheduled, with its usual initial delay; the
            // other two keep their timing. The future is expected to exist whenever batch updates
            // are enabled.
            updateFuturePriority.cancel( false );
            updateFuturePriority = updater
               .scheduleAtFixedRate( new BatchPointUpdater( this, BPollFrequency.fast ), 0L,
                  getPriorityUpdateInterval().getSeconds(), TimeUnit.SECONDS );
         }
      }
      else if( p.equals( standardUpdateInterval ) )
      {
         if( getBatchUpdateEnabled() )
         {
            updateFutureStandard.cancel( false );
            updateFutureStandard = updater
               .scheduleAtFixedRate( new BatchPointUpdater( this, BPollFrequency.normal ), 5L,
                  getStandardUpdateInterval().getSeconds(), TimeUnit.SECONDS );
         }
      }
      else if( p.equals( backgroundUpdateInterval ) )
      {
         if( getBatchUpdateEnabled() )
         {
            updateFutureBackground.cancel( false );
            updateFutureBackground = updater
               .scheduleAtFixedRate( new BatchPointUpdater( this, BPollFrequency.slow ), 15L,
                  getBackgroundUpdateInterval().getSeconds(), TimeUnit.SECONDS );
         }
      }
      else if( p.equals( useHandleForPointId ) )
      {
         // Every point gets its id recomputed. Cloud requests look points up by id, so ids must
         // follow the flag at once.
         BControlPoint[] points = getPoints();
         for( BControlPoint point : points )
         {
            CloudUtilities.cloudProxy( point ).setPointId(
               CloudUtilities.makePointId( CloudUtilities.cloudProxy( point ) ) );
         }
      }
   }

   public void renamed( Property p, String oldName, Context cx )
   {
      // Only slots directly on this extension are seen here. Renamed slots that are not control
      // points, such as folders, are ignored, and so are points whose proxy is not a cloud proxy.
      BValue pt = get( p );
      if( pt.getType().is( BControlPoint.TYPE ) )
      {
         BValue px = ((BControlPoint) pt).getProxyExt();
         if( px instanceof BCloudProxyExt )
         {
            ((BCloudProxyExt) px).setPointId( CloudUtilities.makePointId( (BCloudProxyExt) px ) );
         }
      }
   }

   public BOrd doLearnPoints( BCloudLearnConfig parameter, Context cx )
   {
      // The learn config goes to the job unchanged. The returned ord lets the caller follow the
      // job.
      BCloudPointLearnJob job = new BCloudPointLearnJob( this, parameter );

      return job.submit( null );
   }

   @Override
   public Type getDeviceType()
   {
      return BCloudDevice.TYPE;
   }

   @Override
   public Type getPointFolderType()
   {return BCloudPointFolder.TYPE;}

   @Override
   public Type getProxyExtType()
   {return BCloudProxyExt.TYPE;}

   public BOrd doSubmitDiscoveryJob( BNDiscoveryPreferences prefs )
   {
      // The extension and the job each get their own copy of the preferences. Later edits to the
      // stored preferences therefore do not change a job that is running, and the reverse.
      this.setDiscoveryPreferences( (BNDiscoveryPreferences) prefs.newCopy() );
      BCloudPointDiscoveryJob job = new BCloudPointDiscoveryJob( this );
      job.setDiscoveryPreferences( (BNDiscoveryPreferences) prefs.newCopy() );
      return job.submit( null );
   }

   // Passed to toArray so the result has the leaf array type. A zero-length array makes toArray
   // allocate one of the right size.
   public static final BCloudPointDiscoveryLeaf[] EMPTY_DISCOVERY_POINTS = new BCloudPointDiscoveryLeaf[0];

   @Override
   public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs )
      throws Exception
   {
      BCloudPointDiscoveryPreferences cprefs = (BCloudPointDiscoveryPreferences) prefs.newCopy();
      setDiscoveryPreferences( cprefs );
      BOrd ord = cprefs.getPointQuery();
      // The point query is resolved relative to this extension. The result must be a table whose
      // rows are BControlPoint, because each row is cast to it below.
      BITable<?> result = (BITable<?>) ord.resolve( this ).get();
      TableCursor<?> cursor = result.cursor();
      String thisSlotPath = getSlotPath().toString();
      ArrayList<BCloudPointDiscoveryLeaf> points = new ArrayList<>();
      while( ((Cursor) cursor).next() )
      {
         BControlPoint point = (BControlPoint) ((Cursor) cursor).get();
         String slotPath = point.getSlotPath().toString();
         // Skip points that are below this extension.
         if( slotPath.startsWith( thisSlotPath ) )
         {
            continue;
         }
         points.add( BCloudPointDiscoveryLeaf.make( point ) );
      }
      // Returns an empty array when the query matches no points or only points below this
      // extension.
      return (points.toArray( EMPTY_DISCOVERY_POINTS ));
   }

   //endregion /BCloudPointDeviceExt

   //region BatchPointRequests callback API
   private final CloudPointRead readCallback = new CloudPointRead();

   // Each callback instance is created once per extension and handed out as is by its getter. It
   // keeps no per-message state, so it can be shared by every request.
   public CloudMessageCallback getReadCallback()
   {
      return readCallback;
   }

   private class CloudPointRead
      implements CloudMessageCallback
   {
      @Override
      public void onMessage( String messageId, CloudMessage decodedMessage, Context cx )
      {
         // Each message gets a new handler from the device's factory. The handler both applies the
         // read and sends the response for messageId.
         CloudReadHandler readHandler = getCloudDevice().getFactory().createReadHandler();
         readHandler.handleResponse( (CloudDecodeMsg) decodedMessage, messageId, cx );
      }

      @Override
      public boolean enabled()
      {
         // Reads are served only while the network allows point reads. Both read callbacks use the
         // same flag.
         return getNiagaraCloudNetwork().getPointReadAllowed();
      }

      @Override
      public CloudEncodeMsg getResponse()
      {
         final BCloudDevice device = (BCloudDevice) getDevice();
         return device.getFactory().createPointReadResponseMsg();
      }

      @Override
      public Map<String, Object> getResponseParams( String messageId, CloudDecodeMsg decodedMessage, int code, String message )
      {
         final BCloudDevice device = (BCloudDevice) getDevice();
         // The code argument is ignored. The reply carries only the message text, under the
         // device's STATUS key.
         Map<String, Object> rv = new HashMap<>();
         //noinspection SpellCheckingInspection
         rv.put( device.getConstant( "STATUS" ), message );
         return rv;
      }
   }

   private final CloudMultiPointRead multiReadCallback = new CloudMultiPointRead();

   public CloudMessageCallback getMultiReadCallback()
   {
      return multiReadCallback;
   }

   private class CloudMultiPointRead
      implements CloudMessageCallback
   {
      @Override
      public void onMessage( String messageId, CloudMessage decodedMessage, Context cx )
      {
         CloudReadHandler readHandler = getCloudDevice().getFactory().createReadHandler();
         readHandler.handleMultiResponse( (CloudDecodeMsg) decodedMessage, messageId, cx );
      }

      @Override
      public boolean enabled()
      {
         return getNiagaraCloudNetwork().getPointReadAllowed();
      }

      @Override
      public CloudEncodeMsg getResponse()
      {
         final BCloudDevice device = (BCloudDevice) getDevice();
         return device.getFactory().createMultiPointReadResponseMsg();
      }

      @Override
      public Map<String, Object> getResponseParams( String messageId, CloudDecodeMsg decodedMessage, int code, String message )
      {
         final BCloudDevice device = (BCloudDevice) getDevice();
         Map<String, Object> rv = new HashMap<>();
         List<CloudPointData> cloudPointDataList = new ArrayList<>();
         // The list is put in the map first and filled afterwards. The map holds the same list
         // object, so the entries added below appear in the reply.
         rv.put( device.getConstant( "POINTVALUES" ), cloudPointDataList );

         // POINTIDS is expected to be a JSON array of id strings; it is read without a null check.
         JSONArray points = (JSONArray) decodedMessage.getData( device.getConstant( "POINTIDS" ));
         for( int lcv=0 ; lcv < points.length(); lcv++ )
         {
            // Each requested id gets one entry with the same message and no value. For example,
            // ids "a" and "b" give two entries, each carrying message.
            cloudPointDataList.add( new CloudMultiPointData( points.getString( lcv ), message, null ));
         }
         return rv;
      }
   }

   // The single-write and multi-write callbacks both depend on the network's point write flag, so
   // turning that flag off disables both at once.
   private final CloudPointWrite writeCallback = new CloudPointWrite();

   public CloudMessageCallback getWriteCallback()
   {
      return writeCallback;
   }

   private class CloudPointWrite
      implements CloudMessageCallback
   {
      @Override
      public void onMessage( String messageId, CloudMessage decodedMessage, Context cx )
      {
         CloudWriteHandler writeHandler = getCloudDevice().getFactory().createWriteHandler();
         writeHandler.handleWriteAndReponse( (CloudDecodeMsg) decodedMessage, messageId, cx );
      }

      @Override
      public boolean enabled()
      {
         return getNiagaraCloudNetwork().getPointWriteAllowed();
      }

      @Override
      public CloudEncodeMsg getResponse()
      {
         final BCloudDevice device = (BCloudDevice) getDevice();
         return device.getFactory().createPointWriteResponseMsg();
      }

      @Override
      public Map<String, Object> getResponseParams( String messageId, CloudDecodeMsg decodedMessage, int code, String message )
      {
         final BCloudDevice device = (BCloudDevice) getDevice();
         Map<String, Object> rv = new HashMap<>();
         //noinspection SpellCheckingInspection
         rv.put( device.getConstant( "RESULT" ), message );
         return rv;
      }
   }

   private final CloudMultiPointWrite multiWriteCallback = new CloudMultiPointWrite();

   public CloudMessageCallback getMultiWriteCallback()
   {
      return multiWriteCallback;
   }

   private class CloudMultiPointWrite
      implements CloudMessageCallback
   {
      @Override
      public void onMessage( String messageId, CloudMessage decodedMessage, Context cx )
      {
         CloudWriteHandler writeHandler = getCloudDevice().getFactory().createWriteHandler();
         writeHandler.handleMultiWriteAndReponse( (CloudDecodeMsg) decodedMessage, messageId, cx );
      }

      @Override
      public boolean enabled()
      {
         return getNiagaraCloudNetwork().getPointWriteAllowed();
      }

      @Override
      public CloudEncodeMsg getResponse()
      {
         final BCloudDevice device = (BCloudDevice) getDevice();
         return device.getFactory().createMultiPointWriteResponseMsg();
      }

      @Override
      public Map<String, Object> getResponseParams( String messageId, CloudDecodeMsg decodedMessage, int code, String message )
      {
         final BCloudDevice device = (BCloudDevice) getDevice();
         Map<String, Object> rv = new HashMap<>();
         List<CloudPointData> cloudPointDataList = new ArrayList<>();
         rv.put( device.getConstant( "POINTVALUES" ), cloudPointDataList );

         // For multi-writes, the ids come from the POINTID field of each object in the POINTWRITES
         // array, not from a flat id list as in multi-read.
         JSONArray points = (JSONArray) decodedMessage.getData( device.getConstant( "POINTWRITES" ));
         for( int lcv=0 ; lcv < points.length(); lcv++ )
         {
            JSONObject pointInfo = points.getJSONObject( lcv );
            // As in multi-read, each written point gets an entry with the shared message and no
            // value, in request order.
            cloudPointDataList.add( new CloudMultiPointData( pointInfo.getString( device.getConstant( "POINTID" )), message, null ));
         }
         return rv;
      }
   }
   //endregion BatchPointRequests

   //region command registration
   public void registerForCommands()
   {
      // Registers all four command types that the callbacks above serve: single and multi read,
      // and single and multi write.
      ArrayList<SentienceRegisterCmdRequestV1.RegisterCommandTypes> list = new ArrayList<>();
      list.add( SentienceRegisterCmdRequestV1.RegisterCommandTypes.POINT_READ_REQUEST );
      list.add( SentienceRegisterCmdRequestV1.RegisterCommandTypes.POINT_WRITE_REQUEST );
      list.add( SentienceRegisterCmdRequestV1.RegisterCommandTypes.MULTI_POINT_READ_REQUEST );
      list.add( SentienceRegisterCmdRequestV1.RegisterCommandTypes.MULTI_POINT_WRITE_REQUEST );
      CloudEncodeMsg registerCmdReq = getCloudDevice().getFactory().createRegisterCmdRequestMsg( list );

      // The send is asynchronous and this method returns at once. The outcome is only logged, and
      // a failed registration is not retried here.
      getCloudDevice().resolveConnector().sendMessage(
            registerCmdReq.encode( null ),
            registerCmdReq.getProperties( null ) )
         .whenComplete( ( resp, err ) ->
         {
            // The response itself is not inspected. Only whether the send completed with an error
            // decides which message is logged.
            if( err != null )
            {
               log.warning( "Failed to register point read/write commands" );
            }
            else
            {
               log.fine( "Point read/write commands registered successfully" );
            }
         } );
   }
   //endregion

   //region /Proxy Ext mappings

   public final BNiagaraCloudNetwork getNiagaraCloudNetwork() {return (BNiagaraCloudNetwork) getNetwork();}

   public final BCloudDevice getCloudDevice() {return (BCloudDevice) getDevice();}

   public final BCloudProxyExt getProxyExtBySource( BControlPoint sourcePoint )
   {
      // Returns null when no proxy extension has registered the source point.
      return proxyExtBySourcePointMap.get( sourcePoint );
   }

   void registerPoint( BControlPoint sourcePoint, BCloudProxyExt proxyExt )
   {
      proxyExtBySourcePointMap.put( sourcePoint, proxyExt );
   }

   void unregisterPoint( BControlPoint sourcePoint, BCloudProxyExt proxyExt )
   {
      // Identity is compared, so removal only happens if the map still holds this same proxy
      // extension. If a second proxy extension registered the same source point later, an
      // unregister from the first one leaves the second one's entry in place.
      if( proxyExtBySourcePointMap.get( sourcePoint ) == proxyExt )
      {
         proxyExtBySourcePointMap.remove( sourcePoint );
      }
   }

   //endregion /Proxy Ext mappings

   //region background update threads
   public static class PointExecutor
      extends ScheduledThreadPoolExecutor
   {
      public PointExecutor( String threadPrefix, long keepAliveTime, TimeUnit keepAliveUnits )
      {
         // The core and maximum pool sizes are both EXECUTOR_POOL_SIZE, so the thread count stays
         // fixed. Threads are named from threadPrefix through NamedThreadFactory.
         super( EXECUTOR_POOL_SIZE, new NamedThreadFactory( threadPrefix ) );
         setMaximumPoolSize( EXECUTOR_POOL_SIZE );
         setKeepAliveTime( keepAliveTime, keepAliveUnits );
      }
   }

   // Three threads, one for each batch frequency that startUpdateThreads schedules.
   private static final int EXECUTOR_POOL_SIZE = 3;
   private ScheduledExecutorService updater;
   private ScheduledFuture updateFuturePriority;
   private ScheduledFuture updateFutureStandard;
   private ScheduledFuture updateFutureBackground;
   // Filled and emptied only through registerPoint and unregisterPoint, keyed by source point. spy
   // reads it without a lock.
   private final Map<BControlPoint, BCloudProxyExt> proxyExtBySourcePointMap
      = new HashMap<>();

   //endregion background update threads

   //region /point write/clear message

   /**
    * Convenience function to write a value to the point through its cloud
    * write controller.
    *
    * @param pxPoint   BControlPoint - proxy point
    * @param objValue  Object - value to write
    * @param priority  int Priority to write
    * @param duration  BRelTime Duration for write
    * @param source    String Identifier for the write
    * @param messageId String message identifier
    * @param cx        Context
    * @return boolean TRUE if successful, FALSE otherwise.
    */
   public static boolean writePoint( final BControlPoint pxPoint,
      final Object objValue,
      final int priority,
      final BRelTime duration,
      final String source,
      final String messageId,
      final Context cx )
   {
      // Delegates everything to the point's cloud write controller, whose result is returned as
      // is.
      return CloudUtilities.cloudWriteController( pxPoint )
         .writePoint( objValue, priority, duration, source, messageId, cx );
   }

   /**
    * Convenience function to CLEAR the point at the given priority.
    *
    * @param pxPoint BControlPoint - proxy point
    */
   public static void clearPoint( BControlPoint pxPoint, int priority )
   {
      // Delegates to the point's cloud write controller, which clears only the given priority
      // level.
      CloudUtilities.cloudWriteController( pxPoint ).clearPoint( priority );
   }

   //endregion /point write/clear message

   //region /point cov message

   /**
    * doSetCovActive - links the source point's output to the cloud proxy and
    * schedules setCovInactive after the COV mode duration.
    *
    * @param covInfo BSetCovParameter
    * @param cx      Context
    * @return TRUE if the point is COV active, FALSE otherwise
    */
   public BBoolean doSetCovActive( final BSetCovParameter covInfo,
      final Context cx )
   {
      // Unlike doSetCovInactive, there is no null check on cx here, so a context with a user is
      // required.
      if( !cx.getUser().getPermissionsFor( this ).hasAdminWrite() )
      {
         log.warning(
            () -> String.format( "Attempt to set COV point %s active: access not allowed %s",
               covInfo.getPointId(), covInfo.getMessageId() ) );
         return BBoolean.FALSE;
      }
      final String pointId = covInfo.getPointId();
      final BControlPoint export = CloudUtilities.getPoint( pointId );
      if( export == null )
      {
         return BBoolean.FALSE;
      }
      final BCloudProxyExt proxyExt = CloudUtilities.cloudProxy( export );
      covLock.lock();
      try
      {
         // A point already in COV mode returns TRUE at once. Its existing timeout ticket is kept,
         // not extended.
         if( covPoints.contains( proxyExt ) )
         {
            return BBoolean.TRUE;
         }
         int maxCov = getMaxCovPoints();
         // The cap is read on every call, so lowering maxCovPoints blocks new entries but does not
         // drop points already active. For example, with 20 active and the cap at 20, the 21st
         // request gets FALSE.
         if( covPoints.size() >= maxCov )
         {
            log.fine( () -> String.format(
               "Attempt to add COV point %s beyond max allowed size of %s cov points %s",
               pointId, maxCov, covInfo.getMessageId() ) );
            return BBoolean.FALSE;
         }
         // The covToCloudValue slot is created or overwritten with a copy of the proxy's current
         // value before the source check. The link added below needs this slot as its target.
         CompUtil.setOrAdd( proxyExt, "covToCloudValue",
            proxyExt.getPointValue().newCopy(), Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, null, null );
         final BControlPoint srcPoint = proxyExt.getPoint();
         // A missing source point or a proxy in fault returns FALSE, and the point is not added to
         // the COV set.
         if( srcPoint == null || proxyExt.isFault() )
         {
            log.fine( () -> String.format( "Cannot add COV point %s; station %s %s", pointId,
               (srcPoint==null)?"source point not found":"proxy point in fault", covInfo.getMessageId() ) );
            return BBoolean.FALSE;
         }
         // Links the source point's out slot into covToCloudValue. The link and the slot are both
         // transient, so neither is saved with the station.
         final BLink covLink = new BLink( srcPoint.getHandleOrd(), "out", "covToCloudValue", true );
         proxyExt.add( "covLink", covLink, Flags.TRANSIENT,
            Context.decoding );
         proxyExt.setIsCovActive( true );
         covPoints.add( proxyExt );
         // After the tuning policy's COV mode duration, the Clock invokes setCovInactive with the
         // same parameter. The ticket is stored by point id so that an earlier setCovInactive can
         // cancel it.
         final Clock.Ticket cancelTicket = Clock.schedule( this,
            proxyExt.getCloudTuningPolicy().getCovModeDuration(),
            setCovInactive, covInfo );
         covCancelTickets.put( pointId, cancelTicket );
         return BBoolean.TRUE;
      }
      finally
      {
         covLock.unlock();
      }
   }

   /**
    * doSetCovInactive - removes the point's COV value and link.
    *
    * @param covInfo BSetCovParameter
    * @param cx      Context
    * @return BBoolean
    */
   public BBoolean doSetCovInactive( final BSetCovParameter covInfo,
      final Context cx )
   {
      // A null context skips the permission check. The Clock ticket set by doSetCovActive invokes
      // this action.
      if( cx != null )
      {
         if( !cx.getUser().getPermissionsFor( this ).hasAdminWrite() )
         {
            log.warning(
               () -> String.format( "Attempt to set COV point %s inactive: access not allowed %s",
                  covInfo.getPointId(), covInfo.getMessageId() ) );
            return BBoolean.FALSE;
         }
      }
      final String pointId = covInfo.getPointId();
      final BControlPoint export = CloudUtilities.getPoint( pointId );
      if( export == null )
      {
         return BBoolean.FALSE;
      }
      final BCloudProxyExt proxyExt = CloudUtilities.cloudProxy( export );
      covLock.lock();
      try
      {
         // A point not in COV mode returns TRUE, so repeated or late calls have no effect. The
         // finally block still cancels any ticket for the id.
         if( !covPoints.contains( proxyExt ) )
         {
            return BBoolean.TRUE;
         }
         // Each slot is removed only if present, so a partly set up COV state can also be torn
         // down.
         if( proxyExt.get( "covToCloudValue" ) != null )
         {
            proxyExt.remove( "covToCloudValue" );
         }
         if( proxyExt.get( "covLink" ) != null )
         {
            proxyExt.remove( "covLink" );
         }
         proxyExt.setIsCovActive( false );
         covPoints.remove( proxyExt );
         return BBoolean.TRUE;
      }
      finally
      {
         // Runs on every path through the try block, so an explicit setCovInactive also drops the
         // pending timeout. Returns before the try, for an unknown point, leave the ticket alone.
         final Clock.Ticket ticket = covCancelTickets.remove( pointId );
         if( ticket != null )
         {
            ticket.cancel();
         }
         covLock.unlock();
      }
   }

   //endregion /point cov message

   //region /point periodic update

   /**
    * doSubscribePoint - subscribes the source point and schedules
    * unsubscribePoint after the requested duration.
    *
    * @param ptParam BSubscribePointParameter
    * @param cx      Context
    * @return BBoolean - TRUE if the point was subscribed.
    */
   public BBoolean doSubscribePoint( final BSubscribePointParameter ptParam,
      final Context cx )
   {
      // As in doSetCovActive, cx is dereferenced without a null check, so a caller must supply a
      // context with a user.
      if( !cx.getUser().getPermissionsFor( this ).hasAdminWrite() )
      {
         log.warning(
            () -> String.format( "Attempt to subscribe point %s: access not allowed %s",
               ptParam.getPointId(), ptParam.getMessageId() ) );
         return BBoolean.FALSE;
      }
      final String pointId = ptParam.getPointId();
      final BControlPoint export = CloudUtilities.getPoint( pointId );
      if( export == null )
      {
         return BBoolean.FALSE;
      }
      final BCloudProxyExt proxyExt = CloudUtilities.cloudProxy( export );
      subLock.lock();
      try
      {
         // Subscribes again on every call, even when a ticket for this id is still pending.
         proxyExt.subscribeSourcePoint();

         // The unsubscribe is scheduled with a parameter holding only the point id, and a later
         // subscribe to the same id cancels the earlier ticket and replaces it.
         final Clock.Ticket cancelTicket = Clock.schedule( this,
            ptParam.getDuration(), unsubscribePoint,
            BSubscribePointParameter.make( pointId ) );
         // For example, a subscribe at minute 0 for 10 minutes followed by one at minute 5 for 10
         // minutes gives a single unsubscribe at minute 15.
         final Clock.Ticket previousTicket = subCancelTickets.put( pointId, cancelTicket );
         if( previousTicket != null )
         {
            previousTicket.cancel();
         }
         return BBoolean.TRUE;
      }
      finally
      {
         subLock.unlock();
      }
   }

   /**
    * doUnsubscribePoint - updates the source point subscription and cancels
    * the pending unsubscribe ticket.
    *
    * @param ptParam BSubscribePointParameter
    * @param cx      Context
    * @return BBoolean
    */
   public BBoolean doUnsubscribePoint( final BSubscribePointParameter ptParam,
      final Context cx )
   {
      // A null context skips the permission check, as for the Clock ticket set by
      // doSubscribePoint, which invokes this action.
      if( cx != null )
      {
         if( !cx.getUser().getPermissionsFor( this ).hasAdminWrite() )
         {
            log.warning(
               () -> String.format( "Attempt to unsubscribe point %s: access not allowed %s",
                  ptParam.getPointId(), ptParam.getMessageId() ) );
            return BBoolean.FALSE;
         }
      }
      final String pointId = ptParam.getPointId();
      final BControlPoint export = CloudUtilities.getPoint( pointId );
      if( export == null )
      {
         return BBoolean.FALSE;
      }
      final BCloudProxyExt proxyExt = CloudUtilities.cloudProxy( export );
      subLock.lock();
      try
      {
         // The proxy extension decides the new subscription state; this method does not force an
         // unsubscribe.
         proxyExt.updatePointSubscription();
         return BBoolean.TRUE;
      }
      finally
      {
         // Removing and cancelling the ticket here means an explicit unsubscribe also drops the
         // pending timeout. When the ticket itself fires, cancelling it has nothing left to do.
         final Clock.Ticket ticket = subCancelTickets.remove( pointId );
         if( ticket != null )
         {
            ticket.cancel();
         }
         subLock.unlock();
      }
   }


   // Proxy extensions currently in COV mode, read and changed only while covLock is held. The set
   // is replaced in started() and nulled in descendantsStopped().
   private Set<BCloudProxyExt> covPoints = new HashSet<>();
   // Maps a point id to the ticket that will call setCovInactive. Guarded by covLock.
   private final Map<String, Clock.Ticket> covCancelTickets = new HashMap<>();
   // Static, so one lock is shared by every instance of this class, and COV changes on all devices
   // run one at a time.
   private static final ReentrantLock covLock = new ReentrantLock();
   // Maps a point id to the ticket that will call unsubscribePoint. At most one ticket is kept per
   // id, and it is guarded by subLock.
   private final Map<String, Clock.Ticket> subCancelTickets = new HashMap<>();
   // Static like covLock, so subscription changes on all devices run one at a time.
   private static final ReentrantLock subLock = new ReentrantLock();
   //endregion /point periodic update

   //region spy

   @Override
   public void spy( SpyWriter out )
      throws Exception
   {
      out.startProps();
      out.trTitle( "CloudPointDeviceExt", 2 );
      // Futures show as null before scheduling or after stopped(); the executor shows as null
      // before the first start.
      out.prop( "updater", updater );
      out.prop( "updateFuturePriority", updateFuturePriority );
      out.prop( "updateFutureStandard", updateFutureStandard );
      out.prop( "updateFutureBackground", updateFutureBackground );

      out.startTable( true );
      out.trTitle( "COV Points", 3 );
      out.w( "<tr>" ).th( "SlotPath" ).th( "PointId" ).th( "OrdPath" ).w( "</tr>\n" );
      // The COV set and its ticket map are printed under one hold of covLock, so the two tables
      // agree with each other.
      covLock.lock();
      try
      {
         for( BCloudProxyExt px : covPoints )
         {
            out.tr( px.getSlotPath(),
               px.getPointId(),
               px.getOrdPath() );
         }

         out.endTable();
         out.startTable( true );
         out.trTitle( "COV Cancellation Tickets", 2 );
         out.w( "<tr>" ).th( "PointId" ).th( "Ticket" ).w( "</tr>\n" );
         for( Map.Entry<String, Clock.Ticket> stringTicketEntry : covCancelTickets.entrySet() )
         {
            out.tr( stringTicketEntry.getKey(),
               stringTicketEntry.getValue() );
         }
      }
      finally
      {
         covLock.unlock();
      }
      out.endTable();

      out.startTable( true );
      out.trTitle( "Subscription Cancellation Tickets", 2 );
      out.w( "<tr>" ).th( "PointId" ).th( "Ticket" ).w( "</tr>\n" );
      // Subscription tickets are printed under subLock, the same lock doSubscribePoint and
      // doUnsubscribePoint hold while changing the map.
      subLock.lock();
      try
      {
         for( Map.Entry<String, Clock.Ticket> stringTicketEntry : subCancelTickets.entrySet() )
         {
            out.tr( stringTicketEntry.getKey(),
               stringTicketEntry.getValue() );
         }
      }
      finally
      {
         subLock.unlock();
      }
      out.endTable();

      out.prop( "Proxy Ext Map size", proxyExtBySourcePointMap.size() );
      out.startTable( true );
      out.trTitle( "Proxy Ext Map By Source Point", 3 );
      out.w( "<tr>" ).th( "Source Point" ).th( "Cloud Proxy Ext" ).th( "Point Id" ).w( "</tr>\n" );
      // Each row shows the source point path, the proxy extension path and its point id. This map
      // is read without taking any lock.
      proxyExtBySourcePointMap.forEach(
         (key, value) -> out.tr( key.getSlotPath(), value.getSlotPath(), value.getPointId() ) );
      out.endTable();

      out.endProps();
      // The parent's spy output is written after this class's section.
      super.spy( out );
   }

   //endregion spy

   private static final Logger log = Logger.getLogger( "ncloud.point" );
}
