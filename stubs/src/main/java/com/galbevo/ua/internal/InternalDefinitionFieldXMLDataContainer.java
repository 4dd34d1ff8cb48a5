// Stand-in for the OPC UA SDK's internal classes (absent): one Field of a data type's Definition element.
package com.galbevo.ua.internal;

import java.util.Objects;

import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaNodeId;

public class InternalDefinitionFieldXMLDataContainer
{
  public String name;
  public UaNodeId dataType;
  public int valueRank = -1;
  public boolean isOptional;
  public boolean allowSubTypes;
  /** The value of an enumeration field or the bit of an option, -1 for a structure field. */
  public int value = -1;
  public UaArrayDimensions arrayDimensions;

  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof InternalDefinitionFieldXMLDataContainer)) return false;
    InternalDefinitionFieldXMLDataContainer f = (InternalDefinitionFieldXMLDataContainer) o;
    return Objects.equals(name, f.name) && Objects.equals(dataType, f.dataType) && valueRank == f.valueRank && isOptional == f.isOptional
      && allowSubTypes == f.allowSubTypes && value == f.value && Objects.equals(arrayDimensions, f.arrayDimensions);
  }

  @Override public int hashCode() { return Objects.hash(name, dataType, valueRank, value); }
  @Override public String toString() { return name + ":" + dataType; }
}
