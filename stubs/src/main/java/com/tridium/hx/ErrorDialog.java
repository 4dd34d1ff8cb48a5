// Stand-in for the Hx web UI framework (hx module absent): a dialog that shows an error's title, message and detail.
package com.tridium.hx;

import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;

public class ErrorDialog
  extends Dialog
{
  public ErrorDialog(String title, Throwable error) { this(title, new Close(), error, null); }

  public ErrorDialog(String title, Command handler, Throwable error) { this(title, handler, error, null); }

  public ErrorDialog(String title, Command handler, Throwable error, String detail)
  {
    super(title, handler == null ? new Close() : handler);
    this.message = error == null ? null : String.valueOf(error.getMessage());
    this.detail = detail;
  }

  protected ErrorDialog(String title, Command handler, String message, String detail)
  {
    super(title, handler == null ? new Close() : handler);
    this.message = message;
    this.detail = detail;
  }

  protected void writeContent(HxOp op)
    throws Exception
  {
    if (message != null) op.getHtmlWriter().w("<p>").safe(message).w("</p>");
    if (detail != null) op.getHtmlWriter().w("<pre>").safe(detail).w("</pre>");
  }

  /** The same dialog for a success message. */
  public static class SuccessDialog
    extends ErrorDialog
  {
    public SuccessDialog(String title, Command handler, String message, String detail) { super(title, handler, message, detail); }
  }

  /** The OK of a dialog that has no handler: it only closes. */
  static class Close
    extends Command
  {
    Close() { super(null); }
    public String getInvokeCode(HxOp op) { return "hx.closeDialog();"; }
    public void handle(HxOp op) {}
  }

  private final String message;
  private final String detail;
}
