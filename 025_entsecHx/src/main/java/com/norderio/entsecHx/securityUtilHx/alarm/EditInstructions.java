/*
 * Edits the alarm instructions of the alarm extensions selected in a smart table. The first
 * request reads the instructions of the first selected row, either locally or fetched from another
 * station through a fox session, and opens an instructions dialog with them. The submitting
 * request takes the dialog's result, writes the same instructions to every selected row in save,
 * and then reloads the alarm extension manager table.
 */
package com.norderio.entsecHx.securityUtilHx.alarm;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsec.orionTools.RemoteUtil;
import com.norderio.entsecHx.securityUtilHx.fieldeditors.AlarmInstructionsDialog;

import javax.baja.alarm.BAlarmInstructions;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;

public class EditInstructions extends SmartCommand
{

  /**
   * Created in the constructor with the command's display name and view, and consulted in both
   * handle and process.
   */
  AlarmInstructionsDialog dlg;

  public EditInstructions(BHxView view)
  {
    super(view);
    dlg = new AlarmInstructionsDialog(getDisplayName(null), this, view);
  }

  public String getName(HxOp op) { return "editInstructions"; }

  public BCommandEnablePolicy getEnablePolicy() {
    return BCommandEnablePolicy.anySelection;
  }

  public void handle(HxOp op)
    throws Exception
  {
    if (!dlg.isSubmit(op)) {
      String[] selectionList = SmartCommand.getSelectionList(op);
      // Only the first selected row seeds the dialog, even when several rows are selected.
      String rowId = selectionList[0];
      // row ids have the form "<escaped station name>;<slot path>"
      int idx = rowId.indexOf(';');
      String stationName = SlotPath.unescape(rowId.substring(0, idx));
      String slotPath = rowId.substring(idx + 1, rowId.length());
      BOrd ord = BOrd.make("station:|" + slotPath);
      BComponent ext = null;
      if (stationName.equals(Sys.getStation().getStationName())) {
        ext = (BComponent)ord.get();
      } else {
        BNiagaraNetwork nn = 
          (BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE);
        BNiagaraStation station = 
          (BNiagaraStation)nn.getNiagaraStation(stationName);
        BFoxSession foxSession = RemoteUtil.getFoxSession(station);
        ext = RemoteUtil.getRemoteComponent(foxSession, ord.toString());
      }
      // Leasing loads the extension's slots so alarmInstructions can be read.
      ext.lease();
      Property p = ext.getProperty("alarmInstructions");
      BAlarmInstructions inst = (BAlarmInstructions) ext.get(p);
      // A failure to open the dialog is printed and the request ends without rethrowing.
      try {
        dlg.open(op, inst);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return;
    }
    BAlarmInstructions inst = dlg.save(op);
    save(inst, op);
    ((BHxAlarmExtManager)BHxAlarmExtManager.INSTANCE).reloadTable(op);
  }

  /**
   * Each row id is split the same way as in handle; every extension receives the same instructions
   * object, which is then returned.
   */
  public BObject save(BAlarmInstructions inst, HxOp op) throws Exception
  {
    String[] selectionList = SmartCommand.getSelectionList(op);
    BComponent[] exts = new BComponent[selectionList.length];
    for (int i = 0; i < selectionList.length; i++) {
      String rowId = selectionList[i];
      int idx = rowId.indexOf(';');
      String stationName = SlotPath.unescape(rowId.substring(0, idx));
      String slotPath = rowId.substring(idx + 1, rowId.length());
      BOrd ord = BOrd.make("station:|" + slotPath);
      if (stationName.equals(Sys.getStation().getStationName())) {
        exts[i] = (BComponent)ord.get();
      } else {
        BNiagaraNetwork nn = 
          (BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE);
        BNiagaraStation station = 
          (BNiagaraStation)nn.getNiagaraStation(stationName);
        BFoxSession foxSession = RemoteUtil.getFoxSession(station);
        exts[i] = RemoteUtil.getRemoteComponent(foxSession, ord.toString());
      }
      exts[i].lease();
      exts[i].set(exts[i].getProperty("alarmInstructions"), inst, op);
    }
    return inst;
  }

  public boolean process(HxOp op) throws Exception
  {
    // The dialog gets the request first, ahead of the scope check and the base command, which is
    // the reverse of the order EditAlarmClass uses.
    if (dlg.process(op))
      return true;
    if (!matchesScope(op))
      return false;
    if (super.process(op)) {
      return true;
    }
    return false;
  }
}
