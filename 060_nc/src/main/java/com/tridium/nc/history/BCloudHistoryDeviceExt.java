package com.tridium.nc.history;

import com.tridium.nc.CloudMessageCallback;
import com.tridium.nc.devices.CloudDecodeMsg;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.CloudMessage;
import com.tridium.nc.devices.sentience.history.SentienceLastHistoryResponseV1;

import java.util.HashMap;
import java.util.Map;

import javax.baja.control.BControlPoint;
import javax.baja.driver.history.BHistoryDeviceExt;
import javax.baja.history.BHistoryId;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The histories of a cloud device: the exports of station histories to the cloud, the time the
 * backfill of their records starts from and the last record time the cloud holds.
 */
@NiagaraType
@NiagaraProperties({
  // Both are read-only: the first is set through setBackfillStartTime(), the second by the
  // last-history callback.
  @NiagaraProperty(name = "backfillStartTime", type = "BAbsTime", defaultValue = "BAbsTime.NULL", flags = Flags.READONLY),
  @NiagaraProperty(name = "lastCloudTimestamp", type = "String", defaultValue = "", flags = Flags.READONLY)
})
public class BCloudHistoryDeviceExt
  extends BHistoryDeviceExt
{
//region /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property backfillStartTime = newProperty(Flags.READONLY, BAbsTime.NULL, null);

  public BAbsTime getBackfillStartTime() { return (BAbsTime)get(backfillStartTime); }

  public void setBackfillStartTime(BAbsTime v) { set(backfillStartTime, v, null); }

  // Empty until the cloud has answered a last-history request.
  public static final Property lastCloudTimestamp = newProperty(Flags.READONLY, "", null);

  public String getLastCloudTimestamp() { return getString(lastCloudTimestamp); }

  public void setLastCloudTimestamp(String v) { setString(lastCloudTimestamp, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCloudHistoryDeviceExt.class);

//endregion /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public Type getImportDescriptorType() { return BCloudHistoryExport.TYPE; }

  /** Records now as the time the backfill of history records to the cloud starts from. */
  public void setBackfillStartTime() { setBackfillStartTime(BAbsTime.now()); }

  /** The export of the history that the point collects into, or null when none exports it. */
  public BCloudHistoryExport getHistoryExportBySource(BControlPoint point)
  {
    // A point that collects into no history yields an empty Optional and so no export.
    BHistoryId id = BHistoryId.getHistoryIdFromPoint(point).orElse(null);
    if (id == null)
      return null;
    // The first matching export wins when several name the same history.
    for (BCloudHistoryExport export : getChildren(BCloudHistoryExport.class))
    {
      if (id.equals(export.getHistoryId()))
        return export;
    }
    return null;
  }

  /** The callback for the cloud's answer to a last-history-timestamp request: it keeps the time. */
  public CloudMessageCallback getLastHistoryCallback() { return lastHistoryCallback; }

  private final CloudMessageCallback lastHistoryCallback = new CloudMessageCallback()
  {
    @Override
    public void onMessage(String responseTopic, CloudMessage decodeMessage, Context call)
    {
      // The timestamp is stored as its text, with no parsing.
      Object ts = ((CloudDecodeMsg)decodeMessage).getData(SentienceLastHistoryResponseV1.TIMESTAMP_FIELD);
      // A response without the timestamp field clears the stored value to empty.
      setLastCloudTimestamp(ts == null ? "" : ts.toString());
    }

    // Responses that arrive while the extension is not running are not handled.
    @Override
    public boolean enabled() { return isRunning(); }

    // No reply message is sent back for this response.
    @Override
    public CloudEncodeMsg getResponse() { return null; }

    @Override
    public Map<String, Object> getResponseParams(String topic, CloudDecodeMsg decodeMessage, int status, String message)
    {
      // A new empty map per call, so callers may add to it.
      return new HashMap<>();
    }
  };
}
