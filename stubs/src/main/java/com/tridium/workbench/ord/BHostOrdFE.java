// Stand-in for the workbench module's host ord editor (module absent): edits the host part ("ip:name") of an ord; remembers the ords saved in its history.
package com.tridium.workbench.ord;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BHostOrdFE
  extends BWbFieldEditor
{
  public BHostOrdFE() { setContent(buildContent()); }

  /** The host field; subclasses add their own fields around it. */
  protected BWidget buildContent()
  {
    bodyField = new BTextField("", 30);
    linkTo(bodyField, BTextField.textModified, setModified);
    linkTo(bodyField, BTextField.actionPerformed, actionPerformed);
    return bodyField;
  }

  protected BAbstractButton.MenuController getHistoryMenuController() { return null; }

  /** Shows the host query of the ord (scheme and body). */
  protected void doLoadValue(BObject v, Context cx)
  {
    BOrd ord = (BOrd)v;
    OrdQuery[] q = ord == null || ord.isNull() ? new OrdQuery[0] : ord.parse();
    hostScheme = q.length > 0 ? q[0].getScheme() : getDefaultHostScheme();
    bodyField.setText(q.length > 0 ? q[0].getBody() : "");
  }

  protected BObject doSaveValue(BObject v, Context cx)
  {
    BOrd ord = BOrd.make(hostScheme + ":" + bodyField.getText());
    if (autoSaveHistory) saveHistory(ord);
    return ord;
  }

  protected void doSetReadonly(boolean readonly) { bodyField.setEditable(!readonly); }

  public void doDropDownModified() { setModified(); }

  public void setAutoSaveHistory(boolean v) { autoSaveHistory = v; }

  /** Adds the ord at the top of the history. */
  public void saveHistory(BOrd ord) { history.remove(ord); history.add(0, ord); }
  public List<BOrd> getHistory() { return history; }

  protected int getDefaultPort() { return -1; }
  protected String getDefaultOrdScheme() { return ""; }
  protected String getDefaultHostScheme() { return "ip"; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHostOrdFE.class);

  protected BTextField bodyField;
  protected BTextField port;
  protected String hostScheme = "ip";
  protected boolean autoSaveHistory = true;
  protected boolean portEditableOnReadonly;
  protected static final Lexicon bajaUiLex = Lexicon.make("bajaui");
  private static final List<BOrd> history = new ArrayList<>();
}
