package javax.baja.ui.event;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BSliderEvent is used to indicate user actions on a BSlider.
 *
 */
@NiagaraType
public  class BSliderEvent
  extends BWidgetEvent
{

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BSliderEvent.class);
/**
 * The Value changed constant.
 */
  public static final int VALUE_CHANGED = 602;

/**
 * Construct a BSliderEvent object.
 * @param id the event's type
 * @param source the source of the event
 * @param value the new slider value
 */
  public BSliderEvent(int id, BWidget source, double value)
  {
    super(id, source);
    // The value is stored as given; the id is not checked against VALUE_CHANGED.
    this.value = value;
  }

  public BSliderEvent() {}

/**
 * Get the slider value.
 * @return  The new slider value.
 */
  public double getValue()
  { return value; }

  public String toString(Context context)
  {
    // Always says VALUE_CHANGED whatever the id, and "val" runs straight into the number, as in
    // "val0.5".
    return "BSliderEvent[VALUE_CHANGED val" + value + "]";
  }

  /** The new slider value */
  private double value;
}
