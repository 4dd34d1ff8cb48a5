package javax.baja.ui.event;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BScrollEvent tells that a scroll bar moved, and to which position.
 */
@NiagaraType
public class BScrollEvent
  extends BWidgetEvent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScrollEvent.class);

  /**
   * The id for a moved scroll bar; getPosition gives the position after the move.
   */
  public static final int POSITION_CHANGED = 3;

  public BScrollEvent(int id, BWidget source, int position)
  {
    super(id, source);
    this.position = position;
  }

  public BScrollEvent() {}

  public int getPosition() { return position; }

  private int position;
}
