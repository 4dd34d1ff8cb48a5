/*
 * An HX view for an app table that shows the form for adding one new row. write renders a title
 * panel with Save and table commands. Rendering, event processing, update and save are passed to a
 * Tab that wraps a tabbed view on a new subject. getTab builds that Tab afresh on every call,
 * taking the view from the "tab" view parameter or, when it is absent, from the default
 * tabbed-view agent for the subject's type. The Save command saves through the Tab and redirects
 * to the new object, or reports the failure.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.hx.ErrorDialog;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionException;
import com.tridium.smartTableHx.SaveCommand;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.BHxTabbedView;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsec.orionTools.BAppTable;
import com.norderio.entsecHx.BHxAccessProfile;
import com.norderio.entsecHx.orionHx.BHxDynamicTableView;

import javax.baja.agent.AgentFilter;
import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;
import javax.baja.workbench.CannotSaveException;

@NiagaraType(agent=@AgentOn(types={"entsec:AppTable"}))
@NiagaraSingleton
public class BHxAddAppView extends BHxView implements BHxAccessProfile.IFullHeight
{
   public static final BHxAddAppView INSTANCE = new BHxAddAppView();
//  Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxAddAppView.class);

   protected BHxAddAppView()
   {
      // Registers both commands on the singleton so their events are dispatched through this view.
      registerEvent(save = new Save(this));
      registerEvent(tableCommand = new DynamicTableCommand(this));
      lex = Lexicon.make(BHxAddAppView.class);
   }

   protected Lexicon lex;

   @Override
   public void write(HxOp op)
         throws Exception
   {
      BAppTable dt = (BAppTable)op.get();
      BHxDynamicTableView.writeFormValue("dynamicTableType", dt.getRowType().toString(), op);

      String name = dt.getRowType().getTypeSpec().getTypeInfo().getDisplayName(op);
      // The default title formats "addNew.label" with the row type's display name; a "tab" view
      // parameter replaces it with that tab type's display name.
      String text = lex.getText("addNew.label", new Object[] { name });

      String tabTypeSpec = op.getViewParameter("tab", null);
      if (tabTypeSpec != null)
      {
         text = BTypeSpec.make(tabTypeSpec).getResolvedType().getDisplayName(op);
      }

      HtmlWriter out = op.getHtmlWriter();
      out.w("<div ").attr("class", "smartTable-setup-panel").w(">");
      HxTabUtil.writeTitle(text, op);
      HxTabUtil.writeCommands(new SmartCommand[] {save, tableCommand}, true, op);

      out.w("</div>");

      // The tab content is written after the title panel is closed.
      getTab(op).write();
   }

   @Override
   public boolean process(HxOp op) throws Exception
   {
      if (super.process(op))
      {
         return true;
      }

      // Events the base view handles win; all others go to the tab.
      return getTab(op).process();
   }

   public void update(HxOp op)
         throws Exception
   {
      super.update(op);
      getTab(op).update();
   }

   @Override
   public BObject save(HxOp op)
         throws Exception
   {
      // Returns what the tab's editor saves; the Save command casts it to BOrionObject to redirect
      // to its handle.
      BObject o = getTab(op).save();

      return o;
   }

   public Tab getTab(HxOp op)
   {
      // The subject comes from BHxDynamicTableView.getNewSubject, and the field op is scoped "add"
      // with the noHeader facets.
      BIOrionObject subject = BHxDynamicTableView.getNewSubject(op);
      BFacets facets = BHxTabbedView.noHeader;

      HxOp fieldOp = op.make("add", (BOrionObject)subject, facets);
      String tabTypeSpec = op.getViewParameter("tab", null);

      BHxView hxTabbedView = null;

      if (tabTypeSpec == null)
      {
         // Chooses the default agent among BHxTabbedView agents registered for the subject's type,
         // after applying the field editor agent filter for this op.
         AgentFilter filter = BHxFieldEditor.getAgentFilter(AgentFilter.is(BHxTabbedView.TYPE), op);
         hxTabbedView = (BHxTabbedView)(Object)Sys.getRegistry().getAgents(subject.getType().getTypeInfo()).filter(filter).getDefault().getInstance();
      }
      else
      {
         hxTabbedView = (BHxView)(Object)BTypeSpec.make(tabTypeSpec).getInstance();
      }

      // Only a BHxTabbedView adds its default add-tab facets, merged over noHeader; other views
      // keep only noHeader.
      if ((hxTabbedView instanceof BHxTabbedView))
      {
         fieldOp = fieldOp.mergeFacets(((BHxTabbedView)hxTabbedView).getDefaultAddTabFacets(op));
      }

      return new Tab(hxTabbedView, fieldOp);
   }

   public String getSaveConfirmMessage(HxOp op)
         throws Exception
   {
      Tab tab = getTab(op);
      // Asks the tabbed view for the confirm text, passing the tab's own op so it sees the new
      // subject.
      return ((BHxTabbedView)tab.view).getSaveConfirmMessage(tab.op);
   }

   protected SmartCommand save;
   protected SmartCommand tableCommand;

   public class Save extends SaveCommand
   {
      public Save(BHxView view)
      {
         super(view);
      }

      public boolean registerOnInputs()
      {
         return true;
      }

      @Override
      public boolean startsEnabled(HxOp op)
      {
         // Save is enabled from the start.
         return true;
      }

      public String getConfirmMessage(HxOp op)
         throws Exception
      {
         return BHxAddAppView.this.getSaveConfirmMessage(op);
      }

      public void onHandle(HxOp op) throws Exception
      {
         try
         {
            // Saving through the outer view goes to the tab; on success the browser goes to the
            // URI of the new object's handle ord.
            BObject o = BHxAddAppView.this.save(op);

            redirect(op, op.toUri((BOrd)((BOrionObject)o).getHandle()));
         }
         catch (CannotSaveException e)
         {
            // Writes the save.pending() script and logs the error without opening a dialog.
            HtmlWriter out = op.getHtmlWriter();
            out.w("save.pending();");
            e.printStackTrace();

         }
         catch (OrionException e)
         {
            e.printStackTrace();
            String msg = null;
            // A unique-constraint violation is detected by its cause message prefix; the message
            // then names the subject's type via the "alreadyExists" key, and otherwise stays null
            // for the dialog.
            if (e.getCause() != null && e.getCause().getMessage() != null && e.getCause().getMessage().startsWith("Violation of unique constraint"))
            {
               msg = lexModule.getText("alreadyExists", op, new Object [] {BHxAddAppView.this.getTab(op).op.get().getType().getDisplayName(op)});
            }
            HtmlWriter out = op.getHtmlWriter();
            out.w("save.pending();");
            new ErrorDialog("Cannot Save", this, e, msg).open(op);
         }
         catch (Exception e)
         {
            // Any other failure writes the save.pending() script and shows an error dialog.
            HtmlWriter out = op.getHtmlWriter();
            out.w("save.pending();");
            new ErrorDialog("Cannot Save", this, e).open(op);
            e.printStackTrace();
         }
      }
   }
}
