/*
 * Runs a multi-step Hx wizard for viewing, adding, editing, deleting and email-scheduling reports
 * that live as children of a container component, where each child has the container's own type.
 * The wizard opens at manageReports, and the choices there depend on whether reports exist, on the
 * user's admin-write permission and on the email service's license check. Each step's handle
 * returns the next step's name or null. The chosen report moves between steps as the "report" form
 * value, which names either a child slot or the container itself, and later steps write it back so
 * the next submit still carries it. Subclasses supply the report tab and the add, edit and delete
 * handling. Scheduling is handled here through one BScheduledExport child of the report holding a
 * BExportData child, which are edited in the tabs built by getScheduleTab and getExportTab.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.bql.filter.BFilterEntry;
import com.tridium.bql.filter.BFilterSet;
import com.tridium.hx.ErrorDialog;
import com.tridium.hx.fieldeditors.BHxEnumFE;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.DialogWizardCommand;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.export.BExportData;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.tridium.smartTableHx.tab.Tab;

import javax.baja.email.BEmailService;
import javax.baja.email.BOutgoingAccount;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconModule;
import javax.baja.util.LexiconText;

/**
 * ReportCommand is a common base class of report wizard commands.
 **/
public abstract class ReportCommand extends DialogWizardCommand
{

  /**
   * Binds the wizard to the lexicon module of ReportCommand's own class, so even in subclasses the
   * step titles and prompts such as manageReportsQuestion are looked up there.
   */
  public ReportCommand(BHxView view)
  {
    super(view, LexiconModule.make(ReportCommand.class));
  }

  public Step[] makeSteps()
  {
    // Each name given to a step here is the key that getStep looks up and that handle methods
    // return, so renaming one also means changing literals such as "editReport2" and
    // "scheduleReport3" in the steps.
    return new Step[] {
      new ManageDialog("manageReports", this),
      new AddDialog("addReport", this),
      new DeleteDialog("deleteReport", this),
      new ViewDialog("viewReport", this),
      new EditDialog("editReport", this),
      new EditDialog2("editReport2", this),
      new ScheduleDialog("scheduleReport", this),
      new ScheduleDialog2("scheduleReport2", this),
      new ScheduleDialog3("scheduleReport3", this)
    };
  }

  public String getFirstStepName(HxOp op) { return "manageReports"; }
  public String getName(HxOp op) { return "report"; }
  public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }
  public boolean isTableCommand(HxOp op) { return true; }

  /**
   * Admin-write users may always open the command, since they can add the first report; other
   * users may open it only when the container already holds at least one same-typed child to view.
   */
  public boolean readonlyEnablePolicy(HxOp op)
  {
    BComponent container = getContainer(op);
    if (container.getPermissions(op).hasAdminWrite()) return true;
    return container.getChildren(container.getType().getTypeClass()).length > 0;
  }
  
  // Useful for subclasses
  public BComponent getContainer(HxOp op) 
  {
    BComponent currentReport = (BComponent)op.get();
    // If the subject sits in its parent under a slot flagged userDefined4, the parent holds the
    // report set; otherwise the subject itself is the container. For example, when a flagged child
    // is selected, the parent's children of the parent's type become the listed reports.
    if (Flags.isUserDefined4(currentReport.getParent(), currentReport.getPropertyInParent())) return currentReport.getParent().asComponent();
    else return currentReport;
  }
  
  public BComponent getSubject(HxOp op)
  {
    // Returns the selection unchanged, unlike getContainer; ViewDialog compares the two results to
    // decide whether to list the container as a choice.
    return op.get().asComponent();
  }
  
    
  public abstract BComponent getNewReport(HxOp op) throws Exception;

  /**
   * Like the step handle methods that call them, these hooks return the name of the next step or
   * null.
   */
  public abstract String handleAdd(HxOp op) throws Exception;

  public abstract String handleEdit(HxOp op) throws Exception;

  public abstract String handleDelete(HxOp op) throws Exception;
    
  /**
   * AddDialog passes null to get a tab for a new report, and EditDialog2 passes the raw "report"
   * form value, which is still slot-escaped.
   */
  public abstract Tab getReportTab(String report, HxOp op);


//////////////////////////////////////////////////////////////////
// Dialogs
//////////////////////////////////////////////////////////////////
class ManageDialog extends Step
{
  public ManageDialog(String title, Command handler) { super(title, handler); }
  
  /**
   * View is offered only when reports exist. Add is offered only to admin-write users, and edit
   * and delete need both admin write and existing reports.
   */
  protected void writeContent(HxOp op)
    throws Exception
  {
    BComponent container = getContainer(op);
    HtmlWriter out = op.getHtmlWriter();
    out.w("<table>");

    String comment = lexModule.getText("manageReportsQuestion", op, new Object[] { getDisplayName(op) });
    Array<Step> steps = new Array<Step>(Step.class);
    boolean hasReports = container.getChildren(container.getType().getTypeClass()).length > 0;

    if (hasReports) steps.add(getStep("viewReport", op));
    if (container.getPermissions(op).hasAdminWrite())
    {
      steps.add(getStep("addReport", op));
      if (hasReports)
      {
        steps.add(getStep("editReport", op));
        steps.add(getStep("deleteReport", op));
      }
      // Any exception from the service lookup, the cast or the license check only hides the
      // schedule choice and does not abort the page.
      try
      {
        BEmailService emailService = (BEmailService)Sys.getService(BEmailService.TYPE);
        emailService.getLicenseFeature().check();
        steps.add(getStep("scheduleReport", op));
      } catch (Exception ignored) {}
    }
    // The step the user picks is posted under the nextStep field.
    writeChoices(steps.trim(), comment, false, "nextStep", op);
  }
}

///////////////////////////////////////////////////////////
// AddDialog
///////////////////////////////////////////////////////////
class AddDialog extends Step
{
  public AddDialog(String title, Command handler) { super(title, handler); }

  public String handle(HxOp op) throws Exception
  {
    return handleAdd(op);
  }

  protected void writeContent(HxOp op) throws Exception
  {
    BComponent container = getContainer(op);
    HtmlWriter out = op.getHtmlWriter();
    Tab tab = getReportTab(null, op);
    tab.write();
  }
}


///////////////////////////////////////////////////////////
// EditDialog
///////////////////////////////////////////////////////////
  class EditDialog extends Step
  {
    public EditDialog(String title, Command handler) { super(title, handler); }
  
    /**
     * Only moves on to editReport2; the report picked from the list below goes along as the
     * "report" form value.
     */
    public String handle(HxOp op) throws Exception
    {
      return "editReport2";
    }
  
    protected void writeContent(HxOp op) throws Exception
    {
      HtmlWriter out = op.getHtmlWriter();
      BComponent container = getContainer(op);
      Array<?> choices = new Array(container.getChildren(container.getType().getTypeClass()));
      
      // With no reports to pick, an onload script disables the submit button, so the step cannot
      // advance without a selection.
      if (choices.size() == 0)
      {
        op.addOnload(SmartCommand.disableInvokeCode(op.scope("submit"), HxUtil.getInnerQuote(op),true, op));
      }
  
      writeChoices(choices.trim(), null, false, "report", op);
    }
  }


class EditDialog2 extends Step
{
  public EditDialog2(String title, Command handler) { super(title, handler); }
  
  protected String getTitle(HxOp op) 
  { 
    // The title shows the chosen slot name unescaped and capitalized; for example my$20report
    // becomes "My report".
    return lexModule.getText(getLexName(op) + ".title", op, new Object[] { TextUtil.capitalize(SlotPath.unescape(op.getFormValue("report"))) });
  }
  
  public String handle(HxOp op) throws Exception
  {
    return handleEdit(op);
  }

  protected void writeContent(HxOp op) throws Exception
  {
    String report = op.getFormValue("report");
    // Writing the value back keeps "report" in the form, so handleEdit still knows on the next
    // submit which report was edited.
    BHxSmartTableView.writeFormValue("report", report, op);
    op.getHtmlWriter();
    Tab tab = getReportTab(report, op);
    tab.write();
  }

}

///////////////////////////////////////////////////////////
// DeleteDialog
///////////////////////////////////////////////////////////
  class DeleteDialog extends Step
  {
    public DeleteDialog(String title, Command handler) { super(title, handler); }
  
    public String handle(HxOp op) throws Exception
    {
      return handleDelete(op);
    }
  
    protected void writeContent(HxOp op) throws Exception
    {
      HtmlWriter out = op.getHtmlWriter();
      BComponent container = getContainer(op);
      Array<?> choices = new Array(container.getChildren(container.getType().getTypeClass()));
  
      if (choices.size() == 0)
      {
        // Same empty-list guard as in EditDialog.
        op.addOnload(SmartCommand.disableInvokeCode(op.scope("submit"), HxUtil.getInnerQuote(op),true, op));
      }     
      writeChoices(choices.trim(), null, true, "report", op);
  
    }
  }

///////////////////////////////////////////////////////////
// ViewDialog
///////////////////////////////////////////////////////////
  class ViewDialog extends Step
  {
    public ViewDialog(String title, Command handler) { super(title, handler); }

    public String handle(HxOp op) throws Exception
    {
      // Instead of moving on to another step, this resolves the chosen name and sends the browser
      // to that component's station ORD.
      String reportForm = op.getFormValue("report");
      BComponent container = getContainer(op);
      BComponent report = null;
      // if the form value has the same name as the container, the container itself is the selected report
      if (container.getName().equals(reportForm))
      {
        report = container;
      }
      else
      {
        report = container.get(reportForm).asComponent();
      }
      
      ReportCommand.this.redirect(op, BOrd.make("station:|" + report.getSlotPathOrd()));
      return null;
    }

    protected void writeContent(HxOp op) throws Exception
    {
      HtmlWriter out = op.getHtmlWriter();
      BComponent container = getContainer(op);
      Array<BComponent> choices = new Array(BComponent.class);
      
      // The container is listed as a report of its own only when getContainer climbed from a
      // flagged child to its parent.
      if (ReportCommand.this.getSubject(op) != container) choices.add(container);
      choices.addAll((BComponent[])container.getChildren(container.getType().getTypeClass()));
      
      if (choices.size() == 0)
      {
        op.addOnload(SmartCommand.disableInvokeCode(op.scope("submit"), HxUtil.getInnerQuote(op),true, op));
      }     

      writeChoices(choices.trim(), null, false, "report", op);
    }
  }

  ///////////////////////////////////////////////////////////
  // Schedule
  ///////////////////////////////////////////////////////////
    class ScheduleDialog extends Step
    {
      public ScheduleDialog(String title, Command handler) { super(title, handler); }
  
      public String handle(HxOp op) throws Exception
      {
        // Only moves on to scheduleReport2, carrying the picked name in the "report" form value.
        return "scheduleReport2";
      }
  
      protected void writeContent(HxOp op) throws Exception
      {
        HtmlWriter out = op.getHtmlWriter();
        BComponent container = getContainer(op);
        Array<BComponent> choices = new Array(container.getChildren(container.getType().getTypeClass()));
        // Unlike in the other pickers, the container itself is always offered after its children
        // as a report that can be scheduled.
        choices.add(container);
        
        if (choices.size() == 0)
        {
          op.addOnload(SmartCommand.disableInvokeCode(op.scope("submit"), HxUtil.getInnerQuote(op),true, op));
        }     
        
        writeChoices(choices.trim(), null, false, "report", op);
    
      }
    }

///////////////////////////////////////////////////////////
// ScheduleDialog2
///////////////////////////////////////////////////////////
class ScheduleDialog2 extends Step
{
  public ScheduleDialog2(String title, Command handler) { super(title, handler); }
  
  protected String getTitle(HxOp op) 
  { 
    return lexModule.getText(getLexName(op) + ".title", op, new Object[] { TextUtil.capitalize(SlotPath.unescape(op.getFormValue("report"))) });
  }

  public String handle(HxOp op) throws Exception
  {
    String reportForm = op.getFormValue("report");
    BComponent container = getContainer(op);
    BComponent editReport = container;
    if (!reportForm.equals(container.getName()))
    {
      editReport = container.get(reportForm).asComponent();
    }
    
    String delete = op.getFormValue("delete");
    if (delete != null) // Handle delete
    {
      // Removes every scheduled export under the report, not only the first one, which is the one
      // the tabs edit.
      BScheduledExport[] exports = (BScheduledExport[])editReport.getChildren(BScheduledExport.class);
      for (int i = 0; i < exports.length; i++)
      {
        editReport.remove(exports[i].getName(), op);
      }
      return null;
    }
    
    // Save scheduleTab first
    Tab scheduleTab = getScheduleTab(reportForm, op);
    BScheduledExport save = (BScheduledExport)scheduleTab.save();
    // The saved object is unmounted only when getScheduleTab built a fresh schedule; adding it
    // under the report first gives the export data below a mounted parent.
    if (!save.isMounted()) editReport.add(null, save);
    
    Tab exportTab = getExportTab(reportForm, op);
    BExportData exportData = (BExportData)exportTab.save();
    if (!exportData.isMounted())
    {
      // The schedule tab is rebuilt because getScheduleTab now finds the schedule just mounted as
      // the report's first child, and that mounted object is the parent the new export data needs.
      scheduleTab = getScheduleTab(reportForm, op);
      BScheduledExport export = (BScheduledExport)scheduleTab.op.get();
      export.add(null, exportData);
    }
    
    String sendNow = op.getFormValue("sendNow");
    // If sendNow is absent or "false", the wizard stops here; any other value moves on to
    // scheduleReport3. SendNow's confirm sets this value before submitting.
    if (sendNow != null && !sendNow.equals("false")) return "scheduleReport3";
    return null;
  }
  
  public boolean process(HxOp op) throws Exception
  {
    // This tab is built with a null name and so wraps a fresh, unmounted schedule; if its process
    // reports the request as handled, the step's own processing is skipped.
    if (getScheduleTab(null, op).process()) return true;
    return super.process(op);
  }

  protected void writeContent(HxOp op) throws Exception
  {
      String report = op.getFormValue("report");
      // The value is kept in the form for this step's handle and for scheduleReport3.
      BHxSmartTableView.writeFormValue("report", report, op);
      HtmlWriter out = op.getHtmlWriter();
      out.w("<table>");
      
      Tab scheduleTab = getScheduleTab(report, op);
      Tab exportTab = getExportTab(report, op);
      // Both tabs use noTableStart, so they render as rows inside the one table opened above, with
      // the export fields first.
      exportTab.write();
      scheduleTab.write();
      out.w("</table>");
      // Registers change handlers on the export file type field that hide the alignment and style
      // fields depending on its value; CALL_NOW also applies them when the page loads.
      HxTabUtil.addEvent("change", HxTabUtil.HIDE_ELEM, HxTabUtil.CALL_NOW, exportTab.op.scope(BExportData.fileType.getName() + ".value"), exportTab.op.scope(BExportData.alignment.getName()), "0", op);
      HxTabUtil.addEvent("change", HxTabUtil.HIDE_ELEM, HxTabUtil.CALL_NOW, exportTab.op.scope(BExportData.fileType.getName() + ".value"), exportTab.op.scope(BExportData.style.getName()), "0", op);
  }
  
  public Command[] getCommands(HxOp op)
  {
    try
    { 
      String report = op.getFormValue("report");
      BHxSmartTableView.writeFormValue("report", report, op);
  
      // Delete is offered only for a schedule that is already mounted and only when the op can
      // write. If building the tab throws, the default commands are used instead.
      if (getScheduleTab(report, op).op.get().asComponent().isMounted() && op.canWrite()) return new Command[] { new SendNow(), new Delete("delete", LexiconText.make("smartTableHx", "delete")), new Dialog.Cancel(this) };
      return new Command[] { new SendNow(), new Dialog.Cancel(this) };
    }
    catch (Exception e)
    {  
      e. printStackTrace();
    }
    return super.getCommands(op);
    
  }
  
  public class Delete extends Dialog.Submit
  {
    public Delete(String name, LexiconText text) { super(name, text); }
    
    public String getInvokeCode(HxOp op)
    {
      String text = Lexicon.make("smartTableHx").getText("areYouSureDeleteScheduleExport");
      // The script is embedded in HTML, so quotes are written as &quot; entities; the delete is
      // submitted only if the user confirms.
      return "if(confirm(&quot;" + text + "&quot;)) {" + super.getInvokeCode(op) + "};";
    }
  }
  
  public class SendNow extends Dialog.Submit
  {
    public SendNow() { super(ScheduleDialog2.this); }
    
    public String getInvokeCode(HxOp op)
    {
      try
      {
      String text = Lexicon.make("smartTableHx").getText("sendNowQuestion");
      // Both answers still submit the form; the confirm only decides whether sendNow is set to
      // true or false, which ScheduleDialog2.handle then checks.
      return "if(confirm(&quot;" + text + "&quot;)) {hx.setFormValue(&quot;" + op.scope("sendNow") + "&quot;,&quot;true&quot;);}else{hx.setFormValue(&quot;" + op.scope("sendNow") + "&quot;,&quot;false&quot;);}" + super.getInvokeCode(op);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return super.getInvokeCode(op);
    }
  }
}

  public Tab getScheduleTab(String reportName, HxOp op)
  {
    // The tab starts from a new BScheduledExport and uses the report's first scheduled export
    // child instead when a name is given and such a child exists.
    BScheduledExport scheduledExport = new BScheduledExport();
    if (reportName != null)
    {
      BComponent container = getContainer(op);
      BComponent report = container;
      // if the name matches the container, the container itself is the selected report
      if (!reportName.equals(container.getName())) report = (BComponent)container.get(reportName);

      BScheduledExport[] children = (BScheduledExport[])report.getChildren(BScheduledExport.class);
      if (children.length > 0) scheduledExport = children[0];
    }

    if (scheduledExport.isMounted())
    {
      if (!scheduledExport.getPermissions(op).hasAdminWrite())
      {
        // Marks the caller's op read-only, not just the tab's op, before the tab op is derived
        // from it.
        op.setReadonly(true);
      }
    }
    else
    { 
      scheduledExport.setUserHandle(op);
    }

    // BExportData slots are kept off this sheet because getExportTab edits them in a separate tab;
    // noTableStart lets the caller supply the surrounding table.
    BFacets facets = BHxFieldSheet.getTypesExcludedFacets(new String[] { BExportData.TYPE.toString() });
    facets = BFacets.make(facets, "noTableStart", BBoolean.TRUE);
    HxOp tabOp = op.make("fields", scheduledExport, facets);
    tabOp.mergeFacets(BHxEnumFE.PREFER_FROZEN_EDITOR);
    return new Tab(BHxFieldSheet.INSTANCE, tabOp, op);
  }


  class ScheduleDialog3 extends Step
  {
    public ScheduleDialog3(String title, Command handler) { super(title, handler); }
    
    protected String getTitle(HxOp op) 
    { 
      return lexModule.getText(getLexName(op) + ".title", op, new Object[] { TextUtil.capitalize(SlotPath.unescape(op.getFormValue("report"))) });
    }

    
    public boolean requiresOpen(HxOp op) { return false; };
  
    public String handle(HxOp op) throws Exception
    {
      String report = op.getFormValue("report");
      try
      {
        BScheduledExport export = (BScheduledExport)getScheduleTab(report, op).op.get();
        // The schedule stores its outgoing account by name, and that name must resolve to an
        // account on the email service, otherwise sending stops with an error dialog.
        String name = export.getEmailAccount();
        BEmailService service = (BEmailService)Sys.getService(BEmailService.TYPE);
        BOutgoingAccount outgoingAccount = (BOutgoingAccount)service.get(name);
        if (outgoingAccount == null) throw new IllegalStateException("No Outgoing Email Account:" + name);
          
        export.doSendReport(op);

         // The time is taken after sending and before polling, so a last-discard time at or after
         // it means this message was dropped, and its cause becomes the error.
         BAbsTime now = BAbsTime.now();
         outgoingAccount.poll();
         if (outgoingAccount.getLastDiscard().compareTo(now) >= 0) 
         {
           throw new IllegalStateException(outgoingAccount.getLastDiscardCause());
         } 
        
      }
      catch (Exception e)
      {
        // Every failure, including the account lookup and the discard check, is shown in an error
        // dialog and returns null.
        e.printStackTrace();
        new ErrorDialog("Error Sending Email", ReportCommand.this, e).open(op);
        return null;
      }

      new ErrorDialog.SuccessDialog("Email Sending Complete", ReportCommand.this, "Email Sending Complete", null).open(op);

      return null;
    }
  }

  public Tab getExportTab(String report, HxOp op) throws Exception 
  {
    // The default export data is named after the unescaped report name and hides its export range;
    // the schedule's first existing BExportData child, if it has one, replaces it.
    BExportData exportData = new BExportData(SlotPath.unescape(report));
    exportData.setFlags(BExportData.exportRange, Flags.HIDDEN);
    // Building the schedule tab again here may also mark op read-only.
    Tab scheduleTab = getScheduleTab(report, op);
    BScheduledExport export = (BScheduledExport)scheduleTab.op.get();
    BExportData[] exportDatas = (BExportData[])export.getChildren(BExportData.class);
    if (exportDatas.length > 0) exportData = exportDatas[0];
    
    return new Tab(BHxFieldSheet.INSTANCE, op.make("exportData", exportData, BFacets.make("noTableStart", true)), op);
  }

    public BFilterSet hardenFilterSet(BFilterSet set)
    {
      if (set == null) return null;
      // Works on a copy, so the passed set is left unchanged; a null set yields null.
      set = (BFilterSet)set.newCopy();
      BFilterEntry[] entries = (BFilterEntry[])set.getChildren(BFilterEntry.class);
      for (int i = 0; i < entries.length; i++)
      {
        // Only active entries become READONLY on the copy; inactive entries stay editable.
        if (entries[i].getActive()) set.setFlags(entries[i].getPropertyInParent(), Flags.READONLY);
      }
      return set;
    }

}
