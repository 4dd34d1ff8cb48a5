// Stand-in for the UI transfer module's drag state (module absent): the action asked for and where the pointer is.
package javax.baja.ui.transfer;

public class TransferContext
{
  public void setAction(int action) { this.action = action; }
  public void setPosition(double x, double y) { this.x = x; this.y = y; }
  public void setPulse(boolean pulse) { this.pulse = pulse; }
  public TransferContext() {}
  public TransferContext(TransferEnvelope envelope) { this.envelope = envelope; }
  public TransferEnvelope getEnvelope() { return envelope; }
  public double getX() { return x; }
  public double getY() { return y; }
  TransferEnvelope envelope;

  int action;
  double x;
  double y;
  boolean pulse;
}
