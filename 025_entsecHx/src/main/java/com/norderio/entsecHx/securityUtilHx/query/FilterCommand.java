/*
 * Edits the filter set stored in the query table's options and shows in the toolbar icon whether a
 * filter is active. The options are loaded on each request from the view's options manager.
 * process, handle and the dialog each first replace a missing or invalid filter set with one
 * rebuilt from the query. The dialog writes the filter sheet and process parses its form values.
 * handle saves the parsed set back to the options, swaps the icon when the active state flips, and
 * reloads the table.
 */
package com.norderio.entsecHx.securityUtilHx.query;

import com.tridium.bql.filter.BFilterSet;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.filter.BHxFilterSheet;
import com.norderio.entsec.securityUtil.ui.query.BQueryTableOptions;

import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.query.BQuery;

public class FilterCommand 
  extends SmartCommand
{
  public FilterCommand(BHxView view) { super(view, smartTableHxLexModule); }
  
  public String getName(HxOp op) { return "filter"; }
  
  public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }
  
  public boolean isTableCommand(HxOp op) { return true; }
  
  public BQuery getQuery(HxOp op)
  {
    return ((BHxQueryTableView)getView()).getQuery(op);
  }
  
  public boolean readonlyEnablePolicy(HxOp op)
  {
    return true;
  }
  
  public BImage getIcon(HxOp op)
  {
    BQuery query = getQuery(op);
    BQueryTableOptions options = (BQueryTableOptions)
      ((BHxQueryTableView)getView())
      .getOptionsManager(op).load(BQueryTableOptions.TYPE);
    BFilterSet filterSet = options.getFilterSet(query);
    // The highlighted icon is used only when a stored set exists and has at least one visible
    // active filter; a null set falls back to the plain icon.
    if ((filterSet == null) || (!BQueryTableOptions.anyVisibleActive(filterSet))) return super.getIcon(op);
    return getHighlightedIcon(op);
  }
  
  public BImage getHighlightedIcon(HxOp op)
  {
    // The image ord is read from the lexicon key made of the lex name plus ".highlightedIcon", so
    // a lex name X looks up X.highlightedIcon.
    return BImage.make(this.lexModule.getText(getLexName(op) + ".highlightedIcon", op));
  }

  public boolean process(HxOp op)
    throws Exception
  {
    // The superclass gets first chance at the form, and the filter sheet is processed only when it
    // declines.
    if (super.process(op)) return true;
    
    BHxFilterSheet fe = BHxFilterSheet.INSTANCE;
    BQuery query = getQuery(op);
    BQueryTableOptions options = (BQueryTableOptions)
      ((BHxQueryTableView)getView())
      .getOptionsManager(op).load(BQueryTableOptions.TYPE);
    BFilterSet filterSet = options.getFilterSet(query);
    // Here the repaired set is only put into the loaded options and is not saved, so processing
    // works against a set that matches the query.
    if ((filterSet == null) || (!BQueryTableOptions.isFilterSetValid(query, filterSet))) {
      filterSet = BQueryTableOptions.rebuildFilterSet(query, filterSet, op);
      options.setFilterSet(query, filterSet);
    }
    HxOp fieldOp = op.make("filter", filterSet, null);
    return fe.process(fieldOp);
  }

  public final void handle(HxOp op)
    throws Exception
  {
    // Nothing happens while the table view is disabled.
    if (!((BHxSmartTableView)getView()).isEnabled(op)) return;

    if (!this.dlg.isSubmit(op)) {
      this.dlg.open(op);
      return;
    }
    BQuery query = getQuery(op);
    BQueryTableOptions options = (BQueryTableOptions)
      ((BHxQueryTableView)getView())
      .getOptionsManager(op).load(BQueryTableOptions.TYPE);
    BFilterSet filterSet = options.getFilterSet(query);
    if ((filterSet == null) || (!BQueryTableOptions.isFilterSetValid(query, filterSet))) {
      filterSet = BQueryTableOptions.rebuildFilterSet(query, filterSet, op);
      options.setFilterSet(query, filterSet);
    }
    // The active state is captured before saving so that the icon swap below can compare the old
    // and new states.
    boolean active = (filterSet != null) && (BQueryTableOptions.anyVisibleActive(filterSet));
    BHxFilterSheet fe = BHxFilterSheet.INSTANCE;
    HxOp fieldOp = op.make("filter", filterSet, null);
    // The sheet parses the submitted form into a filter set, which replaces the stored one and is
    // then persisted through the options manager.
    BFilterSet save = (BFilterSet)fe.save(fieldOp);
    
    options.setFilterSet(query, save);
    ((BHxQueryTableView)getView()).getOptionsManager(op).save(options);
    
    boolean newActive = (save != null) && (BQueryTableOptions.anyVisibleActive(save));
    op.getHtmlWriter();
    
    // Swap the toolbar icon only when the filter's active state changed
    if ((newActive) && (!active)) {
      updateImage(getHighlightedIcon(op), op);
    } else if ((!newActive) && (active)) {
      // getIcon reloads the options just saved, so it returns the plain icon now that no visible
      // filter is active.
      updateImage(getIcon(op), op);
    }
    ((BHxQueryTableView)getView()).reloadTable(op);
  }

  private FilterDialog dlg = new FilterDialog(getDisplayName(null), this);


  class FilterDialog
    extends Dialog
  {
    public FilterDialog(String title, Command handler) { super(title, handler); }
    
    protected void writeContent(HxOp op) throws Exception { BQuery query = FilterCommand.this.getQuery(op);
      BQueryTableOptions options = (BQueryTableOptions)
        ((BHxQueryTableView)FilterCommand.this.getView())
        .getOptionsManager(op).load(BQueryTableOptions.TYPE);
      BFilterSet filterSet = options.getFilterSet(query);
      // Unlike process and handle, the dialog persists a repaired set at once, so the stored
      // options match what is shown.
      if ((filterSet == null) || (!BQueryTableOptions.isFilterSetValid(query, filterSet))) {
        filterSet = BQueryTableOptions.rebuildFilterSet(query, filterSet, op);
        options.setFilterSet(query, filterSet);
        ((BHxQueryTableView)FilterCommand.this.getView()).getOptionsManager(op).save(options);
      }
      BHxFilterSheet fe = BHxFilterSheet.INSTANCE;
      HxOp fieldOp = op.make("filter", filterSet, null);
      fe.write(fieldOp);
    }
  }
}
