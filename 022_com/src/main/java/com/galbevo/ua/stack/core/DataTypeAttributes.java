/*
 * Holds the attributes of a data type node as an OPC UA structure: five values inherited from
 * NodeAttributes plus IsAbstract stored here. The static block registers the six fields in order,
 * the binary, XML and JSON encoding ids, two supertypes and a builder supplier in SPECIFICATION.
 * Generic code reaches the values through the Fields enum with get, set and toFieldsMap, and typed
 * code uses the getters and setters. toBuilder copies every value into a Builder, which keeps its
 * own six fields and passes them to the six-argument constructor in build().
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The attributes for a data type node.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=370")
public class DataTypeAttributes extends NodeAttributes {
  /**
   * The same constants are fed to the specification in the static block and returned by the
   * deprecated getters, so both paths report identical ids.
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.DataTypeAttributes_DefaultBinary;

  @Deprecated
  public static final ExpandedNodeId XML = Ids.DataTypeAttributes_DefaultXml;

  @Deprecated
  public static final ExpandedNodeId JSON = Ids.DataTypeAttributes_DefaultJson;

  @Deprecated
  public static final ExpandedNodeId ID = Ids.DataTypeAttributes;

  /**
   * Built once at class load; the order of the addField calls fixes the specification's field
   * order, and toFieldsMap and get follow that order.
   */
  public static final StructureSpecification SPECIFICATION;

  static {
    StructureSpecification.Builder builder = StructureSpecification.builder();
    builder.addField(Fields.SpecifiedAttributes);
    builder.addField(Fields.DisplayName);
    builder.addField(Fields.Description);
    builder.addField(Fields.WriteMask);
    builder.addField(Fields.UserWriteMask);
    builder.addField(Fields.IsAbstract);
    builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    builder.setTypeId(UaNodeId.fromLocal(ID));
    // Two supertypes are registered, NodeAttributes first and then Structure.
    builder.addSuperTypeId(UaIds.NodeAttributes);
    builder.addSuperTypeId(UaIds.Structure);
    builder.setName("DataTypeAttributes");
    builder.setJavaClass(DataTypeAttributes.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    // Lets code that holds only the specification create an empty Builder; the method reference
    // can reach the protected constructor because it is declared in this class.
    builder.setBuilderSupplier(Builder::new);
    SPECIFICATION = builder.build();
  }

  /**
   * Only IsAbstract is stored here; the other five values live in NodeAttributes and are read
   * through the inherited getters.
   */
  private Boolean f_isAbstract;

  public DataTypeAttributes() {
  }

  /**
   * Sets only IsAbstract and leaves the five inherited attributes to the NodeAttributes
   * no-argument constructor.
   */
  public DataTypeAttributes(Boolean isAbstract) {
    super();
    this.f_isAbstract = isAbstract;
  }

  /**
   * The parameters follow the Fields order; build() in the Builder relies on this order.
   */
  public DataTypeAttributes(UnsignedInteger specifiedAttributes, LocalizedText displayName, LocalizedText description,
      UnsignedInteger writeMask, UnsignedInteger userWriteMask, Boolean isAbstract) {
    super(specifiedAttributes, displayName, description, writeMask, userWriteMask);
    this.f_isAbstract = isAbstract;
  }

  public Boolean getIsAbstract() {
    return f_isAbstract;
  }

  public void setIsAbstract(Boolean isAbstract) {
    this.f_isAbstract = isAbstract;
  }

  @Override
  public DataTypeAttributes clone() {
    DataTypeAttributes result = (DataTypeAttributes) super.clone();
    // super.clone() covers the inherited attributes; this line copies the one field declared in
    // this class into the result.
    result.f_isAbstract = StructureUtils.clone(this.f_isAbstract);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // An exact class match is required, so a subclass instance never equals a DataTypeAttributes
    // instance with the same values.
    if (getClass() != obj.getClass()) {
      return false;
    }
    DataTypeAttributes other = (DataTypeAttributes) obj;
    // The six values are compared in field order, and the first mismatch returns false without
    // checking the rest.
    if (!StructureUtils.scalarOrArrayEquals(this.getSpecifiedAttributes(), other.getSpecifiedAttributes())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(this.getDisplayName(), other.getDisplayName())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(this.getDescription(), other.getDescription())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(this.getWriteMask(), other.getWriteMask())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(this.getUserWriteMask(), other.getUserWriteMask())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(this.getIsAbstract(), other.getIsAbstract())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the same six values that equals compares, so equal instances get equal hashes.
    return StructureUtils.hashCode(getSpecifiedAttributes(), getDisplayName(), getDescription(), getWriteMask(),
        getUserWriteMask(), getIsAbstract());
  }

  /**
   * Clear all fields of the structure, resetting them to null.
   */
  @Override
  public void clear() {
    // super.clear() resets the inherited attributes; then the field declared here is set to null.
    super.clear();
    this.f_isAbstract = null;
  }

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

  @Override
  public Map<FieldSpecification, Object> toFieldsMap() {
    // LinkedHashMap keeps insertion order, so iteration matches the specification's field order;
    // values go in exactly as the getters return them, without the cloning that toBuilder does.
    Map<FieldSpecification, Object> map = new LinkedHashMap<>();
    map.put(Fields.SpecifiedAttributes, getSpecifiedAttributes());
    map.put(Fields.DisplayName, getDisplayName());
    map.put(Fields.Description, getDescription());
    map.put(Fields.WriteMask, getWriteMask());
    map.put(Fields.UserWriteMask, getUserWriteMask());
    map.put(Fields.IsAbstract, getIsAbstract());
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
  public Object get(FieldSpecification fieldSpecification) {
    // Enum equals is identity, so only these six constants match; another FieldSpecification with
    // the same name, for example SpecifiedAttributes from a different structure, falls through to
    // the exception.
    if (Fields.SpecifiedAttributes.equals(fieldSpecification)) {
      return getSpecifiedAttributes();
    }
    if (Fields.DisplayName.equals(fieldSpecification)) {
      return getDisplayName();
    }
    if (Fields.Description.equals(fieldSpecification)) {
      return getDescription();
    }
    if (Fields.WriteMask.equals(fieldSpecification)) {
      return getWriteMask();
    }
    if (Fields.UserWriteMask.equals(fieldSpecification)) {
      return getUserWriteMask();
    }
    if (Fields.IsAbstract.equals(fieldSpecification)) {
      return getIsAbstract();
    }
    throw new IllegalArgumentException("Unknown field: " + fieldSpecification);
  }

  @Override
  public void set(FieldSpecification fieldSpecification, Object value) {
    if (Fields.SpecifiedAttributes.equals(fieldSpecification)) {
      // A value of the wrong type throws ClassCastException before anything is stored; null passes
      // the cast and clears the field.
      setSpecifiedAttributes((UnsignedInteger) value);
      return;
    }
    if (Fields.DisplayName.equals(fieldSpecification)) {
      setDisplayName((LocalizedText) value);
      return;
    }
    if (Fields.Description.equals(fieldSpecification)) {
      setDescription((LocalizedText) value);
      return;
    }
    if (Fields.WriteMask.equals(fieldSpecification)) {
      setWriteMask((UnsignedInteger) value);
      return;
    }
    if (Fields.UserWriteMask.equals(fieldSpecification)) {
      setUserWriteMask((UnsignedInteger) value);
      return;
    }
    if (Fields.IsAbstract.equals(fieldSpecification)) {
      setIsAbstract((Boolean) value);
      return;
    }
    throw new IllegalArgumentException("Unknown field: " + fieldSpecification);
  }

  @Override
  public Builder toBuilder() {
    // Each value passes through StructureUtils.clone on its way into a fresh builder; later
    // changes made through the builder's setters do not affect this instance.
    Builder builder = builder();
    builder.setSpecifiedAttributes(StructureUtils.clone(getSpecifiedAttributes()));
    builder.setDisplayName(StructureUtils.clone(getDisplayName()));
    builder.setDescription(StructureUtils.clone(getDescription()));
    builder.setWriteMask(StructureUtils.clone(getWriteMask()));
    builder.setUserWriteMask(StructureUtils.clone(getUserWriteMask()));
    builder.setIsAbstract(StructureUtils.clone(getIsAbstract()));
    return builder;
  }

  /**
   * Field definitions.
   */
  public enum Fields implements FieldSpecification {
    /**
     * Each constant gives the name, Java class, optional flag (false), data type id, value rank
     * -1, null array dimensions and no subtypes; in OPC UA value-rank terms, -1 denotes a scalar.
     */
    SpecifiedAttributes("SpecifiedAttributes", UnsignedInteger.class, false, UaIds.UInt32, -1, null, false),
    DisplayName("DisplayName", LocalizedText.class, false, UaIds.LocalizedText, -1, null, false),
    Description("Description", LocalizedText.class, false, UaIds.LocalizedText, -1, null, false),
    WriteMask("WriteMask", UnsignedInteger.class, false, UaIds.UInt32, -1, null, false),
    UserWriteMask("UserWriteMask", UnsignedInteger.class, false, UaIds.UInt32, -1, null, false),
    IsAbstract("IsAbstract", Boolean.class, false, UaIds.Boolean, -1, null, false);

    /**
     * Every interface method forwards to this delegate, while the enum constant itself is the
     * FieldSpecification that is passed around and compared.
     */
    private final FieldSpecification delegate;

    /**
     * Runs once per constant when the enum is initialized, on first use in the static block above,
     * and builds an immutable delegate from the given values.
     */
    Fields(String name, Class<?> javaClass, boolean f_isOptional, UaNodeId dataTypeId, int valueRank,
        UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
      FieldSpecification.Builder builder = FieldSpecification.builder();
      builder.setName(name);
      builder.setJavaClass(javaClass);
      builder.setIsOptional(f_isOptional);
      builder.setDataTypeId(dataTypeId);
      builder.setValueRank(valueRank);
      builder.setArrayDimensions(arrayDimensions);
      builder.setAllowSubTypes(allowSubTypes);
      this.delegate = builder.build();
    }

    @Deprecated
    public FieldSpecification getSpecification() {
      // The constant already implements FieldSpecification, so it returns itself rather than the
      // delegate.
      return this;
    }

    /**
     * Get the arrayDimensions of the field.
     *
     * @see #isArray()
     */
    @Override
    public UaArrayDimensions getArrayDimensions() {
      return delegate.getArrayDimensions();
    }

    /**
     * Get the field dataTypeId.
     */
    @Override
    public UaNodeId getDataTypeId() {
      return delegate.getDataTypeId();
    }

    /**
     * Get the description of the field.
     */
    @Override
    public String getDescription() {
      // The constructor never sets a description, so this returns whatever the delegate builder
      // defaults to.
      return delegate.getDescription();
    }

    /**
     * Get the java class of the field.
     */
    @Override
    public Class<?> getJavaClass() {
      return delegate.getJavaClass();
    }

    @Override
    public int getMaxStringLength() {
      // No maximum string length is set in the constructor, so this value is the delegate
      // builder's default.
      return delegate.getMaxStringLength();
    }

    /**
     * Get the name of the field.
     */
    @Override
    public String getName() {
      return delegate.getName();
    }

    /**
     * Get the value rank of the field.
     *
     * @see FieldSpecification#isArray()
     * @see FieldSpecification#getArrayDimensions()
     * @see #isOptional()
     */
    @Override
    public int getValueRank() {
      return delegate.getValueRank();
    }

    /**
     * Get the field allowSubTypes.
     *
     * @return true if the field may contain subtypes of the java class.
     */
    @Override
    public boolean isAllowSubTypes() {
      return delegate.isAllowSubTypes();
    }

    /**
     * Test whether the field is to be treated as an array.
     */
    @Override
    public boolean isArray() {
      return delegate.isArray();
    }

    /**
     * Test whether the field is optional in the structure.
     *
     * @return true if the field is optional.
     */
    @Override
    public boolean isOptional() {
      return delegate.isOptional();
    }
  }

  /**
   * Holder of the fields to build an instance of {@link DataTypeAttributes}.
   */
  public static class Builder extends NodeAttributes.Builder {
    /**
     * The Builder keeps its own copy of all six values and overrides the inherited accessors, so
     * build() reads only these fields.
     */
    private UnsignedInteger f_specifiedAttributes;

    private LocalizedText f_displayName;

    private LocalizedText f_description;

    private UnsignedInteger f_writeMask;

    private UnsignedInteger f_userWriteMask;

    private Boolean f_isAbstract;

    protected Builder() {
    }

    @Override
    public UnsignedInteger getSpecifiedAttributes() {
      return f_specifiedAttributes;
    }

    @Override
    public Builder setSpecifiedAttributes(UnsignedInteger value) {
      this.f_specifiedAttributes = value;
      return this;
    }

    @Override
    public LocalizedText getDisplayName() {
      return f_displayName;
    }

    @Override
    public Builder setDisplayName(LocalizedText value) {
      this.f_displayName = value;
      return this;
    }

    @Override
    public LocalizedText getDescription() {
      return f_description;
    }

    @Override
    public Builder setDescription(LocalizedText value) {
      this.f_description = value;
      return this;
    }

    @Override
    public UnsignedInteger getWriteMask() {
      return f_writeMask;
    }

    @Override
    public Builder setWriteMask(UnsignedInteger value) {
      this.f_writeMask = value;
      return this;
    }

    @Override
    public UnsignedInteger getUserWriteMask() {
      return f_userWriteMask;
    }

    @Override
    public Builder setUserWriteMask(UnsignedInteger value) {
      this.f_userWriteMask = value;
      return this;
    }

    public Boolean getIsAbstract() {
      return f_isAbstract;
    }

    public Builder setIsAbstract(Boolean value) {
      this.f_isAbstract = value;
      return this;
    }

    /**
     * Equality covers the six current values, so it changes as setters run; a builder used as a
     * key in a hash-based collection must not be modified while it is stored there.
     */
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
      if (!StructureUtils.scalarOrArrayEquals(this.getSpecifiedAttributes(), other.getSpecifiedAttributes())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(this.getDisplayName(), other.getDisplayName())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(this.getDescription(), other.getDescription())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(this.getWriteMask(), other.getWriteMask())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(this.getUserWriteMask(), other.getUserWriteMask())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(this.getIsAbstract(), other.getIsAbstract())) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Uses the same six values as equals, so the hash changes whenever a setter changes a value.
      return StructureUtils.hashCode(getSpecifiedAttributes(), getDisplayName(), getDescription(), getWriteMask(),
          getUserWriteMask(), getIsAbstract());
    }

    @Override
    public Object get(FieldSpecification fieldSpecification) {
      // The lookup matches the instance get: an enum identity check in field order, then an
      // exception for any other specification.
      if (Fields.SpecifiedAttributes.equals(fieldSpecification)) {
        return getSpecifiedAttributes();
      }
      if (Fields.DisplayName.equals(fieldSpecification)) {
        return getDisplayName();
      }
      if (Fields.Description.equals(fieldSpecification)) {
        return getDescription();
      }
      if (Fields.WriteMask.equals(fieldSpecification)) {
        return getWriteMask();
      }
      if (Fields.UserWriteMask.equals(fieldSpecification)) {
        return getUserWriteMask();
      }
      if (Fields.IsAbstract.equals(fieldSpecification)) {
        return getIsAbstract();
      }
      throw new IllegalArgumentException("Unknown field: " + fieldSpecification);
    }

    @Override
    public Builder set(FieldSpecification fieldSpecification, Object value) {
      // Same casts as the instance set, but each branch returns this so calls can be chained.
      if (Fields.SpecifiedAttributes.equals(fieldSpecification)) {
        setSpecifiedAttributes((UnsignedInteger) value);
        return this;
      }
      if (Fields.DisplayName.equals(fieldSpecification)) {
        setDisplayName((LocalizedText) value);
        return this;
      }
      if (Fields.Description.equals(fieldSpecification)) {
        setDescription((LocalizedText) value);
        return this;
      }
      if (Fields.WriteMask.equals(fieldSpecification)) {
        setWriteMask((UnsignedInteger) value);
        return this;
      }
      if (Fields.UserWriteMask.equals(fieldSpecification)) {
        setUserWriteMask((UnsignedInteger) value);
        return this;
      }
      if (Fields.IsAbstract.equals(fieldSpecification)) {
        setIsAbstract((Boolean) value);
        return this;
      }
      throw new IllegalArgumentException("Unknown field: " + fieldSpecification);
    }

    @Override
    public Builder clear() {
      // Nulls all six fields after super.clear() and returns this, so a cleared builder can be
      // refilled and built again.
      super.clear();
      this.f_specifiedAttributes = null;
      this.f_displayName = null;
      this.f_description = null;
      this.f_writeMask = null;
      this.f_userWriteMask = null;
      this.f_isAbstract = null;
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return DataTypeAttributes.SPECIFICATION;
    }

    @Override
    public DataTypeAttributes build() {
      // Passes the current values straight to the constructor without cloning, so the builder and
      // the new instance share the value objects and the builder stays usable afterwards.
      return new DataTypeAttributes(f_specifiedAttributes, f_displayName, f_description, f_writeMask, f_userWriteMask,
          f_isAbstract);
    }
  }
}
