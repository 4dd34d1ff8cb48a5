package javax.baja.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.event.BScrollEvent;

/**
 * BScrollBar is a scroll pane's scroll bar, as thick as the theme says.
 */
@NiagaraType
public class BScrollBar
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScrollBar.class);

  /** Fired with a BScrollEvent when the position changes. */
  public static final Topic positionChanged = newTopic(0, null);

  public BScrollBar() {}
  public BScrollBar(BOrientation orientation) { this.orientation = orientation; }

  public BOrientation getOrientation() { return orientation; }
  public int getMin() { return min; }
  /**
   * The min, max and extent setters don't clamp the current position again.
   */
  public void setMin(int min) { this.min = min; }
  public int getMax() { return max; }
  public void setMax(int max) { this.max = max; }
  public int getExtent() { return extent; }
  public void setExtent(int extent) { this.extent = extent; }
  public int getBlockIncrement() { return blockIncrement; }
  /** How far one unit of scrolling moves. */
  public int getUnitIncrement() { return unitIncrement; }
  public void setUnitIncrement(int unitIncrement) { this.unitIncrement = unitIncrement; }
  private int unitIncrement = 1;
  public void setBlockIncrement(int blockIncrement) { this.blockIncrement = blockIncrement; }
  public int getPosition() { return position; }

  /** Moves to the position, kept between min and max - extent, and fires positionChanged when it moves. */
  public void setPosition(int position)
  {
    // The position is clamped to [min, max - extent]: with 0, 100 and 10, 150 becomes 90 and -5
    // becomes 0. If max - extent < min, min wins.
    int p = Math.max(min, Math.min(position, max - extent));
    // No event fires when the clamped value doesn't change.
    if (p == this.position) return;
    this.position = p;
    fire(positionChanged, new BScrollEvent(BScrollEvent.POSITION_CHANGED, this, p), null);
  }

  /** Scrolls by the units, rounded to whole units. */
  public void scrollByUnits(double units) { setPosition(position + (int)Math.round(units * unitIncrement)); }

  private BOrientation orientation = BOrientation.vertical;
  private int min, max = 100, extent = 10, blockIncrement = 10, position;

  public void computePreferredSize()
  {
    double t = Theme.scrollBar().getFixedWidth();
    // Both sides take the theme's fixed width.
    setPreferredSize(t, t);
  }
}
