// Stand-in for the OPC UA SDK's internal classes (absent): a data type's Definition element as read from a NodeSet.
package com.galbevo.ua.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InternalDefinitionXMLDataContainer
{
  public String definitionName;
  public boolean isUnion;
  public boolean isOptionSet;
  public final List<InternalDefinitionFieldXMLDataContainer> fields = new ArrayList<>();

  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof InternalDefinitionXMLDataContainer)) return false;
    InternalDefinitionXMLDataContainer d = (InternalDefinitionXMLDataContainer) o;
    return Objects.equals(definitionName, d.definitionName) && isUnion == d.isUnion && isOptionSet == d.isOptionSet && fields.equals(d.fields);
  }

  @Override public int hashCode() { return Objects.hash(definitionName, isUnion, isOptionSet, fields); }
  @Override public String toString() { return "Definition[" + definitionName + " " + fields + "]"; }
}
