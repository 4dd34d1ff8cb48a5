// Stand-in for the host framework's component sync protocol (the framework core is absent): a topic fired, with its event.
package javax.baja.sync;

import java.io.IOException;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

public class FireTopicOp
  extends SyncOp
{
  public FireTopicOp(BComponent component, String slotName, BValue event)
  {
    super(component, slotName);
    this.event = event;
  }

  public int getId() { return 't'; }
  public BValue getEvent() { return event; }

  protected void encodeFields(SyncEncoder enc)
    throws IOException
  {
    if (event == null) return;
    enc.getPlugin().key("v");
    enc.encode(null, event, 0);
  }

  protected void commit(Context cx) { throw new UnsupportedOperationException("A topic is fired by the station only"); }

  private final BValue event;
}
