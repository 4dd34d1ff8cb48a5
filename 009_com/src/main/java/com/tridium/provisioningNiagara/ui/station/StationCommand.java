package com.tridium.provisioningNiagara.ui.station;

import com.tridium.platform.daemon.message.DaemonMessage;
import com.tridium.platform.daemon.task.CancelableDaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.provisioningNiagara.station.BStationProxy;

import javax.baja.platform.BStationStatus;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Lexicon;

/**
 * A command of the station director on the station it has loaded, enabled only in the run states
 * it applies to.
 */
abstract class StationCommand
  extends Command
{
  StationCommand(BWidget owner, String key)
  {
    super(owner, LEX, key);
  }

  /**
   * Sets the station and rechecks the enabled state at once. A null station disables the command.
   */
  public void loadStation(BStationProxy station)
  {
    this.station = station;
    checkEnabled();
  }

  public BStationProxy getStation() { return station; }

  /**
   * The enabled state reflects the status at the time of this call, so call it again after the
   * status changes.
   */
  public void checkEnabled()
  {
    setEnabled(station != null && isEnabledFor(station.getStationStatus()));
  }

  /** Whether the command applies to a station in the state. */
  protected abstract boolean isEnabledFor(BStationStatus status);

  /** Does the work of the command on the station. */
  protected abstract void run(BStationProxy station)
    throws Exception;

  /**
   * Sends the message to the station's daemon as a task titled by the lexicon key's title and
   * message, which the listener follows.
   */
  protected static void sendAsTask(BStationProxy station, DaemonSessionTaskListener listener, String key, DaemonMessage message)
    throws Exception
  {
    // The keys are the command key plus a suffix, e.g.
    // ProvisioningStationDirector.stopCommand.title.
    CancelableDaemonSessionTask task = new CancelableDaemonSessionTask(LEX, key + ".title", key + ".message");
    listener.taskStarted(task);
    try
    {
      station.send(message);
    }
    finally
    {
      // Kept in finally so the listener always sees the task end. An exception from the send still
      // reaches doInvoke.
      listener.taskFinished(task);
    }
  }

  @Override
  public CommandArtifact doInvoke()
  {
    try
    {
      // Any failure in run is shown through CommandUtil, and the command never returns an
      // artifact.
      run(station);
    }
    catch (Throwable t)
    {
      CommandUtil.error(this, t);
    }
    return null;
  }

  static final Lexicon LEX = Lexicon.make("provisioningNiagara");

  private BStationProxy station;
}
