/*
 * Models a concrete OPC UA structure with one String field, PriorityLabel, and registers its
 * StructureSpecification with binary, XML and JSON encoding ids, a type id and a builder supplier.
 * Generic code reads and writes the field through get and set keyed by the Fields enum, or lists
 * it through toFieldsMap, while typed code uses the getter and setter. The nested Builder mirrors
 * the same field. toBuilder copies an instance into a Builder and build creates a new instance
 * from it, so the two round-trip.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23609")
public class ReceiveQosPriorityDataType extends ReceiveQosDataType {

  /**
   * Each constant wraps a FieldSpecification built once in its constructor and forwards every
   * accessor to it, so the constant itself serves as the field spec, including as a map key.
   */
  public enum Fields implements FieldSpecification {
    /**
     * The arguments are the name, Java type String, not optional, data type String, value rank -1
     * (scalar), no array dimensions, and no subtypes allowed.
     */
    PriorityLabel("PriorityLabel", String.class, false, UaIds.String, -1, null, false);

    private final FieldSpecification delegate;

    private Fields(final String name, final Class<?> javaClass,
        final boolean isOptional, final UaNodeId dataTypeId, final int valueRank,
        final UaArrayDimensions arrayDimensions, final boolean allowSubTypes) {
      final FieldSpecification.Builder b = FieldSpecification.builder();
      b.setName(name);
      b.setJavaClass(javaClass);
      b.setIsOptional(isOptional);
      b.setDataTypeId(dataTypeId);
      b.setValueRank(valueRank);
      b.setArrayDimensions(arrayDimensions);
      b.setAllowSubTypes(allowSubTypes);
      delegate = b.build();
    }

    /**
     * Returns the constant itself, since it already implements FieldSpecification.
     */
    @Deprecated
    public FieldSpecification getSpecification() {
      return this;
    }

    @Override
    public UaArrayDimensions getArrayDimensions() {
      return delegate.getArrayDimensions();
    }

    @Override
    public UaNodeId getDataTypeId() {
      return delegate.getDataTypeId();
    }

    @Override
    public String getDescription() {
      return delegate.getDescription();
    }

    @Override
    public Class<?> getJavaClass() {
      return delegate.getJavaClass();
    }

    @Override
    public int getMaxStringLength() {
      return delegate.getMaxStringLength();
    }

    @Override
    public String getName() {
      return delegate.getName();
    }

    @Override
    public int getValueRank() {
      return delegate.getValueRank();
    }

    @Override
    public boolean isAllowSubTypes() {
      return delegate.isAllowSubTypes();
    }

    @Override
    public boolean isArray() {
      return delegate.isArray();
    }

    @Override
    public boolean isOptional() {
      return delegate.isOptional();
    }
  }

  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.ReceiveQosPriorityDataType_DefaultBinary;

  @Deprecated
  public static final ExpandedNodeId XML = Ids.ReceiveQosPriorityDataType_DefaultXml;

  @Deprecated
  public static final ExpandedNodeId JSON = Ids.ReceiveQosPriorityDataType_DefaultJson;

  @Deprecated
  public static final ExpandedNodeId ID = Ids.ReceiveQosPriorityDataType;

  public static final StructureSpecification SPECIFICATION;

  static {
    StructureSpecification.Builder builder = StructureSpecification.builder();

    // Fields are added in declaration order; with a single field, the structure holds only
    // PriorityLabel.
    builder.addField(Fields.PriorityLabel);
    builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    builder.setTypeId(UaNodeId.fromLocal(ID));
    // Supertypes are listed from the nearest parent up to Structure.
    builder.addSuperTypeId(UaIds.ReceiveQosDataType);
    builder.addSuperTypeId(UaIds.QosDataType);
    builder.addSuperTypeId(UaIds.Structure);
    builder.setName("ReceiveQosPriorityDataType");
    builder.setJavaClass(ReceiveQosPriorityDataType.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    // Lets generic code obtain a fresh, empty Builder from the specification without naming this
    // class.
    builder.setBuilderSupplier(ReceiveQosPriorityDataType.Builder::new);

    SPECIFICATION = builder.build();
  }

  /**
   * Null until set; the no-argument constructor leaves it null and clear resets it to null.
   */
  private String priorityLabel;

  public ReceiveQosPriorityDataType() {
  }

  public ReceiveQosPriorityDataType(final String priorityLabel) {
    this.priorityLabel = priorityLabel;
  }

  public String getPriorityLabel() {
    return priorityLabel;
  }

  public void setPriorityLabel(String priorityLabel) {
    this.priorityLabel = priorityLabel;
  }

  @Override
  public ReceiveQosPriorityDataType clone() {
    ReceiveQosPriorityDataType copy = (ReceiveQosPriorityDataType) super.clone();
    // Runs after super.clone has produced the copy, and replaces the copy's label with the result
    // of StructureUtils.clone.
    copy.priorityLabel = StructureUtils.clone(priorityLabel);
    return copy;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;

    ReceiveQosPriorityDataType other = (ReceiveQosPriorityDataType) obj;
    // Uses the same helper as the Builder, so instance and Builder equality follow one rule;
    // hashCode also derives only from the label, so equal objects hash alike.
    if (!StructureUtils.scalarOrArrayEquals(getPriorityLabel(), other.getPriorityLabel())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    final int hash = StructureUtils.hashCode(getPriorityLabel());
    return hash;
  }

  @Override
  public void clear() {
    // Inherited state is reset first, then this type's own field.
    super.clear();
    priorityLabel = null;
  }

  @Deprecated
  @Override
  public ExpandedNodeId getBinaryEncodeId() {
    return BINARY;
  }

  @Deprecated
  @Override
  public ExpandedNodeId getXmlEncodeId() {
    return XML;
  }

  @Deprecated
  @Override
  public ExpandedNodeId getJsonEncodeId() {
    return JSON;
  }

  @Deprecated
  @Override
  public ExpandedNodeId getTypeId() {
    return ID;
  }

  @Override
  public Map<FieldSpecification, Object> toFieldsMap() {
    Map<FieldSpecification, Object> map = new LinkedHashMap<>();
    // LinkedHashMap keeps the same field order as the specification; the result is read-only, so
    // callers must change values through set.
    map.put(Fields.PriorityLabel, getPriorityLabel());
    return Collections.unmodifiableMap(map);
  }

  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  /**
   * Each call returns a new, empty Builder.
   */
  public static ReceiveQosPriorityDataType.Builder builder() {
    return new ReceiveQosPriorityDataType.Builder();
  }

  @Override
  public Object get(FieldSpecification fieldSpec) {
    // Enum equality is identity, so only this exact constant matches; any other spec object is
    // rejected with IllegalArgumentException.
    if (Fields.PriorityLabel.equals(fieldSpec)) {
      return getPriorityLabel();
    } else {
      throw new IllegalArgumentException("Unknown field: " + fieldSpec);
    }
  }

  @Override
  public void set(FieldSpecification fieldSpec, Object value) {
    if (Fields.PriorityLabel.equals(fieldSpec)) {
      // The cast throws ClassCastException if value is not a String; null passes and clears the
      // label.
      setPriorityLabel((String) value);
    } else {
      throw new IllegalArgumentException("Unknown field: " + fieldSpec);
    }
  }

  @Override
  public ReceiveQosPriorityDataType.Builder toBuilder() {
    ReceiveQosPriorityDataType.Builder builder = builder();
    // The label is passed through StructureUtils.clone before it is stored in the new builder.
    builder.setPriorityLabel(StructureUtils.clone(getPriorityLabel()));
    return builder;
  }

  /**
   * Mutable counterpart of the structure with fluent setters; its equality and hashing depend only
   * on the label, as on the instance.
   */
  public static class Builder extends ReceiveQosDataType.Builder {

    private String priorityLabel;

    protected Builder() {
    }

    public String getPriorityLabel() {
      return priorityLabel;
    }

    public ReceiveQosPriorityDataType.Builder setPriorityLabel(String priorityLabel) {
      this.priorityLabel = priorityLabel;
      return this;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;

      ReceiveQosPriorityDataType.Builder other = (ReceiveQosPriorityDataType.Builder) obj;
      if (!StructureUtils.scalarOrArrayEquals(getPriorityLabel(), other.getPriorityLabel())) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      final int hash = StructureUtils.hashCode(getPriorityLabel());
      return hash;
    }

    @Override
    public Object get(FieldSpecification fieldSpec) {
      if (Fields.PriorityLabel.equals(fieldSpec)) {
        return getPriorityLabel();
      } else {
        throw new IllegalArgumentException("Unknown field: " + fieldSpec);
      }
    }

    @Override
    public ReceiveQosPriorityDataType.Builder set(FieldSpecification fieldSpec, Object value) {
      // Same rule as the instance's set, but returns this for chaining.
      if (Fields.PriorityLabel.equals(fieldSpec)) {
        setPriorityLabel((String) value);
        return this;
      } else {
        throw new IllegalArgumentException("Unknown field: " + fieldSpec);
      }
    }

    @Override
    public ReceiveQosPriorityDataType.Builder clear() {
      super.clear();
      priorityLabel = null;
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return ReceiveQosPriorityDataType.SPECIFICATION;
    }

    /**
     * Each call creates a new instance from the current label and leaves the builder usable; for
     * example, builder().setPriorityLabel("high").build().getPriorityLabel() returns "high".
     */
    @Override
    public ReceiveQosPriorityDataType build() {
      return new ReceiveQosPriorityDataType(priorityLabel);
    }

  }

}
