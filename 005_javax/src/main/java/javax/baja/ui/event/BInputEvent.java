package javax.baja.ui.event;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BInputEvent is the base of keyboard and mouse events. Modifiers
 * are held in both the old masks (shift 1, ctrl 2, meta 4, alt 8,
 * button1 16, altGraph 32) and the new down masks (shift 0x40,
 * ctrl 0x80, meta 0x100, alt 0x200, button1 0x400, altGraph 0x2000),
 * as in java.awt.event.InputEvent.
 */
@NiagaraType
public class BInputEvent
  extends BWidgetEvent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInputEvent.class);

  public BInputEvent(int id, BWidget source, int modifiers)
  {
    // Stamps the event with the current Clock time.
    this(id, source, Clock.millis(), modifiers);
  }

  /**
   * Modifiers given in the old masks get the new ones added, and
   * modifiers given only in the new masks get the old ones added.
   */
  public BInputEvent(int id, BWidget source, long when, int modifiers)
  {
    super(id, source);
    this.when = when;
    this.modifiers = modifiers;
    // Old masks take priority: if any old bit is set, only the new masks are filled in. Zero
    // modifiers skip both steps.
    if ((modifiers & OLD_MASKS) != 0) setNewModifiers();
    else if ((modifiers & ~OLD_MASKS) != 0) setOldModifiers();
  }

  public BInputEvent() {}

  /**
   * The modifiers in the new down masks.
   */
  public int getModifiersEx() { return modifiers & ~OLD_MASKS; }

  /**
   * Add the new masks of the old modifiers that are set.
   */
  protected void setNewModifiers()
  {
    // OLD and NEW pair by index, e.g. ctrl 2 with 0x80, so modifiers 3 (shift, ctrl) become 0xC3.
    for (int i = 0; i < OLD.length; ++i)
      if ((modifiers & OLD[i]) != 0) modifiers |= NEW[i];
  }

  /**
   * Add the old masks of the new modifiers that are set.
   */
  protected void setOldModifiers()
  {
    for (int i = 0; i < NEW.length; ++i)
      if ((modifiers & NEW[i]) != 0) modifiers |= OLD[i];
  }

  /**
   * The names of the keys held down, such as "shift ctrl".
   */
  public String modifiersToString()
  {
    StringBuilder s = new StringBuilder();
    int ex = getModifiersEx();
    for (int i = 0; i < KEYS.length; ++i)
      if ((ex & NEW[i]) != 0) s.append(s.length() == 0 ? "" : " ").append(KEYS[i]);
    return s.toString();
  }

  private static final int OLD_MASKS = 0x3f;
  /**
   * altGraph is fifth and button1 sixth, so KEYS lines up with the first five entries.
   */
  private static final int[] OLD = { 1, 2, 4, 8, 32, 16 };
  private static final int[] NEW = { 0x40, 0x80, 0x100, 0x200, 0x2000, 0x400 };
  private static final String[] KEYS = { "shift", "ctrl", "meta", "alt", "altGraph" };

  protected int modifiers;
  private long when;
}
