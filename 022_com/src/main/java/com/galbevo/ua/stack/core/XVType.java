/*
 * Holds a two-field structure, a Double X and a Float Value, both as a mutable instance and
 * through a fluent Builder. The Fields enum describes each field, and the static block gathers
 * both fields into SPECIFICATION together with the encoding and type ids and a supplier for new
 * builders. Generic access through get, set and toFieldsMap branches on the Fields constants, so
 * those hand-written branches must change whenever a field is added to the enum. Builder.build and
 * toBuilder convert between the builder and the instance forms.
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

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=12080")
public class XVType extends AbstractStructure {

  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.XVType_DefaultBinary;

  @Deprecated
  public static final ExpandedNodeId XML = Ids.XVType_DefaultXml;

  @Deprecated
  public static final ExpandedNodeId JSON = Ids.XVType_DefaultJson;

  @Deprecated
  public static final ExpandedNodeId ID = Ids.XVType;

  /**
   * Both fields start null and build passes them on unchecked, so a builder with nothing set
   * yields an XVType whose X and Value are null.
   */
  public static class Builder extends AbstractStructure.Builder {
    private Double f_x;

    private Float f_value;

    protected Builder() {
    }

    public Double getX() {
      return f_x;
    }

    public Builder setX(Double f_x) {
      this.f_x = f_x;
      return this;
    }

    public Float getValue() {
      return f_value;
    }

    public Builder setValue(Float f_value) {
      this.f_value = f_value;
      return this;
    }

    /**
     * Compares each field with scalarOrArrayEquals, the same values hashCode combines, so equal
     * builders hash alike; the getClass check keeps a subclass instance from ever equalling this
     * one.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      Builder that = (Builder) o;
      if (!StructureUtils.scalarOrArrayEquals(getX(), that.getX())) return false;
      if (!StructureUtils.scalarOrArrayEquals(getValue(), that.getValue())) return false;
      return true;
    }

    @Override
    public int hashCode() {
      return StructureUtils.hashCode(getX(), getValue());
    }

    @Override
    public Object get(final FieldSpecification fieldSpec) {
      if (Fields.X.equals(fieldSpec)) {
        return getX();
      }
      if (Fields.Value.equals(fieldSpec)) {
        return getValue();
      }
      throw new IllegalArgumentException("Unknown field: " + fieldSpec);
    }

    /**
     * The casts run before assignment, so a value of the wrong type, such as an Integer 1 for X,
     * throws ClassCastException and leaves the field unchanged; any spec other than the two
     * constants, null included, reaches the IllegalArgumentException.
     */
    @Override
    public Builder set(final FieldSpecification fieldSpec, final Object value) {
      if (Fields.X.equals(fieldSpec)) {
        setX((Double) value);
        return this;
      }
      if (Fields.Value.equals(fieldSpec)) {
        setValue((Float) value);
        return this;
      }
      throw new IllegalArgumentException("Unknown field: " + fieldSpec);
    }

    /**
     * Clears the superclass state first, then nulls both fields, and returns this so calls can be
     * chained.
     */
    @Override
    public Builder clear() {
      super.clear();
      f_x = null;
      f_value = null;
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return XVType.SPECIFICATION;
    }

    @Override
    public XVType build() {
      return new XVType(f_x, f_value);
    }
  }

  /**
   * Both constants are declared non-optional with value rank -1, no array dimensions and no
   * subtypes allowed.
   */
  public enum Fields implements FieldSpecification {
    X("X", Double.class, false, UaIds.Double, -1, null, false),

    Value("Value", Float.class, false, UaIds.Float, -1, null, false);

    private final FieldSpecification delegate;

    /**
     * Each constant builds its FieldSpecification once, when the enum is initialised, and every
     * getter below forwards to that delegate.
     */
    Fields(String name, Class<?> javaClass, boolean isOptional, UaNodeId dataTypeId, int valueRank, UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
      FieldSpecification.Builder builder = FieldSpecification.builder();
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
     * Returns the constant itself, since the enum already implements FieldSpecification.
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
      return delegate.getDescription();
    }

    @Override
    public Class<?> getJavaClass() {
      return delegate.getJavaClass();
    }

    @Override
    public int getMaxStringLength() {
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
   * The static block fills this in; fields are added X before Value, the same order toFieldsMap
   * uses.
   */
  public static final StructureSpecification SPECIFICATION;

  static {
    StructureSpecification.Builder builder = StructureSpecification.builder();
    builder.addField(Fields.X);
    builder.addField(Fields.Value);
    // BINARY, XML, JSON and ID are declared above this block, so by Java's textual initialisation
    // order they are already set when fromLocal converts them here.
    builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    builder.setTypeId(UaNodeId.fromLocal(ID));
    builder.addSuperTypeId(UaIds.Structure);
    builder.setName("XVType");
    builder.setJavaClass(XVType.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    // Lets code holding only the specification obtain a new builder, because the Builder
    // constructor is protected.
    builder.setBuilderSupplier(Builder::new);
    SPECIFICATION = builder.build();
  }

  public static Builder builder() {
    return new Builder();
  }

  private Double f_x;

  private Float f_value;

  /**
   * Leaves X and Value null until they are set.
   */
  public XVType() {
  }

  public XVType(Double x, Float value) {
    f_x = x;
    f_value = value;
  }

  public Double getX() {
    return f_x;
  }

  public void setX(Double x) {
    f_x = x;
  }

  public Float getValue() {
    return f_value;
  }

  public void setValue(Float value) {
    f_value = value;
  }

  /**
   * super.clone gives a field-by-field copy, then each field is replaced by the result of
   * StructureUtils.clone on the original value.
   */
  @Override
  public XVType clone() {
    XVType clone = (XVType) super.clone();
    clone.f_x = StructureUtils.clone(f_x);
    clone.f_value = StructureUtils.clone(f_value);
    return clone;
  }

  /**
   * The getClass test means an XVType never equals its Builder, even when their field values
   * match.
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
    final XVType other = (XVType) obj;
    if (!StructureUtils.scalarOrArrayEquals(getX(), other.getX())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(getValue(), other.getValue())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return StructureUtils.hashCode(getX(), getValue());
  }

  /**
   * Resets inherited state before nulling this class's two fields.
   */
  @Override
  public void clear() {
    super.clear();
    f_x = null;
    f_value = null;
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
   * LinkedHashMap keeps X before Value, and the returned map is an unmodifiable view that may hold
   * null values.
   */
  @Override
  public Map<FieldSpecification, Object> toFieldsMap() {
    Map<FieldSpecification, Object> result = new LinkedHashMap<>();
    result.put(Fields.X, getX());
    result.put(Fields.Value, getValue());
    return Collections.unmodifiableMap(result);
  }

  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  /**
   * Fields.X.equals(null) is false, so a null spec falls through both checks to the
   * IllegalArgumentException.
   */
  @Override
  public Object get(final FieldSpecification fieldSpec) {
    if (Fields.X.equals(fieldSpec)) {
      return getX();
    }
    if (Fields.Value.equals(fieldSpec)) {
      return getValue();
    }
    throw new IllegalArgumentException("Unknown field: " + fieldSpec);
  }

  /**
   * As in the builder, a wrongly typed value throws ClassCastException from the cast before either
   * setter runs.
   */
  @Override
  public void set(final FieldSpecification fieldSpec, final Object value) {
    if (Fields.X.equals(fieldSpec)) {
      setX((Double) value);
      return;
    }
    if (Fields.Value.equals(fieldSpec)) {
      setValue((Float) value);
      return;
    }
    throw new IllegalArgumentException("Unknown field: " + fieldSpec);
  }

  /**
   * Passes each value through StructureUtils.clone, as clone does, before putting it on a fresh
   * builder.
   */
  @Override
  public Builder toBuilder() {
    Builder builder = builder();
    builder.setX(StructureUtils.clone(getX()));
    builder.setValue(StructureUtils.clone(getValue()));
    return builder;
  }
}
