/*
 * Provides a browser table view for the Orion history consolidator, offered as an agent on
 * entsec:OrionHistoryConsolidator to users holding rR permission. The singleton's constructor
 * registers refresh, summary and configure commands. The button bar shows configure only to users
 * with admin write on the consolidator. The summary command carries the selected record across
 * requests in a hidden "recBackup" form value. The configure command runs a dialog chain: a
 * configure dialog edits dataExpiration and the autoPurge trigger. Its submit saves both and opens
 * a confirmation, and confirming the purge variant invokes purgeExpiredData and reloads the table.
 */
package com.norderio.entsecHx.orionToolsHx.history;

import com.tridium.orion.BOrionObject;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsec.orionTools.history.BOrionHistoryConsolidator;
import com.norderio.entsecHx.orionToolsHx.BHxAppTableView;
import com.norderio.entsecHx.orionToolsHx.Refresh;
import com.norderio.entsecHx.securityUtilHx.orion.BHxLocalHistoryTableView;

import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.LexiconModule;
import javax.baja.util.LexiconText;

@NiagaraType(
  agent=@AgentOn(
    types = { "entsec:OrionHistoryConsolidator" },
    requiredPermissions = "rR"
  )
)
@NiagaraSingleton
public class BHxOrionHistoryView extends BHxAppTableView {
  public final static BHxOrionHistoryView INSTANCE = new BHxOrionHistoryView();

  public Type getType() { return TYPE; }
  public static final Type TYPE =  Sys.loadType(BHxOrionHistoryView.class);
  
  
//_____________________________________________________________________
//Construction
//_____________________________________________________________________
protected BHxOrionHistoryView()
{
  // Each command is registered as an event, so posts naming it are dispatched to it by the view.
  registerEvent(refresh = new Refresh(this));
  registerEvent(summary = new OrionHistorySummaryCommand(this));
  registerEvent(configure = new ConfigureCommand(this));
}
  
//Auto purge configuration command
protected SmartCommand configure;
  
public SmartCommand[] getButtonCommands(HxOp op)
{
  // The subject is cast to the consolidator. With admin write, configure is inserted between
  // refresh and reportCommand; otherwise the same six buttons appear without it.
  if(((BOrionHistoryConsolidator)op.get()).getPermissions(op).hasAdminWrite())
    return new SmartCommand[] {summary, filterCommand, columnsCommand, refresh, configure, reportCommand, exportCommand};
  else
    return new SmartCommand[] {summary, filterCommand, columnsCommand, refresh, reportCommand, exportCommand};
}

public boolean supportsAutoRefresh(HxOp op)
{
  return true;
}
    
  public class OrionHistorySummaryCommand extends BHxLocalHistoryTableView.HistorySummaryCommand {
    public OrionHistorySummaryCommand(BHxView view) { super(view); }
    public BObject getRecord(boolean encodeBackup, HxOp op) throws Exception {
      // With checkbox selections, the current subject is encoded as a value document and
      // optionally stored as "recBackup". Without selections, the encoding is taken back from that
      // form value, so a later post still finds the record. A decoded value that is neither null
      // nor a BOrionObject is rejected with IllegalArgumentException.
      String encoding = null;
        // Obtain encoding of selected object.
        String[] selectionList = SmartCommand.getSelectionList(op); // will be null if there are no checkbox selections        
        if(selectionList != null && selectionList.length > 0) {
          BOrionObject o = (BOrionObject)BHxOrionHistoryView.this.getSubject(op);
          encoding = ValueDocEncoder.marshal(o);
          if(encodeBackup) {
            BHxSmartTableView.writeFormValue("recBackup", encoding, op);
          }
        }
        else {
          encoding = op.getFormValue("recBackup");
        }
      BObject rec = ValueDocDecoder.unmarshal(encoding);
      if(rec != null && !(rec instanceof BOrionObject))
        throw new IllegalArgumentException("Invalid record");
      return rec;
    }
  }

  public class ConfigureCommand extends SmartCommand {
    ConfigureDialog dialog;
    ConfirmDialog confirm;
    ConfirmDialog confirmConfig;
    
    /**
     * Constructor for this command.
     *
     * @param view This command's view instance.
     */
    public ConfigureCommand(BHxView view) {
      super(view); 
      lexModule = LexiconModule.make(BHxOrionHistoryView.class);
      dialog = new ConfigureDialog(getDisplayName(null), this);
      // Two confirmation dialogs with different lexicon titles both use this command as handler;
      // handle tells them apart by which one reports isSubmit.
      confirm = new ConfirmDialog(lexModule.getText("purgeConfirmation.title", (javax.baja.sys.Context)null), this);
      confirmConfig = new ConfirmDialog(lexModule.getText("purgeOkConfirmation.title", (javax.baja.sys.Context)null), this);
    }

    public String getName(HxOp op) { return "configureAutoPurge"; }
    public BCommandEnablePolicy getEnablePolicy() {
      return BCommandEnablePolicy.always; 
    }
    
    public boolean isVisible(HxOp op) {
      // The command is hidden when the consolidator is a sub-report.
      return !((BOrionHistoryConsolidator)op.get()).isSubReport();
    }
    
    public boolean readonlyEnablePolicy(HxOp op) { return true; }
    public boolean isDefaultAction() { return false; }
    public void handle(HxOp op) throws Exception {
      // The checks run in this order: a purge confirmation first, then a configure-dialog submit,
      // and otherwise the configure dialog is opened.
      if(confirm.isSubmit(op)) {
        ((BOrionHistoryConsolidator)op.get()).invoke(BOrionHistoryConsolidator.purgeExpiredData, null, op);
        ((BHxOrionHistoryView)getView()).reloadTable(op);
        return;
      }
      if(dialog.isSubmit(op)) {
        // handle dataExpiration property.
        String[] fieldNames = {BOrionHistoryConsolidator.dataExpiration.getName()};
        // The facets limit the field sheet to dataExpiration. The op name and field list must
        // match ConfigureDialog.writeContent so save reads the same inputs that were written.
        BFacets facets = BFacets.make(BHxFieldSheet.getFieldsProvidedFacets(fieldNames));
        HxOp subOp = op.make("orionHistoryConsolidator", op.get(), facets);
        BHxFieldSheet.INSTANCE.save(subOp);
        
        // handle auto purge trigger.
        fieldNames = new String[] { BTimeTrigger.triggerMode.getName(),
                                    BTimeTrigger.lastTrigger.getName(),
                                    BTimeTrigger.nextTrigger.getName()};
        // The triggerMode field is labelled with autoPurge's display name, while lastTrigger and
        // nextTrigger keep their own names.
        String[] fieldDisplayNames = new String[] { BOrionHistoryConsolidator.autoPurge.getDefaultDisplayName(op),
                                                    BTimeTrigger.lastTrigger.getDefaultDisplayName(op),
                                                    BTimeTrigger.nextTrigger.getDefaultDisplayName(op)};
        facets = BFacets.make(BHxFieldSheet.getFieldsProvidedFacets(fieldNames)); 
        facets = BFacets.make(facets, BHxFieldSheet.getFieldNamesProvidedFacets(fieldDisplayNames));
        subOp = op.make("timeTrigger", ((BOrionHistoryConsolidator)op.get()).getAutoPurge(), facets);
        BHxFieldSheet.INSTANCE.save(subOp);
        // The purge button is a Submit of the same dialog, so both branches save first. The
        // message is formatted after the save, so it quotes the newly saved dataExpiration.
        // Pressing purge leads to the confirm dialog that actually purges; the plain OK leads to
        // confirmConfig.
        if(dialog.purge.isSubmit(op)) {
          confirm.msg = lexModule.getText("purgeConfirmation", op, new Object[]{((BOrionHistoryConsolidator)op.get()).getDataExpiration().toString(op)});
          confirm.open(op);
        }
        else {
          confirmConfig.msg = lexModule.getText("purgeConfirmation", op, new Object[]{((BOrionHistoryConsolidator)op.get()).getDataExpiration().toString(op)});
          confirmConfig.open(op);
        }
        return;
      }
      // Reached when neither dialog was submitted, i.e. on the first click of the button.
      dialog.open(op);
    }
  }
  
  /*
   * ConfigureDialog - provides interface for configuring/purging orionHistoryConsolidator expired data.
   */
  static class ConfigureDialog extends Dialog {
    public ConfigureDialog(String title, Command handler) { super(title, handler); }
    public Command[] getCommands() {
        // The OK submit is named "configOk", and purge is a second submit that handle checks
        // through dialog.purge.isSubmit.
        return new Command[] {makeSubmitCommand("configOk"), 
                              makeCancelCommand(),
                              purge};
    }
    protected void writeContent(HxOp op) throws Exception {
      String[] fieldNames = {BOrionHistoryConsolidator.dataExpiration.getName()};
      BFacets facets = BFacets.make(BHxFieldSheet.getFieldsProvidedFacets(fieldNames));
      HxOp subOp = op.make("orionHistoryConsolidator", op.get(), facets);
      BHxFieldSheet.INSTANCE.write(subOp);
      
      // handle auto purge trigger.
      fieldNames = new String[] { BTimeTrigger.triggerMode.getName(),
                                  BTimeTrigger.lastTrigger.getName(),
                                  BTimeTrigger.nextTrigger.getName()};
      String[] fieldDisplayNames = new String[] { BOrionHistoryConsolidator.autoPurge.getDefaultDisplayName(op),
                                                  BTimeTrigger.lastTrigger.getDefaultDisplayName(op),
                                                  BTimeTrigger.nextTrigger.getDefaultDisplayName(op)};
      facets = BFacets.make(BHxFieldSheet.getFieldsProvidedFacets(fieldNames)); 
      facets = BFacets.make(facets, BHxFieldSheet.getFieldNamesProvidedFacets(fieldDisplayNames));
      subOp = op.make("timeTrigger", ((BOrionHistoryConsolidator)op.get()).getAutoPurge(), facets);
      BHxFieldSheet.INSTANCE.write(subOp);
    }
    class Purge extends Submit {
      /**
       * The button is a submit named "purge", labelled from the module lexicon key "forcePurge".
       */
      public Purge() { super(ConfigureDialog.this, "purge", LexiconText.make(Sys.getModuleForClass(BHxOrionHistoryView.class), "forcePurge")); }
    }
    
    Purge purge = new Purge();
  }
  
  static class ConfirmDialog extends Dialog {
    public ConfirmDialog(String title, Command handler) { super(title, handler); }
    public Command[] getCommands() {
        return new Command[] {makeSubmitCommand("confirmOk"), makeCancelCommand()};
    }
    protected void writeContent(HxOp op) throws Exception {
      HtmlWriter out = op.getHtmlWriter();
      out.w("<table>");
      out.w("<tr><td>");
      // Line feeds become HTML breaks and carriage returns are dropped, so "a\r\nb" renders as
      // "a<br/>b".
      String text = TextUtil.replace(msg, "\n", "<br/>");
      text = TextUtil.replace(text, "\r", "");
      out.w("<b>").w(text).w("&nbsp;</b>");
      out.w("</td>");
      out.w("</tr>");
      out.w("</table>");
    }
    /**
     * The message is set by ConfigureCommand.handle just before the dialog is opened.
     */
    String msg;
  }
}
