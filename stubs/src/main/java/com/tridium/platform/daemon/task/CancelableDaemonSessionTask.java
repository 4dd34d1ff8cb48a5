// Stand-in for the platform module's daemon task package (package absent): a daemon session task with a title, message and progress, canceled through its hint.
package com.tridium.platform.daemon.task;

import javax.baja.platform.ICancelHint;
import javax.baja.util.Lexicon;

public class CancelableDaemonSessionTask
  implements ICancelHint
{
  public CancelableDaemonSessionTask(Lexicon lex, String titleKey, String messageKey, int max, ICancelHint cancelHint)
  {
    this.title = lex.getText(titleKey);
    this.message = lex.getText(messageKey);
    this.max = max;
    this.cancelHint = cancelHint;
  }

  public boolean isCanceled() { return cancelEnabled && cancelHint != null && cancelHint.isCanceled(); }

  public void setIsCancelEnabled(boolean enabled) { cancelEnabled = enabled; }

  public void setProgress(int progress) { this.progress = Math.min(progress, max); }
  public int getProgress() { return progress; }

  public void setMessage(String message) { this.message = message; }
  public String getMessage() { return message; }

  public String getTitle() { return title; }

  private final String title;
  private final int max;
  private final ICancelHint cancelHint;
  private String message;
  private int progress;
  private boolean cancelEnabled = true;
}
