// Stand-in for the UI wizard's commit failure (wizard module absent).
package com.tridium.ui.wizard.step;

public class CannotCommitException
  extends Exception
{
  public CannotCommitException(Throwable cause) { super(cause); }
  public CannotCommitException(String message) { super(message); }
}
