package com.tridium.seriestransform.composite;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.seriestransform.BSeriesTransformTable;

/**
 * One input series of a composite table and the fields taken from it.
 */
public class CompositeMapping
{
  public CompositeMapping(BSeriesTransformTable table)
  {
    this.table = table;
  }

  public BSeriesTransformTable getTable()
  {
    return table;
  }

  /** Takes the source field into the output field. */
  public void addPropertyMapping(String srcField, String targetField)
  {
    // Entries are keyed by output field, so a second mapping to the same output replaces the first
    // one's source.
    propertyMappings.put(targetField, srcField);
  }

  /** Output field name to source field name. */
  public Map<String, String> getPropertyMappings()
  {
    // The live map is returned, in first insertion order.
    return propertyMappings;
  }

  private final BSeriesTransformTable table;
  private final Map<String, String> propertyMappings = new LinkedHashMap<>();
}
