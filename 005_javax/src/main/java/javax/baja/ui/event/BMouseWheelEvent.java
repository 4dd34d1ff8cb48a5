package javax.baja.ui.event;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BMouseWheelEvent is a turn of the mouse wheel.
 */
@NiagaraType
public class BMouseWheelEvent
  extends BMouseEvent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMouseWheelEvent.class);

  /**
   * wheelRotation counts whole notches. preciseWheelRotation also keeps fractional turns, e.g. 0.5
   * where wheelRotation may still be 0.
   */
  public BMouseWheelEvent(int id, BWidget source, long when, int modifiers, double x, double y,
                          int clickCount, boolean popupTrigger, int scrollType, int scrollAmount,
                          int wheelRotation, double preciseWheelRotation)
  {
    super(id, source, when, modifiers, x, y, clickCount, popupTrigger);
    this.scrollType = scrollType;
    this.scrollAmount = scrollAmount;
    this.wheelRotation = wheelRotation;
    this.preciseWheelRotation = preciseWheelRotation;
  }

  public BMouseWheelEvent() {}

  public int getWheelRotation() { return wheelRotation; }
  public double getPreciseWheelRotation() { return preciseWheelRotation; }

  private int scrollType;
  private int scrollAmount;
  private int wheelRotation;
  private double preciseWheelRotation;
}
