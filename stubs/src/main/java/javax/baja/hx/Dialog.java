// Stand-in for the Hx web UI's modal dialog (hx module absent): opened by a script in an event's response; its OK button fires the handler again, marked as the submit.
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

  protected abstract void writeContent(HxOp op)
    throws Exception;

  /** True when the request is the dialog's OK. */
  public boolean isSubmit(HxOp op)
  {
    return "true".equals(op.getFormValue(submitField()));
  }

  /** Writes the script hx.openDialog(title, markup), the markup being the content and an OK button. */
  public void open(HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    StringWriter markup = new StringWriter();
    op.out = new HtmlWriter(markup);
    try
    {
      writeContent(op);
      op.out.w("<button onclick='hx.setFormValue(&quot;").w(op.scope(submitField())).w("&quot;,&quot;true&quot;);");
      op.out.w(handler.getInvokeCode(op)).w("'>OK</button>");
    }
    finally
    {
      op.out = out;
    }
    out.w("hx.openDialog(").w(js(title)).w(",").w(js(markup.toString())).w(");");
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
}
