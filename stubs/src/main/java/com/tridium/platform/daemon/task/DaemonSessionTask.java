// Stand-in for the platform module's daemon task package (package absent): a task of a daemon session with a title, message and progress.
package com.tridium.platform.daemon.task;

import javax.baja.util.Lexicon;

public class DaemonSessionTask
{
  public DaemonSessionTask(Lexicon lex, String titleKey, String messageKey)
  {
    this(lex, titleKey, messageKey, new Object[0]);
  }

  public DaemonSessionTask(Lexicon lex, String titleKey, String messageKey, Object[] args)
  {
    this.title = lex.getText(titleKey);
    this.message = messageKey == null || messageKey.isEmpty() ? "" : lex.getText(messageKey, args);
  }

  public void setProgress(int progress) { this.progress = progress; }
  public int getProgress() { return progress; }

  public void setMessage(String message) { this.message = message; }
  public String getMessage() { return message; }

  public String getTitle() { return title; }

  private final String title;
  private String message;
  private int progress;
}
