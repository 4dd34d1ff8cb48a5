// Stand-in for the driver framework's per-proxy tuning state (driver module absent): asks its proxy for a write when one is desired.
package javax.baja.driver.point;

public class Tuning
{
  public Tuning(BProxyExt ext) { this.ext = ext; }

  /** The proxy's value should go to the device: the running proxy writes it now. */
  public void writeDesired()
  {
    if (!ext.isRunning()) return;
    try
    {
      ext.write(null);
    }
    catch (Exception e)
    {
      ext.writeFail(String.valueOf(e));
    }
  }

  private final BProxyExt ext;
}
