// Stand-in for the BACnet server's descriptor of an exported binary output (bacnet module absent): a client's write of the present value commands the point at its priority.
package javax.baja.bacnet.export;

import javax.baja.control.BBooleanWritable;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetBinaryOutputDescriptor
  extends BBacnetPointDescriptor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetBinaryOutputDescriptor.class);

  /** A BACnet WriteProperty of the present value at a priority (1..16); null releases the priority. */
  public void writePresentValue(Boolean value, int priority)
  {
    BObject o = getObject();
    if (!(o instanceof BBooleanWritable)) throw new IllegalStateException("not a writable point: " + getObjectOrd());
    BBooleanWritable w = (BBooleanWritable)o;
    w.set("in" + priority, value == null ? new BStatusBoolean(false, BStatus.nullStatus) : new BStatusBoolean(value), LOCAL_CONTEXT());
  }

  private static javax.baja.sys.Context LOCAL_CONTEXT() { return BLocalBacnetDevice.getBacnetContext(); }
}
