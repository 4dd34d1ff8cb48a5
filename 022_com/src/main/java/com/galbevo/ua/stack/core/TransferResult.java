package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Contains the result of a transfer.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=836")
public class TransferResult extends AbstractStructure {
  /**
   * The BinaryEncodingId for the TransferResult data type.
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.TransferResult_DefaultBinary;

  /**
   * The XmlEncodingId for the TransferResult data type.
   */
  @Deprecated
  public static final ExpandedNodeId XML = Ids.TransferResult_DefaultXml;

  /**
   * The JsonEncodingId for the TransferResult data type.
   */
  @Deprecated
  public static final ExpandedNodeId JSON = Ids.TransferResult_DefaultJson;

  /**
   * The TypeId for the TransferResult data type.
   */
  @Deprecated
  public static final ExpandedNodeId ID = Ids.TransferResult;

  /**
   * The Specification for the TransferResult data type.
   */
  public static final StructureSpecification SPECIFICATION;

  static {
    final StructureSpecification.Builder bld = StructureSpecification.builder();
    // StatusCode comes before AvailableSequenceNumbers; this order must stay aligned with the
    // constructor, toFieldsMap and the Fields enum.
    bld.addField(TransferResult.Fields.StatusCode);
    bld.addField(TransferResult.Fields.AvailableSequenceNumbers);

    bld.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    bld.setXmlEncodeId(UaNodeId.fromLocal(XML));
    bld.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    bld.setTypeId(UaNodeId.fromLocal(ID));
    bld.addSuperTypeId(UaIds.Structure);

    bld.setName("TransferResult");
    bld.setJavaClass(TransferResult.class);
    bld.setStructureType(StructureSpecification.StructureType.NORMAL);
    bld.setBuilderSupplier(TransferResult.Builder::new);

    SPECIFICATION = bld.build();
  }

  /**
   * The StatusCode.
   */
  private StatusCode f_statusCode;

  /**
   * The AvailableSequenceNumbers.
   */
  private UnsignedInteger[] f_availableSequenceNumbers;

  /**
   * Default constructor.
   */
  public TransferResult() {
  }

  /**
   * Constructor with all parameters.
   */
  public TransferResult(
      final StatusCode statusCode,
      final UnsignedInteger[] availableSequenceNumbers) {
    this.f_statusCode = statusCode;
    // The array is kept by reference, not copied, so later changes to the caller's array are
    // visible through this instance; null is allowed.
    this.f_availableSequenceNumbers = availableSequenceNumbers;
  }

  /**
   * Get the StatusCode value.
   */
  public StatusCode getStatusCode() {
    return this.f_statusCode;
  }

  /**
   * Set the StatusCode value.
   */
  public void setStatusCode(final StatusCode statusCode) {
    this.f_statusCode = statusCode;
  }

  /**
   * Get the AvailableSequenceNumbers value.
   */
  public UnsignedInteger[] getAvailableSequenceNumbers(
      ) {
    // Returns the internal array itself; writing to its elements changes this instance and can
    // change its hash code.
    return this.f_availableSequenceNumbers;
  }

  /**
   * Set the AvailableSequenceNumbers value.
   */
  public void setAvailableSequenceNumbers(
      final UnsignedInteger[] availableSequenceNumbers) {
    this.f_availableSequenceNumbers = availableSequenceNumbers;
  }

  /**
   * Copies this object.
   */
  @Override
  public TransferResult clone() {
    final TransferResult clone = (TransferResult) super.clone();
    clone.f_statusCode = StructureUtils.clone(this.f_statusCode);
    // The array is cloned so the copy does not share the array with the original.
    clone.f_availableSequenceNumbers = StructureUtils.clone(this.f_availableSequenceNumbers);
    return clone;
  }

  /**
   * Compares this instance with another.
   */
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
    final TransferResult value = (TransferResult) obj;
    if (!StructureUtils.scalarOrArrayEquals(getStatusCode(), value.getStatusCode())) {
      return false;
    }
    // scalarOrArrayEquals compares arrays by content, so two distinct arrays with the same
    // elements count as equal.
    if (!StructureUtils.scalarOrArrayEquals(getAvailableSequenceNumbers(), value.getAvailableSequenceNumbers())) {
      return false;
    }
    return true;
  }

  /**
   * Gets a hash code for the object.
   */
  @Override
  public int hashCode() {
    // The array is hashed together with the status code so the result stays consistent with the
    // content-based equals.
    final int f_hashCode = StructureUtils.hashCode(getStatusCode(), getAvailableSequenceNumbers());
    return f_hashCode;
  }

  /**
   * Clears all fields of this structure.
   */
  @Override
  public void clear() {
    super.clear();
    this.f_statusCode = null;
    // After clearing, AvailableSequenceNumbers is null, which is distinct from an empty array
    // under equals.
    this.f_availableSequenceNumbers = null;
  }

  /**
   * Gets the ExpandedNodeId of the binary encoding for this type.
   */
  @Deprecated
  @Override
  public ExpandedNodeId getBinaryEncodeId() {
    return BINARY;
  }

  /**
   * Gets the ExpandedNodeId of the xml encoding for this type.
   */
  @Deprecated
  @Override
  public ExpandedNodeId getXmlEncodeId() {
    return XML;
  }

  /**
   * Gets the ExpandedNodeId of the json encoding for this type.
   */
  @Deprecated
  @Override
  public ExpandedNodeId getJsonEncodeId() {
    return JSON;
  }

  /**
   * Gets the ExpandedNodeId of the definition for this data type.
   */
  @Deprecated
  @Override
  public ExpandedNodeId getTypeId() {
    return ID;
  }

  @Override
  public Map<FieldSpecification, Object> toFieldsMap() {
    final Map<FieldSpecification, Object> ret = new LinkedHashMap<>();
    ret.put(Fields.StatusCode, getStatusCode());
    ret.put(Fields.AvailableSequenceNumbers, getAvailableSequenceNumbers());
    return Collections.unmodifiableMap(ret);
  }

  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  /**
   * AvailableSequenceNumbers is the one array field: value rank 1 with dimensions {0}, a
   * one-dimensional array of Counter values with no fixed length.
   */
  public enum Fields implements FieldSpecification {
    /**
     * The StatusCode.
     */
    StatusCode("StatusCode", StatusCode.class, false, UaIds.StatusCode, -1, null, false),

    /**
     * The AvailableSequenceNumbers.
     */
    AvailableSequenceNumbers("AvailableSequenceNumbers", UnsignedInteger[].class, false, UaIds.Counter, 1, UaArrayDimensions.valueOf(new long[]{0}), false);

    /**
     * Construct the enum.
     */
    private Fields(final String name, final Class<?> javaClass, final boolean isOptional,
        final UaNodeId dataTypeId, final int valueRank, final UaArrayDimensions arrayDimensions,
        final boolean allowSubTypes) {
      final FieldSpecification.Builder bld = FieldSpecification.builder();
      bld.setName(name);
      bld.setJavaClass(javaClass);
      bld.setIsOptional(isOptional);
      bld.setDataTypeId(dataTypeId);
      bld.setValueRank(valueRank);
      bld.setArrayDimensions(arrayDimensions);
      bld.setAllowSubTypes(allowSubTypes);
      this.delegate = bld.build();
    }

    private final FieldSpecification delegate;

    /**
     * Gets the specification.
     */
    @Deprecated
    public FieldSpecification getSpecification() {
      return this;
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
   * Fluent setting interface to the parent type/builder.
   */
  public static class Builder extends AbstractStructure.Builder {
    /**
     * The StatusCode.
     */
    private StatusCode f_statusCode;

    /**
     * The AvailableSequenceNumbers.
     */
    private UnsignedInteger[] f_availableSequenceNumbers;

    /**
     * Default constructor.
     */
    protected Builder() {
    }

    /**
     * Get the StatusCode value.
     */
    public StatusCode getStatusCode() {
      return this.f_statusCode;
    }

    /**
     * Set the StatusCode value.
     */
    public TransferResult.Builder setStatusCode(
        final StatusCode statusCode) {
      this.f_statusCode = statusCode;
      return this;
    }

    /**
     * Get the AvailableSequenceNumbers value.
     */
    public UnsignedInteger[] getAvailableSequenceNumbers(
        ) {
      return this.f_availableSequenceNumbers;
    }

    /**
     * Set the AvailableSequenceNumbers value.
     */
    public TransferResult.Builder setAvailableSequenceNumbers(
        final UnsignedInteger[] availableSequenceNumbers) {
      // The array is stored by reference; the built TransferResult will share it unless the caller
      // copies it.
      this.f_availableSequenceNumbers = availableSequenceNumbers;
      return this;
    }

    /**
     * Compares this instance with another.
     */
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
      final TransferResult.Builder value = (TransferResult.Builder) obj;
      if (!StructureUtils.scalarOrArrayEquals(getStatusCode(), value.getStatusCode())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(getAvailableSequenceNumbers(), value.getAvailableSequenceNumbers())) {
        return false;
      }
      return true;
    }

    /**
     * Gets a hash code for the object.
     */
    @Override
    public int hashCode() {
      final int f_hashCode = StructureUtils.hashCode(this.getStatusCode(), this.getAvailableSequenceNumbers());
      return f_hashCode;
    }

    /**
     * Gets the value of a field. The field must be one of the fields of this structure.
     */
    @Override
    public Object get(final FieldSpecification field) {
      if (TransferResult.Fields.StatusCode.equals(field)) {
        return getStatusCode();
      }
      if (TransferResult.Fields.AvailableSequenceNumbers.equals(field)) {
        return getAvailableSequenceNumbers();
      }
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    /**
     * Sets the value a field. The field must be one of the fields of this structure.
     */
    @Override
    public TransferResult.Builder set(final FieldSpecification field, final Object value) {
      if (TransferResult.Fields.StatusCode.equals(field)) {
        setStatusCode((StatusCode)value);
        return this;
      }
      if (TransferResult.Fields.AvailableSequenceNumbers.equals(field)) {
        // A value that is not an UnsignedInteger array throws ClassCastException; a null value
        // sets the field to null.
        setAvailableSequenceNumbers((UnsignedInteger[])value);
        return this;
      }
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    /**
     * Clears all fields of this structure.
     */
    @Override
    public TransferResult.Builder clear() {
      super.clear();
      this.f_statusCode = null;
      this.f_availableSequenceNumbers = null;
      return this;
    }

    /**
     * Gets the specification of this structure.
     */
    @Override
    public StructureSpecification specification() {
      return TransferResult.SPECIFICATION;
    }

    /**
     * Builds a TransferResult instance.
     */
    @Override
    public TransferResult build() {
      // The array reference passes straight from the builder to the new instance, so both share
      // the same array.
      return new TransferResult(this.f_statusCode, this.f_availableSequenceNumbers);
    }
  }

  /**
   * Creates a new builder for this type.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Gets the value of a field. The field must be one of the fields of this structure.
   */
  @Override
  public Object get(final FieldSpecification field) {
    if (Fields.StatusCode.equals(field)) {
      return getStatusCode();
    }
    if (Fields.AvailableSequenceNumbers.equals(field)) {
      return getAvailableSequenceNumbers();
    }
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  /**
   * Sets the value a field. The field must be one of the fields of this structure.
   */
  @Override
  public void set(final FieldSpecification field, final Object value) {
    if (Fields.StatusCode.equals(field)) {
      setStatusCode((StatusCode)value);
      return;
    }
    if (Fields.AvailableSequenceNumbers.equals(field)) {
      setAvailableSequenceNumbers((UnsignedInteger[])value);
      return;
    }
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  /**
   * Gets a builder initialized to the values of this instance.
   */
  @Override
  public Builder toBuilder() {
    final TransferResult.Builder b = builder();
    b.setStatusCode(StructureUtils.clone(getStatusCode()));
    // The array is cloned before it is put in the builder, so changes made through the builder
    // leave this instance's array unchanged.
    b.setAvailableSequenceNumbers(StructureUtils.clone(getAvailableSequenceNumbers()));
    return b;
  }
}
