package com.tridium.ace.point;

import com.tridium.ace.BAceDevice;
import com.tridium.ace.BAceNetwork;
import com.tridium.ace.datatypes.BAcePrimitive;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryGroup;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.point.BNPointDeviceExt;
import com.tridium.util.CompUtil;

import java.util.ArrayList;
import java.util.Objects;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.point.BPointFolder;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.IntHashMap;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * BAcePointDeviceExt is the PointDeviceExt for the BAceDevice.
 *
 */
@NiagaraType
@NiagaraProperty(
        name = "discoveryPreferences",
        type = "BNDiscoveryPreferences",
        defaultValue = "new BAcePointDiscoveryPreferences()",
        flags = 5,
        override = true
)
@NiagaraAction(
        name = "forceUpdate",
        flags = 4
)
@NiagaraTopic(
        name = "missingModules",
        eventType = "BString",
        flags = 8
)
public class BAcePointDeviceExt
        extends BNPointDeviceExt {

    // --------------------------------------------------------------------------
    // Niagara Type
    // --------------------------------------------------------------------------

    /* <editor-fold defaultstate="collapsed" desc="marker"> */
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BAcePointDeviceExt.class);
    /* </editor-fold> */

    // --------------------------------------------------------------------------
    // Property "discoveryPreferences"
    // --------------------------------------------------------------------------

    /**
     * Slot for the "discoveryPreferences" property.
     */
    public static final Property discoveryPreferences = newProperty(5, new BAcePointDiscoveryPreferences(), null);

    // --------------------------------------------------------------------------

    // --------------------------------------------------------------------------
    // Slot "forceUpdate"
    // --------------------------------------------------------------------------

    /**
     * Slot for the "forceUpdate" action.
     *
     * @see #forceUpdate
     */
    public static final Action forceUpdate = newAction(4, null );

    /**
     * Force update issues a request for current values of all mapped points.
     *
     * @see #forceUpdate
     */
    public void forceUpdate() {
        invoke(forceUpdate, null, null);
    }

    // --------------------------------------------------------------------------

    // --------------------------------------------------------------------------
    // Slot "missingModules"
    // --------------------------------------------------------------------------

    /**
     * Slot for the "missingModules" topic.
     *
     * @see #fireMissingModules
     */
    public static final Topic missingModules = newTopic(8, null );

    /**
     * Fire an event for the "missingModules" topic.
     *
     * @see #missingModules
     */
    public void fireMissingModules( BString event ) {
        fire( missingModules, event, null );
    }

    // --------------------------------------------------------------------------
    // Initializers
    // --------------------------------------------------------------------------
    /**
     * Handles component removal.  When a folder or a point is removed,
     * need to relinquish any  values that written to the Ace
     */
    public void removed(Property prop, BValue value, Context cx) {
        // Only folders and control points carry proxies. The cache is marked stale first, then the
        // writable values under the removed subtree are relinquished.
        if (value instanceof BAcePointFolder || value instanceof BControlPoint) {
            proxyChanged();
            relinquishProxyValues(
                    (BAceProxyExt[])CompUtil.getDescendants(value.asComponent(), BAceProxyExt.class));
        }
    }

    /**
     * Finds the supplied list of proxy extensions writable points and relinquished any that are in a local override state
     */
    public void relinquishProxyValues(BAceProxyExt[] proxyExts) {
        for (BAceProxyExt proxyExt : proxyExts) {
            // Only write-mode proxies are relinquished, and only when their relinquish value has a
            // status; the rest are skipped.
            if (proxyExt.getMode().isWrite())   {
                BAcePrimitive relinquishValue = proxyExt.getRelinquishValue();
                if (relinquishValue.isStatus()){
                    getAceDevice().getWriteWorker().write(proxyExt.getCompId(), proxyExt.getPropId(), relinquishValue, null);
                }
            }
        }
    }

    /**
     * Ace containers can contain point folders only if they are ACE point folders.
     */
    public boolean isChildLegal(BComponent child) {
        return isPointChildLegal(child);
    }

    /**
     * Ace containers can contain point folders only if they are ACE point folders.
     */
    static public boolean isPointChildLegal(BComponent child) {
        // Generic point folders are refused, but ACE point folders and all other children are
        // allowed.
        if (child.getType().is(BPointFolder.TYPE) &&
                !child.getType().is(BAcePointFolder.TYPE))
            return false;
        return true;
    }

    /**
     * User friendly error dialog on add
     */
    public void checkAdd(String propertyName, BValue value, int flags, BFacets facets, Context cx)
    {
        // don't bother if we're not running
        if (!isRunning()) return;

        // decoding?
        if (cx == Context.decoding) return;

        // check for duplicate point assignment
        if (!(value instanceof BControlPoint)) return;
        BAbstractProxyExt ext = ((BControlPoint)value).getProxyExt();
        if (!(ext instanceof BAceProxyExt)) return;
        BAceProxyExt uext = (BAceProxyExt)ext;
        // Each comp id and prop id pair may be mapped by only one proxy; a second one is refused
        // while the station is running, but not during decoding.
        if (getProxyExt(uext.getCompId(), uext.getPropId()) != null)
            throw new LocalizableRuntimeException("ace", "ace.duplicateProxy");
    }

    final public BAceNetwork getAceNetwork() {
        return (BAceNetwork)getNetwork();
    }

    final public BAceDevice getAceDevice() {
        return (BAceDevice)getDevice();
    }

    public Type getDeviceType() {
        return BAceDevice.TYPE;
    }

    public Type getPointFolderType() {
        return BAcePointFolder.TYPE;
    }

    public Type getProxyExtType() {
        return BAceProxyExt.TYPE;
    }

    /**
     * Reassert COV
     */
    public void reassertProxyCov()
    {
        // Every pass over proxyTab first rebuilds the cache if a proxy was added or removed.
        initPropIdTable();
        IntHashMap.Iterator it = proxyTab.iterator();
        while(it.hasNext()) {
            BAceProxyExt ext = (BAceProxyExt)it.next();
            ext.reassertCov();
        }
    }

    /**
     * Reassert COV for specified object instance
     */
    public void reassertProxyCov(int id)
    {
        initPropIdTable();
        IntHashMap.Iterator it = proxyTab.iterator();
        while(it.hasNext()) {
            BAceProxyExt ext = (BAceProxyExt)it.next();
            if (ext.getCompId() == id)
                ext.reassertCov();
        }
    }

    /**
     * do ForceUpdate work
     */
    public void doForceUpdate()
    {
        // The update runs on the network's async queue, so the action returns before any values
        // are requested.
        getAceNetwork().postAsync(new Runnable() { public void run() { implForceUpdate(); } });
    }

    /**
     * Implementation of doForceUpdate on the queue thread.
     */
    public void implForceUpdate()
    {
        initPropIdTable();
        IntHashMap.Iterator it = proxyTab.iterator();
        while(it.hasNext()) {
            BAceProxyExt ext = (BAceProxyExt)it.next();
            ext.forceUpdate();
        }
    }

    ////////////////////////////////////////////////////////////////
    // Discovery
    ////////////////////////////////////////////////////////////////

    /**
     * Build the discovery objects from the device's point descriptions.
     *
     * Action slots are skipped. Solitary points are listed at the top level.
     * Other points are put into a group matching their Application-Component
     * full name; consecutive points with the same full name share a group,
     * and their entries are named numerically (L0, L1, ...).
     */
    public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception {

        boolean learnOffline = false;
        BAceDevice device = getAceDevice();
        // Cleared before discovery so that only modules reported missing during this run get fired
        // as an event.
        unloadedModules = null;
        /*
         * In order to properly create a set of points and features, we need to know
         * first, some information about possible AppTypes the device expects as
         * indicated by sets in the deviceDescriptor copy on the device, as well as
         * some knowledge of related kits.
         */
        PointDescriptions pointDescriptions = device.loadPointDescriptionsOnline();

        // An array of points and groups for return
        ArrayList<BINDiscoveryObject> discoveryObjects = new ArrayList<BINDiscoveryObject>();

        // Group currently being filled with non-solitary points.
        BNDiscoveryGroup assignedSlotList = null;

        // The counter runs across all groups, so leaf names stay unique and do not restart at L0
        // for each group.
        int counter = 0;

        /*
         * For each pointDescriptor, make a leaf and either place it in a
         * group, or at top level depending on whether it is solitary
         */
        for (PointDescriptor pd : pointDescriptions) {
            // Action slots are dropped before grouping, so they never break up or close a group.
            if (pd.getSlotType().isAction()) {
                // Action are not supported in points yet
                continue;
            }
            BAcePointDiscoveryLeaf acePointDiscoveryLeaf = new BAcePointDiscoveryLeaf(pd);

            String appFullName = pd.getAppComponentFullName();

            // If this is going into a named list, but the name of the list
            // doesn't match the current appFullName then dump the previous
            // list on the stack and clear the list for reuse
            if (assignedSlotList != null && !Objects.equals(assignedSlotList.getDescription(),
                    appFullName)) {
                    discoveryObjects.add(assignedSlotList);
                assignedSlotList = null;
            }

            if (pd.isSolitary()) {
                // Solitary points go right on the stack
                discoveryObjects.add(acePointDiscoveryLeaf);
                continue;
            }

            // create a list for the discovery composite
            if (assignedSlotList == null) {
                assignedSlotList = new BNDiscoveryGroup();
                assignedSlotList.setDescription(appFullName);
            }

            assignedSlotList.add( "L" + (counter++), acePointDiscoveryLeaf, null);
        }

        // finish any incomplete sets
        if (assignedSlotList != null) {
                discoveryObjects.add(assignedSlotList);
        }

        // If any modules were missing when running discovery,
        // fire an event to warn the user
        if (unloadedModules != null) {
            // Any code that runs during discovery can set this through setUnloadedModules.
            fireMissingModules(BString.make(unloadedModules));
        }

        // return the array of points

        //noinspection ToArrayCallWithZeroLengthArrayArgument
        return discoveryObjects.toArray(new BINDiscoveryObject[0]);
    }

    /**
     * Get proxy extension via the component and property ids.
     */
    public BAceProxyExt getProxyExt(int oid, int pid)
    {
        initPropIdTable();
        // Returns null when no proxy maps that pair.
        return (BAceProxyExt)proxyTab.get(makeHashCd(oid, pid));
    }

    //////////////////////////////////////////////////////////////////////////
    // Utility methods
    //////////////////////////////////////////////////////////////////////////

    private void initPropIdTable()
    {
        // if initialized, just use it
        if (proxyTabInited) return;

        //  otherwise, add all the proxy extension to the table
        proxyTab.clear();
        BAceProxyExt[] proxyExts = (BAceProxyExt[])CompUtil.getDescendants(this, BAceProxyExt.class);
        for (BAceProxyExt proxyExt : proxyExts) {
            proxyTab.put(makeHashCd(proxyExt.getCompId(), proxyExt.getPropId()), proxyExt);
        }
        proxyTabInited = true;
    }

    // Used to reinitialize local cache when proxy extensions added or removed
    public void proxyChanged()
    {
        proxyTabInited = false;
    }

    private int makeHashCd(int oid, int pid)
    {
        // The pid fills the low 15 bits and the oid is shifted above them. For example, oid 2 and
        // pid 5 give 65541. A pid of 32768 or more overlaps the oid bits, and a large oid
        // overflows the int.
        return (oid << 15) | pid;
    }

    public void setUnloadedModules(String s) {
        unloadedModules = s;
    }

    ////////////////////////////////////////////////////////////////
    // Fields
    ////////////////////////////////////////////////////////////////

    // Used to track object proxy extensions
    boolean proxyTabInited = false;
    IntHashMap proxyTab = new IntHashMap();

    //String listing any unloaded modules from the last discovery request.
    String unloadedModules = null;
}
