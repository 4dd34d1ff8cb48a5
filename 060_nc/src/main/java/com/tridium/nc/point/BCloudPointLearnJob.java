/*
 * Runs as a station job that resolves the point query from a copy of the learn config's discovery
 * preferences against the cloud point device extension, then walks the resulting table of control
 * points. For each point not already under the extension, it rebuilds the point's slot-path
 * folders beneath the extension as cloud point folders and adds a new point of a matching kind
 * carrying a BCloudProxyExt aimed at the source point's slot-path ord. Discovered and added counts
 * are logged for each run of consecutive points sharing a parent, and the station is saved
 * synchronously once the walk ends. Any exception is held in jobException, and end() turns it, or
 * a cancel, into the job's final state.
 */
package com.tridium.nc.point;

import com.tridium.dataRecovery.BDataRecoveryComponentRecorder;
import com.tridium.sys.station.Station;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;

/**
 * BCloudPointLearnJob learns cloud proxy points
 */
@NiagaraType
public class BCloudPointLearnJob
  extends BSimpleJob
{
 
  public Type getType(){ return TYPE; }

  public static final Type TYPE = Sys.loadType(BCloudPointLearnJob.class);
  
  ////////////////////////////////////////////////////////////////////////////////////
  // Construction/Initialization
  ////////////////////////////////////////////////////////////////////////////////////
  
  /**
   * Needed by serializing magic.
   */
  public BCloudPointLearnJob() 
  {
    // pointDeviceExt is final, so this constructor must assign it; learnConfig is left unset.
    this.pointDeviceExt = null;
  }
  
  /**
   * Creates a learn job for the given device extension and learn configuration.
   */
  public BCloudPointLearnJob(BCloudPointDeviceExt pointDeviceExt, BCloudLearnConfig learnConfig)
  {
    this.pointDeviceExt = pointDeviceExt;
    this.learnConfig = learnConfig;
  }

  ////////////////////////////////////////////////////////////////////////////////////
  // Runnable
  ////////////////////////////////////////////////////////////////////////////////////
  
  public void run(Context cx) throws Exception
  {
    log().start("nCloudDriver", "point.discover.start", null);

    try
    {
      
      // The point query is read from a copy, so the configured preferences are not touched by
      // resolving it.
      BCloudPointDiscoveryPreferences prefs = (BCloudPointDiscoveryPreferences)learnConfig.getDiscoveryPreferences().newCopy();
      
      // The query is resolved with the device extension as its base, and its result must be a
      // BITable; any other result throws here and ends in failed().
      BITable result = (BITable)prefs.getPointQuery().resolve(pointDeviceExt).get();
      TableCursor cursor = result.cursor();
      String pointDevExtSlotPath = pointDeviceExt.getSlotPath().toString();
      int addedCount = 0;
      int discoveredCount = 0;
      BComponent currentParent = null;
      BComponent newParent = null;

      // Job state is checked before each row, so a cancel stops the walk after the current point
      // and end() then reports it as canceled.
      while(isJobRunning() && ((Cursor)cursor).next())
      {
        BControlPoint discoveredPoint = (BControlPoint)((Cursor)cursor).get();
        newParent = discoveredPoint.getParent().asComponent();     
        
        // This is an identity comparison. Counts are flushed and reset only when the parent
        // changes, so points from one parent that are not next to each other are reported in
        // separate groups.
        if (newParent != currentParent)
        {
          if (currentParent != null)
          {
            log().message(String.format(lexicon.getText("point.learn.discoveredAddedCount"),
              currentParent.getSlotPath().getBody(), discoveredCount, addedCount));
          }
          
          currentParent = newParent;
          discoveredCount = 0;
          addedCount = 0;
        }
        
        // Skip points that already live under the cloud point device extension
        if (isInCloudPoints(discoveredPoint, pointDevExtSlotPath))
          continue;
        else
          discoveredCount++;
                
        // Returns the folder that mirrors the point's parent path, or a shallower component if a
        // folder name could not be placed.
        BComponent folder = addCloudPointFolders(discoveredPoint.getSlotPath(), pointDeviceExt);
        if (addPoint(discoveredPoint, folder))
          addedCount++;
      }
            
      // Flushes the counts for the last group, which the loop never reaches.
      if (currentParent != null)
      {
        log().message(String.format(lexicon.getText("point.learn.discoveredAddedCount"),
          currentParent.getSlotPath().getBody(), discoveredCount, addedCount));
      }
      log().message(lexicon.getText("point.learn.learnCompleteSaving"));
      // Persists the folders and proxy points that were added before the job is marked finished.
      Station.saveSync(this);
      
    }
    catch(Exception e)
    {
      // The exception is kept rather than rethrown so that end() still runs and marks the job
      // failed.
      jobException = e;
    }
    
    end();
  }
  
  /** 
   * This method checks if the slot path of the discovered Control Point 
   * is in a subcomponent of the Cloud Point Device Extension 
  */
  private static boolean isInCloudPoints(BControlPoint newPoint,  String existingSlotPath)
  {
    // This is a plain string prefix test on the slot path text.
    String pointSlotPath = newPoint.getSlotPath().toString();
    return pointSlotPath.startsWith(existingSlotPath);
  }

  /** 
   * Creates all intermediate Cloud Point Folders necessary to support adding the pathValue {@link
   * BCloudProxyExt}.
   * 
   * Cloud Point Folders will be added if a BComponent does not exist, or if there is another
   * BComponent (such as Folder) with the same name.  
   * 
   * Returns the parent BComponent corresponding to the pathValue's parent.
   */
  private BComponent addCloudPointFolders(SlotPath pointSlotPath, BComponent folder)
  {
    // value walks down one level per path name, starting at the component passed in.
    BValue value = folder;

    String [] path = pointSlotPath.getNames();
    // The last name is the point itself, so only its ancestors become folders. For example,
    // /Drivers/Net/Dev1/AHU/Temp yields folders Drivers, Net, Dev1 and AHU nested under the
    // extension.
    for (int i = 0; (i < (path.length - 1)); i++)
    {     
      BCloudPointFolder pointFolder = null;
      BValue pathVal = ((BComponent)value).get(path[i]);
      
      if (pathVal == null)
      {
        pointFolder = new BCloudPointFolder();
        ((BComponent)value).add(path[i], pointFolder, BDataRecoveryComponentRecorder.SKIP_CRITICAL_CX);
      }
      else
      {
        // If a same-named non-folder is in the way, the names X_cpf and then X_cpf1 through X_cpf9
        // are checked. The first free one becomes a new folder, and the first that is already a
        // cloud point folder is reused.
        if (!(pathVal instanceof BCloudPointFolder))
        {
          String cpfNameBase = path[i] + CLOUD_POINT_FOLDER_NONDUP_SUFFIX;
          String cpfName = cpfNameBase;
          BValue cpfCandidate = ((BComponent)value).get(cpfName);
          int attempts = 1;
          while(true)
          {
            if (cpfCandidate == null)
            {
              pointFolder = new BCloudPointFolder();
              ((BComponent)value).add(cpfName, pointFolder, BDataRecoveryComponentRecorder.SKIP_CRITICAL_CX);
              
              log().message(String.format(lexicon.getText("point.learn.cloudPointFolderWithAlternateName"),
                path[i], cpfName));
              break;
            }
            
            if (cpfCandidate instanceof BCloudPointFolder)
            {
              pointFolder = (BCloudPointFolder)cpfCandidate;
              break;
            }
            
            cpfName = cpfNameBase + attempts++;
            cpfCandidate = ((BComponent)value).get(cpfName);
            if (attempts > MAX_SIBLING_ATTEMPTS)
              break;
          }
          
          // When every candidate is taken by something else, the point is placed at the level
          // reached so far.
          if (pointFolder == null)
          {
            log().message(String.format(lexicon.getText("point.learn.couldNotCreateSiblingCpf"),
              pointSlotPath, ((BComponent)value).getSlotPath()));
            
            return (BComponent)value;
          }
        }
        else
        {
          pointFolder = (BCloudPointFolder)pathVal;
        }
      }
      
      value = pointFolder;
    }
    
    return (BComponent)value;
  }
  
  private boolean addPoint(BControlPoint point, BComponent parent)
  {
    String name = point.getName();
    // A child with the point's own name is checked first; an empty slot means the point is added
    // under the source name.
    BValue kid = parent.get(name);
    
    if (kid == null)
    {
      addProxy(parent, name, point);
      return true;
    }
    else if (isProxy(kid, point.getSlotPathOrd()))
    {
      // A proxy with this name already targets the same source, so nothing is added and the point
      // is not counted.
      log().message(String.format(lexicon.getText("point.learn.alreadyAdded"),
        point.getSlotPath()));     
      return false;
    }
    else
    {
      int attempts = 1;
      String ptNameBase = name + CLOUD_PROXY_POINT_NONDUP_SUFFIX;
      String ptName = ptNameBase;
      BValue ptCandidate = parent.get(ptName);

      // This tries X_pxy and then X_pxy1 through X_pxy9. It stops early if any of them is already
      // a proxy for this source, and the first free name is used.
      while ((attempts < MAX_SIBLING_ATTEMPTS) && (ptCandidate != null))
      {
        if (isProxy(ptCandidate, point.getSlotPathOrd()))
        {
          log().message(String.format(lexicon.getText("point.learn.alreadyAdded"),
            point.getSlotPath()));
          
          return false;
        }
        
        ptName = ptNameBase + attempts++;
        ptCandidate = parent.get(ptName);
      }          
      
      if (ptCandidate == null)
      {
        BCloudProxyExt px = addProxy(parent, ptName, point);
        log().message(String.format(lexicon.getText("point.learn.addedWithAlternateName"),
          name, point.getSlotPath(), ptName, px.getPointId()));
        
        return true;
      }
      
      // All candidate names are occupied by other children, so the point is skipped.
      log().message(String.format(lexicon.getText("point.learn.couldNotCreateSiblingProxy"),
        point.getSlotPath(), parent.getSlotPath()));
      
      return false;
    }  
  }
  
  private static boolean isProxy(BValue v, BOrd srcOrd)
  {
    // A child counts as a duplicate only if it is a control point whose proxy extension is a
    // BCloudProxyExt and whose ord path equals the source's slot-path ord.
    if ((v instanceof BControlPoint) && (((BControlPoint)v).getProxyExt() instanceof BCloudProxyExt))
    {
      if (((BCloudProxyExt)((BControlPoint)v).getProxyExt()).getOrdPath().equals(srcOrd))
        return true;
    }
    
    return false;
  }
  
  private BCloudProxyExt addProxy(BComponent parent, String name, BControlPoint point)
  {
    // The new point's class follows the source's kind, but nothing else is taken from the source
    // point itself.
    BControlPoint newPoint = makePointForProxy(point);
    BCloudProxyExt pext = new BCloudProxyExt();
    pext.setOrdPath(point.getSlotPathOrd());
    // The facets come from the source point, not from the freshly made point.
    pext.setDeviceFacets(point.getFacets());
    // Station point input and tuning policy are the same for every proxy created by one job.
    pext.setStationPointInput(learnConfig.getStationPointInput());
    
    pext.setTuningPolicyName(learnConfig.getTuningPolicyName());

    newPoint.setProxyExt(pext);
    // The point is added before its display name is set, because setDisplayName needs its property
    // in the parent.
    parent.add(name, newPoint, BDataRecoveryComponentRecorder.SKIP_CRITICAL_CX);
    // The display name is copied from the source so the proxy reads the same, even when it was
    // added under a suffixed name.
    newPoint.getParent().asComponent().setDisplayName(newPoint.getPropertyInParent(),
      BFormat.make(point.getDisplayName(null)), BDataRecoveryComponentRecorder.SKIP_CRITICAL_CX);
    return pext;
  }
  
  private static BControlPoint makePointForProxy(BControlPoint sourcePoint)
  {
    Type srcType = sourcePoint.getType();

    // Type.is also matches subtypes, so any numeric, boolean or enum point subclass maps to the
    // base class. Every other type falls through to a string point.
    if (srcType.is(BNumericPoint.TYPE))
      return new BNumericPoint();
    
    if (srcType.is(BBooleanPoint.TYPE))
      return new BBooleanPoint();
    
    if (srcType.is(BEnumPoint.TYPE))
      return new BEnumPoint(); 
    
    return new BStringPoint();
  }
  
  ////////////////////////////////////////////////////////////////////////////////////////////
  // Cleanup/exit handling
  ////////////////////////////////////////////////////////////////////////////////////////////
  
  protected void end()
  {
    // A stored exception takes precedence over a cancel, and success is reported only when neither
    // happened.
    if (jobException != null)
      failed(jobException);
    else if (isCanceled())
      canceled();
    else
      success();
  }
  
  /**
   * Return true if this job is cancelled, or in the process of cancelling.
   */
  public boolean isCanceled()
  {
    // Both canceling and canceled count, so a cancel requested mid-run is still reported as
    // canceled.
    return ((getJobState() == BJobState.canceling) || 
            (getJobState() == BJobState.canceled));
  }
  
  /** 
   * Check if the job is still in the running state.
   */
  private boolean isJobRunning()
  {
    // Any state other than running, including canceling, ends the discovery loop.
    return (getJobState() == BJobState.running);
  }  
  
  ////////////////////////////////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////////////////////////////////
  
  private final Lexicon lexicon = Lexicon.make("nCloudDriver");
  /**
   * Set only by run's catch block and read by end().
   */
  private Exception jobException;
  private final BCloudPointDeviceExt pointDeviceExt;
  private BCloudLearnConfig learnConfig;
  
  /**
   * These suffixes are appended to names that clash with an existing child of another kind; a
   * number starting at 1 is added when the bare suffix is also taken.
   */
  public static final String CLOUD_POINT_FOLDER_NONDUP_SUFFIX = "_cpf";
  public static final String CLOUD_PROXY_POINT_NONDUP_SUFFIX = "_pxy";
  /**
   * This caps the number of alternate names tried for one folder or point.
   */
  private static final int MAX_SIBLING_ATTEMPTS = 10;
}
