/*
 * Defines an abstract OPC UA structure type that declares no fields and only carries a type
 * identity for concrete subtypes to extend. The static block builds SPECIFICATION once, when the
 * class loads, from ID, with Structure as the supertype. Every field lookup or update throws,
 * toFieldsMap is always empty, and equality depends only on the runtime class. The nested abstract
 * Builder mirrors these rules and leaves build() to each concrete subtype.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15605")
public abstract class DataSetWriterMessageDataType extends AbstractStructure {
  @Deprecated
  public static final ExpandedNodeId ID = Ids.DataSetWriterMessageDataType;

  /**
   * Assigned in the static block below, which reads ID; static initializers run in textual order,
   * so moving that block above ID would pass null to UaNodeId.fromLocal.
   */
  public static final StructureSpecification SPECIFICATION;

  static {
    StructureSpecification.Builder builder = StructureSpecification.builder();
    builder.setTypeId(UaNodeId.fromLocal(ID));
    builder.addSuperTypeId(UaIds.Structure);
    builder.setName("DataSetWriterMessageDataType");
    builder.setJavaClass(DataSetWriterMessageDataType.class);
    // No encoding ids or builder supplier are registered, so the specification holds only the type
    // id, supertype, name and Java class.
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    SPECIFICATION = builder.build();
  }

  @Override
  public DataSetWriterMessageDataType clone() {
    // The cast assumes super.clone() returns an object of this instance's runtime class.
    return (DataSetWriterMessageDataType) super.clone();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Comparing classes rather than using instanceof means two different concrete subtypes are
    // never equal, even though neither has fields.
    if (getClass() != obj.getClass()) {
      return false;
    }
    DataSetWriterMessageDataType other = (DataSetWriterMessageDataType) obj;
    // With no fields to compare, any two instances of the same runtime class are equal.
    return true;
  }

  @Override
  public int hashCode() {
    // A constant hash keeps the equals/hashCode contract, since all same-class instances are
    // equal.
    return 0;
  }

  /**
   * Clear all fields of the structure.
   */
  @Override
  public void clear() {
    super.clear();
  }

  @Override
  @Deprecated
  public ExpandedNodeId getTypeId() {
    return ID;
  }

  @Override
  public Map<FieldSpecification, Object> toFieldsMap() {
    Map<FieldSpecification, Object> map = new LinkedHashMap<>();
    return Collections.unmodifiableMap(map);
  }

  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  @Override
  public Object get(FieldSpecification fieldSpecification) {
    // No field belongs to this type, so every argument, null included, is rejected; a null
    // argument gives the message "Unknown field: null".
    throw new IllegalArgumentException("Unknown field: " + fieldSpecification);
  }

  @Override
  public void set(FieldSpecification fieldSpecification, Object value) {
    throw new IllegalArgumentException("Unknown field: " + fieldSpecification);
  }

  /**
   * Holder of the fields to build an instance of {@link DataSetWriterMessageDataType}.
   */
  public static abstract class Builder extends AbstractStructure.Builder {
    protected Builder() {
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      Builder other = (Builder) obj;
      return true;
    }

    @Override
    public int hashCode() {
      return 0;
    }

    @Override
    public Object get(FieldSpecification fieldSpecification) {
      throw new IllegalArgumentException("Unknown field: " + fieldSpecification);
    }

    @Override
    public Builder set(FieldSpecification fieldSpecification, Object value) {
      // Rejects every field before the value is looked at, so the builder cannot hold any state of
      // its own.
      throw new IllegalArgumentException("Unknown field: " + fieldSpecification);
    }

    @Override
    public Builder clear() {
      super.clear();
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return DataSetWriterMessageDataType.SPECIFICATION;
    }

    @Override
    public abstract DataSetWriterMessageDataType build();
  }
}
