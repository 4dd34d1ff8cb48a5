package javax.baja.ui.event;

import java.awt.font.TextHitInfo;
import java.text.AttributedCharacterIterator;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BInputMethodEvent carries text composed by an input method.
 */
@NiagaraType
public class BInputMethodEvent
  extends BWidgetEvent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInputMethodEvent.class);

  public BInputMethodEvent(int id, BWidget source, AttributedCharacterIterator text,
                           TextHitInfo caret, TextHitInfo visiblePosition, int committedCharacterCount)
  {
    super(id, source);
    this.text = text;
    this.caret = caret;
    this.visiblePosition = visiblePosition;
    // committedCharacterCount is how many leading characters of text are committed; the rest are
    // still being composed.
    this.committedCharacterCount = committedCharacterCount;
  }

  /**
   * Leaves every field null or zero.
   */
  public BInputMethodEvent() {}

  public AttributedCharacterIterator getText() { return text; }
  public int getCommittedCharacterCount() { return committedCharacterCount; }

  private AttributedCharacterIterator text;
  private TextHitInfo caret;
  private TextHitInfo visiblePosition;
  private int committedCharacterCount;
}
