/*
 * Singleton device manager view whose behaviour comes entirely from settings pushed in through its
 * setters, while the HxOp's target object is read as a BDeviceNetwork. When discovery is enabled,
 * getDiscoverView copies the same settings into the BHxDeviceDiscoveryView singleton, and
 * submitDiscoveryJob starts the job by invoking the network's discover action. Because INSTANCE is
 * shared, all networks using it see the same settings.
 */
package com.norderio.entsecHx.factory.network;

import com.tridium.hx.fieldeditors.BHxDefaultFE;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsecHx.factory.SmartCommandArray;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractDiscoverView;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractManagerView;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.hx.HxOp;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

@NiagaraType
@NiagaraSingleton
public class BHxDeviceManagerView extends BHxAbstractManagerView
{
    public static final BHxDeviceManagerView INSTANCE = new BHxDeviceManagerView();
    public Type getType()
    {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BHxDeviceManagerView.class);

    private SmartCommand[] networkCommands;
    private SmartCommand[] learnCommands;
    private boolean supportsDiscovery;
    private Type deviceType;
    private Type deviceLearnType;
    private Type restrictedDeviceType;
    private String uniqueProperty;

    //    Constructor
    protected BHxDeviceManagerView() {}

    @Override
    public BTypeSpec getDeviceTypeSpec(HxOp op)
    {
        // Priority is an explicitly set device type first, then the network's declared device
        // type, and only without an op the generic BDevice type.
        if (this.deviceType != null)
        {
            return this.deviceType.getTypeSpec();
        }

        if (op != null)
        {
            // Assumes the op's target is a BDeviceNetwork; any other object causes a
            // ClassCastException.
            BDeviceNetwork network = (BDeviceNetwork) op.get();
            return network.getDeviceType().getTypeSpec();
        }
        else
        {
            return BDevice.TYPE.getTypeSpec();
        }
    }

    @Override
    public String getPageTitle(HxOp op)
    {
        BDeviceNetwork network = (BDeviceNetwork) op.get();
        // Unescaping turns slot-path escapes into readable text, so a name like "My$20Network" is
        // shown as "My Network".
        return SlotPath.unescape(network.getDisplayName(op));
    }

    @Override
    public SmartCommand[] getButtonCommands(HxOp hxOp)
    {
        // With no network commands the base buttons are returned unchanged; otherwise the extra
        // commands follow the base ones and are registered again for events on every call.
        if (this.networkCommands != null)
        {
            SmartCommandArray commands = SmartCommandArray.make(super.getButtonCommands(hxOp));
            commands.appendBack(this.networkCommands);

            for (int i = 0; i < this.networkCommands.length; ++i)
                this.registerEvent(this.networkCommands[i]);

            return commands.getCommands();
        }

        return super.getButtonCommands(hxOp);
    }

    @Override
    public BHxAbstractDiscoverView getDiscoverView(HxOp op)
    {
        if (this.supportsDiscovery)
        {
            BHxDeviceDiscoveryView discoveryView = BHxDeviceDiscoveryView.INSTANCE;
            // Without an explicit device type, the type resolved from getDeviceTypeSpec is used,
            // which is the network's device type.
            discoveryView.setDeviceType(this.deviceType != null ?
                this.deviceType : this.getDeviceTypeSpec(op).getResolvedType());
            discoveryView.setDeviceLearnType(this.deviceLearnType);
            // Requires a non-null op; the discovery view uses this type to look up the network
            // service when checking for duplicate devices.
            discoveryView.setDeviceNetworkType(op.get().getType());
            discoveryView.setUniqueProperty(this.uniqueProperty);
            discoveryView.setLearnCommands(this.learnCommands);

            return discoveryView;
        }

        return null;
    }

    @Override
    public boolean needsRediscovering(HxOp op)
    {
        // Views with discovery always ask for rediscovery; views without it never do.
        return this.supportsDiscovery;
    }

    @Override
    public BTypeSpec getLearnRowTypeSpec(HxOp hxOp)
    {
        // Throws a NullPointerException if no learn type was set, so discovery-enabled setups must
        // supply one.
        return this.deviceLearnType.getTypeSpec();
    }

    @Override
    public Tab getLearnTab(HxOp op)
    {
        if (!this.supportsDiscovery)
        {
            // Without discovery the learn tab still exists but only shows a default editor over an
            // empty string.
            return new Tab(BHxDefaultFE.INSTANCE, op.make("null", BString.DEFAULT, null));
        }

        return super.getLearnTab(op);
    }

    @Override
    public BJob submitDiscoveryJob(HxOp op)
    {
        //  Invokes the first network action whose name contains "discover"
        //  and returns the job it started.
        BDeviceNetwork network = (BDeviceNetwork) op.get();
        Action[] actions = network.getActionsArray();
        Action discoveryAction = null;

        for (int i = 0; i < actions.length; ++i)
        {
            Action action = actions[i];
            // Lowercasing makes the match case-insensitive, so "submitDiscoveryJob" or "Discover"
            // both match, and the first match in slot order wins.
            String actionName = action.getName().toLowerCase();

            if (actionName.indexOf("discover") >= 0)
            {
                discoveryAction = action;
                break;
            }
        }

        if (discoveryAction != null)
        {
            // The action is invoked without an argument, and its result is cast to a BOrd that is
            // resolved against the network to reach the job.
            BOrd ord = (BOrd)network.invoke(discoveryAction, null);
            return (BJob)ord.get(network);
        }
        else
        {
            //  There is no discover action.
            return null;
        }
    }

    //  Setters
    public void setSupportsDiscovery(boolean supportsDiscovery)
    {
        // The getters read these fields on every call, so a new value takes effect on the next
        // request without rebuilding anything.
        this.supportsDiscovery = supportsDiscovery;
    }

    public void setDeviceType(Type deviceType)
    {
        this.deviceType = deviceType;
    }

    public void setDeviceLearnType(Type deviceLearnType)
    {
        this.deviceLearnType = deviceLearnType;
    }

    public void setRestrictedDeviceType(Type restrictedDevicedType)
    {
        this.restrictedDeviceType = restrictedDevicedType;
    }

    public void setNetworkCommands(SmartCommand[] networkCommands)
    {
        this.networkCommands = networkCommands;
    }

    public void setLearnCommands(SmartCommand[] learnCommands)
    {
        this.learnCommands = learnCommands;
    }

    public void setUniqueProperty(String uniqueProperty)
    {
        this.uniqueProperty = uniqueProperty;
    }
}
