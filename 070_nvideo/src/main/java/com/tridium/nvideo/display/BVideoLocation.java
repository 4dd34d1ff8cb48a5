/*
 * Defines a folder component that groups video displays beneath a display device extension. Its
 * type information comes from the nearest enclosing BDisplayDeviceExt, found by walking up the
 * parent chain. For that reason getDeviceFolderType, getDeviceType and getAllDisplays depend on
 * the location sitting somewhere under such an extension. getAllDisplays searches the subtree
 * below the location, and updateStatus refreshes each display it finds that is a BDevice.
 */
package com.tridium.nvideo.display;

import com.tridium.videoDriver.display.BIVideoDisplay;
import com.tridium.videoDriver.display.BIVideoLocation;

import java.util.ArrayList;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BIDeviceFolder;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * locationId can hold any BValue and defaults to an empty string.
 */
@NiagaraType
@NiagaraProperty(
  name = "locationId",
  type = "BValue",
  defaultValue = "\"\""
)
public class BVideoLocation
  extends BComponent
  implements BIVideoLocation, BIDeviceFolder
{
//region Class Declarations
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "locationId"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code locationId} property.
   * @see #getLocationId
   * @see #setLocationId
   */
  public static final Property locationId = newProperty(0, "", null);

  /** Get the {@code locationId} property. */
  public BValue getLocationId() { return get(locationId); }
  /**
   * Set the {@code locationId} property.
   * @see #locationId
   */
  public void setLocationId(BValue v) { set(locationId, v, null); }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//endregion Class Declarations
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /** Type for this class. */
  public static final Type TYPE = Sys.loadType(BVideoLocation.class);

////////////////////////////////////////////////////////////////
// BIDeviceFolder
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getDeviceFolderType()
  {
    // Reports the enclosing extension's location type. getDisplayDeviceExt returns null when no
    // BDisplayDeviceExt is above this component, so the location must be placed under one.
    return getDisplayDeviceExt().getLocationType();
  }
  
  @Override
  public final Type getDeviceType()
  {
    return getDisplayType();
  }
  
  public Type getDisplayType()
  {
    // Resolves on every call through the extension to the parent device's video system, so it also
    // needs an enclosing BDisplayDeviceExt.
    return getDisplayDeviceExt().getDisplayType();
  }

////////////////////////////////////////////////////////////////
// BIVideoLocation
////////////////////////////////////////////////////////////////

  /**
   * Return all the configured BIVideoDisplays for this location.
   * 
   * @return the results may be empty if 0 are found
   */
  public BIVideoDisplay[] getAllDisplays()
  {
    // Returns a zero-length array, never null, when no display is found below this location.
    ArrayList<BIVideoDisplay> list = new ArrayList<BIVideoDisplay>();
    getAllDisplays(this, getDisplayType(), list);
    return list.toArray(new BIVideoDisplay[0]);
  }
  
  /**
   * Depth-first walk over component-valued children. A matching display is collected without
   * descending into it, and any other child is searched recursively. loadSlots makes sure each
   * child's slots are loaded before they are read.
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
  
  /**
   * Invoke updateStatus() on all devices with this VideoLocation.
   */
  public void updateStatus()
  {
    // Displays that are not BDevice instances are skipped, because the refresh is invoked through
    // the BDevice cast.
    BIVideoDisplay[] displays = getAllDisplays();
    for (int i = 0; i < displays.length; i++)
    {
      if (displays[i] instanceof BDevice)
        ((BDevice)displays[i]).updateStatus();
    }
  }

  @Override
  public BDeviceNetwork getNetwork()
  {
    // Walks up the parent chain to the first BDeviceNetwork ancestor. Returns null when the
    // location is not inside a network.
    BComplex parent = this.getParent();
    while (parent != null)
    {
      if (parent instanceof BDeviceNetwork)
        return (BDeviceNetwork)parent;
      parent = parent.getParent();
    }
    return null;
  }
  
  /**
   * Get the display device extension.
   */
  public BDisplayDeviceExt getDisplayDeviceExt()
  {
    // Returns the nearest enclosing BDisplayDeviceExt, or null if there is none. The type lookups
    // above call methods on this result directly.
    BComplex parent = this.getParent();
    while (parent != null)
    {
      if (parent instanceof BDisplayDeviceExt)
        return (BDisplayDeviceExt)parent;
      parent = parent.getParent();
    }
    return null;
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
   * Uses the same image path as BDisplayDeviceExt.
   */
  private static final BIcon icon = BIcon.make("module://videoDriver/icons/displayExt.png");
}
