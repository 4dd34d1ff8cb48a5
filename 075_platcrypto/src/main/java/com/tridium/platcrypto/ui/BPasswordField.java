/*
 * Text field whose four constructors each install a password renderer and controller and turn
 * copying off; getPassword wraps the current text as a BPassword.
 */
package com.tridium.platcrypto.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.text.PasswordRenderer;
import javax.baja.ui.text.PasswordTextController;

/**
 * Text field that masks its content and does not allow copying.
 */
@NiagaraType
public class BPasswordField extends BTextField
{
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BPasswordField.class);

  public BPasswordField(String text, int visibleColumns, boolean editable)
  {
    super(text, visibleColumns, editable);
    initPasswordField();
  }

  public BPasswordField(String text, int visibleColumns)
  {
    super(text, visibleColumns);
    initPasswordField();
  }

  public BPasswordField(String text)
  {
    super(text);
    initPasswordField();
  }

  public BPasswordField()
  {
    initPasswordField();
  }

  public BPassword getPassword()
  {
    // Makes a new BPassword from the field's text on every call.
    return BPassword.make(getText());
  }

  private void initPasswordField()
  {
    setRenderer(new PasswordRenderer());
    setController(new PasswordTextController());
    // Copying is disabled in addition to the masking renderer.
    setAllowCopying(false);
  }

}
