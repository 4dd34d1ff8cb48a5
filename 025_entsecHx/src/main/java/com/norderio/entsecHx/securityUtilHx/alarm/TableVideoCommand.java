/*
 * Table command that applies the video settings dialog to one selected alarm source extension: an
 * invocation without a submitted dialog opens it, and a submit saves and reloads the alarm
 * extension table. getAlarmSourceExts turns each selected row id into a component, resolved
 * locally when the station name matches this station and fetched over a FOX session otherwise.
 */
package com.norderio.entsecHx.securityUtilHx.alarm;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsec.orionTools.RemoteUtil;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;

public class TableVideoCommand extends VideoCommand
{
    public TableVideoCommand(BHxView view)
    {
        super(view);
    }

    public BCommandEnablePolicy getEnablePolicy()
    {
        // Enabled only when exactly one table row is selected.
        return BCommandEnablePolicy.singleSelection;
    }

    public void handle(HxOp op)throws Exception
    {
        if (!dlg.isSubmit(op)) {
            dlg.open(op);
            return;
        }
        save(op, true);
        BHxAlarmExtManager.INSTANCE.reloadTable(op);
    }

    public BComponent[] getAlarmSourceExts(HxOp op)
    {
        String[] selectionList = SmartCommand.getSelectionList(op);
        BComponent[] exts = new BComponent[selectionList.length];
        for (int i = 0; i < selectionList.length; i++)
        {
           // row ids have the form "<escaped station name>;<slot path>"
           final String rowId = selectionList[i];
           final int idx = rowId.indexOf(';');
           String stationName = SlotPath.unescape(rowId.substring(0, idx));
           final String slotPath = rowId.substring(idx + 1, rowId.length());
           // For example a row "X;/Drivers/Point" resolves the ord station:|/Drivers/Point on
           // station X.
           final BOrd ord = BOrd.make("station:|" + slotPath);
           //Is this a local station?
           if (stationName.equals(Sys.getStation().getStationName()))
           {
              exts[i] = (BComponent)ord.get();
           }
           else
           {
              //This is a remote station. Get a FOX session to it
              //and then ask for the component.
              final BNiagaraNetwork nn = (BNiagaraNetwork) Sys.getService(BNiagaraNetwork.TYPE);
              // Remote stations are found by name in the Niagara network service, and the ord
              // string is resolved through a FOX session to that station.
              final BNiagaraStation station = (BNiagaraStation)nn.getNiagaraStation(stationName);
              final BFoxSession foxSession = RemoteUtil.getFoxSession(station);
              exts[i] = RemoteUtil.getRemoteComponent(foxSession, ord.toString());
           }
        }
        return exts;

    }
}
