// Stand-in for the text editor's replace-all command (text commands module absent): replaces each match of the current pattern after the caret.
package javax.baja.ui.text.commands;

import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.FindPattern;
import javax.baja.ui.text.Position;

public class ReplaceAll
  extends Command
{
  public ReplaceAll(BTextEditor editor, String text)
  {
    super(editor, "replaceAll");
    this.editor = editor;
    this.text = text;
  }

  public CommandArtifact doInvoke()
  {
    FindPattern p = FindPattern.getCurrent();
    Position at = editor.getCaretPosition();
    Position[] match;
    while (p != null && (match = p.find(editor.getModel(), at)) != null)
    {
      editor.getModel().remove(match[0], match[1]);
      at = editor.getModel().insert(match[0], text);
      count++;
    }
    editor.moveCaretPosition(at);
    return null;
  }

  /** How many matches the last run replaced. */
  public int getCount() { return count; }

  private final BTextEditor editor;
  private final String text;
  private int count;
}
