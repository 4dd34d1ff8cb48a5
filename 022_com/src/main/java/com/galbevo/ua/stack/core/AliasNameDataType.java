/*
 * Models the alias record as a mutable two-field structure: a scalar QualifiedName and an array of
 * ExpandedNodeId. A static StructureSpecification is built once from the Fields enum and the
 * deprecated encoding ids. It describes the type to generic code, which reads and writes values by
 * field through get, set and toFieldsMap, or creates empty builders through the registered
 * supplier. The nested Builder holds the same two fields, and build() hands them to the
 * two-argument constructor. Equality and hashing compare both fields through StructureUtils, and
 * clone and toBuilder pass each field through StructureUtils.clone.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Content of the ExtensionObject which is used as AttributeValue when the
 * AttributeID is AliasName.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23468")
public class AliasNameDataType extends AbstractStructure {
  /**
   * Various specification IDs for this structure.
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.AliasNameDataType_DefaultBinary;

  @Deprecated
  public static final ExpandedNodeId XML = Ids.AliasNameDataType_DefaultXml;

  @Deprecated
  public static final ExpandedNodeId JSON = Ids.AliasNameDataType_DefaultJson;

  /**
   * ID is the type's own node; the static block turns it into the type id, while BINARY, XML and
   * JSON become the three encoding ids.
   */
  @Deprecated
  public static final ExpandedNodeId ID = Ids.AliasNameDataType;

  /**
   * Structure specification for the type.
   */
  public static final StructureSpecification SPECIFICATION;

  static {
    // Fields are added in the same order the constructor and toFieldsMap use, so a new field has
    // to be added in step at all three places.
    StructureSpecification.Builder builder = StructureSpecification.builder();
    builder.addField(Fields.AliasName);
    builder.addField(Fields.ReferencedNodes);
    // Each deprecated ExpandedNodeId constant is converted with UaNodeId.fromLocal, so
    // SPECIFICATION and the deprecated getters describe the same nodes in two forms.
    builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    builder.setTypeId(UaNodeId.fromLocal(ID));
    // The generic Structure type is declared as the only supertype.
    builder.addSuperTypeId(UaIds.Structure);
    builder.setName("AliasNameDataType");
    builder.setJavaClass(AliasNameDataType.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    // The supplier lets code that holds only SPECIFICATION create an empty Builder, even though
    // the Builder constructor is protected.
    builder.setBuilderSupplier(AliasNameDataType.Builder::new);
    SPECIFICATION = builder.build();
  }

  /**
   * Leaves both fields null; fill them through the setters or through set(FieldSpecification,
   * Object).
   */
  public AliasNameDataType() {
  }

  /**
   * Creates new AliasNameDataType with given attributes.
   *
   * @param aliasName A name assigned to the NodeId in a namespace. Each alias
   * has a target represented by a NodeId.
   * @param referencedNodes An array of ExpandedNodeIds referenced by an alias.
   */
  public AliasNameDataType(QualifiedName aliasName,
      ExpandedNodeId[] referencedNodes) {
    // Both arguments are stored by reference, so a caller that later writes into the array also
    // changes this instance.
    this.aliasName = aliasName;
    this.referencedNodes = referencedNodes;
  }

  /**
   * Details - {@link AliasNameDataType#aliasName}
   *
   * @return The aliasName
   */
  public QualifiedName getAliasName() {
    return aliasName;
  }

  /**
   * Details - {@link AliasNameDataType#aliasName}
   *
   * @param aliasName The aliasName to set
   */
  public void setAliasName(QualifiedName aliasName) {
    this.aliasName = aliasName;
  }

  /**
   * Details - {@link AliasNameDataType#referencedNodes}
   *
   * @return The referencedNodes
   */
  public ExpandedNodeId[] getReferencedNodes() {
    // Returns the held array itself, so writing into it changes this structure and its hash code.
    return referencedNodes;
  }

  /**
   * Details - {@link AliasNameDataType#referencedNodes}
   *
   * @param referencedNodes The referencedNodes to set
   */
  public void setReferencedNodes(ExpandedNodeId[] referencedNodes) {
    this.referencedNodes = referencedNodes;
  }

  @Override
  public AliasNameDataType clone() {
    // The copy comes from super.clone(), and then both fields are reassigned from
    // StructureUtils.clone, the same helper toBuilder uses.
    AliasNameDataType result = (AliasNameDataType) super.clone();
    result.aliasName = StructureUtils.clone(this.aliasName);
    result.referencedNodes = StructureUtils.clone(this.referencedNodes);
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
    // Classes must match exactly, so a subclass instance never equals an AliasNameDataType, even
    // with identical fields.
    if (getClass() != obj.getClass()) {
      return false;
    }

    final AliasNameDataType other = (AliasNameDataType) obj;
    // scalarOrArrayEquals is used for both fields, so one helper covers the scalar name and the
    // node array alike.
    if (!(StructureUtils.scalarOrArrayEquals(getAliasName(), other.getAliasName()))) {
      return false;
    }
    if (!(StructureUtils.scalarOrArrayEquals(getReferencedNodes(), other.getReferencedNodes()))) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the same two values that equals compares, so equal instances get equal hash codes.
    return StructureUtils.hashCode(getAliasName(), getReferencedNodes());
  }

  private QualifiedName aliasName;

  private ExpandedNodeId[] referencedNodes;

  @Override
  public void clear() {
    // super.clear() runs first, so any state held by the base class is reset along with the two
    // fields.
    super.clear();
    aliasName = null;
    referencedNodes = null;
  }

  /* Override methods from AbstractStructure */
  @Override
  @Deprecated
  public ExpandedNodeId getBinaryEncodeId() {
    // The same node also reaches SPECIFICATION through UaNodeId.fromLocal in the static block.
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
    // LinkedHashMap keeps AliasName ahead of ReferencedNodes, matching the specification order.
    // The result is an unmodifiable view, so values must be changed through set rather than
    // through the map.
    Map<FieldSpecification, Object> result = new LinkedHashMap<>();
    result.put(Fields.AliasName, getAliasName());
    result.put(Fields.ReferencedNodes, getReferencedNodes());
    return Collections.unmodifiableMap(result);
  }

  @Override
  public StructureSpecification specification() {
    return AliasNameDataType.SPECIFICATION;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Object get(FieldSpecification field) {
    // Fields constants are enum values, so equals is identity here: only this enum's constants
    // match, and any other FieldSpecification, even one with the same name, reaches the exception.
    if (Fields.AliasName.equals(field)) {
      return this.getAliasName();
    }
    if (Fields.ReferencedNodes.equals(field)) {
      return this.getReferencedNodes();
    }
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  @Override
  public void set(FieldSpecification field, Object value) {
    if (Fields.AliasName.equals(field)) {
      // The cast throws ClassCastException when value has another type; a null value passes and
      // clears the field.
      this.setAliasName((QualifiedName) value);
      return;
    }
    if (Fields.ReferencedNodes.equals(field)) {
      this.setReferencedNodes((ExpandedNodeId[]) value);
      return;
    }
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  @Override
  public Builder toBuilder() {
    // Each value goes through StructureUtils.clone before it reaches the builder, the same way
    // clone() treats it.
    Builder builder = builder();
    builder.setAliasName(StructureUtils.clone(this.getAliasName()));
    builder.setReferencedNodes(StructureUtils.clone(this.getReferencedNodes()));
    return builder;
  }

  /**
   * Field specifications for type AliasNameDataType.
   */
  public enum Fields implements FieldSpecification {
    /**
     * A name assigned to the NodeId in a namespace. Each alias has a target represented by a
     * NodeId.
     */
    AliasName("AliasName", QualifiedName.class, false, UaIds.QualifiedName, -1, null, false),

    /**
     * An array of ExpandedNodeIds referenced by an alias.
     */
    ReferencedNodes("ReferencedNodes", ExpandedNodeId[].class, false, UaIds.ExpandedNodeId, 1, UaArrayDimensions.valueOf(new long[]{0L}), false);

    /**
     * Each constant wraps a FieldSpecification built from its constructor arguments and forwards
     * every interface method to it.
     */
    private final FieldSpecification delegate;

    /**
     * Arguments map one to one onto FieldSpecification.Builder setters; no description or maximum
     * string length is set, so those getters return the delegate's defaults. Under OPC UA rules,
     * AliasName's rank of -1 marks a scalar, while ReferencedNodes' rank of 1 with one dimension
     * of 0 is a one-dimensional array of open length.
     */
    Fields(String name, Class<?> javaClass, boolean isOptional, UaNodeId dataTypeId,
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

    @Deprecated
    public FieldSpecification getSpecification() {
      // The constant itself is the FieldSpecification, so this returns this rather than the
      // delegate.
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
   * Mutable counterpart of the structure, obtained from builder(), toBuilder() or the supplier in
   * SPECIFICATION; its setters return this for chaining.
   */
  public static class Builder extends AbstractStructure.Builder {
    private QualifiedName aliasName;

    private ExpandedNodeId[] referencedNodes;

    /* Use factory method instead */
    protected Builder() {
    }

    public QualifiedName getAliasName() {
      return aliasName;
    }

    public Builder setAliasName(QualifiedName aliasName) {
      this.aliasName = aliasName;
      return this;
    }

    public ExpandedNodeId[] getReferencedNodes() {
      return referencedNodes;
    }

    public Builder setReferencedNodes(ExpandedNodeId[] referencedNodes) {
      this.referencedNodes = referencedNodes;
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

      final Builder other = (Builder) obj;
      // Builders compare by field values, like the structure, so two builders with equal contents
      // are equal.
      if (!(StructureUtils.scalarOrArrayEquals(getAliasName(), other.getAliasName()))) {
        return false;
      }
      if (!(StructureUtils.scalarOrArrayEquals(getReferencedNodes(), other.getReferencedNodes()))) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      return StructureUtils.hashCode(getAliasName(), getReferencedNodes());
    }

    @Override
    public Object get(FieldSpecification field) {
      if (Fields.AliasName.equals(field)) {
        return this.getAliasName();
      }
      if (Fields.ReferencedNodes.equals(field)) {
        return this.getReferencedNodes();
      }
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public Builder set(FieldSpecification field, Object value) {
      if (Fields.AliasName.equals(field)) {
        this.setAliasName((QualifiedName) value);
        return this;
      }
      if (Fields.ReferencedNodes.equals(field)) {
        // As in the structure's set, an unknown field throws IllegalArgumentException and a value
        // of the wrong type fails at the cast.
        this.setReferencedNodes((ExpandedNodeId[]) value);
        return this;
      }
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public Builder clear() {
      super.clear();
      aliasName = null;
      referencedNodes = null;
      // Returning this lets clear() be chained with further setters before build().
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return AliasNameDataType.SPECIFICATION;
    }

    @Override
    public AliasNameDataType build() {
      // The new instance receives the builder's references directly, so it shares the array with
      // this builder; writing into that array after build() changes the built structure.
      return new AliasNameDataType(this.aliasName, this.referencedNodes);
    }
  }
}
