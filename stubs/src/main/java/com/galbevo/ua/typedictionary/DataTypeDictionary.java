// Stand-in for the OPC UA SDK's type dictionary (absent): data type specifications by type id, encoding id and Java class.
package com.galbevo.ua.typedictionary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.galbevo.ua.UaNodeId;

public class DataTypeDictionary
{
  private final Map<UaNodeId, UaDataTypeSpecification> byTypeId = new LinkedHashMap<>();
  private final Map<UaNodeId, StructureSpecification> byEncodeId = new LinkedHashMap<>();
  private final Map<Class<?>, UaDataTypeSpecification> byClass = new LinkedHashMap<>();

  public synchronized DataTypeDictionary add(UaDataTypeSpecification spec)
  {
    byTypeId.put(spec.getTypeId(), spec);
    if (spec.getJavaClass() != null) byClass.put(spec.getJavaClass(), spec);
    if (spec instanceof StructureSpecification)
    {
      StructureSpecification s = (StructureSpecification) spec;
      for (UaNodeId id : new UaNodeId[] { s.getBinaryEncodeId(), s.getXmlEncodeId(), s.getJsonEncodeId() })
      {
        if (id != null) byEncodeId.put(id, s);
      }
    }
    return this;
  }

  public synchronized DataTypeDictionary addAll(DataTypeDictionary other)
  {
    other.getSpecifications().forEach(this::add);
    return this;
  }

  public synchronized UaDataTypeSpecification getSpecification(UaNodeId typeId) { return byTypeId.get(typeId); }

  public synchronized StructureSpecification getSpecificationByEncodeId(UaNodeId encodeId) { return byEncodeId.get(encodeId); }

  public synchronized UaDataTypeSpecification getSpecification(Class<?> javaClass) { return byClass.get(javaClass); }

  public synchronized List<UaDataTypeSpecification> getSpecifications() { return Collections.unmodifiableList(new ArrayList<>(byTypeId.values())); }
}
