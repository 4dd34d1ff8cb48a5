// Stand-in for the workbench module's help command (module absent): opens a dialog showing a help text.
package javax.baja.workbench.commands;

import javax.baja.gx.BSize;
import javax.baja.sys.Context;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

public class HtmlHelpCommand
  extends Command
{
  public HtmlHelpCommand(BWidget owner, String title, String html, BSize size, Context cx)
  {
    super(owner, title);
    this.title = title;
    this.html = html;
    this.size = size;
  }

  public String getHtml() { return html; }
  public BSize getSize() { return size; }

  public CommandArtifact doInvoke()
  {
    BDialog.open(getOwner(), title, html, BDialog.OK);
    return null;
  }

  private final String title;
  private final String html;
  private final BSize size;
}
