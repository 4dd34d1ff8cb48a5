package com.tridium.ace.kit;

import com.tridium.ace.enums.AceSystemFacets;
import com.tridium.ace.enums.BAcePrimitiveTypeEnum;

/**
 * A slot of a catalog type.
 */
public interface AceSlot
{
  String getName();

  /**
   * The id that JComponent.getSlotIndex returns for a slot name.
   */
  int getSlotId();

  BAcePrimitiveTypeEnum getPrimType();

  AceSystemFacets getFacets();
}
