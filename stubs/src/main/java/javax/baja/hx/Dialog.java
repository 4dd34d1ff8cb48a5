// Stand-in for the Hx web UI's modal dialog (hx module absent): opened by a script in an event's response, with the scripts its content runs when shown; its OK button fires the handler again, marked as the submit.
package javax.baja.hx;

import java.io.StringWriter;

import javax.baja.io.HtmlWriter;

public abstract class Dialog
{
  public Dialog(String title, Command handler)
  {
    this.title = title;
    this.handler = handler;
  }

  /** Writes the dialog's content; the base writes none. */
  protected void writeContent(HxOp op)
    throws Exception
  {
  }

  /** True when the request is the dialog's OK. */
  public boolean isSubmit(HxOp op)
  {
    if (!"true".equals(op.getFormValue(submitField()))) return false;
    // a named submit button posts its name: the request is this dialog's when the button is one of its own
    String button = op.getFormValue(handler.getId() + "Button");
    Command[] commands = button == null ? null : getCommands(op);
    if (commands == null) return true;
    for (Command c : commands) if (c instanceof Submit && button.equals(((Submit)c).name)) return true;
    return false;
  }

  /** Writes the script hx.openDialog(title, markup), the markup being the content and an OK button. */
  public void open(HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    StringWriter markup = new StringWriter();
    int onload = op.getOnload().length();
    op.out = new HtmlWriter(markup);
    try
    {
      writeContent(op);
      Command[] commands = getCommands(op);
      if (commands == null)
      {
        op.out.w("<button id='").safe(op.scope("submit")).w("' onclick='hx.setFormValue(&quot;").w(op.scope(submitField())).w("&quot;,&quot;true&quot;);");
        op.out.w(handler.getInvokeCode(op)).w("'>OK</button>");
      }
      else
      {
        for (Command c : commands) op.out.w("<button onclick='").w(c.getInvokeCode(op)).w("'>").safe(c.getId()).w("</button>");
      }
    }
    finally
    {
      op.out = out;
    }
    out.w("hx.openDialog(").w(js(title)).w(",").w(js(markup.toString())).w(");");
    // the scripts the content runs once it is shown (written for an attribute, their quotes as entities)
    out.w(op.getOnload().substring(onload).replace("&quot;", "\""));
  }

  private String submitField()
  {
    return handler.getId() + "Submit";
  }

  private static String js(String s)
  {
    return "'" + s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "") + "'";
  }

  private final String title;
  private final Command handler;
  /** The dialog's buttons; null leaves the single OK button. */
  public Command[] getCommands() { return null; }
  public Command[] getCommands(HxOp op) { return getCommands(); }

  /** The button, of the name, that posts the dialog to its handler as its submit. */
  public Command makeSubmitCommand(String name) { return new Submit(this, name, null); }
  public Command makeSubmitCommand() { return new Submit(this); }

  /** The button that closes the dialog. */
  public Command makeCancelCommand() { return new Cancel(this); }

  /** The button that posts the dialog to its handler, marked as the submit. */
  public static class Submit
    extends Command
  {
    public Submit(Dialog dialog)
    {
      super(null);
      this.dialog = dialog;
      this.name = null;
    }

    public Submit(String name, javax.baja.util.LexiconText text)
    {
      super(null);
      this.dialog = null;
      this.name = name;
    }

    /** The dialog's submit button of the name: the dialog is submitted, and isSubmit tells it was this button. */
    public Submit(Dialog dialog, String name, javax.baja.util.LexiconText text)
    {
      super(null);
      this.dialog = dialog;
      this.name = name;
    }

    /** True when the dialog was submitted by this button. */
    public boolean isSubmit(HxOp op)
    {
      return dialog != null && dialog.isSubmit(op) && (name == null || name.equals(op.getFormValue(dialog.handler.getId() + "Button")));
    }

    public String getId() { return name != null ? name : super.getId(); }

    public String getInvokeCode(HxOp op)
    {
      if (dialog == null) return super.getInvokeCode(op);
      String button = name == null ? "" : "hx.setFormValue(&quot;" + op.scope(dialog.handler.getId() + "Button") + "&quot;,&quot;" + name + "&quot;);";
      return button + "hx.setFormValue(&quot;" + op.scope(dialog.submitField()) + "&quot;,&quot;true&quot;);" + dialog.handler.getInvokeCode(op);
    }

    public void handle(HxOp op) throws Exception { if (dialog != null) dialog.handler.handle(op); }

    private final Dialog dialog;
    private final String name;
  }

  /** The button that closes the dialog without posting it. */
  public static class Cancel
    extends Command
  {
    public Cancel(Dialog dialog) { super(null); }

    public String getInvokeCode(HxOp op) { return "hx.closeDialog();"; }

    public void handle(HxOp op) throws Exception {}
  }
}
