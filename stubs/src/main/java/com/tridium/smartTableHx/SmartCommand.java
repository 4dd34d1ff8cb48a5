// Stand-in for the Hx smart-table module (absent): SmartCommand, only the members the web UI parts call.
package com.tridium.smartTableHx;

public class SmartCommand extends javax.baja.hx.Command
{
  public SmartCommand(javax.baja.hx.BHxView view) { super(view); }
  public void handle(javax.baja.hx.HxOp op) throws Exception {}
  /** True when the command stays enabled on a read-only page; the base does not. */
  public boolean readonlyEnablePolicy(javax.baja.hx.HxOp op) { return false; }
  protected static final javax.baja.util.LexiconModule smartTableHxLexModule = javax.baja.util.LexiconModule.make("smartTableHx");
  /** The command's text: its lexicon's "<name>.displayName", else its name made friendly. */
  public String getDisplayName(Object cx)
  {
    String name = getName(null);
    if (name == null) name = getId();
    return lexModule.get(name + ".displayName", javax.baja.nre.util.TextUtil.toFriendly(name));
  }
  /** True when the request fired this command: its "event" form value is the command's id. */
  public boolean matchesScope(javax.baja.hx.HxOp op) { return getId().equals(op.getFormValue("event")); }
  /** The script that fires the command while it is enabled. */
  public String getEnabledInvokeCode(javax.baja.hx.HxOp op) { return getInvokeCode(op); }
  /** The scoped name followed by the op's ord, a key that is unique to the page. */
  public static String scopeWithOrd(String name, javax.baja.hx.HxOp op) { return op.scope(name) + op.getOrd(); }
  /** Makes the field's op read-only when the command's op is. */
  public static void matchReadonly(javax.baja.hx.HxOp fieldOp, javax.baja.hx.HxOp op) { fieldOp.setReadonly(op.isReadonly()); }
  /** The ids of the rows the user selected: the "selection" form value, comma separated; none when it is empty. */
  public static String[] getSelectionList(javax.baja.hx.HxOp op)
  {
    String s = op.getFormValue("selection");
    return s == null || s.isEmpty() ? new String[0] : s.split(",");
  }
  /** Writes the script that sets the form value of the element. */
  public static void setFormValue(String id, String value, javax.baja.hx.HxOp op) { out(op).w("hx.setFormValue('").w(id).w("','").w(javax.baja.nre.util.TextUtil.replace(value, "'", "\\'")).w("');"); }
  /** The command's lexicon key: its name. */
  public String getLexName(javax.baja.hx.HxOp op) { return getName(op); }

  /** The script that fires the command, quoted with the quote given. */
  public static String getInvokeCode(javax.baja.hx.Command c, String quote, javax.baja.hx.HxOp op) { return c.getInvokeCode(op).replace("&quot;", quote); }
  protected javax.baja.util.LexiconModule lexModule = javax.baja.util.LexiconModule.make("smartTableHx");
  /** Writes the script that shows the image on the command's button. */
  public void updateImage(javax.baja.gx.BImage image, javax.baja.hx.HxOp op)
  {
    if (image == null || image.isNull()) return;
    out(op).w("hx.setImage('").w(op.scope(getId())).w("','").w(image.getOrdList().get(0).toString()).w("');");
  }
  public SmartCommand(javax.baja.hx.BHxView view, javax.baja.util.LexiconModule lexModule) { super(view); this.lexModule = lexModule; }
  /** Writes the posted value of the name again as a hidden field, so the next post carries it. */
  public static void persistFormValue(String name, javax.baja.hx.HxOp op)
  {
    String value = op.getRequest().getParameter(name);
    if (value != null) out(op).w("<input type='hidden' name='").safe(name).w("' value='").safe(value).w("'/>");
  }
  /** Writes the start of a script block whose errors are caught by catchException. */
  public static void tryException(javax.baja.hx.HxOp op) { out(op).w("try {"); }
  public static void catchException(javax.baja.hx.HxOp op) { out(op).w("} catch (e) { hx.error(e); }"); }
  /** Writes the script that disables or enables the element. */
  public static void disable(String id, boolean disabled, javax.baja.hx.HxOp op) { out(op).w(disableScript(id, "'", disabled)); }
  public static void setFormValue(String id, javax.baja.naming.BOrd ord, javax.baja.hx.HxOp op) { setFormValue(id, ord.toString(), op); }
  /** Writes the script that shows or hides the element. */
  public static void show(String id, javax.baja.hx.HxOp op) { out(op).w("document.getElementById('").w(id).w("').style.display='';"); }
  public static void hide(String id, javax.baja.hx.HxOp op) { out(op).w("document.getElementById('").w(id).w("').style.display='none';"); }
  public static void resizeCurrentDialog(javax.baja.hx.HxOp op) { out(op).w("hx.resizeDialog();"); }

  /** Writes the script that sends the browser to the uri. */
  public void redirect(String uri, javax.baja.hx.HxOp op) throws Exception { redirect(op, uri); }
  /** The name scoped by the op and the page's ord, the same for every command of the page. */
  public static String universalScope(String name, javax.baja.hx.HxOp op) { return op.getOrdWithoutViewQuery() + "|" + op.scope(name); }
  /** Writes the script that puts the command's current text on its button. */
  public void updateText(javax.baja.hx.HxOp op) { setInnerHtml(op.scope(getId()), getDisplayName(op), op); }
  /** The command's name: its id. */
  public String getName(javax.baja.hx.HxOp op) { return getId(); }
  /** The button's icon; the base command has none. */
  public javax.baja.gx.BImage getIcon(javax.baja.hx.HxOp op) { return javax.baja.gx.BImage.NULL; }
  /** When the command is enabled; the base command always is. */
  public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }
  /** Processes the posted form before handle; false when there was nothing of this command's to process. */
  public boolean process(javax.baja.hx.HxOp op) throws Exception { return false; }
  /** The form value of a choice: its text. */
  public String getValue(Object choice, javax.baja.hx.HxOp op) throws Exception { return String.valueOf(choice); }
  /** Writes the script that puts the text, made safe, into the element. */
  public void setInnerHtml(String id, String text, javax.baja.hx.HxOp op) { out(op).w("document.getElementById('").w(id).w("').innerHTML='").w(javax.baja.nre.util.TextUtil.replace(javax.baja.xml.XWriter.safeToString(text), "'", "\\'")).w("';"); }
  /** The script that disables or enables the element, with the quote given. */
  public static String disableInvokeCode(String id, String quote, boolean disabled, javax.baja.hx.HxOp op) { return disableScript(id, quote, disabled); }

  private static String disableScript(String id, String quote, boolean disabled) { return "document.getElementById(" + quote + id + quote + ").disabled=" + disabled + ";"; }
  /** Writes the script that enables or disables the command's button. */
  public void update(boolean enabled, javax.baja.hx.HxOp op) { disable(op.scope(getId()), !enabled, op); }

  /** True when the button starts enabled: its policy allows no selection. */
  public boolean startsEnabled(javax.baja.hx.HxOp op)
  {
    try
    {
      BCommandEnablePolicy p = getEnablePolicy();
      return p == null || p.isEnabled(0);
    }
    catch (Exception e)
    {
      throw new javax.baja.sys.BajaRuntimeException(e);
    }
  }

  private static javax.baja.io.HtmlWriter out(javax.baja.hx.HxOp op)
  {
    try { return op.getHtmlWriter(); } catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
  }
}
