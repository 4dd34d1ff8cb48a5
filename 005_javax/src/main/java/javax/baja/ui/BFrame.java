package javax.baja.ui;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.ui.ShellPeer;
import com.tridium.ui.UiEnv;

/**
 * BFrame is a top level window with a title bar and an icon.
 */
@NiagaraType
public class BFrame
  extends BWindow
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFrame.class);

  public BFrame() {}

  public BFrame(String title) { setTitle(title); }

  @Override
  protected ShellPeer makePeer() { return UiEnv.get().makeFramePeer(getTitle()); }

  public BImage getIconImage() { return iconImage; }
  public void setIconImage(BImage image) { this.iconImage = image; }

  /** Places the frame in the middle of the screen, at its present size. */
  public void setBoundsCenteredOnScreen()
  {
    // Uses the present size, so set the size before centering.
    double w = getWidth(), h = getHeight();
    // For example, 800 by 600 gives 240, 212. A frame larger than 1280 by 1024 is clamped to the
    // top left edge.
    setScreenBounds(Math.max(0, (SCREEN_WIDTH - w) / 2), Math.max(0, (SCREEN_HEIGHT - h) / 2), w, h);
  }

  /** Brings the frame in front of the others; the environment's peer keeps the order. */
  public void toFront() { front = true; }

  /**
   * Only marks the frame as front, the same as toFront.
   */
  public void requestFocus() { front = true; }

  public boolean isFront() { return front; }

  private static final double SCREEN_WIDTH = 1280;
  private static final double SCREEN_HEIGHT = 1024;
  private BImage iconImage = BImage.NULL;
  private boolean front;
}
