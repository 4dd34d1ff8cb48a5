package javax.baja.ui.text;

/**
 * Line is one line of a text model, without its newline.
 */
public final class Line
{
  /**
   * Package-private: lines are made only by TextModel.
   */
  Line(String text) { this.text = text; }

  public int getColumnCount() { return text.length(); }

  public String toString() { return text; }

  final String text;
}
