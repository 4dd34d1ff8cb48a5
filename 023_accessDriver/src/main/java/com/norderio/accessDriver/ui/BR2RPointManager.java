/*
 * Provides the Workbench point manager view for a reader module's point folder, where hardware I/O
 * entries are listed in a learn table and added as control points. init finds the folder's device
 * extension and whether the module is remote. Discovery then builds the matching module point set,
 * and the BNrioIOPointEntry children of that set become the learn roots. Each entry's I/O type
 * picks the boolean point type that Add creates, with a BAccessProxyExt attached. Entries already
 * bound to a point are marked and block Add. The last discovered rows are kept in lastLearn, which
 * State saves and restores when the view is left and reopened.
 */
package com.norderio.accessDriver.ui;

import com.tridium.nrio.components.BNrioIOPointEntry;
import com.tridium.nrio.points.BNrioPointDeviceExt;
import com.tridium.nrio.points.BNrioProxyExt;
import com.norderio.accessDriver.components.BBaseReaderModulePoints;
import com.norderio.accessDriver.components.BRemoteReaderModulePoints;
import com.norderio.accessDriver.enums.BAccessIoTypeEnum;
import com.norderio.accessDriver.points.BAccessProxyExt;

import java.util.logging.Logger;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.driver.point.BIPointFolder;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.ui.point.BPointManager;
import javax.baja.driver.ui.point.PointController;
import javax.baja.driver.ui.point.PointModel;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BLearnTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * Readers module point manager.
 *
 **/
@NiagaraType(agent = @AgentOn(types = "accessDriver:Access2ReaderPoints", requiredPermissions = "r"))
public class BR2RPointManager extends BPointManager {

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BR2RPointManager.class);

    protected void init() {
        super.init();

        try {
            // If this throws IllegalStateException, deviceExt stays null and isRemoteModule stays
            // false, so a later discovery uses the base reader module point set.
            deviceExt = (BNrioPointDeviceExt) ((BIPointFolder) getCurrentValue()).getDeviceExt();
            isRemoteModule = deviceExt.getNrioDevice().getIsRemote();

            // When the view shows a subfolder rather than the device extension itself, the
            // extension is registered separately so that its component events also reach this
            // manager.
            if (getCurrentValue() != deviceExt) {
                registerForComponentEvents(deviceExt);
            }
        } catch (IllegalStateException ignored) {
        }
    }

    protected MgrModel makeModel() {
        return new Model(this);
    }

    protected MgrLearn makeLearn() {
        return new Learn(this);
    }

    protected MgrState makeState() {
        return new State();
    }

    protected MgrController makeController() {
        return new Controller(this);
    }

    public class Controller extends PointController {

        Controller(BR2RPointManager manager) {
            super(manager);
        }

        protected MgrController.IMgrCommand[] makeCommands() {
            // All-descendants is preselected before the command array is built, so the table
            // starts out showing points from nested folders.
            allDescendants.setSelected(true);
            return new MgrController.IMgrCommand[]
                    {allDescendants, edit, learnMode, discover, add, match};
        }

        public MgrController.IMgrCommand[] getDropDownCommands(MgrController.IMgrCommand command) {
            // Returning null gives no command a drop-down menu.
            return null;
        }

        /**
         * Add is enabled only when at least one learn row is selected and no selected row already
         * has a database point; for example, selecting three rows where the second is existing
         * disables Add.
         */
        public void updateCommands() {
            super.updateCommands();

            try {
                Object[] selectedRows = getLearnTable().getSelectedObjects();
                boolean enableAdd = selectedRows.length > 0;

                for (int i = 0; i < selectedRows.length; i++) {
                    if (getLearn().getExisting(selectedRows[i]) != null) {
                        enableAdd = false;
                        break;
                    }
                }

                add.setEnabled(enableAdd);
            } catch (Exception ignored) {
            }
        }

        /**
         * Discovery rows come from the children of a newly created module point set, chosen by
         * isRemoteModule, rather than from a device query. Returning null leaves nothing to undo.
         */
        public CommandArtifact doDiscover(Context context) throws Exception {
            super.doDiscover(context);

            if (isRemoteModule) {
                updateDiscoveryRows(new BRemoteReaderModulePoints());
            } else {
                updateDiscoveryRows(new BBaseReaderModulePoints());
            }

            return null;
        }

        /**
         * A double-click on any cell acts like pressing Add, but only while updateCommands has
         * left Add enabled.
         */
        public void cellDoubleClicked(BLearnTable table, BMouseEvent event, int row, int col) {
            if (add.isEnabled()) {
                add.invoke();
            }
        }
    }

    static final Lexicon lex = Lexicon.make(MgrController.class);

    /**
     * The database table reuses the manager's shared cols array, so column order is defined once
     * in the fields below.
     */
    public class Model extends PointModel {

        Model(BR2RPointManager mgr) {
            super(mgr);

        }

        protected MgrColumn[] makeColumns() {
            return cols;
        }

    }

    class Learn extends MgrLearn {

        Learn(BR2RPointManager mgr) {
            super(mgr);
        }

        public String makeTableTitle() {
            return "Hardware Points";
        }

        protected MgrColumn[] makeColumns() {
            return new MgrColumn[]
                    {
                            new MgrColumn.Name(),
                            new MgrColumn.Prop(BNrioIOPointEntry.ioType, 0),
                            new MgrColumn.Prop(BNrioIOPointEntry.instance, 0),
                            new MgrColumn.Prop(BNrioIOPointEntry.usedByPoint, 0)
                    };
        }

        /**
         * The I/O type picks the offered point type. digitalInput gives a BooleanPoint with isSdi
         * false, and supervisedDigitalInput gives a BooleanPoint with isSdi true. Any other type
         * gives a BooleanWritable. Each array holds a single entry, so one type is offered.
         */
        public MgrTypeInfo[] toTypes(Object d) throws Exception {
            BNrioIOPointEntry disc = (BNrioIOPointEntry) d;

            if (disc.getIoType().equals(BAccessIoTypeEnum.digitalInput)) {
                return diType;
            } else if (disc.getIoType().equals(BAccessIoTypeEnum.supervisedDigitalInput)) {
                return sdiType;
            } else {
                return roType;
            }
        }

        /**
         * Any Throwable, such as a ClassCastException for an unexpected learn object, is treated
         * as not matchable.
         */
        public boolean isMatchable(Object d, BComponent c) {
            try {
                BNrioIOPointEntry entry = (BNrioIOPointEntry) d;
                return entry.isMatchable(c);
            } catch (Throwable e) {
                return false;
            }
        }

        /**
         * Rows from a finished job are loaded in the same way as rows from doDiscover, so both
         * paths fill lastLearn.
         */
        public void jobComplete(BJob job) {
            super.jobComplete(job);
            updateDiscoveryRows(job);
        }

        public BImage getIcon(Object d) {
            return booleanIcon;
        }

        /**
         * Fills the new point's instance cell from the entry. The isSdi cell is set true only for
         * supervisedDigitalInput entries, which matches the flag that toTypes chose.
         */
        public void toRow(Object d, MgrEditRow row) throws Exception {
            BNrioIOPointEntry entry = (BNrioIOPointEntry) d;
            row.setDefaultName(entry.getName());
            row.setCell(colInstance, BInteger.make(entry.getInstance()));
            row.setCell(colIsSdi,
                    BBoolean.make(entry.getIoType().equals(BAccessIoTypeEnum.supervisedDigitalInput)));
        }

        /**
         * On a match, the entry's usedByPoint is set to "parentDisplayName.pointDisplayName" so
         * the learn table shows which point uses it. The result comes from a second call to
         * matches.
         */
        public boolean isExisting(Object d, BComponent c) {
            try {
                BNrioIOPointEntry entry = (BNrioIOPointEntry) d;

                if (entry.matches(c)) {
                    entry.setUsedByPoint(c.getParent().getDisplayName(null) + "." + c.getDisplayName(null));
                }

                return entry.matches(c);
            } catch (Throwable e) {
                return false;
            }
        }
    }

    /**
     * Pairs a point type with the supervised flag, so that one registry type (BooleanPoint) can
     * yield both plain and supervised inputs.
     */
    static class AccessMgrTypeInfo extends MgrTypeInfo {

        private final TypeInfo pntType;
        private final boolean isSdi;

        AccessMgrTypeInfo(TypeInfo pntType, boolean isSdi) {
            this.pntType = pntType;
            this.isSdi = isSdi;
        }

        public TypeInfo getPointTypeInfo() {
            return pntType;
        }

        public boolean isSdi() {
            return isSdi;
        }

        public BImage getIcon() {
            return null;
        }

        public String getDisplayName() {
            return pntType.getDisplayName(null);
        }

        /**
         * Every new point gets a BAccessProxyExt. For a BBooleanPoint that is not a BEnumPoint,
         * the extension also receives isSdi, and the point receives Active/Inactive boolean
         * facets.
         */
        public BComponent newInstance() {
            BControlPoint pnt = (BControlPoint) pntType.getInstance();

            BAccessProxyExt ext = new BAccessProxyExt();
            pnt.setProxyExt(ext);

            if (!(pnt instanceof BEnumPoint) && pnt instanceof BBooleanPoint) {
                ext.setIsSdi(isSdi);
                pnt.setProxyExt(ext);
                pnt.setFacets(BFacets.makeBoolean("Active", "Inactive"));
            }

            return pnt;
        }

        /**
         * A database point counts as matchable only while its proxy instance is 0. The casts
         * assume a control point whose proxy extension is a BAccessProxyExt.
         */
        public boolean isMatchable(BComponent db) {
            return ((BAccessProxyExt) ((BControlPoint) db).getProxyExt()).getInstance() == 0;
        }

    }

    /**
     * Holds the last discovered rows across navigation, so that returning to the view refills the
     * learn table without running discovery again.
     */
    static class State extends MgrState {
        BNrioIOPointEntry[] lastLearn;

        protected void saveForOrd(BAbstractManager m) {
            super.saveForOrd(m);

            BR2RPointManager manager = (BR2RPointManager) m;
            lastLearn = manager.lastLearn;
        }

        protected void restoreForOrd(BAbstractManager m) {
            super.restoreForOrd(m);

            BR2RPointManager manager = (BR2RPointManager) m;
            // If nothing was discovered before the view was left, the learn table keeps whatever
            // the base restore produced.
            if (lastLearn != null) {
                manager.lastLearn = lastLearn;
                manager.getLearn().updateRoots(lastLearn);
            }
        }
    }

    /**
     * Collects the BNrioIOPointEntry children of the given component, stores them in lastLearn for
     * State, calls loadSlots on each, and then installs them as learn roots.
     */
    private void updateDiscoveryRows(BComponent event) {
        BNrioIOPointEntry[] rows = lastLearn = (BNrioIOPointEntry[])
                event.getChildren(BNrioIOPointEntry.class);

        for (int i = 0; i < rows.length; i++) {
            rows[i].loadSlots();
        }

        getLearn().updateRoots(rows);

    }

    static Lexicon abstractLex = Lexicon.make(BPointManager.class);
    static Lexicon ndioLex = Lexicon.make("ndio");
    static BImage booleanIcon = BImage.make("module://icons/x16/statusBoolean.png");

    MgrColumn colName = new MgrColumn.Name();
    MgrColumn colType = new MgrColumn.Type(1);
    MgrColumn colInstance = new MgrColumn.PropPath(
            new Property[]{BControlPoint.proxyExt, BNrioProxyExt.instance}, 1);
    MgrColumn colIsSdi = new MgrColumn.PropPath(
            new Property[]{BControlPoint.proxyExt, BAccessProxyExt.isSdi}, 7);
    MgrColumn colConversion = new MgrColumn.PropPath(
            new Property[]{BControlPoint.proxyExt, BProxyExt.conversion}, 3);
    MgrColumn colFacets = new MgrColumn.Prop(BControlPoint.facets, 3);
    MgrColumn colString = new MgrColumn.ToString("Value", 0);
    /**
     * Sets the database table's column order; colIsSdi and colInstance are also the cells that
     * Learn.toRow fills.
     */
    MgrColumn[] cols = {colName, colType, colInstance, colIsSdi, colConversion, colString, colFacets};

    final static Logger log = Logger.getLogger("access");

    /**
     * The three type arrays are built once when the class loads, from registry lookups, and shared
     * by every manager instance.
     */
    private static final AccessMgrTypeInfo[] diType = {
            new AccessMgrTypeInfo(Sys.getRegistry().getType("control:BooleanPoint"), false)
    };
    private static final AccessMgrTypeInfo[] sdiType = {
            new AccessMgrTypeInfo(Sys.getRegistry().getType("control:BooleanPoint"), true)
    };
    private static final AccessMgrTypeInfo[] roType = {
            new AccessMgrTypeInfo(Sys.getRegistry().getType("control:BooleanWritable"), false)
    };

    /**
     * Set in init and read by doDiscover to choose between the remote and the base point set.
     */
    private boolean isRemoteModule;
    private BNrioPointDeviceExt deviceExt;

    /**
     * Replaced on each discovery or completed job, and copied into and out of State.
     */
    private BNrioIOPointEntry[] lastLearn;
}
