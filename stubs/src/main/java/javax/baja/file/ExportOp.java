// Stand-in for the host framework's export operation (the framework core is absent): the target exported and the stream it goes to.
package javax.baja.file;

import java.io.OutputStream;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;

public class ExportOp
  extends OrdTarget
{
  public ExportOp(OrdTarget target, OutputStream out)
  {
    super(target, target.get());
    this.target = target;
    this.out = out;
  }

  public BOrd getOrd() { return target.getOrd(); }
  public OutputStream getOutputStream() { return out; }

  private final OrdTarget target;
  private final OutputStream out;
}
