/*
 * Holds the four values of a history-update structure (a node id, a Boolean flag, and a start and
 * end time) and exposes them in three ways: typed getters and setters, field-keyed get and set
 * driven by the Fields enum, and an ordered field map. A static initializer builds one
 * StructureSpecification from the Fields constants and the encode and type ids, and both the
 * structure and its Builder return that shared instance. The Builder mirrors the four fields:
 * build() passes them to the full constructor, and toBuilder() copies them back the other way. No
 * field is null-checked, so any of them may be null.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DateTime;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=686")
public class DeleteRawModifiedDetails extends HistoryUpdateDetails {

  /**
   * The four deprecated ids are still read by the static initializer to fill the specification's
   * encode and type ids, so removing them means changing that block as well.
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.DeleteRawModifiedDetails_DefaultBinary;

  @Deprecated
  public static final ExpandedNodeId XML = Ids.DeleteRawModifiedDetails_DefaultXml;

  @Deprecated
  public static final ExpandedNodeId JSON = Ids.DeleteRawModifiedDetails_DefaultJson;

  @Deprecated
  public static final ExpandedNodeId ID = Ids.DeleteRawModifiedDetails;

  /**
   * Declared final without an initializer, so Java requires the static block at the end of the
   * class to assign it exactly once.
   */
  public static final StructureSpecification SPECIFICATION;

  /**
   * All four fields are reference types, so null means the value is unset; clear() returns each of
   * them to that state.
   */
  private NodeId f_nodeId;

  private Boolean f_isDeleteModified;

  private DateTime f_startTime;

  private DateTime f_endTime;

  /**
   * Leaves every field null, for callers that fill values later through setters or set(field,
   * value).
   */
  public DeleteRawModifiedDetails() {
  }

  /**
   * Stores the given references as they are, without copying or validating them; Builder.build()
   * calls this constructor with its own fields.
   */
  public DeleteRawModifiedDetails(final NodeId f_nodeId,
      final Boolean f_isDeleteModified, final DateTime f_startTime,
      final DateTime f_endTime) {
    this.f_nodeId = f_nodeId;
    this.f_isDeleteModified = f_isDeleteModified;
    this.f_startTime = f_startTime;
    this.f_endTime = f_endTime;
  }

  public NodeId getNodeId() {
    return f_nodeId;
  }

  public void setNodeId(final NodeId f_nodeId) {
    this.f_nodeId = f_nodeId;
  }

  public Boolean getIsDeleteModified() {
    return f_isDeleteModified;
  }

  public void setIsDeleteModified(final Boolean f_isDeleteModified) {
    this.f_isDeleteModified = f_isDeleteModified;
  }

  public DateTime getStartTime() {
    return f_startTime;
  }

  public void setStartTime(final DateTime f_startTime) {
    this.f_startTime = f_startTime;
  }

  public DateTime getEndTime() {
    return f_endTime;
  }

  public void setEndTime(final DateTime f_endTime) {
    this.f_endTime = f_endTime;
  }

  /**
   * The cast is needed because super.clone() returns the superclass type; each of the four fields
   * is then reassigned through StructureUtils.clone instead of keeping the reference that
   * super.clone() carried over.
   */
  @Override
  public DeleteRawModifiedDetails clone() {
    final DeleteRawModifiedDetails result = (DeleteRawModifiedDetails)super.clone();
    result.f_nodeId = StructureUtils.clone(f_nodeId);
    result.f_isDeleteModified = StructureUtils.clone(f_isDeleteModified);
    result.f_startTime = StructureUtils.clone(f_startTime);
    result.f_endTime = StructureUtils.clone(f_endTime);
    return result;
  }

  /**
   * Because getClass() is compared, an instance of a subclass never equals an instance of this
   * class, even when the fields match. The fields are checked in declaration order, and the check
   * stops at the first difference.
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
    final DeleteRawModifiedDetails other = (DeleteRawModifiedDetails)obj;
    if (!StructureUtils.scalarOrArrayEquals(getNodeId(), other.getNodeId())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(getIsDeleteModified(), other.getIsDeleteModified())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(getStartTime(), other.getStartTime())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(getEndTime(), other.getEndTime())) {
      return false;
    }
    return true;
  }

  /**
   * Uses the same four getters as equals, so equal objects hash alike; adding a field means
   * updating both methods.
   */
  @Override
  public int hashCode() {
    return StructureUtils.hashCode(getNodeId(), getIsDeleteModified(), getStartTime(), getEndTime());
  }

  /**
   * Calls super.clear() first so the superclass state is reset, then nulls this class's own
   * fields.
   */
  @Override
  public void clear() {
    super.clear();
    f_nodeId = null;
    f_isDeleteModified = null;
    f_startTime = null;
    f_endTime = null;
  }

  /**
   * These deprecated getters return the same constants that the static block wrote into
   * SPECIFICATION.
   */
  @Override
  @Deprecated
  public ExpandedNodeId getBinaryEncodeId() {
    return BINARY;
  }

  @Override
  @Deprecated
  public ExpandedNodeId getXmlEncodeId() {
    return XML;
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

  /**
   * LinkedHashMap keeps the insertion order NodeId, IsDeleteModified, StartTime, EndTime, which
   * matches the field order in SPECIFICATION, and it accepts null values for unset fields. The
   * returned view is read-only, so calling put on it throws UnsupportedOperationException.
   */
  @Override
  public Map<FieldSpecification, Object> toFieldsMap() {
    final Map<FieldSpecification, Object> map = new LinkedHashMap<>();
    map.put(Fields.NodeId, getNodeId());
    map.put(Fields.IsDeleteModified, getIsDeleteModified());
    map.put(Fields.StartTime, getStartTime());
    map.put(Fields.EndTime, getEndTime());
    return Collections.unmodifiableMap(map);
  }

  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  public static DeleteRawModifiedDetails.Builder builder() {
    return new DeleteRawModifiedDetails.Builder();
  }

  /**
   * Enum equals is identity, so only these four constants match. A null field, or a separately
   * built FieldSpecification with the same name, falls through to the exception, for example with
   * the message "Unknown field: null".
   */
  @Override
  public Object get(FieldSpecification field) {
    if (Fields.NodeId.equals(field)) return getNodeId();
    if (Fields.IsDeleteModified.equals(field)) return getIsDeleteModified();
    if (Fields.StartTime.equals(field)) return getStartTime();
    if (Fields.EndTime.equals(field)) return getEndTime();
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  /**
   * Each value is cast to the field's declared type. A wrong type, such as Boolean.TRUE for
   * StartTime, throws ClassCastException before any field changes. Null passes the cast and unsets
   * the field.
   */
  @Override
  public void set(FieldSpecification field, Object value) {
    if (Fields.NodeId.equals(field)) {
      setNodeId((NodeId) value);
    } else if (Fields.IsDeleteModified.equals(field)) {
      setIsDeleteModified((Boolean) value);
    } else if (Fields.StartTime.equals(field)) {
      setStartTime((DateTime) value);
    } else if (Fields.EndTime.equals(field)) {
      setEndTime((DateTime) value);
    } else {
      throw new IllegalArgumentException("Unknown field: " + field);
    }
  }

  /**
   * Each value goes through StructureUtils.clone, the same step that clone() uses, before it is
   * handed to a fresh builder. Only the four fields declared here are carried over.
   */
  @Override
  public DeleteRawModifiedDetails.Builder toBuilder() {
    DeleteRawModifiedDetails.Builder builder = builder();
    builder.setNodeId(StructureUtils.clone(getNodeId()));
    builder.setIsDeleteModified(StructureUtils.clone(getIsDeleteModified()));
    builder.setStartTime(StructureUtils.clone(getStartTime()));
    builder.setEndTime(StructureUtils.clone(getEndTime()));
    return builder;
  }

  /**
   * Each constant builds one FieldSpecification and wraps it, and every getter below forwards to
   * that delegate. The constructor takes its arguments in this order: name, Java class, optional
   * flag, data type id, value rank, array dimensions and subtypes flag.
   */
  public enum Fields implements FieldSpecification {

    /**
     * A value rank of -1 with null array dimensions marks each field as a scalar; all four fields
     * are also mandatory and disallow subtypes.
     */
    NodeId("NodeId", NodeId.class, false, UaIds.NodeId, -1, null, false),

    IsDeleteModified("IsDeleteModified", Boolean.class, false, UaIds.Boolean, -1, null, false),

    /**
     * Both time fields are held as DateTime in Java but are declared with the UtcTime data type
     * id.
     */
    StartTime("StartTime", DateTime.class, false, UaIds.UtcTime, -1, null, false),

    EndTime("EndTime", DateTime.class, false, UaIds.UtcTime, -1, null, false);

    private final FieldSpecification delegate;

    Fields(String name, Class<?> javaClass, boolean isOptional, UaNodeId dataTypeId,
        int valueRank, UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
      // The delegate is built once per constant while the enum class initializes. No description
      // or maximum string length is set here, so those getters return the builder's defaults.
      FieldSpecification.Builder builder = FieldSpecification.builder();
      builder.setName(name);
      builder.setJavaClass(javaClass);
      builder.setIsOptional(isOptional);
      builder.setDataTypeId(dataTypeId);
      builder.setValueRank(valueRank);
      builder.setArrayDimensions(arrayDimensions);
      builder.setAllowSubTypes(allowSubTypes);
      delegate = builder.build();
    }

    /**
     * Returns the constant itself, because the enum already implements FieldSpecification.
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

  /**
   * A mutable holder with no validation, whose setters return this so calls can be chained. It can
   * be reused: each build() reads the current field values.
   */
  public static class Builder extends HistoryUpdateDetails.Builder {

    private NodeId f_nodeId;

    private Boolean f_isDeleteModified;

    private DateTime f_startTime;

    private DateTime f_endTime;

    /**
     * Protected, so outside code obtains a builder through builder(), toBuilder(), or the supplier
     * registered in SPECIFICATION.
     */
    protected Builder() {
    }

    public NodeId getNodeId() {
      return f_nodeId;
    }

    public DeleteRawModifiedDetails.Builder setNodeId(final NodeId f_nodeId) {
      this.f_nodeId = f_nodeId;
      return this;
    }

    public Boolean getIsDeleteModified() {
      return f_isDeleteModified;
    }

    public DeleteRawModifiedDetails.Builder setIsDeleteModified(
        final Boolean f_isDeleteModified) {
      this.f_isDeleteModified = f_isDeleteModified;
      return this;
    }

    public DateTime getStartTime() {
      return f_startTime;
    }

    public DeleteRawModifiedDetails.Builder setStartTime(final DateTime f_startTime) {
      this.f_startTime = f_startTime;
      return this;
    }

    public DateTime getEndTime() {
      return f_endTime;
    }

    public DeleteRawModifiedDetails.Builder setEndTime(final DateTime f_endTime) {
      this.f_endTime = f_endTime;
      return this;
    }

    /**
     * Uses the same equality rules as the structure: the exact class must match, then the four
     * fields are compared in order.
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
      final DeleteRawModifiedDetails.Builder other = (DeleteRawModifiedDetails.Builder)obj;
      if (!StructureUtils.scalarOrArrayEquals(getNodeId(), other.getNodeId())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(getIsDeleteModified(), other.getIsDeleteModified())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(getStartTime(), other.getStartTime())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(getEndTime(), other.getEndTime())) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      return StructureUtils.hashCode(getNodeId(), getIsDeleteModified(), getStartTime(), getEndTime());
    }

    @Override
    public Object get(FieldSpecification field) {
      if (Fields.NodeId.equals(field)) return getNodeId();
      if (Fields.IsDeleteModified.equals(field)) return getIsDeleteModified();
      if (Fields.StartTime.equals(field)) return getStartTime();
      if (Fields.EndTime.equals(field)) return getEndTime();
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    /**
     * Applies the same casts and the same unknown-field exception as the structure's set, but
     * returns this so field-driven updates can be chained.
     */
    @Override
    public DeleteRawModifiedDetails.Builder set(FieldSpecification field, Object value) {
      if (Fields.NodeId.equals(field)) {
        setNodeId((NodeId) value);
      } else if (Fields.IsDeleteModified.equals(field)) {
        setIsDeleteModified((Boolean) value);
      } else if (Fields.StartTime.equals(field)) {
        setStartTime((DateTime) value);
      } else if (Fields.EndTime.equals(field)) {
        setEndTime((DateTime) value);
      } else {
        throw new IllegalArgumentException("Unknown field: " + field);
      }
      return this;
    }

    /**
     * Resets the superclass state first and ignores its return value, then nulls the four fields
     * and returns this.
     */
    @Override
    public DeleteRawModifiedDetails.Builder clear() {
      super.clear();
      f_nodeId = null;
      f_isDeleteModified = null;
      f_startTime = null;
      f_endTime = null;
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return SPECIFICATION;
    }

    /**
     * Each call creates a new structure from the current field references. Because the constructor
     * does not copy them, two builds without intervening setter calls hold the same field objects.
     */
    @Override
    public DeleteRawModifiedDetails build() {
      return new DeleteRawModifiedDetails(f_nodeId, f_isDeleteModified, f_startTime, f_endTime);
    }
  }

  static {
    // Static initializers run in textual order, so BINARY, XML, JSON and ID are already assigned
    // when they are read here. The order of the addField calls fixes the structure's field order.
    StructureSpecification.Builder builder = StructureSpecification.builder();
    builder.addField(Fields.NodeId);
    builder.addField(Fields.IsDeleteModified);
    builder.addField(Fields.StartTime);
    builder.addField(Fields.EndTime);
    builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    builder.setTypeId(UaNodeId.fromLocal(ID));
    builder.addSuperTypeId(UaIds.HistoryUpdateDetails);
    builder.addSuperTypeId(UaIds.Structure);
    builder.setName("DeleteRawModifiedDetails");
    builder.setJavaClass(DeleteRawModifiedDetails.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    // The method reference reaches the protected Builder constructor, which lets generic code
    // create builders from the specification alone.
    builder.setBuilderSupplier(DeleteRawModifiedDetails.Builder::new);
    SPECIFICATION = builder.build();
  }
}
