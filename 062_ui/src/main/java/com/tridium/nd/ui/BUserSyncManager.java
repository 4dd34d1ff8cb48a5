/*
 * Lists the user-sync device extensions found under a Niagara network or station folder and lets
 * the user sync the selected ones. doLoadValue keeps the loaded folder and, if it can be resolved,
 * its network. Model restricts rows to BNiagaraUserDeviceExt, subscribes one level deep and builds
 * a fixed column set plus any mixin columns. Controller offers an edit command and a Sync command,
 * and enables Sync from the current row selection. Sync calls the extension's sync action on each
 * selected component.
 */
package com.tridium.nd.ui;

import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.user.BNiagaraUserDeviceExt;

import javax.baja.driver.BIDeviceFolder;
import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceController;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;

@NiagaraType(
  agent=@AgentOn(types={"niagaraDriver:NiagaraNetwork","niagaraDriver:NiagaraStationFolder"})
)
public class BUserSyncManager extends BDeviceManager
{
  @Override
  public javax.baja.sys.Type getType() { return TYPE; }
  public static final javax.baja.sys.Type TYPE = Sys.loadType(BUserSyncManager.class);

  protected MgrModel makeModel()
  {
    return new Model(this);
  }
  
  protected MgrController makeController()
  {
    return new Controller(this);
  }
  
  @Override
  public void doLoadValue(BObject value, Context cx)
  {
    super.doLoadValue(value, cx);
    // The folder is stored before the network lookup, so it stays set even if that lookup throws;
    // any exception there is swallowed and network keeps its previous value, which is null on the
    // first load.
    folder = (BIDeviceFolder)value;
    try
    {
      network = (BNiagaraNetwork)folder.getNetwork();
    }
    catch(Exception e) {}
  }
  
  class Controller extends DeviceController
  {
    Controller(BUserSyncManager manager)
    {
      super(manager);
      sync = new Sync(manager);
      sync.setFlags(7);
    }
    
    protected MgrController.IMgrCommand[] makeCommands()
    {
      // allDescendants is switched on each time the commands are built, before the array of the
      // two commands is returned.
      allDescendants.setSelected( true );
      return new MgrController.IMgrCommand[] {edit, sync};
    }
    
    public void updateCommands()
    {
      super.updateCommands();
      
      // This runs after the superclass update, so this selection rule decides Sync's state: one or
      // more selected rows enables it, and zero disables it.
      if( getSelectedRows().length > 0 )
        sync.setEnabled(true);
      else
        sync.setEnabled(false);      
    }
    
    protected class Sync extends MgrController.MgrCommand
    {
      public Sync(BWidget owner)
      {
        super(owner, lex, "sync");
      }
      
      public CommandArtifact doInvoke()
      {
        // Reads the selection from the manager's controller at the moment of invocation; with
        // nothing selected the loop does no work.
        BComponent[] selected = BUserSyncManager.this.getController().getSelectedComponents();
        for(int i=0;i<selected.length;i++)
        {
          // Each selected component must expose the BNiagaraUserDeviceExt sync action, which is
          // invoked with a null argument.
          selected[i].invoke(BNiagaraUserDeviceExt.sync, null);
        }
        
        // Returning null means no artifact is linked to the command history.
        return null;
      }
    }

    private Sync sync;
  }
  
  class Model extends DeviceModel
  {
    Model(BUserSyncManager manager)
    {
      super(manager);
    }
    
    protected String makeTableTitle()
    {
      // The table title is the display name of this manager's type, looked up with a null context.
      return BUserSyncManager.TYPE.getDisplayName( null );
    }
    
    public javax.baja.sys.Type[] getIncludeTypes() { return new javax.baja.sys.Type[] { BNiagaraUserDeviceExt.TYPE }; }
    public int getSubscribeDepth() { return 1; }
    
    protected MgrColumn[] makeColumns()
    {
      // Mixin columns for the extension type are appended after the fixed columns in cols.
      return appendMixInColumns(cols, BNiagaraUserDeviceExt.TYPE);
    }
    
    protected class ParentStation extends MgrColumn
    {
      public ParentStation(int flags)
      {
        super(lex.getText( "userSyncManager.parentStation" ), flags);
      }
      
      public Object get(Object row)
      {
        BNiagaraUserDeviceExt user = (BNiagaraUserDeviceExt)row;
        // Shows the name of whatever component holds the extension, so each row must be parented.
        return user.getParent().getName();
      }
    }
    
    private MgrColumn 
      colPath = new MgrColumn.Path(2),
      colParent = new ParentStation(4),
      colType = new MgrColumn.Type(2),
      colSyncIn = new MgrColumn.Prop(BNiagaraUserDeviceExt.syncInEnabled,1),
      colSyncOut = new MgrColumn.Prop(BNiagaraUserDeviceExt.syncOutEnabled,1),
      colStatus = new MgrColumn.Prop(BNiagaraUserDeviceExt.status,4),
      colFaultCause = new MgrColumn.Prop(BNiagaraUserDeviceExt.faultCause,6),
      colSyncStrategy = new MgrColumn.Prop(BNiagaraUserDeviceExt.syncStrategy,1),
      colSyncRequired = new MgrColumn.Prop(BNiagaraUserDeviceExt.syncRequired,4),
      colSyncDelay = new MgrColumn.Prop(BNiagaraUserDeviceExt.syncDelay,1),
      colSyncRetry = new MgrColumn.Prop(BNiagaraUserDeviceExt.syncRetry,1),
      colLastSyncAttempt = new MgrColumn.Prop(BNiagaraUserDeviceExt.lastSyncAttempt,6),
      colLastSyncSuccess = new MgrColumn.Prop(BNiagaraUserDeviceExt.lastSyncSuccess,6);
    
    /**
     * The order of this array is the column order shown in the table.
     */
    private MgrColumn[] cols = {
      colPath, 
      colParent,
      colType,
      colSyncIn, 
      colSyncOut, 
      colStatus,
      colFaultCause,
      colSyncStrategy, 
      colSyncRequired, 
      colSyncDelay, 
      colSyncRetry,
      colLastSyncAttempt,
      colLastSyncSuccess,
    };
  }
  
  // Shared by Sync and ParentStation for their display text, under the keys "sync" and
  // "userSyncManager.parentStation".
  protected final Lexicon lex = Lexicon.make(BUserSyncManager.class);  
  protected BIDeviceFolder folder;
  protected BNiagaraNetwork network;
}
