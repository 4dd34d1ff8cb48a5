package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An error that occurred as part of a transaction.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=32285")
public class TransactionErrorType extends AbstractStructure {
  /**
   * The BinaryEncodingId for the TransactionErrorType data type.
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.TransactionErrorType_DefaultBinary;

  /**
   * The XmlEncodingId for the TransactionErrorType data type.
   */
  @Deprecated
  public static final ExpandedNodeId XML = Ids.TransactionErrorType_DefaultXml;

  /**
   * The JsonEncodingId for the TransactionErrorType data type.
   */
  @Deprecated
  public static final ExpandedNodeId JSON = Ids.TransactionErrorType_DefaultJson;

  /**
   * The TypeId for the TransactionErrorType data type.
   */
  @Deprecated
  public static final ExpandedNodeId ID = Ids.TransactionErrorType;

  /**
   * The Specification for the TransactionErrorType data type.
   */
  public static final StructureSpecification SPECIFICATION;

  static {
    // Field order added here defines the structure's field order in the specification and matches
    // the order used by toFieldsMap and the all-argument constructor; reordering changes how the
    // structure is described and encoded.
    final StructureSpecification.Builder bld = StructureSpecification.builder();
    bld.addField(TransactionErrorType.Fields.TargetId);
    bld.addField(TransactionErrorType.Fields.Error);
    bld.addField(TransactionErrorType.Fields.Message);

    // Encoding and type ids come from the deprecated constants, so those constants must be
    // initialized before this static block runs; they are declared above it, which keeps that
    // order.
    bld.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    bld.setXmlEncodeId(UaNodeId.fromLocal(XML));
    bld.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    bld.setTypeId(UaNodeId.fromLocal(ID));
    bld.addSuperTypeId(UaIds.Structure);

    bld.setName("TransactionErrorType");
    bld.setJavaClass(TransactionErrorType.class);
    bld.setStructureType(StructureSpecification.StructureType.NORMAL);
    // The supplier lets generic code create an empty builder for this type from the specification
    // alone, without knowing the concrete class.
    bld.setBuilderSupplier(TransactionErrorType.Builder::new);

    SPECIFICATION = bld.build();
  }

  /**
   * The TargetId.
   */
  private NodeId f_targetId;

  /**
   * The Error.
   */
  private StatusCode f_error;

  /**
   * The Message.
   */
  private LocalizedText f_message;

  /**
   * Default constructor.
   */
  public TransactionErrorType() {
  }

  /**
   * Constructor with all parameters.
   */
  public TransactionErrorType(
      final NodeId targetId,
      final StatusCode error,
      final LocalizedText message) {
    // References are stored as given, with no copy and no null check, so all three fields may be
    // null and the caller keeps sharing any mutable argument.
    this.f_targetId = targetId;
    this.f_error = error;
    this.f_message = message;
  }

  /**
   * Get the TargetId value.
   */
  public NodeId getTargetId() {
    return this.f_targetId;
  }

  /**
   * Set the TargetId value.
   */
  public void setTargetId(
      final NodeId targetId) {
    this.f_targetId = targetId;
  }

  /**
   * Get the Error value.
   */
  public StatusCode getError() {
    return this.f_error;
  }

  /**
   * Set the Error value.
   */
  public void setError(final StatusCode error) {
    this.f_error = error;
  }

  /**
   * Get the Message value.
   */
  public LocalizedText getMessage() {
    return this.f_message;
  }

  /**
   * Set the Message value.
   */
  public void setMessage(final LocalizedText message) {
    this.f_message = message;
  }

  /**
   * Copies this object.
   */
  @Override
  public TransactionErrorType clone() {
    // super.clone copies references only; each field is then cloned so the copy does not share
    // values with the original.
    final TransactionErrorType clone = (TransactionErrorType) super.clone();
    clone.f_targetId = StructureUtils.clone(this.f_targetId);
    clone.f_error = StructureUtils.clone(this.f_error);
    clone.f_message = StructureUtils.clone(this.f_message);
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
    // Exact class comparison rather than instanceof keeps equals symmetric if a subclass adds
    // fields.
    if (getClass() != obj.getClass()) {
      return false;
    }
    final TransactionErrorType value = (TransactionErrorType) obj;
    // Fields are compared through their getters in declaration order; two instances with all
    // fields null are equal.
    if (!StructureUtils.scalarOrArrayEquals(getTargetId(), value.getTargetId())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(getError(), value.getError())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(getMessage(), value.getMessage())) {
      return false;
    }
    return true;
  }

  /**
   * Gets a hash code for the object.
   */
  @Override
  public int hashCode() {
    // Hash uses the same three fields as equals, so equal instances always hash alike.
    final int f_hashCode = StructureUtils.hashCode(getTargetId(), getError(), getMessage());
    return f_hashCode;
  }

  /**
   * Clears all fields of this structure.
   */
  @Override
  public void clear() {
    // Superclass state is reset first, then every field is set to null, leaving the same state as
    // the default constructor.
    super.clear();
    this.f_targetId = null;
    this.f_error = null;
    this.f_message = null;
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
    // LinkedHashMap keeps entries in field declaration order; the returned view cannot be
    // modified, but the values are the live field objects, not copies.
    final Map<FieldSpecification, Object> ret = new LinkedHashMap<>();
    ret.put(Fields.TargetId, getTargetId());
    ret.put(Fields.Error, getError());
    ret.put(Fields.Message, getMessage());
    return Collections.unmodifiableMap(ret);
  }

  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  /**
   * Each constant describes one field: name, Java class, optional flag, data type, value rank,
   * array dimensions and whether subtypes are allowed. A value rank of -1 with null dimensions
   * marks a scalar.
   */
  public enum Fields implements FieldSpecification {
    /**
     * The TargetId.
     */
    TargetId("TargetId", NodeId.class, false, UaIds.NodeId, -1, null, false),

    /**
     * The Error.
     */
    Error("Error", StatusCode.class, false, UaIds.StatusCode, -1, null, false),

    /**
     * The Message.
     */
    Message("Message", LocalizedText.class, false, UaIds.LocalizedText, -1, null, false);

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
      // Every FieldSpecification method on the constant forwards to this built delegate, so the
      // enum itself can be used wherever a field specification is expected.
      this.delegate = bld.build();
    }

    private final FieldSpecification delegate;

    /**
     * Gets the specification.
     */
    @Deprecated
    public FieldSpecification getSpecification() {
      // Returns the constant itself, since it already implements FieldSpecification.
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
     * The TargetId.
     */
    private NodeId f_targetId;

    /**
     * The Error.
     */
    private StatusCode f_error;

    /**
     * The Message.
     */
    private LocalizedText f_message;

    /**
     * Default constructor.
     */
    protected Builder() {
    }

    /**
     * Get the TargetId value.
     */
    public NodeId getTargetId() {
      return this.f_targetId;
    }

    /**
     * Set the TargetId value.
     */
    public TransactionErrorType.Builder setTargetId(
        final NodeId targetId) {
      this.f_targetId = targetId;
      return this;
    }

    /**
     * Get the Error value.
     */
    public StatusCode getError() {
      return this.f_error;
    }

    /**
     * Set the Error value.
     */
    public TransactionErrorType.Builder setError(
        final StatusCode error) {
      this.f_error = error;
      return this;
    }

    /**
     * Get the Message value.
     */
    public LocalizedText getMessage() {
      return this.f_message;
    }

    /**
     * Set the Message value.
     */
    public TransactionErrorType.Builder setMessage(
        final LocalizedText message) {
      this.f_message = message;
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
      final TransactionErrorType.Builder value = (TransactionErrorType.Builder) obj;
      if (!StructureUtils.scalarOrArrayEquals(getTargetId(), value.getTargetId())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(getError(), value.getError())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(getMessage(), value.getMessage())) {
        return false;
      }
      return true;
    }

    /**
     * Gets a hash code for the object.
     */
    @Override
    public int hashCode() {
      final int f_hashCode = StructureUtils.hashCode(this.getTargetId(), this.getError(), this.getMessage());
      return f_hashCode;
    }

    /**
     * Gets the value of a field. The field must be one of the fields of this structure.
     */
    @Override
    public Object get(final FieldSpecification field) {
      if (TransactionErrorType.Fields.TargetId.equals(field)) {
        return getTargetId();
      }
      if (TransactionErrorType.Fields.Error.equals(field)) {
        return getError();
      }
      if (TransactionErrorType.Fields.Message.equals(field)) {
        return getMessage();
      }
      // Any field that is not one of this type's three constants is rejected, including null and
      // constants of other structures.
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    /**
     * Sets the value a field. The field must be one of the fields of this structure.
     */
    @Override
    public TransactionErrorType.Builder set(final FieldSpecification field, final Object value) {
      if (TransactionErrorType.Fields.TargetId.equals(field)) {
        // The unchecked cast throws ClassCastException when the value has the wrong type; null is
        // accepted and clears the field.
        setTargetId((NodeId)value);
        return this;
      }
      if (TransactionErrorType.Fields.Error.equals(field)) {
        setError((StatusCode)value);
        return this;
      }
      if (TransactionErrorType.Fields.Message.equals(field)) {
        setMessage((LocalizedText)value);
        return this;
      }
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    /**
     * Clears all fields of this structure.
     */
    @Override
    public TransactionErrorType.Builder clear() {
      super.clear();
      this.f_targetId = null;
      this.f_error = null;
      this.f_message = null;
      return this;
    }

    /**
     * Gets the specification of this structure.
     */
    @Override
    public StructureSpecification specification() {
      return TransactionErrorType.SPECIFICATION;
    }

    /**
     * Builds a TransactionErrorType instance.
     */
    @Override
    public TransactionErrorType build() {
      // Builder values are passed by reference, so the built instance shares them with the builder
      // until either is changed.
      return new TransactionErrorType(this.f_targetId, this.f_error, this.f_message);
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
    // Lookup compares against this type's enum constants only; fields from another structure's
    // specification fail even when their names match.
    if (Fields.TargetId.equals(field)) {
      return getTargetId();
    }
    if (Fields.Error.equals(field)) {
      return getError();
    }
    if (Fields.Message.equals(field)) {
      return getMessage();
    }
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  /**
   * Sets the value a field. The field must be one of the fields of this structure.
   */
  @Override
  public void set(final FieldSpecification field, final Object value) {
    if (Fields.TargetId.equals(field)) {
      setTargetId((NodeId)value);
      return;
    }
    if (Fields.Error.equals(field)) {
      setError((StatusCode)value);
      return;
    }
    if (Fields.Message.equals(field)) {
      setMessage((LocalizedText)value);
      return;
    }
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  /**
   * Gets a builder initialized to the values of this instance.
   */
  @Override
  public Builder toBuilder() {
    // Each value is cloned before being put in the builder, so editing the builder does not change
    // this instance.
    final TransactionErrorType.Builder b = builder();
    b.setTargetId(StructureUtils.clone(getTargetId()));
    b.setError(StructureUtils.clone(getError()));
    b.setMessage(StructureUtils.clone(getMessage()));
    return b;
  }
}
