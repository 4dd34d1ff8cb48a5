// Stand-in for the driver framework's history archive error (driver module absent).
package javax.baja.driver.history;

public class ArchiveException
  extends RuntimeException
{
  public ArchiveException(Throwable cause) { super(cause); }
  public ArchiveException(String message) { super(message); }
}
