package com.norderio.entsecHx.nrio.device.commands;

import com.tridium.nrio.points.BNrioCounterInputProxyExt;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;

import javax.baja.control.BControlPoint;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;

public class ResetTotalCommand extends SmartCommand {

        /**
         * Construct a new handler for the specified HxView.
         */
        public ResetTotalCommand (BHxView view)
        {
            super(view);
        }

        /**
         * The label for this command
         * @return The command label.
         */
        @Override
        public String getName(HxOp hxOp) {
            return "nrio16.counterInputExt.resetTotal";
        }

        @Override
        public BCommandEnablePolicy getEnablePolicy() {
            // This command is enabled regardless of selection, so the casts in handle are the only
            // type check.
            return BCommandEnablePolicy.always;
        }

        /**
         * Resets the total of the selected counter input point.
         * @param op the command context
         * @throws Exception if an exception is thrown during processing
         */
        @Override
        public void handle(HxOp op) throws Exception
        {
            super.handle(op);
            // The target must be a control point whose proxy extension is a
            // BNrioCounterInputProxyExt. Otherwise a cast fails before reset is reached.
            BControlPoint point = (BControlPoint)op.get();
            BNrioCounterInputProxyExt proxyExt = (BNrioCounterInputProxyExt)point.getProxyExt();
            proxyExt.reset();

        }

}
