package com.norderio.entsecHx.nrio.network;

import com.tridium.nrio.BNrio16Module;
import com.tridium.nrio.BNrioDevice;
import com.tridium.nrio.BNrioNetwork;
import com.tridium.nrio.components.BNrioLearnDeviceEntry;
import com.tridium.nrio.enums.BNrioDeviceTypeEnum;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.ToggleCommand;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractDiscoverView;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractManagerView;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraSingleton
public class BHxNrioNetworkDiscoverView
        extends BHxAbstractDiscoverView
{

// <editor-fold desc="Lexicon and Manager View">
    static final Lexicon entsecHxLex = Lexicon.make(BHxNrioNetworkDiscoverView.class);

    /**
     * Singleton instance; the constructor is protected, so views should share this object.
     */
    public static final BHxNrioNetworkDiscoverView INSTANCE = new BHxNrioNetworkDiscoverView();

    @Override
    public BHxAbstractManagerView getAbstractManagerView(HxOp op)
    {
        return
                BHxNrioNetworkView.INSTANCE;
    }
// </editor-fold>

// <editor-fold desc="Table Configuration">
    @Override
    public SmartCommand[] getButtonCommands(HxOp op)
    {
        // Copies the inherited commands so the wink button can be inserted without changing the
        // parent's array.
        Array<SmartCommand> buttons =
                new Array<>(super.getButtonCommands(op));
        // insert 'wink' as the second button
        buttons.add(WINK_BUTTON_INDEX, wink);
        return
                buttons.trim();
    }

    @Override
    public String[] getDeviceFields(HxOp op)
    {
        return
                DEVICE_FIELDS;
    }

    @Override
    public String[] getLearnFields(HxOp op)
    {
        return
                LEARN_FIELDS;
    }
// </editor-fold>

// <editor-fold desc="Network Specific Methods">

    /**
     * Create and return a new device for the selected learn entry. Throws an
     * exception if nothing is selected, as well as for unsupported device types.
     */
    @Override
    public BComponent getDeviceSubject(HxOp op)
    {
        // The selected learn entry is cast straight to the NRIO type, so a different entry type
        // throws ClassCastException.
        BNrioLearnDeviceEntry entry = (BNrioLearnDeviceEntry) getLearnEntrySubject(op);
        if (entry == null)
            throw
                    new IllegalStateException("No Device Selected");
        // Refuses to build a device whose uid already belongs to an installed module.
        checkDuplicate(entry.getUid());
        // create module from learn device type
        BNrioDeviceTypeEnum deviceTypeEnum = entry.getDeviceType();
        BNrioDevice device = null;
        // Only io16 learn entries produce a device; every other type reaches the unsupported-type
        // exception below.
        if (deviceTypeEnum == BNrioDeviceTypeEnum.io16)
        {
            BNrio16Module module = new BNrio16Module();
            // set the uid and address here so they are defaulted when the module is added
            module.setUid(entry.getUid());
            module.setAddress(entry.getAddress());
            return
                    module;
        }
        throw
                new IllegalStateException("Unsupported device type");
    }

    /**
     * Throws if any BNrio16Module under the NrioNetwork service already has this uid; only that
     * module class is checked.
     */
    private void checkDuplicate(BBlob uid)
    {
        BNrioDevice[] devices = (BNrioDevice[]) Sys.getService(BNrioNetwork.TYPE).
                getChildren(BNrio16Module.class);
        for (int i = 0; i < devices.length; i++)
            if (devices[i].getUid().equals(uid))
            {
                throw new BajaRuntimeException(
                        getLexicon().getText("deviceAlreadyInUse")
                );
            }
    }

    @Override
    public void match(BComplex learnEntry, BComponent databaseDevice, HxOp op)
    {
        BNrioLearnDeviceEntry entry = (BNrioLearnDeviceEntry) learnEntry;
        BNrioDevice d = (BNrioDevice) databaseDevice;
        // Matching also rejects a uid already used by an installed module, including the device
        // being matched.
        checkDuplicate(entry.getUid());

        // not matchable?
        if (!entry.isMatchable(d))
        {
            // A device type mismatch gets its own message; any other reason for not matching is
            // reported as the device needing to be down.
            if (!entry.getDeviceType().equals(d.getDeviceType()))
                throw
                        new BajaRuntimeException(
                                entsecHxLex.getText("matchDeviceType")
                        );

            d.isDown();
            throw
                    new BajaRuntimeException(
                            entsecHxLex.getText("deviceMustBeDownToMatch")
                    );
        }

        // match
        d.setUid(entry.getUid());
        d.setAddress(entry.getAddress());
        entry.setUsedBy(d.getDisplayName(op));
        d.setInstalledVersion(entry.getVersion());
        // always force a ping immediately
        d.doPing();
        // release any other learn entry still marked as used by this device
        BNrioLearnDeviceEntry[] e = (BNrioLearnDeviceEntry[])
                entry.getParent().asComponent().getChildren(BNrioLearnDeviceEntry.class);
        // Clears usedBy and resets the address to 0 on other entries that still show this device's
        // display name, so that only one entry points at it.
        for (int i = 0; i < e.length; i++)
        {
            if (e[i] != entry && e[i].getUsedBy().equals(d.getDisplayName(op)))
            {
                e[i].setUsedBy("");
                e[i].setAddress(0);
            }
        }
    }

    @Override
    public void handleAdd(BComponent newDevice, String addName, HxOp op)
            throws Exception
    {
        BComponent c = getComponent(op);

        // do the add
        Property p = c.add(addName + '?', newDevice);

        BNrioDevice device = ((BNrioDevice) newDevice);
        // always do an immediate ping upon add
        device.doPing();

        // mark the learn entry as used by the new device
        BNrioLearnDeviceEntry learnDevice = ((BNrioLearnDeviceEntry) getLearnEntrySubject(op));
        learnDevice.setUsedBy(p.getDefaultDisplayName(op));

        // reload the manager tables, using the parent op when its ord matches the form value
        HxOp parentOp = null;
        String parentOpOrdFromValue = op.getFormValue("parentOp");
        String parentOpOrdStr = op.getBaseOrdTarget().getBaseOrdTarget().getOrd().encodeToString();
        if (parentOpOrdStr.equals(parentOpOrdFromValue))
        {
            parentOp = (HxOp) op.getBase().getBase();
        }
        getAbstractManagerView(op).reloadTables(parentOp);

    }
// </editor-fold>

// <editor-fold desc="Wink Command">
    /**
     * Toggle Wink command. Sends a wink to all the selected learn entries; the toggle
     * reads as selected while any of them is winking.
     */
    protected class WinkCommand
            extends ToggleCommand
    {
        public WinkCommand(BHxView view)
        {
            super(view);
        }

        @Override
        public BCommandEnablePolicy getEnablePolicy()
        {
            return
                    BCommandEnablePolicy.singleSelection;
        }

        @Override
        public String getName(HxOp op)
        {
            return
                    "wink";
        }

        public boolean handle(boolean selected, HxOp op)
                throws Exception
        {
            // resolve networkOp from the form value by unwrapping the op from wink
            HxOp networkOp = null;
            // This compares the pane's parentOp with the ord one level up, not the two levels used
            // in handleAdd.
            String parentOpOrdFromValue = op.getFormValue("parentOp");
            String parentOpOrdStr = op.getBaseOrdTarget().getOrd().encodeToString();
            if (parentOpOrdStr.equals(parentOpOrdFromValue))
                networkOp = (HxOp) op.getBase().getBase();

            BNrioLearnDeviceEntry[] learnedDevices = getLearnedDevices(op);
            // networkOp stays null when the ords differ; getComponent is then called on null and
            // throws NullPointerException when any entry is selected.
            for (int i = 0; i < learnedDevices.length; i++)
                learnedDevices[i].doWinkDevice((BNrioNetwork) networkOp.getComponent(), op);
            // The result is read back from the entries' wink state, not taken from the selected
            // argument.
            return
                    isSelected(op);
        }

        public boolean isSelected(HxOp op)
        {
            BNrioLearnDeviceEntry[] learnedDevices = getLearnedDevices(op);
            for (int i = 0; i < learnedDevices.length; i++)
            {
                BNrioLearnDeviceEntry device = learnedDevices[i];
                if (device.isWinkActive())
                    return true;
            }
            return false;
        }
    }
// </editor-fold>

// <editor-fold desc="Private Methods">

    private BNrioLearnDeviceEntry[] getLearnedDevices(HxOp op)
    {
        // A typed Array is used so trim returns a BNrioLearnDeviceEntry[] rather than Object[].
        Array<BNrioLearnDeviceEntry> devices = new Array<>(BNrioLearnDeviceEntry.class);

        devices.addAll(
                (BNrioLearnDeviceEntry[])
                        getSubjects(op)
        );

        return
                devices.trim();
    }
// </editor-fold>

// <editor-fold desc="Variable Declarations">
    private static final String[] DEVICE_FIELDS = {"enabled"};
    private static final String[] LEARN_FIELDS = {"address", "deviceType", "usedBy", "version"};

    /**
     * Position 1 puts wink second, after the first inherited button.
     */
    private static final int WINK_BUTTON_INDEX = 1;

    private SmartCommand wink;
// </editor-fold>

// <editor-fold desc="Singleton Registry">

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BHxNrioNetworkDiscoverView.class);

    protected BHxNrioNetworkDiscoverView()
    {
        // The wink field is assigned inside the registerEvent call, so the command is registered
        // as soon as it is created.
        registerEvent(
                wink = new WinkCommand(this)
        );
    }
// </editor-fold>
}
