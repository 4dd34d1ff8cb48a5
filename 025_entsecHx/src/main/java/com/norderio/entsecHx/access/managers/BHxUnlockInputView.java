/*
 * Provides the Hx view for unlock input components. It builds on the device manager view by adding
 * a tab for linking the input to access strikes, and a reset button that appears only while the
 * input needs an application reset. One shared INSTANCE is used. The constructor registers the
 * reset command once, and getButtonCommands later places that same object into the button row.
 * When pressed, the command invokes the component's reset action and then runs the base command
 * handling.
 */
package com.norderio.entsecHx.access.managers;

import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.accessDriver.BAccessStrike;
import com.norderio.entsec.access.BUnlockInput;
import com.norderio.entsec.securityUtil.ui.link.BLinkTemplate;
import com.norderio.entsecHx.factory.SmartCommandArray;
import com.norderio.entsecHx.securityUtilHx.link.BHxKnobFE;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDevicesView;

import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Offers this view as an agent on entsec:UnlockInput components, requiring the permissions given
 * as rR.
 */
@NiagaraType(
        agent = @AgentOn(types = {"entsec:UnlockInput"}, requiredPermissions = "rR")
)
@NiagaraSingleton
public class BHxUnlockInputView extends BHxManageDevicesView
{
    ////////////////////////////////////////////////////////////////
// Static
////////////////////////////////////////////////////////////////

    public static final BHxUnlockInputView INSTANCE = new BHxUnlockInputView();

    @Override
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BHxUnlockInputView.class);

    ////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

    protected BHxUnlockInputView()
    {
        // Registering the command here, once per view instance, ties it to this view's events. The
        // field keeps the same object so getButtonCommands can place it later.
        registerEvent(resetUnlockInput = new UnlockInputResetCommand(this));
    }

    @Override
    public Tab[] getTabs(HxOp op) throws Exception
    {
        // The tab is edited with BHxKnobFE over a BLinkTemplate. The template pairs this input's
        // unlockState slot with the unlockInput slot on BAccessStrike components, under the op
        // name strikeLinks, and the title comes from the view lexicon.
        Tab strikesLinkTab = new Tab(BHxKnobFE.INSTANCE,
                                      getLexicon().getText("unlockInput.strikesTab"),
                                      op.make("strikeLinks",
                                              new BLinkTemplate(BAccessStrike.TYPE, BUnlockInput.unlockState, BAccessStrike.unlockInput),
                                              null),
                                      op);

        // Copies the base tabs into a growable Array so the strike tab always comes last; with two
        // base tabs, the strike tab becomes the third. trim returns a plain array.
        Array<Tab> tabs = new Array<>(super.getTabs(op));
        tabs.add(strikesLinkTab);

        return tabs.trim();
    }

    @Override
    public SmartCommand[] getButtonCommands(HxOp op)
    {
        SmartCommandArray commands = SmartCommandArray.make(super.getButtonCommands(op));

        // The cast relies on the agent registration, which puts this view only on UnlockInput
        // components.
        BUnlockInput egress = (BUnlockInput) op.getComponent();

        // the reset command only takes the second button slot while a reset is required
        if (egress.getRequiresApplicationReset())
            commands.replaceCommand(resetUnlockInput, 1);
        else
            commands.remove(1);

        return commands.getCommands();
    }

    ////////////////////////////////////////////////////////////////
// Members
////////////////////////////////////////////////////////////////

    private class UnlockInputResetCommand extends SmartCommand
    {
        public UnlockInputResetCommand(BHxView view)
        {
            super(view);
        }

        /**
         * The same string is the prefix of the lexicon key resetUnlockInput.icon that getIcon
         * reads.
         */
        @Override public String getName(HxOp op) { return "resetUnlockInput"; }

        @Override
        public BImage getIcon(HxOp op)
        {
            return BImage.make(BIcon.make(BHxUnlockInputView.this.getLexicon().get("resetUnlockInput.icon")));
        }

        /**
         * Always enabled, because whether the button shows at all is decided in getButtonCommands.
         */
        @Override public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }

        @Override
        public void handle(HxOp op) throws Exception
        {
            BUnlockInput egress = (BUnlockInput) op.getComponent();
            // Runs the reset action with no argument, using the request op as context, before the
            // base handling.
            egress.invoke(BUnlockInput.reset, null, op);

            super.handle(op);
        }
    }

    // Assigned once in the constructor; it is the object that getButtonCommands inserts at index
    // 1.
    SmartCommand resetUnlockInput;
}
