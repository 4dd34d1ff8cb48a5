package com.norderio.entsecHx.securityUtilHx.query.consolidated;

import com.tridium.bql.filter.BFilterEntry;
import com.tridium.bql.filter.BFilterSet;
import com.tridium.bql.filter.BStringFilter;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.FinishTableThread;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsec.PasswordUtil;
import com.norderio.entsec.securityUtil.BActivityMonitor;
import com.norderio.entsec.securityUtil.query.QueryUtil;
import com.norderio.entsec.securityUtil.query.consolidated.BConsolidatedQuery;
import com.norderio.entsec.securityUtil.query.consolidated.ConsolidatedTableCursor;
import com.norderio.entsec.securityUtil.ui.query.BQueryTableOptions;
import com.norderio.entsecHx.securityUtilHx.RedirectCommand;
import com.norderio.entsecHx.securityUtilHx.query.BHxQueryTableView;
import com.norderio.entsecHx.securityUtilHx.query.PasswordEntryCommand;

import javax.baja.bql.BIBqlFilter;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BQuery;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent=@AgentOn(types="entsec:ConsolidatedQuery",
                            requiredPermissions = "rR"))
@NiagaraSingleton
public class BHxConsolidatedQueryView extends BHxQueryTableView
{
 
  protected BHxConsolidatedQueryView()
  {
    // Both commands must be registered in the constructor so the view can dispatch their events.
    registerEvent(hyperlinkCommand = new StationHyperlinkCommand(this));
    registerEvent(passwordEntryCommand = new PasswordEntryCommand(this));
  }
 
  /**
   * The result limit and the page size are both capped at the activity monitor's maximum.
   */
  public int getMaxResultSize(Context cx) { return BActivityMonitor.MAX_RESULT_SIZE; }
  public int  getMaxPageSize(Context cx) { return BActivityMonitor.MAX_RESULT_SIZE; }

  public boolean requiresPassword(HxOp op)
  {
    return PasswordUtil.requiresPasswordEntryForSubordinates(op);
  }

  /**
   * Wait to load the table in finishTableThread until the user has entered the password.
   */
  public void loadTable(HxOp op) throws Exception
  {
    // A null thread means there is no table to load, so nothing is queued.
    FinishTableThread ftThread = makeTableThread(false, op);
    if (ftThread == null) {
      return;
    }
    else if (PasswordUtil.requiresPasswordEntryForSubordinates(op)) {
      op.addOnload(passwordEntryCommand.getInvokeCode(op));
      String quote = HxUtil.getInnerQuote(op);
      //pause the datatable
      op.addOnload("smartTable.pause($$(" + quote + op.scope("loading") + quote + "));");
    }
    else if (requiresPrefiltering(op)) {
      op.addOnload(filterCommand.getInvokeCode(op));
      String quote = HxUtil.getInnerQuote(op);
      //pause the datatable
      op.addOnload("smartTable.pause($$(" + quote + op.scope("loading") + quote + "));");
    }
    else {
      op.addOnload(finishTableCommand.getInvokeCode(op));
    }
  }

  public boolean supportsAutoRefresh(HxOp op)
  {
    return true;
  }

  public BQuery getQuery(HxOp op)
  {
    // The column order is changed on the query that the base view returns, before it is handed
    // back.
    BQuery q = super.getQuery(op);
    QueryUtil.reorderColumns(q);
    return q;
  }

  public SmartCommand[] getButtonCommands(HxOp op) {
    return new SmartCommand[] {columnsCommand, filterCommand, hyperlinkCommand,
               refreshCommand, reportCommand, exportCommand};
  }

  protected BITable<BObject> getCollection(BOrd collOrd,
                                           BQuery query,
                                           HxOp op)
  {
    // The station-name filter is pulled out separately only when its entry is active and produces
    // a BStringFilter. In every other case null is passed, which means no station filter.
    BQueryTableOptions options = (BQueryTableOptions)getOptionsManager(op)
      .load(BQueryTableOptions.TYPE);
    BFilterSet filterSet = options.getFilterSet(query);
    BStringFilter stationNameFilter = null;
    if (filterSet != null) {
      BFilterEntry stationNameFilterEntry = (BFilterEntry)filterSet.get("stationName");
      if (stationNameFilterEntry != null && stationNameFilterEntry.getActive())
      {
        BIBqlFilter f = stationNameFilterEntry.toFilter();
        if (f instanceof BStringFilter) {
          stationNameFilter = (BStringFilter)f;
        }
      }
    }
    return ((BConsolidatedQuery)op.get()).getCollection(stationNameFilter,
                                                        collOrd,
                                                        query,
                                                        options.getSortColumnIndex(query),
                                                        options.getSortColumnAsc(query), op);
  }

  /**
   * Row keys take the form "escapedStationName;baseKey". StationHyperlinkCommand splits at the
   * first ';' to get back both parts. Escaping the station name keeps a ';' inside it from moving
   * that split point.
   */
  public String getRowKey(Type rowType, TableCursor<? extends BIObject> c, HxOp op)
  {
    StringBuffer sb = new StringBuffer();
    sb.append(
      SlotPath.escape(((ConsolidatedTableCursor)c).getString(
        c.getTable().getColumns().get("entsec:ConsolidatedColumnsProvider.getStationName()")).toString())); 
    sb.append(";").append(super.getRowKey(rowType, c, op));
    return sb.toString();
  }

  private SmartCommand passwordEntryCommand;

  /**
   * The RedirectCommand responds to user clicks on station hyperlink buttons.
   */
  public class StationHyperlinkCommand extends RedirectCommand
  {

    /**
     * constructor
     * @param view The associated view.
     */
    public StationHyperlinkCommand(BHxView view)
    {
      super(view);
    }

    /**
     * Return true if called on double-click, false if called on right-click.
     * @return True if the default action is to be invoked.
     */
    public boolean isDefaultAction() { return true; }

    public boolean readonlyEnablePolicy(HxOp op) { return true; }

    /**
     * Returns the path to the object selected in the query table.
     * @param op The operation which calls this method.
     * @return The path to the object selected in the query table.
     */
    public String getPath(HxOp op)
    {
      String[] sel = getSelectionList(op);
      if (sel == null || sel.length < 1) { return null; }
      String id = BHxSmartTableView.unscopeId(sel[0]);
      // This relies on getRowKey having put a ';' after the escaped station name. If there were no
      // ';', idx would be -1 and the whole id would be used as the path.
      int idx = id.indexOf(';');
      String path = id.substring(idx + 1, id.length());
      return "/ord?station:|" + path;
    }

    /**
     * Returns the name of the station containing the object selected in the query table.
     * @param op The operation which calls this method.
     * @return The name of the station
     */
    public String getStationName(HxOp op)
    {
      String[] sel = getSelectionList(op);
      if (sel == null || sel.length < 1) { return null; }
      String id = BHxSmartTableView.unscopeId(sel[0]);
      // With no ';' in the id, idx is -1 and substring throws.
      int idx = id.indexOf(';');
      return SlotPath.unescape(id.substring(0, idx));
    }

    /**
     * Returns the name of the host containing the object selected in the query table.
     * @param op The operation which calls this method.
     * @return The name of the host.
     */
    public String getHostName(HxOp op)
    {
      String stationName = getStationName(op);
      BNiagaraNetwork network =
        (BNiagaraNetwork) Sys.getService(BNiagaraNetwork.TYPE);
      // No null check is made here. A station name with no matching network station, or a
      // selection that is empty, fails with an exception.
      BNiagaraStation station = (BNiagaraStation)network.getNiagaraStation(stationName);
      return station.getRemoteHost().getHostname();
    }
  }

  public static final BHxConsolidatedQueryView INSTANCE = new BHxConsolidatedQueryView();

///////////////////////////////////////////////////////////////
// Component
///////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxConsolidatedQueryView.class);
}
