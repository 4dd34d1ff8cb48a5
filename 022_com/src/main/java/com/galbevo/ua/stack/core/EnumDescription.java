/*
 * Describes the OPC UA EnumDescription structure. It joins a data type id and name, both inherited
 * from DataTypeDescription, with an EnumDefinition and a built-in type byte. A static
 * StructureSpecification lists these four fields in a fixed order, and the Fields enum,
 * toFieldsMap, equals, hashCode, get, set and toBuilder all handle the fields in that same order.
 * The nested Builder stores all four values in its own fields and hands them to the four-argument
 * constructor in build(). toBuilder seeds a builder with what StructureUtils.clone returns for
 * each current value.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.builtintypes.UnsignedByte;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>EnumDescription class.</p>
 *
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15488")
public class EnumDescription extends DataTypeDescription {

  /**
   * <p>Constant <code>BINARY</code></p>
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.EnumDescription_DefaultBinary;

  /**
   * <p>Constant <code>XML</code></p>
   */
  @Deprecated
  public static final ExpandedNodeId XML = Ids.EnumDescription_DefaultXml;

  /**
   * <p>Constant <code>JSON</code></p>
   */
  @Deprecated
  public static final ExpandedNodeId JSON = Ids.EnumDescription_DefaultJson;

  /**
   * <p>Constant <code>ID</code></p>
   */
  @Deprecated
  public static final ExpandedNodeId ID = Ids.EnumDescription;

  /**
   * The definition of the StructureType, built with a builder
   */
  public static final StructureSpecification SPECIFICATION;

  static {
    // The specification is built once, when the class initializes, and it reads the constants
    // declared above. Because static initialization runs in textual order, those constants must
    // stay above this block or they would be seen as null.
    final StructureSpecification.Builder specificationBuilder =
        StructureSpecification.builder();
    // The order in which fields are added here fixes their order in the specification; toFieldsMap
    // and the Fields enum follow the same sequence.
    specificationBuilder.addField(Fields.DataTypeId);
    specificationBuilder.addField(Fields.Name);
    specificationBuilder.addField(Fields.EnumDefinition);
    specificationBuilder.addField(Fields.BuiltInType);
    specificationBuilder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    specificationBuilder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    specificationBuilder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    specificationBuilder.setTypeId(UaNodeId.fromLocal(ID));
    // The supertype ids are added from most specific to most general: DataTypeDescription first,
    // then Structure.
    specificationBuilder.addSuperTypeId(UaIds.DataTypeDescription);
    specificationBuilder.addSuperTypeId(UaIds.Structure);
    specificationBuilder.setName("EnumDescription");
    specificationBuilder.setJavaClass(EnumDescription.class);
    specificationBuilder.setStructureType(StructureSpecification.StructureType.NORMAL);
    // Code that has only the specification can create a Builder through this supplier, because the
    // reference is taken inside the class, where the protected constructor is visible.
    specificationBuilder.setBuilderSupplier(Builder::new);
    SPECIFICATION = specificationBuilder.build();
  }

  /**
   * This holds the enum's fields; its data type id and name are stored by the superclass.
   */
  private EnumDefinition enumDefinition;

  /**
   * This holds the built-in type as an unsigned byte, matching the Byte data type declared for it
   * in Fields.
   */
  private UnsignedByte builtInType;

  /**
   * <p>Constructor for EnumDescription.</p>
   */
  public EnumDescription() {
  }

  /**
   * <p>Constructor for EnumDescription.</p>
   *
   * @param enumDefinition a {@link com.galbevo.ua.stack.core.EnumDefinition} object
   * @param builtInType a {@link com.galbevo.ua.stack.builtintypes.UnsignedByte} object
   */
  public EnumDescription(final EnumDefinition enumDefinition,
      final UnsignedByte builtInType) {
    // The superclass's no-argument constructor runs implicitly, so dataTypeId and name are left
    // however that constructor sets them.
    this.enumDefinition = enumDefinition;
    this.builtInType = builtInType;
  }

  /**
   * <p>Constructor for EnumDescription.</p>
   *
   * @param dataTypeId a {@link com.galbevo.ua.stack.builtintypes.NodeId} object
   * @param name a {@link com.galbevo.ua.stack.builtintypes.QualifiedName} object
   * @param enumDefinition a {@link com.galbevo.ua.stack.core.EnumDefinition} object
   * @param builtInType a {@link com.galbevo.ua.stack.builtintypes.UnsignedByte} object
   */
  public EnumDescription(final NodeId dataTypeId, final QualifiedName name,
      final EnumDefinition enumDefinition, final UnsignedByte builtInType) {
    // The superclass stores dataTypeId and name; only the two enum-specific values are assigned
    // here.
    super(dataTypeId, name);
    this.enumDefinition = enumDefinition;
    this.builtInType = builtInType;
  }

  /**
   * <p>Getter for the field <code>enumDefinition</code>.</p>
   *
   * @return a {@link com.galbevo.ua.stack.core.EnumDefinition} object
   */
  public EnumDefinition getEnumDefinition() {
    return enumDefinition;
  }

  /**
   * <p>Setter for the field <code>enumDefinition</code>.</p>
   *
   * @param enumDefinition a {@link com.galbevo.ua.stack.core.EnumDefinition} object
   */
  public void setEnumDefinition(final EnumDefinition enumDefinition) {
    this.enumDefinition = enumDefinition;
  }

  /**
   * <p>Getter for the field <code>builtInType</code>.</p>
   *
   * @return a {@link com.galbevo.ua.stack.builtintypes.UnsignedByte} object
   */
  public UnsignedByte getBuiltInType() {
    return builtInType;
  }

  /**
   * <p>Setter for the field <code>builtInType</code>.</p>
   *
   * @param builtInType a {@link com.galbevo.ua.stack.builtintypes.UnsignedByte} object
   */
  public void setBuiltInType(final UnsignedByte builtInType) {
    this.builtInType = builtInType;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public EnumDescription clone() {
    // super.clone handles the inherited state, and each field declared here is then replaced with
    // its StructureUtils.clone result.
    final EnumDescription copy = (EnumDescription) super.clone();
    copy.enumDefinition = StructureUtils.clone(enumDefinition);
    copy.builtInType = StructureUtils.clone(builtInType);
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
    // An exact class match is required, so an instance of a subclass is never equal to an
    // EnumDescription.
    if (getClass() != obj.getClass()) {
      return false;
    }
    final EnumDescription other = (EnumDescription) obj;
    // The inherited values are compared first, through their getters, and then the two fields this
    // class declares.
    if (!StructureUtils.scalarOrArrayEquals(getDataTypeId(), other.getDataTypeId())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(getName(), other.getName())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(getEnumDefinition(),
        other.getEnumDefinition())) {
      return false;
    }
    // The check stops at the first mismatch, so the later comparisons run only if every earlier
    // one matched.
    if (!StructureUtils.scalarOrArrayEquals(getBuiltInType(), other.getBuiltInType())) {
      return false;
    }
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    // The hash uses the same four values as equals, so equal objects hash alike.
    return StructureUtils.hashCode(getDataTypeId(), getName(),
        getEnumDefinition(), getBuiltInType());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void clear() {
    // The superclass clears its own state first; the two fields declared here are then reset to
    // null.
    super.clear();
    enumDefinition = null;
    builtInType = null;
  }

  /**
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public ExpandedNodeId getBinaryEncodeId() {
    // Each encoding-id getter returns its static constant, whatever state the instance is in.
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
    // Insertion order follows the specification's field order, and the returned view is read-only
    // while the objects inside it are the live ones.
    final Map<FieldSpecification, Object> fieldMap = new LinkedHashMap<>();
    fieldMap.put(Fields.DataTypeId, getDataTypeId());
    fieldMap.put(Fields.Name, getName());
    fieldMap.put(Fields.EnumDefinition, getEnumDefinition());
    fieldMap.put(Fields.BuiltInType, getBuiltInType());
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
   * @return a {@link com.galbevo.ua.stack.core.EnumDescription.Builder} object
   */
  public static Builder builder() {
    return new Builder();
  }

  /** {@inheritDoc} */
  @Override
  public Object get(FieldSpecification field) {
    // The checks run in field order; an unmatched or null field specification reaches the
    // exception.
    if (Fields.DataTypeId.equals(field)) {
      return getDataTypeId();
    }
    if (Fields.Name.equals(field)) {
      return getName();
    }
    if (Fields.EnumDefinition.equals(field)) {
      return getEnumDefinition();
    }
    if (Fields.BuiltInType.equals(field)) {
      return getBuiltInType();
    }
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  /** {@inheritDoc} */
  @Override
  public void set(FieldSpecification field, Object value) {
    // Each branch casts to the declared Java class, so a value of the wrong type throws
    // ClassCastException, while null passes the cast and is stored.
    if (Fields.DataTypeId.equals(field)) {
      setDataTypeId((NodeId) value);
    } else if (Fields.Name.equals(field)) {
      setName((QualifiedName) value);
    } else if (Fields.EnumDefinition.equals(field)) {
      setEnumDefinition((EnumDefinition) value);
    } else if (Fields.BuiltInType.equals(field)) {
      setBuiltInType((UnsignedByte) value);
    } else {
      throw new IllegalArgumentException("Unknown field: " + field);
    }
  }

  /** {@inheritDoc} */
  @Override
  public Builder toBuilder() {
    // Every value goes through StructureUtils.clone before it reaches the builder, including the
    // inherited id and name.
    final Builder builder = builder();
    builder.setDataTypeId(StructureUtils.clone(getDataTypeId()));
    builder.setName(StructureUtils.clone(getName()));
    builder.setEnumDefinition(StructureUtils.clone(getEnumDefinition()));
    builder.setBuiltInType(StructureUtils.clone(getBuiltInType()));
    return builder;
  }

  /** Field specifications for the Fields */
  public enum Fields implements FieldSpecification {
    /**
     * A value rank of -1 marks a scalar, and null array dimensions go with it; none of the four
     * fields is optional or allows subtypes.
     */
    DataTypeId("DataTypeId", NodeId.class, false, UaIds.NodeId, -1, null, false),
    Name("Name", QualifiedName.class, false, UaIds.QualifiedName, -1, null, false),
    /**
     * EnumDefinition.class is a class literal, so it names the EnumDefinition type and not this
     * enum constant of the same name.
     */
    EnumDefinition("EnumDefinition", EnumDefinition.class, false, UaIds.EnumDefinition, -1,
        null, false),
    /**
     * The Java class is UnsignedByte while the declared data type is Byte, so values set through
     * set() must be UnsignedByte instances.
     */
    BuiltInType("BuiltInType", UnsignedByte.class, false, UaIds.Byte, -1, null, false);

    /**
     * The delegate is assigned once in the constructor and is what every getter below forwards to.
     */
    private FieldSpecification delegate;

    /**
     * The constructor runs once per constant and turns the constant's arguments into a built
     * FieldSpecification.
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
      // The enum constant itself implements FieldSpecification, so it returns itself.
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
   * Builder for {@link com.galbevo.ua.stack.core.EnumDescription}.
   */
  public static class Builder extends DataTypeDescription.Builder {

    /**
     * The builder keeps its own copies of the id and name and overrides the inherited accessors,
     * so build() reads these fields.
     */
    private NodeId dataTypeId;

    private QualifiedName name;

    private EnumDefinition enumDefinition;

    private UnsignedByte builtInType;


    protected Builder() {
    }

    /**
     * <p>Getter for the field <code>dataTypeId</code>.</p>
     *
     * @return a {@link com.galbevo.ua.stack.builtintypes.NodeId} object
     */
    @Override
    public NodeId getDataTypeId() { return dataTypeId; }

    /**
     * <p>Setter for the field <code>dataTypeId</code>.</p>
     *
     * @param dataTypeId a {@link com.galbevo.ua.stack.builtintypes.NodeId} object
     * @return a {@link com.galbevo.ua.stack.core.EnumDescription.Builder} object
     */
    @Override
    public Builder setDataTypeId(final NodeId dataTypeId) {
      // Each setter returns this builder so calls can be chained.
      this.dataTypeId = dataTypeId;
      return this;
    }

    /**
     * <p>Getter for the field <code>name</code>.</p>
     *
     * @return a {@link com.galbevo.ua.stack.builtintypes.QualifiedName} object
     */
    @Override
    public QualifiedName getName() { return name; }

    /**
     * <p>Setter for the field <code>name</code>.</p>
     *
     * @param name a {@link com.galbevo.ua.stack.builtintypes.QualifiedName} object
     * @return a {@link com.galbevo.ua.stack.core.EnumDescription.Builder} object
     */
    @Override
    public Builder setName(final QualifiedName name) {
      // This value is passed to the four-argument constructor, and from there to the superclass,
      // when build() runs.
      this.name = name;
      return this;
    }

    /**
     * <p>Getter for the field <code>enumDefinition</code>.</p>
     *
     * @return a {@link com.galbevo.ua.stack.core.EnumDefinition} object
     */
    public EnumDefinition getEnumDefinition() { return enumDefinition; }

    /**
     * <p>Setter for the field <code>enumDefinition</code>.</p>
     *
     * @param enumDefinition a {@link com.galbevo.ua.stack.core.EnumDefinition} object
     * @return a {@link com.galbevo.ua.stack.core.EnumDescription.Builder} object
     */
    public Builder setEnumDefinition(final EnumDefinition enumDefinition) {
      // The reference is stored as given; build() passes it unchanged to the new instance.
      this.enumDefinition = enumDefinition;
      return this;
    }

    /**
     * <p>Getter for the field <code>builtInType</code>.</p>
     *
     * @return a {@link com.galbevo.ua.stack.builtintypes.UnsignedByte} object
     */
    public UnsignedByte getBuiltInType() { return builtInType; }

    /**
     * <p>Setter for the field <code>builtInType</code>.</p>
     *
     * @param builtInType a {@link com.galbevo.ua.stack.builtintypes.UnsignedByte} object
     * @return a {@link com.galbevo.ua.stack.core.EnumDescription.Builder} object
     */
    public Builder setBuiltInType(final UnsignedByte builtInType) {
      // A null value here yields a built instance whose built-in type is null.
      this.builtInType = builtInType;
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
      // Builders compare the same four values, in the same order, as instances do.
      if (!StructureUtils.scalarOrArrayEquals(getDataTypeId(), other.getDataTypeId())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(getName(), other.getName())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(getEnumDefinition(),
          other.getEnumDefinition())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(getBuiltInType(), other.getBuiltInType())) {
        return false;
      }
      return true;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
      // The hash is consistent with the builder's equals because both use the same four getters.
      return StructureUtils.hashCode(getDataTypeId(), getName(),
          getEnumDefinition(), getBuiltInType());
    }

    /** {@inheritDoc} */
    @Override
    public Object get(FieldSpecification field) {
      // These getters return this builder's own fields, because of the overrides above.
      if (Fields.DataTypeId.equals(field)) {
        return getDataTypeId();
      }
      if (Fields.Name.equals(field)) {
        return getName();
      }
      if (Fields.EnumDefinition.equals(field)) {
        return getEnumDefinition();
      }
      if (Fields.BuiltInType.equals(field)) {
        return getBuiltInType();
      }
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    /** {@inheritDoc} */
    @Override
    public Builder set(FieldSpecification field, Object value) {
      // This mirrors the outer set(): the same casts and the same exception, but it returns this
      // builder so calls can be chained.
      if (Fields.DataTypeId.equals(field)) {
        setDataTypeId((NodeId) value);
      } else if (Fields.Name.equals(field)) {
        setName((QualifiedName) value);
      } else if (Fields.EnumDefinition.equals(field)) {
        setEnumDefinition((EnumDefinition) value);
      } else if (Fields.BuiltInType.equals(field)) {
        setBuiltInType((UnsignedByte) value);
      } else {
        throw new IllegalArgumentException("Unknown field: " + field);
      }
      return this;
    }

    /** {@inheritDoc} */
    @Override
    public Builder clear() {
      // After super.clear(), only enumDefinition and builtInType are reset by this method.
      super.clear();
      enumDefinition = null;
      builtInType = null;
      return this;
    }

    /** {@inheritDoc} */
    @Override
    public StructureSpecification specification() {
      // A builder shares the static specification with the class it builds.
      return SPECIFICATION;
    }

    /** {@inheritDoc} */
    @Override
    public EnumDescription build() {
      // The four values are handed over exactly as held, so each instance built from this builder
      // receives the same object references.
      return new EnumDescription(dataTypeId, name, enumDefinition, builtInType);
    }
  }

}
