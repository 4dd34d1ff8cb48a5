package javax.baja.ui.text;

/**
 * TextSelection is the selected range of an editor, from its anchor
 * to the caret.
 */
public class TextSelection
{
  TextSelection(BTextEditor editor) { this.editor = editor; }

  /**
   * Select from the anchor to the caret position, which the editor's caret moves to.
   */
  public void select(Position anchor, Position caret)
  {
    this.anchor = anchor;
    // Writes the editor's caret directly, without the repaint of moveCaretPosition.
    editor.caret = caret;
  }

  public void deselect() { anchor = null; }

  /** Select the whole text; the caret goes to its end. */
  public void selectAll() { select(editor.getModel().getStartPosition(), editor.getModel().getEndPosition()); }

  /**
   * No anchor and an anchor at the caret both mean that nothing is selected.
   */
  public boolean isEmpty() { return anchor == null || anchor.equals(editor.caret); }

  /**
   * With no anchor the range collapses to the caret.
   */
  public Position getAnchor() { return anchor == null ? editor.caret : anchor; }

  public Position getStart() { return min(getAnchor(), editor.caret); }

  public Position getEnd() { return getAnchor().compareTo(editor.caret) > 0 ? getAnchor() : editor.caret; }

  private static Position min(Position a, Position b) { return a.compareTo(b) <= 0 ? a : b; }

  private final BTextEditor editor;
  private Position anchor;
}
