// Stand-in for the host framework's platform API (module absent): follows and may cancel a platform operation.
package javax.baja.platform;

public interface IPlatformOperationListener
  extends ICancelHint
{
  /** The operation reached percent of its work, doing what message says. */
  void progress(int percent, String message);
}
