/*
 * Holds a two-field OPC UA structure: a Short offset and a Boolean daylight-saving flag, both
 * nullable and mutable. A static StructureSpecification, built once when the class loads, lists
 * the fields and the type and encoding node ids, and links back to this class and to Builder::new.
 * Generic code can read and write fields by passing a Fields constant to get and set, or take a
 * read-only snapshot from toFieldsMap. Builder.build creates an instance from the builder's
 * values, and toBuilder goes the other way.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Map;

/**
 * <p>TimeZoneDataType class.</p>
 *
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=8912")
public class TimeZoneDataType
    extends       AbstractStructure
{

  /** Constant <code>BINARY</code> */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.TimeZoneDataType_DefaultBinary;
  /** Constant <code>XML</code> */
  @Deprecated
  public static final ExpandedNodeId XML = Ids.TimeZoneDataType_DefaultXml;
  /** Constant <code>JSON</code> */
  @Deprecated
  public static final ExpandedNodeId JSON = Ids.TimeZoneDataType_DefaultJson;
  /** Constant <code>ID</code> */
  @Deprecated
  public static final ExpandedNodeId ID = Ids.TimeZoneDataType;
  /**
   * Specification covering this structure
   *
   */
  public static final StructureSpecification SPECIFICATION;
  static {
    /* Define the specification for the fields in the structure */
    final com.galbevo.ua.typedictionary.StructureSpecification.Builder builder = com.galbevo.ua.typedictionary.StructureSpecification.builder();
    // The order of these addField calls is the field order the specification records, and
    // toFieldsMap uses the same order.
    builder.addField(Fields.Offset);
    builder.addField(Fields.DaylightSavingInOffset);
    // BINARY, XML, JSON and ID are declared above this static block, so they are already assigned
    // when it runs and the local node ids are built from non-null constants.
    builder.setBinaryEncodeId(com.galbevo.ua.UaNodeId.fromLocal(BINARY));
    builder.setXmlEncodeId(com.galbevo.ua.UaNodeId.fromLocal(XML));
    builder.setJsonEncodeId(com.galbevo.ua.UaNodeId.fromLocal(JSON));
    builder.setTypeId(com.galbevo.ua.UaNodeId.fromLocal(ID));
    builder.addSuperTypeId(com.galbevo.ua.UaIds.Structure);
    builder.setName("TimeZoneDataType");
    builder.setJavaClass(TimeZoneDataType.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    // Builder's constructor is protected, but this enclosing class can still reference it, so code
    // holding only the specification can create a builder.
    builder.setBuilderSupplier(Builder::new);
    SPECIFICATION = builder.build();
  }
  /**
   * @see #getOffset
   * @see #setOffset
   */
  private Short f_offset;

  /**
   * @see #getDaylightSavingInOffset
   * @see #setDaylightSavingInOffset
   */
  private Boolean f_daylightSavingInOffset;

  /** The default constructor. */
  public TimeZoneDataType() {
  }

  /**
   * Initialize a structure with the given field values
   *
   * @param offset
   * @param daylightSavingInOffset
   */
  public TimeZoneDataType(Short offset, Boolean daylightSavingInOffset) {
    // Values are stored as given, with no null or range check.
    f_offset = offset;
    f_daylightSavingInOffset = daylightSavingInOffset;
  }

  /**
   * This offset can be added to a UTC time to get the corresponding local time, without applying
   * any Daylight Saving time offset.
   *
   * <p>
   * Field: Offset
   * </p>
   *
   *
   * @return a short.
   */
  public Short getOffset() {
    // Returns null if the field was never set or after clear.
    return f_offset;
  }

  /**
   * Set the Offset field of this object.
   *
   * @see #getOffset()
   *
   * @param o a short.
   */
  public void setOffset(final Short o) {
    // Any Short is accepted, from -32768 to 32767, and so is null; no unit or range is enforced
    // here.
    f_offset = o;
  }

  /**
   * TRUE if DaylightSaving is applied in the offset.
   *
   * <p>
   * Field: DaylightSavingInOffset
   * </p>
   *
   *
   * @return a {@link java.lang.Boolean} object.
   */
  public Boolean getDaylightSavingInOffset() {
    return f_daylightSavingInOffset;
  }

  /**
   * Set the DaylightSavingInOffset field of this object.
   *
   * @see #getDaylightSavingInOffset()
   *
   * @param o a {@link java.lang.Boolean} object.
   */
  public void setDaylightSavingInOffset(final Boolean o) {
    f_daylightSavingInOffset = o;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TimeZoneDataType clone() {
    // super.clone makes the copy; each field is then replaced with the result of
    // StructureUtils.clone on this object's value.
    TimeZoneDataType copy = (TimeZoneDataType)
      super.clone();
    copy.f_offset = (Short) StructureUtils.clone(f_offset);
    copy.f_daylightSavingInOffset = (Boolean) StructureUtils.clone(f_daylightSavingInOffset);
    return copy;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    // Comparing getClass rather than using instanceof means an instance of a subclass is never
    // equal to a plain TimeZoneDataType, even with the same field values, which keeps equals
    // symmetric.
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    final TimeZoneDataType other = TimeZoneDataType.class.cast(obj);

    // Fields are checked in declaration order, and the first mismatch returns false.
    if (!StructureUtils.scalarOrArrayEquals(getOffset(), other.getOffset())) {
      return false;
    }

    if (!StructureUtils.scalarOrArrayEquals(getDaylightSavingInOffset(), other.getDaylightSavingInOffset())) {
      return false;
    }

    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    // The hash uses the same two getters as equals, so equal instances produce equal hashes.
    return StructureUtils.hashCode(getOffset(), getDaylightSavingInOffset());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void clear() {
    // The parent's state is cleared first, then both fields; afterwards both getters return null.
    super.clear();
    f_offset = null;
    f_daylightSavingInOffset = null;
  }

  /** {@inheritDoc} */
  @Override
  @Deprecated
  public ExpandedNodeId getBinaryEncodeId() {
    // Returns the same constant that the static block converted into the specification's binary
    // encode id, so the two stay consistent.
    return BINARY;
  }

  /** {@inheritDoc} */
  @Override
  @Deprecated
  public ExpandedNodeId getXmlEncodeId() {
    return XML;
  }

  /** {@inheritDoc} */
  @Override
  @Deprecated
  public ExpandedNodeId getJsonEncodeId() {
    return JSON;
  }

  /** {@inheritDoc} */
  @Override
  @Deprecated
  public ExpandedNodeId getTypeId() {
    return ID;
  }

  /** {@inheritDoc} */
  @Override
  public Map<FieldSpecification, Object> toFieldsMap() {
    // A LinkedHashMap keeps Offset before DaylightSavingInOffset and accepts null values. The map
    // holds the values read at call time, so later setter calls do not change a map that was
    // already returned.
    final Map<FieldSpecification, Object> result = new java.util.LinkedHashMap();
    result.put(Fields.Offset, getOffset());
    result.put(Fields.DaylightSavingInOffset, getDaylightSavingInOffset());
    return java.util.Collections.unmodifiableMap(result);
  }

  /** {@inheritDoc} */
  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  /**
   * <p>builder.</p>
   *
   * @return a {@link com.galbevo.ua.stack.core.TimeZoneDataType.Builder} object.
   */
  public static Builder builder() {
    return new Builder();
  }

  /** {@inheritDoc} */
  @Override
  public Object get(FieldSpecification field) {
    // Dispatch compares against the enum constants with equals. Any other FieldSpecification,
    // including null, falls through to the IllegalArgumentException.
    if (Fields.Offset.equals(field)) {
      return getOffset();
    }
    if (Fields.DaylightSavingInOffset.equals(field)) {
      return getDaylightSavingInOffset();
    }
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  /** {@inheritDoc} */
  @Override
  public void set(FieldSpecification field, Object value) {
    if (Fields.Offset.equals(field)) {
      // A value of the wrong type, such as Integer 5 instead of Short 5, throws ClassCastException
      // here; null passes the cast and clears the field.
      setOffset((Short) value);
      return;
    }
    if (Fields.DaylightSavingInOffset.equals(field)) {
      setDaylightSavingInOffset((Boolean) value);
      return;
    }
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  /** {@inheritDoc} */
  @Override
  public Builder toBuilder() {
    // A fresh builder receives cloned values, so editing the builder afterwards leaves this
    // instance unchanged.
    final Builder builder = builder();
    builder.setOffset((Short) StructureUtils.clone(getOffset()));
    builder.setDaylightSavingInOffset((Boolean) StructureUtils.clone(getDaylightSavingInOffset()));
    return builder;
  }


  /**
   * <p>Builder class.</p>
   *
   */
  public static class Builder extends AbstractStructure.Builder {
    /**
     * These fields are separate from the structure's own fields and start as null until set or
     * copied in by toBuilder.
     */
    private Short f_offset;
    private Boolean f_daylightSavingInOffset;

    /**
     * <p>Constructor for Builder.</p>
     */
    protected Builder() {
    }

    /**
     * <p>Getter for the field <code>offset</code>.</p>
     *
     * @return a {@link java.lang.Short} object.
     */
    public Short getOffset() {
      return f_offset;
    }

    /**
     * <p>setOffset.</p>
     *
     * @param value a {@link java.lang.Short} object.
     * @return a {@link com.galbevo.ua.stack.core.TimeZoneDataType.Builder} object.
     */
    public Builder setOffset(Short value) {
      f_offset = value;
      return this;
    }

    /**
     * <p>Getter for the field <code>daylightSavingInOffset</code>.</p>
     *
     * @return a {@link java.lang.Boolean} object.
     */
    public Boolean getDaylightSavingInOffset() {
      return f_daylightSavingInOffset;
    }

    /**
     * <p>setDaylightSavingInOffset.</p>
     *
     * @param value a {@link java.lang.Boolean} object.
     * @return a {@link com.galbevo.ua.stack.core.TimeZoneDataType.Builder} object.
     */
    public Builder setDaylightSavingInOffset(Boolean value) {
      f_daylightSavingInOffset = value;
      return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }

      // Uses the same exact-class rule as the structure's equals, so builders of different
      // subclasses never compare equal.
      if (obj == null || getClass() != obj.getClass()) {
        return false;
      }

      final Builder builder = Builder.class.cast(obj);

      // Two builders with the same pending values are equal, matching the field comparison the
      // structure's equals uses.
      if (!StructureUtils.scalarOrArrayEquals(getOffset(), builder.getOffset())) {
        return false;
      }

      if (!StructureUtils.scalarOrArrayEquals(getDaylightSavingInOffset(), builder.getDaylightSavingInOffset())) {
        return false;
      }

      return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
      return StructureUtils.hashCode(getOffset(), getDaylightSavingInOffset());
    }

    /** {@inheritDoc} */
    @Override
    public Object get(FieldSpecification field) {
      if (Fields.Offset.equals(field)) {
        return getOffset();
      }
      if (Fields.DaylightSavingInOffset.equals(field)) {
        return getDaylightSavingInOffset();
      }
      // Same rule as the structure's get: only the two Fields constants are accepted.
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    /** {@inheritDoc} */
    @Override
    public Builder set(FieldSpecification field, Object value) {
      // Returns the builder so calls can be chained. A wrong value type throws ClassCastException
      // from the cast.
      if (Fields.Offset.equals(field)) {
        setOffset((Short) value);
        return this;
      }
      if (Fields.DaylightSavingInOffset.equals(field)) {
        setDaylightSavingInOffset((Boolean) value);
        return this;
      }
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    /** {@inheritDoc} */
    @Override
    public Builder clear() {
      // Resets the parent's builder state and both fields to null, and returns this so the builder
      // can be reused for another build.
      super.clear();
      f_offset = null;
      f_daylightSavingInOffset = null;
      return this;
    }

    /** {@inheritDoc} */
    @Override
    public StructureSpecification specification() {
      // Points at the outer class's specification, so a builder and the instances it builds report
      // the same specification.
      return TimeZoneDataType.SPECIFICATION;
    }

    /**
     * Create an instance of the structure with the fields in the builder.
     *
     * @return a {@link com.galbevo.ua.stack.core.TimeZoneDataType} object.
     */
    @Override
    public TimeZoneDataType build() {
      // Each call creates a new instance from the current values, so later changes to the builder
      // do not affect structures that were already built.
      final TimeZoneDataType result = new TimeZoneDataType(f_offset, f_daylightSavingInOffset);
      return result;
    }
  }


  /**
   * <p>Fields enum.</p>
   *
   */
  public enum Fields
      implements FieldSpecification {
    /**
     * Describes a required scalar Int16 field: isOptional is false, valueRank -1 is the OPC UA
     * scalar rank, there are no array dimensions, and subtypes are not allowed.
     */
    Offset(
      "Offset",
      Short.class,
      false,
      com.galbevo.ua.UaIds.Int16,
      -1, null,
      false
      ),
    /**
     * Set up like Offset but mapped to the Boolean data type and the Java Boolean class.
     */
    DaylightSavingInOffset(
      "DaylightSavingInOffset",
      Boolean.class,
      false,
      com.galbevo.ua.UaIds.Boolean,
      -1, null,
      false
      );

    /**
     * The enum implements FieldSpecification by forwarding each getter to this built
     * specification, while lookups in get and set rely on enum identity.
     */
    private final FieldSpecification delegate;

    private Fields(String name, Class<?> javaClass, boolean isOptional, com.galbevo.ua.UaNodeId dataTypeId, int valueRank, com.galbevo.ua.UaArrayDimensions arrayDimensions, boolean allowedSubTypes) {
      // Description and maximum string length are not set here, so getDescription and
      // getMaxStringLength return whatever the field builder's defaults produce.
      final com.galbevo.ua.typedictionary.FieldSpecification.Builder builder = com.galbevo.ua.typedictionary.FieldSpecification.builder();
      builder.setName(name);
      builder.setJavaClass(javaClass);
      builder.setIsOptional(isOptional);
      builder.setDataTypeId(dataTypeId);
      builder.setValueRank(valueRank);
      builder.setArrayDimensions(arrayDimensions);
      builder.setAllowSubTypes(allowedSubTypes);
      delegate = builder.build();
    }

    /**
     * <p>getSpecification.</p>
     *
     * @return a {@link com.galbevo.ua.typedictionary.FieldSpecification} object.
     */
    @Deprecated
    public FieldSpecification getSpecification() {
      // Returns the constant itself, since the enum already implements FieldSpecification.
      return this;
    }

    /** {@inheritDoc} */
    @Override
    public com.galbevo.ua.UaArrayDimensions getArrayDimensions() {
      return delegate.getArrayDimensions();
    }

    /** {@inheritDoc} */
    @Override
    public com.galbevo.ua.UaNodeId getDataTypeId() {
      return delegate.getDataTypeId();
    }

    /** {@inheritDoc} */
    @Override
    public String getDescription() {
      return delegate.getDescription();
    }

    /** {@inheritDoc} */
    @Override
    public Class<?> getJavaClass() {
      return delegate.getJavaClass();
    }

    /** {@inheritDoc} */
    @Override
    public int getMaxStringLength() {
      return delegate.getMaxStringLength();
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
      return delegate.getName();
    }

    /** {@inheritDoc} */
    @Override
    public int getValueRank() {
      return delegate.getValueRank();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isAllowSubTypes() {
      return delegate.isAllowSubTypes();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isArray() {
      // Forwarded to the delegate; both constants were built with valueRank -1 and null array
      // dimensions.
      return delegate.isArray();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isOptional() {
      return delegate.isOptional();
    }
  }


}
