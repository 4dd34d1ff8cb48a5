// Stand-in for the Hx smart-table module (absent): HxTabUtil, the markup helpers of tabbed pages: ids, table rows, titles, buttons and client events.
package com.tridium.smartTableHx.tab;

import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;

public class HxTabUtil
{
  /** Client events an element's handler runs on. */
  public static final String CHANGE = "change";
  public static final String BLUR = "blur";
  public static final String KEY_UP = "keyup";
  public static final String FOCUS = "focus";
  /** Client handlers: fire the command, hide the element, hide the elements less than the value. */
  public static final String FIRE_EVENT = "hx.fireEvent";
  public static final String HIDE_ELEM = "smartTable.hideElem";
  public static final String HIDE_LESS_THAN_ELEM = "smartTable.hideLessThanElem";
  /** Runs the handler once when the page loads too. */
  public static final boolean CALL_NOW = true;

  /** The value of the view query's parameter, or null. */
  public static String getParam(javax.baja.naming.ViewQuery query, String name) { return query.getParameter(name); }

  /** Writes the id attribute of the scoped name. */
  public static void scope(String name, HtmlWriter out, HxOp op) { out.attr("id", op.scope(name)); }

  public static void startTable(HtmlWriter out, HxOp op) { out.w("<table class='tabTable'>"); }
  public static void startRow(HtmlWriter out, HxOp op) { out.w("<tr><td>"); }
  /** A row whose first cell is the label. */
  public static void startRow(String label, HtmlWriter out, HxOp op) { out.w("<tr><td>").safe(label).w("</td><td>"); }
  public static void nextColumn(HtmlWriter out, HxOp op) { out.w("</td><td>"); }
  public static void endRow(HtmlWriter out, HxOp op) { out.w("</td></tr>"); }
  public static void endTable(HtmlWriter out, HxOp op) { out.w("</table>"); }

  public static void safeString(HtmlWriter out, String s) { out.safe(s); }

  public static void writeTitle(String title, HxOp op) throws java.io.IOException { op.getHtmlWriter().w("<h2>").safe(title).w("</h2>"); }

  /** Writes a button for each command there is; with small set, as small buttons. */
  public static void writeCommands(com.tridium.smartTableHx.SmartCommand[] commands, boolean small, HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    for (com.tridium.smartTableHx.SmartCommand c : commands)
    {
      if (c == null) continue;
      out.w("<button type='button'").attr("class", small ? "smallButton" : "button").attr("onclick", c.getInvokeCode(op).replace("&quot;", "\"")).w(">")
        .safe(c.getName(op)).w("</button>");
    }
  }

  /** The type's display name in the plural. */
  public static String getPluralDisplayName(javax.baja.sys.Type type, javax.baja.sys.Context cx) { return type.getDisplayName(cx) + "s"; }

  public static void getSpacerDiv(HxOp op) throws java.io.IOException { op.getHtmlWriter().w("<div class='spacer'></div>"); }

  /** The text with the characters that end a form value's quoting escaped. */
  public static String safeForFormValue(String s) { return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "&quot;"); }

  /** The reader of the handle. */
  public static com.norderio.accessDriver.BAccessReader getComponent(String handle)
  {
    return (com.norderio.accessDriver.BAccessReader)javax.baja.naming.BOrd.make("station:|h:" + handle).get();
  }

  /** Adds to the page's onload the handler that runs the action when the event fires on the element. */
  public static void addEvent(String event, String action, boolean callNow, String elemId, String path, String commandId, HxOp op)
  {
    op.addOnload("hx.addEvent('" + elemId + "','" + event + "'," + action + ",'" + path + "','" + commandId + "'," + callNow + ");");
  }
}
