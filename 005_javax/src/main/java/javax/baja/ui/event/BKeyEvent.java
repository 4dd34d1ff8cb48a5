package javax.baja.ui.event;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BKeyEvent is a key pressed, released or typed.
 */
@NiagaraType
public class BKeyEvent
  extends BInputEvent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKeyEvent.class);

  /**
   * keyCode and keyChar are stored as given. The modifiers go through BInputEvent, which adds the
   * matching old or new masks.
   */
  public BKeyEvent(int id, BWidget source, int modifiers, int keyCode, char keyChar)
  {
    super(id, source, modifiers);
    this.keyCode = keyCode;
    this.keyChar = keyChar;
  }

  public BKeyEvent() {}

  public int getKeyCode() { return keyCode; }
  public char getKeyChar() { return keyChar; }

  private int keyCode;
  private char keyChar;
}
