/*
 * Records which points the user chose to copy: the shared clipboard map is emptied, then the
 * values of every form field keyed with the copyPointHandleOrd prefix are stored, in form-key
 * order, as one copy mark. With no such fields an empty mark is stored; any earlier cut or copy is
 * lost.
 */
package com.norderio.entsecHx.nrio.device.handlers.command;

import com.norderio.entsecHx.factory.handlers.CommandHandler;
import com.norderio.entsecHx.nrio.util.NrioCCPMap;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.nre.util.Array;

public class
        CopyIoPointsCommandHandler
        extends CommandHandler
{


    public CopyIoPointsCommandHandler(BHxView hxView)
    {
        super(hxView);
    }

    @Override
    public void handle (HxOp op)
    {

        NrioCCPMap map = NrioCCPMap.getMap();
        map.clearMap();

        String [] formKeys      = op.getFormKeys();
        Array toCopyNrioFields  = new Array(String.class);

        for (int i = 0; i < formKeys.length; ++i)
        {
            if (formKeys[i].startsWith("copyPointHandleOrd"))
            {
                toCopyNrioFields.add(op.getFormValue(formKeys[i]));
            }
        }

        Object [] toCopy = toCopyNrioFields.trim();
        map.addCopy(new NrioCCPMap.CopyMark( toCopy ));
    }
}
