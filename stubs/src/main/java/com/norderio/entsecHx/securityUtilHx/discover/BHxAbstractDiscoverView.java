// Stand-in for the security application's Hx UI class that 025_entsecHx does not hold (Hx module piece absent): BHxAbstractDiscoverView, only the members the web UI parts call.
package com.norderio.entsecHx.securityUtilHx.discover;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxAbstractDiscoverView extends com.tridium.smartTableHx.BHxSmartTableView
{
  public static final Type TYPE = Sys.loadType(BHxAbstractDiscoverView.class);
  @Override public Type getType() { return TYPE; }
  /** The learn entry of the first selected row (a row's id is its entry's slot path), or null when none is selected. */
  public javax.baja.sys.BComplex getLearnEntrySubject(javax.baja.hx.HxOp op)
  {
    String[] sel = com.tridium.smartTableHx.SmartCommand.getSelectionList(op);
    return sel.length == 0 ? null : (javax.baja.sys.BComplex)javax.baja.naming.BOrd.make("station:|" + unscopeId(sel[0])).get();
  }
  public static javax.baja.sys.BComponent getComponent(javax.baja.hx.HxOp op) { return (javax.baja.sys.BComponent)op.get(); }

  /** The pane's add, filter and export commands, the buttons above its learn table. */
  public BHxAbstractDiscoverView()
  {
    registerEvent(addCommand = new AddCommand());
    registerEvent(filterCommand = new BHxAbstractManagerView.ManagerFilter(this));
    registerEvent(exportCommand = new com.tridium.smartTableHx.export.ExportCommand(this));
  }
  public com.tridium.smartTableHx.SmartCommand[] getButtonCommands(javax.baja.hx.HxOp op) { return new com.tridium.smartTableHx.SmartCommand[] { addCommand, filterCommand, exportCommand }; }

  /** Adds the device of the selected learn row under the name the user gives in its dialog, the default add name offered. */
  class AddCommand extends com.tridium.smartTableHx.SmartCommand
  {
    AddCommand() { super(BHxAbstractDiscoverView.this); }
    public String getName(javax.baja.hx.HxOp op) { return "add"; }
    public com.tridium.smartTableHx.BCommandEnablePolicy getEnablePolicy() { return com.tridium.smartTableHx.BCommandEnablePolicy.singleSelection; }
    public void handle(javax.baja.hx.HxOp op) throws Exception
    {
      if (!dialog.isSubmit(op)) { dialog.open(op); return; }
      javax.baja.sys.BComponent device = getDeviceSubject(op);
      String name = op.getFormValue("addName");
      handleAdd(device, name == null ? getDefaultAddName(device, op) : name, op);
      op.getHtmlWriter().w("hx.closeDialog();");
    }
    private final javax.baja.hx.Dialog dialog = new javax.baja.hx.Dialog(getDisplayName(null), this)
    {
      protected void writeContent(javax.baja.hx.HxOp op) throws Exception
      {
        String name = getDefaultAddName(getDeviceSubject(op), op);
        op.getHtmlWriter().w("<input type='text' name='").safe(op.scope("addName")).w("' value='").safe(name).w("'/>");
      }
    };
  }

  /** The learn rows, less those where no cell holds the text of the pane's filter. */
  public com.tridium.smartTableHx.TableContents writeContents(javax.baja.hx.HxOp op) throws Exception { return BHxAbstractManagerView.filter(super.writeContents(op), op); }

  /** The name a new device from the discovered entry gets: its type's name, numbered from 1 while the op's component has a slot of that name. */
  public String getDefaultAddName(javax.baja.sys.BComponent newDevice, javax.baja.hx.HxOp op) throws Exception
  {
    String name = newDevice.getType().getTypeName();
    for (int i = 1; getComponent(op).getSlot(name) != null; i++) name = newDevice.getType().getTypeName() + i;
    return name;
  }

  /** Adds the new device to the op's component under the name. */
  public void handleAdd(javax.baja.sys.BComponent newDevice, String addName, javax.baja.hx.HxOp op) throws Exception
  {
    getComponent(op).add(javax.baja.naming.SlotPath.escape(addName), newDevice);
  }
  /** The objects of the selected rows (a row's id is its object's slot path), in an array of the class they share. */
  public static java.lang.Object[] getSubjects(javax.baja.hx.HxOp op)
  {
    String[] sel = com.tridium.smartTableHx.SmartCommand.getSelectionList(op);
    Object[] rows = new Object[sel.length];
    Class<?> shared = javax.baja.sys.BComplex.class;
    for (int i = 0; i < sel.length; i++)
    {
      rows[i] = javax.baja.naming.BOrd.make("station:|" + unscopeId(sel[i])).get();
      if (i == 0) shared = rows[i].getClass();
      while (!shared.isInstance(rows[i])) shared = shared.getSuperclass();
    }
    Object[] subjects = (Object[])java.lang.reflect.Array.newInstance(shared, rows.length);
    System.arraycopy(rows, 0, subjects, 0, rows.length);
    return subjects;
  }

  /** Writes the ord of the manager's op (this pane's base), which the add posts back, then the learn table. */
  public void write(javax.baja.hx.HxOp op) throws Exception
  {
    writeFormValue("parentOp", op.getBaseOrdTarget().getOrd().encodeToString(), op);
    super.write(op);
  }

  /** The learn rows: what the manager's discovery query finds in the page's job, none before a discovery. */
  protected javax.baja.collection.BITable<? extends javax.baja.sys.BIObject> getCollection(javax.baja.hx.HxOp op) throws Exception
  {
    javax.baja.query.BQuery q = getAbstractManagerView(op).getDiscoverQuery((javax.baja.hx.HxOp)op.getBase());
    javax.baja.sys.BValue base = q == null ? null : q.get("base");
    if (!(base instanceof javax.baja.naming.BOrd)) return null;
    return com.tridium.query.BQueryEngine.make(null).compile(q, (javax.baja.naming.BOrd)base).execute(op);
  }
  public com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractManagerView getAbstractManagerView(javax.baja.hx.HxOp op) throws Exception { return null; }
  public String[] getDeviceFields(javax.baja.hx.HxOp op) throws Exception { return null; }
  public String[] getLearnFields(javax.baja.hx.HxOp op) throws Exception { return null; }
  public javax.baja.sys.BComponent getDeviceSubject(javax.baja.hx.HxOp op) throws Exception { return null; }
  public void match(javax.baja.sys.BComplex complex, javax.baja.sys.BComponent component, javax.baja.hx.HxOp op) throws Exception { }
  public com.tridium.smartTableHx.SmartCommand addCommand;
  public com.tridium.smartTableHx.SmartCommand filterCommand;
  public com.tridium.smartTableHx.SmartCommand exportCommand;
}
