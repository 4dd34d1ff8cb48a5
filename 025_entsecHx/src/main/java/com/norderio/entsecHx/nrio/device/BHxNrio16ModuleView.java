/*
 * Device view for an Nrio16Module in the entsec app that reuses the base manage-devices page and
 * changes its buttons. A point manager link takes position 1, a clear-totals command is appended
 * only when the op can write, and the module hyperlink command always goes last. All three
 * commands are registered as events in the constructor so that their submissions reach the view.
 */
package com.norderio.entsecHx.nrio.device;

import com.tridium.nrio.BNrio16Module;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsecHx.factory.SmartCommandArray;
import com.norderio.entsecHx.nrio.commands.ModuleHyperlinkCommand;
import com.norderio.entsecHx.nrio.device.commands.ClearTotalsCommand;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDevicesView;

import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(
agent=@AgentOn( types = {"nrio:Nrio16Module"},
				app = "entsec",
				requiredPermissions = "rR")
)
@NiagaraSingleton
public class BHxNrio16ModuleView extends BHxManageDevicesView
{
    public static final BHxNrio16ModuleView INSTANCE = new BHxNrio16ModuleView();
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BHxNrio16ModuleView.class);

    // Field initializers run before this constructor body, so the command fields declared at the
    // bottom are already set when they are registered here.
    protected BHxNrio16ModuleView()
    {
        registerEvent(pointManagerHyperlinkCmd);
        registerEvent(clearTotalsCmd);
        registerEvent(moduleHyperlinkCommand);
    }

    public SmartCommand[] getButtonCommands(HxOp op)
    {
    	SmartCommandArray array = SmartCommandArray.make(super.getButtonCommands(op));

    	// Replaces the command at position 1 of the base set rather than adding a new one.
    	array.replaceCommand(pointManagerHyperlinkCmd, 1);

    	// Users without write access never see the clear totals button.
    	if (op.canWrite())
    	{
    		array.appendBack(clearTotalsCmd);
    	}

    	array.appendBack(moduleHyperlinkCommand);
    	
    	return array.getCommands();
    }

    private class PointManagerHyperlinkCommand extends SmartCommand
    {
        public PointManagerHyperlinkCommand(BHxView view) { super(view); }
        public String getName(HxOp op) { return "pointManager"; }
        public String getDisplayName(HxOp op) { return "Point Manager";}
        public BImage getIcon(HxOp op) { return BImage.make(BIcon.std("arrowRight.png")); }
        public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }

        /**
         * Indicates if this command is relevant in Read Only mode.
         * @param op the current operation
         * @return true - action is relevant in Read Only mode.
         */
        public boolean readonlyEnablePolicy(HxOp op) { return true; }

        public void handle(HxOp op) throws Exception
        {
            super.handle(op);

            // The cast relies on the agent binding to nrio:Nrio16Module, which makes the op target
            // a module.
            BNrio16Module module = (BNrio16Module)op.get();

            // Redirects to the session ord of the module's points component.
            BOrd target = module.getPoints().getOrdInSession();
            redirect(op, target);
        }
    }
    private SmartCommand pointManagerHyperlinkCmd = new PointManagerHyperlinkCommand(this);
    private SmartCommand clearTotalsCmd = new ClearTotalsCommand(this);
    private SmartCommand moduleHyperlinkCommand = new ModuleHyperlinkCommand(this);
}
