package com.tridium.workbench.fieldeditors;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.text.PasswordRenderer;
import javax.baja.ui.text.PasswordTextController;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BDefaultPasswordFE edits a password in a field that masks it and lets
 * nothing be copied out of it.
 */
@NiagaraType
public class BDefaultPasswordFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDefaultPasswordFE.class);

  public BDefaultPasswordFE()
  {
    // The renderer masks the text on screen, and the password controller handles editing that
    // masked text.
    field.setRenderer(new PasswordRenderer());
    field.setController(new PasswordTextController());
    // Copying is turned off so the password cannot be taken out through the clipboard.
    field.setAllowCopying(false);
    setContent(field);
    // Every text change marks the editor modified, so the change counts as something to save.
    linkTo(null, field, BTextField.textModified, setModified);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    field.setText(((BPassword)value).getValue());
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    return BPassword.make(field.getText());
  }

  /**
   * Read-only only stops editing; the masked text stays shown.
   */
  protected void doSetReadonly(boolean readonly) { field.setEditable(!readonly); }

  private final BTextField field = new BTextField("", 20);
}
