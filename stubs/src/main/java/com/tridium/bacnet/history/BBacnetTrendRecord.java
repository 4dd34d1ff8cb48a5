// Stand-in for the BACnet stack's trend log record (BACnet module absent): sequence number, log event and trend flags with a timestamp and status.
package com.tridium.bacnet.history;

import com.tridium.bacnet.datatypes.BTrendEvent;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.history.BTrendFlags;
import javax.baja.history.BTrendRecord;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BBacnetTrendRecord
  extends BTrendRecord
{
  public static final Property sequenceNumber = newProperty(0, 0L, null);
  public long getSequenceNumber() { return getLong(sequenceNumber); }
  public void setSequenceNumber(long v) { setLong(sequenceNumber, v, null); }

  public static final Property logEvent = newProperty(0, BTrendEvent.DEFAULT, null);
  public BTrendEvent getLogEvent() { return (BTrendEvent)get(logEvent); }
  public void setLogEvent(BTrendEvent v) { set(logEvent, v, null); }

  public static final Property trendFlags = newProperty(0, BTrendFlags.DEFAULT, null);
  public BTrendFlags getTrendFlags() { return (BTrendFlags)get(trendFlags); }
  public void setTrendFlags(BTrendFlags v) { set(trendFlags, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetTrendRecord.class);

  public abstract BBacnetTrendRecord set(BAbsTime timestamp, BStatus status, long seqNum, BTrendEvent event, BTrendFlags trendFlags);
  public abstract BBacnetTrendRecord set(BAbsTime timestamp, BStatusValue out, long seqNum, BTrendEvent event, BTrendFlags trendFlags);

  protected void doWriteTrend(DataOutput out)
    throws IOException
  {
    out.writeLong(getSequenceNumber());
    out.writeInt(getLogEvent().getBits());
    out.writeInt(getTrendFlags().getBits());
  }

  protected void doReadTrend(DataInput in)
    throws IOException
  {
    setSequenceNumber(in.readLong());
    setLogEvent(BTrendEvent.make(in.readInt()));
    setTrendFlags(BTrendFlags.make(in.readInt()));
  }
}
