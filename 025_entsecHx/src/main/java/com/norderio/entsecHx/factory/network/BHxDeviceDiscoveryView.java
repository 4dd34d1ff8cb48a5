package com.norderio.entsecHx.factory.network;

import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsecHx.factory.SmartCommandArray;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractDiscoverView;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractManagerView;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Singleton discovery view; the device manager view pushes its settings into it each time
 * getDiscoverView is called.
 */
@NiagaraType
@NiagaraSingleton
public class BHxDeviceDiscoveryView extends BHxAbstractDiscoverView
{
    public static final BHxDeviceDiscoveryView INSTANCE = new BHxDeviceDiscoveryView();

    @Override
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BHxDeviceDiscoveryView.class);

    //  Member variables
    private Type deviceLearnType;
    private Type deviceType;
    private String uniqueProperty;
    private Type deviceNetworkType;
    private SmartCommand[] learnCommands;

    //  Constructor
    protected BHxDeviceDiscoveryView() {}

    @Override
    public BHxAbstractManagerView getAbstractManagerView(HxOp hxOp)
    {
        return BHxDeviceManagerView.INSTANCE;
    }

    @Override
    public SmartCommand[] getButtonCommands(HxOp hxOp)
    {
        // With no learn commands the base buttons are returned unchanged.
        if (this.learnCommands != null)
        {
            SmartCommandArray commands = SmartCommandArray.make(super.getButtonCommands(hxOp));
            commands.appendBack(this.learnCommands);

            for (int i = 0; i < this.learnCommands.length; ++i)
                this.registerEvent(this.learnCommands[i]);

            return commands.getCommands();
        }

        return super.getButtonCommands(hxOp);
    }

    //  Column headings for the device table, taken from the device type set through setDeviceType
    @Override
    public String[] getDeviceFields(HxOp hxOp)
    {
        Array<String> fields = new Array(String.class);

        // Needs setDeviceType to have run first; a null deviceType fails here. Only frozen
        // properties become columns.
        Property[] properties = this.deviceType.getInstance().asComplex().getFrozenPropertiesArray();

        for (int i = 0; i < properties.length; ++i)
        {
            fields.add(properties[i].getName());
        }

        return (String[]) fields.trim();
    }

    @Override
    public String[] getLearnFields(HxOp hxOp)
    {
        Array<String> fields = new Array(String.class);

        // Unlike device fields, this takes all properties of the learn type, dynamic ones
        // included.
        Property[] properties = this.deviceLearnType.getInstance().asComplex().getPropertiesArray();

        for (int i = 0; i < properties.length; ++i)
        {
            fields.add(properties[i].getName());
        }

        return (String[]) fields.trim();
    }

    //  In this method the learn table is referenced to know which selections have been made by the user.
    //  Based to this, the fields of the devices are populated with the values of the learnTable selections.
    //  The virtualObject needs to have equivalent slot names in the learn object and the device
    @Override
    public BComponent getDeviceSubject(HxOp hxOp)
    {
        //  Get entry from learn table
        BComplex entry = getLearnEntrySubject(hxOp);
        // Reached when the user confirms without choosing a row in the learn table.
        if (entry == null) throw new IllegalStateException("no device selected");

        //  Get an instance of the type in the Database table
        BComponent device = this.deviceType.getInstance().asComponent();

        //  Autofill fields of device base on the matching learn fields and the device fields
        Property[] learnProps = entry.getFrozenPropertiesArray();
        Property[] deviceProps = device.getFrozenPropertiesArray();
        // Throws before any field is copied when a device on the network already holds this unique
        // value.
        checkDuplicate(this.uniqueProperty, entry.get(this.uniqueProperty));

        // Copies by name, so a learn slot with no device slot of the same name is silently
        // skipped; e.g. learn slots address and name fill only the address slot if the device
        // lacks name.
        for (int i = 0; i < learnProps.length; ++i)
        {
            for (int j = 0; j < deviceProps.length; ++j)
            {
                if (learnProps[i].getName().equals(deviceProps[j].getName()))
                {
                    device.set(deviceProps[j], entry.get(learnProps[i]));
                }
            }
        }

        //  Return the filled device for the Database table
        return device;
    }

    private void checkDuplicate(String uniqueProperty, BValue value)
    {
        // Needs setDeviceNetworkType first; the network is looked up as a service of that type.
        BDeviceNetwork network = (BDeviceNetwork) Sys.getService(this.deviceNetworkType);
        BDevice[] devices = network.getDevices();

        for (int i = 0; i < devices.length; ++i)
        {
            // Each device must carry the unique property; equality uses the value's equals, so
            // types must match to detect a duplicate.
            if (devices[i].get(uniqueProperty).equals(value))
            {
                throw new BajaRuntimeException("device already in use");
            }
        }
    }

    //  Copies the values of learnEntry into the properties of databaseDevice with matching names.
    @Override
    public void match(final BComplex learnEntry, BComponent databaseDevice, HxOp hxOp)
    {
        // The duplicate check runs again a few lines below with the same value, so an existing
        // device is rejected before anything is copied.
        checkDuplicate(this.uniqueProperty, learnEntry.get(this.uniqueProperty));

        Property[] learnProps = learnEntry.getFrozenPropertiesArray();
        Property[] deviceProps = databaseDevice.getFrozenPropertiesArray();
        checkDuplicate(this.uniqueProperty, learnEntry.get(this.uniqueProperty));

        for (int i = 0; i < learnProps.length; ++i)
        {
            for (int j = 0; j < deviceProps.length; ++j)
            {
                if (learnProps[i].getName().equals(deviceProps[j].getName()))
                {
                    databaseDevice.set(deviceProps[j], learnEntry.get(learnProps[i]));
                }
            }
        }
    }

    public void setDeviceLearnType(Type learnType)
    {
        this.deviceLearnType = learnType;
    }

    public void setDeviceType(Type type)
    {
        this.deviceType = type;
    }

    public void setDeviceNetworkType(Type type)
    {
        this.deviceNetworkType = type;
    }

    public void setUniqueProperty(String uniqueProperty)
    {
        this.uniqueProperty = uniqueProperty;
    }

    public void setLearnCommands(SmartCommand[] learnCommands)
    {
        this.learnCommands = learnCommands;
    }
}
