package com.tridium.ui.awt.se;

import com.tridium.ui.awt.AwtShellManager;

import java.awt.Rectangle;
import java.awt.event.InputMethodEvent;
import java.awt.font.TextHitInfo;
import java.awt.im.InputMethodRequests;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.ui.BWidget;
import javax.baja.ui.event.BInputMethodEvent;
import javax.baja.ui.text.BTextEditor;

/**
 *  InputMethodManager handles InputMethodEvents on behalf of
 *  its containing ShellManager.
 */
public class InputMethodManager
    implements InputMethodRequests
{
  /**
   * Forwards input method requests to whichever text editor had focus at the last processed event.
   */
  InputMethodManager(AwtShellManager shellManager)
  {
    this.shellManager = shellManager;
  }

  /**
   * Process an InputMethodEvent by translating it to a
   * BInputMethodEvent and sending it to the focused
   * text editor.
   */
  final void process(InputMethodEvent event)
  {
    shellManager.userActivity();
    // focus is updated only here; the request methods below use whatever was focused at the last
    // event.
    focus = shellManager.getCurrentFocus();

    // Non-editor focus drops the event; the request methods then give empty text, 0 or null.
    if (focus == null || !(focus instanceof BTextEditor))
      return;

    BTextEditor editor = (BTextEditor)focus;
    BInputMethodEvent ime = new BInputMethodEvent(event.getID(),
        focus,
        event.getText(),
        event.getCaret(),
        event.getVisiblePosition(),
        event.getCommittedCharacterCount());

    editor.fireInputMethodEvent(ime);
  }

  /**
   * Instructs the implementer to stop using the original committed text for the composition.
   */
  public AttributedCharacterIterator cancelLatestCommittedText(AttributedCharacterIterator.Attribute[] attributes)
  {
    // Returns the shared empty iterator rather than null when no editor is focused.
    if (focus == null || !(focus instanceof BTextEditor))
      return EMPTY_TEXT;

    return ((BTextEditor)focus).getController().cancelLatestCommittedText(attributes);
  }

  /**
   * Returns the text that has been committed.
   */
  public AttributedCharacterIterator getCommittedText(
                                              int beginIndex,
                                              int endIndex,
                                              AttributedCharacterIterator.Attribute[] attributes)
  {
    if (focus == null || !(focus instanceof BTextEditor))
      return EMPTY_TEXT;

    return ((BTextEditor)focus).getController().getCommittedText(beginIndex, endIndex, attributes);
  }

  /**
   * Returns the number of characters that have been committed.
   */
  public int getCommittedTextLength()
  {
    if (focus == null || !(focus instanceof BTextEditor))
      return 0;

    return ((BTextEditor)focus).getController().getCommittedTextLength();
  }

  /**
   * Returns the offset from the start of the text at which the
   * insert position is currently located.
   */
  public int getInsertPositionOffset()
  {
    if (focus == null || !(focus instanceof BTextEditor))
      return 0;

    return ((BTextEditor)focus).getController().getInsertPositionOffset();
  }

  /**
   * Determines the insertion offset closest to the specified absolute location.
   */
  public TextHitInfo getLocationOffset(int x, int y)
  {
    if (focus == null || !(focus instanceof BTextEditor))
      return null;

    // The controller's results are cast to the AWT types the interface expects.
    return (TextHitInfo)((BTextEditor)focus).getController().getLocationOffset(x, y);
  }

  /**
   * Returns the currently selected text as text attributed.
   */
  public AttributedCharacterIterator getSelectedText(AttributedCharacterIterator.Attribute[] attributes)
  {
    if (focus == null || !(focus instanceof BTextEditor))
      return null;

    return ((BTextEditor)focus).getController().getSelectedText(attributes);
  }

  /**
   * Determines the absolute location of the specified insertion offset.
   */
  public Rectangle getTextLocation(TextHitInfo offset)
  {
    if (focus == null || !(focus instanceof BTextEditor))
      return null;

    return (Rectangle)((BTextEditor)focus).getController().getTextLocation(offset);
  }

  void trace(String msg, int id,
             TextHitInfo caret,
             AttributedCharacterIterator text,
             int count,
             char c)
  {
    // Returns early when FINE logging is off, so no string building is done.
    if (!log.isLoggable(Level.FINE)) return;

    StringBuilder s = new StringBuilder(toString());

    s.append(' ');
    s.append(msg);
    s.append(' ');

    switch (id)
    {
      case InputMethodEvent.INPUT_METHOD_TEXT_CHANGED:
        s.append("IMTextChanged");
        break;
      case InputMethodEvent.CARET_POSITION_CHANGED:
        s.append("CaretChanged");
        break;
      default:
        s.append("InputMethodEvent");
    }

    s.append("[");

    // Append the Char value
    s.append("Char=").append(c);

    // Append TextHitInfo - if any
    if (caret != null)
    {
      s.append(" TextHitInfo=[").append(caret.getCharIndex()).append(",");

      if (caret.isLeadingEdge())
      {
        s.append("TRUE]");
      }
      else
      {
        s.append("FALSE]");
      }
    }

    // Append Attributes - if any
    if (text != null && text.getAttributes() != null)
    {
      s.append(" Attributes=").append(text.getAttributes());
    }

    // Append CommittedCount
    s.append(" CommittedCount=").append(count);

    s.append("]");

    log.fine(s.toString());
  }

  /**
   * An empty AttributedCharacterIterator object that implements a minimal
   * AttributedCharacterIterator.
   */
  private static final AttributedCharacterIterator EMPTY_TEXT =
      new AttributedString("").getIterator();

  /**
   * This logs calls through the InputMethodEvent.  @see trace
   */
  static final Logger log = Logger.getLogger("ui.inputmethod");

  /**
   * The AwtShellManager that this InputMethodManager is contained by.
   */
  private AwtShellManager shellManager;

  /**
   * The current focus of this InputMethodManager.  This will be dispatched
   * to if a method is called on this IM interface.
   */
  private BWidget focus;
}
