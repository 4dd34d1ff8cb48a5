/*
 * Workbench manager view for LonWorks networks and device folders, listing devices in a table
 * above a learn table of discovered devices. doLoadValue records the network, builds a job bar
 * once, and registers for component events on the folder, its devices' device data, any nested
 * folders, and the network management component. handleComponentEvent then repaints, re-registers
 * through reloadValue, refreshes the learn table, or selects rows when a service pin arrives. The
 * inner model maps each new or existing component to a type entry in hash, and on add it fixes
 * clashing subnet/node addresses, imports XML files and learns network variables. The subnet and
 * node columns route their edits through validate.
 */
package com.tridium.lonworks.ui.device;

import com.tridium.lonworks.datatypes.BDeviceEntry;
import com.tridium.lonworks.datatypes.BDeviceEntryTable;
import com.tridium.lonworks.datatypes.BServicePinData;
import com.tridium.lonworks.netmgmt.BLonNetmgmt;
import com.tridium.lonworks.util.DeviceDef;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.job.BJobBar;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.baja.driver.BDevice;
import javax.baja.driver.BIDeviceFolder;
import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceExtsColumn;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.lonworks.BDynamicDevice;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonDeviceFolder;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.datatypes.BDeviceData;
import javax.baja.lonworks.datatypes.BImportParameters;
import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.lonworks.enums.BLonNodeState;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.IntHashMap;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.ui.BBorder;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.FolderModel;

/**
 * Device manager for LonNetwork and LonDeviceFolder objects
 *
 */
@NiagaraType(
        agent = @AgentOn(types = { "lonworks:LonNetwork", "lonworks:LonDeviceFolder" }, requiredPermissions = "r")
)
public class BLonDeviceManager extends BDeviceManager {

////////////////////////////////////////////////////////////////
//  Type Info/Instance
////////////////////////////////////////////////////////////////

  @Override
public javax.baja.sys.Type getType() { return TYPE; }
  public static final javax.baja.sys.Type TYPE = Sys.loadType(BLonDeviceManager.class);
  
////////////////////////////////////////////////////////////////
//  Construction / Initialization
////////////////////////////////////////////////////////////////

  protected MgrModel makeModel() { return new LonDeviceModel(this); }
  protected MgrLearn makeLearn() { return new DeviceLearn(this); }
  protected MgrController makeController() { return new LonDeviceController(this); }

  // Guards the one-time creation of the job bar pane, since doLoadValue runs again each time a new
  // folder is loaded into this view.
  boolean initialized = false;

  @Override
  public void doLoadValue( BObject value, Context cx )
  {
    // lon is set first so the rest of this method and later event handling can reach the network's
    // management component.
    lon = (BLonNetwork) ((BIDeviceFolder) value).getNetwork();
    // A failure in the superclass load is only printed, so the job bar and event registrations
    // below are still set up.
    try { super.doLoadValue(value, cx); } catch (Throwable t) { System.out.println(t); }
    if( initialized == false )
    {
      initialized = true;

      // The job bar is attached as a child of this view, then wrapped twice: a solid border with
      // 5-pixel left and right insets and the theme window fill, then an inset border. The result
      // goes at the top of the content, which is expected to be a BEdgePane.
      jobBar = new BJobBar();
      attach( jobBar );

      BBorderPane jobPane = new BBorderPane( jobBar, BBorder.solid, BInsets.make( 0.0, 5.0, 0.0, 5.0 ) );
      jobPane.setFill( Theme.widget().getWindowBackground() );
      jobPane = new BBorderPane( jobPane, BBorder.inset, BInsets.DEFAULT );
      ( (BEdgePane) getContent() ).setTop( jobPane );
    }

    registerFolder((BComponent) value);
    // When the model shows all descendants, nested folders are registered too, so their changes
    // also reach handleComponentEvent.
    if (((FolderModel) getModel()).isAllDescendants())
      loadDescendants();
    // Registering the management component lets its learnComplete, discovery and service pin
    // topics reach handleComponentEvent.
    registerForComponentEvents(lon.netmgmt(), 1);
    // Fills the learn table from the discovery table already held by the management component.
    updateDiscoveryRows( lon.netmgmt().getDeviceDiscoverTable() );
  }

  // Redoes the folder registrations and the learn table after devices or folders are added or
  // removed. It leaves the job bar and the management registration from doLoadValue in place.
  void reloadValue()
  {
    BComponent target = getCurrentValue().asComponent();
    registerFolder(target);
    if (((FolderModel) getModel()).isAllDescendants())
      loadDescendants();
    updateDiscoveryRows( lon.netmgmt().getDeviceDiscoverTable() );
    repaint();
  }

  void loadDescendants()
  {
    BComponent target = getCurrentValue().asComponent();
    // Find all device folders under the current value
    BComponent[] fa = getFolders(target);
    for (int i = 0; i < fa.length; i++)
      registerFolder(fa[i]);
  }

  // Registers the folder itself, then the device data of each direct child device, so a property
  // change on a device's data raises a change event that leads to a repaint.
  private void registerFolder(BComponent c)
  {
    registerForComponentEvents(c, 1);
    // Register all device and deviceData objects under this folder
    BLonDevice[] devices = (BLonDevice[]) c.getChildren(BLonDevice.class);
    // The array is sized to the device count and filled in order, so n always equals i here.
    BComponent[] a = new BComponent[devices.length];
    int n = 0;
    for (int i = 0; i < devices.length; i++)
      a[n++] = devices[i].getDeviceData();
    registerForComponentEvents(a, 0);
  }

  private BLonDeviceFolder[] getFolders(BComponent c)
  {
    Array<BLonDeviceFolder> a = new Array(BLonDeviceFolder.class);
    scanForFolders(c, a);
    return (BLonDeviceFolder[]) a.trim();
  }

  // Depth-first walk over property slots, descending only into device folders. Each folder is
  // registered and added before its own subfolders, so parents precede children in the result.
  private void scanForFolders(BComponent con, Array<BLonDeviceFolder> a)
  {
    SlotCursor<Property> c = con.getProperties();
    while (c.next())
    {
      Property p = c.property();
      if (p.getType().is(BLonDeviceFolder.TYPE))
      {
        BComponent df = (BComponent) c.get();
        registerForComponentEvents(df, 0);
        a.add((BLonDeviceFolder) df);
        scanForFolders(df, a);
      }
    }
  }

////////////////////////////////////////////////////////////////
//  Model
////////////////////////////////////////////////////////////////

  public class LonDeviceModel extends DeviceModel
  {
    LonDeviceModel(BLonDeviceManager manager)
    {
      super(manager);
    }

    /**
     * Builds one type entry per DeviceDef entry for the program id. With no entries, a single
     * entry with index -1 is added, so the result is never empty; toType relies on this when it
     * falls back to the first entry.
     */
    public MgrTypeInfo[] getNewTypes(BProgramId pId)
    {
      Array<LonTypeInfo> a = new Array(LonTypeInfo.class);
      DeviceDef def = new DeviceDef(pId);
      int cnt = def.entryCount();
      if (cnt == 0)
        a.add(new LonTypeInfo(def, -1));
      else
        for (int i = 0; i < cnt; i++)
          a.add(new LonTypeInfo(def, i));
      return (MgrTypeInfo[]) a.trim();
    }

    /**
     * Lists concrete BLonDevice types. Any type whose class is in the javax.baja.lonworks package
     * is dropped, except BDynamicDevice, which is added first. The first pass nulls every such
     * slot, so the second pass appends only the remaining types, in registry order.
     */
    @Override
    public MgrTypeInfo[] getNewTypes()
    {
      TypeInfo[] tia = Sys.getRegistry().getConcreteTypes(BLonDevice.TYPE.getTypeInfo());
      Array<TypeInfo> a = new Array(TypeInfo.class, (tia.length - 2));
      for (int i = 0; i < tia.length; i++){
        String s = tia[i].getTypeClassName();
        if(s.startsWith("javax.baja.lonworks")){
            if(s.equals("javax.baja.lonworks.BDynamicDevice"))
                a.add(tia[i]);
            tia[i] = null;
        }
      }
      for (int i = 0; i < tia.length; i++)
        if (tia[i] != null) a.add(tia[i]);
      return MgrTypeInfo.makeArray((TypeInfo[]) a.trim());
    }

    protected MgrColumn[] makeColumns()
    {
      return cols;
    }

    /**
     * Orders the discovered entries by descending subnet/node hash code. For example, hash codes
     * 5, 9 and 2 come back as 9, 5, 2, because the comparator compares the second entry against
     * the first.
     */
    @Override
    public Object[] prepareDeployMatch( Object[] discObj, BDevice[] addedDevices, Context cx )
    {
      final ArrayList<BDeviceEntry> discList = new ArrayList<BDeviceEntry>();
      final IntHashMap snHash = new IntHashMap();
      for (int i = 0; i < discObj.length; i++){
        Object disObj = discObj[i];
        BDeviceEntry de = (BDeviceEntry) disObj;
        BSubnetNode discSn = de.getSubnetNodeId();
        snHash.put(discSn.hashCode(), disObj);
        discList.add(de);
      }
      discList.sort((n1,n2)->Integer.valueOf(n2.getSubnetNodeId().hashCode()).compareTo(n1.getSubnetNodeId().hashCode()));
      return discList.toArray();
    }

    // in template mode with a single selected template, use the default behaviour
    @Override
    public CommandArtifact addInstances(MgrEditRow[] rows, Context cx) throws Exception {
      Array<BDynamicDevice> a = new Array(BDynamicDevice.class);
      IntHashMap snHash = new IntHashMap();
      // Template mode applies only when its toggle is on and exactly one template is selected;
      // otherwise rows are added one at a time below.
      boolean templateMode = getManager().getController().templateMode.isSelected() &&
                             getManager().getMgrTemplate().getTable().getSelectedObjects().length == 1;
      if(!templateMode){
        for (int i = 0; i < rows.length; i++){
          MgrEditRow r = rows[i];
          BLonDevice dev = (BLonDevice) r.getTarget();
          // preProcess runs before each row is added, so address, state and XML changes are in
          // place when the superclass adds it. snHash is shared across the batch so that duplicate
          // addresses within it are caught.
          if (preProcess(r, r.getTargetParent(), r.getName(), dev, snHash, cx))
            a.add((BDynamicDevice) (BObject) dev);
          super.addInstances(new MgrEditRow[] {r}, cx);
        }
        BDynamicDevice[] ddevs = (BDynamicDevice[]) a.trim();

        BComponent base = (BComponent) getManager().getCurrentValue();
        // The component space is synced only when some device needs learning, so the new devices
        // can be resolved by ord below.
        if (ddevs.length > 0)
          base.getComponentSpace().sync();
        for (int i = 0; i < ddevs.length; i++){
          // Each device flagged by preProcess is found again through the management component by
          // neuron id and told to learn its network variables. Null is returned, so this path
          // yields no command artifact.
          BOrd ord = lon.getLonNetmgmt().deviceForNeuronId(ddevs[i].getNeuronIdAddress());
          BDynamicDevice dd = (BDynamicDevice) ord.resolve(base).get();
          dd.learnNv();
        }
        return null;
      }
      else
        return super.addInstances(rows, cx);
    }

    private boolean preProcess(MgrEditRow row, BComponent parent, String name, BLonDevice dev, IntHashMap snHash, Context cx)
      throws Exception
    {
      // Drops the type entry that newInstance recorded, so hash does not keep devices once they
      // are added.
      hash.remove(dev);

      Object dis = row.getDiscovery();
      // Node state and authentication come from the discovery entry when the row has one;
      // otherwise the state stays unknown.
      BLonNodeState ns = BLonNodeState.unknown;
      BDeviceEntry de = (BDeviceEntry) dis;
      if (de != null)
        ns = de.getState();
      BDeviceData dd = dev.getDeviceData();
      if (de != null)
        dd.setAuthenticate(de.getAuthenticate());
      BSubnetNode sn = dd.getSubnetNodeId();
      // put runs first and records this device under its address. If an earlier row in the batch
      // already held it, or the management component already has a device there, the address is
      // reset to the default. Example: two rows at 1/5 leave the second at the default.
      if ((snHash.put (sn.hashCode(), dev) != null) ||
          (lon.getLonNetmgmt().deviceForSubnetNodeId(sn) != null))
        dd.setSubnetNodeId(BSubnetNode.DEFAULT);
      // A device whose address has been reset cannot keep a configured state, so it is downgraded
      // to unknown.
      if (dd.getSubnetNodeId().equals(BSubnetNode.DEFAULT) && ns.isConfigured())
        ns = BLonNodeState.unknown;
      dd.setNodeState(ns);

      if (dev instanceof BDynamicDevice)
      {
        BDynamicDevice dynDev = (BDynamicDevice) dev;
        if (hasValidXml(dynDev))
        {
          // The program id read before the import is written back after it, unless it is zero.
          BProgramId pid = dd.getProgramId();
          BImportParameters param = new BImportParameters(false, lon.getLonNetmgmt().getUseLonObjects());
          try
          {
            // Import goes through the network log first; on an UnresolvedException it falls back
            // to the single-argument import.
            dynDev.doImportXml(param, getNetwork().log());
          }
          catch (UnresolvedException e)
          {
            dynDev.importXml( param );
          }
          if (!pid.isZero())
            dynDev.getDeviceData().setProgramId(pid);
        }
        else if (!((BNeuronId) row.getCell(colNeuronId)).isZero())
          return true;
      }
      // True only for a dynamic device with no usable XML and a nonzero neuron id cell, which
      // addInstances then learns from the device.
      return false;

    }

    /**
     * True only when the XML ord resolves to a non-null object; any exception during resolution
     * counts as invalid.
     */
    private boolean hasValidXml(BDynamicDevice dev)
    {
      try
      {
        if (dev.getXmlFile().get() == null)
          return false;
        return true;
      }
      catch (Throwable e)
      {
        return false;
      }
    }

    protected BMgrTable makeTable()
    {
      return new BLonDevMgrTable(this);
    }    
    
    /**
     * Records the chosen type against the new component so toType returns that same type while the
     * row is being edited.
     */
    public BComponent newInstance(MgrTypeInfo type)
        throws Exception
    {
      BComponent c = type.newInstance();
      hash.put(c, type);
      return c;
    }

    /**
     * Lookup order is: the recorded type from newInstance; a generic type for anything not exactly
     * BDynamicDevice; the DeviceDef entry for the device's program id that matches it; otherwise
     * the first entry.
     */
    public MgrTypeInfo toType(BComponent c)
    {
      MgrTypeInfo info = hash.get(c);
      if (info != null) return info;
      if (c.getType() != BDynamicDevice.TYPE)
        return MgrTypeInfo.make(c);
      BProgramId pId = ((BLonDevice) c).getDeviceData().getProgramId();
      LonTypeInfo[] infos = (LonTypeInfo[]) getNewTypes(pId);
      for (int i = 0; i < infos.length; i++)
        if (infos[i].isType((BLonDevice) c))
          return infos[i];
      return infos[0]; // default
    }

    /**
     * Maps components made by newInstance to their type until preProcess removes them during
     * addInstances.
     */
    Hashtable<BComponent,MgrTypeInfo> hash = new Hashtable<BComponent,MgrTypeInfo>();
  }

  // Type entry for one DeviceDef entry at index ndx; ndx is -1 when the definition has no entries.
  class LonTypeInfo
    extends MgrTypeInfo
  {
    LonTypeInfo(DeviceDef def, int ndx)
    {
      ti = def.getTypeInfo(ndx);
      this.ndx = ndx;
      this.def = def;
    }

    public String getDisplayName()
    {
      Context cx = BLonDeviceManager.this.getCurrentContext();
      // The display name is looked up in the entry module's lexicon under name + ".displayName",
      // falling back to the raw name, and is then unescaped from slot path form.
      Lexicon lex = Lexicon.make(def.getModule(ndx), cx);
      String n = def.getName(ndx);
      n = lex.get(n + ".displayName", n);
      return SlotPath.unescape(n);
    }

    public BImage getIcon()
    { return BImage.make(ti.getIcon(null)); }

    public boolean isMatchable(BComponent db)
    {
      return (db.getType().is(ti));
    }

    public BComponent newInstance()
    {
      // Entries defined by an XML file also get that file's ord set on the new dynamic device.
      BLonDevice dev = (BLonDevice) ti.getInstance();
      if (def.isXml(ndx))
        ((BDynamicDevice) dev).setXmlFile(def.getXmlOrd(ndx));
      return dev;
    }

    /**
     * A class entry matches a device of exactly that class; otherwise a dynamic device matches
     * when its XML ord equals the entry's.
     */
    public boolean isType(BLonDevice dev)
    {
      if (def.isClass(ndx) && def.getType(ndx).getClass() == dev.getClass())
        return true;
      if (dev instanceof BDynamicDevice && ((BDynamicDevice) dev).getXmlFile().equals(def.getXmlOrd(ndx)))
        return true;
      return false;
    }

    TypeInfo ti;
    DeviceDef def;
    int ndx;
  }

////////////////////////////////////////////////////////////////
// Event Handling
////////////////////////////////////////////////////////////////

  public void handleComponentEvent(BComponentEvent event)
  {
    int id = event.getId();
    BComponent srcCmp = event.getSourceComponent();
    switch (id)
    {
    case 0: // property changed
      // Only changes on devices or device data repaint; changes on registered folders are ignored
      // here.
      if (srcCmp.getType().is(BLonDevice.TYPE) || srcCmp.getType().is(BDeviceData.TYPE))
        repaint();
      break;
    case 1: // property added
    case 2: // property removed
      // Adding or removing a device or folder changes which components need registering, so the
      // whole registration is redone.
      if (event.getValue().getType().is(BLonDevice.TYPE) ||
          event.getValue().getType().is(BLonDeviceFolder.TYPE))
        reloadValue();
      break;
    case 5: // topic fired
      if (srcCmp == getNetwork())
      {
        if (event.getSlot() == BLonNetwork.deviceChange)
          repaint();
      }
      else if (srcCmp == getNetwork().netmgmt())
      {
        if (event.getSlot() == BLonNetmgmt.learnComplete)
          reloadValue();
        else if (event.getSlot() == BLonNetmgmt.deviceDiscoveryUpdated)
          updateDiscoveryRows((BDeviceEntryTable) event.getValue());
        // select the device in the lonDevice table and learn table when
        // a service pin is received
        else if (event.getSlot() == BLonNetmgmt.servicePinReceived)
        {
          // Selects the first device row whose neuron id matches. The learn table loop has no
          // break, so every matching discovery row is selected there.
          BNeuronId nid = ((BServicePinData) event.getValue()).getNeuronId();
          BMgrTable tab = getModel().getTable();
          int cnt = tab.getComponentModel().getRowCount();
          for (int i = 0; i < cnt; i++)
          {
            BComponent c = tab.getComponentAt(i);
            if (c.getType().is(BLonDevice.TYPE))
            {
              if (((BLonDevice) c).getNeuronIdAddress().equals(nid))
              {
                tab.getSelection().select(i, true);
                break;
              }
            }
          }
          BDeviceEntry[] le = (BDeviceEntry[]) getLearn().getRoots();
          for (int i = 0; i < le.length; i++)
            if (le[i].getNeuronId().equals(nid))
              getLearn().getTable().getSelection().select(i, true);

        }
      }
    }
    // The superclass always sees the event after the handling above.
    super.handleComponentEvent(event);
  }

  /**
   * Update the learn table with the device entries from the device entry table.
   */
  protected void updateDiscoveryRows( BDeviceEntryTable entryTable )
  {      
    // Replaces the learn table's roots with the current entries.
    BDeviceEntry[] discoveryRows = entryTable.getDeviceEntries();
    getLearn().updateRoots(discoveryRows);
  }

  protected BJobBar getJobBar()
  {
    return jobBar;
  }

////////////////////////////////////////////////////////////////
//  Attributes
////////////////////////////////////////////////////////////////

  public BLonNetwork getNetwork() { if (lon == null) Thread.dumpStack(); return lon; }
  public boolean isUseNetAddress()  { return useNetAddress; }
  public void setUseNetAddress(boolean b) { useNetAddress = b; }

  private boolean useNetAddress = true;

////////////////////////////////////////////////////////////////
// Inner Classes
////////////////////////////////////////////////////////////////

  static class StatusColumn
    extends MgrColumn
  {
    public StatusColumn()
    {
      super(lexicon.getText("device.columnTitle.status"), 2);
    }

    /**
     * Shows the device status flags as text.
     */
    public Object get(Object tgt)
    { return ((BLonDevice) tgt).getStatus().flagsToString(null); }
  }

  static class SubnetColumn
    extends IntColumn
  {
    public SubnetColumn()
    {
      super(lexicon.getText("device.columnTitle.subnet"), 1);
    }

    public Object get(Object tgt)
    { return BInteger.make(((BLonDevice) tgt).getDeviceData().getSubnetNodeId().getSubnetId()); }

    /**
     * validate runs first and may throw or zero the cells, so the subnet is then read back from
     * the row cell rather than from value. The node id is kept; for example, a device at 1/5 with
     * subnet cell 3 becomes 3/5.
     */
    public void save(MgrEditRow row, BValue value, Context cx)
    {
      BLonDeviceManager mgr = (BLonDeviceManager) row.getManager();
      mgr.validate(row);
      int sub = ((BInteger) row.getCell(mgr.colSubnet)).getInt();
      BDeviceData dd = ((BLonDevice) row.getTarget()).getDeviceData();
      BSubnetNode sn = dd.getSubnetNodeId();
      dd.setSubnetNodeId(BSubnetNode.make(sub, sn.getNodeId()));
    }
  }

  // Checks the subnet/node pair from the row cells. An unchanged address passes. If another device
  // holds the address, a mounted device gets an exception such as "Address 3/5 already in use.",
  // while an unmounted one has both cells set to 0.
  public void validate(MgrEditRow row)
  {
    int sub = ((BInteger) row.getCell(colSubnet)).getInt();
    int nod = ((BInteger) row.getCell(colNode)).getInt();

    BSubnetNode sn = BSubnetNode.make(sub, nod);
    BLonDevice dev = (BLonDevice) row.getTarget();

    // we have the same subnetnode as the device's
    if (dev.getDeviceData().getSubnetNodeId().equals(sn))
      return;

    BOrd ord = lon.getLonNetmgmt().deviceForSubnetNodeId(sn);
    if ((ord != null) && (!ord.equals(dev.getHandleOrd())))
    {
      if (dev.isMounted())
        throw new BajaRuntimeException("Address " + sub + "/" + nod + " already in use.");
      // reset values
      row.setCell(colSubnet, BInteger.make(0));
      row.setCell(colNode, BInteger.make(0));
    }
  }

  static class NodeColumn
    extends IntColumn
  {
    public NodeColumn()
    {
      super(lexicon.getText("device.columnTitle.node"), 1);
    }

    public Object get(Object tgt)
    { return BInteger.make(((BLonDevice) tgt).getDeviceData().getSubnetNodeId().getNodeId()); }

    /**
     * Editing is limited to a single row, since one node value applied to several rows at once
     * would give them all the same address.
     */
    public BWbEditor toEditor(MgrEditRow[] rows, int colIndex, BWbEditor e)
    {
      if (rows.length > 1) return null;
      return super.toEditor(rows, colIndex, e);
    }

    /**
     * Like the subnet save, this validates first, then reads the node from the cell and keeps the
     * subnet id.
     */
    public void save(MgrEditRow row, BValue value, Context cx)
    {
      BLonDeviceManager mgr = (BLonDeviceManager) row.getManager();
      mgr.validate(row);
      int nod = ((BInteger) row.getCell(mgr.colNode)).getInt();
      BDeviceData dd = ((BLonDevice) row.getTarget()).getDeviceData();
      BSubnetNode sn = dd.getSubnetNodeId();
      dd.setSubnetNodeId(BSubnetNode.make(sn.getSubnetId(), nod));
    }
  }

  static class MfgIdColumn
    extends IntColumn
  {
    public MfgIdColumn()
    {
      super(lexicon.getText("device.columnTitle.mfgId"), 0);
    }

    /**
     * Shows the converted name of the program id's manufacturer id.
     */
    public Object get(Object tgt)
    { return (((BLonDevice) tgt).getDeviceData().getProgramId().getMfgId().getConvertedName()); }
  }

  class XmlColumn
    extends MgrColumn
  {
    public XmlColumn()
    {
      super(lexicon.getText("device.columnTitle.xmlFile"), 1);
    }

    public Object get(Object tgt)
    {
      // Devices that are not dynamic have no XML file, so the default ord is shown.
      if (!(tgt instanceof BDynamicDevice)) return BOrd.DEFAULT;
      return ((BDynamicDevice) tgt).getXmlFile();
    }

    public BValue load(MgrEditRow row)
    { return ((BValue) get(row.getTarget())).newCopy(); }

    /**
     * Does nothing for devices that are not dynamic. The XML is set and imported again only when
     * the cell's ord differs from the device's or the device has none, with the same import
     * fallback as preProcess.
     */
    public void save(MgrEditRow row, BValue value, Context cx)
    {
      if (!(row.getTarget() instanceof BDynamicDevice)) return;
      BDynamicDevice dev = (BDynamicDevice) row.getTarget();
      BLonDeviceManager mgr = (BLonDeviceManager) row.getManager();
      BOrd xml = (BOrd) row.getCell(mgr.colXmlFile);
      if ((dev.getXmlFile() == null) || (!dev.getXmlFile().equals(xml)))
      {
        BImportParameters param = new BImportParameters(false, lon.getLonNetmgmt().getUseLonObjects());
        dev.setXmlFile(xml);
        try
        {
          dev.doImportXml(param, getNetwork().log());
        }
        catch (UnresolvedException e)
        {
          dev.importXml( param );
        }
      }
    }

    public BWbEditor toEditor(MgrEditRow[] rows, int colIndex, BWbEditor e)
    {
      // Editable only for a single row whose target is a dynamic device.
      if (rows.length != 1) return null;
      if (!(rows[0].getTarget() instanceof BDynamicDevice)) return null;

      BValue v = rows[0].getCell(colIndex);
      if (e == null) e = BWbFieldEditor.makeFor(v);
      e.loadValue(v);
      return e;
    }

    public void fromEditor(MgrEditRow[] rows, int colIndex,
                           BWbEditor editor)
            throws Exception
    {
      fromFieldEditor(rows, colIndex, editor, null);
    }
  }

  // Base for the editable integer columns. load copies the device value into the row cell so edits
  // stay in the row until saved. save does nothing here; the subnet and node columns override it.
  abstract static class IntColumn
    extends MgrColumn
  {
    public IntColumn(String displayName, int flags)
    {
      super(displayName, flags);
    }
    
    public BValue load(MgrEditRow row)
    { return ((BValue) get(row.getTarget())).newCopy(); }

    public BWbEditor toEditor(MgrEditRow[] rows, int colIndex, BWbEditor e)
    {
      // The editor starts from the first row's cell even when several rows are selected.
      BValue v = rows[0].getCell(colIndex);
      if (e == null) e = BWbFieldEditor.makeFor(v);
      e.loadValue(v);
      return e;
    }

    public void fromEditor(MgrEditRow[] rows, int colIndex,
                           BWbEditor editor)
            throws Exception
    {
      fromFieldEditor(rows, colIndex, editor, null);
    }

    public void save(MgrEditRow row, BValue value, Context cx)
    {
    }
  }

////////////////////////////////////////////////////////////////
// Columns
////////////////////////////////////////////////////////////////

  static final UiLexicon lexicon = UiLexicon.makeUiLexicon(BLonDeviceManager.class);

  MgrColumn colPath = new MgrColumn.Path(2);
  MgrColumn colName = new MgrColumn.Name();
  MgrColumn colStatus = new StatusColumn();
  MgrColumn colType = new MgrColumn.Type(1);
  MgrColumn colDeviceExts = new DeviceExtsColumn(new BLonDevice());
  MgrColumn colState = new MgrColumn.PropPath(lexicon.getText("device.columnTitle.state"),
     new Property[] {BLonDevice.deviceData, BDeviceData.nodeState}, 5);
  MgrColumn colChannelId = new MgrColumn.PropPath(lexicon.getText("device.columnTitle.channelId"),
     new Property[] {BLonDevice.deviceData, BDeviceData.channelId}, 3);
  MgrColumn colSubnet = new SubnetColumn();
  MgrColumn colNode = new NodeColumn();
  MgrColumn colMfgId = new MfgIdColumn();
  MgrColumn colWorkDomain = new MgrColumn.PropPath(lexicon.getText("device.columnTitle.workDomain"),
     new Property[] {BLonDevice.deviceData, BDeviceData.workingDomain}, 7);
  MgrColumn colProgramId = new MgrColumn.PropPath(lexicon.getText("device.columnTitle.programId"),
     new Property[] {BLonDevice.deviceData, BDeviceData.programId}, 5);
  MgrColumn colNeuronId = new MgrColumn.PropPath(lexicon.getText("device.columnTitle.neuronId"),
     new Property[] {BLonDevice.deviceData, BDeviceData.neuronId}, 5);
  MgrColumn colEnabled = new MgrColumn.PropPath(lexicon.getText("device.columnTitle.enabled"),
     new Property[]{BLonDevice.enabled}, 5);
  MgrColumn colFaultCause = new MgrColumn.PropPath(lexicon.getText("device.columnTitle.faultCause"),
     new Property[]{BLonDevice.faultCause}, 4);
  MgrColumn colXmlFile = new XmlColumn();

  // Column order used by makeColumns for the device table.
  MgrColumn[] cols =
  {
    colPath, colName, colStatus, colType, colDeviceExts, colState, colChannelId, colSubnet, colNode,
    colWorkDomain, colFaultCause, colMfgId, colProgramId, colNeuronId, colEnabled, colXmlFile
  };

  private BLonNetwork lon;
  private BJobBar jobBar;
}
