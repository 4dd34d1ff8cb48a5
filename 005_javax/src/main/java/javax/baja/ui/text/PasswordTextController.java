package javax.baja.ui.text;

import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

/**
 * PasswordTextController edits a password: the text it masks is never
 * handed out as a selection, unless its editor allows copying.
 */
public class PasswordTextController
  extends TextController
{
  public AttributedCharacterIterator getSelectedText(AttributedCharacterIterator.Attribute[] attributes)
  {
    // With copying off, the input method gets empty text and a zero length, so it cannot read the
    // masked password back.
    return getEditor().isAllowCopying() ? super.getSelectedText(attributes) : new AttributedString("").getIterator();
  }

  public AttributedCharacterIterator getCommittedText(int beginIndex, int endIndex, AttributedCharacterIterator.Attribute[] attributes)
  {
    return getEditor().isAllowCopying() ? super.getCommittedText(beginIndex, endIndex, attributes) : new AttributedString("").getIterator();
  }

  public int getCommittedTextLength()
  {
    return getEditor().isAllowCopying() ? super.getCommittedTextLength() : 0;
  }
}
