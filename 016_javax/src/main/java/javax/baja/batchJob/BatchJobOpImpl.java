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

  public Object getAttribute(String key) { return attributes.get(key); }

  /**
   * The map is concurrent, so steps on several threads can share attributes. A null key or value
   * throws NullPointerException.
   */
  public void setAttribute(String key, Object value) { attributes.put(key, value); }

  private final java.util.Map<String, Object> attributes = new java.util.concurrent.ConcurrentHashMap<>();
}
