package com.norderio.entsecHx.factory.network;

import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractDiscoverView;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractManagerView;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  Base class for network views that delegate to a device manager view
 *  configured by the derived classes.
 */
@NiagaraType
public abstract class BHxTemplateNetworkView extends BHxView
{
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BHxTemplateNetworkView.class);

    private BHxAbstractManagerView managerView;

    private AbstractNetworkBuilder builder;

    //  Constructor
    public BHxTemplateNetworkView()
    {
        //  Initialize command arrays
        initNetworkMenuCommands();
        // Commands are initialized first so that getNetworkMenuCommands and getLearnMenuCommands
        // below return filled arrays.
        initLearnMenuCommands();

        //  Reutilized network builder
        builder = AbstractNetworkBuilder.make();

        //  Builder pattern: the derived classes supply the settings of the device manager view
        builder.supportsDeviceDiscovery(supportsDiscovery())
            .networkDeviceType(getNetworkDeviceType())
            .learnedDeviceType(getLearnDeviceType())
            .uniqueProperty(getUniqueProperty())
            .networkCommands(getNetworkMenuCommands())
            .learnCommands(getLearnMenuCommands())
            .buildNetwork();

        // This is the shared singleton, so every instance of every subclass ends up holding the
        // same view with the last-built settings.
        managerView = builder.getDeviceManagerView();
    }

    protected BHxTemplateNetworkView getView()
    {
        return this;
    }

    //  Methods that needs to be implemented by child classes
    protected abstract boolean supportsDiscovery();
    protected abstract Type getNetworkDeviceType();
    protected abstract Type getLearnDeviceType();
    protected abstract String getUniqueProperty();
    protected abstract void initNetworkMenuCommands();
    protected abstract void initLearnMenuCommands();
    protected abstract SmartCommand[] getNetworkMenuCommands();
    protected abstract SmartCommand[] getLearnMenuCommands();

    //  Overridden methods that supply the utilized manager view
    @Override
    public void write(HxOp op) throws Exception
    {
        // Each call hands the manager view a new op derived from the incoming one.
        managerView.write(op.make(op));
    }

    @Override
    public boolean process(HxOp op) throws Exception
    {
        return managerView.process(op.make(op));
    }

    @Override
    public BObject save(HxOp op) throws Exception
    {
        return managerView.save(op.make(op));
    }

    @Override
    public void update(HxOp op) throws Exception
    {
        managerView.update(op.make(op));
    }

    public BHxAbstractManagerView getManagerView()
    {
        return this.managerView;
    }

    public BHxAbstractDiscoverView getDiscoverView()
    {
        // Always returns null; the discovery view is reached through the manager view instead.
        return null;
    }
}
