// Stand-in for the UI transfer module's drag state (module absent): the action asked for and where the pointer is.
package javax.baja.ui.transfer;

public class TransferContext
{
  /** The actions a drag may ask for. */
  public static final int ACTION_COPY = 1, ACTION_MOVE = 2, ACTION_LINK = 4;

  public void setAction(int action) { this.action = action; }
  public boolean isCopy() { return action == ACTION_COPY; }
  public boolean isMove() { return action == ACTION_MOVE; }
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
