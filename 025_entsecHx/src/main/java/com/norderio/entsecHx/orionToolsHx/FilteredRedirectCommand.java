package com.norderio.entsecHx.orionToolsHx;

import com.tridium.bql.filter.BAbsTimeFilter;
import com.tridium.bql.filter.BFilterEntry;
import com.tridium.bql.filter.BFilterSet;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.orion.priv.ui.BDynamicTableOptions;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.HxOptionsManager;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsec.filter.BRefFilter;
import com.norderio.entsec.filter.BRefStringFilter;
import com.norderio.entsec.orionTools.BRefList;
import com.norderio.entsec.securityUtil.orion.BSecurityHistoryConsolidator;
import com.norderio.entsec.securityUtil.query.QueryUtil;
import com.norderio.entsec.securityUtil.ui.query.BQueryTableOptions;
import com.norderio.entsecHx.orionHx.BHxDynamicTableView;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.query.BQuery;
import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

/**
 * Abstract Command pre-filters a targeted report by analyzing his own view (link)
 * subject selections, and redirects the result.
 */
public abstract class FilteredRedirectCommand extends SmartCommand
{
  public FilteredRedirectCommand(BHxView view)
  {
    super(view);
  }

  //////////////////////////////////////////////////////////////////////////
  // Filtered Redirect for readonly commands
  //////////////////////////////////////////////////////////////////////////

  /**
   * Returns the base table that this command is operating on.
   */
  public abstract BDynamicTable getReport(HxOp op);

  /**
   * This callback is invoked for each FilterEntry in the table.
   * Derived classes should analyze their View's subjects; returning false
   * deactivates the entry.
   */
  public abstract boolean alterFilterEntry(BFilterEntry entry, HxOp op);

  public BComponent getOptionsManagerSubject(HxOp op)
  {
    return getReport(op);
  }

////////////////////////////////////////////////////////////////////////
// Enabled
////////////////////////////////////////////////////////////////////////
  public BCommandEnablePolicy getEnablePolicy()
  {
    return BCommandEnablePolicy.anySelection;
  }

  /**
   * Returns true if the command will want to run when the view is marked readonly.
   */
  public boolean readonlyEnablePolicy(HxOp op)
  {
    // We don't care about writeable anything, we're just adjusting our filters.
    return true;
  }

  ////////////////////////////////////////////////////////////////
// Execute
////////////////////////////////////////////////////////////////
  public void handle(HxOp op)
    throws Exception
  {
    BDynamicTable report = getReport(op);

    {
      // Report filters are edited through the options manager so the change is saved with the
      // report's stored options, not just held in memory.
      HxOptionsManager manager = new HxOptionsManager(report, op);
      BDynamicTableOptions dynamicTableOptions = (BDynamicTableOptions) manager.load(BDynamicTableOptions.TYPE);

      BFilterSet filterSet = BDynamicTableOptions.rebuildFilterSet(report, dynamicTableOptions.getFilterSet(report), op);
      BFilterEntry[] fe = (BFilterEntry[])filterSet.getChildren(BFilterEntry.class);
      for (int i = 0; i < fe.length; ++i)
      {
        // Absolute-time filters are always switched off, so the target opens without a date range
        // carried over from elsewhere.
        if (fe[i].getFilter() instanceof BAbsTimeFilter)
          fe[i].setActive(false);
        // Entries the subclass rejects are switched off too; only entries it accepts, and turns on
        // itself, stay active.
        if (alterFilterEntry(fe[i], op) == false)
          fe[i].setActive(false);
      }

      // The altered set has to be written back and saved before the redirect, or the target view
      // would load the old filters.
      dynamicTableOptions.setFilterSet(report, filterSet);
      manager.save(dynamicTableOptions);
      dynamicTableOptions = (BDynamicTableOptions) manager.load(BDynamicTableOptions.TYPE);
    }

    // A security history consolidator also filters through its own query, so the same entry pass
    // is applied to a working copy of that query's options.
    if (report instanceof BSecurityHistoryConsolidator)
    {
      BSecurityHistoryConsolidator consolidator = (BSecurityHistoryConsolidator) report;
      BQuery query = QueryUtil.getWorkingCopy(consolidator.getQuery(), op);

      HxOptionsManager manager = new HxOptionsManager(query, op);
      BQueryTableOptions queryTableOptions = (BQueryTableOptions) manager.load(BQueryTableOptions.TYPE);

      BFilterSet filterSet = BQueryTableOptions.rebuildFilterSet(query, queryTableOptions.getFilterSet(query), op);
      BFilterEntry[] fe = (BFilterEntry[])filterSet.getChildren(BFilterEntry.class);
      for (int i = 0; i < fe.length; ++i)
      {
        if (fe[i].getFilter() instanceof BAbsTimeFilter)
          fe[i].setActive(false);
        if (alterFilterEntry(fe[i], op) == false)
          fe[i].setActive(false);
      }

      BDynamicTableOptions dynamicTableOptions = (BDynamicTableOptions) manager.load(BDynamicTableOptions.TYPE);
      // A copy of the set is stored against the consolidator's query, not against the working copy
      // the set was rebuilt from.
      queryTableOptions.setFilterSet(consolidator.getQuery(), (BFilterSet)filterSet.newCopy());
      manager.save(queryTableOptions);
      queryTableOptions = (BQueryTableOptions) manager.load(BQueryTableOptions.TYPE);
    }


    // Standard link functionality
    redirect(op, op.toUri(BOrd.make("station:|" + report.getSlotPathOrd())));
  }

  public static abstract class RefStringFilter extends FilteredRedirectCommand
  {

    public RefStringFilter(BHxView view)
    {
      super(view);
    }

    public abstract Type getFilterType(HxOp op);

    public boolean alterFilterEntry(BFilterEntry entry, HxOp op)
    {
      // Entries of any other filter type are turned off by the caller, so only the chosen type
      // narrows the target.
      if (!entry.getFilter().getType().is(getFilterType(op)))
        return false;

      // Keep this entry on since we've determined the list applies to it
      entry.setActive(true);

      // Sync up the list
      BRefStringFilter f = (BRefStringFilter) entry.getFilter();

      // Derive a subject list
      // Get the subject list of the View that 'go to' will depart from
      BIOrionObject[] subjects;
      {
        // This cast assumes the owning view is a BHxDynamicTableView; any other view throws
        // ClassCastException.
        BHxDynamicTableView v = (BHxDynamicTableView) this.getView();
        subjects = (BIOrionObject[]) v.getSubjects(op);
      }
      // tweak ref list so that it just contains what is being viewed (subjects)
      BRefList refList = BRefList.make(f.getRefFilter().getRefList().getTargetOrionType(), subjects);
      f.getRefFilter().setRefList(refList);

      // Sync up strings, could choose to not do this either.
      f.setPattern(f.getPattern(refList, null));
      f.setExact(true);
      f.setMatchCase(true);
      f.setInclude(true);

      return true;
    }
  }

  public static abstract class RefFilter extends FilteredRedirectCommand
  {
    public RefFilter(BHxView view)
    {
      super(view);
    }

    /**
     * Returns the Type of the references this Filter is forcing the table to load
     */
    public abstract Type getRefType(HxOp op);

    public BIOrionObject[] getSubjects(HxOp op)
    {
    // Get the subject list of where the 'go to' will depart from
     return (BIOrionObject[])((BHxDynamicTableView) this.getView()).getSubjects(op);
    }

    public boolean alterFilterEntry(BFilterEntry entry, HxOp op)
    {
      if (!entry.getFilter().getType().is(BRefFilter.TYPE))
        return false;

      // A ref filter is kept only when its target type equals the requested ref type exactly, not
      // a subtype of it.
      if (!((BRefFilter)entry.getFilter()).getRefList().getTargetTypeSpec().getResolvedType().equals(getRefType(op)))
        return false;

      // Keep this entry on since we've determined the list applies to it
      entry.setActive(true);

      // Sync up the list

      BRefFilter f = (BRefFilter) entry.getFilter();

      // If no subjects are selected the list is empty; the enable policy requires a selection, so
      // this is not normally reached.
      BIOrionObject[] subjects = getSubjects(op);

      // tweak ref list so that it just contains what is being viewed (subjects)
      BRefList refList = BRefList.make(f.getRefList().getTargetOrionType(), subjects);

      f.setRefList(refList);

      return true;
    }
  }
}
