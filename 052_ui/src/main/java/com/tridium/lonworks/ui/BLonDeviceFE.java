/*
 * Offers a drop-down of LON devices and routers found under a network, including those in nested
 * device folders, followed by the entries in the network's device and router discovery tables.
 * doLoadValue fills the list and preselects the first entry. doSaveValue returns only the text,
 * and getSelectedEntry maps that text back to the listed object by its display name. The network
 * passed to the constructor is required by list.
 */
package com.tridium.lonworks.ui;

import com.tridium.lonworks.BLonRouter;
import com.tridium.lonworks.datatypes.BDeviceEntry;
import com.tridium.lonworks.datatypes.BRouterEntry;

import javax.baja.gx.BImage;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonDeviceFolder;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextDropDown;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType
public class BLonDeviceFE
  extends BWbFieldEditor
{

//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BLonDeviceFE.class);

  public BLonDeviceFE() {}

  /**
   * Sets up the drop-down as content and links its value changes and actions to this editor's
   * modified and action events.
   */
  public BLonDeviceFE(BLonNetwork lon)
  {
    setContent(field);
    linkTo("la", field, BTextDropDown.valueModified, setModified);
    linkTo("lb", field, BTextDropDown.actionPerformed, actionPerformed);
    this.lon = lon;
  }
  
  /**
   * Get the devices and routers under the network, followed by the
   * discovered device and router entries.
   */
  public BComplex[] list()
    throws Exception
  { 
    Array<BComplex> a = new Array<BComplex>(BComplex.class);
    // The order is devices, then routers, then each folder's contents depth-first, and finally the
    // discovered entries.
    getListEntries(a, lon, true);
    return (BComplex[])a.trim();
  }
  
  private void getListEntries(Array<BComplex> a, BComponent c, boolean top)
  {
    BLonDevice[] devs = (BLonDevice[])c.getChildren(BLonDevice.class);
    for (int i=0; i<devs.length; a.add(devs[i++]));

    BLonRouter[] rtrs = (BLonRouter[])c.getChildren(BLonRouter.class);
    for (int i=0; i<rtrs.length; a.add(rtrs[i++]));

    BLonDeviceFolder[] fds = (BLonDeviceFolder[])c.getChildren(BLonDeviceFolder.class);
    // Recurses with top false so that the discovery tables are added only once, at the network
    // level.
    for (int i=0; i<fds.length; getListEntries(a, fds[i++], false));

    if (top)
    {
      BDeviceEntry[] devE = lon.netmgmt().getDeviceDiscoverTable().getDeviceEntries();
      for (int i=0; i<devE.length; a.add(devE[i++]));

      BRouterEntry[] rtrE = lon.netmgmt().getRouterDiscoverTable().getRouterEntries();
      for (int i=0; i<rtrE.length; a.add(rtrE[i++]));
    }
  }

  /**
   * Get the selected entry.
   *
   * @return the BComplex entry, or null if none is selected.
   */
  public BComplex getSelectedEntry()
  {
    String displayText = field.getText();
    // Returns null when nothing is loaded or the text matches no item. With duplicate display
    // names, the earliest item in list order wins.
    if (items == null) return null;
    for (int i=0; i<items.length; i++)
    {
      if (items[i].displayName.equals(displayText))
        return items[i].obj; 
    }
    return null;
  }

  protected void doSetReadonly(boolean readonly)
  {
    field.getEditor().setEditable(!readonly);
    field.setDropDownEnabled(!readonly);
  }

  protected void doLoadValue()
  {
    // The old items are cleared first so a reload does not append duplicates.
    field.getList().removeAllItems();
    items = null;
    try 
    {
      BComplex[] vals = list();
      items = new Item[vals.length];
      for (int i=0; i<items.length; i++)
      { 
        Item item = items[i] = new Item(vals[i]);
        field.getList().addItem(item.icon, item);
      }
      // With an empty list the text is left as it was.
      if (items.length > 0)
        field.setText(items[0].displayName);
    }
    catch (Exception e) { e.printStackTrace(); }
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    // The saved value is the display text, not the selected object. Use getSelectedEntry to
    // resolve it.
    return BString.make(field.getText());
  }

  ////////////////////////////////////////////////////////////////
  // Inner classes
  ////////////////////////////////////////////////////////////////

  static class Item
  {
    /**
     * Builds the display name as "name, neuronId" for discovery entries and as the display name
     * for devices. Non-local devices get ", " and their subnet/node address appended.
     */
    Item(BComplex c) 
    { 
      obj = c;  
      // Only components get an icon; discovery entries have none.
      icon = c.isComponent() ? BImage.make(((BComponent)c).getIcon()) : null; 
      if (c.getType().is(BDeviceEntry.TYPE))
      {
        BDeviceEntry e = (BDeviceEntry)c;
        displayName = e.getUtilName() + ", " + e.getNeuronId();
      }
      else if (c.getType().is(BRouterEntry.TYPE))
      {
        BRouterEntry e = (BRouterEntry)c;
        displayName = e.getUtilName() + ", " + e.getNeuronId();
      }
      else if (c.getType().is(BLonDevice.TYPE))
      {
        BLonDevice dev = (BLonDevice)c;
        displayName = dev.getDisplayName(null);
        if (!dev.isLocal())
        {
          displayName += ", " + dev.getSubnetNodeAddress();
        }
      }
      else
      {
        displayName = ((BComponent)c).getDisplayName(null);
      }
      // Unescaping makes escaped slot-path characters in names readable. getSelectedEntry compares
      // against this unescaped form.
      displayName = SlotPath.unescape(displayName);
    }

    public String toString() { return displayName; }

    String displayName;
    BImage icon = null; 
    BComplex obj;
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  BLonNetwork lon = null;
  BTextDropDown field = new BTextDropDown("", 20, true);
  Item[] items;
}
