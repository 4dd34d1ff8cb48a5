/*
 * Defines the database-side column set of the BACnet device manager table, plus a reduced set used
 * when changing device ids. Most columns read properties directly or along property paths through
 * the device's config extension. Two nested columns carry their own editing logic: DevId edits the
 * device object identifier with an object-identifier field editor whose range is limited to the
 * device type, and MacAddr shows and edits the MAC address as text. MacAddr.save infers the
 * address type from the text's shape and writes a new address that combines the MAC with the row's
 * network number cell. colOid, colNetNum, colMacAddr, colUseCov and colUseCovProperty are public
 * because BacnetDeviceLearn.toRow writes them when it fills rows for new devices.
 */
package com.tridium.bacnet.ui.device;

import com.tridium.bacnet.ui.fe.BBacnetObjectIdentifierFE;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.config.BBacnetConfigDeviceExt;
import javax.baja.bacnet.config.BBacnetDeviceObject;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.driver.BDevice;
import javax.baja.driver.ui.device.DeviceExtsColumn;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * Device manager model for BACnet devices, with an editable device id and
 * MAC address column.
 */
public class BacnetDeviceModel extends DeviceModel
{
  /**
   * Constructor
   */
  public BacnetDeviceModel(BBacnetDeviceManager manager)
  {
    super(manager);
  }

  public BBacnetDeviceManager getBacnetDeviceManager()
  {
    // The constructor only takes a BBacnetDeviceManager, and that object is what it passes to
    // super, so this cast matches it.
    return (BBacnetDeviceManager)getManager();
  }

  public MgrTypeInfo[] getNewTypes()
  {
    return getBacnetDeviceManager().toTypes();
  }
  
  protected MgrColumn[] makeColumns()
  {
    return cols;
  }
  
  ////////////////////////////////////////////////////////////////
  // Columns
  ////////////////////////////////////////////////////////////////

  static Lexicon lexicon = UiLexicon.makeUiLexicon(BacnetDeviceModel.class);
  
  protected MgrColumn colName = new MgrColumn.Name();
  /**
   * A second Name column with different flags; it is used only in changeIdCols.
   */
  protected MgrColumn colChgIdName = new MgrColumn.Name(5);
  
  protected MgrColumn colType = new MgrColumn.Type(3);
  protected MgrColumn colDeviceExts = new DeviceExtsColumn(new BBacnetDevice());
  /**
   * Reads config > deviceObject > objectId and is edited through DevId rather than a generic
   * property editor.
   */
  public MgrColumn colOid = new DevId(lexicon.getText("deviceManager.deviceId"),
    new Property[] {
      BBacnetDevice.config, BBacnetConfigDeviceExt.deviceObject, BBacnetDeviceObject.objectId },
    1);
  protected MgrColumn colStatus = new MgrColumn.Prop(BDevice.status);
  /**
   * MacAddr.save reads this cell from the same edit row, so a network number edited in that row is
   * applied together with the MAC.
   */
  public MgrColumn colNetNum = new MgrColumn.PropPath(lexicon.getText("deviceManager.network"),
    new Property[] { BBacnetDevice.address, BBacnetAddress.networkNumber }, 1);
  public MgrColumn colMacAddr = new MacAddr();
  protected MgrColumn colMaxApdu = new MgrColumn.PropPath(lexicon.getText("deviceManager.maxApdu"),
    new Property[] { BBacnetDevice.config, BBacnetConfigDeviceExt.deviceObject, BBacnetDeviceObject.maxAPDULengthAccepted }, 2);
  protected MgrColumn colSegment = new MgrColumn.PropPath(lexicon.getText("deviceManager.segmentation"),
    new Property[] {BBacnetDevice.config, BBacnetConfigDeviceExt.deviceObject, BBacnetDeviceObject.segmentationSupported }, 2);
  protected MgrColumn colVName = new MgrColumn.PropPath(lexicon.getText("deviceManager.vendorName"),
    new Property[] {BBacnetDevice.config, BBacnetConfigDeviceExt.deviceObject, BBacnetDeviceObject.vendorName }, 4);
  protected MgrColumn colMName = new MgrColumn.PropPath(lexicon.getText("deviceManager.modelName"),
    new Property[] { BBacnetDevice.config, BBacnetConfigDeviceExt.deviceObject, BBacnetDeviceObject.modelName }, 4);
  protected MgrColumn colProtocolRev = new MgrColumn.PropPath(lexicon.getText("deviceManager.protocolRev"),
    new Property[] { BBacnetDevice.config, BBacnetConfigDeviceExt.deviceObject, BBacnetDeviceObject.protocolRevision }, 2);
  protected MgrColumn colFwRev = new MgrColumn.PropPath(lexicon.getText("deviceManager.fwRev"),
    new Property[] { BBacnetDevice.config, BBacnetConfigDeviceExt.deviceObject, BBacnetDeviceObject.firmwareRevision }, 4);
  protected MgrColumn colAppSwVer = new MgrColumn.PropPath(lexicon.getText("deviceManager.appSwVer"),
    new Property[] { BBacnetDevice.config, BBacnetConfigDeviceExt.deviceObject, BBacnetDeviceObject.applicationSoftwareVersion }, 4);
  protected MgrColumn colCharSet = new MgrColumn.Prop(lexicon.getText("deviceManager.charSet"),
    BBacnetDevice.characterSet, 2);
  protected MgrColumn colEnabled = new MgrColumn.Prop(BDevice.enabled, 3);
  protected MgrColumn colHealth = new MgrColumn.Prop(BDevice.health, 2);

  public MgrColumn colUseCov = new MgrColumn.Prop(BBacnetDevice.useCov, 3);
  public MgrColumn colUseCovProperty = new MgrColumn.Prop(BBacnetDevice.useCovProperty, 3);
  
  protected MgrColumn colMaxCovSub = new MgrColumn.Prop(BBacnetDevice.maxCovSubscriptions, 3);
  protected MgrColumn colCovSub = new MgrColumn.Prop(BBacnetDevice.covSubscriptions, 2);
  /**
   * Kept as a field but left out of cols, so it is never displayed.
   */
  @Deprecated
  protected MgrColumn colPollFreq = new MgrColumn.Prop(BBacnetDevice.pollFrequency, 3);

  /**
   * The array order is the display order of the manager table.
   */
  protected MgrColumn[] cols =
  {
    colName, colType, colDeviceExts,
    colOid, colStatus,
    colNetNum, colMacAddr,
    colMaxApdu, colSegment, colVName, colMName, colProtocolRev, colFwRev, colAppSwVer, colCharSet,
    colHealth, colEnabled,
    colUseCov, colUseCovProperty, colMaxCovSub, colCovSub
  };

  /**
   * Returned by getChangeIdColumns; it shows only the name, the type and the editable device id.
   */
  protected MgrColumn[] changeIdCols =
  {
    colChgIdName, colType, colOid
  };

  public MgrColumn[] getChangeIdColumns()
  {
    return changeIdCols;
  }

  /////////////////////////////////////////////////
  // DevId
  /////////////////////////////////////////////////

  static class DevId
    extends MgrColumn.PropPath
  {
    public DevId(String name, Property[] props, int flags)
    {
      super(name, props, flags);
      this.props = props;
    }

    /**
     * Refuses multi-editing (returns null) if any selected cell's class differs from the first
     * row's. Otherwise one editor is loaded with the first row's value; for example, three rows
     * that all hold BBacnetObjectIdentifier values share a single editor.
     */
    public BWbEditor toEditor(MgrEditRow[] rows, int colIndex, BWbEditor currentEditor)
    {
      // multi-edit only allowed if all the values are of the same type.
      BValue val = rows[0].getCell(colIndex);
      for(int i = 1; i < rows.length; ++i)
      {
        if (rows[i].getCell(colIndex).getClass() != val.getClass())
        {
          return null;
        }
      }

      // facets of the edited slot, with the range limited to the device type
      BFacets facets;
      // Slot facets are read from the target only for a single row on a one-property path.
      // colOid's three-step path always falls back to the static facets of the last property.
      if (rows.length == 1 && props.length == 1)
      {
        facets = rows[0].getTarget().getSlotFacets(props[0]);
      }
      else
      {
        facets = props[props.length - 1].getFacets();
      }
      // Replaces the "range" facet with DEV_RANGE so the editor offers only the device object
      // type.
      facets = BFacets.make(facets, "range", DEV_RANGE);

      // setup context with facets
      Context cx = rows[0].getManager().getCurrentContext();
      if (!facets.isNull())
      {
        cx = new BasicContext(cx, facets);
      }

      // create/update FieldEditor
      BWbFieldEditor editor = new BBacnetObjectIdentifierFE();
      // Reuses the current editor when it has the same class, which keeps its widget instead of
      // building a new one.
      if (currentEditor != null && currentEditor.getClass() == editor.getClass())
      {
        editor = (BWbFieldEditor)currentEditor;
      }
      editor.loadValue(val, cx);
      
      // done
      return editor;
    }

    /**
     * Gives each selected row the edited object type, with the instance number raised by the row's
     * position. For example, entering instance 1000 with three rows selected assigns 1000, 1001
     * and 1002.
     */
    public void fromEditor(MgrEditRow[] rows, int colIndex, BWbEditor editor) throws Exception
    {
      BWbFieldEditor fe = (BWbFieldEditor)editor;
      BBacnetObjectIdentifier id = (BBacnetObjectIdentifier)fe.saveValue();
      int inst = id.getInstanceNumber();
      for (int i = 0; i < rows.length; ++i)
      {
        rows[i].setCell(colIndex, BBacnetObjectIdentifier.make(id.getObjectType(), inst + i));
      }      
    }

    // Props the column operates on
    Property[] props;
    
    // range allowing only the device object type
    BEnumRange DEV_RANGE = BEnumRange.make(new int []{8}, new String[]{BBacnetObjectType.device.getTag()});

  }

  /////////////////////////////////////////////////
  // MacAddr
  /////////////////////////////////////////////////

  static class MacAddr
    extends MgrColumn
  {
    public MacAddr()
    {
      // Uses the localized MAC title and flags 1; editing goes through load, save, toEditor and
      // fromEditor below.
      super(lexicon.getText("deviceManager.mac"), 1);
    }

    @Override
    public Object get(Object row)
    {
      // For display, formats the MAC using the address's stored type, unlike the learn table's
      // AddrCol, which takes the type from the port's link layer.
      BBacnetDevice dev = (BBacnetDevice)row;
      return BBacnetAddress.bytesToString(dev.getAddress().getAddressType(), dev.getAddress().getMacAddress().getBytes());
    }

    /**
     * Returns a BString, the same cell type BacnetDeviceLearn.toRow writes, so toEditor's cast
     * holds for both new and existing rows.
     */
    public BValue load(MgrEditRow row)
    {
      BBacnetDevice dev = (BBacnetDevice)row.getTarget();
      BBacnetAddress addr = dev.getAddress();

      return BString.make(
        BBacnetAddress.bytesToString(addr.getAddressType(), addr.getMacAddress().getBytes())
      );
    }

    public void save(MgrEditRow row, BValue value, Context cx)
    {
      // Takes the network number from this row's colNetNum cell rather than from the stored
      // address, and requires that cell to be a BInteger.
      int netNum = ((BInteger)row.getCell(((BBacnetDeviceManager)row.getManager()).bacModel().colNetNum)).getInt();

      BBacnetDevice dev = (BBacnetDevice)row.getTarget();
      // Edits a copy, then sets the whole address back through dev.set with the given context, so
      // the device's address property changes in a single set.
      BBacnetAddress addr = (BBacnetAddress)dev.getAddress().newCopy();
      addr.setNetworkNumber(netNum);

      // detect & set addressType: 1 Ethernet, 2 IP, 3 MS/TP, 4 SC
      String mac = ((BString)value).getString();
      // The address type is chosen from the text's shape. A dot after the first character gives
      // IP; failing that, a colon after the first character gives Ethernet; text of up to 4
      // characters other than "null" gives MS/TP; and 17-character text gives SC. For example,
      // "1A" becomes MS/TP. Text matching none of these keeps the type already in the copy.
      int ndx = mac.indexOf(".");
      if (ndx > 0)
      {
        // looks like an ip device
        addr.setAddressType(2);
      }
      else
      {
    	// test for ethernet bacnet address
        ndx = mac.indexOf(":");
        if (ndx > 0)
        {
          addr.setAddressType(1);
        }
        // test for MSTP bacnet address
        else if (!mac.equals("null") && (mac.length() <= 4))
        {
        	addr.setAddressType(3);
        }
        // SC address
        else if (!mac.equals("null") && (mac.length() == 17)) {
        	addr.setAddressType(4);
        } 
      }
      // Parses the text into MAC bytes according to the type just chosen, so the type must be set
      // before this call.
      addr.setMac(BBacnetAddress.stringToBytes(addr.getAddressType(), 5, mac), null);
      dev.set(BBacnetDevice.address, addr, cx);
    }

    /**
     * Builds the editor for the first row's BString value, and reuses the current editor when its
     * class matches.
     */
    public BWbEditor toEditor(MgrEditRow[] rows, int colIndex, BWbEditor currentEditor)
    {
      BString mac0 = (BString)rows[0].getCell(colIndex);
      BWbFieldEditor editor = BWbFieldEditor.makeFor(mac0, null);
      if (currentEditor != null && currentEditor.getClass() == editor.getClass())
      {
        editor = (BWbFieldEditor)currentEditor;
      }
      editor.loadValue(mac0, null);
      return editor;
    }

    /**
     * Copies the same MAC string into every selected row, unlike DevId, which increments its value
     * per row.
     */
    public void fromEditor(MgrEditRow[] rows, int colIndex, BWbEditor editor) throws Exception
    {
      BString mac = (BString)editor.saveValue();
      for (int i = 0; i < rows.length; ++i)
      {
        rows[i].setCell(colIndex, mac);
      }
    }

  }
  
}
