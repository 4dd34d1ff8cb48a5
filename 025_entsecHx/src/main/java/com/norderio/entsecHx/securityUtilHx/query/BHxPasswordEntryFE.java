package com.norderio.entsecHx.securityUtilHx.query;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Edits the password that the session uses for subordinate station queries: a password field,
 * whose length is hidden unless the hidePasswordLength facet is false.
 */
@NiagaraType
@NiagaraSingleton
public class BHxPasswordEntryFE
  extends BHxFieldEditor
{
  public static final BHxPasswordEntryFE INSTANCE = new BHxPasswordEntryFE();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxPasswordEntryFE.class);

  protected BHxPasswordEntryFE() {}

  public void write(HxOp op)
    throws Exception
  {
    BPassword value = (BPassword)op.get();
    // The facet defaults to true, so the length is shown only when hidePasswordLength is set to
    // false.
    boolean hideLength = op.getFacets().getb("hidePasswordLength", true);
    HtmlWriter out = op.getHtmlWriter();
    out.w("<input type='password' name='").safe(op.scope("value")).w("' value='")
      .safe(hideLength || value == null ? "" : mask(value)).w("'/>");
  }

  public BObject save(HxOp op)
    throws Exception
  {
    String entered = op.getFormValue("value");
    BPassword current = (BPassword)op.get();
    // A field sent back as write showed it (empty, or the mask when the length is shown) keeps the
    // stored password.
    boolean hideLength = op.getFacets().getb("hidePasswordLength", true);
    if (current != null && (entered == null || entered.equals(hideLength ? "" : mask(current))))
      return current;
    return BPassword.make(entered);
  }

  private static String mask(BPassword p)
  {
    StringBuilder sb = new StringBuilder();
    // One '*' per character: "abc" gives "***".
    for (int i = 0; i < p.getValue().length(); i++) sb.append('*');
    return sb.toString();
  }
}
