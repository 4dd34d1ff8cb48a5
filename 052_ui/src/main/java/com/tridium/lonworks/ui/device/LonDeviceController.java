/*
 * Builds the LonWorks device manager's LON-specific commands and enables them from the current
 * table selection: discover, clear discovery table, commission, replace, learn, application
 * download and two match-address toggles. Each command's doInvoke calls a do* method, which reads
 * the selected devices, may show dialogs, then asks the network's netmgmt component to start a
 * job. setJob resolves the returned job ord against the manager's current component and loads it
 * into the manager's job bar. A match commit copies edited discovery cells into a device entry,
 * has netmgmt rebind the database device, and for dynamic devices imports an XML definition. The
 * two toggles share one manager flag, kept opposite through setUseNetAddress.
 */
package com.tridium.lonworks.ui.device;

import com.tridium.lonworks.datatypes.BAppDownloadParameter;
import com.tridium.lonworks.datatypes.BCommissionParameter;
import com.tridium.lonworks.datatypes.BDeviceEntry;
import com.tridium.lonworks.datatypes.BDeviceEntryTable;
import com.tridium.lonworks.datatypes.BLearnParameter;
import com.tridium.lonworks.datatypes.BMatchParameter;
import com.tridium.lonworks.netmgmt.BLonCommissionJob;
import com.tridium.lonworks.netmgmt.BLonNetmgmt;
import com.tridium.lonworks.netmgmt.BLonReplaceJob;
import com.tridium.lonworks.ui.BCommReplDialog;
import com.tridium.lonworks.ui.ServicePinMonitor;
import com.tridium.lonworks.ui.tool.BLonXmlOptions;
import com.tridium.lonworks.util.AppDownloadUtil;
import com.tridium.lonworks.util.DeviceDef;
import com.tridium.lonworks.util.LonStringUtil;
import com.tridium.lonworks.util.NxeUtil;
import com.tridium.ui.BOptionDialog;

import java.util.ArrayList;

import javax.baja.driver.ui.device.DeviceController;
import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.lonworks.BDynamicDevice;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.datatypes.BDeviceData;
import javax.baja.lonworks.datatypes.BImportParameters;
import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.lonworks.enums.BLonNodeState;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BSimple;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;

/**
 *  The LonDeviceController is the manager controller class 
 *  for devices on a LonWorks network.
 */
public class LonDeviceController extends DeviceController
{
    /**
     * Each command field is final, so it is created once here with the manager widget as owner;
     * the setFlags values are passed unchanged to the command base class.
     */
    LonDeviceController(BLonDeviceManager manager)
    {
        super(manager);
    
       // Create new commands
        commission = new Commission(manager);
        replace = new Replace(manager);
        quikLearn = new QuikLearn(manager);
        appDownLoad = new AppDownLoad(manager);
        useNetAddrToggle = new UseNetAddressToggle(manager);
        useDbAddrToggle = new UseDbAddressToggle(manager);
        
        clearTable = new ClearTable(manager);
        lonDiscover = new LonDiscover(manager);
    
        // Customize commands
        lonDiscover.setFlags(7);
        commission.setFlags(7);
        replace.setFlags(7);
        quikLearn.setFlags(7);
        appDownLoad.setFlags(7);

        useNetAddrToggle.setFlags(1);
        useDbAddrToggle.setFlags(1);

        clearTable.setFlags(16);
    
        // Must run after both toggles exist, because setUseNetAddress calls doSetSelected on each
        // of them to mirror the manager's stored choice.
        setUseNetAddress(manager.isUseNetAddress());
    }

   /**
    *  Instantiates and configures commands for this controller
    */
    protected MgrController.IMgrCommand[] makeCommands() 
    {
        // Mixes the inherited manager commands (newFolder, edit, learnMode, match and so on) with
        // the ones built in the constructor; lonDiscover sits beside learnMode because invoking it
        // turns learn mode on.
        return new MgrController.IMgrCommand[] 
        {
            newFolder,
            allDescendants,
            newCommand, 
            edit, 
            learnMode, 
            lonDiscover,
            cancel, 
            add, 
            match,
            quickMatch, 
            quickAdd,
            templateMode, 
            commission, 
            replace, 
            quikLearn,
            appDownLoad,
            useNetAddrToggle,
            useDbAddrToggle,
            clearTable,
        };
    }

   /**
    *  Compute command enablement 
    */
    public void updateCommands()
    {
        // Base enablement runs first, and the lines below then set the LON-specific commands, so
        // these settings win for those commands.
        super.updateCommands();
    
        BLonDevice[] devs = getSelectedDevices();
        boolean sels = devs.length > 0;
        boolean local = false;
        // disable starts true when netmgmt or the network is disabled; a selected device in fault
        // or disabled status also sets it, turning off every selection-based command below.
        boolean disable = !netmgmt().getEnabled() || !getNetwork().getEnabled();
        
        // Download stays enabled unless one of the checks below fails
        boolean enableDwnLd = true;

        if (sels)
        {
            // The first selected device's program id is the reference; every later device must
            // share its manufacturer id for download to stay enabled.
            BProgramId pid = devs[0].getDeviceData().getProgramId();
            
            for(int i=0; i<devs.length; ++i)
            {
                BLonDevice dev = devs[i];
                BDeviceData dd = dev.getDeviceData();
                BStatus status = dev.getStatus();
                

                // Check device status
                if (status.isDown())
                    enableDwnLd = false;

                // Fault or disabled status turns off all device commands, while a down status only
                // blocks application download.
                if (status.isFault() || status.isDisabled())
                {
                    enableDwnLd = false;
                    disable = true;
                }
                
                // Only enable if device has a neuron id, is not local, not hosted, and has same manufacturer id
                if (dd.getNeuronId().isZero() || (dev.isLocal() || dd.getHosted()) ||
                    ( i>0 && !(pid.getMfgId().equals(dd.getProgramId().getMfgId()))))
                    enableDwnLd = false;
                    
                // A local device blocks Replace and QuikLearn but not Commission, which has its
                // own local-device path.
                if (dev.isLocal()) local = true;
            }
        }
                
        // Example: two selected devices with nonzero neuron ids, neither local nor hosted, and the
        // same manufacturer id enable download; if the second has a different manufacturer id,
        // only download turns off.
        appDownLoad.setEnabled(!disable && sels && enableDwnLd);
        commission.setEnabled(!disable && sels);               
        replace.setEnabled(!disable && sels && !local);
        // QuikLearn needs no selection; with none selected it learns the network as a whole.
        quikLearn.setEnabled(!disable && !local);
        // Discover depends only on the network being enabled, not on netmgmt's state or the
        // selection.
        lonDiscover.setEnabled(getNetwork().getEnabled());
    }

   /**
    *  Creates the top action bar buttons for this controller
    */
    public BWidget makeActionBar() 
    {
        // Top row of buttons, matching the general manager commands.
        MgrController.IMgrCommand[] cmds = 
        {
            newFolder,
            newCommand, 
            edit, 
            learnMode, 
            lonDiscover,
            cancel,
            add, 
            match
        };

        // Second row, holding the device commands that start netmgmt jobs.
        MgrController.IMgrCommand[] cmds2 = 
        {
            commission, 
            replace, 
            quikLearn,
            appDownLoad
        };

        BEdgePane pane = new BEdgePane();
        pane.setTop(makeActionPane(cmds));
        pane.setCenter(new BBorderPane(makeActionPane(cmds2)));

        return pane;                                                               
    }

   /**
    *  Build and return drop down command list based on button command.  
    *  Typically used for buttons with arrows indicating multiple activities. 
    */
    public MgrController.IMgrCommand[] getDropDownCommands(MgrController.IMgrCommand command)
    {
        // Only the match button has a drop-down, listing the two address toggles; every other
        // command gets null.
        if (command == match)
        {
            return new MgrController.IMgrCommand[] { useNetAddrToggle, useDbAddrToggle };
        }
        else
            return null;
    }   
    
   /**
    *  Handles the "Match" add command. 
    */
    public CommandArtifact doMatch(final Object discovery, final BComponent database, Context cx) throws Exception
    {
        // The edit dialog's commit is routed to doMatchCommit, which captures the discovered entry
        // and the database device.
        MgrEdit edit = new MgrEdit(getManager(), match.getLabel()) 
            { public CommandArtifact commit() throws Exception { return doMatchCommit(discovery, database, this); } };

        // The row shows the database component, and the manager's learn support then fills the
        // row's cells from the discovered entry, so the user edits the discovered values before
        // committing.
        MgrEditRow row = edit.addRow(database);
        ((BLonDeviceManager)getManager()).getLearn().toRow(discovery, row);
        return edit.invoke(cx);
    }
    
    /**
     * Reads only the first edit row. The cell casts assume the manager's columns hold BInteger,
     * BProgramId, BNeuronId and BLonNodeState values; any other value throws a ClassCastException.
     */
    private CommandArtifact doMatchCommit(Object discovery, BComponent database, MgrEdit edit) throws Exception
    {
        BLonDeviceManager mgr = (BLonDeviceManager)getManager();
        BDeviceEntry editEntry;
        MgrEditRow row = edit.getRows()[0];

        BLonDevice dbDev = (BLonDevice)database; 

        int subnet = ((BInteger)row.getCell(mgr.colSubnet)).getInt();
        int node   = ((BInteger)row.getCell(mgr.colNode)).getInt();
        BProgramId pid = (BProgramId)row.getCell(mgr.colProgramId);
        // The authenticate flag comes from the discovered entry rather than from the edit row.
        boolean auth = ((BDeviceEntry)discovery).getAuthenticate();
        
        editEntry = new BDeviceEntry(
            row.getName(),
            (BLonNodeState)row.getCell(mgr.colState), 
            subnet, node,
            (BNeuronId)row.getCell(mgr.colNeuronId), 
            pid,                  
            ((BInteger)row.getCell(mgr.colChannelId)).getInt(),
            auth,
            ((BInteger)row.getCell(mgr.colWorkDomain)).getInt());
            
        // The database device's current subnet/node address tells netmgmt which existing device
        // the edited entry is matched to.
        BSubnetNode devAdr = dbDev.getDeviceData().getSubnetNodeId();            
        BMatchParameter param = new BMatchParameter(devAdr, editEntry);

        // Do the match and
        // check the logical address not in use somewhere else on this network
        if (!netmgmt().match(param).getBoolean())
            throw new BajaRuntimeException("Address " + subnet + "/" + node + " already in use.");
    
        // After a successful match, the entry is taken out of the discovery table so it no longer
        // shows as unmatched.
        BDeviceEntryTable entryTab = netmgmt().getDeviceDiscoverTable();
        entryTab.removeEntry((BDeviceEntry)discovery);            

        // If dynamic device then set authenticate and import the xml file if none is set
        if (dbDev.getType().is(BDynamicDevice.TYPE))
        {
            // Only dynamic devices get the authenticate flag and an XML import; other device types
            // keep their data as is.
            BDynamicDevice dynDev = (BDynamicDevice)dbDev;
            
            // Set authenticate
            dynDev.getDeviceData().setAuthenticate(auth);

            // An import happens only when no XML file is set yet; DeviceDef looks up a definition
            // from the edited program id, and nothing is imported if it has no XML ord.
            if (dynDev.getXmlFile() == BOrd.NULL)
            {
                DeviceDef def = new DeviceDef(pid);
                BOrd ord = null;
                if (def.isXml())
                    ord = def.getXmlOrd();

                if (ord != null)
                {
                    dynDev.setXmlFile(ord);

                    // Import, keeping the current program id if one is set
                    BProgramId pi = dynDev.getDeviceData().getProgramId();
                    // The second import argument passes on netmgmt's use-Lon-objects setting.
                    BImportParameters importParams = new BImportParameters(false, netmgmt().getUseLonObjects());
                    dynDev.doImportXml(importParams, getNetwork().log());
                    // Restores the program id read before the import, so a nonzero id survives it;
                    // a zero id is left as the import set it.
                    if (!pi.isZero()) dynDev.getDeviceData().setProgramId(pi);
                    
                    // Register for component events on the device data
                    mgr.registerForComponentEvents(dynDev.getDeviceData(), 0);
               }
            }
        }

        // Reloads the manager so the table shows the new address, state and any imported data.
        mgr.reloadValue();
        return null;
    }

   /**
    *  Handles setting the all descendants checkbox.  Loads the
    *  descendants when selected and reloads the table to show changes.
    */
    public void doAllDescendants(boolean selected)
    {
        // Descendants load only when the box is checked, but the table is reloaded in both cases
        // so unchecking hides them again.
        if (selected) ((BLonDeviceManager)getManager()).loadDescendants();

        ((BLonDeviceManager)getManager()).getModel().getTable().reload();                
    }

   /**
    *  Handles discover invocation.  Selects learn mode and starts a discover job.
    */
    class LonDiscover extends MgrController.MgrCommand
    {
        /**
         * Discovery entries fill netmgmt's device discovery table, which learn mode displays.
         */
        LonDiscover(BWidget owner) { super(owner, lex(), "commands.discover"); }
        public CommandArtifact doInvoke() throws Exception
        {
            // Learn mode is switched on first so the discovery table is visible while the job
            // runs.
            learnMode.setSelected(true);
            setJob(netmgmt().discover());
            return null;
        }
    }

   /**
    *  Handles clear table invocation.
    */
    class ClearTable extends MgrController.MgrCommand
    {
        ClearTable(BWidget owner) { super(owner, lex(), "commands.clearDiscoverTable"); }
        public CommandArtifact doInvoke() throws Exception { return doClearDiscover(); }
    }
    /**
     * After clearing, the emptied table is pushed to the manager so the discovered rows disappear
     * from the view at once.
     */
    public CommandArtifact doClearDiscover()
    {
        netmgmt().getDeviceDiscoverTable().clearEntries();
        ((BLonDeviceManager)getManager()).updateDiscoveryRows(netmgmt().getDeviceDiscoverTable());
        return null;
    }


   /**
    *  Handles commissioning command invocation.
    */
    class Commission extends MgrController.MgrCommand
    {
        Commission(BWidget owner) { super(owner, lex(), "commands.commission"); }
        public CommandArtifact doInvoke() throws Exception { return doCommission(); }
    }

    
    /**
     * For one device, a local device skips the dialog and uses its own neuron id; otherwise the
     * dialog picks a neuron id or the service-pin option. OK commissions with the chosen id,
     * SERVICE_PIN starts a job paired with a ServicePinMonitor, and any other result does nothing.
     * Several devices are commissioned by their subnet/node addresses with no dialog.
     */
    public CommandArtifact doCommission()
    {
        BLonNetmgmt net = netmgmt();

        // Nothing to do without a selection
        int[] selectedRows = getSelectedRows();
        if (selectedRows.length == 0) return null;
        
        BLonDevice[] devs = getSelectedDevices();

        if (devs.length == 1)
        {
            BLonDevice dev = devs[0];
            BDeviceData dd = dev.getDeviceData();
            int retVal;
            BNeuronId nId;
            
            if (dev.isLocal())
            {
                retVal = BDialog.OK;
                nId = dd.getNeuronId();
            }
            else
            {
                BCommReplDialog commReplPane = devicePopup ("Commission", dd);
                retVal = commReplPane.getResult();
                nId = commReplPane.getSelectedNeuronId();
            }
            
            if (retVal == BDialog.OK)
                setJob(net.commissionDevice(new BCommissionParameter(dd.getSubnetNodeId(), nId, false)));
            else if (retVal == BCommReplDialog.SERVICE_PIN)
            {
                // The parameter's true flag selects the service-pin form, which has no neuron id;
                // the job is cast so the monitor attached to the manager can follow it.
                BLonCommissionJob job = 
                    (BLonCommissionJob)setJob(net.commissionDevice(new BCommissionParameter(dd.getSubnetNodeId(), true)));
                getManager().attach(new ServicePinMonitor(getManager(), job));
            }
        }
        else
        {
            // Collects each selected device's subnet/node address for a single multi-device
            // commission job.
            BSubnetNode[] sns = com.tridium.lonworks.util.AppDownloadUtil.getSubnetNodes(devs);
            setJob(net.commissionDevice(new BCommissionParameter(sns)));
        }
                        
        return null;
    }

    
   /**
    *  Handles Replace command invocation.
    */
    class Replace extends MgrController.MgrCommand
    {
        Replace(BWidget owner) { super(owner, lex(), "commands.replace"); }
        public CommandArtifact doInvoke() throws Exception { return doReplace(); }
    }
    
    /**
     * Mirrors doCommission, except a single device always gets the dialog, since Replace is never
     * enabled for a local device.
     */
    public CommandArtifact doReplace()
    {
        BLonNetmgmt net = netmgmt();
        
        // Nothing to do without a selection
        int[] selectedRows = getSelectedRows();
        if (selectedRows.length == 0) return null;

        
        BLonDevice[] devs = getSelectedDevices();
                    
        if (devs.length == 1)
        {
            BLonDevice dev = devs[0];
            BDeviceData dd = dev.getDeviceData();

            BCommReplDialog commReplPane = devicePopup ("Replace", dd);
            int retVal = commReplPane.getResult();
            BNeuronId nId = commReplPane.getSelectedNeuronId();
                                    
            if (retVal == BDialog.OK)
                setJob(net.replaceDevice(new BCommissionParameter(dd.getSubnetNodeId(), nId, false)));
            else if (retVal == BCommReplDialog.SERVICE_PIN)
            {
                BLonReplaceJob job =
                    (BLonReplaceJob)setJob(net.replaceDevice(new BCommissionParameter(dd.getSubnetNodeId(), true)));
                getManager().attach(new ServicePinMonitor(getManager(), job));
            }
        }
        else
        {
             // Builds the address list inline, in the same way as the commission path.
             BSubnetNode[] sns = new BSubnetNode[devs.length];
            
            for(int i=0; i<devs.length; ++i)
                sns[i] = devs[i].getDeviceData().getSubnetNodeId();

            setJob(net.replaceDevice(new BCommissionParameter(sns)));
        }
        return null;
    }

   /**
    *  Handles application download invocation.
    */
    class AppDownLoad extends MgrController.MgrCommand
    {
        AppDownLoad(BWidget owner) { super(owner, lex(), "commands.appDownLoad"); }
        public CommandArtifact doInvoke() throws Exception { return doAppDownLoad(); }
    }
    
    /**
     * Asks for the files, checks their extensions, confirms with the user, builds the download
     * parameter, checks program ids, then starts the job. Cancelling or declining any dialog ends
     * it with nothing started, and unexpected exceptions are reported in an error dialog.
     */
    public CommandArtifact doAppDownLoad()
    {
        BLonNetmgmt net = netmgmt();

        // Nothing to do without a selection
        int[] selectedRows = getSelectedRows();
        if (selectedRows.length == 0) return null;

        // already validated enabled is true.  Only have to check the 
        // program id is the same for all selections.
        BLonDevice[] devs = getSelectedDevices();
        
        try
        {
            // The pane starts from opts, so the zero-based choice from the last download is shown
            // again.
            BAppDownLoadPane app = new BAppDownLoadPane(lex(), opts);
            int retVal = BDialog.open(getManager(), "Enter Download Files", app, BDialog.OK_CANCEL);
            
            if (retVal == BDialog.CANCEL) return null;

            BOrd appOrd = app.getAppOrd();
            BOrd xifOrd = app.getXifOrd();
            BOrd lnmlOrd = app.getLnmlOrd();

            BIFile appFile = null;
            BIFile xifFile = null;
            BIFile lnmlFile = null;
            
            // Each file is optional at this point; one with the wrong extension gets an error
            // dialog and is dropped. Example: picking a .xif file as the application file reports
            // that ".nxe" was expected, leaves appFile null, and the method returns at the
            // required-file check.
            if (appOrd != BOrd.NULL)
            {
                appFile = (BIFile)appOrd.resolve().get();
                if (!verifyFileType(appFile, "nxe")) 
                    appFile=null;
            } 

            if (xifOrd != BOrd.NULL)
            {
                xifFile = (BIFile)xifOrd.resolve().get();
                if (!verifyFileType(xifFile, "xif"))
                    xifFile=null;
            }
            
            if (lnmlOrd != BOrd.NULL)
            {
                lnmlFile = (BIFile)lnmlOrd.resolve().get();
                if (!verifyFileType(lnmlFile, "lnml"))
                    lnmlFile=null;
            }
            
            // The zero-based choice is saved to opts before any further check, so it persists even
            // if the download is later abandoned.
            boolean useZero = app.useZeroSelected();  
            opts.setUseZeroBased(useZero);
            opts.save();

            // Only the application file is required; the xif and lnml files stay optional.
            if (appFile == null) return null;           // Application file is required.
            
            BGridPane msg = new BGridPane(1);
            msg.setRowGap(10);
            if (appFile != null)
                msg.add(null, new BLabel("This action will download " + appFile.getFileName() + '.'));
                
            // When both are given, the confirmation names only the xif file.
            if (xifFile != null)
                msg.add(null, new BLabel("This action will update device from " + xifFile.getFileName() + '.'));
            else if (lnmlFile != null)
                msg.add(null, new BLabel("This action will update device from " + lnmlFile.getFileName() + '.'));

            msg.add(null, new BLabel("This is an irreversible action."));
            msg.add(null, new BLabel("Is this the desired operation and correct file(s) ."));

            // Any answer other than YES, including closing the dialog, abandons the download.
            if (BDialog.confirm(getManager(), "Confirm Application Download", msg) != BDialog.YES)
                return null;

            BAppDownloadParameter param = null;
            try 
            { 
                // Errors from building the parameter are shown as a plain message, and the
                // download stops.
                param = AppDownloadUtil.buildParameter(devs, appFile, xifFile, lnmlFile, useZero, app.isBindSelected()); 
            }
            catch(Exception err)
            {
                BDialog.error(getManager(), err.getMessage());
                return null;
            }

            // The program id read from the application image's bytes is compared with each
            // selected device's id.
            BProgramId appPid = NxeUtil.findProgramId(param.getAppFile().copyBytes());
            if (!verifyProgramId(appPid, devs)) return null; 
                            
            // The utility starts the job and returns its ord, which setJob resolves and shows in
            // the job bar.
            BOrd job = AppDownloadUtil.startJob(param, net, devs, xifFile, lnmlFile);
            setJob(job);                                                        
        }
        catch(Exception e)
        { 
            // Catches failures such as unresolvable ords, showing the exception with its details.
            BDialog.error(getManager(), "Error:", e, e); 
        }

        return null;
    }
    
    /**
     * The comparison ignores case, so "APP.NXE" passes a check for "nxe".
     */
    private boolean verifyFileType(BIFile file, String ext)
    {
        if (!file.getExtension().equalsIgnoreCase(ext))
        {
            BDialog.error(getManager(), "Invalid file extension. Expected \"." + ext + "\"");
            return false;
        }
        return true;
    }
    
    /**
     * Devices whose program id equals the application's pass silently. A different manufacturer id
     * gets the stronger warning; the same manufacturer with a different id gets the milder one. NO
     * stops the whole download, CANCEL ("Yes To All") accepts all remaining devices unchecked, and
     * YES moves on to the next device. Example: for three devices, if the second differs and the
     * user picks Yes To All, the third is never compared.
     */
    private boolean verifyProgramId(BProgramId appPid, BLonDevice[] devs)
    {
        for(int i=0; i<devs.length; ++i)
        {
            BProgramId devPid = devs[i].getDeviceData().getProgramId();

            // Be forgiving, verify pid between application and device, be damn sure
            // applications is by the device manufacturer.
            if (!appPid.equals(devPid))
            {
                if (!appPid.getMfgId().equals(devPid.getMfgId()))
                {
                    // Big Discrepancy: Give user the option to stop.
                    int resp = confirm(getManager(), "Confirm Manufacturers Change",
                        "Application for " + devs[i].getDisplayName(null) + " is by diferent Manufacturer\n" +
                        "The device may not be able to execute this application.\n\n" +
                        "Continue operation.");                    
                    
                    // The cancel button is labeled "Yes To All"
                    if (resp == BDialog.NO) return false;
                    if (resp == BDialog.CANCEL) return true;
                }
                else
                {
                    // Possible Discrepancy: Provide for feed back and option to stop.
                    int resp = confirm(getManager(), "Confirm ProgramId Change",
                        "Application for " + devs[i].getDisplayName(null) + " has different ProgramId than device.\n\n" +
                        "Continue operation.");                    

                    if (resp == BDialog.NO) return false;
                    if (resp == BDialog.CANCEL) return true;
                }
            }
        }
        return true;
    }


    /**
     * Shows a three-button question dialog with the cancel button relabelled, so a CANCEL result
     * means Yes To All; content is turned into a left-aligned label text with String.valueOf.
     */
    private int confirm(BWidget parent, String title, Object content) 
    {
        int buttons = BDialog.YES | BDialog.NO | BDialog.CANCEL;
        BImage icon = BDialog.QUESTION_ICON;

        String details = (String) null;

        BLabel c = new BLabel (String.valueOf(content), BHalign.left);
        BOptionDialog dialog = new BOptionDialog(parent, title, c, buttons, icon, details);
        // The relabel happens before open, so the user never sees a plain cancel button here.
        dialog.getCancelButton().setText("Yes To All");
        dialog.setBoundsCenteredOnOwner ();
        dialog.open ();
        return dialog.getResult ();   
    }

   /**
    *  Handles quikLearn command invocation.
    */
    class QuikLearn extends MgrController.MgrCommand
    {
        QuikLearn(BWidget owner) { super(owner, lex(), "commands.quikLearn"); }
        public CommandArtifact doInvoke() throws Exception { return doQuikLearn(); }
    }
    
    /**
     * With devices selected, the dialog shows only a note and the checkboxes are never added, so
     * the parameter gets their initial states; without a selection the user sets them and the
     * learn covers the network.
     */
    public CommandArtifact doQuikLearn()
    {
        BLonNetmgmt net = netmgmt();
        
        int[] selectedRows = getSelectedRows();  
        boolean selectDevices = selectedRows.length > 0;       
        BGridPane pane = new BGridPane (1);

        BCheckBox unmanaged     = new BCheckBox(lex().getText("learnPopup.unmanaged"));
        BCheckBox learnLinks    = new BCheckBox(lex().getText("learnPopup.learnLinks"));
        BCheckBox upload        = new BCheckBox(lex().getText("learnPopup.upload"), true);
        
        if (selectDevices)
            pane.add (null, new BLabel(lex().getText("learnPopup.learnLinksSelected")));
        else
        {
            pane.add (null, unmanaged);
            pane.add (null, learnLinks);
            pane.add (null, upload);
        }
        
        int retVal = BDialog.open(getManager(), "Learn", pane, BDialog.OK_CANCEL);

        // Only an explicit CANCEL stops the learn; any other result goes on to start it.
        if (retVal == BDialog.CANCEL) return null;
        
        BLearnParameter learnParam = new BLearnParameter();

        learnParam.setUnmanagedNetwork(unmanaged.isSelected());
        learnParam.setLearnLinks(learnLinks.isSelected());
        learnParam.setUploadConfigData(upload.isSelected());
        // The learn's container is the manager's current component, given as its session ord.
        learnParam.setContainer(((BComponent)getManager().getCurrentValue()).getOrdInSession());

        if (selectDevices)
        {
            BLonDevice[] devs = getSelectedDevices();
            BSubnetNode[] sn = new BSubnetNode[devs.length];
            for(int i = 0; i < devs.length; i++)
                sn[i] = devs[i].getDeviceData().getSubnetNodeId();
            // The selected devices' subnet/node addresses are passed as one string built by
            // LonStringUtil.
            learnParam.setSubnetNodeArray(LonStringUtil.toString((BSimple[])sn));     
            setJob(net.learn(learnParam));
        }    
        else
            setJob(net.learn(learnParam));
            
        return null;
    }

   /**
    *  Toggles matching by network address or by database address.
    */
    class UseNetAddressToggle extends MgrController.MgrToggleCommand
    {
        UseNetAddressToggle(BWidget owner) { super(owner, lex(), "commands.useNetAddress"); }
        /**
         * Selecting from the menu goes through the controller, so the manager flag and both
         * toggles change together.
         */
        public void setSelected(boolean sel) { setUseNetAddress(sel); }
        /**
         * Sets only this toggle's own state, leaving the other toggle and the manager untouched;
         * setUseNetAddress uses it to mirror the flag without calling back into itself.
         */
        public void doSetSelected(boolean sel) { super.setSelected(sel); }
    }
    class UseDbAddressToggle extends MgrController.MgrToggleCommand
    {
        UseDbAddressToggle(BWidget owner) { super(owner, lex(), "commands.useDbAddress"); }
        /**
         * The database toggle inverts its selection, because selecting database addressing means
         * clearing network addressing.
         */
        public void setSelected(boolean sel) { setUseNetAddress(!sel); }
        public void doSetSelected(boolean sel) { super.setSelected(sel); }
    }

    /**
     * The manager's flag is the single value; the toggles only mirror it. Example: false stores
     * false, clears the network-address toggle and selects the database-address toggle.
     */
    public void setUseNetAddress(boolean selected)
    {
        ((BLonDeviceManager)getManager()).setUseNetAddress(selected);
        useNetAddrToggle.doSetSelected(selected);
        useDbAddrToggle.doSetSelected(!selected);
    }


   /**
    *  Returns the LonDriver's network netmgmt component.
    */
    private BLonNetmgmt netmgmt() { return ((BLonDeviceManager)getManager()).getNetwork().netmgmt(); }
    private BLonNetwork getNetwork() { return ((BLonDeviceManager)getManager()).getNetwork(); }
    private UiLexicon lex() { return BLonDeviceManager.lexicon; }
    /**
     * A device with a non-default neuron id offers only that id. Otherwise the candidates are
     * discovery entries with an empty or null device name whose program id equals the device's, or
     * every such entry when the device's program id is null. The dialog is opened here, and
     * callers read its result afterwards.
     */
    private com.tridium.lonworks.ui.BCommReplDialog devicePopup(String label, BDeviceData dd) 
    {
        BNeuronId nid = dd.getNeuronId();
        BProgramId pId = dd.getProgramId();
        BNeuronId[] nids;
        
        if (!(nid.equals(BNeuronId.DEFAULT)))
        {
            nids = new BNeuronId[1];
            nids[0] = nid;
        }
        else
        {
            ArrayList<BNeuronId> unnamedEntries = new ArrayList<BNeuronId>();
            BDeviceEntry[] entries =  netmgmt().getDeviceDiscoverTable().getDeviceEntries();
            
            for(int i = 0; i < entries.length; i++)
            {
                BDeviceEntry entry = entries[i];
                
                if ((entry.getDevName() == null || entry.getDevName().equals(""))                          // not a managed device
                    && (pId == null || entry.getProgramId().equals(pId)) )                                  // program ids match - or no prog id (blank)
                    unnamedEntries.add(entry.getNeuronId());
            }       
            nids = unnamedEntries.toArray(new BNeuronId[0]);
        }
        BCommReplDialog commReplPane = new BCommReplDialog(getManager(), label, nids);
        commReplPane.setBoundsCenteredOnOwner();
        commReplPane.open();                
        
        return commReplPane;            
    }

   /**
    *  Loads a job bar with the job and sets as current job.
    */
    private BJob setJob(BOrd jobOrd)
    {
        // The component space is synced first so the job ord resolves against the current state of
        // the manager's component. Any failure is printed and gives null, leaving the job bar
        // unchanged.
        try
        {
            // Sync the component space before resolving the job ord.
            BComponent base = (BComponent)getManager().getCurrentValue();
            base.getComponentSpace().sync();
            
            BJob job = (BJob)jobOrd.get(base);
            // Registering for the job's component events lets the manager follow the job's
            // progress while the job bar shows it.
            getManager().registerForComponentEvents(job);
            ((BLonDeviceManager)getManager()).getJobBar().load(job);
            return job;
        }
        catch (Exception e)
        {
            System.out.println(e);
            return null;
        }
    }
    
    private BLonDevice[] getSelectedDevices()
    {
        // Without a table there is no selection, so an empty array is returned.
        if (getTable() == null) return new BLonDevice[0];
        BComponent[] comps = getTable().getSelectedComponents();
        Array<BLonDevice> selected = new Array<BLonDevice>(BLonDevice.class);
    
        // Selected rows that are not LON devices, such as folders, are skipped, so the result can
        // be shorter than the selected row count.
        for(int i=0; i<comps.length; ++i)
            if (comps[i].getType().is(BLonDevice.TYPE))
                selected.add((BLonDevice)comps[i]);
        
        return (BLonDevice[])selected.trim();
    }


    public final MgrController.MgrCommand commission;                 // Commission one or more devices
    public final MgrController.MgrCommand replace;                    // Replace one or more devices
    public final MgrController.MgrCommand quikLearn;                  // Learn one or more devices
    public final MgrController.MgrCommand appDownLoad;                // Application download one or more devices
    public final UseNetAddressToggle useNetAddrToggle;                // Match devices use network address
    public final UseDbAddressToggle useDbAddrToggle;                  // Match devices use datbase address
    public final MgrController.MgrCommand clearTable;                 // Clear discover table
    public final MgrController.MgrCommand lonDiscover;                // Discover network nodes - combines setting learn to discover and learning
    
    /**
     * Holds the download dialog's persisted options; doAppDownLoad saves the zero-based choice
     * into it each time the dialog is accepted.
     */
    BLonXmlOptions opts = BLonXmlOptions.make();	
}
