/*
 * Adds a discovery that reads devices from an EDE configuration to the BACnet device manager for
 * networks and device folders. started() ensures the workbench EDE service runs. doDiscover asks
 * for a configuration, submits a job to that service, stores it in the shared job field and
 * subscribes to its events. handleComponentEvent then marks the Learn complete and hands over the
 * finished job, whose discovery children become the learn list. Adding learned rows renames each
 * new device's display name to its EDE key name, and the learn table gains a key name column.
 */
package com.tridium.bacnetEde.wb;

import com.tridium.bacnet.job.BDiscoveryDevice;
import com.tridium.bacnet.ui.device.BBacnetDeviceManager;
import com.tridium.bacnet.ui.device.BacnetDeviceController;
import com.tridium.bacnet.ui.device.BacnetDeviceLearn;
import com.tridium.bacnet.ui.device.BacnetDeviceModel;
import com.tridium.bacnetEde.BEdeConfig;
import com.tridium.bacnetEde.BEdeRecord;
import com.tridium.bacnetEde.jobs.BDeviceDiscoveryJob;
import com.tridium.bacnetEde.jobs.BEdeDiscoveryDevice;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.driver.BDevice;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.tool.WbServiceManager;

/**
 *  BEdeBacnetDeviceManager is a BACnet device manager whose discovery
 *  reads devices from a selected EDE configuration.  The discovery runs
 *  as a BDeviceDiscoveryJob in the background; the manager listens for
 *  the job's component events and fills the learn list once the job
 *  has completed.
 */
@NiagaraType
(
  agent=@AgentOn
  (
    types={"bacnet:BacnetNetwork", "bacnet:BacnetDeviceFolder"},
    defaultAgent = AgentOn.Preference.NOT_PREFERRED
  )
)
public class BEdeBacnetDeviceManager
  extends BBacnetDeviceManager
{
//region /*+ ------------- BEGIN COMPONENT INTERFACE -------------------- */

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEdeBacnetDeviceManager.class);

//endregion /*+ ------------- END COMPONENT INTERFACE -------------------- */

//region /*+ ------------- BEGIN COMPONENT CODE -------------------------- */

  BJob job;

//endregion /*+ ------------- END COMPONENT CODE -------------------------- */

//region /*+ ------------- BEGIN CUSTOM METHODS -------------------------- */

  @Override
  protected MgrModel makeModel()
  {
    // Each factory returns this file's inner subclass, so the manager works through the EDE-aware
    // model, controller and learn.
    return new Model(this);
  }

  @Override
  protected MgrController makeController()
  {
    return new Controller(this);
  }

  @Override
  protected MgrLearn makeLearn()
  {
    return new Learn(this);
  }

//endregion /*+ ------------- END CUSTOM METHODS -------------------------- */

//region /*+ ------------- BEGIN CALLBACK METHODS ----------------------- */

  /**
   * Starts the workbench EDE service if it is not already running.
   */
  @Override
  public void started() throws Exception
  {
    super.started();

    // The parent's startup runs first. The service is started only when the manager reports it
    // stopped, so reopening the view does not start it again.
    WbServiceManager manager = BWbEdeService.getManager();
    if( !manager.isRunning(BWbEdeService.TYPE.getTypeInfo()) )
      manager.start(BWbEdeService.TYPE.getTypeInfo());
  }

  /**
   * Passes a completed device discovery job on to the learn list.
   */
  public void handleComponentEvent(BComponentEvent event)
  {
    // Events from other sources are ignored. This type test also guards the BJob cast below.
    if( event.getSourceComponent().getType().is( BDeviceDiscoveryJob.TYPE ) )
    {
      BJob job = (BJob)event.getSourceComponent();
      // Events from a job that has not yet completed are ignored, so the learn list is filled only
      // on completion.
      if( job.getJobState().isComplete() )
      {
        ((Learn)getLearn()).setJobComplete( true );
        bacLearn().jobComplete(job);
      }
    }
  }

//endregion /*+ ------------- END CALLBACK METHODS ------------------------ */

//region /*+ ------------- BEGIN INNER CLASSES ----------- --------------- */

  public class Model extends BacnetDeviceModel
  {
    public Model(BBacnetDeviceManager mgr)
    {
      super(mgr);
    }

    /** Adds the devices, then sets each added device's display name to its EDE key name. */
    @Override
    public CommandArtifact addInstances(MgrEditRow[] rows, Context cx) throws Exception
    {
      CommandArtifact artifact = super.addInstances( rows, cx );

      // With no rows nothing is renamed and the artifact from super is returned unchanged.
      if( rows.length > 0 )
      {
        BComponent parent = (BComponent)getManager().getCurrentValue();
        parent.lease();
        for( int i = 0; i < rows.length; i++ )
        {
          MgrEditRow row = rows[i];
          // Every row is expected to carry a BEdeDiscoveryDevice, since the cast would fail for
          // any other discovery type.
          BEdeDiscoveryDevice disc = (BEdeDiscoveryDevice)row.getDiscovery();
          BEdeRecord record = disc.getEdeRecord();
          String objectName = record.getObjectName();
          // The new device is looked up in the current container by its escaped object name. For
          // example, an object name "AHU 1" is looked up as slot "AHU$201".
          String slotName = SlotPath.escape( objectName );
          BValue bValue = parent.get( slotName );
          // A missing slot, or a slot holding something other than a device, is skipped without
          // error.
          if( null != bValue && bValue.getType().is( BDevice.TYPE ) )
          {
            BDevice dev = (BDevice)bValue;
            Property propertyInParent = dev.getPropertyInParent();
            String keyName = record.getKeyName();
            // Only the display name changes, to the EDE key name; the slot name stays the escaped
            // object name.
            parent.setDisplayName( propertyInParent, BFormat.make( keyName ), cx );
          }
        }
      }

      return artifact;
    }
  }

  private class Controller
    extends BacnetDeviceController
  {
    public Controller(BBacnetDeviceManager mgr)
    {
      super(mgr);
    }

    public void updateCommands()
    {
      // Edit needs a selection that is not a folder. Cancel is enabled only while the stored job
      // runs, and discover only when there is no job or it is not running, so the two are never
      // enabled together.
      BComponent[] sel = getSelectedComponentsWithoutFolders();
      edit.setEnabled( sel.length > 0 );
      cancel.setEnabled( BEdeBacnetDeviceManager.this.job != null && BEdeBacnetDeviceManager.this.job.getJobState().isRunning() );
      discover.setEnabled( BEdeBacnetDeviceManager.this.job == null || !BEdeBacnetDeviceManager.this.job.getJobState().isRunning() );
    }

    protected IMgrCommand[] makeCommands()
    {
      // The action bar shows exactly these five commands in this order, because makeActionBar
      // builds its pane from this array.
      return new IMgrCommand[] { edit, learnMode, discover, cancel, add };
    }

    public BWidget makeActionBar() {
      Controller.IMgrCommand[] cmds = makeCommands();
      BWidget actions = makeActionPane(cmds);
      return actions;
    }

    /** Asks for an EDE configuration and starts a BDeviceDiscoveryJob for it in the background;
     *  the learn list is filled when the manager receives the job's completion.
     */
    public CommandArtifact doDiscover(Context cx)
      throws Exception
    {
      // Learn mode is switched on before the dialog opens, so it stays selected even if the dialog
      // is dismissed.
      learnMode.setSelected(true);

      BEdeConfigSelector content = new BEdeConfigSelector();
      int result = BDialog.open( getManager(), LBL_CONFIG_TITLE, content, 3 );
      // Only a dialog result of 1 starts a job. Any other result leaves the stored job untouched
      // and returns null.
      if( result == 1 )
      {
        try
        {
          BEdeConfig config = content.getSelectedConfig();
          // A confirmed dialog with no selection fails here, and the catch below wraps that
          // exception in a second BajaRuntimeException.
          if( null == config )
            throw new BajaRuntimeException( "No configuration selected. Please select a configuration to process EDE." );

          BBacnetNetwork network = BEdeBacnetDeviceManager.this.getNetwork();
          BWbEdeService service = BWbEdeService.getService();
          // The service returns an ord for the submitted job, which is resolved to the job
          // component on the next line.
          BOrd jobOrd = service.submitDeviceDiscovery( config, network, cx );
          // Storing the job in the outer field is what lets updateCommands enable cancel and
          // disable discover while it runs.
          BJob job = BEdeBacnetDeviceManager.this.job = (BJob)jobOrd.get();
          job.lease();

          // Without this registration handleComponentEvent never sees the job, and the learn list
          // would stay unfilled.
          BEdeBacnetDeviceManager.this.registerForComponentEvents( job );

          BEdeBacnetDeviceManager.this.getJobBar().load( job );
          // The job bar and the learn receive the same job, so both follow its progress.
          BEdeBacnetDeviceManager.this.getLearn().setJob(job);
        }
        catch (Exception e)
        {
          // Every failure in this block reaches the caller as an unchecked BajaRuntimeException.
          throw new BajaRuntimeException(e);
        }
      }
      // No command artifact is returned on any path.
      return null;
    }
  }

  public class Learn
    extends BacnetDeviceLearn
  {
    public Learn( BBacnetDeviceManager mgr ) { super( mgr ); }

    @Override
    protected MgrColumn[] makeColumns()
    {
      MgrColumn[] baseCols = super.makeColumns();
      // All base columns are kept in order and the key name column is appended last. With five
      // base columns, for example, the array holds six and colKeyname sits at index 5.
      MgrColumn[] learnCols = new MgrColumn[baseCols.length + 1];

      System.arraycopy(baseCols, 0, learnCols, 0, baseCols.length);
      learnCols[baseCols.length] = colKeyname;

      return learnCols;
    }

    @Override
    public void jobComplete(BJob job)
    {
    	// Jobs of any other type leave the learn roots unchanged.
    	if( job instanceof BDeviceDiscoveryJob )
      {
        // Leasing to depth 1 brings in the job's child components before getChildren reads them.
        job.lease(1);
        // The job's BDiscoveryDevice children become the learn roots.
        BDiscoveryDevice[] lastLearn = (BDiscoveryDevice[])job.getChildren(BDiscoveryDevice.class);
        updateRoots(lastLearn);
      }
    }

    /**
     * The flag is set to true by handleComponentEvent just before jobComplete is called. Nothing
     * in this file sets it back to false.
     */
    public boolean getJobComplete() { return jobComplete; }
    public void setJobComplete(boolean v) { jobComplete = v; }
  }

//endregion /*+ ------------- END INNER CLASSES ----------------------------- */

//region /*+ ------------- BEGIN COLUMNS ----------------------------- */

  MgrColumn colKeyname = new MgrColumn.PropPath(
    new Property[] { BEdeDiscoveryDevice.edeRecord, BEdeRecord.keyName } );

  //endregion /*+ ------------- END COLUMNS ----------------------------- */

//region /*+ ------------- BEGIN MEMBERS ----------------------------- */

  private static final Lexicon lex = Lexicon.make(BEdeBacnetDeviceManager.class);
  // The dialog title is read from the module lexicon once, when the class loads, and doDiscover
  // passes it to BDialog.open.
  private static final String LBL_CONFIG_TITLE = lex.getText("edeconfig.labels.filechooser.title");

  //endregion /*+ ------------- END MEMBERS ----------------------------- */
}
