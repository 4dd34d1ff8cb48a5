package com.tridium.ace.json;

import com.tridium.ace.enums.AceSystemFacets;
import com.tridium.ace.enums.BAcePrimitiveTypeEnum;
import com.tridium.ace.kit.AceSlot;

import javax.baja.sys.BValue;

/**
 * A slot of a catalog type read from JSON.
 */
public class JSlot
  implements AceSlot
{
  public String getName() { return name; }
  public int getSlotId() { return id; }
  public BAcePrimitiveTypeEnum getPrimType() { return primType; }

  /**
   * Facets are made on first request, so this never returns null.
   */
  public AceSystemFacets getFacets()
  {
    if (slotFacets == null) slotFacets = new AceSystemFacets();
    return slotFacets;
  }

  /**
   * Package-private, so only code in this package can fill these fields.
   */
  String name;
  BAcePrimitiveTypeEnum primType = BAcePrimitiveTypeEnum.DEFAULT;
  int id;
  int len;
  AceSystemFacets slotFacets;
  boolean hasDefault;
  BValue defaultValue;
}
