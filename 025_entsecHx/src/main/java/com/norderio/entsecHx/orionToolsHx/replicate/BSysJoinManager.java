package com.norderio.entsecHx.orionToolsHx.replicate;

import com.norderio.entsec.orionTools.replicate.BNiagaraReplicationDeviceExt;
import com.tridium.nd.BNiagaraStation;

import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSysJoinManager joins a subordinate station to this supervisor: its page on the station's
 * replication extension offers the join, which runs a BSysJoinJob on the session's manifest.
 */
@NiagaraType
@NiagaraSingleton
public class BSysJoinManager
  extends BHxView
{
  public static final BSysJoinManager INSTANCE = new BSysJoinManager();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSysJoinManager.class);

  protected BSysJoinManager()
  {
    // The command is registered in the constructor, so its events reach this singleton.
    registerEvent(join = new JoinCommand(this));
  }

  /** False: the join keeps what both stations hold; a forced join replaces the subordinate's records. */
  protected boolean isForcedJoin()
  {
    // Passed to each BSysJoinJob; a subclass returns true to make its joins forced.
    return false;
  }

  /** How far the subordinate's clock may be from this station's before a join sets it. */
  public static BRelTime getAllowableTimeDifference(HxOp op)
  {
    // The op is not used: every caller gets the same 30 seconds.
    return ALLOWABLE_TIME_DIFFERENCE;
  }

  /**
   * Asks to set the subordinate's clock to this station's. The subordinate's platform sets its own
   * clock; this station only logs the request.
   */
  public void synchronizeTime(Object arg, HxOp op)
  {
    BNiagaraStation station = SysJoinManifest.getForSession(op).getStation();
    // Nothing is sent to the station; the only effect is this log line.
    java.util.logging.Logger.getLogger("entsec").info("Time sync requested for " + station.getName());
  }

  /** After a join: the station's replication extension is marked joined and replicates by itself. */
  public void processJaceJoinSystem(HxOp op)
  {
    BNiagaraStation station = SysJoinManifest.getForSession(op).getStation();
    // The station must carry a BNiagaraReplicationDeviceExt mix-in for this cast and the calls
    // after it.
    BNiagaraReplicationDeviceExt ext = (BNiagaraReplicationDeviceExt)station.getMixIn(BNiagaraReplicationDeviceExt.TYPE);
    ext.setJoined(true);
    ext.setAutomaticReplicationEnabled(true);
  }

  /** The station to join and the join button. */
  public void write(HxOp op)
    throws Exception
  {
    BNiagaraReplicationDeviceExt ext = (BNiagaraReplicationDeviceExt)op.get();
    HtmlWriter out = op.getHtmlWriter();
    out.w("<div class='sysJoin'>").safe(ext.getDevice().getName()).w(" ");
    out.w("<button type='button' onclick='").w(join.getInvokeCode(op)).w("'>Join</button></div>");
  }

  /** Submits the join job for the station and shows it. */
  class JoinCommand
    extends Command
  {
    JoinCommand(BHxView view) { super(view); }

    public void handle(HxOp op)
      throws Exception
    {
      BNiagaraReplicationDeviceExt ext = (BNiagaraReplicationDeviceExt)op.get();
      // The manifest is looked up for this device in this session, and the job reads it.
      SysJoinManifest manifest = SysJoinManifest.getForSession(ext.getDevice(), op);
      BOrd job = new BSysJoinJob(manifest, op, isForcedJoin()).submit(op);
      // submit returns the job's ord; the browser is sent there to follow the job.
      redirect(op, job);
    }
  }

  /**
   * Thirty seconds, the same for every op.
   */
  private static final BRelTime ALLOWABLE_TIME_DIFFERENCE = BRelTime.makeSeconds(30);

  private final Command join;
}
