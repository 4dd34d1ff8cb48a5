/*
 * Lets a user overwrite the running total of a counter input point through a two-step dialog. The
 * first request opens the dialog, whose content is a field editor showing the current total; the
 * submitted request reads that editor's value back and passes it to the point's counter extension.
 */
package com.norderio.entsecHx.nrio.device.commands;

import com.tridium.nrio.points.BNrioCounterInputProxyExt;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;

import javax.baja.control.BControlPoint;
import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BLong;

public class SetTotalCommand extends SmartCommand {

    /**
     * Built once per command and reused for every request this command handles.
     */
    private SetTotalDialog dlg;

    public SetTotalCommand(BHxView view) {
        super(view);

        dlg = new SetTotalDialog("Set Total", this);
    }

    @Override
    public String getName(HxOp hxOp) {
        return "nrio16.counterInputExt.setTotal";
    }

    @Override
    public BCommandEnablePolicy getEnablePolicy() {
        return BCommandEnablePolicy.always;
    }

    @Override
    public void handle(HxOp op)
            throws Exception
    {
        super.handle(op);

        // A request that is not the dialog's own submit only opens the dialog and changes nothing.
        if (!(dlg.isSubmit(op)))
        {

            dlg.open(op);
            return;
        }

        BControlPoint point = (BControlPoint) op.get();
        BNrioCounterInputProxyExt counterProxyExt = (BNrioCounterInputProxyExt)point.getProxyExt();
        // The child op must be named total, as in writeContent, so that save reads the form field
        // the dialog wrote; the current total here is only the editor's starting value.
        HxOp totalOp = op.make("total", new OrdTarget(op, BLong.make(counterProxyExt.getTotal())));
        BHxFieldEditor totalField = BHxFieldEditor.makeFor(BLong.make(counterProxyExt.getTotal()), totalOp);

        BLong newTotal = (BLong)totalField.save(totalOp);
        counterProxyExt.set(newTotal);
    }

    class
    SetTotalDialog
    extends Dialog
    {

        public SetTotalDialog (String title,  Command handler)
        {
            super (title, handler);
        }



        @Override
        protected void writeContent (HxOp op)
                throws Exception
        {
            super.writeContent (op);
            BControlPoint point = (BControlPoint) op.get();
            BNrioCounterInputProxyExt counterProxyExt = (BNrioCounterInputProxyExt)point.getProxyExt();
            HxOp totalOp = op.make("total", new OrdTarget(op, BLong.make(counterProxyExt.getTotal())));
            BHxFieldEditor totalField = BHxFieldEditor.makeFor(BLong.make(counterProxyExt.getTotal()), totalOp);

            totalField.write(totalOp);
        }
    }
}
