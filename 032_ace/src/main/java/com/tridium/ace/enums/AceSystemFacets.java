/*
 * Holds facet values keyed by `BAceSlotTypeEnum`. A name is kept only if it is a tag in that
 * enum's default range, and "override" is always dropped. Tag and ordinal lookups all go through
 * that same default range, and `toFacets` turns the stored map into a `BFacets`.
 */
package com.tridium.ace.enums;

import java.util.HashMap;
import java.util.Map;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;

public class AceSystemFacets
{
  public static AceSystemFacets make(String facetName, BIDataValue value)
  {
      AceSystemFacets newFacets = new AceSystemFacets();
      newFacets.addSystemFacet(facetName, value);
      return newFacets;
  }
  
  public void addSystemFacet(String facetName, BIDataValue value)
  {
    // "override" is rejected before the tag check, and names that are not range tags are dropped
    // silently rather than raising an error.
    if(facetName.equals("override")) return;
    else if (!isTag(facetName)) return;    
      
    facets.put(BAceSlotTypeEnum.make(facetName), value);
  }
  
  public boolean isOrdinal(int ordinal)
  {
      return BAceSlotTypeEnum.DEFAULT.getRange().isOrdinal(ordinal);
  }  
  
  public String getTag(int ordinal)
  {
      return BAceSlotTypeEnum.DEFAULT.getRange().getTag(ordinal);
  }

  public String getDisplayTag(int ordinal, Context cx)
  {
      return BAceSlotTypeEnum.DEFAULT.getRange().getDisplayTag(ordinal, cx);
  }
  
  public boolean isTag(String tag)
  {
      return BAceSlotTypeEnum.DEFAULT.getRange().isTag(tag);
  }

  public int tagToOrdinal(String tag)
  {
      return BAceSlotTypeEnum.DEFAULT.getRange().tagToOrdinal(tag);
  }
  
  public boolean isEmpty()
  {
    return facets.isEmpty();
  }
  
  public boolean hasEntry(String facetName)
  {
    // Non-tags are rejected first, since `BAceSlotTypeEnum.make` is only called with names that
    // pass `isTag`.
    if (!isTag(facetName)) return false;
    return facets.containsKey(BAceSlotTypeEnum.make(facetName));
  }
  
  public BIDataValue getValue(String facetName)
  {
    // Returns null both for names that are not tags and for tags with no stored value.
    if (!hasEntry(facetName)) return null;
    return facets.get(BAceSlotTypeEnum.make(facetName));
  }
  
  private BFacets getFacets(BAceSlotTypeEnum slotType)
  {
    if (hasEntry(slotType.getTag()))
    {
      return BFacets.make(slotType.getTag(), facets.get(slotType));
    }
    return null;
  }
  
  public BFacets toFacets()
  {
    // Names and values are filled as parallel arrays in the `HashMap`'s iteration order, so facet
    // order is not fixed.
    String[] names = new String[facets.size()];
    BIDataValue[] values = new BIDataValue[facets.size()];
    
    int i = 0;
    for (Map.Entry<BAceSlotTypeEnum, BIDataValue> entry : facets.entrySet())
    {
      names[i] = entry.getKey().getTag();
      values[i] = entry.getValue();
      i++;
    }
    return BFacets.make(names, values);
  }
  
  public Map<BAceSlotTypeEnum, BIDataValue> facets = new HashMap<BAceSlotTypeEnum, BIDataValue>();  

  public static final String PID = "pId";
  public static final String TYPE = "type";
  public static final String CONFIG = "config";
  public static final String LENGTH = "length";
  public static final String STRING = "string";

  /**
   * `DEFAULT` holds an "unknown" entry only if "unknown" is a tag in the range; otherwise it is
   * empty.
   */
  public static final AceSystemFacets DEFAULT = make("unknown", BBoolean.DEFAULT);
}
