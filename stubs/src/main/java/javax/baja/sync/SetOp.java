// Stand-in for the host framework's component sync protocol (the framework core is absent): a property set to a value.
package javax.baja.sync;

import java.io.IOException;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

public class SetOp
  extends SyncOp
{
  public SetOp(BComponent component, String slotName, BValue value)
  {
    super(component, slotName);
    this.value = value;
  }

  public int getId() { return 's'; }
  public BValue getValue() { return value; }

  /** When the op was made. */
  public BAbsTime getTimestamp() { return timestamp; }

  protected void encodeFields(SyncEncoder enc)
    throws IOException
  {
    enc.getPlugin().key("v");
    enc.encode(null, value, 0);
  }

  protected void commit(Context cx)
  {
    Property p = slot(getComponent(), getSlotName()).asProperty();
    checkWrite(getComponent(), p, cx);
    getComponent().set(p, value, cx);
  }

  private final BValue value;
  private final BAbsTime timestamp = BAbsTime.now();
}
