package com.tridium.nrio;

import com.tridium.nrio.components.BIo34OutputDefaultValues;
import com.tridium.nrio.messages.NrioMessage;

import java.io.ByteArrayOutputStream;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrio34Module is the primary half of an IO-34 module. The secondary half is its io34Sec child;
 * the two are polled and fail together, and share the output defaults.
 */
@NiagaraType
@NiagaraProperty(name = "io34Sec", type = "BNrio34SecModule", defaultValue = "new BNrio34SecModule()")
@NiagaraProperty(name = "outputDefaults", type = "BIo34OutputDefaultValues", defaultValue = "new BIo34OutputDefaultValues()")
@NiagaraAction(name = "writeOutputDefaultInfo", flags = Flags.ASYNC)
public class BNrio34Module
  extends BNrio16Module
{
  public static final Property io34Sec = newProperty(0, new BNrio34SecModule(), null);
  public BNrio34SecModule getIo34Sec() { return (BNrio34SecModule)get(io34Sec); }

  public static final Property outputDefaults = newProperty(0, new BIo34OutputDefaultValues(), null);
  public BIo34OutputDefaultValues getOutputDefaults() { return (BIo34OutputDefaultValues)get(outputDefaults); }

  public static final Action writeOutputDefaultInfo = newAction(Flags.ASYNC, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrio34Module.class);

  public void doEnablePolling()
  {
    // The secondary half's polling follows the primary's, after it.
    super.doEnablePolling();
    getIo34Sec().siblingEnablePolling();
  }

  public void doDisablePolling()
  {
    super.doDisablePolling();
    getIo34Sec().siblingDisablePolling();
  }

  /** If I fail, so does my secondary half. */
  public void pingFail(String msg)
  {
    super.pingFail(msg);
    // Every failure of the primary is passed on to the secondary half.
    getIo34Sec().siblingPingFail(msg);
  }

  /** Called by the secondary half when it fails. */
  public void siblingPingFail(String msg)
  {
    // Calls the base pingFail, not this class's override, so a failure reported by the secondary
    // is not sent back to it and the two never loop.
    super.pingFail(msg);
  }

  public void postWriteOutputDefaults()
  {
    // Goes through the ASYNC action, so the writes run apart from the caller.
    invoke(writeOutputDefaultInfo, null, null);
  }

  public boolean isWriteOutputDefaultsInProgress()
  {
    return writeOutputDefaultsInProgress;
  }

  /** Sends each half its output defaults, after the enabled timeouts. */
  public void doWriteOutputDefaultInfo()
  {
    // Cleared in finally, so a failed send never leaves the flag set.
    writeOutputDefaultsInProgress = true;
    try
    {
      BIo34OutputDefaultValues d = getOutputDefaults();
      // The primary gets the bytes for true and the secondary half the bytes for false. Both get
      // the same timeouts.
      writeOutputDefaults(this, d, d.toMessageBytes(true));
      writeOutputDefaults(getIo34Sec(), d, d.toMessageBytes(false));
    }
    finally
    {
      writeOutputDefaultsInProgress = false;
    }
  }

  private static void writeOutputDefaults(BNrioDevice dev, BIo34OutputDefaultValues d, byte[] defaults)
  {
    // A disabled timeout is sent as 0.
    int startup = d.getEnableStartupDefaults() ? d.getStartupTimeout() : 0;
    int commLoss = d.getEnableCommLossDefaults() ? d.getCommLossTimeout() : 0;
    ByteArrayOutputStream p = new ByteArrayOutputStream();
    // Each timeout goes as two bytes, high byte first, and only its low 16 bits are kept: 300 is
    // sent as 0x01 0x2C.
    p.write(startup >> 8);
    p.write(startup);
    p.write(commLoss >> 8);
    p.write(commLoss);
    p.write(defaults, 0, defaults.length);
    dev.send(new NrioMessage(dev.getAddress(), WRITE_OUTPUT_DEFAULTS, p.toByteArray()));
  }

  /**
   * Volatile, so a thread calling isWriteOutputDefaultsInProgress sees the change made by the
   * action's thread.
   */
  private volatile boolean writeOutputDefaultsInProgress;
}
