package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>
 * RelativePath
 * </p>
 * <p>
 * A relative path constructed from reference types and browse names
 * <p>
 * <p>
 * Definition:
 * <pre>
 * RelativePath (Structure)
 *     Elements (Array of RelativePathElement) : The set of elements that make up the relative path.
 * </pre>
 * </p>
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=540")
public class RelativePath extends AbstractStructure {
  /**
   * The default binary-encoding id for this type.
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.RelativePath_DefaultBinary;
  /**
   * The default XML-encoding id for this type.
   */
  @Deprecated
  public static final ExpandedNodeId XML = Ids.RelativePath_DefaultXml;
  /**
   * The default JSON-encoding id for this type.
   */
  @Deprecated
  public static final ExpandedNodeId JSON = Ids.RelativePath_DefaultJson;
  /**
   * The default ID for this type.
   */
  @Deprecated
  public static final ExpandedNodeId ID = Ids.RelativePath;
  /**
   * Built once in the static block at the end of the class, after BINARY, XML, JSON and ID are
   * assigned, since it reads them; both instances and builders return this same object from
   * specification().
   */
  public static final StructureSpecification SPECIFICATION;
  /**
   * May be null. The constructors, setters, get/set and build() all keep the caller's array by
   * reference, so changing it afterwards changes this structure too.
   */
  private RelativePathElement[] elements;

  public RelativePath() {
  }

  /**
   * Keeps the given array itself, not a copy; null is accepted and means the field is unset.
   */
  public RelativePath(RelativePathElement[] elements) {
    this.elements = elements;
  }

  /**
   * The set of elements that make up the relative path.
   */
  public RelativePathElement[] getElements() {
    return elements;
  }

  /**
   * The set of elements that make up the relative path.
   */
  public void setElements(RelativePathElement[] elements) {
    this.elements = elements;
  }

  @Override
  public RelativePath clone() {
    // super.clone() copies fields shallowly, so the array must be cloned next or the original and
    // the clone would share one elements array.
    final RelativePath result = (RelativePath) super.clone();
    result.elements = StructureUtils.clone(this.elements);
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

    final RelativePath other = (RelativePath) obj;

    // Compares array contents rather than array identity, so two paths built from separate but
    // equal arrays are equal; hashCode has to stay consistent with this comparison.
    if (!StructureUtils.scalarOrArrayEquals(getElements(), other.getElements())) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the same single field equals compares, so equal paths give equal hashes.
    return StructureUtils.hashCode(getElements());
  }

  @Override
  public void clear() {
    super.clear();
    // Runs after super.clear() so the base class reset happens first; afterwards getElements()
    // returns null.
    this.elements = null;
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
    // A LinkedHashMap keeps the field order of the specification; the result is read-only, but the
    // array inside it is the live field.
    final Map<FieldSpecification, Object> result = new LinkedHashMap<>();
    result.put(Fields.Elements, getElements());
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
  public static RelativePath.Builder builder() {
    return new RelativePath.Builder();
  }

  @Override
  public Object get(FieldSpecification specification) {
    // Matches on the enum constant through equals(), so only Fields.Elements itself is accepted
    // and any other specification falls through to the exception.
    if (Fields.Elements.equals(specification)) {
      return getElements();
    }
    throw new IllegalArgumentException("Unknown field: " + specification);
  }

  @Override
  public void set(FieldSpecification specification, Object value) {
    if (Fields.Elements.equals(specification)) {
      // An argument that is not a RelativePathElement[] fails here with ClassCastException; null
      // is accepted and clears the field.
      setElements((RelativePathElement[])value);
      return;
    }
    throw new IllegalArgumentException("Unknown field: " + specification);
  }

  @Override
  public RelativePath.Builder toBuilder() {
    final RelativePath.Builder result = builder();
    // The builder gets a cloned array, so editing the builder does not alter this instance.
    result.setElements(StructureUtils.clone(getElements()));
    return result;
  }

  /**
   * <p>
   * Fields used to specify the name of the field within the structure.
   * </p>
   */
  public static enum Fields implements FieldSpecification {
    /**
     * The set of elements that make up the relative path.
     */
    Elements("Elements", RelativePathElement[].class,
             false, UaIds.RelativePathElement, 1, UaArrayDimensions.valueOf(new long[]{0L}), false);

    /**
     * Each constant wraps a built FieldSpecification and forwards every getter to it.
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
     * @param arrayDimensions The array dimensions.
     * @param allowSubTypes The value indicating whether the field allows subtypes of the datatype.
     */
    private Fields(String name, Class<?> javaClass, boolean isOptional, UaNodeId dataTypeId,
                   int valueRank, UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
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
   * A builder used to set the values of {@link RelativePath}.
   * </p>
   */
  public static class Builder extends AbstractStructure.Builder {
    /**
     * Mutable state that build() passes by reference into the new RelativePath.
     */
    private RelativePathElement[] elements;

    /**
     * Constructs a new builder.
     */
    protected Builder() {
    }

    /**
     * The set of elements that make up the relative path.
     */
    public RelativePathElement[] getElements() {
      return elements;
    }

    /**
     * The set of elements that make up the relative path.
     */
    public RelativePath.Builder setElements(RelativePathElement[] elements) {
      this.elements = elements;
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

      final RelativePath.Builder other = (RelativePath.Builder) obj;

      // Builders compare by content, the same way the structure does.
      if (!StructureUtils.scalarOrArrayEquals(getElements(), other.getElements())) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      return StructureUtils.hashCode(getElements());
    }

    @Override
    public Object get(FieldSpecification specification) {
      if (Fields.Elements.equals(specification)) {
        return getElements();
      } else {
        throw new IllegalArgumentException("Unknown field: " + specification);
      }
    }

    @Override
    public RelativePath.Builder set(FieldSpecification specification, Object value) {
      if (Fields.Elements.equals(specification)) {
        setElements((RelativePathElement[])value);
        return this;
      } else {
        throw new IllegalArgumentException("Unknown field: " + specification);
      }
    }

    @Override
    public RelativePath.Builder clear() {
      super.clear();
      this.elements = null;
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return SPECIFICATION;
    }

    /**
     * Builds a new {@link RelativePath} instance.
     *
     * @return The new instance.
     */
    @Override
    public RelativePath build() {
      // The array is not copied, so a builder reused after build() shares its array with the built
      // instance.
      return new RelativePath(this.elements);
    }
  }

  static {
    final StructureSpecification.Builder builder = StructureSpecification.builder();
    builder.addField(Fields.Elements);
    // These lines read the deprecated constants, which must already be assigned; static
    // initializers run in text order, and this block comes after them.
    builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    builder.setTypeId(UaNodeId.fromLocal(ID));
    builder.addSuperTypeId(UaIds.Structure);
    builder.setName("RelativePath");
    builder.setJavaClass(RelativePath.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    // Gives generic code a way to create a builder even though the Builder constructor is
    // protected.
    builder.setBuilderSupplier(RelativePath.Builder::new);
    SPECIFICATION = builder.build();
  }

}
