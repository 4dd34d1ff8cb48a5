// Stand-in for the host framework's queued action invocation (the framework core is absent): runs the action on its component and is the future of its result.
package javax.baja.util;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

public class Invocation
  implements Runnable, IFuture, ICoalesceable
{
  public Invocation(BComponent target, Action action, BValue arg, Context cx)
  {
    this.target = target;
    this.action = action;
    this.arg = arg;
    this.cx = cx;
    this.argument = arg;
  }

  public void run()
  {
    try { result = target.doInvoke(action, arg, cx); }
    catch (RuntimeException e) { error = e; throw e; }
    finally
    {
      synchronized (this) { done = true; notifyAll(); }
    }
  }

  public synchronized boolean isDone() { return done; }

  /** Invocations of one action on one component with one argument are one piece of work. */
  public Object getCoalesceKey() { return java.util.Arrays.asList(target, action, arg); }

  public ICoalesceable coalesce(ICoalesceable c) { return this; }

  /** Waits for the action to run; its result, or the error it threw. */
  public synchronized Object get()
    throws Exception
  {
    while (!done) wait();
    if (error != null) throw error;
    return result;
  }

  protected final BComponent target;
  protected final Action action;
  protected final BValue arg;
  protected final BValue argument;
  protected final Context cx;
  private BValue result;
  private RuntimeException error;
  private boolean done;
}
