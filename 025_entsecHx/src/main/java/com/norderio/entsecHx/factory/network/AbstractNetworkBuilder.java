/*
 * Gathers device-manager settings through chainable setters and, when buildNetwork runs, copies
 * them onto the shared BHxDeviceManagerView singleton. make returns a ConcreteNetworkBuilder,
 * whose buildDeviceManagerView does the copying. All setters must be called before buildNetwork,
 * because values set afterwards reach the view only if buildNetwork runs again.
 */
package com.norderio.entsecHx.factory.network;

import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractManagerView;

import javax.baja.sys.Type;

public abstract class AbstractNetworkBuilder
{
    public void buildNetwork()
    {
        // The subclass's build step both picks the view and pushes every stored setting into it.
        buildDeviceManagerView();
    }

    public static AbstractNetworkBuilder make()
    {
        return new ConcreteNetworkBuilder();
    }

    protected abstract void buildDeviceManagerView();

    public BHxAbstractManagerView getDeviceManagerView()
    {
        // Returns null until buildNetwork has run, since only buildDeviceManagerView assigns the
        // field.
        return deviceManagerView;
    }

    /**
     * Each setter only stores its value and returns this, so a chain such as
     * supportsDeviceDiscovery(true).uniqueProperty("id").buildNetwork() configures and builds in
     * one expression.
     */
    public AbstractNetworkBuilder supportsDeviceDiscovery(boolean discoverySupported)
    {
        this.discoverySupported = discoverySupported;
        return this;
    }

    public AbstractNetworkBuilder networkDeviceType(Type deviceType)
    {
        this.deviceType = deviceType;
        return this;
    }

    public AbstractNetworkBuilder learnedDeviceType(Type deviceLearnEntryType)
    {
        this.deviceLearnEntryType = deviceLearnEntryType;
        return this;
    }

    public AbstractNetworkBuilder restrictToDeviceType(Type restrictedDeviceType)
    {
        this.restrictToDeviceType = restrictedDeviceType;
        return this;
    }

    public AbstractNetworkBuilder uniqueProperty(String propertyName)
    {
        this.uniqueProperty = propertyName;
        return this;
    }

    public AbstractNetworkBuilder networkCommands(SmartCommand[] networkCommands)
    {
        this.networkCommands = networkCommands;
        return this;
    }

    public AbstractNetworkBuilder learnCommands(SmartCommand[] learnCommands)
    {
        this.learnCommands = learnCommands;
        return this;
    }

    /**
     * Declared as the concrete view type so the build step can call its setters, while
     * getDeviceManagerView exposes it as the abstract type.
     */
    protected BHxDeviceManagerView deviceManagerView;

    //  Members
    protected boolean discoverySupported = false;
    protected Type deviceType;
    protected Type deviceLearnEntryType;
    protected Type restrictToDeviceType;
    protected SmartCommand[] networkCommands;
    protected SmartCommand[] learnCommands;
    protected String uniqueProperty;

    // Concrete Builder
    private static class ConcreteNetworkBuilder extends AbstractNetworkBuilder
    {
        public ConcreteNetworkBuilder() {}

        @Override
        protected void buildDeviceManagerView()
        {
            // The view is a process-wide singleton, so every builder writes to the same object and
            // the last build overwrites the settings of any earlier network.
            deviceManagerView = BHxDeviceManagerView.INSTANCE;
            // Null types and command arrays are passed through unchanged; the view decides what
            // null means, for example falling back to the network's own device type.
            deviceManagerView.setSupportsDiscovery(discoverySupported);
            deviceManagerView.setDeviceType(deviceType);
            deviceManagerView.setDeviceLearnType(deviceLearnEntryType);
            deviceManagerView.setRestrictedDeviceType(restrictToDeviceType);
            deviceManagerView.setUniqueProperty(uniqueProperty);
            deviceManagerView.setNetworkCommands(networkCommands);
            deviceManagerView.setLearnCommands(learnCommands);
        }
    }
}
