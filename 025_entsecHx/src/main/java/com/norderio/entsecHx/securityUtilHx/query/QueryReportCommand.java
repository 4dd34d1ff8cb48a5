/*
 * Builds a new report component from a working copy of the view's query. Dynamic properties on the
 * copy that are queries, nav components, links, scheduled exports or of the row type are removed.
 * A fresh options object that holds only a copy of the current filter set is then mounted, so the
 * report keeps the filter but none of the other stored options.
 */
package com.norderio.entsecHx.securityUtilHx.query;

import com.tridium.bql.filter.BFilterSet;
import com.tridium.smartTableHx.HxOptionsManager;
import com.norderio.entsec.nav.BEntsecNav;
import com.norderio.entsec.securityUtil.query.QueryUtil;
import com.norderio.entsec.securityUtil.ui.query.BQueryTableOptions;
import com.norderio.entsecHx.EntsecReportCommand;
import com.norderio.entsecHx.orionToolsHx.BScheduledExport;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.query.BQuery;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Type;

public class QueryReportCommand extends EntsecReportCommand
{
  public QueryReportCommand(BHxView queryView)
  {
    super(queryView);
  }

  public BComponent getNewReport(HxOp op)
  {
    getContainer(op);
    
    BQuery query = ((BHxQueryTableView)getView()).getQuery(op);
    BObject base = ((BHxQueryTableView)getView()).getBase(op);
    BQuery copy = QueryUtil.getWorkingCopy(query, base, op);
    Type rowType = QueryUtil.getRowType(copy).getResolvedType();
    
    // The property array is taken before any removal, so removing slots does not disturb the loop.
    Property[] props = copy.getDynamicPropertiesArray();
    for (int i = 0; i < props.length; i++) {
      Type type = props[i].getType();
      if ((type.is(BQuery.TYPE)) || 
        (type.is(BEntsecNav.TYPE)) || 
        (type.is(BLink.TYPE)) || 
        (type.is(BScheduledExport.TYPE)) || 
        (type.is(rowType))) {
        copy.remove(props[i].getName());
      }
    }
    HxOptionsManager manager = 
      new HxOptionsManager(copy, op);
    // Options are loaded through a manager on the copy, while the original query is both the
    // lookup key for the filter set and its key in the new options.
    BQueryTableOptions options = (BQueryTableOptions)manager.load(BQueryTableOptions.TYPE);
    BQueryTableOptions newOptions = new BQueryTableOptions();
    BFilterSet set = options.getFilterSet(query);
    // A null filter set leaves the new options with no filter. newCopy keeps the report's filter
    // separate from the view's set.
    if (set != null) {
      newOptions.setFilterSet(query, (BFilterSet)set.newCopy());
    }
    manager.saveMounted(newOptions);
    return copy;
  }
}
