package com.tridium.nrio;

import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.comm.CommTransmitter;
import com.tridium.basicdriver.serial.BSerialNetwork;
import com.tridium.nrio.comm.NrioCommReceiver;
import com.tridium.nrio.components.BOutputFailsafeConfig;
import com.tridium.nrio.messages.NrioMessage;
import com.tridium.nrio.messages.NrioMessageConst;
import com.tridium.nrio.messages.NrioReceivedMessage;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Vector;

import javax.baja.driver.BDevice;
import javax.baja.license.Feature;
import javax.baja.sys.BIService;
import javax.baja.sys.Flags;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrioNetwork is the serial bus of NRIO modules; its devices are BNrioDevices.
 */
@NiagaraType
@NiagaraProperty(name = "outputFailsafeConfig", type = "BOutputFailsafeConfig", defaultValue = "new BOutputFailsafeConfig()")
public class BNrioNetwork
  extends BSerialNetwork
  implements NrioMessageConst, BIService
{
  public static final Property outputFailsafeConfig = newProperty(0, new BOutputFailsafeConfig(), null);
  public BOutputFailsafeConfig getOutputFailsafeConfig() { return (BOutputFailsafeConfig)get(outputFailsafeConfig); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioNetwork.class);

  /** Submits the job that learns the modules on the bus; answers the job's ord. */
  public static final javax.baja.sys.Action submitDeviceDiscoveryJob = newAction(Flags.HIDDEN, null);
  public javax.baja.naming.BOrd submitDeviceDiscoveryJob() { return (javax.baja.naming.BOrd)invoke(submitDeviceDiscoveryJob, null, null); }
  public javax.baja.naming.BOrd doSubmitDeviceDiscoveryJob() { return new com.tridium.nrio.job.BNrioLearnDevicesJob(this).submit(null); }

  /** Upload reads each module's firmware version; download sends each module its configuration. */
  public static final javax.baja.sys.Action upload = newAction(0, new javax.baja.driver.loadable.BUploadParameters(), null);
  public static final javax.baja.sys.Action download = newAction(0, new javax.baja.driver.loadable.BDownloadParameters(), null);
  public void upload(javax.baja.driver.loadable.BUploadParameters p) { invoke(upload, p, null); }
  public void download(javax.baja.driver.loadable.BDownloadParameters p) { invoke(download, p, null); }

  /** Submits the job that sends each module the firmware of its availableVersion; answers the job's ord. */
  public javax.baja.naming.BOrd upgradeFirmware() { return new com.tridium.nrio.job.BNrioUpgradeFirmwareJob(this).submit(null); }

  public void doUpload(javax.baja.driver.loadable.BUploadParameters p)
  {
    // Devices that are not BNrioDevices are skipped; the same holds for download.
    for (BDevice d : getDevices()) if (d instanceof BNrioDevice) ((BNrioDevice)d).readBuildInfo();
  }

  public void doDownload(javax.baja.driver.loadable.BDownloadParameters p)
  {
    for (BDevice d : getDevices()) if (d instanceof BNrioDevice) ((BNrioDevice)d).sendWriteConfig();
  }

  protected Comm makeComm()
  {
    return new Comm(this, new NrioCommReceiver(), new CommTransmitter());
  }

  /** The number of modules the licence allows. */
  public static final Property maxDevices = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, null);
  public int getMaxDevices() { return getInt(maxDevices); }
  public void setMaxDevices(int v) { setInt(maxDevices, v, null); }

  /** The licence of the driver; null while it is not granted. */
  public Feature getLicenseFeature() { return Sys.getLicenseManager().getFeature("tridium", "nrio"); }

  /** The number of modules the licence allows: its device.limit, none meaning no limit. */
  public int getLicenseMaxDevices()
  {
    Feature f = getLicenseFeature();
    String limit = f == null ? null : f.get("device.limit");
    // A licence without device.limit allows 16 modules; no licence allows 0.
    if (limit == null) return f == null ? 0 : 16;
    // Any limit other than "none" must parse as an int, or NumberFormatException reaches the
    // caller.
    return limit.equals("none") ? Integer.MAX_VALUE : Integer.parseInt(limit);
  }

  /** Sends the request; the decoded reply, or null when none came. */
  public NrioMessage sendNrioMessage(NrioMessage req)
  {
    // The cast relies on NrioCommReceiver, set up in makeComm, producing NrioReceivedMessage
    // replies.
    NrioReceivedMessage r = (NrioReceivedMessage)sendSync(req);
    if (r == null) return null;
    NrioMessage rsp = new NrioMessage();
    rsp.readResponse(r);
    return rsp;
  }

  /** The module at the address, or null. */
  public BNrioDevice getDevice(int address)
  {
    for (BDevice d : getDevices())
      if (d instanceof BNrioDevice && ((BNrioDevice)d).getAddress() == address) return (BNrioDevice)d;
    return null;
  }

  /** The module of the uid, or null. */
  public BNrioDevice getDevice(byte[] uid)
  {
    for (BDevice d : getDevices())
      if (d instanceof BNrioDevice && Arrays.equals(((BNrioDevice)d).getUid().copyBytes(), uid)) return (BNrioDevice)d;
    return null;
  }

  /** Asks every module with no address for its uid and type; the reply data of each. */
  public Vector<byte[]> discover()
  {
    Vector<byte[]> found = new Vector<>();
    // Discovery goes to address 0, and one call collects at most one reply, so callers repeat it
    // until the result is empty.
    NrioReceivedMessage r = (NrioReceivedMessage)sendSync(new NrioMessage(0, DISCOVER));
    // The copy trims the receive buffer to the bytes actually received.
    if (r != null) found.add(Arrays.copyOf(r.getBytes(), r.getLength()));
    return found;
  }

  /** The firmware version of the module at the address, or an empty string. */
  public String readBuildInfo(int address)
  {
    NrioMessage r = sendNrioMessage(new NrioMessage(address, READ_BUILD_INFO));
    // No reply and an empty version both give "", so callers cannot tell them apart.
    return r == null ? "" : new String(r.getData(), StandardCharsets.US_ASCII);
  }

  /** The module at the address forgets it. */
  public void sendReset(int address)
  {
    sendNrioMessage(new NrioMessage(address, RESET));
    // The address bit is cleared whether or not the module answered the reset.
    clearAddressUsed(address);
  }

  /**
   * Java masks an int shift count to 5 bits, so address must be 0..31: address 32 would clear bit
   * 0.
   */
  public void clearAddressUsed(int address) { logicalAddressMap &= ~(1 << address); }

  public void enablePolling(int address)
  {
    BNrioDevice d = getDevice(address);
    if (d != null) d.doEnablePolling();
  }

  /** Has the modules' outputs written on the network's write worker now; a pass already queued covers the write. */
  public void interruptWriteThread()
  {
    // getAndSet answers the previous flag, so a request made while a pass is already queued posts
    // nothing more.
    if (writePassQueued.getAndSet(true)) return;
    getWriteWorker().postAsync(() ->
    {
      // The flag is cleared before the devices are written, so a request made during the pass
      // queues another pass and no write is lost.
      writePassQueued.set(false);
      for (BDevice d : getDevices())
        if (d instanceof BNrioDevice) ((BNrioDevice)d).doWriteDoValues();
    });
  }

  /** The write worker also runs its pass every second on its own, so outputs zeroed while a module was down are sent once it is back. */
  public static final javax.baja.sys.Action writeOutputs = newAction(Flags.HIDDEN, null);
  public void doWriteOutputs() { interruptWriteThread(); }

  public void started() throws Exception
  {
    super.started();
    // Runs writeOutputs every second; the ticket is kept so stopped can cancel it.
    writeTicket = javax.baja.sys.Clock.schedulePeriodically(this, javax.baja.sys.BRelTime.makeSeconds(1), writeOutputs, null);
  }

  public void stopped() throws Exception
  {
    // Cancelled before the network stops, so no periodic pass is started during shutdown.
    writeTicket.cancel();
    super.stopped();
  }

  private javax.baja.sys.Clock.Ticket writeTicket;
  private final java.util.concurrent.atomic.AtomicBoolean writePassQueued = new java.util.concurrent.atomic.AtomicBoolean();

  /** Bit n set: address n is taken. */
  protected int logicalAddressMap;
}
