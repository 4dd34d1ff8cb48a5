// Stand-in for the host framework's platform API (module absent): a hint that a long platform operation was canceled.
package javax.baja.platform;

public interface ICancelHint
{
  boolean isCanceled();

  /** Thrown when an operation stops because its hint was canceled. */
  class CanceledException
    extends RuntimeException
  {
    public CanceledException() { super("canceled"); }
  }
}
