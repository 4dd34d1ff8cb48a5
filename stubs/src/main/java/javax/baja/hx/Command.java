// Stand-in for the Hx web UI's command (hx module absent): named by its class, fired from the page by that id and handled on the server.
package javax.baja.hx;

import javax.baja.naming.BOrd;

public abstract class Command
{
  /** @param view the view that owns the command, or null for a profile's command */
  public Command(BHxView view)
  {
    this.view = view;
  }

  /** The id that the page fires and the profile dispatches by. */
  public String getId()
  {
    return id != null ? id : getClass().getSimpleName();
  }

  /** The id a view gave the command when another of its commands already held the class's id. */
  String id;

  /** Script, for a single-quoted attribute, that fires this command at the op's path. */
  public String getInvokeCode(HxOp op)
  {
    return "hx.fireEvent(&quot;" + op.getPath() + "&quot;,&quot;" + getId() + "&quot;);";
  }

  /** The command run on another op, as fired from a tab written with that op. */
  public static Command on(Command command, HxOp op)
  {
    Command c = new Command(command.getView())
    {
      public void handle(HxOp o) throws Exception { command.handle(op); }
    };
    c.id = command.getId();
    return c;
  }

  /** Handles the fired event; the base does nothing. */
  public void handle(HxOp op)
    throws Exception
  {
  }

  /** Writes the script that reloads the page. */
  public void refresh(HxOp op)
    throws Exception
  {
    op.getHtmlWriter().w("window.location.reload();");
  }

  /** Writes the script that sends the browser to the ord. */
  public void redirect(HxOp op, BOrd ord)
    throws Exception
  {
    op.getHtmlWriter().w("window.location='").w(HxUtil.toUri(ord)).w("';");
  }

  private final BHxView view;

  /** The view that owns the command, or null. */
  public BHxView getView() { return view; }

  /** Writes the script that sends the browser to the uri. */
  public void redirect(HxOp op, String uri)
    throws Exception
  {
    op.getHtmlWriter().w("window.location='").w(uri).w("';");
  }
}
