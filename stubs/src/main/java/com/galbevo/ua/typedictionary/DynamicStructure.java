// Stand-in for the OPC UA SDK's type dictionary (absent): a structure with no generated class, its fields kept by specification.
package com.galbevo.ua.typedictionary;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.Structure;

public class DynamicStructure implements Structure
{
  private final StructureSpecification specification;
  private Map<FieldSpecification, Object> values = new LinkedHashMap<>();

  public DynamicStructure(StructureSpecification specification)
  {
    this.specification = specification;
    for (FieldSpecification f : specification.getFields()) values.put(f, null);
  }

  @Override public StructureSpecification specification() { return specification; }

  @Override
  public Object get(FieldSpecification field)
  {
    check(field);
    return values.get(field);
  }

  @Override
  public void set(FieldSpecification field, Object value)
  {
    check(field);
    values.put(field, value);
  }

  private void check(FieldSpecification field)
  {
    if (!values.containsKey(field))
    {
      throw new IllegalArgumentException("Unknown field: " + field);
    }
  }

  @Override public Map<FieldSpecification, Object> toFieldsMap() { return Collections.unmodifiableMap(new LinkedHashMap<>(values)); }

  @Override
  public DynamicStructure clone()
  {
    DynamicStructure c = new DynamicStructure(specification);
    values.forEach((f, v) -> c.values.put(f, StructureUtils.clone(v)));
    return c;
  }

  @Override
  public Structure.Builder toBuilder()
  {
    final DynamicStructure s = clone();
    return new Structure.Builder()
    {
      @Override public StructureSpecification specification() { return specification; }
      @Override public Object get(FieldSpecification field) { return s.get(field); }
      @Override public Structure.Builder set(FieldSpecification field, Object value) { s.set(field, value); return this; }
      @Override public Structure.Builder clear() { s.values.replaceAll((f, v) -> null); return this; }
      @Override public Structure build() { return s.clone(); }
    };
  }

  @Override public ExpandedNodeId getTypeId() { return specification.getTypeId() == null ? null : specification.getTypeId().asExpandedNodeId(); }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof DynamicStructure && ((DynamicStructure) o).specification == specification
      && StructureUtils.scalarOrArrayEquals(((DynamicStructure) o).values.values().toArray(), values.values().toArray());
  }

  @Override public int hashCode() { return StructureUtils.hashCode(values.values().toArray()); }
  @Override public String toString() { return specification.getName() + values; }
}
