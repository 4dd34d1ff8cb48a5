package com.tridium.ace.json;

import com.tridium.ace.kit.AceSlot;
import com.tridium.ace.kit.AceType;
import com.tridium.ace.kit.CatalogKit;

import java.util.ArrayList;
import java.util.List;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BFacets;

/**
 * A catalog type read from JSON: its name, facets and slots.
 */
public class JComponent
  implements AceType
{
  public String getTypeName() { return typeName; }
  /**
   * CatalogKit.add keys a type by this name at the moment it is added, so set the name before
   * adding the type to a kit.
   */
  public void setAceType(String typeName) { this.typeName = typeName; }

  public CatalogKit getKit() { return kit; }
  public void setKit(CatalogKit kit) { this.kit = kit; }

  public BFacets getFacets() { return facets; }
  /**
   * Facets are immutable, so each call builds a new set from the old one plus the pair. The cast
   * assumes the value is a BObject.
   */
  public void addFacet(String name, BIDataValue value) { facets = BFacets.make(facets, BFacets.make(name, (javax.baja.sys.BObject)value)); }

  public List<AceSlot> getSlots() { return slots; }
  public void addSlot(JSlot slot) { slots.add(slot); }

  public AceSlot getSlot(String name)
  {
    // Linear search: the first slot with the name wins, and null means no match.
    for (AceSlot s : slots) if (s.getName().equals(name)) return s;
    return null;
  }

  /** The slot id of the named slot, or null. */
  public Integer getSlotIndex(String name)
  {
    AceSlot s = getSlot(name);
    // Null for a missing slot rather than a sentinel id, so callers must check before unboxing.
    return s == null ? null : Integer.valueOf(s.getSlotId());
  }

  private String typeName = "";
  private CatalogKit kit;
  private BFacets facets = BFacets.NULL;
  private final List<AceSlot> slots = new ArrayList<>();
}
