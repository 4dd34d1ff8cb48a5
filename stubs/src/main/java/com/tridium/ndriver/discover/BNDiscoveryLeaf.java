// Stand-in for the ndriver module's discovered item (module absent): the database types it makes, its name, and how it fills and matches a database component.
package com.tridium.ndriver.discover;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BNDiscoveryLeaf
  extends javax.baja.sys.BStruct
  implements BINDiscoveryObject, BINDiscoveryLeaf
{
  /** The types a database component made from this item may have; the first is the default. */
  public abstract TypeInfo[] getValidDatabaseTypes();

  public abstract String getDiscoveryName();

  /** Copies the item's data to a database component. */
  public abstract void updateTarget(BComponent target);

  /** Whether a database component already stands for this item. */
  public abstract boolean isExisting(BComponent target);

  /** The driver's own defaults for a new component, after updateTarget; none here. */
  public void defaultTargetUpdate(BComponent target) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNDiscoveryLeaf.class);
}
