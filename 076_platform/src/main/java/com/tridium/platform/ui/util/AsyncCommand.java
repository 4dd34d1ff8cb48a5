package com.tridium.platform.ui.util;

import javax.baja.sys.BModule;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

/**
 * AsyncCommand runs its work on its own thread, so the user interface stays
 * free while it talks to the platform; it is disabled while it runs.
 */
public abstract class AsyncCommand
  extends Command
{
  public AsyncCommand(BWidget owner, BModule module, String key) { super(owner, module, key); }

  public AsyncCommand(BWidget owner, javax.baja.util.Lexicon lex, String key) { super(owner, lex, key); }

  public abstract void doInvokeAsync();

  public CommandArtifact doInvoke()
  {
    // Disabled before the thread starts so a second click cannot start a second run; re-enabled in
    // finally even when the work throws.
    setEnabled(false);
    // Named after the label so the thread can be told apart from others.
    thread = new Thread(() ->
    {
      try { doInvokeAsync(); }
      finally { setEnabled(true); }
    }, "AsyncCommand:" + getLabel());
    thread.start();
    return null;
  }

  /** Marks the command busy while its work runs: it stays disabled until stopActive. */
  protected void startActive()
  {
    active = true;
    setEnabled(false);
  }

  protected void stopActive()
  {
    active = false;
    setEnabled(true);
  }

  public boolean isActive() { return active; }

  /**
   * Waits for the last run to end.
   */
  public void join() throws InterruptedException { if (thread != null) thread.join(); }

  /**
   * Holds only the last run's thread; null before any run.
   */
  private Thread thread;
  /**
   * Volatile, as it is set and read on different threads.
   */
  private volatile boolean active;
}
