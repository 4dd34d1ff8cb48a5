// Stand-in for the framework's component transaction (sync module absent): a context for a batch of edits, applied as they are made.
package javax.baja.sync;

import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;

public class Transaction
  extends BasicContext
{
  public Transaction(Context base) { super(base); }

  /** End the batch; the stand-in has applied each edit already. */
  public void commit() { committed = true; }

  public boolean isCommitted() { return committed; }

  private boolean committed;
}
