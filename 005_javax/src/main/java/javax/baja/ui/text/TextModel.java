package javax.baja.ui.text;

import java.util.ArrayList;
import java.util.List;

/**
 * TextModel holds the text of an editor as lines.
 */
public class TextModel
{
  public TextModel(String text) { setText(text); }

  public TextModel() { this(""); }

  /**
   * Called after the text changed.
   */
  protected void textModified() {}

  public String getText() { return String.join("\n", lines); }

  public void setText(String text)
  {
    lines.clear();
    // The -1 limit keeps trailing empty strings, so "a\n" is two lines and getText returns it
    // unchanged. An empty text is one empty line, so there is always at least one line.
    for (String s : text.split("\n", -1)) lines.add(s);
    textModified();
  }

  public int getLineCount() { return lines.size(); }

  public Line getLine(int i) { return new Line(lines.get(i)); }

  public Position getStartPosition() { return new Position(0, 0); }

  public Position getEndPosition()
  {
    int last = lines.size() - 1;
    return new Position(last, lines.get(last).length());
  }

  /**
   * The number of characters, each newline counted as one.
   */
  public long getTextLength() { return getText().length(); }

  /**
   * The offset of the position in the text.
   */
  public int toOffset(Position p)
  {
    int offset = 0;
    // Each earlier line adds its length plus one for its newline. E.g. with lines "ab" and "c",
    // position 1:1 gives 2 + 1 + 1 = 4.
    for (int i = 0; i < p.getLine(); ++i) offset += lines.get(i).length() + 1;
    return offset + p.getColumn();
  }

  public Position toPosition(int offset)
  {
    int line = 0;
    // An offset equal to the line's length stays at that line's end. The loop never goes past the
    // last line, so any remainder becomes a column there.
    while (line < lines.size() - 1 && offset > lines.get(line).length())
    {
      offset -= lines.get(line).length() + 1;
      line++;
    }
    return new Position(line, offset);
  }

  /**
   * Insert text at the position; returns the position after it.
   */
  public Position insert(Position p, String text)
  {
    String all = getText();
    int offset = toOffset(p);
    // Rebuilds every line from the joined text, so textModified runs once for each insert.
    setText(all.substring(0, offset) + text + all.substring(offset));
    return toPosition(offset + text.length());
  }

  /**
   * Remove the text between the two positions.
   */
  public void remove(Position from, Position to)
  {
    String all = getText();
    setText(all.substring(0, toOffset(from)) + all.substring(toOffset(to)));
  }

  private final List<String> lines = new ArrayList<>();
}
