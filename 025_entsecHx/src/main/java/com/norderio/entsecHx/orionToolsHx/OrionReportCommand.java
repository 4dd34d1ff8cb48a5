/*
 * Builds a stripped copy of the shown dynamic table to serve as a new report definition. The copy
 * keeps the table's working columns and a copy of its filter set. Dynamic properties that are
 * nested tables, nav, links, scheduled exports or the row type are removed from it. A history
 * consolidator copy is disabled and left with a manual purge trigger.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.bql.filter.BFilterSet;
import com.tridium.orion.BIMappable;
import com.tridium.orion.BOrionTypeId;
import com.tridium.orion.OrionType;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.orion.priv.dt.BDynamicTableColumn;
import com.tridium.orion.priv.ui.BDynamicTableOptions;
import com.tridium.smartTableHx.HxOptionsManager;
import com.norderio.entsec.nav.BEntsecNav;
import com.norderio.entsec.orionTools.MappingSupport;
import com.norderio.entsec.orionTools.history.BOrionHistoryConsolidator;
import com.norderio.entsec.securityUtil.orion.BSecurityHistoryConsolidator;
import com.norderio.entsecHx.EntsecReportCommand;

import javax.baja.control.trigger.BManualTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.query.BQuery;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.Property;
import javax.baja.sys.Type;

public class OrionReportCommand
        extends EntsecReportCommand
{
  public OrionReportCommand(BHxView view)
  {
    super(view);
  }

  public BComponent getNewReport(HxOp op)
  {
    getContainer(op);

    BDynamicTable dt = (BDynamicTable)op.get();
    // Working columns are read from the original before copying, and are put back on the copy
    // after stripping.
    BDynamicTableColumn[] columns = dt.getWorkingColumns(op);

    BDynamicTable copy = (BDynamicTable)dt.newCopy();
    BOrionTypeId orionTypeId = copy.getRowType();
    // For a mappable row type, the mapped type is used instead, so the loop below strips
    // properties of the mapped type.
    Type rowType = orionTypeId.getTypeSpec().getResolvedType();
    if (rowType.is(BIMappable.TYPE))
      rowType = MappingSupport.getMappedType((OrionType)rowType);

    // A consolidator copy is switched off and its auto-purge is given a manual trigger mode.
    if ((Object)copy instanceof BOrionHistoryConsolidator)
    {
      BOrionHistoryConsolidator consolidator = (BOrionHistoryConsolidator)(Object)copy;
      consolidator.setEnabled(false);
      consolidator.setAutoPurge(new BTimeTrigger(BManualTriggerMode.DEFAULT));
    }

    // for a security history consolidator, strip query, nav and link properties from its query
    if (copy instanceof BSecurityHistoryConsolidator)
    {
      BSecurityHistoryConsolidator consolidator = (BSecurityHistoryConsolidator)copy;
      Property[] props = consolidator.getQuery().getDynamicPropertiesArray();
      for (int i = 0; i < props.length; i++)
      {
        Type type = props[i].getType();
        if (type.is(BQuery.TYPE) || type.is(BEntsecNav.TYPE) || type.is(BLink.TYPE))
          consolidator.getQuery().remove(props[i].getName());
      }
    }

    // strip dynamic properties
    Property[] props = copy.getDynamicPropertiesArray();
    // The property array is read before any removal, so removing properties by name does not
    // disturb the loop.
    for (int i = 0; i < props.length; i++)
    {
      Type type = props[i].getType();
      if (type.is(BDynamicTable.TYPE) || type.is(BEntsecNav.TYPE) || type.is(BLink.TYPE) ||
              type.is(BScheduledExport.TYPE) || type.is(rowType))
        copy.remove(props[i].getName());
    }
    copy.setColumns(columns);

    // set filter
    BDynamicTableOptions options =
            (BDynamicTableOptions)new HxOptionsManager(op).load(BDynamicTableOptions.TYPE);
    // Only the filter set is carried into a fresh options object, and it goes in as a copy. With
    // no stored filter, the new options stay empty.
    BDynamicTableOptions newOptions = new BDynamicTableOptions();
    BFilterSet set = options.getFilterSet(dt);
    if (set != null)
      newOptions.setFilterSet(dt, (BFilterSet)(Object)set.newCopy());

    // The options are saved mounted on the copy through an op that targets it, not on the original
    // table.
    HxOptionsManager mgr = new HxOptionsManager(op.make("copy", copy, null));
    mgr.saveMounted(newOptions);

    return copy;
  }

}
