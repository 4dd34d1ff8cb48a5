// Stand-in for the platform module's daemon task package (package absent): a daemon session task with a title, message and progress, canceled through its hint.
package com.tridium.platform.daemon.task;

import javax.baja.platform.ICancelHint;
import javax.baja.util.Lexicon;

public class CancelableDaemonSessionTask
  extends DaemonSessionTask
  implements ICancelHint
{
  public CancelableDaemonSessionTask(Lexicon lex, String titleKey, String messageKey, int max, ICancelHint cancelHint)
  {
    super(lex, titleKey, messageKey);
    this.max = max;
    this.cancelHint = cancelHint;
  }

  /** A task canceled only by its own cancel. */
  public CancelableDaemonSessionTask(Lexicon lex, String titleKey, String messageKey)
  {
    this(lex, titleKey, messageKey, 100, null);
  }

  public boolean isCanceled() { return cancelEnabled && cancelHint != null && cancelHint.isCanceled(); }

  public void setIsCancelEnabled(boolean enabled) { cancelEnabled = enabled; }

  /** Whether the task is shown at once rather than after a delay. */
  public void setImmediate(boolean immediate) { this.immediate = immediate; }
  public boolean isImmediate() { return immediate; }

  public void setProgress(int progress) { super.setProgress(Math.min(progress, max)); }

  private final int max;
  private final ICancelHint cancelHint;
  private boolean cancelEnabled = true;
  private boolean immediate;
}
