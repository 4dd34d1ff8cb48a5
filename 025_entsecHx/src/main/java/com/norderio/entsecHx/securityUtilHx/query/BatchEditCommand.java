/*
 * Applies one set of property edits to many table rows at once. The first request opens a dialog
 * that shows two radio choices and the property tab of a template component. On submit, handle
 * gathers either the selected rows or every row in the current table contents, builds a property
 * tab for each component, saves it, and reloads the table. getTab wraps the default manage-devices
 * agent for a component's type in an op chain rooted at the query's base component. getPropertyTab
 * swaps in the batch-edit field sheet and can narrow the fields through merged facets.
 */
package com.norderio.entsecHx.securityUtilHx.query;

import com.tridium.hx.ErrorDialog;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.TableContents;
import com.tridium.smartTableHx.tab.BHxTabbedView;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDevicesView;

import javax.baja.agent.AgentFilter;
import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.query.BQuery;
import javax.baja.query.BSingleExtent;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;

public class BatchEditCommand
  extends SmartCommand 
{
  public BatchEditCommand(BHxView view) { super(view); }
  
  public String getName(HxOp op) { return "quickEdit"; }
  
  public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.anySelection; }

  public BQuery getQuery(HxOp op)
  {
    return ((BHxQueryTableView)getView()).getQuery(op);
  }

  public void handle(HxOp op) 
    throws Exception
  {    
    // A request that is not the dialog's submit only opens the dialog, and the edits are applied
    // on the following submit request.
    if (!dlg.isSubmit(op)) {
      dlg.open(op);
      return;
    }
    Object[] subjects = null;
    op.getFormValue("applyTo");
    // The radio value is compared with the scoped "all" that the dialog writes; any other value,
    // including the selection choice, takes the selection path.
    if (op.getFormValue("applyTo").equals(op.scope("all"))) 
    {
      Array<BComponent> selected = new Array<BComponent>(BComponent.class);
      
      TableContents table = null;
      
      try
      {
        // The "all" path rebuilds the full table contents for the current query, so it reaches
        // rows beyond the selection. Any failure shows an error dialog and returns before anything
        // is saved.
        table = ((BHxQueryTableView)getView()).writeContents(op);
      } 
      catch(Throwable t)
      {
        t.printStackTrace();
        new ErrorDialog("Cannot Apply to All", this, t).open(op);
        return;
      }
      for (int i = 0; i < table.tr.size(); i++) {
        TableContents.Tr tr = (TableContents.Tr)table.tr.get(i);
        // Each row id is appended to a station ord and resolved to its component, so a row id X
        // becomes the ord station:|X.
        BOrd ord = BOrd.make("station:|" + tr.id);
        BComponent component = (BComponent)ord.get();
        selected.add(component);
      }
      // trim gives an array sized to the rows added, so an empty table yields zero subjects and
      // the save loop below does nothing.
      subjects = selected.trim();
    } 
    else 
    {
      subjects = BHxQueryTableView.getSubjects(op);
    }
    BHxQueryTableView.getSubjects(op);
    // Each subject gets its own property tab, but all of them read the same submitted form values,
    // so the edited fields are written to every component in turn.
    for (int i = 0; i < subjects.length; i++) {
      BComponent c = (BComponent)subjects[i];
      BHxTabbedView.PropertyTab propertyTab = getPropertyTab(c, op);
      propertyTab.save();
    }
    ((BHxSmartTableView)getView()).reloadTable(op);
  }
  
  public BComponent getBatchTemplate(HxOp op)
  {
    // The dialog and process both use this single subject as the template whose property tab is
    // rendered and parsed.
    return (BComponent)BHxQueryTableView.getSubject(true, op);
  }

  public boolean process(HxOp op)
    throws Exception
  {
    // Returns false when the op is not scoped to this command, so this command handles nothing for
    // that request.
    if (!matchesScope(op)) {
      return false;
    }
    BComponent template = getBatchTemplate(op);
    // The submitted form is parsed only against the template's tab, and handle reuses those values
    // for each subject's save.
    if (getPropertyTab(template, op).process()) { return true;
    }
    return false;
  }  

  /**
   * Builds the op chain from base component, to this command's name, to "add" for c with the
   * noHeader facet, and uses the default manage-devices agent registered for c's type that passes
   * the field-editor agent filter.
   */
  public Tab getTab(BComponent c, HxOp op)
  {
    BQuery query = getQuery(op);
    BSingleExtent extent = (BSingleExtent)query.getExtent();
    BOrd base = BHxQueryTableView.getBaseOrd(query, op);
    BComponent parent = base.get().asComponent();
    HxOp parentOp = op.make(getName(op), parent, null);
    
    BFacets facets = BFacets.make(BHxTabbedView.noHeader);
    HxOp tabOp = parentOp.make("add", c, facets);
    
    AgentFilter filter = BHxFieldEditor.getAgentFilter(AgentFilter.is(BHxManageDevicesView.TYPE), op);
    
    BHxManageDevicesView view = (BHxManageDevicesView)Sys.getRegistry().getAgents(c.getType().getTypeInfo()).filter(filter).getDefault().getInstance();
    
    return new Tab(view, tabOp);
  }

  public BHxTabbedView.PropertyTab getPropertyTab(BComponent c, HxOp op)
    throws Exception
  {
    Tab tab = getTab(c, op);
    BHxManageDevicesView view = (BHxManageDevicesView)tab.view;
    BHxTabbedView.PropertyTab propertyTab = view.getPropertyTab(tab.op);
    // Replacing the tab's view makes it write, process and save through the batch-edit field sheet
    // rather than through the agent's own view.
    propertyTab.view = BHxBatchEditFieldSheet.INSTANCE;
    String[] fieldList = getProperties(propertyTab.op);
    // getProperties returns null here, which leaves every field in place; an override that returns
    // names limits the tab to those fields through the merged facets.
    if (fieldList != null) {
      BFacets facets = BHxFieldSheet.getFieldsProvidedFacets(fieldList);
      propertyTab.op = propertyTab.op.mergeFacets(facets);
    }
    return propertyTab;
  }

  public String[] getProperties(HxOp op)
  {
    return null;
  }

  /**
   * The dialog is created once per command, with the display name resolved without an op.
   */
  private BatchEditDialog dlg = new BatchEditDialog(getDisplayName(null), this);


  class BatchEditDialog
    extends Dialog {
    public BatchEditDialog(String title, Command handler) {
      super(title, handler);
    }
    /**
     * Both radios share the scoped applyTo name, so only one value is submitted. The selection
     * radio starts checked, and its label carries the selected row count, for example 3.
     */
    protected void writeContent(HxOp op) throws Exception { int length = SmartCommand.getSelectionList(op).length;
      
      HtmlWriter out = op.getHtmlWriter();
      out.w("<table align='center'>");
      out.w("<tr><td>");
      out.w("<input ");
      out.attr("type", "radio");
      HxTabUtil.scope("applyTo", out, op);
      out.w(" checked");
      out.attr(" value", op.scope("selection"));
      out.w(">");
      out.safe(lexModule.getText("applyToSelection", op, new Object[] { "" + length }));
      out.w("</td><td>");
      out.w("<input ");
      out.attr("type", "radio");
      HxTabUtil.scope("applyTo", out, op);
      out.attr(" value", op.scope("all"));
      out.w(">");
      out.safe(lexModule.getText("allRecordsInThisFilter", op));
      out.w("</td></tr>");
      out.w("</table>");
      
      HxTabUtil.getSpacerDiv(op);
      
      // The template's property tab is written below the choice, so the form fields all come from
      // one component.
      BComponent c = getBatchTemplate(op);
      BatchEditCommand.this.getPropertyTab(c, op).write();
    }
    
    public Command[] getCommands() {
      return new Command[] { 
        new ConfirmSubmit(), 
        makeCancelCommand() };
    }

    // Submits directly when the selection radio is checked, otherwise asks for confirmation first
    protected class ConfirmSubmit
      extends Dialog.Submit
    {
      public ConfirmSubmit()
      {
        super(BatchEditCommand.BatchEditDialog.this);
      }
      
      /**
       * The quotes are written as &quot; entities for the HTML they are placed in. Declining the
       * confirm skips super's submit code entirely, so nothing is sent to handle.
       */
      public String getInvokeCode(HxOp op)
      {
        StringBuffer sb = new StringBuffer();
        sb.append("if($$(&quot;").append(op.scope("applyTo")).append("&quot;).checked || confirm(&quot;");
        sb.append(lexModule.getText("confirmAllRecordsInThisFilter", op));
        sb.append("&quot;)){");
        sb.append(super.getInvokeCode(op));
        sb.append("}");
        return sb.toString();
      }
    }
  }
}
