package com.norderio.entsecHx.securityUtilHx.query;

import com.norderio.entsec.securityUtil.query.QueryUtil;
import com.tridium.query.BQueryEngine;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.FinishTableThread;
import com.tridium.smartTableHx.HxOptionsManager;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.export.ExportCommand;

import javax.baja.collection.BITable;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BQuery;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The smart table view of a query: its rows are the query's results under the query's base, with
 * the column, filter, report, export and refresh commands of a query table.
 */
@NiagaraType(agent = @AgentOn(types = "query:Query"))
public class BHxQueryTableView
  extends BHxSmartTableView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxQueryTableView.class);

  public BHxQueryTableView()
  {
    // A public constructor and no singleton: each view instance registers its own commands.
    registerEvent(columnsCommand = new ColumnsCommand(this));
    registerEvent(filterCommand = new FilterCommand(this));
    registerEvent(reportCommand = new QueryReportCommand(this));
    registerEvent(exportCommand = new ExportCommand(this));
    registerEvent(refreshCommand = new RefreshCommand(this));
    registerEvent(finishTableCommand = new FinishTableCommand(this));
  }

////////////////////////////////////////////////////////////////
// Query
////////////////////////////////////////////////////////////////

  /** The working copy of the query that the op targets, or null when the target is no query. */
  public BQuery getQuery(HxOp op)
  {
    BObject target = op.get();
    // Each call asks QueryUtil for the working copy again.
    return target instanceof BQuery ? QueryUtil.getWorkingCopy((BQuery)target, op) : null;
  }

  /** The ord of the query's base, or the station when the query names none. */
  public static BOrd getBaseOrd(BQuery query, HxOp op)
  {
    BValue base = query == null ? null : query.get("base");
    // A null query, a base that is not an ord, or a null ord all fall back to the station's root,
    // "station:|slot:/".
    return base instanceof BOrd && !((BOrd)base).isNull() ? (BOrd)base : BOrd.make("station:|slot:/");
  }

  /** The object at the base of the op's query. */
  public BObject getBase(HxOp op)
  {
    // The ord is resolved again on each call.
    return getBaseOrd(getQuery(op), op).get();
  }

  /** The table's rows: the results of the op's query. */
  protected BITable<? extends BIObject> getCollection(HxOp op)
    throws Exception
  {
    BQuery query = getQuery(op);
    // A target that is no query gives a null collection, which callers have to accept.
    return query == null ? null : getCollection(getBaseOrd(query, op), query, op);
  }

  /** The results of the query run under the collection's ord. */
  @SuppressWarnings("unchecked")
  protected BITable<BObject> getCollection(BOrd collOrd, BQuery query, HxOp op)
  {
    // A new engine compiles the query on each call; the cast is unchecked because execute's result
    // is not typed by element.
    return (BITable<BObject>)BQueryEngine.make(null).compile(query, collOrd).execute(op);
  }

  /** The component under which the table's rows are added: the op's target. */
  public BComponent getContainer(HxOp op)
  {
    // The op's target must be a component, or this cast throws.
    return (BComponent)op.get();
  }

  /** Called after a row's component has been added to the container; the query table does nothing more. */
  public void added(BValue value, HxOp op)
  {
  }

  /** The options (columns, filters, sort) that the user saved for the op's query. */
  public HxOptionsManager getOptionsManager(HxOp op)
  {
    // A new manager each call, on the working copy; with a target that is no query it gets a null
    // query.
    return new HxOptionsManager(getQuery(op), op);
  }

  /** True when the rows may only load once the user has set a filter; the query table loads at once. */
  public boolean requiresPrefiltering(HxOp op)
  {
    // False, so the finish command loads the rows without waiting for a filter.
    return false;
  }

  public SmartCommand getFilterCommand(HxOp op)
  {
    return filterCommand;
  }

  public SmartCommand[] getButtonCommands(HxOp op)
  {
    // The array's order is the order of the buttons.
    return new SmartCommand[] { filterCommand, columnsCommand, refreshCommand, reportCommand, exportCommand };
  }

////////////////////////////////////////////////////////////////
// Selection
////////////////////////////////////////////////////////////////

  /** The components of the selected rows. */
  public static Object[] getSubjects(HxOp op)
  {
    String[] sel = SmartCommand.getSelectionList(op);
    Object[] subjects = new Object[sel.length];
    for (int i = 0; i < sel.length; i++)
      subjects[i] = BOrd.make("station:|" + unscopeId(sel[i])).get();
    return subjects;
  }

  /** The component of the first selected row, or null when none is selected. */
  public static BObject getSubject(HxOp op)
  {
    Object[] subjects = getSubjects(op);
    // Only the first selected row counts; an empty selection gives null, not an exception.
    return subjects.length == 0 ? null : (BObject)subjects[0];
  }

  /** The component of the first selected row; with none selected, the op's target when useTarget is set. */
  public static BComponent getSubject(boolean useTarget, HxOp op)
  {
    BObject subject = getSubject(op);
    // With nothing selected and useTarget set, the target is used; the cast throws if it is not a
    // component.
    if (subject == null && useTarget) subject = op.get();
    return (BComponent)subject;
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  /** Reloads the table with the current options. */
  class RefreshCommand extends SmartCommand
  {
    /**
     * Its text comes from smartTableHxLexModule.
     */
    RefreshCommand(BHxQueryTableView view) { super(view, smartTableHxLexModule); }
    public String getName(HxOp op) { return "refresh"; }
    public void handle(HxOp op) throws Exception { reloadTable(op); }
  }

  /** Loads the rows once the page is up (or once a prefilter has been set). */
  class FinishTableCommand extends SmartCommand
  {
    FinishTableCommand(BHxQueryTableView view) { super(view, smartTableHxLexModule); }
    public String getName(HxOp op) { return "finishTable"; }
    public void handle(HxOp op) throws Exception
    {
      // makeTableThread may give null, and then no rows are loaded; run is called directly, so the
      // load happens on the request's own thread.
      FinishTableThread thread = makeTableThread(true, op);
      if (thread != null) thread.run();
    }
  }

  public SmartCommand addCommand;
  public SmartCommand hyperlinkCommand;
  public SmartCommand deleteCommand;
  public SmartCommand renameCommand;
  /**
   * These fields are public and not final, so subclasses can reach them.
   */
  public SmartCommand columnsCommand;
  public SmartCommand filterCommand;
  public SmartCommand reportCommand;
  public SmartCommand exportCommand;
  public SmartCommand refreshCommand;
  public SmartCommand finishTableCommand;
}
