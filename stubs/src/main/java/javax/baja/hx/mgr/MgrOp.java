// Stand-in for the Hx manager framework's operation (hx module absent): the request an Hx manager answers, as a context.
package javax.baja.hx.mgr;

import javax.baja.hx.HxOp;
import javax.baja.sys.BasicContext;

public class MgrOp
  extends BasicContext
{
  public MgrOp(HxOp op)
  {
    super(op);
    this.op = op;
  }

  public HxOp getHxOp() { return op; }

  private final HxOp op;
}
