// Stand-in for the security application's Hx UI class that 025_entsecHx does not hold (Hx module piece absent): BHxAbstractManagerView, only the members the web UI parts call.
package com.norderio.entsecHx.securityUtilHx.discover;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxAbstractManagerView extends com.tridium.smartTableHx.BHxSmartTableView
  implements com.tridium.hx.progress.HxProgressJobDialog.IJobCompleteHandler
{
  public static final Type TYPE = Sys.loadType(BHxAbstractManagerView.class);
  @Override public Type getType() { return TYPE; }

  /** The manager's commands that the concrete views put among their buttons: discover, delete, refresh, filter and export. */
  public BHxAbstractManagerView()
  {
    registerEvent(discover = new ManagerDiscover());
    registerEvent(delete = new ManagerDelete());
    registerEvent(refresh = new ManagerRefresh());
    registerEvent(filterCommand = new ManagerFilter(this));
    registerEvent(exportCommand = new com.tridium.smartTableHx.export.ExportCommand(this));
    registerEvent(discoveryEvent = com.tridium.hx.progress.HxProgressJobDialog.makeProgress(discover.getDisplayName(null), this, this));
  }

  /**
   * Runs the view's discovery, after asking its preferences where the view asks them: the page keeps the job as the
   * one its learn table lists ("discover.discoverJobOrd") and follows it until it ends.
   */
  class ManagerDiscover extends com.tridium.smartTableHx.SmartCommand
  {
    ManagerDiscover() { super(BHxAbstractManagerView.this); }
    public String getName(javax.baja.hx.HxOp op) { return "discover"; }
    public void handle(javax.baja.hx.HxOp op) throws Exception
    {
      if (showDiscoveryDialog(op))
      {
        if (!dialog.isSubmit(op)) { dialog.open(op); return; }
        handleDiscoverDialog(op);
      }
      javax.baja.job.BJob job = submitDiscoveryJob(op);
      if (job == null) return;
      setFormValue(op.scope("discover.discoverJobOrd"), job.getAbsoluteOrd(), op);
      setFormValue(op.scope("job"), job.getAbsoluteOrd(), op);
      op.getHtmlWriter().w(getInvokeCode(discoveryEvent, "\"", op));
    }
    private final javax.baja.hx.Dialog dialog = getDiscoverDialog(getDisplayName(null), this);
  }

  /** Removes the selected rows' components from the station, once the user confirms. */
  class ManagerDelete extends com.tridium.smartTableHx.SmartCommand
  {
    ManagerDelete() { super(BHxAbstractManagerView.this); }
    public String getName(javax.baja.hx.HxOp op) { return "delete"; }
    public com.tridium.smartTableHx.BCommandEnablePolicy getEnablePolicy() { return com.tridium.smartTableHx.BCommandEnablePolicy.anySelection; }
    public void handle(javax.baja.hx.HxOp op) throws Exception
    {
      if (!dialog.isSubmit(op)) { dialog.open(op); return; }
      for (String row : getSelectionList(op))
      {
        javax.baja.sys.BComponent c = (javax.baja.sys.BComponent)javax.baja.naming.BOrd.make("station:|" + row).get(null, op);
        c.getParent().asComponent().remove(c.getPropertyInParent(), op);
      }
      reloadTables(op);
    }
    private final javax.baja.hx.Dialog dialog = new com.tridium.smartTableHx.ConfirmDialog(getDisplayName(null), this);
  }

  /** Reloads the view's tables. */
  class ManagerRefresh extends com.tridium.smartTableHx.SmartCommand
  {
    ManagerRefresh() { super(BHxAbstractManagerView.this); }
    public String getName(javax.baja.hx.HxOp op) { return "refresh"; }
    public boolean readonlyEnablePolicy(javax.baja.hx.HxOp op) { return true; }
    public void handle(javax.baja.hx.HxOp op) throws Exception { reloadTables(op); }
  }

  /** Asks the text that the shown rows of the view (a manager or its discover pane) must hold in one of their cells; the page keeps it ("filter") and reloads. */
  static class ManagerFilter extends com.tridium.smartTableHx.SmartCommand
  {
    ManagerFilter(com.tridium.smartTableHx.BHxSmartTableView view) { super(view); }
    public String getName(javax.baja.hx.HxOp op) { return "filter"; }
    public boolean readonlyEnablePolicy(javax.baja.hx.HxOp op) { return true; }
    public void handle(javax.baja.hx.HxOp op) throws Exception
    {
      if (dialog == null) dialog = makeDialog();
      if (!dialog.isSubmit(op)) { dialog.open(op); return; }
      String text = op.getFormValue("filter.text");
      setFormValue(op.scope("filter"), text == null ? "" : text, op);
      if (getView() instanceof BHxAbstractManagerView) ((BHxAbstractManagerView)getView()).reloadTables(op);
      else ((com.tridium.smartTableHx.BHxSmartTableView)getView()).reloadTable(op);
    }
    private javax.baja.hx.Dialog makeDialog()
    {
      return new javax.baja.hx.Dialog(((com.tridium.smartTableHx.BHxSmartTableView)getView()).getDisplayName(null), this)
      {
        protected void writeContent(javax.baja.hx.HxOp op) throws Exception
        {
          String text = op.getFormValue("filter");
          op.getHtmlWriter().w("<input type='text' name='").safe(op.scope("filter.text")).w("' value='").safe(text == null ? "" : text).w("'/>");
        }
      };
    }
    private volatile javax.baja.hx.Dialog dialog;
  }

  /** The rows of the table, less those where no cell holds the text of the page's filter. */
  public com.tridium.smartTableHx.TableContents writeContents(javax.baja.hx.HxOp op) throws Exception { return filter(super.writeContents(op), op); }

  static com.tridium.smartTableHx.TableContents filter(com.tridium.smartTableHx.TableContents c, javax.baja.hx.HxOp op)
  {
    String text = op.getFormValue("filter");
    for (int i = c.tr.size() - 1; text != null && !text.isEmpty() && i >= 0; i--)
      if (c.tr.get(i).td.stream().noneMatch(td -> td.getText().contains(text))) c.tr.remove(i);
    return c;
  }
  public com.tridium.smartTableHx.SmartCommand filterCommand;
  public com.tridium.smartTableHx.SmartCommand refresh;
  public com.tridium.smartTableHx.SmartCommand exportCommand;
  public com.tridium.smartTableHx.SmartCommand learnMode;
  /** Writes the script that reloads the view's tables. */
  public void reloadTables(javax.baja.hx.HxOp op) throws Exception { reloadTable(op); }
  public com.tridium.hx.progress.HxProgressJobDialog.ProgressEvent discoveryEvent;
  public com.tridium.smartTableHx.SmartCommand discover;
  public com.tridium.smartTableHx.SmartCommand manageDevices;
  public com.tridium.smartTableHx.SmartCommand hyperlinkCommand;
  public com.tridium.smartTableHx.SmartCommand delete;
  public com.tridium.smartTableHx.SmartCommand renameCommand;
  /** The lexicon of the concrete view's module. */
  public javax.baja.util.Lexicon concreteLex = javax.baja.util.Lexicon.make(getClass());
  public javax.baja.util.BTypeSpec getDeviceTypeSpec(javax.baja.hx.HxOp op) throws Exception { return null; }
  /** The page's title: the view's name. */
  public String getPageTitle(javax.baja.hx.HxOp op) throws Exception { return getDisplayName(op); }
  public com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractDiscoverView getDiscoverView(javax.baja.hx.HxOp op) throws Exception { return null; }
  public boolean needsRediscovering(javax.baja.hx.HxOp op) throws Exception { return false; }
  public javax.baja.util.BTypeSpec getLearnRowTypeSpec(javax.baja.hx.HxOp op) throws Exception { return null; }
  public com.tridium.smartTableHx.tab.Tab getLearnTab(javax.baja.hx.HxOp op) { return null; }
  public javax.baja.job.BJob submitDiscoveryJob(javax.baja.hx.HxOp op) throws Exception { return null; }
  /** The table's rows: the components of the device type under the component, by display name and the discover view's device fields. */
  public javax.baja.query.BQuery getQuery(javax.baja.hx.HxOp op) throws Exception
  {
    javax.baja.util.BTypeSpec spec = getDeviceTypeSpec(op);
    if (spec == null) return null;
    javax.baja.query.BQuery q = com.norderio.entsec.securityUtil.query.QueryUtil.makeQuery(spec);
    com.norderio.entsec.securityUtil.query.QueryUtil.addColumn(q, com.norderio.entsec.securityUtil.query.TypeSpecPath.DISPLAY_NAME);
    return fields(q, getDiscoverView(op) == null ? null : getDiscoverView(op).getDeviceFields(op), getComponent(op).getAbsoluteOrd());
  }

  /** The learn rows: the entries of the learn row type in the page's discovery job, by the discover view's learn fields; none before a discovery. */
  public javax.baja.query.BQuery getDiscoverQuery(javax.baja.hx.HxOp op) throws Exception
  {
    String job = op.getFormValue("discover.discoverJobOrd");
    javax.baja.util.BTypeSpec spec = getLearnRowTypeSpec(op);
    if (job == null || spec == null) return null;
    return fields(com.norderio.entsec.securityUtil.query.QueryUtil.makeQuery(spec), getDiscoverView(op).getLearnFields(op), javax.baja.naming.BOrd.make(job));
  }

  private static javax.baja.query.BQuery fields(javax.baja.query.BQuery q, String[] fields, javax.baja.naming.BOrd base)
  {
    for (int i = 0; fields != null && i < fields.length; i++)
      if (fields[i] != null) com.norderio.entsec.securityUtil.query.QueryUtil.addColumn(q, new com.norderio.entsec.securityUtil.query.TypeSpecPath(javax.baja.sys.BString.TYPE.getTypeSpec(), fields[i]));
    q.add("base", base);
    return q;
  }
  public com.tridium.smartTableHx.SmartCommand preferencesCommand;

  /** The job the progress dialog runs: the discovery when the dialog is the discovery's, else none. */
  public javax.baja.job.BJob submitJob(com.tridium.hx.progress.HxProgressJobDialog dialog, javax.baja.hx.HxOp op)
  {
    if (discoveryEvent == null || !dialog.getTitle().equals(discoveryEvent.getTitle())) return null;
    try { return submitDiscoveryJob(op); }
    catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException(e); }
  }

  /** The table's rows: the results of the view's query under the query's base. */
  protected javax.baja.collection.BITable<? extends javax.baja.sys.BIObject> getCollection(javax.baja.hx.HxOp op) throws Exception
  {
    javax.baja.query.BQuery q = getQuery(op);
    if (q == null) return null;
    javax.baja.sys.BValue base = q.get("base");
    javax.baja.naming.BOrd ord = base instanceof javax.baja.naming.BOrd ? (javax.baja.naming.BOrd)base : javax.baja.naming.BOrd.make("station:|slot:/");
    return com.tridium.query.BQueryEngine.make(null).compile(q, ord).execute(op);
  }

  /** True while the learn table is shown: the page carries a discovery job. */
  public boolean showDiscovered(javax.baja.hx.HxOp op) throws Exception { return op.getFormValue("discover.discoverJobOrd") != null; }

  /** A command fired in the "discover" pane is the discover view's, run on an op in the pane two levels under this view's, where its commands find it. */
  public javax.baja.hx.Command getCommand(String id, String path, javax.baja.hx.HxOp op) throws Exception
  {
    BHxAbstractDiscoverView discover = getDiscoverView(op);
    if (discover == null || !op.scope("discover.").equals(path) || discover.getCommand(id) == null) return super.getCommand(id, path, op);
    javax.baja.hx.HxOp pane = op.make("discover", op);
    return javax.baja.hx.Command.on(discover.getCommand(id), pane.make(pane));
  }

  /** Writes the buttons and the table, then the discover view's learn table in the "discover" pane while it is shown. */
  public void write(javax.baja.hx.HxOp op) throws Exception
  {
    super.write(op);
    BHxAbstractDiscoverView discover = getDiscoverView(op);
    if (discover != null && showDiscovered(op)) discover.write(op.make("discover", op));
  }

  /** Reloads the tables once the job has ended. */
  public void invoke(javax.baja.job.BJob job, javax.baja.hx.HxOp op) throws Exception { reloadTables(op); }

  /** True when the discovery's preferences are asked before it runs; the base asks nothing. */
  public boolean showDiscoveryDialog(javax.baja.hx.HxOp op) throws Exception { return false; }

  /** The tab of the discovery's preferences, or null. */
  public com.tridium.smartTableHx.tab.Tab getDiscoveryPreferencesTab(javax.baja.hx.HxOp op) throws Exception { return null; }

  /** The dialog that asks the discovery's preferences before it runs. */
  public javax.baja.hx.Dialog getDiscoverDialog(String title, javax.baja.hx.Command handler)
  {
    return new javax.baja.hx.Dialog(title, handler)
    {
      protected void writeContent(javax.baja.hx.HxOp op) throws Exception
      {
        com.tridium.smartTableHx.tab.Tab t = getDiscoveryPreferencesTab(op);
        if (t != null) t.write();
      }
    };
  }

  /** Saves the preferences posted with the discover dialog. */
  public void handleDiscoverDialog(javax.baja.hx.HxOp op) throws Exception
  {
    com.tridium.smartTableHx.tab.Tab t = getDiscoveryPreferencesTab(op);
    if (t != null) t.save();
  }

  /** The component the view manages: the op's target. */
  public javax.baja.sys.BComponent getComponent(javax.baja.hx.HxOp op) { return (javax.baja.sys.BComponent)op.get(); }

  /** Runs the discovery again. */
  public void rediscover(javax.baja.hx.HxOp op) throws Exception { submitDiscoveryJob(op); }

  /** The wizard that adds the selected discovered items to the database. */
  public static class ManageDevicesDiscoveryCommand
    extends com.norderio.entsecHx.securityUtilHx.manager.ManageDevicesCommand
  {
    public ManageDevicesDiscoveryCommand(BHxAbstractManagerView mgr, javax.baja.hx.BHxView view) { super(view); this.mgr = mgr; }

    public void added(javax.baja.sys.BValue added, javax.baja.hx.HxOp op) throws Exception { mgr.reloadTables(op); }

    private final BHxAbstractManagerView mgr;
  }
}
