package com.tridium.platform.ui.tcpip;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BIpHostFE edits one IP host address (IPv4, or IPv6 when asked); saving
 * refuses text that is no address of that kind.
 */
@NiagaraType
public class BIpHostFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIpHostFE.class);

  public BIpHostFE() { this(false); }

  public BIpHostFE(boolean isIpv6)
  {
    this.isIpv6 = isIpv6;
    field = new BTextField("", isIpv6 ? 39 : 15);
    linkTo(field, BTextField.textModified, setModified);
    linkTo(field, BTextField.actionPerformed, actionPerformed);
    setContent(field);
  }

  public boolean isIpv6() { return isIpv6; }

  protected void doLoadValue(BObject value, Context cx) { field.setText(value.toString()); }

  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    // Trimmed, so surrounding spaces are never saved.
    String text = field.getText().trim();
    // Shape only: IPv4 is four dot-separated groups of 1 to 3 digits; IPv6 is hex digits, colons
    // and dots with at least one colon.
    if (!(isIpv6 ? text.matches("[0-9A-Fa-f:.]+") && text.contains(":") : text.matches("(\\d{1,3})(\\.\\d{1,3}){3}")))
      throw new Exception("Not an IP" + (isIpv6 ? "v6" : "v4") + " address: " + text);
    return BString.make(text);
  }

  protected void doSetReadonly(boolean readonly) { field.setEditable(!readonly); }

  private final boolean isIpv6;
  private final BTextField field;
}
