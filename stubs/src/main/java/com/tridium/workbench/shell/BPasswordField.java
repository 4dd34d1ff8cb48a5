// Stand-in for the workbench shell's password field (workbench module absent): a text field whose text is a password.
package com.tridium.workbench.shell;

import javax.baja.security.BPassword;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;

/**
 * Typed text shows unmasked, unlike the workbench's password field, which hides it.
 */
public class BPasswordField
  extends BTextField
{
  public BPasswordField() {}

  public BPasswordField(String text, int visibleColumns)
  {
    setText(text);
  }

  public BPassword getPassword() { return BPassword.make(getText()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPasswordField.class);
}
