/*
 * Describes the OPC UA EnumDefinition structure, which holds an array of EnumField entries, and
 * registers its type metadata in one shared StructureSpecification. Generic code can reach the
 * single field through the Fields enum by calling get and set, or all at once through toFieldsMap.
 * The nested Builder holds the same array, and build passes it to the array constructor. toBuilder
 * goes the other way: it seeds a new Builder with what StructureUtils.clone returns for the
 * current array. Instances can be mutated in place through setFields, set and clear.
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

/**
 * <p>EnumDefinition class.</p>
 *
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=100")
public class EnumDefinition extends DataTypeDefinition {

  /**
   * <p>Constant <code>BINARY</code></p>
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.EnumDefinition_DefaultBinary;

  /**
   * <p>Constant <code>XML</code></p>
   */
  @Deprecated
  public static final ExpandedNodeId XML = Ids.EnumDefinition_DefaultXml;

  /**
   * <p>Constant <code>JSON</code></p>
   */
  @Deprecated
  public static final ExpandedNodeId JSON = Ids.EnumDefinition_DefaultJson;

  /**
   * <p>Constant <code>ID</code></p>
   */
  @Deprecated
  public static final ExpandedNodeId ID = Ids.EnumDefinition;

  /**
   * The definition of the StructureType, built with a builder
   */
  public static final StructureSpecification SPECIFICATION;

  static {
    // The specification is built once, when the class initializes. Static initializers run in
    // textual order, so this block depends on BINARY, XML, JSON and ID being declared above it; if
    // it moved above them, it would read them as null.
    final StructureSpecification.Builder specificationBuilder =
        StructureSpecification.builder();
    // Only one field is registered here, and it matches the single key handled by toFieldsMap, get
    // and set; a new field must be added in all of these places.
    specificationBuilder.addField(Fields.Fields);
    specificationBuilder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    specificationBuilder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    specificationBuilder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    specificationBuilder.setTypeId(UaNodeId.fromLocal(ID));
    // The supertype ids are added in this order: DataTypeDefinition first, then Structure.
    specificationBuilder.addSuperTypeId(UaIds.DataTypeDefinition);
    specificationBuilder.addSuperTypeId(UaIds.Structure);
    specificationBuilder.setName("EnumDefinition");
    specificationBuilder.setJavaClass(EnumDefinition.class);
    specificationBuilder.setStructureType(StructureSpecification.StructureType.NORMAL);
    // Code that has only the specification can create a Builder through this supplier; it can use
    // the protected constructor because the reference is taken inside the enclosing class.
    specificationBuilder.setBuilderSupplier(Builder::new);
    SPECIFICATION = specificationBuilder.build();
  }

  /**
   * This is null after the no-argument constructor or clear() until it is set.
   */
  private EnumField[] fields;

  /**
   * <p>Constructor for EnumDefinition.</p>
   */
  public EnumDefinition() {
  }

  /**
   * <p>Constructor for EnumDefinition.</p>
   *
   * @param fields a {@link com.galbevo.ua.stack.core.EnumField[]} object
   */
  public EnumDefinition(final EnumField[] fields) {
    // The array reference is stored exactly as it is passed in.
    this.fields = fields;
  }

  /**
   * <p>Getter for the field <code>fields</code>.</p>
   *
   * @return a {@link com.galbevo.ua.stack.core.EnumField[]} object
   */
  public EnumField[] getFields() {
    return fields;
  }

  /**
   * <p>Setter for the field <code>fields</code>.</p>
   *
   * @param fields a {@link com.galbevo.ua.stack.core.EnumField[]} object
   */
  public void setFields(final EnumField[] fields) {
    this.fields = fields;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public EnumDefinition clone() {
    // super.clone produces the copy, and its fields reference is then replaced by what
    // StructureUtils.clone returns for this instance's array.
    final EnumDefinition copy = (EnumDefinition) super.clone();
    copy.fields = StructureUtils.clone(fields);
    return copy;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Comparing exact runtime classes means an instance of a subclass never equals an
    // EnumDefinition, which keeps equals symmetric.
    if (getClass() != obj.getClass()) {
      return false;
    }
    final EnumDefinition other = (EnumDefinition) obj;
    // Only the fields array is compared, and hashCode is built from the same value, so equal
    // objects produce equal hashes.
    if (!StructureUtils.scalarOrArrayEquals(getFields(), other.getFields())) {
      return false;
    }
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    return StructureUtils.hashCode(getFields());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void clear() {
    // The superclass state is cleared first; only after that is this class's own array reference
    // dropped.
    super.clear();
    fields = null;
  }

  /**
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public ExpandedNodeId getBinaryEncodeId() {
    // Each of these getters returns the static constant, whatever state the instance is in.
    return BINARY;
  }

  /**
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public ExpandedNodeId getXmlEncodeId() {
    return XML;
  }

  /**
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public ExpandedNodeId getJsonEncodeId() {
    return JSON;
  }

  /**
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public ExpandedNodeId getTypeId() {
    return ID;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Map<FieldSpecification, Object> toFieldsMap() {
    // A LinkedHashMap keeps the keys in insertion order, which matches the field order of the
    // specification; the wrapper rejects writes to the map but not changes to the array it
    // contains.
    final Map<FieldSpecification, Object> fieldMap = new LinkedHashMap<>();
    fieldMap.put(Fields.Fields, getFields());
    return Collections.unmodifiableMap(fieldMap);
  }

  /** {@inheritDoc} */
  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  /**
   * Create a {@link Builder} for this type.
   *
   * @return a {@link com.galbevo.ua.stack.core.EnumDefinition.Builder} object
   */
  public static Builder builder() {
    return new Builder();
  }

  /** {@inheritDoc} */
  @Override
  public Object get(FieldSpecification field) {
    // Any other FieldSpecification, including null, fails this equals check and leads to the
    // IllegalArgumentException.
    if (Fields.Fields.equals(field)) {
      return getFields();
    }
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  /** {@inheritDoc} */
  @Override
  public void set(FieldSpecification field, Object value) {
    if (Fields.Fields.equals(field)) {
      // If the value is not an EnumField array, the cast throws ClassCastException; a null value
      // passes the cast and clears the field.
      setFields((EnumField[]) value);
    } else {
      throw new IllegalArgumentException("Unknown field: " + field);
    }
  }

  /** {@inheritDoc} */
  @Override
  public Builder toBuilder() {
    final Builder builder = builder();
    // The builder receives the cloned array, so later calls to setFields on the builder do not
    // replace this instance's array.
    builder.setFields(StructureUtils.clone(getFields()));
    return builder;
  }

  /** Field specifications for the Fields */
  public enum Fields implements FieldSpecification {
    /**
     * The single constant describes a non-optional field of EnumField values with value rank 1,
     * meaning a one-dimensional array, and a declared dimension length of 0; subtypes are not
     * allowed.
     */
    Fields("Fields", EnumField[].class, false, UaIds.EnumField, 1, UaArrayDimensions.valueOf(new long[] {0L}),
        false);

    private FieldSpecification delegate;

    /**
     * The constructor runs once per constant when the enum initializes; it builds a delegate
     * FieldSpecification that every getter below forwards to.
     */
    private Fields(String name, Class<?> javaClass, boolean optional, UaNodeId dataTypeId, int valueRank,
        UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
      final FieldSpecification.Builder builder = FieldSpecification.builder();
      builder.setName(name);
      builder.setJavaClass(javaClass);
      builder.setIsOptional(optional);
      builder.setDataTypeId(dataTypeId);
      builder.setValueRank(valueRank);
      builder.setArrayDimensions(arrayDimensions);
      builder.setAllowSubTypes(allowSubTypes);
      delegate = builder.build();
    }

    /**
     * Returns this field specification.
     *
     * @return this
     */
    @Deprecated
    public FieldSpecification getSpecification() {
      // The enum constant implements FieldSpecification itself, so it returns itself.
      return this;
    }

    /** {@inheritDoc} */
    @Override
    public UaArrayDimensions getArrayDimensions() {
      return delegate.getArrayDimensions();
    }

    /** {@inheritDoc} */
    @Override
    public UaNodeId getDataTypeId() {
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
      return delegate.isArray();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isOptional() {
      return delegate.isOptional();
    }
  }

  /**
   * Builder for {@link com.galbevo.ua.stack.core.EnumDefinition}.
   */
  public static class Builder extends DataTypeDefinition.Builder {

    /**
     * This value is held separately from any built instance until build() reads it.
     */
    private EnumField[] fields;


    protected Builder() {
    }

    /**
     * <p>Getter for the field <code>fields</code>.</p>
     *
     * @return a {@link com.galbevo.ua.stack.core.EnumField[]} object
     */
    public EnumField[] getFields() { return fields; }

    /**
     * <p>Setter for the field <code>fields</code>.</p>
     *
     * @param fields a {@link com.galbevo.ua.stack.core.EnumField[]} object
     * @return a {@link com.galbevo.ua.stack.core.EnumDefinition.Builder} object
     */
    public Builder setFields(final EnumField[] fields) {
      // The method returns the builder so that calls can be chained.
      this.fields = fields;
      return this;
    }


    /** {@inheritDoc} */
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
      final Builder other = (Builder) obj;
      // As in the outer class, builders compare only their fields array, and hashCode below is
      // built from the same value.
      if (!StructureUtils.scalarOrArrayEquals(getFields(), other.getFields())) {
        return false;
      }
      return true;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
      return StructureUtils.hashCode(getFields());
    }

    /** {@inheritDoc} */
    @Override
    public Object get(FieldSpecification field) {
      if (Fields.Fields.equals(field)) {
        return getFields();
      }
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    /** {@inheritDoc} */
    @Override
    public Builder set(FieldSpecification field, Object value) {
      if (Fields.Fields.equals(field)) {
        setFields((EnumField[]) value);
      } else {
        throw new IllegalArgumentException("Unknown field: " + field);
      }
      return this;
    }

    /** {@inheritDoc} */
    @Override
    public Builder clear() {
      // After super.clear(), this builder's array reference is dropped, so a following build()
      // passes null.
      super.clear();
      fields = null;
      return this;
    }

    /** {@inheritDoc} */
    @Override
    public StructureSpecification specification() {
      return SPECIFICATION;
    }

    /** {@inheritDoc} */
    @Override
    public EnumDefinition build() {
      // The builder's array reference goes to the new instance unchanged, so every instance built
      // from one builder shares the same array.
      return new EnumDefinition(fields);
    }
  }

}
