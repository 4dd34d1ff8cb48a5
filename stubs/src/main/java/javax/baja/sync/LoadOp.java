// Stand-in for the host framework's component sync protocol (the framework core is absent): a component's slots, loaded to a depth.
package javax.baja.sync;

import java.io.IOException;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;

public class LoadOp
  extends SyncOp
{
  public LoadOp(BComponent component, int depth)
  {
    super(component, null);
    this.depth = depth;
  }

  public int getId() { return 'l'; }

  protected void encodeFields(SyncEncoder enc)
    throws IOException
  {
    enc.getPlugin().key("v");
    enc.encode(null, getComponent(), depth < 1 ? 1 : depth);
  }

  protected void commit(Context cx) { throw new UnsupportedOperationException("A load is sent by the station only"); }

  private final int depth;
}
