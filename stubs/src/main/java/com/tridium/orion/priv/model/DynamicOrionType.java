// Stand-in for the Orion module's type defined at run time: an id, the id of its parent type, a version and its properties.
package com.tridium.orion.priv.model;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.BOrionTypeId;
import com.tridium.orion.OrionType;

import javax.baja.sys.Property;
import javax.baja.sys.Slot;

public class DynamicOrionType
  extends OrionType
{
  public DynamicOrionType(BOrionTypeId typeId, BOrionTypeId parentId, int version, Property[] properties)
  {
    super(BOrionObject.class, typeId.getModuleName(), typeId.getTypeName());
    this.typeId = typeId;
    this.parentId = parentId;
    this.version = version;
    this.properties = properties.clone();
  }

  @Override
  public BOrionTypeId getOrionTypeId() { return typeId; }

  public BOrionTypeId getParentTypeId() { return parentId; }

  public int getVersion() { return version; }

  @Override
  public Slot[] getSlots() { return properties.clone(); }

  private final BOrionTypeId typeId;
  private final BOrionTypeId parentId;
  private final int version;
  private final Property[] properties;
}
