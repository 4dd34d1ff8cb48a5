// Stand-in for the security application's Hx UI class that 025_entsecHx does not hold (Hx module piece absent): BHxManageDevicesView, only the members the web UI parts call.
package com.norderio.entsecHx.securityUtilHx.manager;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxManageDevicesView extends com.tridium.smartTableHx.BHxSmartTableView
{
  public static final Type TYPE = Sys.loadType(BHxManageDevicesView.class);
  @Override public Type getType() { return TYPE; }

  /** The type of the components the view manages. */
  public javax.baja.util.BTypeSpec getTypeSpec(javax.baja.hx.HxOp op) { return op.get().getType().getTypeSpec(); }

  /** The component that holds the managed components: the target. */
  public javax.baja.sys.BComponent getContainer(javax.baja.naming.OrdTarget target) { return (javax.baja.sys.BComponent)target.get(); }
  public com.tridium.smartTableHx.SmartCommand save;

  public BHxManageDevicesView()
  {
    registerEvent(save = new Save(this));
    registerEvent(refresh = new Refresh(this));
  }

  /** The page's buttons: save, then refresh. */
  public com.tridium.smartTableHx.SmartCommand[] getButtonCommands(javax.baja.hx.HxOp op) { return new com.tridium.smartTableHx.SmartCommand[] { save, refresh }; }

  /** The names of the properties the sheet shows; null for all. */
  public String[] getProperties(javax.baja.hx.HxOp op) { return null; }

  /** The tabs of the page: the target's field sheet of the properties, a struct's fields expanded. */
  public com.tridium.smartTableHx.tab.Tab[] getTabs(javax.baja.hx.HxOp op) throws Exception
  {
    String[] props = getProperties(op);
    javax.baja.sys.BFacets f = props == null ? null : com.tridium.smartTableHx.BHxFieldSheet.getFieldsProvidedFacets(props);
    return new com.tridium.smartTableHx.tab.Tab[] { new com.tridium.smartTableHx.tab.Tab(SHEET, op.make("sheet", op.get(), f)) };
  }

  /** The field sheet of the devices: a struct with no editor of its own shows its fields, expanded. */
  private static final com.tridium.smartTableHx.BHxFieldSheet SHEET = new com.tridium.smartTableHx.BHxFieldSheet()
  {
    public com.tridium.smartTableHx.tab.Tab[] getTabs(javax.baja.hx.HxOp op)
    {
      com.tridium.smartTableHx.tab.Tab[] tabs = super.getTabs(op);
      for (com.tridium.smartTableHx.tab.Tab t : tabs)
        if (t.view instanceof com.tridium.smartTableHx.fieldeditors.BHxSmartDefaultFE && t.op.get() instanceof javax.baja.sys.BStruct)
          t.view = new com.norderio.entsecHx.securityUtilHx.fieldeditors.BHxExpandableFieldSheetFE();
      return tabs;
    }
  };

  /** A command fired at a tab's path is that tab's view's, run on the tab's op. */
  public javax.baja.hx.Command getCommand(String id, String path, javax.baja.hx.HxOp op) throws Exception
  {
    if (path != null && !path.equals(op.getPath()))
      for (com.tridium.smartTableHx.tab.Tab t : getTabs(op))
        if (path.startsWith(t.op.getPath()))
        {
          javax.baja.hx.Command c = t.view.getCommand(id, path, t.op);
          if (c != null) return javax.baja.hx.Command.on(c, t.op);
        }
    return super.getCommand(id, path, op);
  }

  /** Writes the buttons and each tab. */
  public void write(javax.baja.hx.HxOp op) throws Exception
  {
    writeCommands(getButtonCommands(op), op);
    for (com.tridium.smartTableHx.tab.Tab t : getTabs(op))
    {
      op.getHtmlWriter().w("<div class='tab'>");
      t.write();
      op.getHtmlWriter().w("</div>");
    }
  }

  private final com.tridium.smartTableHx.SmartCommand refresh;

  /** Saves every tab, then reloads the page. */
  class Save extends com.tridium.smartTableHx.SmartCommand
  {
    Save(javax.baja.hx.BHxView view) { super(view); }
    public String getName(javax.baja.hx.HxOp op) { return "save"; }
    public void handle(javax.baja.hx.HxOp op) throws Exception
    {
      for (com.tridium.smartTableHx.tab.Tab t : getTabs(op)) t.save();
      refresh(op);
    }
  }

  /** Reloads the page. */
  class Refresh extends com.tridium.smartTableHx.SmartCommand
  {
    Refresh(javax.baja.hx.BHxView view) { super(view); }
    public String getName(javax.baja.hx.HxOp op) { return "refresh"; }
    public void handle(javax.baja.hx.HxOp op) throws Exception { refresh(op); }
  }
  public void update(javax.baja.hx.HxOp op) throws Exception { }
  public com.norderio.entsecHx.securityUtilHx.manager.BHxManageDeviceHyperlinks getHyperlinkView(javax.baja.util.BTypeSpec typeSpec, javax.baja.hx.HxOp op) throws Exception { return null; }
  public com.tridium.smartTableHx.tab.BHxTabbedView.PropertyTab getPropertyTab(java.lang.Object subject) { return null; }
}
