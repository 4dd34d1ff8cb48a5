// Stand-in for the workbench's password field editor (workbench module absent): edits a password in a masked text field.
package com.tridium.workbench.fieldeditors;

import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BPasswordFE
  extends BWbFieldEditor
{
  /** Marks the editor modified; linked from other widgets' events. */
  public static final Action setModified = newAction(0, null);
  public void doSetModified() { setModified(); }

  public BPasswordFE() { setContent(field); }

  protected void doLoadValue(BObject v, Context cx) { field.setText(((BPassword)v).getValue()); }
  protected BObject doSaveValue(BObject v, Context cx) { return BPassword.make(field.getText()); }
  protected void doSetReadonly(boolean readonly) { field.setEnabled(!readonly); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPasswordFE.class);

  /**
   * Typed text shows unmasked, unlike the workbench editor, which hides it.
   */
  private final BTextField field = new BTextField();
}
