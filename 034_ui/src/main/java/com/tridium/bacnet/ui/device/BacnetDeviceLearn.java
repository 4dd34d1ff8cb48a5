/*
 * Backs the discovery (learn) pane of the BACnet device manager. It defines the columns for
 * discovered devices and matches each discovered entry to an existing BBacnetDevice component by
 * object identifier. toRow turns a discovered entry into a new database row by writing the public
 * columns of mgr.bacModel(), so those columns must exist on the manager's model. jobComplete
 * handles finished jobs: a discovery job's BDiscoveryDevice children are cached in lastLearn and
 * pushed into the table through updateRoots, while time-synch, who-has and change-id jobs each end
 * in a message dialog.
 */
package com.tridium.bacnet.ui.device;

import com.tridium.bacnet.asn.AsnConst;
import com.tridium.bacnet.job.BBacnetDiscoverDevicesJob;
import com.tridium.bacnet.job.BChangeDeviceIdJob;
import com.tridium.bacnet.job.BDiscoveryDevice;
import com.tridium.bacnet.job.BTimeSynchJob;
import com.tridium.bacnet.job.BWhoHasJob;
import com.tridium.bacnet.services.unconfirmed.IHaveRequest;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.link.BBacnetLinkLayer;
import com.tridium.bacnet.stack.link.ethernet.BBacnetEthernetLinkLayer;
import com.tridium.bacnet.stack.link.ip.BBacnetIpLinkLayer;
import com.tridium.bacnet.stack.link.mstp.BBacnetMstpLinkLayer;
import com.tridium.bacnet.stack.link.sc.BScLinkLayer;
import com.tridium.bacnet.stack.network.BNetworkPort;

import java.text.MessageFormat;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.util.BacnetBitStringUtil;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.BLearnTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class BacnetDeviceLearn extends MgrLearn
  implements AsnConst
{
  ///////////////////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////////////////

  public BacnetDeviceLearn(BBacnetDeviceManager mgr)
  {
    super(mgr);
    // Keeps a typed reference so toTypes and toRow can call toTypes() and bacModel() on the BACnet
    // manager without casting getManager() each time.
    this.mgr = mgr;
  }

  ///////////////////////////////////////////////////////////////////////////
  // MgrLearn Methods
  ///////////////////////////////////////////////////////////////////////////

  /**
   * No job bar is shown on the learn pane.
   */
  protected final BWidget makeJobBar() { return null; }

  /**
   * Unchecked cast: every row object handed to this learn must be a BDiscoveryDevice, otherwise a
   * ClassCastException is thrown.
   */
  protected BDiscoveryDevice disc(Object dis) { return (BDiscoveryDevice)dis; }

  /**
   * Returns the dcols array built at field initialization, so its order is the learn table's
   * column order and the index getColumnIndex reports.
   */
  protected MgrColumn[] makeColumns() { return dcols; }

  /**
   * Answer true: any component is matchable to a discovered device.
   */
  public boolean isMatchable(Object dis, BComponent db)
  {
    return true;
  }

  /**
   * A component counts as existing only if it is a BBacnetDevice whose object identifier equals
   * the discovered one. Network number and MAC address are not compared, so a device found at a
   * new address still matches its component.
   */
  public boolean isExisting(Object dis, BComponent comp)
  {
    if (!comp.getType().is(BBacnetDevice.TYPE)) return false;
    return ((BBacnetDevice)comp).getObjectId().equals(disc(dis).getObjectId());
  }

  public BImage getIcon(Object dis) { return bacnetDeviceIcon; }

  /**
   * Uses the same manager type list as BacnetDeviceModel.getNewTypes, so the learn pane and the
   * database side offer identical new-device types.
   */
  @Override
  public MgrTypeInfo[] toTypes(Object dis) { return mgr.toTypes(); }

  public void toRow(Object dis, MgrEditRow row)
    throws Exception
  {
    BDiscoveryDevice device = (BDiscoveryDevice)dis;
    //  set slot properties
    BBacnetAddress address = device.getAddress();
    
    BBacnetBitString servicesSupported = device.getServicesSupported();

    // SlotPath.escape turns the discovered device name into a legal slot name by escaping
    // characters slot names don't allow, such as spaces.
    row.setDefaultName(SlotPath.escape(device.getDeviceName()));
    row.setCell(mgr.bacModel().colOid, device.getObjectId());
    // Stored as a BInteger because MacAddr.save reads this cell back and casts it to BInteger when
    // it builds the new address.
    row.setCell(mgr.bacModel().colNetNum, BInteger.make(address.getNetworkNumber()));
    // Address types: 0 unspecified, 1 Ethernet, 2 IP, 3 MS/TP, 4 SC
    String addressString = BBacnetAddress.bytesToString(
      address.getAddressType(), address.getMacAddress().getBytes()
    );
    // Stored as a BString because MacAddr's load, save and toEditor all cast this cell to BString.
    row.setCell(mgr.bacModel().colMacAddr,  BString.make(addressString));

    // "Use COV" only if the device supports SubscribeCOV
    boolean cov = servicesSupported.length() > COV_BIT_INDEX && servicesSupported.getBit(COV_BIT_INDEX);
    row.setCell(mgr.bacModel().colUseCov,  BBoolean.make(cov));
    
    // "Use COV Property" only if protocol revision >= 2 and SubscribeCOVProperty is supported
    boolean covp = (device.getProtocolRevision() >= COVP_PROTOCOL_REVISION
            && servicesSupported.length() > COVP_BIT_INDEX
            && servicesSupported.getBit(COVP_BIT_INDEX));
    row.setCell(mgr.bacModel().colUseCovProperty,  BBoolean.make(covp));
  }

  /**
   * Handle a completed discovery, time synch, who-has or change-id job.
   */
  public void jobComplete(BJob job)
  {
    // Jobs are compared by identity against each exact TYPE, so a job of any other type,
    // subclasses included, falls through with no action.
    javax.baja.sys.Type jobType = job.getType();
    if (jobType == BBacnetDiscoverDevicesJob.TYPE)
    {
      // Leases the job one level deep so its child discovery devices are loaded before getChildren
      // reads them.
      job.lease(1);
      // Each completed discovery replaces the cached array wholesale; the same array becomes the
      // table roots and is what getLastLearn returns.
      lastLearn = (BDiscoveryDevice[])job.getChildren(BDiscoveryDevice.class);
      updateRoots(lastLearn);
    }
    else if (jobType == BTimeSynchJob.TYPE)
    {
      String msg = null;
      if (job.getJobState() == BJobState.success)
      {
        msg = lex.getText("timeSynch.success");
      }
      else
      {
        // failureCause is treated as optional: when the slot is absent, an empty string fills the
        // {0} placeholder of the failure text.
        BString s = (BString)job.get("failureCause");
        String cause = s != null ? s.getString() : "";
        msg = MessageFormat.format(lex.getText("timeSynch.fail"), cause);
      }
      BDialog.message(getManager(), lex.getText("timeSynch.title"), msg);
    }
    else if (jobType == BWhoHasJob.TYPE)
    {
      job.lease(1);
      // Creates a 20-row by 80-column text pane that holds the collected I-Have responses.
      BTextEditorPane pane = new BTextEditorPane("", 20, 80, false);
      // The first BString child is printed as the header under the title line. Each later child is
      // a serialized I-Have that IHaveRequest.fromJob formats, appended in child order.
      BString[] iHaves = (BString[])job.getChildren(BString.class);
      StringBuilder sb = new StringBuilder("I-Have Responses for\n");
      sb.append(iHaves[0].getString());
      sb.append("\n\n");
      for (int i = 1; i < iHaves.length; i++) 
      {
        sb.append(IHaveRequest.fromJob(iHaves[i].getString()));
      }
      pane.setText(sb.toString());
      BDialog.message(getManager(), lex.getText("whoHas.label"), pane);
    }
    else if (jobType == BChangeDeviceIdJob.TYPE)
    {
      String msg = null;
      if (job.getJobState() == BJobState.success)
      {
        msg = lex.getText("changeId.success");
      }
      else
      {
        // Follows the same pattern as the time-synch branch, using the change-id lexicon keys.
        BString s = (BString)job.get("failureCause");
        String cause = s != null ? s.getString() : "";
        msg = MessageFormat.format(lex.getText("changeId.fail"), cause);
      }
      BDialog.message(getManager(), lex.getText("changeId.title"), msg);
    }
  }


  ///////////////////////////////////////////////////////////////////////////
  // Attributes Methods
  ///////////////////////////////////////////////////////////////////////////

  public BDiscoveryDevice[] getLastLearn() { return lastLearn; }

  ///////////////////////////////////////////////////////////////////////////
  // Table Methods
  ///////////////////////////////////////////////////////////////////////////

  protected BLearnTable makeTable() { return new BBacnetLearnTable(this); }

  /**
   * Matches by reference identity, not equals, so only the exact instances returned by getColumns
   * are found; any other column throws IllegalArgumentException.
   */
  public final int getColumnIndex(MgrColumn col)
  {
    MgrColumn[] cols = getColumns();
    for(int i = 0; i < cols.length; i++)
      if (col == cols[i]) return i;

    throw new IllegalArgumentException("MgrColumn not found in getColumns()");
  }

  /**
   * Displays the network number of the discovered device.
   */
  class NetworkCol extends MgrColumn
  {
	public NetworkCol(String displayName)
    {
	  super(displayName);
	}

	@Override
	public Object get(Object row)
	{
	  // Returns the network number as a String for display, whereas toRow writes it into the
	  // database row as a BInteger.
	  return String.valueOf(disc(row).getAddress().getNetworkNumber());
	}
  }

  class AddrCol extends MgrColumn
  {
    public AddrCol(String displayName)   { super(displayName); }

    @Override
    public Object get(Object row)
    {
      // Reaches the stack through the manager's network on every cell read; the cast requires
      // getBacnetComm() to be a BBacnetStack.
      BBacnetStack stack = (BBacnetStack)((BBacnetDeviceManager)getManager()).getNetwork().getBacnetComm();

      // discovered device
      BDiscoveryDevice dev = disc(row);

      // port serving the device's network
      BNetworkPort port = stack.getNetwork().getPortByNetwork(dev.getAddress().getNetworkNumber());

      // The MAC bytes always come from the discovered address, but their text format depends on
      // the link type found below.
      byte[] mac = dev.getAddress().getMacAddress().getBytes();
      // address type from the port's link layer: 0 unspecified, 1 Ethernet, 2 IP, 3 MS/TP, 4 SC
      int macType = 0;

      // The address type comes from the link layer of the local port serving the device's network,
      // not from the discovered address's own type (which toRow uses). When no port is found,
      // macType stays 0 (unspecified). Example: a port with a BBacnetMstpLinkLayer gives 3.
      if (port != null)
      {
        BBacnetLinkLayer link = port.getLink();
        if (link instanceof BBacnetIpLinkLayer) macType = 2;
        else if (link instanceof BBacnetEthernetLinkLayer) macType = 1;
        else if (link instanceof BBacnetMstpLinkLayer) macType = 3;
        else if (link instanceof BScLinkLayer) macType = 4;

      }

      return BBacnetAddress.bytesToString(macType, mac);
    }

  }

  class SizeCol extends MgrColumn
  {
    public SizeCol(String displayName)   { super(displayName); }

    @Override
    public Object get(Object row)
    {
      // A list size of 0 or less shows the lexicon's unknown text; for example, 12 shows as "12"
      // and 0 shows as the unknown text.
      return disc(row).getListSize() > 0 ? String.valueOf(disc(row).getListSize()) : lexUnknown;
    }

  }

  ///////////////////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////////////////

  static BImage bacnetDeviceIcon = BImage.make("module://icons/x16/device.png");

  /**
   * Result of the most recent discovery job; null until the first one completes.
   */
  BDiscoveryDevice[] lastLearn;
  BBacnetDeviceManager mgr;
  
  protected boolean jobComplete;

  /**
   * The lexicon and all column titles are resolved once, when the class loads.
   */
  static final Lexicon lex = UiLexicon.makeUiLexicon(BacnetDeviceLearn.class);
  static final String lexName      = lex.getText("deviceManager.name");
  static final String lexDeviceId  = lex.getText("deviceManager.deviceId");
  static final String lexNet       = lex.getText("deviceManager.network");
  static final String lexAddr      = lex.getText("deviceManager.mac");
  static final String lexVendorName     = lex.getText("deviceManager.vendorName");
  static final String lexModelName      = lex.getText("deviceManager.modelName");
  static final String lexMaxApdu   = lex.getText("deviceManager.maxApdu");
  static final String lexSeg       = lex.getText("deviceManager.segmentation");
  static final String lexVendorId  = lex.getText("deviceManager.vId");
  static final String lexSize      = lex.getText("deviceManager.size");
  static final String lexCset      = lex.getText("deviceManager.charSet");
  static final String lexUnknown   = lex.getText("deviceManager.unknown");
  static final String lexFwRev   = lex.getText("deviceManager.fwRev");
  static final String lexAppSwVer    = lex.getText("deviceManager.appSwVer");
  static final String lexDup = lex.getText("deviceManager.dup");
  
  /**
   * The bit positions are looked up by service name in the services-supported index map when the
   * class loads. If a name were missing, unboxing the null would throw during class
   * initialization.
   */
  private static final int COV_BIT_INDEX = ((Integer)BacnetBitStringUtil.BACNET_SERVICES_SUPPORTED_INDEX_MAP.get("subscribeCov")).intValue();

  private static final int COVP_PROTOCOL_REVISION = 2;
  private static final int COVP_BIT_INDEX  = ((Integer)BacnetBitStringUtil.BACNET_SERVICES_SUPPORTED_INDEX_MAP.get("subscribeCovProperty")).intValue();


  
  /**
   * The trailing int passed to each column is the MgrColumn flags value and is handed straight to
   * the framework.
   */
  MgrColumn dcolName         = new MgrColumn.Prop(lexName, BDiscoveryDevice.deviceName, 0);
  MgrColumn dcolObjectId     = new MgrColumn.Prop(lexDeviceId, BDiscoveryDevice.objectId, 0);
  MgrColumn dcolNetwork      = new NetworkCol(lexNet);
  MgrColumn dcolAddr         = new AddrCol(lexAddr);
  MgrColumn dcolVendorName   = new MgrColumn.Prop(lexVendorName, BDiscoveryDevice.vendorName, 0);
  MgrColumn dcolModelName    = new MgrColumn.Prop(lexModelName, BDiscoveryDevice.modelName, 0);
  MgrColumn dcolMaxApdu      = new MgrColumn.Prop(lexMaxApdu, BDiscoveryDevice.maxApduLengthAccepted, 2);
  MgrColumn dcolSeg          = new MgrColumn.Prop(lexSeg, BDiscoveryDevice.segmentationSupported, 2);
  MgrColumn dcolVendorId     = new MgrColumn.Prop(lexVendorId, BDiscoveryDevice.vendorId, 2);
  MgrColumn dcolSize         = new SizeCol(lexSize); 
  MgrColumn dcolCharset      = new MgrColumn.Prop(lexCset, BDiscoveryDevice.encoding, 2);
  MgrColumn dcolFwRev        = new MgrColumn.Prop(lexFwRev, BDiscoveryDevice.firmwareRevision, 2);
  MgrColumn dcolAppSwVer     = new MgrColumn.Prop(lexAppSwVer, BDiscoveryDevice.applicationSoftwareVersion, 2);
  MgrColumn dcolDup          = new MgrColumn.Prop(lexDup, BDiscoveryDevice.duplicate, 2);

  /**
   * The array order is the display order, so the duplicate flag appears right after the address
   * and ahead of the vendor data.
   */
  MgrColumn[] dcols =
  {
    dcolName, dcolObjectId, dcolNetwork, dcolAddr, dcolDup,
    dcolVendorName, dcolModelName, dcolMaxApdu, dcolSeg, dcolVendorId, dcolSize, dcolCharset, dcolFwRev, dcolAppSwVer
  };
  
}
