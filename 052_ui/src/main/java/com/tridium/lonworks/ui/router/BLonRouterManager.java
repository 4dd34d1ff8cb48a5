/*
 * Workbench manager view for LonWorks routers, opened on a LonWorks network or device folder.
 * doLoadValue captures the network and, on the first load only, puts a job bar above the content.
 * It registers the folder and each router's near and far device data for component events, adding
 * nested folders when the model shows all descendants. It also fills the learn table from
 * netmgmt's router discovery table. handleComponentEvent repaints on router or device-data changes
 * and reloads after a learn. It refreshes discovery rows, or selects matching rows when a service
 * pin arrives. The subnet/node columns save through validate.
 */
package com.tridium.lonworks.ui.router;

import com.tridium.lonworks.BLonRouter;
import com.tridium.lonworks.datatypes.BRouterEntry;
import com.tridium.lonworks.datatypes.BRouterEntryTable;
import com.tridium.lonworks.datatypes.BServicePinData;
import com.tridium.lonworks.netmgmt.BLonNetmgmt;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.job.BJobBar;

import javax.baja.driver.BIDeviceFolder;
import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.gx.BInsets;
import javax.baja.lonworks.BLonDeviceFolder;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.datatypes.BDeviceData;
import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.FolderModel;

/**
 * Allows the Router Manager to run on Lon Device Folders
 *
 */
@NiagaraType(
  agent = @AgentOn(types = { "lonworks:LonNetwork", "lonworks:LonDeviceFolder" }, requiredPermissions = "r")
)
public class BLonRouterManager
        extends BDeviceManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonRouterManager.class);
  
  protected MgrModel makeModel() { return new LonRouterModel(this); }
  protected MgrLearn makeLearn() { return new RouterLearn(this); }
  protected MgrController makeController() { return new RouterController(this); }
  
  class LonRouterModel extends DeviceModel
  {
    LonRouterModel(BLonRouterManager manager) { super(manager); }
    
    /**
     * Only BLonRouter is offered, so new rows created from this view are always routers.
     */
    public MgrTypeInfo[] getNewTypes()
    {
      TypeInfo[] types = new TypeInfo[] { BLonRouter.TYPE.getTypeInfo() };
      
      return MgrTypeInfo.makeArray(types);
    }
    
    protected MgrColumn[] makeColumns() { return cols; }
    /**
     * Folders are included alongside routers so nested device folders appear as rows;
     * BLonRtrMgrTable passes on events for exactly these two kinds of value.
     */
    public Type[] getIncludeTypes() { return new Type[] { BLonRouter.TYPE, BLonDeviceFolder.TYPE }; }
    protected BMgrTable makeTable() { return new BLonRtrMgrTable(this); } 
  }
    
  // lon is set only in doLoadValue; if this is called before that, a stack trace is printed and
  // null is returned.
  public BLonNetwork getNetwork() 
  {
    if (lon == null)
    {
      Thread.dumpStack();
    }
    return lon;
  }
    
  /**
   * doLoadValue is invoked on initialization, so this is where we set up our
   * network, register for changes, and hook up our JobBar
   */
  @Override
  public void doLoadValue(BObject value, Context cx) 
  {
    BLonRouterManager mgr = this;
    
    // The network is taken from the folder before the base load runs, so it is set even when that
    // load fails.
    lon = (BLonNetwork) ((BIDeviceFolder) value).getNetwork();
      
    // Any Throwable from the base load is caught and dropped, so the job bar, registration and
    // discovery rows below are still set up.
    try
    {
      super.doLoadValue(value, cx);
    }
    catch(Throwable e)
    {
    }
    
    // doLoadValue can run again for a new value; the flag keeps a second job bar from being built
    // and attached.
    if (!initialized)
    {
      initialized = true;
      jobBar = new BJobBar();
      mgr.attach(jobBar);
    
      // The job bar gets a solid border with 5-pixel left and right insets and the window
      // background fill, then an outer inset border, before becoming the top of the content, which
      // is cast to BEdgePane.
      BBorderPane jobPane = new BBorderPane(jobBar, BBorder.solid, BInsets.make(0, 5, 0, 5));
      jobPane.setFill(Theme.widget().getWindowBackground());
      jobPane = new BBorderPane(jobPane, BBorder.inset, BInsets.DEFAULT);  
      ((BEdgePane) mgr.getContent()).setTop(jobPane); 
    }
    
    registerFolder((BComponent)value);
    
    if (((FolderModel) getModel()).isAllDescendants())
    {
      loadDescendants();
    }
    
    // Registering netmgmt is what delivers the learnComplete, routerDiscoveryUpdated and
    // servicePinReceived topics handled in handleComponentEvent.
    registerForComponentEvents(lon.netmgmt(), 1);  
    updateDiscoveryRows(lon.netmgmt().getRouterDiscoverTable());
  }
    
  boolean initialized = false;
  
  // Called by BLonRtrMgrTable when a router is added, so property changes on the router and its
  // two device-data components reach the repaint case in handleComponentEvent.
  void registerRouter(BLonRouter rtr) 
  {
    registerForComponentEvents(rtr, 0);
    registerForComponentEvents(rtr.getNearDeviceData(), 0);
    registerForComponentEvents(rtr.getFarDeviceData(), 0);

  }
    
  // Runs on learnComplete and repeats the registration and discovery steps of doLoadValue for the
  // current value; lon and the job bar are left as they are.
  void reloadValue()
  {
    BComponent target = getCurrentValue().asComponent();

    registerFolder(target);
    
    if (((FolderModel) getModel()).isAllDescendants())
    {
      loadDescendants();
    }
    
    // Reload the discovery rows
    updateDiscoveryRows(lon.netmgmt().getRouterDiscoverTable());
    
    repaint();    
  }
    
  void loadDescendants() 
  { 
    BComponent target = getCurrentValue().asComponent();
    BComponent[] folders = getFolders(target);
    for(int i = 0; i < folders.length; i++)
    {
      registerFolder(folders[i]);
    }
  }
  
  // The folder is registered with argument 1 and each router's near and far device data with 0;
  // the array holds two slots per router, so 3 routers give 6 components.
  private void registerFolder(BComponent folder)
  {
    registerForComponentEvents(folder, 1);

    BLonRouter[] rtrs = (BLonRouter[]) folder.getChildren(BLonRouter.class);
    BComponent[] comps = new BComponent[rtrs.length * 2];
    int n = 0;
    for(int i = 0; i < rtrs.length; i++)
    {
      comps[n++] = rtrs[i].getNearDeviceData();
      comps[n++] = rtrs[i].getFarDeviceData();
    }
    registerForComponentEvents(comps, 0);
  }

  // Returns every nested LonWorks device folder under c, without c itself; each one is registered
  // as a side effect of the scan.
  private BLonDeviceFolder[] getFolders(BComponent c)
    {
      // Collect all nested device folders.
      Array<BLonDeviceFolder> a = new Array<>(BLonDeviceFolder.class);

      scanForFolders(c, a);

      return a.trim();
    }

    // Depth-first: each folder is registered and appended before its own children are scanned, so
    // a parent always precedes its descendants. Descent goes only through folder-typed properties,
    // so a folder held under some other kind of property is not found.
    private void scanForFolders(BComponent con, Array<BLonDeviceFolder> a)
    {
      // Go through all the properties on the folder
      SlotCursor<Property> cursor = con.getProperties();
      while (cursor.next())
      {
        Property p = (Property) cursor.property();

        // If the properties are device folders
        if (p.getType().is(BLonDeviceFolder.TYPE))
        {
          BComponent df = (BComponent) cursor.get();
          registerForComponentEvents(df, 0);

          a.add((BLonDeviceFolder) df);

          scanForFolders(df, a);

        }
      }
    }

    @Override
    public void handleComponentEvent(BComponentEvent event)
    {
      int id = event.getId();
      BComponent srcCmp = event.getSourceComponent();

      switch (id)
      {
        case 0: // property changed
          // Device-data components are registered separately in registerFolder and registerRouter
          // because a change to a router's nested near or far data comes from that component, not
          // from the router.
          if (srcCmp.getType().is(BLonRouter.TYPE) || srcCmp.getType().is(BDeviceData.TYPE))
          {
            repaint();
          }
          break;
        case 5: // topic fired
          // Sources are compared by identity with the current network and its netmgmt component.
          if (srcCmp == this.getNetwork())
          {
            if(event.getSlot() == BLonNetwork.deviceChange)
            {
              // When a device changes, just repaint
              repaint();
            }
          }
          else if (srcCmp == this.getNetwork().netmgmt() )
          {
            if (event.getSlot() == BLonNetmgmt.learnComplete)
            {
              reloadValue();
            }
            else if(event.getSlot() == BLonNetmgmt.routerDiscoveryUpdated)
            {
              // The event value is the new discovery table and replaces the learn roots wholesale.
              updateDiscoveryRows((BRouterEntryTable)event.getValue());
            }
            else if(event.getSlot() == BLonNetmgmt.servicePinReceived)
            {
              BNeuronId nid = ((BServicePinData)event.getValue()).getNeuronId();
              
              // Select it in the manager view if the address matches an existing address
              BMgrTable tab = getModel().getTable();
              // Only the first router row whose neuron id matches is selected, because the loop
              // breaks there; folder rows are skipped.
              int cnt = tab.getComponentModel().getRowCount();
              for(int i = 0; i < cnt; i++)
              {
                BComponent c = tab.getComponentAt(i);
                if (c.getType().is(BLonRouter.TYPE))
                {
                  BLonRouter rtr = ((BLonRouter)c);
                  if (rtr.getNeuronIdAddress().equals(nid))
                  {
                    tab.getSelection().select(i, true);
                    break;
                  }
                }
              }
              //Select it in the Learn View if the address matches an existing address
              BRouterEntry[] entries = (BRouterEntry[])getLearn().getRoots();
              for(int i = 0; i < entries.length; i++)
              {
                if (entries[i].getNeuronId().equals(nid))
                {
                  getLearn().getTable().getSelection().select(i, true);
                }
              }
            }

          }
          break;
      }
      // Every event still reaches the base handler after the cases above, whatever its id.
      super.handleComponentEvent(event);
    }
    
  void updateDiscoveryRows(BRouterEntryTable entryTable)
  {
    BRouterEntry[] discoveryRows = entryTable.getRouterEntries();
    getLearn().updateRoots(discoveryRows);
  }
  
  // Shows the router's status flags as text; the cast assumes each row this column reads is a
  // BLonRouter.
  static class StatusColumn extends MgrColumn
  {
    public StatusColumn()
    {
      super(lexicon.getText("device.columnTitle.status"), 2);
    }
    
    public Object get(Object tgt)
    {
      return (((BLonRouter)tgt).getStatus().flagsToString(null));
    }
  }
  
  // prop is the first step of the path, nearDeviceData or farDeviceData. save writes the validated
  // address onto that device-data component itself instead of storing the edited value directly.
  static class SubNetNodeColumn extends MgrColumn.PropPath
  {
    Property prop;
    public SubNetNodeColumn(String name, Property[] props, int flags)
    {
      super(name, props, flags);
      prop = props[0];
    }
    
    public void save(MgrEditRow row, BValue value, Context cx)
    {
      BLonRouterManager mgr = (BLonRouterManager)row.getManager();
      BSubnetNode sn = (BSubnetNode)value;
      
      // validate may throw, which ends the save with nothing written, or may return the default
      // address.
      sn = mgr.validate(row, sn);
      
      BDeviceData dd = (BDeviceData) ((BLonRouter)(row.getTarget())).get(prop);
      dd.setSubnetNodeId(sn);
    }
    
  }
  
  // Returns the address to store. If no device holds sn, or the device found is this router, sn is
  // returned. If another device holds it and the router is mounted, the edit is rejected. If the
  // router is not mounted yet, as with a new row, the default address is used instead.
  public BSubnetNode validate(MgrEditRow row, BSubnetNode sn)
  {
    BOrd ord = lon.getLonNetmgmt().deviceForSubnetNodeId(sn);
    
    BLonRouter rtr = (BLonRouter)row.getTarget();
    if (ord == null || ord.equals(rtr.getHandleOrd()))
    {
      return sn;
    }
    
    if (rtr.isMounted())
    {
      throw new BajaRuntimeException("Address " + sn + " already in use.");
    }
    
    return BSubnetNode.DEFAULT;
  }
        
  /**
   * Getter for the useNetAddress property.
   * @return the useNetAddress
   */
  public boolean isUseNetAddress()
  {
    return useNetAddress;
  }

  /**
   * Setter for the useNetAddress property.
   * @param useNetAddress the useNetAddress to set
   */
  public void setUseNetAddress(boolean useNetAddress)
  {
    this.useNetAddress = useNetAddress;
  }

// Fields ///////////////////////////////////////////////////////////

  private boolean useNetAddress = true;

  // Supplies every column title below.
  static final UiLexicon lexicon = UiLexicon.makeUiLexicon(BLonRouterManager.class);
  
  MgrColumn colName = new MgrColumn.Name();
  MgrColumn colStatus = new StatusColumn();
  
  MgrColumn colRouterType = new MgrColumn.PropPath(lexicon.getText("router.columnTitle.rtrType"), new Property[]{BLonRouter.routerType}, 1);
  MgrColumn colRouterMode = new MgrColumn.PropPath(lexicon.getText("router.columnTitle.rtrMode"), new Property[]{BLonRouter.routerMode}, 1);
  // Node state is read from the near side's device data only.
  MgrColumn colState = new MgrColumn.PropPath(lexicon.getText("router.columnTitle.state"), new Property[]{BLonRouter.nearDeviceData, BDeviceData.nodeState}, 5);
  MgrColumn colNearChannel = new MgrColumn.PropPath(lexicon.getText("router.columnTitle.nearChannelId"), new Property[]{BLonRouter.nearDeviceData, BDeviceData.channelId}, 1);
  MgrColumn colNearSubnetNode = new SubNetNodeColumn(lexicon.getText("router.columnTitle.nearAdr"), new Property[]{BLonRouter.nearDeviceData, BDeviceData.subnetNodeId}, 1);
  MgrColumn colFarChannel = new MgrColumn.PropPath(lexicon.getText("router.columnTitle.farChannelId"), new Property[]{BLonRouter.farDeviceData, BDeviceData.channelId}, 1);
  MgrColumn colFarSubnetNode = new SubNetNodeColumn(lexicon.getText("router.columnTitle.farAdr"), new Property[]{BLonRouter.farDeviceData, BDeviceData.subnetNodeId}, 1);
  MgrColumn colFaultCause = new MgrColumn.PropPath(lexicon.getText("device.columnTitle.faultCause"), new Property[]{BLonRouter.faultCause}, 4);
  // The plain neuron id column is the near side's id; the far side's id is the separate column
  // after it.
  MgrColumn colNeuronId = new MgrColumn.PropPath(lexicon.getText("router.columnTitle.neuronId"), new Property[]{BLonRouter.nearDeviceData, BDeviceData.neuronId}, 5);
  MgrColumn colFarNeuronId = new MgrColumn.PropPath(lexicon.getText("router.columnTitle.farNeuronId"), new Property[]{BLonRouter.farDeviceData, BDeviceData.neuronId}, 7);
  
  // The order here is the table's column order; makeColumns in LonRouterModel returns this array.
  // It is built from fields declared above, so each element is already set when the array is made.
  MgrColumn[] cols = new MgrColumn[] { colName, colStatus, colRouterType, colRouterMode, colState, colNearChannel, colNearSubnetNode, colFarChannel, colFarSubnetNode, 
          colFaultCause, colNeuronId, colFarNeuronId };
  
  BJobBar jobBar;
  private BLonNetwork lon;
}
