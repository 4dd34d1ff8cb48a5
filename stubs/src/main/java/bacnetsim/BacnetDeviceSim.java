// Stand-in for a BACnet field device (device absent): answers the stack's confirmed services from its own objects, files and state.
package bacnetsim;

import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.services.confirmed.ReadRangeAck;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;

public class BacnetDeviceSim
{
  public static final int OBJECT_NAME = 77, OBJECT_LIST = 76, FILE_NAME = 77, CONFIGURATION_FILES = 154, BACKUP_AND_RESTORE_STATE = 338,
    PROTOCOL_REVISION = 139, VENDOR_IDENTIFIER = 120;

  public BacnetDeviceSim(int instance, String password)
  {
    deviceId = BBacnetObjectIdentifier.make(8, instance);
    this.password = password;
    object(deviceId).put(PROTOCOL_REVISION, AsnUtil.toAsnUnsigned(14));
    object(deviceId).put(VENDOR_IDENTIFIER, AsnUtil.toAsnUnsigned(555));
    object(deviceId).put(153, AsnUtil.toAsnUnsigned(300));             // Backup_Failure_Timeout
  }

  public BBacnetObjectIdentifier getDeviceId() { return deviceId; }
  public int getBackupState() { return backupState; }
  public boolean isCommEnabled() { return commEnabled; }
  public List<String> getReinitializations() { return reinits; }

  public synchronized Map<Integer, byte[]> object(BBacnetObjectIdentifier id) { return objects.computeIfAbsent(id, k -> new LinkedHashMap<>()); }
  public synchronized boolean hasObject(BBacnetObjectIdentifier id) { return objects.containsKey(id); }

  /** A configuration file (File object), listed in the device's Configuration_Files. */
  public synchronized BBacnetObjectIdentifier addConfigurationFile(String name, byte[] data)
  {
    BBacnetObjectIdentifier id = BBacnetObjectIdentifier.make(10, configFiles.size() + 1);
    object(id).put(FILE_NAME, AsnUtil.toAsnCharacterString(name));
    files.put(id, data);
    configFiles.add(id);
    return id;
  }

  public synchronized byte[] getFile(BBacnetObjectIdentifier id) { return files.get(id); }

  public synchronized byte[] readProperty(BBacnetObjectIdentifier id, int prop, int index)
    throws BacnetException
  {
    checkComm();
    if (!objects.containsKey(id)) throw new BacnetException("unknown-object " + id.encodeToString());
    if (id.equals(deviceId) && prop == CONFIGURATION_FILES)
      return index == 0 ? AsnUtil.toAsnUnsigned(configFiles.size()) : list(configFiles);
    if (id.equals(deviceId) && prop == OBJECT_LIST) return list(new ArrayList<>(objects.keySet()));
    if (id.equals(deviceId) && prop == BACKUP_AND_RESTORE_STATE) return AsnUtil.toAsnEnumerated(backupState);
    byte[] v = objects.get(id).get(prop);
    if (v == null) throw new BacnetException("unknown-property " + prop);
    return v;
  }

  public synchronized void writeProperty(BBacnetObjectIdentifier id, int prop, byte[] value)
    throws BacnetException
  {
    checkComm();
    if (!objects.containsKey(id)) throw new BacnetException("unknown-object " + id.encodeToString());
    objects.get(id).put(prop, value);
  }

  /** Backup/restore move through the Backup_And_Restore_State; the others are counted. */
  public synchronized void reinitialize(int state, String pw)
    throws BacnetException
  {
    if (password != null && !password.equals(pw)) throw new BacnetException("password-failure");
    switch (state)
    {
      case 2: backupState = 3; break;                                  // startBackup: performing a backup
      case 4: backupState = 4; break;                                  // startRestore: performing a restore
      case 3: case 5: case 6: backupState = 0; break;                  // end or abort
      // Coldstart and warmstart are only recorded here. A BACnet device restarts, while this one
      // keeps its objects, files and state.
      default: reinits.add(state == 0 ? "coldstart" : state == 1 ? "warmstart" : "state " + state);
    }
  }

  public synchronized void communicationControl(int enableDisable, String pw)
    throws BacnetException
  {
    if (password != null && !password.equals(pw)) throw new BacnetException("password-failure");
    // Any value but enable (0) stops answers here, disable-initiation (2) included. In BACnet that
    // value only stops the device initiating, and it still answers requests.
    commEnabled = enableDisable == 0;
  }

  public synchronized BBacnetObjectIdentifier createObject(int type, int instance)
    throws BacnetException
  {
    checkComm();
    if (instance < 0)
    {
      instance = 1;
      for (BBacnetObjectIdentifier id : objects.keySet()) if (id.getObjectType() == type) instance = Math.max(instance, id.getInstanceNumber() + 1);
    }
    BBacnetObjectIdentifier id = BBacnetObjectIdentifier.make(type, instance);
    if (objects.containsKey(id)) throw new BacnetException("object-identifier-already-exists");
    object(id);
    return id;
  }

  public synchronized void deleteObject(BBacnetObjectIdentifier id)
    throws BacnetException
  {
    checkComm();
    if (id.equals(deviceId) || objects.remove(id) == null) throw new BacnetException("object-deletion-not-permitted " + id.encodeToString());
  }

  public synchronized byte[] readFile(BBacnetObjectIdentifier id)
    throws BacnetException
  {
    // File access ignores communication control here. A BACnet device that is disabled answers
    // only DeviceCommunicationControl and ReinitializeDevice.
    byte[] b = files.get(id);
    if (b == null) throw new BacnetException("unknown-object " + id.encodeToString());
    return b;
  }

  /** During a restore, a file written that is not there yet is added to the configuration files. */
  public synchronized void writeFile(BBacnetObjectIdentifier id, byte[] data)
    throws BacnetException
  {
    if (!files.containsKey(id) && backupState != 4) throw new BacnetException("unknown-object " + id.encodeToString());
    if (!configFiles.contains(id)) configFiles.add(id);
    object(id);
    files.put(id, data);
  }

  /** Log records (each its encoded bytes) of a log object, read by sequence number from 1. */
  public synchronized void addLogRecord(BBacnetObjectIdentifier log, byte[] record)
  {
    object(log);
    logs.computeIfAbsent(log, k -> new ArrayList<>()).add(record);
  }

  public synchronized ReadRangeAck readRange(BBacnetObjectIdentifier log, long firstSeq, int count)
  {
    List<byte[]> recs = logs.getOrDefault(log, new ArrayList<>());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int from = (int)Math.max(firstSeq, 1), n = 0;
    for (int i = from; i <= recs.size() && n < count; i++, n++) out.write(recs.get(i - 1), 0, recs.get(i - 1).length);
    boolean last = from + n > recs.size();
    return new ReadRangeAck(out.toByteArray(), n == 0 ? -1 : from, true, last, !last);
  }

  private void checkComm()
    throws BacnetException
  {
    if (!commEnabled) throw new BacnetException("communication disabled");
  }

  private static byte[] list(List<BBacnetObjectIdentifier> ids)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (BBacnetObjectIdentifier id : ids)
    {
      byte[] b = AsnUtil.toAsnObjectIdentifier(id);
      out.write(b, 0, b.length);
    }
    return out.toByteArray();
  }

  private final BBacnetObjectIdentifier deviceId;
  private final String password;
  private final Map<BBacnetObjectIdentifier, Map<Integer, byte[]>> objects = new LinkedHashMap<>();
  private final Map<BBacnetObjectIdentifier, byte[]> files = new LinkedHashMap<>();
  private final List<BBacnetObjectIdentifier> configFiles = new ArrayList<>();
  private final Map<BBacnetObjectIdentifier, List<byte[]>> logs = new LinkedHashMap<>();
  private final List<String> reinits = new ArrayList<>();
  private int backupState;
  private boolean commEnabled = true;
}
