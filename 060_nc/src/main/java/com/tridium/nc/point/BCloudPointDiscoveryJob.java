/*
 * Discovers cloud points for a device extension as a job on its own thread. doRun starts a
 * CpdJobThread, which clears earlier results, asks the stored BCloudPointDeviceExt for discovery
 * objects and stores each batch under a child folder named by the "discoveredPoints" lexicon text,
 * where getRootDiscoveryObjects reads them back. With multi-step preferences it keeps asking until
 * a batch is null or the job stops running. The thread and the job share jobException, so end can
 * pick failed, canceled or success after the loop. doCancel talks to the same thread through the
 * stored thread field.
 */
package com.tridium.nc.point;

import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryJob;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.job.BJobState;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BComponent;
import javax.baja.sys.BModule;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUnrestrictedFolder;
import javax.baja.util.Lexicon;

/**
 * BCloudPointDiscoveryJob discovers points through a BCloudPointDeviceExt.
 */
@NiagaraType
public class BCloudPointDiscoveryJob
  extends BNDiscoveryJob
{

////////////////////////////////////////////////////////////////
// TypeInfo
////////////////////////////////////////////////////////////////

  /**
   * Type for the <code>BCloudPointDiscoveryJob</code> class.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCloudPointDiscoveryJob.class);


////////////////////////////////////////////////////////////////
// Definition
////////////////////////////////////////////////////////////////
  /**
   * Default constructor.
   */
  public BCloudPointDiscoveryJob() {
  }

  public BCloudPointDiscoveryJob(BCloudPointDeviceExt pointDeviceExt)
  {
    super(pointDeviceExt);
    // Kept for the discovery thread, which asks this extension for points on each pass.
    this.pointDeviceExt = pointDeviceExt;
  }

////////////////////////////////////////////////////////////////
// Job Overrides
////////////////////////////////////////////////////////////////
  /**
   * Runs the discovery on a separate thread.
   */
  public void doRun(Context cx)
  {
    (thread = new CpdJobThread(this.toPathString(), cx)).start();
  }

  /**
   * Marks the job as canceling and interrupts the discovery thread.
   */
  public void doCancel(Context cx)
  {
    // Cancel acts only on a running job; otherwise the request is ignored.
    if (getJobState().isRunning())
    {
      setJobState(BJobState.canceling);
      // The thread is null until doRun has started it.
      if (thread != null)
      {
        // Interrupting wakes a thread that is blocked while waiting for discovery results.
        thread.interrupt();
      }
    }
  }

  class CpdJobThread
    extends Thread
  {
    CpdJobThread(String name, Context cx)
    {
      super(name);
      this.cx = cx;
    }

    public void run()
    {

      clearRootDiscoveryObjects();

      log().start("nCloudDriver", "point.discover.start", null);
      try
      {
        BNDiscoveryPreferences prefs = getDiscoveryPreferences();
        boolean done = false;
        while (!done)
        {
          // The same preferences object is passed on every pass of a multi-step discovery.
          BINDiscoveryObject[] discoveryObjects = pointDeviceExt.getDiscoveryObjects(prefs);
          progress(50);
          log().message("nCloudDriver", "point.discover.discovered");
          // Each batch is stored before the loop checks whether to stop, so the last non-null
          // batch is kept even if the job was canceled meanwhile.
          discoverOk(discoveryObjects);
          progress(90);
          log().message("nCloudDriver", "point.discover.added");

          // multi-step preferences keep discovering while results arrive and the job runs
          done = !prefs.isMultiStep() ||
                  discoveryObjects == null ||
                  !getJobState().isRunning();
        }
      }
      catch (Exception e)
      {
        // The exception is only recorded here; end reports it, so the job still reaches a final
        // state.
        jobException = e;
      }
      end();
    }

    private Context cx;
  }

  public String toString(Context cx)
  {
    BModule mod = getDiscoveryPreferences().getType().getModule();
    // For a preferences type named X, the lexicon key is "X.discovery.jobBar.name" in that type's
    // module.
    String key = getDiscoveryPreferences().getType().getTypeName() + ".discovery.jobBar.name";
    String s = mod.getLexicon().get(key);
    // With no lexicon entry, the title is the friendly module name followed by the localized
    // "Discovery" text.
    if (s == null || s.isEmpty())
    {
      String modName = mod.getModuleName();
      modName = TextUtil.toFriendly(modName);
      s = modName + ' ' + ND_LEX.getText("Discovery");
    }
    return s;
  }

////////////////////////////////////////////////////////////////
// Point Discovery Job
////////////////////////////////////////////////////////////////
  /**
   * Ends the job.
   */
  protected void end()
  {
    // A recorded exception wins over cancellation, so a job that failed while canceling is
    // reported as failed.
    if (jobException != null)
    {
      failed(jobException);
    }
    else if (isCanceled())
    {
      canceled();
    }
    else
    {
      success();
    }
  }

  public boolean isCanceled()
  {
    // Counts both the request state and the final state as canceled.
    return getJobState() == BJobState.canceling || getJobState() == BJobState.canceled;
  }

  /**
   * Point discovery failed
   */
  public void discoverFail(String reason)
  {
    log().message(reason);
  }


  /**
   * Point discovery succeeded
   */
  public void discoverOk(BINDiscoveryObject[] discoveryObjects)
  {
    BUnrestrictedFolder discovered = new BUnrestrictedFolder();
    // A null batch adds nothing; the run loop also treats it as the end of a multi-step discovery.
    if (discoveryObjects == null)
    {
      return;
    }
    for (int i = 0; i < discoveryObjects.length; i++)
    {
      // Children are named d0, d1 and so on, by array index.
      discovered.add("d" + i, (BValue) discoveryObjects[i]);
    }
    add(NCD_LEX.getText("discoveredPoints"), discovered);
  }


  public BINDiscoveryObject[] getRootDiscoveryObjects()
  {
    BValue dfVal = get(NCD_LEX.getText("discoveredPoints"));
    if (dfVal != null)
    {
      BComponent df = dfVal.asComponent();
      // Only children that are discovery objects are returned.
      return (BINDiscoveryObject[]) df.getChildren(BINDiscoveryObject.class);
    }
    else
    {
      return EMPTY_DISCOVERY_OBJECTS;
    }
  }


  public BComponent discoveryFolder()
  {
    return this;
  }


///////////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////////

  public static final Lexicon ND_LEX = Lexicon.make(BNDiscoveryJob.class);
  public static final Lexicon NCD_LEX = Lexicon.make("nCloudDriver");

  private Exception jobException;
  private CpdJobThread thread;
  private BCloudPointDeviceExt pointDeviceExt;


  public static final BINDiscoveryObject[] EMPTY_DISCOVERY_OBJECTS = new BINDiscoveryObject[0];
}
