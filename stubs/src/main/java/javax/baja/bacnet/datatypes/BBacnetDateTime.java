// Stand-in for the BACnet stack's DateTime datatype (BACnet module absent): a date and time, encoded as application date and time.
package javax.baja.bacnet.datatypes;

import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.io.AsnInput;
import javax.baja.bacnet.io.AsnOutput;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetDateTime
  extends BStruct
  implements BIBacnetDataType
{
  /** Milliseconds since the epoch (local time zone of the station); 0 stands for unspecified. */
  public static final Property millis = newProperty(0, 0L, null);
  public long getMillis() { return getLong(millis); }
  public void setMillis(long v) { setLong(millis, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDateTime.class);

  public BBacnetDateTime() {}
  public BBacnetDateTime(BAbsTime t) { setMillis(t.getMillis()); }

  public BAbsTime toBAbsTime() { return BAbsTime.make(getMillis()); }

  public void writeAsn(AsnOutput out)
  {
    java.util.Calendar c = java.util.Calendar.getInstance();
    c.setTimeInMillis(getMillis());
    int dow = (c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    out.writeDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH), dow);
    out.writeTime(c.get(java.util.Calendar.HOUR_OF_DAY), c.get(java.util.Calendar.MINUTE), c.get(java.util.Calendar.SECOND),
      c.get(java.util.Calendar.MILLISECOND) / 10);
  }

  public void readAsn(AsnInput in) throws AsnException
  {
    byte[] d = in.content(10, false);
    byte[] t = in.content(11, false);
    java.util.Calendar c = java.util.Calendar.getInstance();
    c.clear();
    c.set(1900 + (d[0] & 0xFF), (d[1] & 0xFF) - 1, d[2] & 0xFF, t[0] & 0xFF, t[1] & 0xFF, t[2] & 0xFF);
    c.set(java.util.Calendar.MILLISECOND, (t[3] & 0xFF) * 10);
    setMillis(c.getTimeInMillis());
  }

  public String toString(javax.baja.sys.Context cx) { return toBAbsTime().toString(); }
}
