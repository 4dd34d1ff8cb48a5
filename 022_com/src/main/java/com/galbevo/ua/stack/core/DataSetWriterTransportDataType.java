/*
 * Declares an abstract OPC UA structure type with no fields, used only as a shared supertype
 * identity. A static block builds SPECIFICATION once at class load from ID, naming Structure as
 * the supertype. Because there are no fields, get and set always throw, toFieldsMap is empty, and
 * instances of the same runtime class are all equal. The abstract nested Builder follows the same
 * rules and leaves build() to concrete subtypes.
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

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15598")
public abstract class DataSetWriterTransportDataType extends AbstractStructure {
  @Deprecated
  public static final ExpandedNodeId ID = Ids.DataSetWriterTransportDataType;

  /**
   * Set in the static block that follows; that block reads ID, so it depends on ID being declared
   * and initialized above it in textual order.
   */
  public static final StructureSpecification SPECIFICATION;

  static {
    StructureSpecification.Builder builder = StructureSpecification.builder();
    builder.setTypeId(UaNodeId.fromLocal(ID));
    builder.addSuperTypeId(UaIds.Structure);
    builder.setName("DataSetWriterTransportDataType");
    builder.setJavaClass(DataSetWriterTransportDataType.class);
    // Only the type id, supertype, name and Java class are registered; no encoding ids and no
    // builder supplier are given.
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    SPECIFICATION = builder.build();
  }

  @Override
  public DataSetWriterTransportDataType clone() {
    // The cast holds only if super.clone() keeps the runtime class of this instance.
    return (DataSetWriterTransportDataType) super.clone();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // An exact class match is required, so instances of two different concrete subtypes compare
    // unequal.
    if (getClass() != obj.getClass()) {
      return false;
    }
    DataSetWriterTransportDataType other = (DataSetWriterTransportDataType) obj;
    // No fields exist to compare, so reaching this point means the objects are equal.
    return true;
  }

  @Override
  public int hashCode() {
    // Returning a constant is consistent with equals, under which every instance of one class is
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
    // An empty map is built and wrapped as unmodifiable, because the type declares no fields to
    // list.
    return Collections.unmodifiableMap(map);
  }

  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  @Override
  public Object get(FieldSpecification fieldSpecification) {
    // Throws for every argument, including null, because the type has no fields.
    throw new IllegalArgumentException("Unknown field: " + fieldSpecification);
  }

  @Override
  public void set(FieldSpecification fieldSpecification, Object value) {
    throw new IllegalArgumentException("Unknown field: " + fieldSpecification);
  }

  /**
   * Holder of the fields to build an instance of {@link DataSetWriterTransportDataType}.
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
      // Every field is unknown here, so no value can ever be stored through this builder.
      throw new IllegalArgumentException("Unknown field: " + fieldSpecification);
    }

    @Override
    public Builder clear() {
      super.clear();
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return DataSetWriterTransportDataType.SPECIFICATION;
    }

    @Override
    public abstract DataSetWriterTransportDataType build();
  }
}
