package com.tridium.xprotect.camera;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.xprotect.datatypes.BXProtectItemHierarchy;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class is used as the Discovery Preferences for
 * XProtect camera discovery.
 */
@NiagaraType
@NiagaraProperty(
    name = "hierarchy",
    type = "BXProtectItemHierarchy",
    defaultValue = "BXProtectItemHierarchy.flatList"
)
public class BXProtectCameraDiscoveryPreferences
    extends BNDiscoveryPreferences
{

  /*
   * Driver specific discovery preferences that will be displayed in the discovery job wizard.
   * @see com.tridium.ndriver.discover.BNDiscoveryPreferences
   */

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  /* @generated */

  /**
   * Slot for the {@code hierarchy} property.
   */
  public static final Property hierarchy = newProperty(0, BXProtectItemHierarchy.flatList, null);

  public BXProtectItemHierarchy getHierarchy() { return (BXProtectItemHierarchy)get(hierarchy); }

  public void setHierarchy(BXProtectItemHierarchy v) { set(hierarchy, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BXProtectCameraDiscoveryPreferences.class);

//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * @return The Type of the Discovery leaf.
   */
  @Override
  public Type getDiscoveryLeafType()
  {
    return BXProtectCameraDiscoveryLeaf.TYPE;
  }

}
