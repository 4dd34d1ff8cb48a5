/*
 * A smart-table command that edits a dynamic table's filter set in a dialog hosting the shared
 * filter sheet editor. The filter set lives in table options loaded through HxOptionsManager;
 * process, handle and the dialog's writeContent each load it and rebuild it when it is missing or
 * no longer valid for the table. handle opens the dialog on the first request. On submit it saves
 * the sheet's values into the options, persists them, swaps the toolbar icon when filtering turns
 * on or off, and reloads the table.
 */
package com.norderio.entsecHx.orionHx;

import com.tridium.bql.filter.BFilterSet;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.orion.priv.ui.BDynamicTableOptions;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.HxOptionsManager;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.filter.BHxFilterSheet;

import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;

public class FilterCommand extends SmartCommand
{
   /**
    * Built once per command with this command as handler, so the dialog's submit comes back to
    * handle; the title is resolved with a null context.
    */
   private FilterDialog dlg = new FilterDialog(getDisplayName(null), this);

   public FilterCommand(BHxView view)
   {
      super(view, smartTableHxLexModule);
   }

   public String getName(HxOp op)
   {
      return "filter";
   }

   public BCommandEnablePolicy getEnablePolicy()
   {
      return BCommandEnablePolicy.always;
   }

   @Override
   public boolean readonlyEnablePolicy(HxOp op)
   {
      // Stays enabled on read-only views.
      return true;
   }

   public boolean isTableCommand(HxOp op)
   {
      return true;
   }

   public BImage  getIcon(HxOp op)
   {
      // The icon reflects the stored filter: highlighted when any filter in the set is active, the
      // normal icon otherwise.
      BDynamicTable dt = (BDynamicTable)op.get();
      BDynamicTableOptions options = (BDynamicTableOptions) new HxOptionsManager(op).load(BDynamicTableOptions.TYPE);
      BFilterSet filterSet = options.getFilterSet(dt);

      if (filterSet != null && filterSet.anyActive())
      {
         return getHighlightedIcon(op);
      }

      return super.getIcon(op);
   }

   public BImage  getHighlightedIcon(HxOp op)
   {
      // The image location comes from the lexicon key "<lexName>.highlightedIcon".
      return BImage.make(lexModule.getText(getLexName(op)+".highlightedIcon", op));
   }


   public boolean process(HxOp op)
         throws Exception
   {
      // Events the base command consumes come first; anything else is passed to the filter sheet
      // under the "filter" scope.
      if (super.process(op) == true) return true;
      BHxFilterSheet fe = BHxFilterSheet.INSTANCE;

      BDynamicTable dt = (BDynamicTable)op.get();
      BDynamicTableOptions options = (BDynamicTableOptions) new HxOptionsManager(op).load(BDynamicTableOptions.TYPE);
      BFilterSet filterSet = options.getFilterSet(dt);
      if (filterSet == null || !BDynamicTableOptions.isFilterSetValid(dt, filterSet, op))
      {
         // The rebuilt set is put on the options object used for this event.
         filterSet = BDynamicTableOptions.rebuildFilterSet(dt, filterSet, op);
         options.setFilterSet(dt, filterSet);
      }

      HxOp fieldOp = op.make("filter", filterSet, null);

      return fe.process(fieldOp);
   }

   public final void handle(HxOp op)
         throws Exception
   {
      // Does nothing while the smart table view is disabled for this request.
      if (!((BHxSmartTableView)getView()).isEnabled(op)) return;
      // The first request only opens the dialog; the rest runs when the dialog is submitted.
      if (!dlg.isSubmit(op))
      {
         dlg.open(op);
         return;
      }

      BDynamicTable dt = (BDynamicTable)op.get();
      BDynamicTableOptions options = (BDynamicTableOptions) new HxOptionsManager(op).load(BDynamicTableOptions.TYPE);
      BFilterSet filterSet = options.getFilterSet(dt);
      if (filterSet == null || !BDynamicTableOptions.isFilterSetValid(dt, filterSet, op))
      {
         filterSet = BDynamicTableOptions.rebuildFilterSet(dt, filterSet, op);
         options.setFilterSet(dt, filterSet);
      }
      // Records the state before saving so the icon changes only on a transition; for example, no
      // active filter before and one after switches to the highlighted icon.
      boolean active = filterSet != null && filterSet.anyActive();
      BHxFilterSheet fe = BHxFilterSheet.INSTANCE;
      HxOp fieldOp = op.make("filter", filterSet, null);
      // The sheet reads the submitted fields under the "filter" scope, the same scope writeContent
      // used, and returns the new set, which is stored and persisted.
      BFilterSet save = (BFilterSet) fe.save(fieldOp);
      options.setFilterSet(dt, save);
      new HxOptionsManager(op).save(options);

      boolean newActive = save != null && save.anyActive();

      op.getHtmlWriter();
      if (newActive && !active)
      {
         updateImage(getHighlightedIcon(op), op);
      }
      else if (!newActive && active)
      {
         updateImage(getIcon(op), op);
      }
      ((BHxSmartTableView)getView()).reloadTable(op);
   }

   /**
    * Dialog whose body is the filter sheet for the current table's filter set.
    */
   class FilterDialog extends Dialog
   {
      public FilterDialog(String title, Command handler)
      {
         super(title, handler);
      }

      protected void writeContent(HxOp op)
            throws Exception
      {
         BDynamicTable dt = (BDynamicTable)op.get();
         BDynamicTableOptions options = (BDynamicTableOptions) new HxOptionsManager(op).load(BDynamicTableOptions.TYPE);
         BFilterSet filterSet = options.getFilterSet(dt);
         // Unlike process, this path also persists the rebuilt set, so the dialog opens on a
         // stored, valid filter.
         if (filterSet == null || !BDynamicTableOptions.isFilterSetValid(dt, filterSet, op))
         {
            filterSet = BDynamicTableOptions.rebuildFilterSet(dt, filterSet, op);
            options.setFilterSet(dt, filterSet);
            new HxOptionsManager(op).save(options);
         }

         BHxFilterSheet fe = BHxFilterSheet.INSTANCE;
         fe.write(op.make("filter", filterSet, null));
      }
   }
}
