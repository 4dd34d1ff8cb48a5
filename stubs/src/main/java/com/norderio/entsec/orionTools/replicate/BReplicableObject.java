// Stand-in for the security application's replicable record (entsec module absent): an Orion record that a supervisor copies from its subordinate stations.
package com.norderio.entsec.orionTools.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BReplicableObject
  extends BOrionObject
{
  /** Takes the stored values of the other record of the same type. */
  public void copyFrom(BIOrionObject other)
  {
    for (Property p : getOrionType().getPersistentProperties()) set(p, other.get(p).newCopy());
  }

  public Type getType() { return getTypeFromSpace(TYPE); }
  public static final Type TYPE = Sys.loadType(BReplicableObject.class);
}
