/*
 * Deletes the points whose handle ords arrive in form fields prefixed pointHandleOrd, then
 * refreshes the view.
 */
package com.norderio.entsecHx.nrio.device.handlers.command;

import com.tridium.nrio.points.BNrio16Points;
import com.norderio.entsecHx.factory.handlers.CommandHandler;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;

public class
        DeleteIoPointsCommandHandler
        extends CommandHandler
{

    public DeleteIoPointsCommandHandler(BHxView hxView)
    {
        super(hxView);
    }

    @Override
    public void handle (HxOp op)
    {
        try
        {
            BNrio16Points pointExt  = (BNrio16Points) op.get();
            String [] formKeys      = op.getFormKeys();

            for (int i = 0; i < formKeys.length; ++i)
            {
                if (formKeys[i].startsWith("pointHandleOrd")){
                    deletePoint(op.getFormValue(formKeys[i]), pointExt, op);
                }
            }

            refresh(op);
        } catch (Exception e){ e.printStackTrace();}
    }

    private void
    deletePoint (String pointHandleOrd, BNrio16Points pointExt, HxOp op)
    {
        // The form value is a handle; it is prefixed with station:| and resolved relative to the
        // point extension. A value that resolves to nothing is skipped.
        BOrd ord = BOrd.make("station:|" + pointHandleOrd);

        BObject toDelete = ord.get(pointExt);
        if (toDelete != null)
        {
            // The exception is not caught here, so a failing removal stops the remaining deletes
            // and skips the refresh in handle.
            pointExt.remove(toDelete.asComplex());                  // may generate an exception
        }
    }
}
