// Stand-in for the platform module's NPSDK platform services (package absent): the system service of an NPSDK host, its figures read from the daemon's platform reply.
package com.tridium.platform.npsdk;

import com.tridium.platform.BSystemPlatformService;

import javax.baja.sys.BRelTime;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSystemPlatformServiceNpsdk
  extends BSystemPlatformService
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSystemPlatformServiceNpsdk.class);

  public static final Property serialNumber = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getSerialNumber() { return getString(serialNumber); }
  public void setSerialNumber(String v) { setString(serialNumber, v, null); }

  public static final Property hardwareRevision = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getHardwareRevision() { return getString(hardwareRevision); }
  public void setHardwareRevision(String v) { setString(hardwareRevision, v, null); }

  public static final Property failureRebootLimit = newProperty(0, 3, null);
  public int getFailureRebootLimit() { return getInt(failureRebootLimit); }
  public void setFailureRebootLimit(int v) { setInt(failureRebootLimit, v, null); }

  public static final Property failureRebootLimitPeriod = newProperty(0, BRelTime.HOUR, null);
  public BRelTime getFailureRebootLimitPeriod() { return (BRelTime)get(failureRebootLimitPeriod); }
  public void setFailureRebootLimitPeriod(BRelTime v) { set(failureRebootLimitPeriod, v, null); }

  public static final Property minFreeHeap = newProperty(0, 5, null);
  public int getMinFreeHeap() { return getInt(minFreeHeap); }
  public void setMinFreeHeap(int v) { setInt(minFreeHeap, v, null); }

  public static final Property maxHeap = newProperty(Flags.READONLY | Flags.TRANSIENT, -1, null);
  public int getMaxHeap() { return getInt(maxHeap); }
  public void setMaxHeap(int v) { setInt(maxHeap, v, null); }

  public static final Property freeHeap = newProperty(Flags.READONLY | Flags.TRANSIENT, -1, null);
  public int getFreeHeap() { return getInt(freeHeap); }
  public void setFreeHeap(int v) { setInt(freeHeap, v, null); }

  public static final Property lowHeap = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);
  public boolean getLowHeap() { return getBoolean(lowHeap); }
  public void setLowHeap(boolean v) { setBoolean(lowHeap, v, null); }

  public static final Property minFreeRamDiskPercentage = newProperty(0, 10, null);
  public int getMinFreeRamDiskPercentage() { return getInt(minFreeRamDiskPercentage); }
  public void setMinFreeRamDiskPercentage(int v) { setInt(minFreeRamDiskPercentage, v, null); }

  public static final Property ramDiskSize = newProperty(Flags.READONLY | Flags.TRANSIENT, -1, null);
  public int getRamDiskSize() { return getInt(ramDiskSize); }
  public void setRamDiskSize(int v) { setInt(ramDiskSize, v, null); }

  public static final Property lowRamDiskSpace = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);
  public boolean getLowRamDiskSpace() { return getBoolean(lowRamDiskSpace); }
  public void setLowRamDiskSpace(boolean v) { setBoolean(lowRamDiskSpace, v, null); }

  public static final Property minFreeFileDescriptors = newProperty(0, 50, null);
  public int getMinFreeFileDescriptors() { return getInt(minFreeFileDescriptors); }
  public void setMinFreeFileDescriptors(int v) { setInt(minFreeFileDescriptors, v, null); }

  public static final Property maxOpenFileDescriptors = newProperty(Flags.READONLY | Flags.TRANSIENT, -1, null);
  public int getMaxOpenFileDescriptors() { return getInt(maxOpenFileDescriptors); }
  public void setMaxOpenFileDescriptors(int v) { setInt(maxOpenFileDescriptors, v, null); }

  public static final Property openFileDescriptors = newProperty(Flags.READONLY | Flags.TRANSIENT, -1, null);
  public int getOpenFileDescriptors() { return getInt(openFileDescriptors); }
  public void setOpenFileDescriptors(int v) { setInt(openFileDescriptors, v, null); }

  public static final Property tooManyOpenFiles = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);
  public boolean getTooManyOpenFiles() { return getBoolean(tooManyOpenFiles); }
  public void setTooManyOpenFiles(boolean v) { setBoolean(tooManyOpenFiles, v, null); }

  public static final Property minFreePhysicalMemory = newProperty(0, 5, null);
  public int getMinFreePhysicalMemory() { return getInt(minFreePhysicalMemory); }
  public void setMinFreePhysicalMemory(int v) { setInt(minFreePhysicalMemory, v, null); }

  public static final Property lowMemory = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);
  public boolean getLowMemory() { return getBoolean(lowMemory); }
  public void setLowMemory(boolean v) { setBoolean(lowMemory, v, null); }

  public static final Property minFreeDiskPercentage = newProperty(0, 10, null);
  public int getMinFreeDiskPercentage() { return getInt(minFreeDiskPercentage); }
  public void setMinFreeDiskPercentage(int v) { setInt(minFreeDiskPercentage, v, null); }

  public static final Property lowDiskSpace = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);
  public boolean getLowDiskSpace() { return getBoolean(lowDiskSpace); }
  public void setLowDiskSpace(boolean v) { setBoolean(lowDiskSpace, v, null); }

  public static final Property minAvailableFiles = newProperty(0, 100, null);
  public int getMinAvailableFiles() { return getInt(minAvailableFiles); }
  public void setMinAvailableFiles(int v) { setInt(minAvailableFiles, v, null); }

  public static final Property lowAvailableFiles = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);
  public boolean getLowAvailableFiles() { return getBoolean(lowAvailableFiles); }
  public void setLowAvailableFiles(boolean v) { setBoolean(lowAvailableFiles, v, null); }
  /**
   * Reads the host's system figures (serial number, memory, disk and file
   * limits and their state) from the attributes of the daemon's platform
   * reply that carry the property names.
   */
  public void loadPlatformServiceProperties()
  {
    super.loadPlatformServiceProperties();
    com.tridium.platform.daemon.BDaemonSession session = com.tridium.platform.daemon.LocalSessionUtil.getLocalSession();
    if (session == null) return;
    try (java.io.InputStream in = session.getInputStream("platform", 0, "text/xml", null))
    {
      javax.baja.xml.XElem e = javax.baja.xml.XParser.make(in).parse();
      for (Property p : SYSTEM_PROPERTIES)
      {
        String v = e.get(p.getName(), null);
        if (v != null) set(p, (javax.baja.sys.BValue)((javax.baja.sys.BSimple)get(p)).decodeFromString(v), null);
      }
    }
    catch (Exception ex)
    {
      com.tridium.platform.BPlatform.log.log(java.util.logging.Level.WARNING, "Cannot read the system figures", ex);
    }
  }

  /**
   * Sends the reboot limits to the daemon.
   */
  public void doSavePlatformServiceProperties()
    throws Exception
  {
    super.doSavePlatformServiceProperties();
    com.tridium.platform.daemon.BDaemonSession session = com.tridium.platform.daemon.LocalSessionUtil.getLocalSession();
    if (session != null) session.sendMessage(new com.tridium.platform.daemon.message.UpdateRebootLimitsMessage(getFailureRebootLimit(), getFailureRebootLimitPeriod()));
  }

  private static final Property[] SYSTEM_PROPERTIES = {
    serialNumber, hardwareRevision, failureRebootLimit, failureRebootLimitPeriod, minFreeHeap, maxHeap, freeHeap, lowHeap, minFreeRamDiskPercentage, ramDiskSize, lowRamDiskSpace, minFreeFileDescriptors, maxOpenFileDescriptors, openFileDescriptors, tooManyOpenFiles, minFreePhysicalMemory, lowMemory, minFreeDiskPercentage, lowDiskSpace, minAvailableFiles, lowAvailableFiles };
}
