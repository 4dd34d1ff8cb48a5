// Stand-in for the text editor's find command (text commands module absent): selects the next match of the current pattern after the caret.
package javax.baja.ui.text.commands;

import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.FindPattern;
import javax.baja.ui.text.Position;

public class FindNext
  extends Command
{
  public FindNext(BTextEditor editor)
  {
    super(editor, "findNext");
    this.editor = editor;
  }

  public CommandArtifact doInvoke()
  {
    FindPattern p = FindPattern.getCurrent();
    Position[] match = p == null ? null : p.find(editor.getModel(), editor.getCaretPosition());
    found = match == null ? null : match[0];
    if (match != null) editor.getSelection().select(match[0], match[1]);
    return null;
  }

  /** Where the last search found the pattern, or null. */
  public Position getFoundPosition() { return found; }

  private final BTextEditor editor;
  private Position found;
}
