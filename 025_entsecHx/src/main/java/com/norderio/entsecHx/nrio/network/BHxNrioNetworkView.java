/*
 * Builds the Hx manager page for an Nrio network. The constructor registers a firmware-upgrade
 * progress event plus the upgrade, wink, upload, download and set-COM-port commands, and
 * getButtonCommands shows them alongside commands inherited from the manager view. Discovery and
 * firmware upgrade both start a job on the network and resolve the returned ord to the BJob. The
 * upgrade dialog is recognised in submitJob by its title. UpgradeFirmware, as the job-complete
 * handler, then shows an error or reloads the table. The COM port dialog and its save both build
 * the same field-sheet tab over the network through getComPortTab.
 */
package com.norderio.entsecHx.nrio.network;

import com.tridium.hx.progress.HxProgressJobDialog;
import com.tridium.nrio.BNrio16Module;
import com.tridium.nrio.BNrioDevice;
import com.tridium.nrio.BNrioNetwork;
import com.tridium.nrio.components.BNrioLearnDeviceEntry;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.ToggleCommand;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsecHx.nrio.network.commands.DownloadCommand;
import com.norderio.entsecHx.nrio.network.commands.UploadCommand;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractDiscoverView;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractManagerView;
import com.norderio.entsecHx.securityUtilHx.job.BHxAbstractJobView;
import com.norderio.entsecHx.securityUtilHx.query.BHxQueryTableView;

import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * The view used to manager a NrioNetwork component.
 */
@NiagaraSingleton
@NiagaraType(agent=@AgentOn(types={"nrio:NrioNetwork"}, requiredPermissions = "rR", app = "entsec"))
public class BHxNrioNetworkView
  extends BHxAbstractManagerView
{
  public static final BHxNrioNetworkView INSTANCE = new BHxNrioNetworkView();

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHxNrioNetworkView.class);
  
  protected BHxNrioNetworkView()
  {           
    // Instance field initializers run before this constructor body, so upgradeFirmwareTitle
    // already holds its lexicon text when the progress event is made with it.
    registerEvent(upgradeEvent = HxProgressJobDialog.makeProgress(upgradeFirmwareTitle, this, this));
    registerEvent(upgradeFirmware = new UpgradeFirmware(this));

    registerEvent(wink = new Wink(this));
    registerEvent(upload = new UploadCommand(this));
    registerEvent(download = new DownloadCommand(this));
    registerEvent(setComPort = new SetComPort(this));
    
    // Makes upgradeFirmware the handler the progress event calls once the upgrade job finishes, so
    // failure or success is acted on in UpgradeFirmware.invoke.
    upgradeEvent.setJobCompleteHandler(upgradeFirmware);
  }
  
  public HxProgressJobDialog.ProgressEvent[] getProgressEvents()
  {
    // discoveryEvent comes from the base view; both events are returned so the view tracks
    // discovery and upgrade progress.
    return new HxProgressJobDialog.ProgressEvent[] { discoveryEvent, upgradeEvent };
  }
  
  public BTypeSpec getDeviceTypeSpec(HxOp op)
  {
    return BNrio16Module.TYPE.getTypeSpec();
  }
  
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    // Mixes inherited commands such as discover, delete and refresh with the ones created in this
    // view's constructor.
    return new SmartCommand[] { discover, manageDevices, hyperlinkCommand,
      delete, renameCommand, setComPort, wink, upgradeFirmware, upload, download, 
      filterCommand, refresh, exportCommand, learnMode };
  }
  
  public boolean needsRediscovering(HxOp op)
  {
    return true;
  }
  
  public BHxAbstractDiscoverView getDiscoverView(HxOp op)
  {
    return BHxNrioNetworkDiscoverView.INSTANCE;
  }
  
  public BTypeSpec getLearnRowTypeSpec(HxOp op)
  {
    return BNrioLearnDeviceEntry.TYPE.getTypeSpec();
  }
  
  public BJob submitDiscoveryJob(HxOp op)
  {
    BNrioNetwork nrioNetwork = (BNrioNetwork)op.get();
    // The network returns an ord rather than the job, so it is resolved against the network to get
    // the running BJob.
    BOrd ord = nrioNetwork.submitDeviceDiscoveryJob();
    return (BJob)ord.get(nrioNetwork);
  }
  
  public String getPageTitle(HxOp op)
  {
    return concreteLex.getText("nrioNetwork.displayName");
  }
  
  public BJob submitJob(HxProgressJobDialog dialog, HxOp op)
  { 
    // A non-null result means the base view already started a job for this dialog, such as
    // discovery, so it is returned unchanged.
    BJob job = super.submitJob(dialog, op);
    if (job != null)
    {
      return job;
    }
    // The dialog is matched only by title, so this check depends on the title being exactly
    // upgradeFirmwareTitle; any other dialog gets null.
    if (dialog.getTitle().equals(upgradeFirmwareTitle))
    {
      BNrioNetwork network = (BNrioNetwork)op.get();
      BOrd ord = network.upgradeFirmware();
      job = (BJob)ord.get(network);
      return job;
    }
    return null;
  }
  
  public class UpgradeFirmware
    extends SmartCommand
    implements HxProgressJobDialog.IJobCompleteHandler
  {
    public UpgradeFirmware(BHxView view) { super(view); }
    
    public String getName(HxOp op) { return "upgradeFirmware"; }
    
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }
    
    public void invoke(BJob job, HxOp op)
      throws Exception
    {
      // Job states other than failed and success fall through with no action.
      if (job.getJobState().equals(BJobState.failed)) {
        BHxAbstractJobView.openErrorDialog(job, this, op);
      } else if (job.getJobState().equals(BJobState.success)) {
        BHxNrioNetworkView.this.reloadTable(op); }
    }
    
    public void handle(HxOp op) throws Exception
    {
      BHxNrioNetworkView.this.upgradeEvent.handle(op);
      // After opening the progress dialog, writes script that calls hx.poll after 750 ms so the
      // page starts polling.
      op.getHtmlWriter().w("setTimeout('hx.poll();', 750);");
    }
  }
  
  public class Wink
    extends ToggleCommand
  {
    public Wink(BHxView view)
    {
      super(view);
    }
    
    public String getName(HxOp op) { return "wink"; }
    
    public BCommandEnablePolicy getEnablePolicy()
    {
      return BCommandEnablePolicy.anySelection;
    }
    
    /**
     * The toggle reads as on when at least one BNrio16Module child has its winkDevice slot hidden;
     * with no modules it is off.
     */
    public boolean isSelected(HxOp op)
    {
      BNrioNetwork network = (BNrioNetwork)op.get();
      Object[] devices = network.getChildren(BNrio16Module.class);
      for (int i = 0; i < devices.length; i++)
      {
        BNrioDevice d = (BNrioDevice)devices[i];
        if (Flags.isHidden(d, BNrioDevice.winkDevice)) {
          return true;
        }
      }
      return false;
    }
    
    public boolean handle(boolean selected, HxOp op)
      throws Exception
    {
      // When the toggle is on, pressing it cancels the wink on each hidden-slot module; otherwise
      // it winks every selected row.
      if (selected)
      {
        BNrioNetwork network = (BNrioNetwork)op.get();
        Object[] devices = network.getChildren(BNrio16Module.class);
        for (int i = 0; i < devices.length; i++)
        {
          BNrioDevice d = (BNrioDevice)devices[i];
          if (Flags.isHidden(d, BNrioDevice.winkDevice)) {
            d.winkCancel();
          }
        }
      }
      else {
        Object[] subjects = BHxQueryTableView.getSubjects(op);
        for (int i = 0; i < subjects.length; i++)
        {
          // Each selected subject is cast to BNrioDevice, so every row in the table must be an
          // Nrio device.
          BNrioDevice d = (BNrioDevice)subjects[i];
          d.winkDevice();
        }
      }
      
      // Returns the new toggle state, the opposite of the one passed in.
      return selected ? false : true;
    }
  }
  
  public Tab getComPortTab(HxOp op)
  {
    BNrioNetwork network = (BNrioNetwork)op.get();
    // Sets the field editor to HxEnumFE, which is merged into the sheet facets below.
    BFacets fieldFacets = BFacets.make("fieldEditor", "hx:HxEnumFE");
    
    BFacets facets = BHxFieldSheet.getFieldsProvidedFacets(COM_PORT_FIELDS);
    facets = BFacets.make(facets, fieldFacets);
    facets = BFacets.make(facets, BHxFieldSheet.getFieldNamesProvidedFacets(COM_PORT_NAMES));
    
    // The tab is rebuilt on each call, for writing the dialog and again for saving on submit,
    // always over the network from op.
    return new Tab(BHxFieldSheet.INSTANCE, op.make("additionalFields", network, facets));
  }
  
  public class SetComPort
    extends ToggleCommand
  {
    public SetComPort(BHxView view) { super(view);
      // Takes the title from getDisplayName with a null op, since no request exists at
      // construction time.
      dialog = new SetComPortDialog(getDisplayName(null), this);
    }
    
    public String getName(HxOp op) { return "setComPort"; }
    
    public BCommandEnablePolicy getEnablePolicy()
    {
      return BCommandEnablePolicy.always;
    }
    
    public boolean isSelected(HxOp op)
    {
      BNrioNetwork network = (BNrioNetwork)op.get();
      return network.getStatus().isOk();
    }
    
    public boolean handle(boolean selected, HxOp op)
      throws Exception
    {
      // A request that is not a submit only opens the dialog and keeps the current toggle state. A
      // submit saves the tab to the network and then reports whether its status is ok.
      if (!dialog.isSubmit(op))
      {
        dialog.open(op);
        return selected;
      }
       
      getComPortTab(op).save();
       
      return isSelected(op);
     }

    private Dialog dialog;
  }
  
  public class SetComPortDialog
    extends Dialog
  {
    public SetComPortDialog(String title, Command handler)
    {
      super(title, handler);
    }
    

    protected void writeContent(HxOp op)
      throws Exception
    {
      getComPortTab(op).write();
    }
  }
  
  private String[] COM_PORT_FIELDS = {"portName", "trunk"};
  
  // Display labels from the lexicon, in the same order as COM_PORT_FIELDS.
  private String[] COM_PORT_NAMES = {concreteLex.getText("portName"), concreteLex.getText("trunk")};

  // Serves as both the progress dialog's title and the key submitJob uses to recognise an upgrade
  // request.
  private String upgradeFirmwareTitle = concreteLex.get("nrioNetwork.upgradeFirmware");
  public UpgradeFirmware upgradeFirmware;
  public HxProgressJobDialog.ProgressEvent upgradeEvent;
  protected SmartCommand wink;
  public SmartCommand upload;
  public SmartCommand download;
  public SmartCommand setComPort;
  
}
