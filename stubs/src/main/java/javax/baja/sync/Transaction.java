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

  /** Starts a batch of edits under the component. */
  public static Context start(javax.baja.sys.BComponent c, Context cx) { return new Transaction(cx); }

  /** Ends the batch started under the component. */
  public static void end(javax.baja.sys.BComponent c, Context tx) { if (tx instanceof Transaction) ((Transaction)tx).commit(); }

  private boolean committed;
}
