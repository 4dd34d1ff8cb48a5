/*
 * Records the points chosen for cutting: the shared clipboard map is emptied, then the values of
 * all form fields keyed with the cutPointHandleOrd prefix are stored as a single cut mark. Nothing
 * moves yet, and a previous copy or cut mark is discarded.
 */
package com.norderio.entsecHx.nrio.device.handlers.command;

import com.norderio.entsecHx.factory.handlers.CommandHandler;
import com.norderio.entsecHx.nrio.util.NrioCCPMap;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.nre.util.Array;

public class
        CutIoPointsCommandHandler
        extends CommandHandler
{

    public CutIoPointsCommandHandler(BHxView hxView)
    {
        super(hxView);
    }

    @Override
    public void handle (HxOp op)
    {
        NrioCCPMap map = NrioCCPMap.getMap();
        map.clearMap();

        String [] formKeys  = op.getFormKeys();
        Array toCutNrioFields = new Array(String.class);

        for (int i = 0; i < formKeys.length; ++i)
        {
            if (formKeys[i].startsWith("cutPointHandleOrd")) {
                toCutNrioFields.add(op.getFormValue(formKeys[i]));
            }
        }

        Object [] toCut = toCutNrioFields.trim();
        map.addCut(new NrioCCPMap.CutMark( toCut ));
    }
}
