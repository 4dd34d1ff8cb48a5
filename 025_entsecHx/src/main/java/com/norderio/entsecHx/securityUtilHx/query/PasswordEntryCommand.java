/*
 * Shows a dialog for entering the session password and for setting the service's
 * queryOutdatedStations property through an inverted checkbox, then applies both. The two tabs are
 * rebuilt on every call: one edits the password that PasswordUtil holds for the session, the other
 * edits the negated property value. On submit, handle stores the password only if it differs and
 * writes the property only if it changed. It then either emits script that reruns the filter
 * command and pauses the table, or reloads the table directly.
 */
package com.norderio.entsecHx.securityUtilHx.query;

import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.PasswordUtil;
import com.norderio.entsecHx.securityUtilHx.fieldeditors.BHxBooleanCheckBoxFE;

import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.query.BQuery;
import javax.baja.security.BPassword;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;

public class PasswordEntryCommand
  extends SmartCommand
{
  public PasswordEntryCommand(BHxView view)
  {
    super(view);
  }

  public String getName(HxOp op)
  {
    return "passwordEntry";
  }

  public BCommandEnablePolicy getEnablePolicy()
  {
    return BCommandEnablePolicy.always;
  }

  public boolean isTableCommand(HxOp op)
  {
    return true;
  }

  public BQuery getQuery(HxOp op)
  {
    return ((BHxQueryTableView)getView()).getQuery(op);
  }

  public boolean readonlyEnablePolicy(HxOp op)
  {
    return true;
  }

  private Tab getPasswordEntryTab(HxOp op)
  {
    BFacets hidePasswordLengthFacets = BFacets
      .make("hidePasswordLength", false);
    // The password editor starts from the current session password, with the hidePasswordLength
    // facet set to false.
    HxOp fieldOp = op.make("passwordEntry", 
      PasswordUtil.getSessionPassword(op), 
      hidePasswordLengthFacets);
    return new Tab(BHxPasswordEntryFE.INSTANCE, fieldOp);
  }

  // The checkbox shows the inverse of queryOutdatedStations
  private Tab getIgnoreTab(HxOp op)
  {
    BEnterpriseSecurityService service = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
    Property prop = BEnterpriseSecurityService.queryOutdatedStations;
    BBoolean value = (BBoolean)service.get(prop);
    // A stored true shows the box unchecked and a stored false shows it checked; handle inverts
    // the saved value back before writing it.
    value = value.not();
    HxOp fieldOp = op.make(prop.getName(), value, 
      service.getSlotFacets(prop));
    return new Tab(BHxBooleanCheckBoxFE.INSTANCE, fieldOp, 
      op);
  }

  public boolean process(HxOp op)
    throws Exception
  {
    if (super.process(op)) {
      return true;
    }
    // Only the password tab is processed here, while the checkbox value is read through save in
    // handle.
    return getPasswordEntryTab(op).process();
  }

  public final void handle(HxOp op)
    throws Exception
  {
    if (!((BHxSmartTableView)getView()).isEnabled(op)) {
      return;
    }
    if (!this.dlg.isSubmit(op))
    {
      this.dlg.open(op);
      return;
    }
    BPassword oldPassword = PasswordUtil.getSessionPassword(op);
    BPassword newPassword = (BPassword)getPasswordEntryTab(op).save();
    // The session password is replaced only when the reversible values differ, so resubmitting the
    // same password leaves it as it is.
    if (
      !PasswordUtil.hasSameValueBothReversible(newPassword, oldPassword)) {
      PasswordUtil.setSessionPassword(newPassword, op);
    }
    
    BBoolean saveValue = (BBoolean)getIgnoreTab(op).save();
    // Reverses the checkbox inversion, so a checked box writes false to the property.
    saveValue = saveValue.not();
    
    BEnterpriseSecurityService service = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
    Property prop = BEnterpriseSecurityService.queryOutdatedStations;
    BBoolean oldValue = (BBoolean)service.get(prop);
    // The service is written only on a real change. A change to false first clears the flag bit
    // with value 4 on that property, through the mask 0xFFFFFFFB.
    if (!oldValue.equals(saveValue)) {
      if (!saveValue.getBoolean()) {
        service.setFlags(prop, service.getFlags(prop) & 0xFFFFFFFB);
      }
      service.set(prop, saveValue, op);
    }
    // When the view needs prefiltering, the response is script that invokes the filter command and
    // pauses the table on its scoped loading element, rather than a server-side reload.
    if ((getView() instanceof BHxQueryTableView) && 
      (((BHxQueryTableView)getView()).requiresPrefiltering(op))) {
      HtmlWriter out = op.getHtmlWriter();
      // The inner quote keeps the generated script's string literals valid inside its surrounding
      // quoting.
      String quote = HxUtil.getInnerQuote(op);
      

      out.w(SmartCommand.getInvokeCode(
        ((BHxQueryTableView)getView()).getFilterCommand(op), 
        quote, op));
      
      out
        .w("smartTable.pause($$(" + quote + op.scope("loading") + 
        quote + "));");
    } else {
      ((BHxQueryTableView)getView()).reloadTable(op);
    }
  }

  private PasswordEntryDialog dlg = new PasswordEntryDialog(
    getDisplayName(null), this);

  class PasswordEntryDialog extends Dialog
  {
    public PasswordEntryDialog(String title, Command handler)
    {
      super(title, handler);
    }

    protected void writeContent(HxOp op)
      throws Exception
    {
      HtmlWriter out = op.getHtmlWriter();
      out.write("<b>");
      // The emphasizeCorrect switch picks between two lexicon variants of the confirmation
      // message.
      if (!PasswordUtil.emphasizeCorrect) {
        out.safe(PasswordEntryCommand.lex.getText("passwordEntry.confirmMessage"));
      } else {
        out.safe(PasswordEntryCommand.lex
          .getText("passwordEntry.confirmMessage.emphasizeCorrect"));
      }
      out.write("</b>");
      out.write("<br/>");
      out.write("<br/>");
      
      out.safe(UiLexicon.bajaui().getText("user.password"));
      out.safe(": ");
      PasswordEntryCommand.this.getPasswordEntryTab(op).write();
      out.write("<br/>");
      PasswordEntryCommand.this.getIgnoreTab(op).write();
      out.safe(PasswordEntryCommand.lex.getText("passwordEntry.ignoreQuestion"));
    }
  }

  /**
   * Lexicon for this class, used for the dialog's message and question texts.
   */
  private static final Lexicon lex = 
    Lexicon.make(PasswordEntryCommand.class);
}
