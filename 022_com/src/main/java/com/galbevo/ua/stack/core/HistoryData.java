/*
 * Models a structure whose one field is an array of DataValue, and describes that field at runtime
 * so generic code can read and write it without knowing this class. The static block builds
 * SPECIFICATION from the Fields enum and the type and encoding ids. Builder and toBuilder convert
 * between a mutable builder and the structure. get, set and toFieldsMap route all field access
 * through Fields.DataValues. The array is held by reference, may be null, and is the only input to
 * equals and hashCode on both the structure and its builder.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DataValue;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=656")
public class HistoryData extends AbstractStructure {
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.HistoryData_DefaultBinary;

  @Deprecated
  public static final ExpandedNodeId ID = Ids.HistoryData;

  @Deprecated
  public static final ExpandedNodeId JSON = Ids.HistoryData_DefaultJson;

  /**
   * Assigned once in the static block below; both specification methods, on the structure and on
   * Builder, return this same instance.
   */
  public static final StructureSpecification SPECIFICATION;

  @Deprecated
  public static final ExpandedNodeId XML = Ids.HistoryData_DefaultXml;

  static {
    // Static initializers run in textual order, so BINARY, ID, JSON and XML, declared above, are
    // already assigned when this block reads them; moving the block above those declarations would
    // pass null to UaNodeId.fromLocal.
    final StructureSpecification.Builder builder = StructureSpecification.builder();
    // DataValues is the only field registered. A new field must also be added to Fields and to
    // every get, set, equals, hashCode, clone, toBuilder and toFieldsMap below.
    builder.addField(Fields.DataValues);
    builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    builder.setTypeId(UaNodeId.fromLocal(ID));
    builder.addSuperTypeId(UaIds.Structure);
    builder.setName("HistoryData");
    builder.setJavaClass(HistoryData.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    // The supplier lets code that holds only SPECIFICATION create an empty Builder, even though
    // the Builder constructor is protected.
    builder.setBuilderSupplier(Builder::new);
    SPECIFICATION = builder.build();
  }

  /**
   * An array of {@link DataValue} that represent the history of the value.
   */
  private DataValue[] dataValues;

  public HistoryData() {
    super();
  }

  /**
   * Stores the caller's array itself, so later writes into that array show up in this structure;
   * null is accepted and gives the same state as the no-argument constructor.
   */
  public HistoryData(final DataValue[] dataValues) {
    super();
    this.dataValues = dataValues;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * An array of {@link DataValue} that represent the history of the value.
   */
  public DataValue[] getDataValues() {
    // Returns the held array, not a copy, so writing into its elements changes this structure.
    return this.dataValues;
  }

  /**
   * An array of {@link DataValue} that represent the history of the value.
   */
  public void setDataValues(final DataValue[] dataValues) {
    this.dataValues = dataValues;
  }

  /**
   * A field of {@link HistoryData}.
   */
  public static enum Fields implements FieldSpecification {

    /**
     * An array of {@link DataValue} that represent the history of the value.
     */
    DataValues("DataValues", DataValue[].class, false, UaIds.DataValue, 1,
        UaArrayDimensions.valueOf(new long[] {0L}), false);

    /**
     * Every getter except getSpecification forwards to this delegate, which is built once for each
     * constant when the enum is initialized.
     */
    private final FieldSpecification delegate;

    private Fields(final String name, final Class<?> javaClass, final boolean isOptional,
        final UaNodeId dataTypeId, final int valueRank, final UaArrayDimensions arrayDimensions,
        final boolean allowSubTypes) {
      // The constructor arguments are copied one by one into a FieldSpecification builder; for
      // DataValues this marks the field as not optional, not allowing subtypes, and typed by
      // UaIds.DataValue.
      final FieldSpecification.Builder builder = FieldSpecification.builder();
      builder.setName(name);
      builder.setJavaClass(javaClass);
      builder.setIsOptional(isOptional);
      builder.setDataTypeId(dataTypeId);
      builder.setValueRank(valueRank);
      builder.setArrayDimensions(arrayDimensions);
      builder.setAllowSubTypes(allowSubTypes);
      this.delegate = builder.build();
    }

    @Override
    public UaArrayDimensions getArrayDimensions() {
      return this.delegate.getArrayDimensions();
    }

    @Override
    public UaNodeId getDataTypeId() {
      return this.delegate.getDataTypeId();
    }

    @Override
    public String getDescription() {
      return this.delegate.getDescription();
    }

    @Override
    public Class<?> getJavaClass() {
      return this.delegate.getJavaClass();
    }

    @Override
    public int getMaxStringLength() {
      return this.delegate.getMaxStringLength();
    }

    @Override
    public String getName() {
      return this.delegate.getName();
    }

    @Deprecated
    public FieldSpecification getSpecification() {
      // Returns the enum constant, not the delegate. Enum equality is identity, so get and set
      // would reject the delegate and throw, but they accept this value.
      return this;
    }

    @Override
    public int getValueRank() {
      return this.delegate.getValueRank();
    }

    @Override
    public boolean isAllowSubTypes() {
      return this.delegate.isAllowSubTypes();
    }

    @Override
    public boolean isArray() {
      return this.delegate.isArray();
    }

    @Override
    public boolean isOptional() {
      return this.delegate.isOptional();
    }

  }

  /**
   * Mutable companion for assembling a HistoryData; its setters return the builder so calls chain.
   */
  public static class Builder extends AbstractStructure.Builder {
    private DataValue[] dataValues;

    protected Builder() {
      super();
    }

    @Override
    public HistoryData build() {
      // Hands the builder's array over by reference, so two builds with no new array in between
      // share one array.
      return new HistoryData(dataValues);
    }

    @Override
    public HistoryData.Builder clear() {
      // Resets the base builder state first, then drops the array so the next build yields a
      // structure with a null field.
      super.clear();
      dataValues = null;
      return this;
    }

    @Override
    public boolean equals(final Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      // Exact class comparison, so an instance of a Builder subclass never equals a plain
      // HistoryData.Builder, even when the arrays match.
      if (getClass() != obj.getClass()) {
        return false;
      }
      final HistoryData.Builder thatObj = (Builder) obj;
      // Compares the arrays through StructureUtils.scalarOrArrayEquals rather than by reference;
      // hashCode uses the same field and the same utility class.
      if (!StructureUtils.scalarOrArrayEquals(getDataValues(), thatObj.getDataValues())) {
        return false;
      }
      return true;
    }

    @Override
    public Object get(final FieldSpecification fieldSpec) {
      // Only the Fields.DataValues constant itself matches; any other spec, including null,
      // reaches the exception.
      if (Fields.DataValues.equals(fieldSpec)) {
        return getDataValues();
      }
      throw new IllegalArgumentException("Unknown field: " + fieldSpec);
    }

    /**
     * An array of {@link DataValue} that represent the history of the value.
     */
    public DataValue[] getDataValues() {
      return dataValues;
    }

    @Override
    public int hashCode() {
      return StructureUtils.hashCode(getDataValues());
    }

    @Override
    public HistoryData.Builder set(final FieldSpecification fieldSpec, final Object value) {
      if (Fields.DataValues.equals(fieldSpec)) {
        // A value that is not a DataValue[] fails this cast with ClassCastException, while null
        // passes the cast and clears the field.
        setDataValues((DataValue[]) value);
        return this;
      }
      throw new IllegalArgumentException("Unknown field: " + fieldSpec);
    }

    /**
     * An array of {@link DataValue} that represent the history of the value.
     */
    public HistoryData.Builder setDataValues(final DataValue[] dataValues) {
      this.dataValues = dataValues;
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return HistoryData.SPECIFICATION;
    }

  }

  @Override
  public HistoryData clone() {
    // super.clone copies the field as it stands. The array field is then reassigned from
    // StructureUtils.clone, the same call toBuilder uses.
    final HistoryData copy = (HistoryData) super.clone();
    copy.dataValues = StructureUtils.clone(dataValues);
    return copy;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final HistoryData other = (HistoryData) obj;
    if (!StructureUtils.scalarOrArrayEquals(getDataValues(), other.getDataValues())) {
      return false;
    }
    return true;
  }

  @Override
  public void clear() {
    super.clear();
    dataValues = null;
  }

  @Override
  @Deprecated
  public ExpandedNodeId getBinaryEncodeId() {
    // The deprecated getters return the raw ExpandedNodeId constants; SPECIFICATION holds the same
    // ids after conversion by UaNodeId.fromLocal.
    return BINARY;
  }

  @Override
  @Deprecated
  public ExpandedNodeId getJsonEncodeId() {
    return JSON;
  }

  @Override
  @Deprecated
  public ExpandedNodeId getTypeId() {
    return ID;
  }

  @Override
  @Deprecated
  public ExpandedNodeId getXmlEncodeId() {
    return XML;
  }

  @Override
  public int hashCode() {
    return StructureUtils.hashCode(getDataValues());
  }

  @Override
  public Object get(final FieldSpecification fieldSpec) {
    if (Fields.DataValues.equals(fieldSpec)) {
      return getDataValues();
    }
    throw new IllegalArgumentException("Unknown field: " + fieldSpec);
  }

  @Override
  public void set(final FieldSpecification fieldSpec, final Object value) {
    if (Fields.DataValues.equals(fieldSpec)) {
      setDataValues((DataValue[]) value);
      return;
    }
    throw new IllegalArgumentException("Unknown field: " + fieldSpec);
  }

  @Override
  public HistoryData.Builder toBuilder() {
    final HistoryData.Builder builder = builder();
    // The builder gets StructureUtils.clone of the array rather than the field itself, unlike
    // Builder.build, which passes its array on as is.
    builder.setDataValues(StructureUtils.clone(getDataValues()));
    return builder;
  }

  @Override
  public Map<FieldSpecification, Object> toFieldsMap() {
    final Map<FieldSpecification, Object> fieldMap = new LinkedHashMap<>();
    fieldMap.put(Fields.DataValues, getDataValues());
    // One entry keyed by Fields.DataValues, whose value may be null because LinkedHashMap allows
    // null values. The wrapper makes put on the result throw UnsupportedOperationException, but
    // the array inside can still be written.
    return Collections.unmodifiableMap(fieldMap);
  }

  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

}
