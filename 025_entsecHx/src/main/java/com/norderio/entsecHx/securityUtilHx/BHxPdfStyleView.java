/*
 * An Hx view, registered as a singleton agent on smartTableHx:PdfStyle for the entsec app with rR
 * permissions, that reuses the device-manager table view but offers only two buttons. The
 * constructor registers the table command as an event, and write and process both mark the op
 * dynamic before handing it to the parent view.
 */
package com.norderio.entsecHx.securityUtilHx;

import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDevicesView;
import com.norderio.entsecHx.securityUtilHx.query.TableCommand;

import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Modifies behavior for SmartTableView as follows:
 * 
 * <li>Adds the TableCommand button</li>
 * <li>Shows only the save and table buttons</li>
 **/
@NiagaraType(agent = @AgentOn(types = "smartTableHx:PdfStyle", app = "entsec", requiredPermissions = "rR"))
@NiagaraSingleton
public class BHxPdfStyleView extends BHxManageDevicesView {

  public static final BHxPdfStyleView INSTANCE = new BHxPdfStyleView();

  public Type getType() {
    return TYPE;
  }

  /**
   * BHxPdfStyleView constructor.
   */
  protected BHxPdfStyleView() {
    registerEvent(tableCommand = new TableCommand(this));
  }

  public void write(HxOp op) throws Exception {
    op.setDynamic();
    super.write(op);
  }

  public boolean process(HxOp op) throws Exception {
    op.setDynamic();
    return super.process(op);
  }

  public SmartCommand[] getButtonCommands(HxOp op) {
    // save comes from the parent view; the two commands are returned in this order.
    return new SmartCommand[] { save, tableCommand };
  }

  public static final Type TYPE = Sys.loadType(BHxPdfStyleView.class);
  /**
   * Set once in the constructor, where it is also registered as an event.
   */
  protected SmartCommand tableCommand;
}
