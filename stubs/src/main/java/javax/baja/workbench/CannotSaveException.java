// Stand-in for the workbench module's save failure (module absent): an editor cannot save what the user entered.
package javax.baja.workbench;

public class CannotSaveException
  extends Exception
{
  public CannotSaveException(String message) { super(message); }
  public CannotSaveException(Throwable cause) { super(cause); }
  public CannotSaveException(String message, Throwable cause) { super(message, cause); }
}
