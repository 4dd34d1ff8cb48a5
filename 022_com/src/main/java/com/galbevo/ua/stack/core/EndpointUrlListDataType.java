/*
 * Wraps a single array of endpoint URL strings as a mutable structure and describes it once in
 * SPECIFICATION for field-based access. The one-constant Fields enum defines that field as a
 * one-dimensional String array, and the static block registers it together with the encoding and
 * type ids. get, set and toFieldsMap dispatch on that constant. The nested Builder collects the
 * array and passes it to the constructor in build(), and toBuilder runs the current array through
 * StructureUtils.clone before handing it over.
 */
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
 *
 * A list of endpoint URLs.
 *
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=11943")
public class EndpointUrlListDataType extends AbstractStructure {

  /**
   * These ids must stay above the static block, because static initializers run in textual order
   * and the block reads them to build SPECIFICATION.
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.EndpointUrlListDataType_DefaultBinary;

  @Deprecated
  public static final ExpandedNodeId XML = Ids.EndpointUrlListDataType_DefaultXml;

  @Deprecated
  public static final ExpandedNodeId JSON = Ids.EndpointUrlListDataType_DefaultJson;

  @Deprecated
  public static final ExpandedNodeId ID = Ids.EndpointUrlListDataType;

  public static final StructureSpecification SPECIFICATION;

  static {
    final StructureSpecification.Builder builder =
        StructureSpecification.builder();

    builder.addField(Fields.EndpointUrlList);

    builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    builder.setTypeId(UaNodeId.fromLocal(ID));
    builder.addSuperTypeId(UaIds.Structure);

    builder.setName("EndpointUrlListDataType");
    builder.setJavaClass(EndpointUrlListDataType.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    // Lets code holding only SPECIFICATION obtain an empty Builder; the protected constructor is
    // reachable here from the enclosing class.
    builder.setBuilderSupplier(EndpointUrlListDataType.Builder::new);

    SPECIFICATION = builder.build();
  }

  /**
   * Null until set. The array reference is stored and returned as is, so a caller that edits an
   * element of the array it passed in, or got back from the getter, edits this structure too.
   */
  private String[] f_endpointUrlList;

  public EndpointUrlListDataType() {
  }

  public EndpointUrlListDataType(final String[] f_endpointUrlList) {
    this.f_endpointUrlList = f_endpointUrlList;
  }

  public String[] getEndpointUrlList() {
    return f_endpointUrlList;
  }

  public void setEndpointUrlList(final String[] f_endpointUrlList) {
    this.f_endpointUrlList = f_endpointUrlList;
  }

  /**
   * Takes the superclass copy, then replaces its array field with StructureUtils.clone of this
   * instance's array, the same helper that toBuilder uses.
   */
  @Override
  public EndpointUrlListDataType clone() {
    EndpointUrlListDataType result = null;
    result = (EndpointUrlListDataType) super.clone();

    result.f_endpointUrlList = StructureUtils.clone(this.f_endpointUrlList);

    return result;
  }

  /**
   * Plain equals on a Java array compares identity only, so the arrays go through
   * StructureUtils.scalarOrArrayEquals instead. The getClass check keeps subclass instances
   * unequal.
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

    final EndpointUrlListDataType other = (EndpointUrlListDataType) obj;
    if (!StructureUtils.scalarOrArrayEquals(this.getEndpointUrlList(),
        other.getEndpointUrlList())) {
      return false;
    }

    return true;
  }

  /**
   * Hashes the same array that equals compares; Object.hashCode on an array would ignore its
   * elements.
   */
  @Override
  public int hashCode() {
    return StructureUtils.hashCode(this.getEndpointUrlList());
  }

  @Override
  public void clear() {
    super.clear();

    this.f_endpointUrlList = null;
  }

  @Deprecated
  @Override
  public ExpandedNodeId getBinaryEncodeId() {
    return BINARY;
  }

  @Deprecated
  @Override
  public ExpandedNodeId getXmlEncodeId() {
    return XML;
  }

  @Deprecated
  @Override
  public ExpandedNodeId getJsonEncodeId() {
    return JSON;
  }

  @Deprecated
  @Override
  public ExpandedNodeId getTypeId() {
    return ID;
  }

  /**
   * The unmodifiable wrapper covers only the map itself. Its single value is the live array, so
   * writing into that array changes this structure.
   */
  @Override
  public Map<FieldSpecification, Object> toFieldsMap() {
    final Map<FieldSpecification, Object> map = new LinkedHashMap<>();
    map.put(Fields.EndpointUrlList, this.getEndpointUrlList());
    return Collections.unmodifiableMap(map);
  }

  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  public static EndpointUrlListDataType.Builder builder() {
    return new EndpointUrlListDataType.Builder();
  }

  /**
   * Only the EndpointUrlList constant matches, by identity, since enum equals is identity.
   * Anything else, null included, throws IllegalArgumentException.
   */
  @Override
  public Object get(final FieldSpecification specification) {
    if (Fields.EndpointUrlList.equals(specification)) {
      return this.getEndpointUrlList();
    }

    throw new IllegalArgumentException("Unknown field: " + specification);
  }

  /**
   * The cast requires a runtime String[]: a List, or an Object[] holding strings, throws
   * ClassCastException. Null is stored and leaves the field unset.
   */
  @Override
  public void set(final FieldSpecification specification, final Object value) {
    if (Fields.EndpointUrlList.equals(specification)) {
      this.setEndpointUrlList((String[]) value);
      return;
    }

    throw new IllegalArgumentException("Unknown field: " + specification);
  }

  @Override
  public EndpointUrlListDataType.Builder toBuilder() {
    EndpointUrlListDataType.Builder builder = EndpointUrlListDataType.builder();
    builder.setEndpointUrlList(StructureUtils.clone(this.getEndpointUrlList()));
    return builder;
  }

  /**
   * Single-constant enum that builds its FieldSpecification once and forwards each interface
   * method to it, so the constant serves as the field key in get, set and toFieldsMap.
   */
  public enum Fields implements FieldSpecification {

    /**
     * A value rank of 1 with a dimension length of 0 declares a one-dimensional array whose length
     * is not fixed. The Java class String[] matches the cast used in set.
     */
    EndpointUrlList("EndpointUrlList", String[].class, false, UaIds.String, 1, UaArrayDimensions.valueOf(new long[] { 0 }), false);

    private final FieldSpecification delegate;

    private Fields(final String name, final Class<?> javaClass,
        final boolean isOptional, final UaNodeId dataTypeId,
        final int valueRank, final UaArrayDimensions arrayDim,
        final boolean allowSubTypes) {
      final FieldSpecification.Builder builder =
          FieldSpecification.builder();
      builder.setName(name);
      builder.setJavaClass(javaClass);
      builder.setIsOptional(isOptional);
      builder.setDataTypeId(dataTypeId);
      builder.setValueRank(valueRank);
      builder.setArrayDimensions(arrayDim);
      builder.setAllowSubTypes(allowSubTypes);
      this.delegate = builder.build();
    }

    @Deprecated
    public FieldSpecification getSpecification() {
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
   * Holds the array reference until build(); the setter returns the builder for chaining.
   */
  public static class Builder extends AbstractStructure.Builder {

    private String[] f_endpointUrlList;

    protected Builder() {
    }

    public String[] getEndpointUrlList() {
      return this.f_endpointUrlList;
    }

    public EndpointUrlListDataType.Builder setEndpointUrlList(
        final String[] f_endpointUrlList) {
      this.f_endpointUrlList = f_endpointUrlList;
      return this;
    }

    /**
     * Compares builders by the same rules as the structure's equals; a builder and a built
     * instance are never equal because their classes differ.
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

      final EndpointUrlListDataType.Builder other = (EndpointUrlListDataType.Builder) obj;
      if (!StructureUtils.scalarOrArrayEquals(this.getEndpointUrlList(),
          other.getEndpointUrlList())) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      return StructureUtils.hashCode(this.getEndpointUrlList());
    }

    @Override
    public Object get(final FieldSpecification specification) {
      if (Fields.EndpointUrlList.equals(specification)) {
        return this.getEndpointUrlList();
      }

      throw new IllegalArgumentException(
          "Unknown field: " + specification);
    }

    /**
     * Chaining variant of the structure's set, with the same cast and unknown-field rules.
     */
    @Override
    public EndpointUrlListDataType.Builder set(
        final FieldSpecification specification, final Object value) {
      if (Fields.EndpointUrlList.equals(specification)) {
        this.setEndpointUrlList((String[]) value);
        return this;
      }

      throw new IllegalArgumentException(
          "Unknown field: " + specification);
    }

    /**
     * Lets the superclass clear first, then drops the array reference and returns the builder.
     */
    @Override
    public EndpointUrlListDataType.Builder clear() {
      super.clear();

      this.f_endpointUrlList = null;

      return this;
    }

    @Override
    public StructureSpecification specification() {
      return EndpointUrlListDataType.SPECIFICATION;
    }

    /**
     * Passes the builder's array reference straight to the constructor, so the built instance and
     * the builder share one array until the builder's field is reassigned. Building twice without
     * a new set gives two instances sharing that array.
     */
    @Override
    public EndpointUrlListDataType build() {
      final EndpointUrlListDataType result =
          new EndpointUrlListDataType(this.f_endpointUrlList);

      return result;
    }
  }
}
