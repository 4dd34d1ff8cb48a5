// Stand-in for the OPC UA SDK's built-in types (absent): a structured value described by its specification.
package com.galbevo.ua.stack.builtintypes;

import java.util.Map;

import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;

public interface Structure extends Cloneable
{
  StructureSpecification specification();

  Object get(FieldSpecification field);

  void set(FieldSpecification field, Object value);

  Map<FieldSpecification, Object> toFieldsMap();

  Structure clone();

  Builder toBuilder();

  ExpandedNodeId getTypeId();

  interface Builder
  {
    StructureSpecification specification();

    Object get(FieldSpecification field);

    Builder set(FieldSpecification field, Object value);

    Builder clear();

    Structure build();
  }
}
