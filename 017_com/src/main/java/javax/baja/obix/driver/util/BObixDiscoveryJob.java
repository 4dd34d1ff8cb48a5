package javax.baja.obix.driver.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.driver.BObixNetwork;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BObixDiscoveryJob browses an oBIX server for a device extension. Submitted,
 * it is kept by its network and runs doDiscover, which adds its results and
 * ends the job in success or failure.
 */
@NiagaraType
public abstract class BObixDiscoveryJob
  extends BJob
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixDiscoveryJob.class);

  public BObixDiscoveryJob() {}

  public BObixDiscoveryJob(BObixNetwork network)
  {
    this.network = network;
  }

  /** Browses the server; calls success or failed at its end. */
  public abstract void doDiscover();

  /** Keeps the job under its network and runs it; the ord of the job. */
  @Override
  public BOrd submit(Context cx)
  {
    // Added only while unparented, under a unique name, and transient so it is not saved.
    // Resubmitting does not add it a second time.
    if (getParent() == null && network != null) network.add("discoveryJob?", this, Flags.TRANSIENT, cx);
    return super.submit(cx);
  }

  @Override
  public void doRun(Context cx)
  {
    doDiscover();
  }

  public void progress(int percent) { setProgress(percent); }

  public void addResult(String name, BValue result)
  {
    // Null results are dropped; the rest are transient like the job.
    if (result != null) add(name, result, Flags.TRANSIENT);
  }

  public void failed(Throwable cause)
  {
    getLogger().log(Level.SEVERE, "Discovery failed: " + getName(), cause);
    log().failed(String.valueOf(cause));
    // Ends the job, so callers return right after calling this.
    complete(BJobState.failed);
  }

  public Logger getLogger() { return Logger.getLogger("obixDriver.discovery"); }

  private BObixNetwork network;
}
