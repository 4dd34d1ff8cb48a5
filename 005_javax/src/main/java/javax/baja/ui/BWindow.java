package javax.baja.ui;

import com.tridium.ui.ShellPeer;
import com.tridium.ui.UiEnv;

import javax.baja.gx.IRectGeom;
import javax.baja.gx.RectGeom;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWindowEvent;

/**
 * BWindow is a shell shown in its own window of the host
 * environment, holding one content widget.
 */
@NiagaraType
@NiagaraProperty(name = "content", type = "BWidget", defaultValue = "new BNullWidget()")
public class BWindow
  extends BWidgetShell
{
  /**
   * The default is a BNullWidget, so sizing and layout have a widget to work on before any content
   * is set.
   */
  public static final Property content = newProperty(0, new BNullWidget(), null);
  public BWidget getContent() { return (BWidget)get(content); }
  public void setContent(BWidget v) { set(content, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWindow.class);

  public BWindow() {}

  public BWindow(BWidget owner, String title, BWidget content)
  {
    this.owner = owner;
    this.title = title;
    // A null content keeps the BNullWidget default.
    if (content != null) setContent(content);
  }

  public BWidget getOwner() { return owner; }
  public String getTitle() { return title; }
  public void setTitle(String title) { this.title = title; }

  /** Whether the user may resize the window. */
  public void setResizable(boolean resizable) { this.resizable = resizable; }
  public boolean isResizable() { return resizable; }
  private boolean resizable = true;

////////////////////////////////////////////////////////////////
// Open and close
////////////////////////////////////////////////////////////////

  /**
   * The peer the environment shows this window in.
   */
  protected ShellPeer makePeer() { return UiEnv.get().makeWindowPeer(owner); }

  /**
   * Open the window at its preferred size through the environment's shell manager.
   */
  public void open()
  {
    // A second open while open does nothing, so no second shell manager is made.
    if (isOpen) return;
    shellManager = UiEnv.get().makeShellManager(this, makePeer());
    // isOpen is set before sizing and showing, so an open call made during those steps returns
    // early.
    isOpen = true;
    // Sizing comes before shellManager.open so the peer is first shown at the content's preferred
    // size.
    setScreenSizeToPreferredSize();
    shellManager.open();
  }

  public void close()
  {
    // Closing a window that is not open does nothing. A later open makes a new shell manager.
    if (!isOpen) return;
    isOpen = false;
    shellManager.close();
  }

  public boolean isOpen() { return isOpen; }

  /**
   * Called when the user asks to close the window.
   */
  public void windowClosing(BWindowEvent event) { close(); }

  /** Called once the window is shown. */
  public void windowOpened(BWindowEvent event) {}

  public void setDefaultButton(BButton button) { super.setDefaultButton(button); defaultButton = button; }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    // The preferred size is taken wholly from the content, with nothing added around it.
    BWidget c = getContent();
    c.computePreferredSize();
    setPreferredSize(c.getPreferredWidth(), c.getPreferredHeight());
  }

  public void doLayout(BWidget[] kids)
  {
    // The content fills the window from the origin. The screen position is kept in screenX and
    // screenY, not in the widget bounds.
    getContent().setBounds(0, 0, getWidth(), getHeight());
  }

  /**
   * The window's bounds on the screen.
   */
  public IRectGeom getScreenBounds() { return new RectGeom(screenX, screenY, getWidth(), getHeight()); }

  public void setScreenBounds(double x, double y, double w, double h)
  {
    screenX = x;
    screenY = y;
    // Widget bounds stay at the origin; only w and h go into them.
    setBounds(0, 0, w, h);
  }

  public void setScreenSizeToPreferredSize()
  {
    computePreferredSize();
    // Keeps the screen position and resizes, e.g. content preferring 400x300 at (50,20) gives
    // screen bounds (50,20,400,300).
    setScreenBounds(screenX, screenY, getPreferredWidth(), getPreferredHeight());
  }

  private BWidget owner;
  private String title = "";
  private boolean isOpen;
  private BButton defaultButton;
  private double screenX;
  private double screenY;
}
