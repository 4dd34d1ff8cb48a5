// Stand-in for the security application's Hx UI class that 025_entsecHx does not hold (Hx module piece absent): ManageDevicesCommand, only the members the web UI parts call.
package com.norderio.entsecHx.securityUtilHx.manager;

public class ManageDevicesCommand extends com.tridium.smartTableHx.DialogWizardCommand
{
  public ManageDevicesCommand(javax.baja.hx.BHxView view) { super(view); }
  public void handle(javax.baja.hx.HxOp op) throws Exception {}
  public String getDeviceTypeName(javax.baja.hx.HxOp op) { return getDevicesTypeName(op); }

  /** The display name of the type of the devices the wizard adds: the target's type. */
  public String getDevicesTypeName(javax.baja.hx.HxOp op) { return op.get().getType().getDisplayName(op); }

  /** Called after the wizard added the component; reloads the table. */
  public void added(javax.baja.sys.BValue added, javax.baja.hx.HxOp op) throws Exception
  {
    if (getView() instanceof com.tridium.smartTableHx.BHxSmartTableView) ((com.tridium.smartTableHx.BHxSmartTableView)getView()).reloadTable(op);
  }
  /** The names of the type's properties that the wizard edits: those not hidden. */
  public static String[] getProperties(javax.baja.util.BTypeSpec typeSpec)
  {
    java.util.List<String> names = new java.util.ArrayList<>();
    for (javax.baja.sys.Property p : typeSpec.getResolvedType().getProperties())
      if ((p.getDefaultFlags() & javax.baja.sys.Flags.HIDDEN) == 0) names.add(p.getName());
    return names.toArray(new String[0]);
  }
}
