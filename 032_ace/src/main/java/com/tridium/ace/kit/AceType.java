package com.tridium.ace.kit;

import java.util.List;

/**
 * A component type of a kit, with its slots in slot id order.
 */
public interface AceType
{
  String getTypeName();

  CatalogKit getKit();

  List<AceSlot> getSlots();

  /**
   * In JComponent, null when no slot has that name.
   */
  AceSlot getSlot(String name);
}
