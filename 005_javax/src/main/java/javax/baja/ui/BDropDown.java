package javax.baja.ui;

import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * BDropDown is the base of the widgets that show a value and drop a list down to pick another.
 */
@NiagaraType
@NiagaraTopic(name = "valueModified", eventType = "BWidgetEvent")
@NiagaraTopic(name = "actionPerformed", eventType = "BWidgetEvent")
public abstract class BDropDown
  extends BWidget
{
  /** Fired when the shown value changes. */
  public static final Topic valueModified = newTopic(0, null);
  /** Fired when Enter is pressed on the drop down. */
  public static final Topic actionPerformed = newTopic(0, null);

  @Override
  public Type getType() { return TYPE; }
  /**
   * Each subclass returns its own TYPE from getType, as BDropDown does here.
   */
  public static final Type TYPE = Sys.loadType(BDropDown.class);
}
