/*
 * Groups video locations and video displays under a device and finds them by walking the component
 * tree. getAllLocations and getAllDisplays recurse through component-valued properties and match
 * them against getLocationType, which is fixed to BVideoLocation, and getDisplayType, which comes
 * from the parent device's video system. updateStatus refreshes each found entry that is a
 * BDevice. The BIDeviceFolder methods present locations as folders and displays as devices.
 */
package com.tridium.nvideo.display;

import com.tridium.videoDriver.BIVideoDeviceSystem;
import com.tridium.videoDriver.display.BIVideoDisplay;
import com.tridium.videoDriver.display.BIVideoDisplayDeviceExt;
import com.tridium.videoDriver.display.BIVideoLocation;

import java.util.ArrayList;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceExt;
import javax.baja.driver.BIDeviceFolder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds video locations and displays as subordinates.
 *
 */
@NiagaraType
public class BDisplayDeviceExt
  extends BDeviceExt
  implements BIVideoDisplayDeviceExt, BIDeviceFolder
{
//region Class Declarations
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /** Type for this class. */
  public static final Type TYPE = Sys.loadType(BDisplayDeviceExt.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//endregion Class Declarations
////////////////////////////////////////////////////////////////
// Initialization
////////////////////////////////////////////////////////////////

  /**
   * Returns the parent device as the video system.
   */
  public BIVideoDeviceSystem getVideoSystem()
  {
    // Casts the owning device, so the parent device must implement BIVideoDeviceSystem or this
    // throws ClassCastException. getDisplayType, getAllDisplays and updateStatus all resolve
    // through here.
    return (BIVideoDeviceSystem)getDevice();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  protected Type getLocationType()
  {
    // Subclasses may override this to collect a different location type. getDeviceFolderType is
    // final and reports whatever this returns.
    return BVideoLocation.TYPE;
  }

  protected Type getDisplayType()
  {
    // Asks the video system on every call, so the display search always matches the parent
    // device's current display type.
    return getVideoSystem().getVideoDisplayType();
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public BIVideoLocation[] getAllLocations()
  {
    ArrayList<BIVideoLocation> list = new ArrayList<BIVideoLocation>();
    getAllLocations(this, getLocationType(), list);
    return list.toArray(new BIVideoLocation[0]);
  }

  /**
   * Depth-first walk over child components in slot order. A matching child is added and not
   * descended into, so a location nested inside another location is not collected. Non-matching
   * children, such as plain folders, are searched recursively.
   */
  private void getAllLocations(BComponent comp, Type locationType, ArrayList<BIVideoLocation> list)
  {
    // loadSlots makes sure the child's slots are present before the cursor reads them.
    // nextComponent skips properties whose value is not a component.
    SlotCursor<Property> cursor = comp.loadSlots().getProperties();
    while (cursor.nextComponent())
    {
      final BComponent kid = cursor.get().asComponent();
      if ( kid.getType().is(locationType) )
      {
        list.add((BIVideoLocation)kid);
      }
      else
        getAllLocations(kid, locationType, list);
    }
  }

  public BIVideoDisplay[] getAllDisplays()
  {
    ArrayList<BIVideoDisplay> list = new ArrayList<BIVideoDisplay>();
    getAllDisplays(this, getDisplayType(), list);
    // When nothing is found, the caller gets a new zero-length array rather than null.
    if (list.size() > 0)
      return list.toArray(new BIVideoDisplay[0]);
    return new BIVideoDisplay[0];
  }

  /**
   * Uses the same walk as the location search but matches the display type. Locations do not
   * match, so the walk descends into them and reaches their displays, while a matched display
   * stops descent below it.
   */
  private void getAllDisplays(BComponent comp, Type displayType, ArrayList<BIVideoDisplay> list)
  {
    SlotCursor<Property> cursor = comp.loadSlots().getProperties();
    while (cursor.nextComponent())
    {
      final BComponent kid = cursor.get().asComponent();
      if ( kid.getType().is(displayType) )
      {
        list.add((BIVideoDisplay)kid);
      }
      else
        getAllDisplays(kid, displayType, list);
    }
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  public void updateStatus()
  {
    // Locations are refreshed before displays. Only entries that are BDevice instances are
    // updated, and BVideoLocation extends BComponent, so it is skipped by this check.
    BIVideoLocation[] locations = getAllLocations();
    for (int i = 0; i < locations.length; i++)
    {
      if (locations[i] instanceof BDevice)
        ((BDevice)locations[i]).updateStatus();
    }
    BIVideoDisplay[] displays = getAllDisplays();
    for (int i = 0; i < displays.length; i++)
    {
      if (displays[i] instanceof BDevice)
        ((BDevice)displays[i]).updateStatus();
    }
  }
  
////////////////////////////////////////////////////////////////
// BIDeviceFolder
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getDeviceType()
  {
    // In the device folder contract, displays are the devices and locations are the folders.
    return getDisplayType();
  }
  
  @Override
  public final Type getDeviceFolderType()
  {
    return getLocationType();
  }

///////////////////////////////////////////////////////////////////////
// Icon
///////////////////////////////////////////////////////////////////////

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  /**
   * The icon is created once for the class and shared by every instance. BVideoLocation uses the
   * same image path.
   */
  private static final BIcon icon = BIcon.make("module://videoDriver/icons/displayExt.png");
}
