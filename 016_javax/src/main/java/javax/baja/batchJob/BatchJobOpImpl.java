package javax.baja.batchJob;

import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;

/**
 * The plain batch job operation: the submitting context, passed through.
 */
public class BatchJobOpImpl
  extends BasicContext
  implements BatchJobOp
{
  public BatchJobOpImpl(Context cx)
  {
    super(cx);
  }
}
