// Stand-in for the text editor's insert command (text commands module absent): replaces the selection, or inserts at the caret.
package javax.baja.ui.text.commands;

import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Position;
import javax.baja.ui.text.TextSelection;

public class InsertText
  extends Command
{
  public InsertText(BTextEditor editor, String text)
  {
    super(editor, "insertText");
    this.editor = editor;
    this.text = text;
  }

  public CommandArtifact doInvoke()
  {
    TextSelection sel = editor.getSelection();
    Position at = editor.getCaretPosition();
    if (!sel.isEmpty())
    {
      at = sel.getStart();
      editor.getModel().remove(at, sel.getEnd());
    }
    editor.moveCaretPosition(editor.getModel().insert(at, text));
    return null;
  }

  private final BTextEditor editor;
  private final String text;
}
