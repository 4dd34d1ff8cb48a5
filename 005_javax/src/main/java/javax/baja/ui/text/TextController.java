package javax.baja.ui.text;

import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BInputMethodEvent;
import javax.baja.ui.event.BMouseEvent;

/**
 * TextController turns input events into edits of its editor, and
 * answers an input method's questions about the text.
 */
public class TextController
{
  public BTextEditor getEditor() { return editor; }

  public void focusGained(BFocusEvent event) {}

  /**
   * Insert the typed character at the caret.
   */
  public void keyTyped(javax.baja.ui.event.BKeyEvent event)
  {
    char c = event.getKeyChar();
    // Control characters such as newline or backspace are not inserted, and a read-only editor
    // ignores typing.
    if (!editor.isEditable() || Character.isISOControl(c)) return;
    // insert returns the position after the new text, so the caret follows what was typed.
    editor.moveCaretPosition(editor.getModel().insert(editor.getCaretPosition(), String.valueOf(c)));
  }

  public void mouseReleased(BMouseEvent event) {}

  /**
   * Insert the characters the input method committed at the caret.
   */
  public void inputMethodTextChanged(BInputMethodEvent event)
  {
    AttributedCharacterIterator text = event.getText();
    if (text == null || !editor.isEditable()) return;
    StringBuilder s = new StringBuilder();
    char c = text.first();
    // Only the committed characters at the start are taken, since the rest is still being
    // composed. The loop also stops if the iterator runs out first.
    for (int i = 0; i < event.getCommittedCharacterCount() && c != AttributedCharacterIterator.DONE; ++i, c = text.next())
      s.append(c);
    if (s.length() > 0) editor.moveCaretPosition(editor.getModel().insert(editor.getCaretPosition(), s.toString()));
  }

////////////////////////////////////////////////////////////////
// Input method requests
////////////////////////////////////////////////////////////////

  public AttributedCharacterIterator cancelLatestCommittedText(AttributedCharacterIterator.Attribute[] attributes)
  {
    // Null: nothing committed can be taken back.
    return null;
  }

  public AttributedCharacterIterator getCommittedText(int beginIndex, int endIndex, AttributedCharacterIterator.Attribute[] attributes)
  {
    // Offsets are into the whole text, with each newline counted as one.
    return new AttributedString(editor.getText().substring(beginIndex, endIndex)).getIterator();
  }

  public int getCommittedTextLength() { return editor.getText().length(); }

  public int getInsertPositionOffset() { return editor.getModel().toOffset(editor.getCaretPosition()); }

  /**
   * No text is laid out on screen, so no point is over a character.
   */
  public Object getLocationOffset(int x, int y) { return null; }

  public AttributedCharacterIterator getSelectedText(AttributedCharacterIterator.Attribute[] attributes)
  {
    TextModel m = editor.getModel();
    TextSelection sel = editor.getSelection();
    // An empty selection gives an empty string; otherwise the text from start to end, across
    // lines.
    String s = sel.isEmpty() ? "" : m.getText().substring(m.toOffset(sel.getStart()), m.toOffset(sel.getEnd()));
    return new AttributedString(s).getIterator();
  }

  /**
   * No text is laid out on screen, so it has no location.
   */
  public Object getTextLocation(Object offset) { return null; }

  /**
   * Set by BTextEditor.setController and null until then.
   */
  BTextEditor editor;
}
