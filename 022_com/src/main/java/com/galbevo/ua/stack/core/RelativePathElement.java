package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>
 * RelativePathElement
 * </p>
 * <p>
 * A step in a relative path constructed from a reference type and browse name
 * <p>
 * <p>
 * Definition:
 * <pre>
 * RelativePathElement (Structure)
 *     ReferenceTypeId (NodeId) : The type of reference followed.
 *     IsInverse (Boolean) : Whether the reference is followed in the inverse direction.
 *     IncludeSubtypes (Boolean) : Specifies whether to include subtypes of the reference type in the search. TRUE will include subtypes.
 *     TargetName (QualifiedName) : The BrowseName of the target node.
 * </pre>
 * </p>
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=537")
public class RelativePathElement extends AbstractStructure {
  /**
   * The default binary-encoding id for this type.
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.RelativePathElement_DefaultBinary;
  /**
   * The default XML-encoding id for this type.
   */
  @Deprecated
  public static final ExpandedNodeId XML = Ids.RelativePathElement_DefaultXml;
  /**
   * The default JSON-encoding id for this type.
   */
  @Deprecated
  public static final ExpandedNodeId JSON = Ids.RelativePathElement_DefaultJson;
  /**
   * The default ID for this type.
   */
  @Deprecated
  public static final ExpandedNodeId ID = Ids.RelativePathElement;
  public static final StructureSpecification SPECIFICATION;
  /**
   * All four fields are boxed and may be null; a freshly made or cleared element has every field
   * null.
   */
  private NodeId referenceTypeId;
  private Boolean isInverse;
  private Boolean includeSubtypes;
  private QualifiedName targetName;

  public RelativePathElement() {
  }

  /**
   * Keeps the given values as they are, with no null checks.
   */
  public RelativePathElement(NodeId referenceTypeId, Boolean isInverse, Boolean includeSubtypes,
                             QualifiedName targetName) {
    this.referenceTypeId = referenceTypeId;
    this.isInverse = isInverse;
    this.includeSubtypes = includeSubtypes;
    this.targetName = targetName;
  }

  /**
   * The type of reference followed.
   */
  public NodeId getReferenceTypeId() {
    return referenceTypeId;
  }

  /**
   * The type of reference followed.
   */
  public void setReferenceTypeId(NodeId referenceTypeId) {
    this.referenceTypeId = referenceTypeId;
  }

  /**
   * Whether the reference is followed in the inverse direction.
   */
  public Boolean getIsInverse() {
    return isInverse;
  }

  /**
   * Whether the reference is followed in the inverse direction.
   */
  public void setIsInverse(Boolean isInverse) {
    this.isInverse = isInverse;
  }

  /**
   * Specifies whether to include subtypes of the reference type in the search.
   * <p>
   * TRUE will include subtypes.
   * </p>
   */
  public Boolean getIncludeSubtypes() {
    return includeSubtypes;
  }

  /**
   * Specifies whether to include subtypes of the reference type in the search.
   * <p>
   * TRUE will include subtypes.
   * </p>
   */
  public void setIncludeSubtypes(Boolean includeSubtypes) {
    this.includeSubtypes = includeSubtypes;
  }

  /**
   * The BrowseName of the target node.
   */
  public QualifiedName getTargetName() {
    return targetName;
  }

  /**
   * The BrowseName of the target node.
   */
  public void setTargetName(QualifiedName targetName) {
    this.targetName = targetName;
  }

  @Override
  public RelativePathElement clone() {
    final RelativePathElement result = (RelativePathElement) super.clone();
    // Each field is cloned on its own, so the copy shares no mutable NodeId or QualifiedName with
    // the original; this is needed because super.clone() copies only references.
    result.referenceTypeId = StructureUtils.clone(this.referenceTypeId);
    result.isInverse = StructureUtils.clone(this.isInverse);
    result.includeSubtypes = StructureUtils.clone(this.includeSubtypes);
    result.targetName = StructureUtils.clone(this.targetName);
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
    if (getClass() != obj.getClass()) {
      return false;
    }

    final RelativePathElement other = (RelativePathElement) obj;

    // The fields are compared in specification order, and the first difference ends the check;
    // null equals only null.
    if (!StructureUtils.scalarOrArrayEquals(getReferenceTypeId(), other.getReferenceTypeId())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(getIsInverse(), other.getIsInverse())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(getIncludeSubtypes(), other.getIncludeSubtypes())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(getTargetName(), other.getTargetName())) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // The hash uses the same four fields as equals, in the same order, so equal elements give
    // equal hashes.
    return StructureUtils.hashCode(getReferenceTypeId(), getIsInverse(), getIncludeSubtypes(),
                                   getTargetName());
  }

  @Override
  public void clear() {
    // super.clear() runs first, then every field is set back to null, the same state a new element
    // starts in.
    super.clear();
    this.referenceTypeId = null;
    this.isInverse = null;
    this.includeSubtypes = null;
    this.targetName = null;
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
    // The insertion order follows the specification: ReferenceTypeId, IsInverse, IncludeSubtypes,
    // TargetName. Callers that walk the map get the fields in that order.
    final Map<FieldSpecification, Object> result = new LinkedHashMap<>();
    result.put(Fields.ReferenceTypeId, getReferenceTypeId());
    result.put(Fields.IsInverse, getIsInverse());
    result.put(Fields.IncludeSubtypes, getIncludeSubtypes());
    result.put(Fields.TargetName, getTargetName());
    return Collections.unmodifiableMap(result);
  }

  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  /**
   * Constructs a new builder for this structure type.
   *
   * @return The builder.
   */
  public static RelativePathElement.Builder builder() {
    return new RelativePathElement.Builder();
  }

  @Override
  public Object get(FieldSpecification specification) {
    // Each branch matches one enum constant; a specification from another structure, even with the
    // same name, ends in IllegalArgumentException.
    if (Fields.ReferenceTypeId.equals(specification)) {
      return getReferenceTypeId();
    }
    if (Fields.IsInverse.equals(specification)) {
      return getIsInverse();
    }
    if (Fields.IncludeSubtypes.equals(specification)) {
      return getIncludeSubtypes();
    }
    if (Fields.TargetName.equals(specification)) {
      return getTargetName();
    }
    throw new IllegalArgumentException("Unknown field: " + specification);
  }

  @Override
  public void set(FieldSpecification specification, Object value) {
    if (Fields.ReferenceTypeId.equals(specification)) {
      // The cast checks the value type, so a wrong type fails with ClassCastException before
      // anything is stored; null is stored as null.
      setReferenceTypeId((NodeId)value);
      return;
    }
    if (Fields.IsInverse.equals(specification)) {
      // A Boolean field takes only Boolean or null here, never a primitive wrapper of another
      // type.
      setIsInverse((Boolean)value);
      return;
    }
    if (Fields.IncludeSubtypes.equals(specification)) {
      setIncludeSubtypes((Boolean)value);
      return;
    }
    if (Fields.TargetName.equals(specification)) {
      setTargetName((QualifiedName)value);
      return;
    }
    throw new IllegalArgumentException("Unknown field: " + specification);
  }

  @Override
  public RelativePathElement.Builder toBuilder() {
    final RelativePathElement.Builder result = builder();
    // Every field is cloned into the builder, so later builder edits do not reach this element.
    result.setReferenceTypeId(StructureUtils.clone(getReferenceTypeId()));
    result.setIsInverse(StructureUtils.clone(getIsInverse()));
    result.setIncludeSubtypes(StructureUtils.clone(getIncludeSubtypes()));
    result.setTargetName(StructureUtils.clone(getTargetName()));
    return result;
  }

  /**
   * <p>
   * Fields used to specify the name of the field within the structure.
   * </p>
   */
  public static enum Fields implements FieldSpecification {
    /**
     * The type of reference followed.
     */
    ReferenceTypeId("ReferenceTypeId", NodeId.class,
                    false, UaIds.NodeId, -1, null, false),
    /**
     * Whether the reference is followed in the inverse direction.
     */
    IsInverse("IsInverse", Boolean.class,
              false, UaIds.Boolean, -1, null, false),
    /**
     * Specifies whether to include subtypes of the reference type in the search.
     * <p>
     * TRUE will include subtypes.
     * </p>
     */
    IncludeSubtypes("IncludeSubtypes", Boolean.class,
                    false, UaIds.Boolean, -1, null, false),
    /**
     * The BrowseName of the target node.
     */
    TargetName("TargetName", QualifiedName.class,
               false, UaIds.QualifiedName, -1, null, false);

    /**
     * Each constant forwards every getter to this built specification.
     */
    private final FieldSpecification delegate;

    /**
     * Constructs the settings for this field.
     *
     * @param name The name of the field.
     * @param javaClass The java class of the field.
     * @param isOptional The value indicating whether the field is optional or not.
     * @param dataTypeId The data type id of the field.
     * @param valueRank The value rank.
     * @param arrayDimensions The array dimensions, or <code>null</code> for a scalar field.
     * @param allowSubTypes The value indicating whether the field allows subtypes of the datatype.
     */
    private Fields(String name, Class<?> javaClass, boolean isOptional, UaNodeId dataTypeId,
                   int valueRank, UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
      // Builds the delegate once per constant, when the enum class is loaded.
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

    /**
     * Gets the field specification.
     *
     * @return The field specification.
     */
    @Deprecated
    public FieldSpecification getSpecification() {
      // Returns the enum constant itself, which already implements FieldSpecification.
      return this;
    }

    /**
     * The array dimensions of the value of the field.
     *
     * @return The array dimensions.
     */
    @Override
    public UaArrayDimensions getArrayDimensions() {
      return this.delegate.getArrayDimensions();
    }

    /**
     * The type identifier.
     *
     * @return The type identifier.
     */
    @Override
    public UaNodeId getDataTypeId() {
      return this.delegate.getDataTypeId();
    }

    /**
     * The field description.
     *
     * @return The description.
     */
    @Override
    public String getDescription() {
      return this.delegate.getDescription();
    }

    /**
     * The java class of the field.
     *
     * @return The class.
     */
    @Override
    public Class<?> getJavaClass() {
      return this.delegate.getJavaClass();
    }

    /**
     * The maximum string length.
     *
     * @return The maximum string length.
     */
    @Override
    public int getMaxStringLength() {
      return this.delegate.getMaxStringLength();
    }

    /**
     * The field name.
     *
     * @return The name.
     */
    @Override
    public String getName() {
      return this.delegate.getName();
    }

    /**
     * The value rank of the field.
     *
     * @return The value rank.
     */
    @Override
    public int getValueRank() {
      return this.delegate.getValueRank();
    }

    /**
     * The value indicating whether the field allows subtypes of the datatype.
     *
     * @return {@code true} when the field allows subtypes or {@code false} otherwise.
     */
    @Override
    public boolean isAllowSubTypes() {
      return this.delegate.isAllowSubTypes();
    }

    /**
     * The value indicating whether the field contains an array.
     *
     * @return {@code true} when the field contains an array or {@code false} otherwise.
     * @see #getValueRank()
     */
    @Override
    public boolean isArray() {
      return this.delegate.isArray();
    }

    /**
     * The value indicating whether the field is optional or not.
     *
     * @return {@code true} when the field is optional or {@code false} otherwise.
     */
    @Override
    public boolean isOptional() {
      return this.delegate.isOptional();
    }

  }

  /**
   * <p>
   * A builder used to set the values of {@link RelativePathElement}.
   * </p>
   */
  public static class Builder extends AbstractStructure.Builder {
    /**
     * Mutable builder state; build() hands these references to the new element without copying.
     */
    private NodeId referenceTypeId;
    private Boolean isInverse;
    private Boolean includeSubtypes;
    private QualifiedName targetName;

    /**
     * Constructs a new builder.
     */
    protected Builder() {
    }

    /**
     * The type of reference followed.
     */
    public NodeId getReferenceTypeId() {
      return referenceTypeId;
    }

    /**
     * The type of reference followed.
     */
    public RelativePathElement.Builder setReferenceTypeId(NodeId referenceTypeId) {
      this.referenceTypeId = referenceTypeId;
      return this;
    }

    /**
     * Whether the reference is followed in the inverse direction.
     */
    public Boolean getIsInverse() {
      return isInverse;
    }

    /**
     * Whether the reference is followed in the inverse direction.
     */
    public RelativePathElement.Builder setIsInverse(Boolean isInverse) {
      this.isInverse = isInverse;
      return this;
    }

    /**
     * Specifies whether to include subtypes of the reference type in the search.
     * <p>
     * TRUE will include subtypes.
     * </p>
     */
    public Boolean getIncludeSubtypes() {
      return includeSubtypes;
    }

    /**
     * Specifies whether to include subtypes of the reference type in the search.
     * <p>
     * TRUE will include subtypes.
     * </p>
     */
    public RelativePathElement.Builder setIncludeSubtypes(Boolean includeSubtypes) {
      this.includeSubtypes = includeSubtypes;
      return this;
    }

    /**
     * The BrowseName of the target node.
     */
    public QualifiedName getTargetName() {
      return targetName;
    }

    /**
     * The BrowseName of the target node.
     */
    public RelativePathElement.Builder setTargetName(QualifiedName targetName) {
      this.targetName = targetName;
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

      final RelativePathElement.Builder other = (RelativePathElement.Builder) obj;

      // Compared in the same order as the structure's equals, and null equals only null.
      if (!StructureUtils.scalarOrArrayEquals(getReferenceTypeId(), other.getReferenceTypeId())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(getIsInverse(), other.getIsInverse())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(getIncludeSubtypes(), other.getIncludeSubtypes())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(getTargetName(), other.getTargetName())) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      // Uses the same four fields as equals, so equal builders give equal hashes.
      return StructureUtils.hashCode(getReferenceTypeId(), getIsInverse(), getIncludeSubtypes(),
                                     getTargetName());
    }

    @Override
    public Object get(FieldSpecification specification) {
      // Lookup follows the same field order as the structure; anything else throws
      // IllegalArgumentException.
      if (Fields.ReferenceTypeId.equals(specification)) {
        return getReferenceTypeId();
      } else if (Fields.IsInverse.equals(specification)) {
        return getIsInverse();
      } else if (Fields.IncludeSubtypes.equals(specification)) {
        return getIncludeSubtypes();
      } else if (Fields.TargetName.equals(specification)) {
        return getTargetName();
      } else {
        throw new IllegalArgumentException("Unknown field: " + specification);
      }
    }

    @Override
    public RelativePathElement.Builder set(FieldSpecification specification, Object value) {
      // A value of the wrong type fails the cast with ClassCastException and leaves the builder
      // unchanged.
      if (Fields.ReferenceTypeId.equals(specification)) {
        setReferenceTypeId((NodeId)value);
        return this;
      } else if (Fields.IsInverse.equals(specification)) {
        setIsInverse((Boolean)value);
        return this;
      } else if (Fields.IncludeSubtypes.equals(specification)) {
        setIncludeSubtypes((Boolean)value);
        return this;
      } else if (Fields.TargetName.equals(specification)) {
        setTargetName((QualifiedName)value);
        return this;
      } else {
        throw new IllegalArgumentException("Unknown field: " + specification);
      }
    }

    @Override
    public RelativePathElement.Builder clear() {
      // After this, build() yields an element with all four fields null.
      super.clear();
      this.referenceTypeId = null;
      this.isInverse = null;
      this.includeSubtypes = null;
      this.targetName = null;
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return SPECIFICATION;
    }

    /**
     * Builds a new {@link RelativePathElement} instance.
     *
     * @return The new instance.
     */
    @Override
    public RelativePathElement build() {
      // The arguments follow the constructor's parameter order; swapping isInverse and
      // includeSubtypes would still compile, since both are Boolean, so a mistake here would go
      // unnoticed.
      return new RelativePathElement(this.referenceTypeId, this.isInverse, this.includeSubtypes, this.targetName);
    }
  }

  static {
    final StructureSpecification.Builder builder = StructureSpecification.builder();
    // The addField calls set the field order of the specification; keep it the same as the Fields
    // enum and toFieldsMap.
    builder.addField(Fields.ReferenceTypeId);
    builder.addField(Fields.IsInverse);
    builder.addField(Fields.IncludeSubtypes);
    builder.addField(Fields.TargetName);
    // These read the deprecated constants declared above, which are assigned before this block
    // runs.
    builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    builder.setTypeId(UaNodeId.fromLocal(ID));
    builder.addSuperTypeId(UaIds.Structure);
    builder.setName("RelativePathElement");
    builder.setJavaClass(RelativePathElement.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    // Gives generic code a way to create a builder even though the Builder constructor is
    // protected.
    builder.setBuilderSupplier(RelativePathElement.Builder::new);
    SPECIFICATION = builder.build();
  }

}
