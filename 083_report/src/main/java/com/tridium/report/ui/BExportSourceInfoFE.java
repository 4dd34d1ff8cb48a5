/*
 * Edits an export setting made of a source ORD, an export agent id and an exporter through a
 * two-step wizard opened from the edit button. Loading copies the value's parts into fields, with
 * the exporter copied, and the label shows the source and agent id. Step one edits the source ORD.
 * Moving next resolves that ORD, fills a drop-down with the exporter agents it offers and loads
 * the chosen exporter's default view into a setup tab. Finish writes the edited parts back to the
 * fields and marks the editor modified, and saving builds a new value from those fields.
 */
package com.tridium.report.ui;

import com.tridium.report.BExportSourceInfo;
import com.tridium.workbench.fieldeditors.BDialogFE;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.file.BExporter;
import javax.baja.gx.BImage;
import javax.baja.gx.Size;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.list.ListSelection;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizard;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.ui.wizard.WizardModel;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbView;

/**
 * BExportSourceInfoFE is the field editor for the file export parameters
 * (including the source object), edited through a wizard.
 *
 */
@NiagaraType(agent = @AgentOn( types = "report:ExportSourceInfo", requiredPermissions = "r" ))
public class BExportSourceInfoFE extends BDialogFE
{
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BExportSourceInfoFE.class);

   /** Constructor. */
   public BExportSourceInfoFE()
   {
      BFlowPane flow = new BFlowPane();
      flow.add(null, label = new BLabel());
      flow.add(null, getEditButton());
      setContent(flow);
   }

   /** @nodoc */
   protected void doSetReadonly(boolean readonly) { setEnabled(!readonly); }

   /** @nodoc */
   protected void doLoadValue(BObject value, Context cx)
   {
      src      = (BExportSourceInfo)value;
      source   = src.getSource();
      agentId  = src.getAgentId();
      exporter = src.getExporter();
      if (null != exporter)
      {
        exporter = (BExporter)exporter.newCopy(true); // work on a copy
      }
      setText();
   }

   /** @nodoc */
   protected BObject doSaveValue(BObject value, Context cx) throws Exception
   {
      // Before any wizard finish these fields still hold the loaded parts, so saving then
      // reproduces the loaded setting.
      return BExportSourceInfo.make(source, agentId, exporter); // doesn't modify original
   }

   private void setText()
   {
      // An unset agentId shows as null inside the brackets through string concatenation.
      label.setText(source.toString() + " [" + agentId + "]");
   }

   /** @nodoc */
   public void doEditPressed()
   {
      BWizard.open(this, new Wizard());
   }

   private BLabel label;
   private BExportSourceInfo src;
   private BOrd source = BOrd.NULL;
   /**
    * Holds the ORD saved from step one on Next, apart from source, so the selection handler can
    * resolve it before finish commits anything.
    */
   private BOrd tempTarget = BOrd.NULL;
   private String agentId = null;
   private BExporter exporter = null;

   /**
  File Export wizard. Two steps: first specify the source ORD, second choose which export agent to be used and configure its parameters.
    */
   class Wizard
     extends WizardModel
   {
      /**
       * Step 1 uses setupPane, which its field initializer sets before this constructor body runs.
       */
      public Wizard()
      {
         buildStep0();
         buildStep1();
      }

      void buildStep0()
      {
         // The field editor is made for, and loaded with, the source ORD held when the wizard
         // opens.
         editor = BWbFieldEditor.makeFor(source, getCurrentContext()) ;
         editor.loadValue(source, getCurrentContext());

         BGridPane grid = new BGridPane(2);
         grid.add(null, new BLabel(text("sourceOrd")));

         grid.add(null, editor);

         BEdgePane edge = new BEdgePane();
         edge.setTop(new BWizardHeader(
            wizardIcon,
            getTitle(),
            UiLexicon.bajaui().getText("wizard.step1") + " of 2"));
         edge.setCenter(new BBorderPane(grid, 10, 10, 10, 10));
         step0 = edge;
      }

      void buildStep1()
      {
        BGridPane grid = new BGridPane(2);
        grid.add(null, new BLabel(text("exporter")));

        list = new BListDropDown();
        grid.add(null, list);

        // Selection changes in the drop-down go through this handler, which loads the setup editor
        // for the chosen exporter.
        list.getList().setSelection(new ExporterListSelection());

   			BTabbedPane tabs = new BTabbedPane();
   			tabs.addPane(lex.getText("exporter.action"), grid);
   			tabs.addPane(lex.getText("exporter.setup"), setupPane);
        BEdgePane edge = new BEdgePane();
        edge.setTop(new BWizardHeader(
           wizardIcon,
           getTitle(),
           UiLexicon.bajaui().getText("wizard.step2") + " of 2"));
        edge.setCenter(tabs);

        step1 = edge;
      }

    class ExporterListSelection extends ListSelection
    {
      public void updateList()
      {
        super.updateList();
        int idx = Wizard.this.list.getSelectedIndex();
        // With nothing selected the first item is used.
        if (idx < 0) idx = 0;
        String tempId = (String)Wizard.this.list.getList().getItem(idx);
        try
        {
          BExporter exp = null;
					// Nothing is loaded until step one has produced a target ORD.
					if(null == tempTarget || tempTarget == BOrd.NULL)
					{
					  return;
					}
          BObject obj = tempTarget.resolve(getWbShell().getActiveOrdTarget().get()).get();
          if (null == obj)
          {
             return;
          }

          // set up agent list
          AgentList agents = obj.getAgents().filter(ExportFilter);
					// set up setup pane
          for (int i=0; i < agents.size(); ++i)
          {
            if (tempId.equals(agents.get(i).getAgentId()))
            {
              exp = (BExporter)(agents.get(i).getInstance());
              break;
            }
          }
          // If the chosen agent is the stored one and an exporter was loaded, the edited copy is
          // shown instead of a fresh agent instance, keeping its configured parameters.
          if (null != agentId && agentId.equals(tempId) && null != exporter)
          {
            exp = exporter;
          }

					// The exporter's default view agent becomes the setup editor, which finish
					// later saves from.
					setup = (BWbEditor)(exp.getAgents().filter(viewFilter).getDefault().getInstance());
					setup.loadValue(exp);
          setupPane.setContent(setup);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          BDialog.error(getWbShell(), "Error", e);
        }
      }
    }

      public String getTitle()
      {
         return text("title");
      }

      public Size getPreferredSizeOfSteps()
      {
         return new Size(600, 320);
      }

      /**
       * Opening the wizard and pressing Back both show step one with Next as the default button.
       */
      public void init() { updateTo0(); }

      public void back() { updateTo0(); }

      public void next()  {
         updateTo1();
      }

      /**
       * The ORD editor is saved and the selected id read before any field changes, so a failure
       * there leaves them intact; on any exception a dialog shows and false keeps the wizard open.
       */
      public boolean finish()
      {
         try
         {
            BOrd s = (BOrd)editor.saveValue(source, getCurrentContext());
            String a = (String)list.getSelectedItem();
            source = s;
            agentId = a;
					  exporter = (BExporter)setup.saveValue();
            setText();
            BExportSourceInfoFE.this.setModified();
         }
         catch(Exception e)
         {
            BDialog.error(getWbShell(), text("error"), e);
            return false;
         }

         return true;
      }

      private void updateTo0()
      {
         update(step0, 2);
         getWizard().setNextAsDefault();
      }

      private void updateTo1()
      {
        try
        {
          // do not modify state yet
          tempTarget = (BOrd)editor.saveValue(source, getCurrentContext());
					// The edited ORD is resolved against the Workbench shell's active target, and
					// a component is leased before its agents are queried.
					BObject obj = tempTarget.resolve(getWbShell().getActiveOrdTarget().get()).get();
					if(obj instanceof BComponent)
					{
            // lease the component
			      obj.asComponent().lease();
					}

          // set up agent list
          list.getList().removeAllItems();
        	AgentList agents = obj.getAgents().filter(ExporterFilter);
        	// With no exporter agents the wizard stays on step one and reports it.
        	if (agents.size() == 0)
        	{
									// no exporters, so we cannot continue
         	  editor.setModified();
	           BDialog.error(getWbShell(), "Error", text("noExporters"));
             return;
					}

          // The stored agent id is preselected when the source offers it, otherwise the first
          // entry is.
          boolean sel = false;
         	for (int i=0; i < agents.size(); ++i)
					{
					  String id = agents.get(i).getAgentId();
            list.getList().addItem(id);
     				if (id.equals(agentId))
						{
						  sel = true;
              list.getList().setSelectedIndex(i);
						}
     			}
          if (!sel)
					{
					  list.getList().setSelectedIndex(0);
					}

          editor.setModified();
          update(step1, 5);
        }
        catch(Exception e)
        {
          e.printStackTrace();
          editor.setModified();
	        BDialog.error(getWbShell(), "Error", text("invalidSource"));
        }
      }

		private BBorderPane setupPane = new BBorderPane();
		private BWbEditor setup;
		private BWidget step0;      // source target editor
      private BWidget step1;      // choose exporter
      private BWbFieldEditor editor;
      private BListDropDown list;
   }

   static BImage wizardIcon = BImage.make("module://icons/x32/wizard.png");
   /**
    * ExporterFilter matches by type name and fills the drop-down in updateTo1, while ExportFilter
    * matches by Type and finds the chosen agent's instance in the selection handler.
    */
   static AgentFilter ExporterFilter = AgentFilter.is("baja:Exporter");
   static Lexicon lex = Lexicon.make("report");
   /**
    * Reads wizard text under the report lexicon's exportSourceInfoFE.wizard. prefix, e.g.
    * text("title") reads exportSourceInfoFE.wizard.title.
    */
   static String text(String key)
   {
      return lex.getText("exportSourceInfoFE.wizard." + key);
   }

  /**
   * Picks the Workbench view agents of an exporter, whose default becomes the setup editor.
   */
  private static AgentFilter viewFilter = AgentFilter.is(BWbView.TYPE.getTypeInfo());
  private static AgentFilter ExportFilter = AgentFilter.is(BExporter.TYPE);
}
