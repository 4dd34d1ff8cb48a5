/*
 * Holds one filter element: a FilterOperator plus an array of operands carried as ExtensionObject
 * values, and a static StructureSpecification describing both fields along with the encode and
 * type ids. Generic code reaches the fields through the Fields enum constants via get, set and
 * toFieldsMap, while typed code uses the getters and setters; both paths touch the same two
 * fields. The nested Builder keeps the same two fields mutably, and build() hands them to the
 * two-argument constructor. toBuilder goes the other way, passing each value through
 * StructureUtils.clone first.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.ExtensionObject;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An element in a filter.
*/
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=583")
public class ContentFilterElement extends AbstractStructure {
  /**
   * The deprecated getters return these constants, and the static block below reads them; Java
   * runs static initializers in textual order, so they must stay declared above that block or it
   * would see null.
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.ContentFilterElement_DefaultBinary;

  @Deprecated
  public static final ExpandedNodeId XML = Ids.ContentFilterElement_DefaultXml;

  @Deprecated
  public static final ExpandedNodeId JSON = Ids.ContentFilterElement_DefaultJson;

  @Deprecated
  public static final ExpandedNodeId ID = Ids.ContentFilterElement;

  /**
   * Built once in the static block and shared by every instance and every Builder through
   * specification().
   */
  public static final StructureSpecification SPECIFICATION;

  private FilterOperator f_filterOperator;

  /**
   * Held and returned by reference: getFilterOperands hands out this same array, so a caller's
   * changes to its elements show through here.
   */
  private ExtensionObject[] f_filterOperands;

  static {
    // The order of addField calls fixes the field order in the specification; toFieldsMap inserts
    // entries in the same order.
    final StructureSpecification.Builder builder = StructureSpecification.builder();
    builder.addField(Fields.FilterOperator);
    builder.addField(Fields.FilterOperands);
    builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    builder.setTypeId(UaNodeId.fromLocal(ID));
    builder.addSuperTypeId(UaIds.Structure);
    builder.setName("ContentFilterElement");
    builder.setJavaClass(ContentFilterElement.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    // Registers a way to make an empty Builder, which matters because the Builder constructor is
    // protected.
    builder.setBuilderSupplier(ContentFilterElement.Builder::new);
    SPECIFICATION = builder.build();
  }

  /**
   * Leaves both fields null, which is also the state clear() returns an instance to.
   */
  public ContentFilterElement() {
  }

  public ContentFilterElement(final FilterOperator f_filterOperator,
      final ExtensionObject[] f_filterOperands) {
    this.f_filterOperator = f_filterOperator;
    this.f_filterOperands = f_filterOperands;
  }

  public FilterOperator getFilterOperator() {
    return f_filterOperator;
  }

  public void setFilterOperator(final FilterOperator f_filterOperator) {
    this.f_filterOperator = f_filterOperator;
  }

  public ExtensionObject[] getFilterOperands() {
    return f_filterOperands;
  }

  public void setFilterOperands(final ExtensionObject[] f_filterOperands) {
    this.f_filterOperands = f_filterOperands;
  }

  @Override
  public ContentFilterElement clone() {
    // Whatever super.clone sets for these fields is replaced with the results of
    // StructureUtils.clone, so the clone does not keep the references assigned here.
    final ContentFilterElement result = (ContentFilterElement) super.clone();
    result.f_filterOperator = StructureUtils.clone(f_filterOperator);
    result.f_filterOperands = StructureUtils.clone(f_filterOperands);
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // An exact class match is required, so an instance of a subclass is never equal to a plain
    // ContentFilterElement.
    if (this.getClass() != obj.getClass()) {
      return false;
    }
    final ContentFilterElement other = (ContentFilterElement) obj;
    // Plain equals on a Java array compares identity, so both fields go through
    // scalarOrArrayEquals; hashCode below uses the same two fields to stay consistent with this.
    if (!StructureUtils.scalarOrArrayEquals(this.getFilterOperator(), other.getFilterOperator())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(this.getFilterOperands(), other.getFilterOperands())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return StructureUtils.hashCode(this.getFilterOperator(), this.getFilterOperands());
  }

  @Override
  public void clear() {
    // The parent is cleared first, then both fields are set to null.
    super.clear();
    f_filterOperator = null;
    f_filterOperands = null;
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
    // A LinkedHashMap keeps insertion order, so iteration yields FilterOperator before
    // FilterOperands; the map is then wrapped read-only.
    final Map<FieldSpecification, Object> values = new LinkedHashMap<>();
    values.put(Fields.FilterOperator, this.getFilterOperator());
    values.put(Fields.FilterOperands, this.getFilterOperands());
    return Collections.unmodifiableMap(values);
  }

  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Object get(final FieldSpecification specification) {
    // Matches by the Fields constants; any other FieldSpecification, including null, falls through
    // to the exception.
    if (Fields.FilterOperator.equals(specification)) {
      return this.getFilterOperator();
    }
    if (Fields.FilterOperands.equals(specification)) {
      return this.getFilterOperands();
    }
    throw new IllegalArgumentException("Unknown field: " + specification);
  }

  @Override
  public void set(final FieldSpecification specification, final Object value) {
    if (Fields.FilterOperator.equals(specification)) {
      // The cast lets null through but throws ClassCastException for a value of another type,
      // before the field is touched.
      this.setFilterOperator((FilterOperator) value);
      return;
    }
    if (Fields.FilterOperands.equals(specification)) {
      this.setFilterOperands((ExtensionObject[]) value);
      return;
    }
    throw new IllegalArgumentException("Unknown field: " + specification);
  }

  @Override
  public Builder toBuilder() {
    // Each value goes through StructureUtils.clone before it reaches the builder, so later edits
    // on the builder start from those results rather than from this object's field references.
    Builder builder = builder();
    builder.setFilterOperator(StructureUtils.clone(this.getFilterOperator()));
    builder.setFilterOperands(StructureUtils.clone(this.getFilterOperands()));
    return builder;
  }

  public static enum Fields implements FieldSpecification {
    /**
     * The scalar field: rank -1, no array dimensions, data type UaIds.FilterOperator.
     */
    FilterOperator(
      "FilterOperator",
      FilterOperator.class,
      false,
      UaIds.FilterOperator,
      -1,
      null,
      false),
    /**
     * The array field: rank 1 with one dimension of 0, paired with the array Java class and typed
     * as UaIds.Structure.
     */
    FilterOperands(
      "FilterOperands",
      ExtensionObject[].class,
      false,
      UaIds.Structure,
      1,
      UaArrayDimensions.valueOf(new long[]{0L}),
      false);

    /**
     * Every FieldSpecification getter below forwards to this object, built once per constant in
     * the constructor.
     */
    private final FieldSpecification delegate;

    private Fields(final String name, final Class<?> javaClass, final boolean isOptional,
        final UaNodeId dataTypeId, final int valueRank,
        final UaArrayDimensions arrayDimensions, final boolean allowSubTypes) {
      final FieldSpecification.Builder builder = FieldSpecification.builder();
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
     * The enum constant is itself the FieldSpecification, so this returns the constant unchanged.
     */
    @Deprecated
    public FieldSpecification getSpecification() {
      return this;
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
    public boolean isArray() {
      return delegate.isArray();
    }

    @Override
    public boolean isOptional() {
      return delegate.isOptional();
    }

    @Override
    public Class<?> getJavaClass() {
      return delegate.getJavaClass();
    }

    @Override
    public String getDescription() {
      return delegate.getDescription();
    }

    @Override
    public UaArrayDimensions getArrayDimensions() {
      return delegate.getArrayDimensions();
    }

    @Override
    public int getMaxStringLength() {
      return delegate.getMaxStringLength();
    }

    @Override
    public boolean isAllowSubTypes() {
      return delegate.isAllowSubTypes();
    }

    @Override
    public UaNodeId getDataTypeId() {
      return delegate.getDataTypeId();
    }
  }

  /**
   * Mutable counterpart of the structure with chainable setters; build() passes the held
   * references straight to the constructor without cloning them.
   */
  public static class Builder extends AbstractStructure.Builder {
    private FilterOperator f_filterOperator;

    private ExtensionObject[] f_filterOperands;

    protected Builder() {
    }

    public FilterOperator getFilterOperator() {
      return f_filterOperator;
    }

    public Builder setFilterOperator(final FilterOperator f_filterOperator) {
      this.f_filterOperator = f_filterOperator;
      return this;
    }

    public ExtensionObject[] getFilterOperands() {
      return f_filterOperands;
    }

    public Builder setFilterOperands(final ExtensionObject[] f_filterOperands) {
      this.f_filterOperands = f_filterOperands;
      return this;
    }

    /**
     * Compares builders field by field in the same way as the structure's equals, again demanding
     * an exact class match.
     */
    @Override
    public boolean equals(final Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (this.getClass() != obj.getClass()) {
        return false;
      }
      final Builder other = (Builder) obj;
      if (!StructureUtils.scalarOrArrayEquals(this.getFilterOperator(), other.getFilterOperator())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(this.getFilterOperands(), other.getFilterOperands())) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      return StructureUtils.hashCode(this.getFilterOperator(), this.getFilterOperands());
    }

    @Override
    public Object get(final FieldSpecification specification) {
      if (Fields.FilterOperator.equals(specification)) {
        return this.getFilterOperator();
      }
      if (Fields.FilterOperands.equals(specification)) {
        return this.getFilterOperands();
      }
      throw new IllegalArgumentException("Unknown field: " + specification);
    }

    @Override
    public Builder set(final FieldSpecification specification, final Object value) {
      // Returns this after a known field so calls can be chained; an unknown field throws instead
      // of being ignored.
      if (Fields.FilterOperator.equals(specification)) {
        this.setFilterOperator((FilterOperator) value);
        return this;
      }
      if (Fields.FilterOperands.equals(specification)) {
        this.setFilterOperands((ExtensionObject[]) value);
        return this;
      }
      throw new IllegalArgumentException("Unknown field: " + specification);
    }

    @Override
    public Builder clear() {
      super.clear();
      f_filterOperator = null;
      f_filterOperands = null;
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return ContentFilterElement.SPECIFICATION;
    }

    @Override
    public ContentFilterElement build() {
      // Successive build() calls share the same operand array reference, since nothing is copied
      // here.
      return new ContentFilterElement(f_filterOperator, f_filterOperands);
    }
  }
}
