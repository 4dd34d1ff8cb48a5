/*
 * Defines a filter-operand structure with four nullable fields: a type definition id, a browse
 * path array, an attribute id and an index range. A spec describing the type is built once in a
 * static block from the Fields enum and the encoding-id constants, and registers Builder::new as
 * its builder supplier. Callers can set fields through plain accessors, through the generic
 * get/set that match a FieldSpecification against the Fields constants, or through the Builder.
 * clone and toBuilder pass each field through StructureUtils.clone, while build hands the
 * Builder's current references straight to the constructor.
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
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=601")
public class SimpleAttributeOperand extends FilterOperand {

  /**
   * These deprecated constants are declared above the static block, and Java runs static
   * initializers in text order, so they are already set when the block reads them to build the
   * encode ids and type id.
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.SimpleAttributeOperand_DefaultBinary;

  @Deprecated
  public static final ExpandedNodeId XML = Ids.SimpleAttributeOperand_DefaultXml;

  @Deprecated
  public static final ExpandedNodeId JSON =
      Ids.SimpleAttributeOperand_DefaultJson;

  @Deprecated
  public static final ExpandedNodeId ID = Ids.SimpleAttributeOperand;

  /**
   * Assigned exactly once in the static block below; specification() on both the structure and its
   * Builder returns this same instance.
   */
  public static final StructureSpecification SPECIFICATION;

  static {
    final StructureSpecification.Builder builder = StructureSpecification.builder();
    // Fields are added in the order TypeDefinitionId, BrowsePath, AttributeId, IndexRange, the
    // same order that toFieldsMap, get, set, equals and hashCode use, so a new field has to be
    // added in step across all of them.
    builder.addField(Fields.TypeDefinitionId.getSpecification());
    builder.addField(Fields.BrowsePath.getSpecification());
    builder.addField(Fields.AttributeId.getSpecification());
    builder.addField(Fields.IndexRange.getSpecification());
    // The deprecated ExpandedNodeId constants are turned into UaNodeId values through
    // UaNodeId.fromLocal before they go into the spec.
    builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    builder.setTypeId(UaNodeId.fromLocal(ID));
    // Two super types are recorded, FilterOperand first and then Structure, matching the class
    // hierarchy above this type.
    builder.addSuperTypeId(UaIds.FilterOperand);
    builder.addSuperTypeId(UaIds.Structure);
    builder.setName("SimpleAttributeOperand");
    builder.setJavaClass(SimpleAttributeOperand.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    // The protected Builder constructor is reachable here because the reference sits inside the
    // enclosing class.
    builder.setBuilderSupplier(SimpleAttributeOperand.Builder::new);
    SPECIFICATION = builder.build();
  }

  /**
   * All four fields start as null with the no-argument constructor, and nothing in this class
   * rejects null for any of them.
   */
  private NodeId typeDefinitionId;

  private QualifiedName[] browsePath;

  private UnsignedInteger attributeId;

  private String indexRange;

  public SimpleAttributeOperand() {
  }

  /**
   * The browsePath array reference is stored as given, so later writes to the caller's array show
   * through this object.
   */
  public SimpleAttributeOperand(NodeId typeDefinitionId, QualifiedName[] browsePath,
      UnsignedInteger attributeId, String indexRange) {
    this.typeDefinitionId = typeDefinitionId;
    this.browsePath = browsePath;
    this.attributeId = attributeId;
    this.indexRange = indexRange;
  }

  public NodeId getTypeDefinitionId() {
    return typeDefinitionId;
  }

  public void setTypeDefinitionId(NodeId value) {
    typeDefinitionId = value;
  }

  /**
   * Returns the stored array itself, so writes to its elements change this object's state.
   */
  public QualifiedName[] getBrowsePath() {
    return browsePath;
  }

  public void setBrowsePath(QualifiedName[] value) {
    browsePath = value;
  }

  public UnsignedInteger getAttributeId() {
    return attributeId;
  }

  public void setAttributeId(UnsignedInteger value) {
    attributeId = value;
  }

  public String getIndexRange() {
    return indexRange;
  }

  public void setIndexRange(String value) {
    indexRange = value;
  }

  @Override
  public SimpleAttributeOperand clone() {
    SimpleAttributeOperand result = (SimpleAttributeOperand) super.clone();
    result.typeDefinitionId = StructureUtils.clone(this.typeDefinitionId);
    result.browsePath = StructureUtils.clone(this.browsePath);
    result.attributeId = StructureUtils.clone(this.attributeId);
    result.indexRange = StructureUtils.clone(this.indexRange);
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
    // Exact class comparison instead of instanceof means a subclass instance never equals a
    // SimpleAttributeOperand, even when all four fields match.
    if (getClass() != obj.getClass()) {
      return false;
    }
    SimpleAttributeOperand other = (SimpleAttributeOperand) obj;
    // The same helper compares all four fields, the browse path array included.
    if (!StructureUtils.scalarOrArrayEquals(getTypeDefinitionId(), other.getTypeDefinitionId())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(getBrowsePath(), other.getBrowsePath())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(getAttributeId(), other.getAttributeId())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(getIndexRange(), other.getIndexRange())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals compares; both must change together to keep equal
    // objects hashing alike.
    return StructureUtils.hashCode(getTypeDefinitionId(), getBrowsePath(), getAttributeId(),
        getIndexRange());
  }

  @Override
  public void clear() {
    // Superclass state is reset first, then the four fields here go back to null, the same state
    // the no-argument constructor gives.
    super.clear();
    this.typeDefinitionId = null;
    this.browsePath = null;
    this.attributeId = null;
    this.indexRange = null;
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
    // LinkedHashMap keeps the insertion order TypeDefinitionId, BrowsePath, AttributeId,
    // IndexRange; the returned map cannot be modified, but its values are the live field
    // references, the browse path array included.
    Map<FieldSpecification, Object> result = new LinkedHashMap<FieldSpecification, Object>();
    result.put(Fields.TypeDefinitionId.getSpecification(), getTypeDefinitionId());
    result.put(Fields.BrowsePath.getSpecification(), getBrowsePath());
    result.put(Fields.AttributeId.getSpecification(), getAttributeId());
    result.put(Fields.IndexRange.getSpecification(), getIndexRange());
    return Collections.unmodifiableMap(result);
  }

  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  public static SimpleAttributeOperand.Builder builder() {
    return new SimpleAttributeOperand.Builder();
  }

  /**
   * getSpecification returns the enum constant itself and enum equality is identity, so only the
   * Fields constants match; any other FieldSpecification, even one with the same name, and a null
   * argument both fail all four checks and end in IllegalArgumentException.
   */
  @Override
  public Object get(FieldSpecification field) {
    if (Fields.TypeDefinitionId.getSpecification().equals(field)) {
      return this.getTypeDefinitionId();
    }
    if (Fields.BrowsePath.getSpecification().equals(field)) {
      return this.getBrowsePath();
    }
    if (Fields.AttributeId.getSpecification().equals(field)) {
      return this.getAttributeId();
    }
    if (Fields.IndexRange.getSpecification().equals(field)) {
      return this.getIndexRange();
    }
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  @Override
  public void set(FieldSpecification field, Object value) {
    if (Fields.TypeDefinitionId.getSpecification().equals(field)) {
      this.setTypeDefinitionId((NodeId) value);
      return;
    }
    if (Fields.BrowsePath.getSpecification().equals(field)) {
      this.setBrowsePath((QualifiedName[]) value);
      return;
    }
    if (Fields.AttributeId.getSpecification().equals(field)) {
      this.setAttributeId((UnsignedInteger) value);
      return;
    }
    if (Fields.IndexRange.getSpecification().equals(field)) {
      this.setIndexRange((String) value);
      return;
    }
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  @Override
  public SimpleAttributeOperand.Builder toBuilder() {
    SimpleAttributeOperand.Builder result = SimpleAttributeOperand.builder();
    result.setTypeDefinitionId(StructureUtils.clone(getTypeDefinitionId()));
    result.setBrowsePath(StructureUtils.clone(getBrowsePath()));
    result.setAttributeId(StructureUtils.clone(getAttributeId()));
    result.setIndexRange(StructureUtils.clone(getIndexRange()));
    return result;
  }

  /**
   * Each constant wraps a FieldSpecification built in its constructor and forwards every getter to
   * it, so the constants can be passed anywhere a FieldSpecification is expected.
   */
  public enum Fields implements FieldSpecification {
    /**
     * Value rank -1 marks a scalar field with no array dimensions, while BrowsePath uses rank 1
     * with dimensions {0}, a single-dimension array whose length is not fixed.
     */
    TypeDefinitionId("TypeDefinitionId", NodeId.class, false, UaIds.NodeId, -1, null, false),

    BrowsePath("BrowsePath", QualifiedName[].class, false, UaIds.QualifiedName, 1, UaArrayDimensions.valueOf(new long[]{0L}), false),

    AttributeId("AttributeId", UnsignedInteger.class, false, UaIds.IntegerId, -1, null, false),

    IndexRange("IndexRange", String.class, false, UaIds.NumericRange, -1, null, false);

    private final FieldSpecification delegate;

    /**
     * All four constants pass false for both isOptional and allowSubTypes, so each field is
     * required and typed exactly.
     */
    private Fields(String name, Class<?> javaClass, boolean isOptional, UaNodeId dataTypeId,
        int valueRank, UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
      FieldSpecification.Builder builder = FieldSpecification.builder();
      builder.setName(name);
      builder.setJavaClass(javaClass);
      builder.setIsOptional(isOptional);
      builder.setDataTypeId(dataTypeId);
      builder.setValueRank(valueRank);
      builder.setArrayDimensions(arrayDimensions);
      builder.setAllowSubTypes(allowSubTypes);
      this.delegate = builder.build();
    }

    /**
     * Returns the constant itself; it is deprecated, yet the spec building, field map and get/set
     * dispatch in this class still call it.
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
      // As with the description, no maximum string length is set in the constructor, so this is
      // the builder's default value.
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
   * Mutable counterpart of the structure; each setter returns the Builder so that calls can be
   * chained.
   */
  public static class Builder extends FilterOperand.Builder {

    private NodeId typeDefinitionId;

    private QualifiedName[] browsePath;

    private UnsignedInteger attributeId;

    private String indexRange;

    /**
     * Instances come from SimpleAttributeOperand.builder(), toBuilder() or the supplier registered
     * in the spec.
     */
    protected Builder() {
    }

    public NodeId getTypeDefinitionId() {
      return this.typeDefinitionId;
    }

    public SimpleAttributeOperand.Builder setTypeDefinitionId(NodeId value) {
      this.typeDefinitionId = value;
      return this;
    }

    public QualifiedName[] getBrowsePath() {
      return this.browsePath;
    }

    public SimpleAttributeOperand.Builder setBrowsePath(QualifiedName[] value) {
      this.browsePath = value;
      return this;
    }

    public UnsignedInteger getAttributeId() {
      return this.attributeId;
    }

    public SimpleAttributeOperand.Builder setAttributeId(UnsignedInteger value) {
      this.attributeId = value;
      return this;
    }

    public String getIndexRange() {
      return this.indexRange;
    }

    public SimpleAttributeOperand.Builder setIndexRange(String value) {
      this.indexRange = value;
      return this;
    }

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
      SimpleAttributeOperand.Builder other = (SimpleAttributeOperand.Builder) obj;
      if (!StructureUtils.scalarOrArrayEquals(getTypeDefinitionId(), other.getTypeDefinitionId())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(getBrowsePath(), other.getBrowsePath())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(getAttributeId(), other.getAttributeId())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(getIndexRange(), other.getIndexRange())) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      return StructureUtils.hashCode(getTypeDefinitionId(), getBrowsePath(), getAttributeId(),
          getIndexRange());
    }

    @Override
    public Object get(FieldSpecification field) {
      if (Fields.TypeDefinitionId.getSpecification().equals(field)) {
        return this.getTypeDefinitionId();
      }
      if (Fields.BrowsePath.getSpecification().equals(field)) {
        return this.getBrowsePath();
      }
      if (Fields.AttributeId.getSpecification().equals(field)) {
        return this.getAttributeId();
      }
      if (Fields.IndexRange.getSpecification().equals(field)) {
        return this.getIndexRange();
      }
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public SimpleAttributeOperand.Builder set(FieldSpecification field, Object value) {
      if (Fields.TypeDefinitionId.getSpecification().equals(field)) {
        this.setTypeDefinitionId((NodeId) value);
        return this;
      }
      if (Fields.BrowsePath.getSpecification().equals(field)) {
        this.setBrowsePath((QualifiedName[]) value);
        return this;
      }
      if (Fields.AttributeId.getSpecification().equals(field)) {
        this.setAttributeId((UnsignedInteger) value);
        return this;
      }
      if (Fields.IndexRange.getSpecification().equals(field)) {
        this.setIndexRange((String) value);
        return this;
      }
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public SimpleAttributeOperand.Builder clear() {
      super.clear();
      this.typeDefinitionId = null;
      this.browsePath = null;
      this.attributeId = null;
      this.indexRange = null;
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return SimpleAttributeOperand.SPECIFICATION;
    }

    @Override
    public SimpleAttributeOperand build() {
      return new SimpleAttributeOperand(this.typeDefinitionId, this.browsePath, this.attributeId, this.indexRange);
    }
  }
}
