// Stand-in for the BACnet stack's event log record (BACnet module absent): [0] timestamp, [1] log datum: [0] log status, [1] notification.
package javax.baja.bacnet.datatypes;

import com.tridium.bacnet.asn.EventNotificationParameters;
import com.tridium.bacnet.datatypes.BBacnetEventNotification;
import com.tridium.bacnet.datatypes.BTrendEvent;

import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.io.AsnInput;
import javax.baja.bacnet.io.AsnOutput;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetEventLogRecord
  extends BStruct
  implements BIBacnetDataType
{
  public static final Property timestamp = newProperty(0, new BBacnetDateTime(), null);
  public BBacnetDateTime getTimestamp() { return (BBacnetDateTime)get(timestamp); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetEventLogRecord.class);

  public BValue getLogDatum() { return logDatum; }

  public void writeAsn(AsnOutput out) { throw new UnsupportedOperationException("event log records are read only"); }

  public void readAsn(AsnInput in) throws AsnException
  {
    in.skipOpeningTag(0);
    getTimestamp().readAsn(in);
    in.skipClosingTag(0);
    in.skipOpeningTag(1);
    if (in.peekOpening())
    {
      in.skipOpeningTag(1);
      EventNotificationParameters p = new EventNotificationParameters();
      p.readAsn(in);
      in.skipClosingTag(1);
      BBacnetEventNotification n = new BBacnetEventNotification();
      n.setEventNotificationParameters(p);
      logDatum = n;
    }
    else
    {
      byte[] bits = in.content(0, true);
      logDatum = BTrendEvent.make(bits.length > 1 ? bits[1] & 0xFF : 0);
    }
    in.skipClosingTag(1);
  }

  private BValue logDatum;
}
