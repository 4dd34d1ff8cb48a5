/*
 * Holds one OPC UA structure value: an array of event field values typed as Object, so elements of
 * any type fit. A static specification built once at class load describes it. Generic code reads
 * and writes the value by field descriptor through get, set and toFieldsMap, which all recognise
 * only the Fields.EventFields constant, while typed code uses the getter and setter. The nested
 * Builder gathers the same array, and build passes it to the constructor. toBuilder goes the other
 * way, seeding a new builder with StructureUtils.clone of the array rather than the array itself.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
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

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=920")
public class HistoryEventFieldList extends AbstractStructure {

  /**
   * Data Type Encoding: Default Binary
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.HistoryEventFieldList_DefaultBinary;

  /**
   * Data Type Encoding: Default XML
   */
  @Deprecated
  public static final ExpandedNodeId XML = Ids.HistoryEventFieldList_DefaultXml;

  /**
   * Data Type Encoding: Default JSON
   */
  @Deprecated
  public static final ExpandedNodeId JSON = Ids.HistoryEventFieldList_DefaultJson;

  /**
   * Data Type Id: nsu=http://opcfoundation.org/UA/;i=920
   */
  @Deprecated
  public static final ExpandedNodeId ID = Ids.HistoryEventFieldList;

  /**
   * The structure specification
   */
  public static final StructureSpecification SPECIFICATION;
  /**
   * The only instance state. It is null after the no-arg constructor or clear, and get, equals and
   * hashCode all read it as is.
   */
  private Object[] eventFields;

  static {
    StructureSpecification.Builder builder = StructureSpecification.builder();
    builder.addField(Fields.EventFields);
    builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    builder.setTypeId(UaNodeId.fromLocal(ID));
    // Only Structure is listed as a supertype, whereas HistoryModifiedData lists HistoryData and
    // Structure.
    builder.addSuperTypeId(UaIds.Structure);
    builder.setName("HistoryEventFieldList");
    builder.setJavaClass(HistoryEventFieldList.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    // Lets code holding only the specification obtain a fresh Builder through the protected
    // constructor.
    builder.setBuilderSupplier(HistoryEventFieldList.Builder::new);
    SPECIFICATION = builder.build();
  }

  public HistoryEventFieldList() {
    super();
  }

  /**
   * Stores the caller's array reference, so later writes into that array show through
   * getEventFields.
   */
  public HistoryEventFieldList(Object[] eventFields) {
    this.eventFields = eventFields;
  }

  public Object[] getEventFields() {
    return this.eventFields;
  }

  public void setEventFields(Object[] eventFields) {
    this.eventFields = eventFields;
  }

  @Override
  public HistoryEventFieldList clone() {
    // The array field is then set from StructureUtils.clone rather than left as whatever
    // super.clone() produced.
    HistoryEventFieldList result = (HistoryEventFieldList) super.clone();
    result.eventFields = StructureUtils.clone(eventFields);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    // Exact class comparison, so an instance of any subclass never equals this one, even with an
    // identical array.
    if (getClass() != obj.getClass()) return false;
    HistoryEventFieldList other = (HistoryEventFieldList) obj;
    // The arrays go through StructureUtils.scalarOrArrayEquals instead of ==, so distinct array
    // objects are not unequal for that reason alone.
    if (!StructureUtils.scalarOrArrayEquals(getEventFields(), other.getEventFields())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // The hash is derived from the array alone, the same state equals compares.
    return StructureUtils.hashCode(getEventFields());
  }

  @Override
  public void clear() {
    super.clear();
    // After the superclass clear, the array returns to null, the state the no-arg constructor
    // leaves.
    this.eventFields = null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Deprecated
  public ExpandedNodeId getBinaryEncodeId() {
    // The same constant the static block registered as the binary encoding id in SPECIFICATION.
    return BINARY;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Deprecated
  public ExpandedNodeId getXmlEncodeId() {
    return XML;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Deprecated
  public ExpandedNodeId getJsonEncodeId() {
    return JSON;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Deprecated
  public ExpandedNodeId getTypeId() {
    return ID;
  }

  @Override
  public Map<FieldSpecification, Object> toFieldsMap() {
    Map<FieldSpecification, Object> map = new LinkedHashMap<>();
    // LinkedHashMap keeps insertion order and accepts a null value, so an unset array appears as a
    // null entry. The wrapper returned below rejects put and remove.
    map.put(Fields.EventFields, getEventFields());
    return Collections.unmodifiableMap(map);
  }

  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Object get(FieldSpecification field) {
    // Only Fields.EventFields matches; any other descriptor, null included, ends in
    // IllegalArgumentException.
    if (Fields.EventFields.equals(field)) {
      return getEventFields();
    }
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  @Override
  public void set(FieldSpecification field, Object value) {
    if (Fields.EventFields.equals(field)) {
      // The cast throws ClassCastException unless value is an array of a reference type; null
      // passes the cast and sets the field to null.
      setEventFields((Object[]) value);
    } else {
      throw new IllegalArgumentException("Unknown field: " + field);
    }
  }

  @Override
  public Builder toBuilder() {
    Builder builder = builder();
    // The builder receives StructureUtils.clone of the array, not this instance's reference.
    builder.setEventFields(StructureUtils.clone(getEventFields()));
    return builder;
  }

  public enum Fields implements FieldSpecification {
    /**
     * Value rank 1 with dimensions {0} declares a one-dimensional array whose length is not fixed.
     * Its element type is BaseDataType, it is required, and subtypes are not allowed.
     */
    EventFields("EventFields", Object[].class, false, UaIds.BaseDataType, 1,
        UaArrayDimensions.valueOf(new long[] { 0l }), false);

    /**
     * Each FieldSpecification method below forwards to this descriptor, which lets the enum
     * constant itself serve as the field descriptor.
     */
    private final FieldSpecification delegate;

    Fields(String name, Class<?> javaClass, boolean optional, UaNodeId dataTypeId, int valueRank,
        UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
      FieldSpecification.Builder builder = FieldSpecification.builder();
      builder.setName(name);
      builder.setJavaClass(javaClass);
      builder.setIsOptional(optional);
      builder.setDataTypeId(dataTypeId);
      builder.setValueRank(valueRank);
      builder.setArrayDimensions(arrayDimensions);
      builder.setAllowSubTypes(allowSubTypes);
      delegate = builder.build();
    }

    @Deprecated
    public FieldSpecification getSpecification() {
      // Returns the constant itself, since the enum already implements FieldSpecification.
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
      // The constructor never sets a description, so this returns whatever the FieldSpecification
      // builder leaves by default.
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

  public static class Builder extends AbstractStructure.Builder {
    /**
     * Kept apart from any built instance until build is called.
     */
    private Object[] eventFields;

    protected Builder() {
    }

    public Object[] getEventFields() {
      return this.eventFields;
    }

    public Builder setEventFields(Object[] eventFields) {
      this.eventFields = eventFields;
      return this;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null) return false;
      // Builders are equal only when of the same class and holding matching arrays, the same rule
      // the structure's equals uses.
      if (getClass() != obj.getClass()) return false;
      Builder other = (Builder) obj;
      if (!StructureUtils.scalarOrArrayEquals(getEventFields(), other.getEventFields())) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      return StructureUtils.hashCode(getEventFields());
    }

    @Override
    public Object get(FieldSpecification field) {
      if (Fields.EventFields.equals(field)) {
        return getEventFields();
      }
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public Builder set(FieldSpecification field, Object value) {
      if (Fields.EventFields.equals(field)) {
        setEventFields((Object[]) value);
      } else {
        throw new IllegalArgumentException("Unknown field: " + field);
      }
      return this;
    }

    @Override
    public Builder clear() {
      // After the superclass clear, the pending array is dropped, so a following build yields an
      // instance with a null array.
      super.clear();
      this.eventFields = null;
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return HistoryEventFieldList.SPECIFICATION;
    }

    @Override
    public HistoryEventFieldList build() {
      // The built instance shares this builder's array reference, not a copy.
      return new HistoryEventFieldList(eventFields);
    }
  }
}
