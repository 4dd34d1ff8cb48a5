// Stand-in for the host framework's queue-full error (the framework core is absent).
package javax.baja.util;

public class QueueFullException
  extends IllegalStateException
{
  public QueueFullException(String msg) { super(msg); }
}
