/*
 * Provides a quick-edit table command that applies one set of field edits to many Orion rows at
 * once. A dialog offers a choice between the current selection and every record matching the
 * table's filter, and shows a field sheet built for the view's template subject. Its submit button
 * asks for confirmation before an all-records run. On submit, handle builds a property tab for
 * each target object, saves it to get the edited component, and passes that component to saveRow.
 * saveRow updates it through one OrionSession, which is closed when the loop ends. getTab and
 * getPropertyTab build the tabs that the dialog, process and handle all use.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.bql.filter.BFilterSet;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionSession;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.orion.priv.dt.DynamicTableResultModel;
import com.tridium.orion.priv.ui.BDynamicTableOptions;
import com.tridium.orion.sql.BPage;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.HxOptionsManager;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.BHxTabbedView;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsec.orionTools.BIOrdMappable;
import com.norderio.entsecHx.orionHx.BHxDynamicTableView;
import com.norderio.entsecHx.securityUtilHx.query.BHxBatchEditFieldSheet;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconModule;

public class OrionBatchEditCommand
        extends SmartCommand
{
  public OrionBatchEditCommand(BHxView view)
  {
    super(view);
  }
  
  public OrionBatchEditCommand(BHxView view, Lexicon lex)
  {
    super(view, LexiconModule.make(lex.module));
  }
  
  public String getName(HxOp op)
  {
    return "quickEdit";
  }

  public BCommandEnablePolicy getEnablePolicy()
  {
    return BCommandEnablePolicy.anySelection;
  }
  
  public Object[] getSubjects(HxOp op)
  {
    return ((BHxDynamicTableView)this.getView()).getSubjects(op);
  }
  
  public void handle(HxOp op)
    throws Exception
  {
    // The first request only opens the dialog; the edit itself runs when the dialog posts back as
    // a submit.
    if (!this.dlg.isSubmit(op))
    {
      this.dlg.open(op);
      return;
    }

    // The table being edited is the op's target. It supplies the Orion database and, in the
    // all-records branch, the query.
    BDynamicTable dt = (BDynamicTable)op.get();
    BOrionObject template = this.getBatchTemplate(op);
    BComponent savedTemplate = (BComponent)this.getPropertyTab(template, op).save();
    Object[] subjects = null;
    
    // apply changes 
    op.getFormValue("applyTo");

    // selection
    if (!op.getFormValue("applyTo").equals(op.scope("all")))
    {
      // Any applyTo value other than the scoped "all" value edits just the selected rows. This
      // includes the selection radio, which is checked by default.
      subjects = ((BHxDynamicTableView)this.getView()).getSubjects(op);
      BOrionDatabase db = dt.getOrionDatabase();
      OrionSession session = null;
      
      try
      {
        // One session serves every row, and the finally block closes it even when a save throws.
        session = db.getOrionDatabase().createSession(op);
        for (int i = 0; i < subjects.length; i++)
        {
          BOrionObject o = (BOrionObject)subjects[i];
          // Each row gets its own tab, built under the same quickEdit name as the template tab
          // shown in the dialog; saveRow writes the component returned by that tab's save.
          Tab tab = this.getPropertyTab(o, op);
          BComponent saved = (BComponent)tab.save();
          this.saveRow(saved, o, template, session, op);
        }
      }
      finally
      {
        if (session != null)
        {
          session.close();
          session = null;
        }
      }
      
      // query filter
    }
    else
    {
      BHxDynamicTableView view = (BHxDynamicTableView)getView();
      BDynamicTableOptions opt = (BDynamicTableOptions)new HxOptionsManager(op).load(BDynamicTableOptions.TYPE);
      // The filter set comes from the options stored for this table. When none is stored, it is
      // rebuilt from the table before updateFilterSet is applied.
      BFilterSet filterSet = opt.getFilterSet(dt);
      
      if (filterSet == null)
        filterSet = BDynamicTableOptions.rebuildFilterSet(dt, filterSet, op);
      BDynamicTableOptions.updateFilterSet(filterSet);
      
      // process edit rows from query
      BOrionDatabase db = dt.getOrionDatabase();
      OrionSession session = null;
      try
      {
        session = db.getOrionDatabase().createSession(op);
        DynamicTableResultModel results = null;
        // Rows are read in pages of 500 until a page comes back empty. With 1200 matches, the
        // offsets run 0, 500, 1000 (200 rows) and 1500, whose empty page ends the loop.
        int batchSize = 500;
        int offs = 0;
        do
        {
          results = view.runQuery(dt, -1, false, new BPage(offs, batchSize), filterSet, op);
          for (int i = 0; i < results.getRowCount(); i++)
          {
            BOrionObject o = (BOrionObject)results.getResolvedSubject(i);
            Tab tab = this.getPropertyTab(o, op);
            BComponent saved = (BComponent)tab.save();
            this.saveRow(saved, o, template, session, op);
          };
          
          offs += batchSize;
        } while (results.getRowCount() > 0);
      }
      finally
      {
        if (session != null)
        {
          session.close();
          session = null;
        }
      }
    }
    
    ((BHxSmartTableView)getView()).reloadTable(op);
  }
  
  /**
   * Writes one edited row. Only a saved component that is a BIOrionObject is passed to
   * session.update; anything else is skipped without error. The subject, template and op arguments
   * are not read in this implementation.
   */
  public void saveRow(BComponent saved, BOrionObject subject, BOrionObject template, OrionSession session, HxOp op)
          throws Exception
  {
    if (saved instanceof BIOrionObject)
      session.update((BIOrionObject)saved);
  }
  
  /**
   * Handles only requests in this command's scope, and succeeds only if the template's property
   * tab processes its posted fields.
   */
  public boolean process(HxOp op)
    throws Exception
  {
    if (!this.matchesScope(op))
      return false;
    
    BOrionObject o = this.getBatchTemplate(op);
    if (!this.getPropertyTab(o, op).process())
      return false;
    
    return true;
  }
  
  /**
   * Builds a tab with no header for the object. It takes the default agent registered for the
   * object's type that is a BHxAppView accepted by the field-editor filter. It pairs that view
   * with an op named after this command and targeting the object.
   */
  public Tab getTab(BOrionObject o, HxOp op)
  {
    BFacets facets = BFacets.make(BHxTabbedView.noHeader);
    HxOp fieldOp = op.make(getName(op), o, facets);
    
    AgentFilter f2 = AgentFilter.is(BHxAppView.TYPE);
    AgentFilter filter = BHxFieldEditor.getAgentFilter(f2, op);
    
    AgentList list = Sys.getRegistry().getAgents(o.getType().getTypeInfo()).filter(filter);
    AgentInfo agent = list.getDefault();
    BHxAppView view = (BHxAppView)agent.getInstance();
    
    Tab tab = new Tab(view, fieldOp);
    return tab;
  }
  
  /**
   * Takes the app view's property tab but swaps its view for the batch-edit field sheet. When
   * getProperties returns a field list, that list is merged into the tab's facets to limit which
   * fields appear.
   */
  public BHxTabbedView.PropertyTab getPropertyTab(BOrionObject o, HxOp op)
    throws Exception
  {
    Tab tab = this.getTab(o, op);
    BHxAppView view = (BHxAppView)tab.view;
    BHxTabbedView.PropertyTab propertyTab = view.getPropertyTab(tab.op);
    propertyTab.view = BHxBatchEditFieldSheet.INSTANCE;
    
    String[] fieldList = this.getProperties(o, propertyTab.op);
    
    if (fieldList != null)
    {
      BFacets facets = BHxFieldSheet.getFieldsProvidedFacets(fieldList);
      propertyTab.op = propertyTab.op.mergeFacets(facets);
    }
    
    return propertyTab;
  }
  /**
   * Returning null leaves the property tab's facets unchanged, so no field list is applied; an
   * override can return the names of the fields to show.
   */
  public String[] getProperties(BComponent o, HxOp op)
  {
    return null;
  }

  /**
   * The template is the view's current subject. The dialog draws its field sheet from it, and
   * process checks it.
   */
  public BOrionObject getBatchTemplate(HxOp op)
  {
    BHxDynamicTableView view = (BHxDynamicTableView)getView();
    BOrionObject o = (BOrionObject)view.getSubject(true, op);
    return o;
  }

  /**
   * Resolves the component that a mappable Orion object points to. When the object's station name
   * equals the local station, the ord is resolved here, and an unresolvable ord gives null.
   * Otherwise the component is fetched from the named remote station and leased when found.
   */
  public BComponent getMappable(BIOrionObject o, HxOp op)
  {
    BIOrdMappable mappable = (BIOrdMappable)o;
    BOrd ord = ((BIOrdMappable)o).getMappedOrd();
    if (mappable.getStationName().equals(Sys.getStation().getStationName())) {
      try {
        return (BComponent)ord.get();
      } catch (UnresolvedException e) {
        return null;
      }
    }
    
    BComponent c = HxRemoteUtil.getRemoteComponent(ord, mappable.getStationName(), op);
    if (c != null)
      c.lease();
    return c;
  }

  /**
   * Dialog body for the batch edit, with a confirming submit button and a cancel button.
   */
  protected class BatchEditDialog
          extends Dialog
  {
    public BatchEditDialog(String title, Command handler)
    {
      super(title, handler);
    }
    
    protected void writeContent(HxOp op)
            throws Exception
    {
      // The number of selected rows fills the selection label; for example, five chosen rows give
      // "5".
      int length = SmartCommand.getSelectionList(op).length;
      HtmlWriter out = op.getHtmlWriter();
      
      out.w("<table align='center'>");
      
      // Both radios share the scoped applyTo name, so only one value is posted. The selection
      // radio starts checked, so a user who makes no choice edits just the selection.
      out.w("<tr><td>");
      out.w("<input ");
      out.attr("type", "radio");
      HxTabUtil.scope("applyTo", out, op);
      out.w(" checked");
      out.attr(" value", op.scope("selection"));
      out.w(">");
      out.safe(lexModule.getText("applyToSelection", op, new Object[] { length + "" }));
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

      // The field sheet below the radios is the template's property tab, the same tab that process
      // later reads back.
      BOrionObject o = OrionBatchEditCommand.this.getBatchTemplate(op);
      OrionBatchEditCommand.this.getPropertyTab(o, op).write();
    }
    
    public Command[] getCommands()
    {
      return new Command[] { new ConfirmSubmit(), this.makeCancelCommand() };
    }
    
    protected class ConfirmSubmit
            extends Dialog.Submit
    {
      public ConfirmSubmit()
      {
        super(BatchEditDialog.this);
      }

      /**
       * Wraps the normal submit script in a check. If the element found by the scoped applyTo id
       * is checked, the form submits at once. Otherwise the browser asks with the
       * confirmAllRecordsInThisFilter text and submits only on OK.
       */
      public String getInvokeCode(HxOp op)
      {
        StringBuffer b = new StringBuffer();

        b.append("if($$(&quot;").append(op.scope("applyTo"));
        b.append("&quot;).checked || confirm(&quot;");
        b.append(lexModule.getText("confirmAllRecordsInThisFilter", op));
        b.append("&quot;)){");
        b.append(super.getInvokeCode(op));
        b.append("}");

        return b.toString();
      }
    }
  }

  /**
   * Built once per command instance, titled with the display name and handled by this command, so
   * the dialog's submit comes back to handle.
   */
  protected BatchEditDialog dlg = new BatchEditDialog(getDisplayName(null), this);

}
