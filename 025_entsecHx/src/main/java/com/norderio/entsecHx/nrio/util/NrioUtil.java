/*
 * Gives callers the NRIO16 point manager and the point database of a device extension. make does
 * the whole setup: it takes the op's component as the point device extension, searches its agents
 * for the point manager, and loads that manager against the extension. Later calls compare the
 * manager's learned entries with the existing control points to find entries not yet added,
 * optionally narrowed to one IO type.
 */
package com.norderio.entsecHx.nrio.util;

import com.tridium.nrio.components.BUIPointEntry;
import com.tridium.nrio.enums.BNrioIoTypeEnum;
import com.tridium.nrio.ui.BNrio16PointManager;

import javax.baja.agent.AgentList;
import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.driver.ui.point.BPointManager;
import javax.baja.hx.HxOp;
import javax.baja.nre.util.Array;
import javax.baja.workbench.mgr.MgrLearn;

public class NrioUtil {
    private BPointDeviceExt pointsDeviceExt;
    private MgrLearn mgrLearn;
    private BNrio16PointManager pointManager;
    
    private NrioUtil(HxOp op) {
        loadPointManager(op);
    }
    
    private void loadPointManager(HxOp op) {
        // Precondition: the op's component must be a BPointDeviceExt, or the cast throws
        // ClassCastException.
        pointsDeviceExt = (BPointDeviceExt)op.getComponent();
        AgentList agents = pointsDeviceExt.getAgents(op);
        pointManager = getPointManager(agents);
        // Needs an agent of that type to have been found; loading binds the manager to this
        // extension before any learn data is read.
        pointManager.loadValue(pointsDeviceExt, op);
    }
    
    private BNrio16PointManager getPointManager(AgentList agents) {
        BNrio16PointManager pointManager = null; 
        for (int i=0; i<agents.size(); i++) {
            // Takes the first matching agent in list order; if none matches, the result stays
            // null.
            if(agents.get(i).getAgentType().is(BNrio16PointManager.TYPE)) {
                pointManager = (BNrio16PointManager) agents.get(i).getInstance();
                break;
            }
        }
        
        return pointManager;
    }
    
    public static NrioUtil make(HxOp op) {
        return new NrioUtil(op);
    }
    
    public BPointManager getPointManager() {
        return pointManager;
    }
    
    public BPointDeviceExt getPointDeviceExtension() {
        return pointsDeviceExt;
    }
    
    public BControlPoint[] getDbPoints() {
        return pointsDeviceExt.getPoints();
    }
    
    public boolean isDatabaseEmpty() {
        return pointsDeviceExt.getPoints().length == 0;
    }
    
    public BUIPointEntry[] getLearnEntries() {
        mgrLearn = pointManager.getLearn();
        Array<BUIPointEntry> learnEntries = new Array<>(BUIPointEntry.class);
        // The learn roots are cast straight to BUIPointEntry[], so the learn model must hold only
        // such entries; trim returns an array sized to the entries added.
        learnEntries.addAll((BUIPointEntry[])mgrLearn.getRoots());
        return learnEntries.trim();
    }
    
    /**
     * Get an array of learn point entries that are not currently in the point database.
     * @return a BUIPointEntry[]
     */
    public BUIPointEntry[] getAvailableLearnEntries() {
        BUIPointEntry[] entries = getLearnEntries();
        BControlPoint[] dbPoints = pointsDeviceExt.getPoints();
        Array<BUIPointEntry> availableEntries = new Array<>(BUIPointEntry.class);
        
        for(int i=0; i<entries.length; i++) {
            boolean inUse = false;
            for(int j=0; j<dbPoints.length; j++) {
                // An entry counts as in use once any database point matches it. For example, with
                // four learned entries and one matched by an existing point, three are returned.
                if (entries[i].matches(dbPoints[j])) {
                    inUse = true;
                    break;
                }
            }
            if (!inUse) {
                availableEntries.add(entries[i]);
            }
        }
        
        return availableEntries.trim();
    }
    
    /**
     * Get an list of available point entries filtered by io type.
     * @param ioType the io type to filter by
     * @return array of BUIPointEntry
     */
    public BUIPointEntry[] getAvailableLearnEntries(BNrioIoTypeEnum ioType) {
        Array<BUIPointEntry> entries = new Array<>(BUIPointEntry.class);
        BUIPointEntry[] availableEntries = getAvailableLearnEntries();
        for (int i=0; i<availableEntries.length; i++) {
            // Compares each entry's IO type with the given value by equals, after filtering out
            // entries already in use, so the result is a subset of the unfiltered call.
            if (availableEntries[i].getIoType().equals(ioType)) {
                entries.add(availableEntries[i]);
            }
        }
        
        return entries.trim();
    }
}
