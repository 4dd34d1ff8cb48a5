/*
 * Composite spinner control built from two child buttons, up and down, that turns held mouse input
 * into repeated increment and decrement topic events. Mouse events from each child button are
 * linked to an action. The action handler tracks whether the pointer is pressed and inside that
 * button, and on each pulse while inside it fires the matching topic no more often than
 * MIN_PULSE_ELAPSED. Layout splits the widget between the two buttons, stacked or side by side as
 * the spinner theme says. Paint draws a bevel border, then the buttons, then the theme's arrows
 * showing the pressed state.
 */
package javax.baja.ui;

import com.tridium.ui.theme.SpinnerButtonTheme;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraTopics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;

@NiagaraType
@NiagaraActions({
        @NiagaraAction(name = "handleUpMouseEvent", parameterType = "BMouseEvent", defaultValue = "new BMouseEvent()"),
        @NiagaraAction(name = "handleDownMouseEvent", parameterType = "BMouseEvent", defaultValue = "new BMouseEvent()"),
})
@NiagaraTopics({
        @NiagaraTopic(name = "increment", eventType="BWidgetEvent"),
        @NiagaraTopic(name = "decrement", eventType="BWidgetEvent"),
})
public class BSpinnerButton
  extends BWidget
{
  ///////////////////////////////////////////////////////////////
  // Actions
  ///////////////////////////////////////////////////////////////
  public static final Action handleUpMouseEvent = newAction(0, new BMouseEvent(), null);
  // Runs through the action mechanism, so doHandleUpMouseEvent receives each mouse event linked
  // from the up button.
  public void handleUpMouseEvent(BMouseEvent parameter) { invoke(handleUpMouseEvent, parameter, null); }

  public static final Action handleDownMouseEvent = newAction(0, new BMouseEvent(), null);
  public void handleDownMouseEvent(BMouseEvent parameter) { invoke(handleDownMouseEvent, parameter, null); }

  ///////////////////////////////////////////////////////////////
  // Topics
  ///////////////////////////////////////////////////////////////
  public static final Topic increment = newTopic(0, null);
  // Listeners of this topic are told to step the value up, once per accepted pulse.
  public void fireIncrement(BWidgetEvent event) { fire(increment, event, null); }

  public static final Topic decrement = newTopic(0, null);
  public void fireDecrement(BWidgetEvent event) { fire(decrement, event, null); }

  ///////////////////////////////////////////////////////////////
  // Type
  ///////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSpinnerButton.class);

  ///////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////
  public BSpinnerButton() 
  { 
    // Neither button takes keyboard focus, so tabbing passes over the spinner's halves.
    up = new BButton();
    up.setFocusTraversable(false);
    add("up", up);
    
    down = new BButton();
    down.setFocusTraversable(false);
    add("down", down);
    
    // Routes every mouse event of each child button into its action, so all press, hover and pulse
    // state lives in this widget.
    linkTo(up, BButton.mouseEvent, handleUpMouseEvent);
    linkTo(down, BButton.mouseEvent, handleDownMouseEvent);
  }

  ///////////////////////////////////////////////////////////////
  // Actions
  ///////////////////////////////////////////////////////////////
  public void doHandleUpMouseEvent(BMouseEvent event) {
    switch(event.getId()) {
      case 501: // pressed
        mUpPressed = true;
        break;
      case 502: // released
        mUpPressed = false;
        // Clearing the last pulse time lets the first pulse after a new press or re-entry fire
        // without waiting out the throttle.
        lastUpPulse = 0;
        break;
      case 504: // entered
        mUpInside = true;
        break;
      case 505: // exited
        mUpInside = false;
        lastUpPulse = 0;
        break;
      case 510: // pulse
        if (mUpInside) {
          long now = Clock.ticks();
          // Throttle example: with lastUpPulse at 1000 and a limit of 250, a pulse at 1200 is
          // ignored and one at 1251 fires and becomes the new lastUpPulse.
          if (now - lastUpPulse > MIN_PULSE_ELAPSED) {
            this.fireIncrement(event);
            lastUpPulse = now;
          }
        }
        break;
      default:
    }
  }

  // Mirror of doHandleUpMouseEvent for the down button, using its own flags and last-pulse time
  // and firing decrement instead of increment.
  public void doHandleDownMouseEvent(BMouseEvent event) {
    switch(event.getId()) {
      case 501: // pressed
        mDownPressed = true;
        break;
      case 502: // released
        mDownPressed = false;
        lastDownPulse = 0;
        break;
      case 504: // entered
        mDownInside = true;
        break;
      case 505: // exited
        mDownInside = false;
        lastDownPulse = 0;
        break;
      case 510: // pulse
        if (mDownInside) {
          long now = Clock.ticks();
          if (now - lastDownPulse > MIN_PULSE_ELAPSED) {
            this.fireDecrement(event);
            lastDownPulse = now;
          }
        }
        break;
      default:
    }
  }

  ////////////////////////////////////////////////////////////////
  // Painting
  ////////////////////////////////////////////////////////////////
  public void paint(Graphics g)
  {
    SpinnerButtonTheme theme = Theme.spinner();

    double w = getWidth();
    double h = getHeight();

    // borders
    g.setBrush(theme.getControlShadow(this));
    // Shadow on the top and left edges and highlight on the right and bottom give a sunken bevel
    // around the buttons.
    g.strokeLine(0, 0, w-1, 0);
    g.strokeLine(0, 0, 0, h-1);

    g.setBrush(theme.getControlHighlight(this));
    g.strokeLine(w-1, 1, w-1, h-1);
    g.strokeLine(1, h-1, w-1, h-1);

    paintChild(g, up);
    paintChild(g, down);
    BBrush fg = theme.getControlForeground(this);
    g.setBrush(fg);
    // An arrow is drawn pressed only while its button is both held and under the pointer, so
    // dragging off a held button shows it released.
    theme.paintArrows(g, up, down, mUpInside && mUpPressed, mDownInside && mDownPressed);
  }

  @Override
  public String getStyleSelector()
  {
    return "button spinner";
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  @Override
  public void computePreferredSize()
  {
    // There is no intrinsic size: the preferred size is whatever bounds the parent last gave.
    setPreferredSize(getWidth(), getHeight());
  }

  @Override
  public void doLayout(BWidget[] kids) 
  {
    double w = getWidth();
    double h = getHeight();

    if (Theme.spinner().isStacked())
    {
      // Stacked example: w=20, h=30 gives buttons 18 wide and 15 high, up at (1,1) and down at
      // (1,15).
      double buttonHeight = h / 2;
      double buttonWidth = w-2;
      up.setBounds(1, 1, buttonWidth, buttonHeight);
      down.setBounds(1, buttonHeight, buttonWidth, buttonHeight);
    }
    else
    {
      double buttonHeight = h-2;
      // Side-by-side example: w=40, h=20 gives buttons 20 wide and 18 high, up at (1,1) and down
      // at (20,1).
      double buttonWidth = w / 2;
      up.setBounds(1, 1, buttonWidth, buttonHeight);
      down.setBounds(buttonWidth, 1, buttonWidth, buttonHeight);
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  BButton up;
  BButton down;

  // Inside and pressed flags are kept per button and set only by the mouse actions; painting reads
  // them.
  boolean mUpInside = false;
  boolean mUpPressed = false;
  boolean mDownInside = false;
  boolean mDownPressed = false;

  long lastDownPulse = 0;
  long lastUpPulse = 0;

  // Compared against differences of Clock.ticks() values.
  final static long MIN_PULSE_ELAPSED = 250; // in ms
}
