/*
 * Hx dialog that shows an LDAP server's search settings and the settings of its BLdapImportConfig
 * mix-in as a label/editor table. setLdapServer must be called before writeContent runs, because
 * writeContent uses the server without a null check and casts the mix-in it finds. Each row wraps
 * the current value, gets an editor from BHxFieldEditor.makeFor and writes it under a child op
 * named after the setting.
 */
package com.norderio.entsecHx.ldapHx.ui;

import com.norderio.entsec.ldap.importconfig.BLdapImportConfig;
import com.norderio.ldapDriver.BLdapSearchControlScope;
import com.norderio.ldapDriver.BLdapServer;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BString;
import javax.baja.util.Lexicon;

public class LdapImportDialogPreferences extends Dialog
{
  /**
   * Supplies the dialog title, the description and every row label, keyed by the setting names.
   */
  final static Lexicon secUtilLex = Lexicon.make(LdapImportDialogPreferences.class);

  public LdapImportDialogPreferences(Command handler)
  {
    super(secUtilLex.getText("importDialog.label"), handler);
    this.handler = handler;
  }

  public void setLdapServer(BLdapServer server )
  {
    this.server = server;
  }

  public BLdapServer getLdapServer()
  {
    return this.server;
  }

  @Override
  protected void writeContent(HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    String text;

    // Description Field
    text = secUtilLex.getText("importDialog.localSettingsDescription");
    // Lexicon text may span lines; newlines become "<br/>" and carriage returns are dropped, so
    // CRLF text gives one break per line.
    text = TextUtil.replace(text, "\n", "<br/>");
    text = TextUtil.replace(text, "\r", "");
    out.w(text).w("<br/>");
    out.w("<br/>");

    // Get access to server
    BLdapServer server = getLdapServer();

    // Open table
    out.w("<table>");

    // UserSearchBase property
    out.w("<tr><td class='smartTable-setup-label'>");
    // The raw string is wrapped in BString so that makeFor picks a string editor; this row passes
    // no facets.
    BString s = BString.make(server.getUserSearchBase());
    BHxFieldEditor fe = BHxFieldEditor.makeFor(s,op);
    HxOp h = op.make("userSearchBase",s,null);
    out.safe(secUtilLex.getText("userSearchBase"));
    out.w("</td><td>");
    fe.write(h);
    out.w("</td></tr>");

    // UserSearchFilter property
    out.w("<tr><td class='smartTable-setup-label'>");
    s = BString.make(server.getUserSearchFilter());
    fe = BHxFieldEditor.makeFor(s,op);
    h = op.make("userSearchFilter",s,null);
    out.safe(secUtilLex.getText("userSearchFilter"));
    out.w("</td><td>");
    fe.write(h);
    out.w("</td></tr>");

    // SearchScope property
    out.w("<tr><td class='smartTable-setup-label'>");
    // Unlike the string rows, this row passes the server's searchScope slot facets to the child
    // op, so the enum editor gets the property's facets.
    BLdapSearchControlScope e = (BLdapSearchControlScope)server.get(BLdapServer.searchScope);
    h = op.make("searchScope",e,server.getSlotFacets(BLdapServer.searchScope));
    fe = BHxFieldEditor.makeFor(e,op);
    out.safe(secUtilLex.getText("searchScope"));
    out.w("</td><td>");
    fe.write(h);
    out.w("</td></tr>");

    // Get access to config mixin
    BLdapImportConfig configmixin = (BLdapImportConfig)server.getMixIn(BLdapImportConfig.TYPE);

    // GroupAttribute prop
    out.w("<tr><td class='smartTable-setup-label'>");
    s = BString.make(configmixin.getGroupAttribute());
    fe = BHxFieldEditor.makeFor(s,op);
    h = op.make("groupAttribute",s,null);
    out.safe(secUtilLex.getText("groupAttribute"));
    out.w("</td><td>");
    fe.write(h);
    out.w("</td></tr>");

    // AllowNewInactiveUsers prop
    out.w("<tr><td class='smartTable-setup-label'>");
    // The flag is wrapped in BBoolean so that makeFor yields a boolean editor.
    BBoolean b = BBoolean.make(configmixin.getAllowNewInactiveUsers());
    fe = BHxFieldEditor.makeFor(b,op);
    h = op.make("allowNewInactiveUsers",b,null);
    out.safe(secUtilLex.getText("allowNewInactiveUsers"));
    out.w("</td><td>");
    fe.write(h);
    out.w("</td></tr>");

    // StatusAttribute prop
    out.w("<tr><td class='smartTable-setup-label'>");
    s = BString.make(configmixin.getStatusAttribute());
    fe = BHxFieldEditor.makeFor(s,op);
    h = op.make("statusAttribute",s,null);
    out.safe(secUtilLex.getText("statusAttribute"));
    out.w("</td><td>");
    fe.write(h);
    out.w("</td></tr>");

    // ActiveStatusValues prop
    out.w("<tr><td class='smartTable-setup-label'>");
    // The active status values are edited as one string, exactly as the mix-in returns it.
    s = BString.make(configmixin.getActiveStatusValues());
    fe = BHxFieldEditor.makeFor(s,op);
    h = op.make("activeStatusValues",s,null);
    out.safe(secUtilLex.getText("activeStatusValues"));
    out.w("</td><td>");
    fe.write(h);
    out.w("</td></tr>");

    // Close table
    out.w("</table>");
  }

  private Command handler;
  /**
   * Package-private, and null until setLdapServer is called.
   */
  BLdapServer server;
}
