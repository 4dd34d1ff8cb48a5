// Stand-in for the history module's audit record (audit history absent): one audited operation as a fixed-size history record.
package com.tridium.history.audit;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.baja.history.BHistoryRecord;
import javax.baja.security.AuditEvent;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAuditRecord
  extends BHistoryRecord
{
  public static final Property operation = newProperty(0, "", null);
  public static final Property target = newProperty(0, "", null);
  public static final Property slotName = newProperty(0, "", null);
  public static final Property oldValue = newProperty(0, "", null);
  public static final Property newValue = newProperty(0, "", null);
  public static final Property userName = newProperty(0, "", null);

  public String getOperation() { return getString(operation); }
  public String getTarget() { return getString(target); }
  public String getSlotName() { return getString(slotName); }
  public String getNewValue() { return getString(newValue); }
  public String getUserName() { return getString(userName); }

  /** A record of the event, stamped now. */
  public static BAuditRecord fromEvent(AuditEvent e)
  {
    BAuditRecord r = new BAuditRecord();
    r.setTimestamp(BAbsTime.now());
    String[] v = { e.getOperation(), e.getTarget(), e.getSlotName(), e.getOldValue(), e.getNewValue(), e.getUserName() };
    for (int i = 0; i < FIELDS.length; ++i) r.setString(FIELDS[i], v[i] == null ? "" : v[i], null);
    return r;
  }

  /** Each field takes FIELD_BYTES bytes (a length byte, then UTF-8 cut to fit), so records have one size. */
  protected void doWrite(DataOutput out) throws IOException
  {
    for (Property p : FIELDS)
    {
      String v = getString(p);
      byte[] b = v.getBytes(StandardCharsets.UTF_8);
      while (b.length > FIELD_BYTES - 1) b = (v = v.substring(0, v.length() - 1)).getBytes(StandardCharsets.UTF_8);
      out.writeByte(b.length);
      out.write(b);
      out.write(new byte[FIELD_BYTES - 1 - b.length]);
    }
  }

  protected void doRead(DataInput in) throws IOException
  {
    for (Property p : FIELDS)
    {
      int n = in.readUnsignedByte();
      byte[] b = new byte[FIELD_BYTES - 1];
      in.readFully(b);
      setString(p, new String(b, 0, n, StandardCharsets.UTF_8), null);
    }
  }

  private static final int FIELD_BYTES = 128;
  private static final Property[] FIELDS = { operation, target, slotName, oldValue, newValue, userName };

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAuditRecord.class);
}
