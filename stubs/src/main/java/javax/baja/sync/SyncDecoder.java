// Stand-in for the host framework's component sync protocol (the framework core is absent): reads ops that a client sends.
package javax.baja.sync;

import javax.baja.io.ValueDocDecoder;
import javax.baja.sys.Context;

public class SyncDecoder
  extends ValueDocDecoder
{
  public SyncDecoder(IDecoderPlugin plugin, Context cx)
    throws Exception
  {
    super(plugin, cx);
  }
}
