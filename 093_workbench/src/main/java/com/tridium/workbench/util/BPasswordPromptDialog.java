package com.tridium.workbench.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.text.PasswordRenderer;

/**
 * BPasswordPromptDialog asks the user for a password, telling what it is for.
 */
@NiagaraType
public class BPasswordPromptDialog
  extends BEdgePane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPasswordPromptDialog.class);

  public BPasswordPromptDialog() { this(""); }

  public BPasswordPromptDialog(String description)
  {
    // The renderer only masks what is shown; getPassword reads the text as typed.
    field.setRenderer(new PasswordRenderer());
    setTop(new BLabel(description));
    setCenter(field);
  }

  /** The password typed, or null when the user cancels. */
  public static BPassword open(BWidget owner, String title, String description)
  {
    BPasswordPromptDialog prompt = new BPasswordPromptDialog(description);
    // Any result other than OK counts as a cancel. An OK with nothing typed still gives a
    // password, so callers can tell it from a cancel.
    if (BDialog.open(owner, title, prompt, BDialog.OK_CANCEL) != BDialog.OK) return null;
    return prompt.getPassword();
  }

  public BPassword getPassword() { return BPassword.make(field.getText()); }

  /**
   * getPassword reads this field, so the text is still there after the dialog closes.
   */
  private final BTextField field = new BTextField("", 30);
}
