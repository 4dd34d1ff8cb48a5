/*
 * Lets a user run LonWorks utility commands against a device, router or discovered entry on a
 * network and watch the output. doLoadValue builds the whole view and registers for events on the
 * network, its device folders, their devices' device data and netmgmt. It also links widgets to
 * three actions: a device pick fires updateCommands, a command pick fires updateSubCommands and a
 * sub-command pick fires updateAux. Execution invokes the network's executeCommand action, loads
 * the returned job into the job bar and streams the job's text into the results pane on a separate
 * thread, keeping the execute button disabled until the text ends.
 */
package com.tridium.lonworks.ui;

import com.tridium.lonworks.BLonRouter;
import com.tridium.lonworks.datatypes.BDeviceEntry;
import com.tridium.lonworks.datatypes.BRouterEntry;
import com.tridium.lonworks.datatypes.BUtilCmdJob;
import com.tridium.lonworks.datatypes.BUtilitiesCommand;
import com.tridium.lonworks.enums.BUtilCommandEnum;
import com.tridium.lonworks.netmgmt.BLonNetmgmt;
import com.tridium.lonworks.util.NmUtil;
import com.tridium.lonworks.util.RunnableCommand;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.job.BJobBar;

import javax.baja.gx.BInsets;
import javax.baja.job.BJob;
import javax.baja.lonworks.BLocalLonDevice;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonDeviceFolder;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.datatypes.BDeviceData;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbComponentView;

/**
 * Offered as a view on LonNetwork components, and only to users who hold read permission on them.
 */
@NiagaraType(agent = @AgentOn(types = "lonworks:LonNetwork", requiredPermissions = "r"))
@NiagaraActions({
    // These actions serve as link targets for widget events; each public method below invokes its
    // action, and the work happens in the matching doUpdate method.
    @NiagaraAction(name = "updateSubCommands", flags = 4),
    @NiagaraAction(name = "updateCommands",    flags = 4),
    @NiagaraAction(name = "updateAux",         flags = 4)
})
public class BLonUtilitiesManager
      extends BWbComponentView
{
    public void updateSubCommands() { invoke(updateSubCommands, null, null); }
    public static final Action updateSubCommands = newAction(4, null);

    public void updateCommands() { invoke(updateCommands, null, null); }
    public static final Action updateCommands = newAction(4, null);

    public void updateAux() { invoke(updateAux, null, null); }
    public static final Action updateAux = newAction(4, null);    
    
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BLonUtilitiesManager.class);

    // Reloads the device selector when the set of devices may have changed. For event id 1 or 2,
    // the slot is read as a property, and the event counts only if that property's type is a
    // device or a router. For id 5, only the netmgmt deviceDiscoveryUpdated and
    // routerDiscoveryUpdated slots count.
    public void handleComponentEvent(BComponentEvent event)
    {
        super.handleComponentEvent(event);

        boolean update = false;

        if (event.getId() == 1 ||
            event.getId() == 2)
        {
            Type srcTyp = event.getSlot().asProperty().getType();
            update = srcTyp.is(BLonDevice.TYPE) || srcTyp.is(BLonRouter.TYPE);
        }
        else if (event.getId() == 5 &&
                 (event.getSlot() == BLonNetmgmt.deviceDiscoveryUpdated ||
                 event.getSlot() == BLonNetmgmt.routerDiscoveryUpdated) )
        {
            update = true;        
        }
            
        if(update)
        {
            deviceFE.doLoadValue();
        }
    }
    
    // Registers the network itself and each device folder directly under it in the same way, then
    // netmgmt so that its discovery events reach handleComponentEvent; folders nested deeper are
    // not walked.
    private void myLoadValue(BLonNetwork lon, Context cx)
    {
        registerFolder(lon);
        
        BLonDeviceFolder[] fds = (BLonDeviceFolder[])lon.getChildren(BLonDeviceFolder.class);
        for (int i = 0; i < fds.length; ++i)
        {
            registerFolder(fds[i]);
        }
        
        registerForComponentEvents(lon.netmgmt(), 1);
    }
    
    // Subscribes to the folder and to the device-data component of each device directly in it.
    // count always ends equal to devices.length, so dataComps has no empty slots; an empty folder
    // registers an empty array.
    private void registerFolder(BComponent folder)
    {
        registerForComponentEvents(folder, 1);
        
        BLonDevice[] devices = 
            (BLonDevice[])folder.getChildren(BLonDevice.class);
        
        BComponent[] dataComps = new BComponent[devices.length];
        int count = 0;
        for (int i = 0; i < devices.length; ++i)
        {
            dataComps[count++] = devices[i].getDeviceData();
        }
        
        registerForComponentEvents(dataComps, 0);
    }
    
    // Builds the view when a network is loaded: it caches the network and context, subscribes to
    // events, and places the job bar on top, the results in the center and the controls at the
    // bottom. It then fills the device selector and both command lists.
    public void doLoadValue(BObject value, Context context)
    {
        this.context = context;
        lonNetwork = ((BLonNetwork)value);
        myLoadValue(lonNetwork, context);
        
        jobBar = new BJobBar();
        attach(jobBar);
        BBorderPane jobPane = new BBorderPane(
                jobBar, BBorder.solid, BInsets.make(0,5,0,5));
        jobPane.setFill(Theme.widget().getWindowBackground());
        jobPane = new BBorderPane(
                jobPane, BBorder.inset, BInsets.DEFAULT);
        
        textArea = new BTextEditor();
        textArea.setEditable(false);
        
        BGridPane controlPane = new BGridPane(2);
        controlPane.setColumnAlign(BHalign.fill);
        controlPane.add("devLabel",new BLabel("Device:  "));
        controlPane.add("dev",deviceFE = new BLonDeviceFE(lonNetwork));
        // Any change of device selection fires updateCommands, which rebuilds the lists only when
        // the kind of the selected entry changes.
        linkTo(deviceFE, BLonDeviceFE.setModified, updateCommands);
        
        controlPane.add("cmdLabel",new BLabel("Command:"));
        BGridPane cmdPane = new BGridPane(2);
        cmdPane.add("cmd",command = new BTextDropDown());
        
        BGridPane auxCmdPane = new BGridPane(1);
        cmdPane.add("aux", auxCmdPane);
        
        subCmdPane = new BGridPane(2);
        subCmdPane.add("subCmdLabel",new BLabel("SubCommand:"));
        subCmdPane.add("subCmd",subCommand = new BTextDropDown());
        auxCmdPane.add("scp", subCmdPane);
        
        otherFile = new BTextField("", 5);
        otherFileLabel = new BLabel("OtherFile:");
        subCmdPane.add("otherFileLabel", otherFileLabel);
        subCmdPane.add("otherFile", otherFile);
        // The OtherFile field starts hidden; only doUpdateAux shows it, when the sub-command other
        // is chosen, and every loadSubCommands call hides it again.
        this.setOtherFileVisible(false);
        
        cmdPane.setColumnGap(20);
        controlPane.add("cp", cmdPane);
        
        // Both drop-downs are pick-only, so sendCommands reads the selected list items rather than
        // typed text.
        command.getEditor().setEditable(false);
        subCommand.getEditor().setEditable(false);
        
        // Choosing a command rebuilds the sub-command list, while choosing a sub-command only
        // toggles the OtherFile field.
        linkTo(command, BTextDropDown.listActionPerformed, updateSubCommands);
        linkTo(subCommand, BTextDropDown.listActionPerformed, updateAux);
        
        // The address and length fields share the auxiliary cell with the sub-command pane, and
        // loadSubCommands shows exactly one of the two.
        memoryPane = new BGridPane(4);
        memAddress = new BTextField("", 10);
        memLength = new BTextField("", 10);
        memoryPane.add("lenLabel",new BLabel("address:"));
        memoryPane.add("address", memAddress);
        memoryPane.add("idLabel",new BLabel(" len:"));
        memoryPane.add("len", memLength);
        memoryPane.setVisible(false);
        auxCmdPane.add("memPane", memoryPane);            
        
        
        BGridPane buttonPane = new BGridPane(3);
        // The execute button runs sendCommands and returns no artifact.
        executeCmd = new Command(
            getWbShell(), lexicon.module, "commands.execute")
        {
            public CommandArtifact doInvoke()
                throws Exception
            {
                sendCommands();
                return null;
            }
        };
        executeButton = new BButton(executeCmd);
        buttonPane.add("ex",executeButton);
        BGridPane bottomPane = new BGridPane(2);          
        bottomPane.add("cp",controlPane);
        bottomPane.add("bp",buttonPane);
        bottomPane.setColumnGap(20);
        
        BBorderPane textPane = new BBorderPane(
                textArea, BBorder.solid, BInsets.make(0,0,0,0));
            textPane.setFill(Theme.widget().getWindowBackground());
        textPane = new BBorderPane(textPane, BBorder.inset, BInsets.DEFAULT);            
        
        BEdgePane mainPane = new BEdgePane();
        mainPane.setTop(jobPane);
        mainPane.setCenter(new BTitlePane("Results", new BScrollPane(textPane)));
        mainPane.setBottom(bottomPane);
        
        setContent(mainPane);

        // Sets the starting state: the device list is loaded, the router and discovered flags are
        // cleared, and the full command list is shown with status selected first, so its
        // sub-commands are listed to match.
        deviceFE.doLoadValue();
        routerSelected = false;
        discoveredSelected = false;
        loadCommands();
        loadSubCommands(BUtilCommandEnum.status);        
    }
    
    // Shows the OtherFile field only while the selected sub-command is other.
    public void doUpdateAux()
    {
        BUtilCommandEnum cmd = (BUtilCommandEnum)
            subCommand.getList().getSelectedItem();
        this.setOtherFileVisible(cmd == BUtilCommandEnum.other);
    }
    
    private void setOtherFileVisible(boolean visible)
    {
        otherFile.setVisible(visible);
        otherFileLabel.setVisible(visible);
    }

    // Rebuilds the sub-command list for whichever command is currently selected.
    public void doUpdateSubCommands()
    {
        BUtilCommandEnum cmd = (BUtilCommandEnum)
            command.getList().getSelectedItem();
        loadSubCommands(cmd);
    }

    // Reclassifies the selected entry and rebuilds both lists only when a flag flips, so moving
    // between two entries of the same kind keeps the user's current choices. For example, moving
    // from a device that is none of the listed kinds (all flags false) to a BRouterEntry sets both
    // router and discovered to true, and the lists reload without file. A null selection leaves
    // everything unchanged.
    public void doUpdateCommands()
    {
        BComplex entry = deviceFE.getSelectedEntry();
        if(entry == null)
            return;
                
        boolean isRouterSelected = 
            (entry.getType().is(BLonRouter.TYPE) || 
             entry.getType().is(BRouterEntry.TYPE));
    
        boolean isDiscoveredSelected = 
            (entry.getType().is(BDeviceEntry.TYPE) || 
             entry.getType().is(BRouterEntry.TYPE));
    
        boolean isLocalSelected = entry.getType().is(BLocalLonDevice.TYPE);
        if (isRouterSelected != routerSelected || 
            isDiscoveredSelected != discoveredSelected || 
            isLocalSelected != localSelected)
        {
            routerSelected = isRouterSelected; 
            discoveredSelected = isDiscoveredSelected;
            localSelected = isLocalSelected;
            loadCommands(); 
            doUpdateSubCommands();
        }
    }
    
    // Lists the top-level commands for the current flags, leaving out file for routers and
    // discovered entries. It then selects the first item and copies its text into the drop-down,
    // so the shown text matches the selection.
    private void loadCommands()
    {
        BList list = command.getList();
        list.removeAllItems();
        list.addItem(BUtilCommandEnum.status);
        list.addItem(BUtilCommandEnum.dataStructs);
        if(!(routerSelected || discoveredSelected))
            list.addItem(BUtilCommandEnum.file);
        list.addItem(BUtilCommandEnum.identify);
        list.addItem(BUtilCommandEnum.reports);
        list.addItem(BUtilCommandEnum.readMem);
        list.addItem(BUtilCommandEnum.find);
    
        if(list.getItemCount() > 0)
        {
            list.setSelectedIndex(0);
            command.setText(list.getItem(0).toString());
        }
        else
        {
            command.setText("");
        }
    }
    
    // Fills the sub-command list for the given command's ordinal, filtered by the selection flags.
    // For example, with a non-local router selected, case 4 lists the four base entries,
    // selfDocumentation and routeTables, but no NV entries. Case 7 adds nothing and swaps the
    // sub-command pane for the address and length pane. An ordinal with no case leaves the list
    // empty and the text blank.
    private void loadSubCommands(BUtilCommandEnum cmd)
    {
        BList list = subCommand.getList();
        list.removeAllItems();
        
        boolean visibleMemPane = false;
        
        // cases are ordinals of the top level BUtilCommandEnum commands
        switch (cmd.getOrdinal())
        {
            case 0:
                list.addItem(BUtilCommandEnum.display);
                list.addItem(BUtilCommandEnum.clear);
                list.addItem(BUtilCommandEnum.setUnconfigured);
                list.addItem(BUtilCommandEnum.setOnline);
                list.addItem(BUtilCommandEnum.reset);
                // recalcChecksum appears only when the network's slot facets allow it and the
                // local device is not the one selected.
                if(allowCalcChecksum() && !localSelected) 
                    list.addItem(BUtilCommandEnum.recalcChecksum);
                break;
            case 4:
                list.addItem(BUtilCommandEnum.addressTable);
                list.addItem(BUtilCommandEnum.domainTable);
                list.addItem(BUtilCommandEnum.readOnlyStructure);
                list.addItem(BUtilCommandEnum.configStructure);
                if(!localSelected && !routerSelected) 
                    list.addItem(BUtilCommandEnum.nvAliasTable);
                if(!localSelected && !routerSelected) 
                    list.addItem(BUtilCommandEnum.nvConfig);
                if(!localSelected && !routerSelected) 
                    list.addItem(BUtilCommandEnum.nvValue);
                if(!localSelected) 
                    list.addItem(BUtilCommandEnum.selfDocumentation);
                if (routerSelected)
                    list.addItem(BUtilCommandEnum.routeTables);
                break;
            case 2:
                list.addItem(BUtilCommandEnum.wink);
                list.addItem(BUtilCommandEnum.servicePin);
                list.addItem(BUtilCommandEnum.clearServicePin);
                break;
            case 3:
                list.addItem(BUtilCommandEnum.fileDirectory);
                list.addItem(BUtilCommandEnum.configTemplateFile);
                list.addItem(BUtilCommandEnum.configValueFile);
                list.addItem(BUtilCommandEnum.other);
                break;
            case 6:
                list.addItem(BUtilCommandEnum.netmgmtSummary);
                list.addItem(BUtilCommandEnum.programIds);
                list.addItem(BUtilCommandEnum.transmitErrors);
                list.addItem(BUtilCommandEnum.transmitErrorsNoClear);
                // verify is left out for discovered device and router entries.
                if(!discoveredSelected)
                    list.addItem(BUtilCommandEnum.verify);
                list.addItem(BUtilCommandEnum.verifyChannels);
                list.addItem(BUtilCommandEnum.networkSummary);
                break;
            case 7:
                visibleMemPane = true;
                break;
            default:
                break;                
        }
        if(list.getItemCount() > 0)
        {
            list.setSelectedIndex(0);
            subCommand.setText(list.getItem(0).toString());
        }
        else
        {
            subCommand.setText("");
        }
        
        // After each rebuild, exactly one of the sub-command pane and the memory pane is visible,
        // and OtherFile stays hidden until updateAux runs.
        subCmdPane.setVisible(!visibleMemPane);
        memoryPane.setVisible(visibleMemPane);
        setOtherFileVisible(false);
    }

    // Reads the AllowCalcChecksum boolean from the facets of the slot that holds this network in
    // its parent, and returns false when that facet is absent.
    private boolean allowCalcChecksum()
    {
        BFacets facets = lonNetwork.getParent().getSlotFacets(
            lonNetwork.getPropertyInParent());
        
        return facets.getb("AllowCalcChecksum", false);
    }
    
    // Builds a BUtilitiesCommand from the selection and runs it through the network's
    // executeCommand action. A selected sub-command replaces the top-level command; if none is
    // selected, or reading it throws, the top-level command is sent. If the network has no such
    // action, the method returns before anything changes and the button stays enabled.
    protected void sendCommands()
        throws Exception
    {        
        BUtilCommandEnum cmd = (BUtilCommandEnum)
            command.getList().getSelectedItem();
        
        BUtilCommandEnum subCmd;
        try
        {
            subCmd = (BUtilCommandEnum)
                subCommand.getList().getSelectedItem();
        }
        catch(Exception e)
        {
            subCmd = null;   
        }
        if(subCmd != null)
            cmd = subCmd;
        
        Action action = lonNetwork.getAction("executeCommand");
        if(action == null)
            return;
        
        // Resets the results pane to a timestamp with seconds and a blank line; the job's text is
        // appended after it.
        textArea.setText(
              (BAbsTime.now()).toString(
                    BFacets.make("showSeconds",BBoolean.TRUE))+
                    "\n\n");
        
        // Stays disabled until receiveData sees the job's text end, which blocks a second run in
        // the meantime.
        executeButton.setEnabled(false);
        BWbShell shell = getWbShell();
        BOrd ord = BOrd.make(
                    shell.getActiveOrd(),
                "service:"+BLonNetwork.TYPE.toString());
        
        // Loads slots before the selected entry and its device data are read, so that their
        // properties are present.
        lonNetwork.loadSlots();
        BComplex select = deviceFE.getSelectedEntry();
        
        BUtilitiesCommand utilCmd;

        // A discovered device entry is addressed by subnet and node with the device flag set to
        // true, and a discovered router entry by its near address with the flag false. A component
        // is addressed through its device data, with the flag true only for a BLonDevice.
        if(select.getType().is(BDeviceEntry.TYPE))
        {
            BDeviceEntry entry = (BDeviceEntry)select;
            BSubnetNode sn = BSubnetNode.make(entry.getSubnet(), entry.getNode());
            utilCmd = new BUtilitiesCommand(cmd, true, sn, entry.getNeuronId(),
                entry.getUtilName());
        }
        else if(select.getType().is(BRouterEntry.TYPE))
        {
            BRouterEntry entry = (BRouterEntry)select;
            utilCmd = new BUtilitiesCommand(cmd, false, entry.getNearAddress(),
                entry.getNeuronId(), entry.getUtilName());
        }
        else
        {
            BComponent dev = (BComponent)select;
            boolean isLonDevice = dev.getType().is(BLonDevice.TYPE);
            dev.loadSlots();
            
            BDeviceData dd;
            
            if(isLonDevice)
                dd = ((BLonDevice)dev).getDeviceData();
            else 
                dd = ((BLonRouter)dev).getNearDeviceData();
            dd.loadSlots();
            utilCmd = new BUtilitiesCommand(cmd, isLonDevice, dd.getSubnetNodeId(),
                dd.getNeuronId(), dev.getName());
            try
            {
                // Address, length and file number are parsed as hex, so "1F" sets 31. Empty or
                // unparseable text leaves that value unset, and these values are only set for
                // components, never for discovered entries.
                utilCmd.setMemAddr(Integer.parseInt(memAddress.getText(), 16));
            }
            catch(Throwable e)
            {
            }
            try
            {
                utilCmd.setCount(Integer.parseInt(memLength.getText(), 16));
            }
            catch(Throwable e)
            {
            }
            try
            {
                utilCmd.setFileNum(Integer.parseInt(otherFile.getText(), 16));
            }
            catch(Throwable e)
            {
            }
        }
        // The action's result is taken as the ord of the job it started.
        ord = (BOrd)lonNetwork.invoke(action, utilCmd);
        setJob(ord);
    }    
    // Syncs the viewed component's space, then resolves the job ord against that component,
    // subscribes to the job, shows it in the job bar and starts reading its text. Any failure,
    // including a result that is not a BUtilCmdJob, is printed to standard output.
    private void setJob(BOrd jobOrd)
    {
        try
        {
            BComponent base = (BComponent)getCurrentValue();
            base.getComponentSpace().sync();
            
            BJob job = (BJob)jobOrd.get(base);
            registerForComponentEvents(job);
            jobBar.load(job);
            getData((BUtilCmdJob)job);
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
    }
    
    // Reads the job's text on a new thread named lon.utilManager, so the polling loop does not
    // block the caller; the job is handed to run as arg1.
    private void getData(BUtilCmdJob job)
    {
        RunnableCommand runnable = new RunnableCommand(job) {
            public void run()
            {
                receiveData((BUtilCmdJob)arg1);
            }
        };    
        Thread thread = new Thread(runnable, "lon.utilManager");
        thread.start();
    }
    
    // Appends each text chunk from the job to the results pane, pausing with NmUtil.wait(100)
    // between reads, until getText returns null; it then re-enables the execute button.
    void receiveData(BUtilCmdJob job)
    {
        BString bstr;
        while ((bstr = job.getText()) != null)
        {
            textArea.setText(textArea.getText() + bstr.toString());
            NmUtil.wait(100);
        }
        executeButton.setEnabled(true);
    }
    
    // Supplies the commands.execute entry used to build the execute button.
    static final UiLexicon lexicon = UiLexicon.makeUiLexicon(BLonUtilitiesManager.class);
    
    BLonNetwork lonNetwork;
    BJobBar jobBar;
    BTextEditor textArea;
    
    BLonDeviceFE deviceFE;
    BTextDropDown command;
    BTextDropDown subCommand;
    BButton executeButton;
    BGridPane memoryPane;
    BGridPane subCmdPane;
    BTextField memAddress;
    BTextField memLength;
    BLabel otherFileLabel;
    BTextField otherFile;
    Context context;
    Command executeCmd;
    // Holds the classification of the last selected entry; doUpdateCommands compares against these
    // flags to decide whether the lists need rebuilding.
    boolean routerSelected = false;
    boolean discoveredSelected = false;
    boolean localSelected = false;
}
