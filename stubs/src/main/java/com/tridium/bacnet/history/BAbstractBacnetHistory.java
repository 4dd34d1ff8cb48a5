// Stand-in for the BACnet stack's log import descriptor (BACnet module absent): which log object it reads, where it resumes, and its local history.
package com.tridium.bacnet.history;

import com.tridium.bacnet.stack.BBacnetStack;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetDateTime;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.io.AsnInput;
import javax.baja.driver.history.BHistoryImport;
import javax.baja.driver.util.BDescriptorState;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public abstract class BAbstractBacnetHistory
  extends BHistoryImport
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }

  public static final Property maxRecordsPerRequest = newProperty(0, 10, null);
  public int getMaxRecordsPerRequest() { return getInt(maxRecordsPerRequest); }

  public static final Property lastSequenceNumberProcessed = newProperty(0, 0L, null);
  public long getLastSequenceNumberProcessed() { return getLong(lastSequenceNumberProcessed); }
  public void setLastSequenceNumberProcessed(long v) { setLong(lastSequenceNumberProcessed, v, null); }

  public static final Property referenceTime = newProperty(0, new BBacnetDateTime(), null);
  public BBacnetDateTime getReferenceTime() { return (BBacnetDateTime)get(referenceTime); }

  public static final Property state = newProperty(0, BDescriptorState.idle, null);
  public void setState(BDescriptorState v) { set(state, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractBacnetHistory.class);

  /** The record type of the local history. */
  protected abstract BTypeSpec getTypeSpec();

  public BBacnetDevice device() { return (BBacnetDevice)getDevice(); }

  public BBacnetStack client() { return ((BBacnetNetwork)device().getNetwork()).getBacnetComm(); }

  public BHistoryDatabase getHistoryDb() { return ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase(); }

  /** The history id names the device and log: "/device/objectName" by default. */
  protected void verifyLocalNameFormat()
  {
    if (getHistoryId().isNull()) setHistoryId(BHistoryId.make(device().getName(), getName()));
  }

  /** The local history, made with the record type when it is not there. */
  protected BIHistory getOrCreateHistory(HistorySpaceConnection conn)
  {
    BIHistory h = conn.getHistory(getHistoryId());
    if (h != null) return h;
    ((javax.baja.history.db.HistoryDatabaseConnection)conn).createHistory(new BHistoryConfig(getHistoryId(), getTypeSpec()));
    return conn.getHistory(getHistoryId());
  }

  /** The sequence number to read from next, or -1 when nothing is left. */
  protected long determineNextIndex() { return BacnetTrendLogUtil.incrementSequenceNumber(getLastSequenceNumberProcessed()); }

  protected BHistoryRecord correctTimestamp(BHistoryRecord rec) { return rec; }

  protected final AsnInput asnIn = new AsnInput();
}
