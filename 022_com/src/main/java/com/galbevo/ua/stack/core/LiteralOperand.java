/*
 * Wraps a single literal value of any Java type as a FilterOperand structure and describes it to
 * the typed-structure framework. The static SPECIFICATION registers the one Fields constant, the
 * encoding and type ids, two supertypes and a Builder supplier. get, set and toFieldsMap all key
 * off that single constant. Instances come from the constructors, the Builder or toBuilder. clone
 * and toBuilder pass the value through StructureUtils.clone, while the constructor and build keep
 * the given reference.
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
 * A literal value to use in an operand.
 *
 */
@SuppressWarnings("all")
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=595")
public class LiteralOperand extends FilterOperand {
  /**
   * Declared above the static block that reads them, because static initialization runs in textual
   * order.
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.LiteralOperand_DefaultBinary;

  @Deprecated
  public static final ExpandedNodeId XML = Ids.LiteralOperand_DefaultXml;

  @Deprecated
  public static final ExpandedNodeId JSON = Ids.LiteralOperand_DefaultJson;

  @Deprecated
  public static final ExpandedNodeId ID = Ids.LiteralOperand;

  public static final StructureSpecification SPECIFICATION;

  static {
    final StructureSpecification.Builder builder = StructureSpecification.builder();
    builder.addField(Fields.Value);
    builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    builder.setTypeId(UaNodeId.fromLocal(ID));
    // Lists both FilterOperand, the Java superclass, and Structure as supertypes, with
    // FilterOperand added first.
    builder.addSuperTypeId(UaIds.FilterOperand);
    builder.addSuperTypeId(UaIds.Structure);
    builder.setName("LiteralOperand");
    builder.setJavaClass(LiteralOperand.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    builder.setBuilderSupplier(LiteralOperand.Builder::new);
    SPECIFICATION = builder.build();
  }

  /**
   * Typed as Object, so any value can be stored, including null or an array; the field
   * specification gives it the data type UaIds.BaseDataType.
   */
  private Object f_value;

  public LiteralOperand() {
  }

  /**
   * Keeps the given reference without StructureUtils.clone; Builder.build creates instances
   * through this constructor.
   */
  public LiteralOperand(Object value) {
    this.f_value = value;
  }

  /**
   * A literal value.
   */
  public Object getValue() {
    return f_value;
  }

  /**
   * A literal value.
   */
  public void setValue(Object value) {
    this.f_value = value;
  }

  @Override
  public LiteralOperand clone() {
    // super.clone() produces the copy, then the copy's value is replaced by StructureUtils.clone
    // of the original's value.
    final LiteralOperand copy = (LiteralOperand) super.clone();
    copy.f_value = StructureUtils.clone(f_value);
    return copy;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    // Requires an exact class match, so a LiteralOperand never equals an instance of a subclass or
    // of another FilterOperand.
    if (getClass() != obj.getClass()) return false;
    final LiteralOperand other = (LiteralOperand) obj;
    // Compares through StructureUtils.scalarOrArrayEquals rather than Object.equals, because the
    // value can be of any type.
    if(!StructureUtils.scalarOrArrayEquals(getValue(), other.getValue())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Built from the same single value that equals compares.
    return StructureUtils.hashCode(
        getValue()
    );
  }

  @Override
  public void clear() {
    // Calls super.clear() before nulling the value.
    super.clear();
    f_value = null;
  }

  /**
   * These deprecated accessors return the raw constants, while SPECIFICATION carries the same ids
   * through UaNodeId.fromLocal.
   */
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
    // A single-entry map keyed by Fields.Value; the entry is present even when the value is null,
    // and the wrapper rejects any change.
    final Map<FieldSpecification, Object> map = new LinkedHashMap<FieldSpecification, Object>();
    map.put(Fields.Value, getValue());
    return Collections.unmodifiableMap(map);
  }

  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  public static LiteralOperand.Builder builder() {
    return new LiteralOperand.Builder();
  }

  @Override
  public Object get(FieldSpecification field) {
    // Any FieldSpecification other than Fields.Value, null included, throws
    // IllegalArgumentException.
    if (Fields.Value.equals(field)) {
      return getValue();
    } else {
      throw new IllegalArgumentException("Unknown field: " + field);
    }
  }

  @Override
  public void set(FieldSpecification field, Object value) {
    if (Fields.Value.equals(field)) {
      // No cast is applied, so any Object is accepted.
      setValue(value);
    } else {
      throw new IllegalArgumentException("Unknown field: " + field);
    }
  }

  @Override
  public LiteralOperand.Builder toBuilder() {
    final LiteralOperand.Builder builder = builder();
    // The builder receives the value after StructureUtils.clone, and this instance is left as it
    // is.
    builder.setValue(StructureUtils.clone(getValue()));
    return builder;
  }

  @SuppressWarnings("all")
  public enum Fields implements FieldSpecification {
    /**
     * Java class Object with data type BaseDataType, not optional, value rank -1, no array
     * dimensions, and subtypes not allowed.
     */
    Value(
      "Value",
      Object.class,
      false,
      UaIds.BaseDataType,
      -1,
      null,
      false
    );

    private final FieldSpecification delegate;

    /**
     * @param name Field name
     * @param javaClass Java class to be used for the field
     * @param isOptional true if field is optional
     * @param dataTypeId Field datatype
     * @param valueRank Field value rank
     * @param arrayDimensions Array dimensions for the field
     * @param allowSubTypes If the value can contain any subtype with the given dataTypeId or used valueRank
     */
    private Fields(final String name, final Class<?> javaClass, final boolean isOptional,
        final UaNodeId dataTypeId, final int valueRank,
        final UaArrayDimensions arrayDimensions, final boolean allowSubTypes) {
      // Builds the delegate once for the constant; description and maximum string length are left
      // to the FieldSpecification builder's defaults.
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

    @Deprecated
    public FieldSpecification getSpecification() {
      // The constant is its own FieldSpecification.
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

  @SuppressWarnings("all")
  public static class Builder extends FilterOperand.Builder {
    private Object f_value;

    /**
     * Protected, so outside code uses LiteralOperand.builder(), toBuilder() or the specification's
     * supplier to get a Builder.
     */
    protected Builder() {
    }

    /**
     * A literal value.
     */
    public Object getValue() {
      return f_value;
    }

    /**
     * A literal value.
     */
    public LiteralOperand.Builder setValue(final Object value) {
      // Returns this for chaining, for example LiteralOperand.builder().setValue(42).build(),
      // which stores an Integer.
      this.f_value = value;
      return this;
    }

    @Override
    public boolean equals(final Object obj) {
      if (this == obj) return true;
      if (obj == null) return false;
      // A Builder only equals another Builder of the same class, never a built LiteralOperand.
      if (getClass() != obj.getClass()) return false;
      final LiteralOperand.Builder other = (LiteralOperand.Builder) obj;
      if(!StructureUtils.scalarOrArrayEquals(getValue(), other.getValue())) return false;
      return true;
    }

    @Override
    public int hashCode() {
      return StructureUtils.hashCode(
          getValue()
      );
    }

    @Override
    public Object get(FieldSpecification field) {
      if (Fields.Value.equals(field)) {
        return getValue();
      } else {
        throw new IllegalArgumentException("Unknown field: " + field);
      }
    }

    @Override
    public LiteralOperand.Builder set(FieldSpecification field, Object value) {
      if (Fields.Value.equals(field)) {
        // Stores any Object and returns this, so the generic setter and the typed setter chain the
        // same way.
        setValue(value);
      } else {
        throw new IllegalArgumentException("Unknown field: " + field);
      }
      return this;
    }

    @Override
    public LiteralOperand.Builder clear() {
      // super.clear() runs first, then the value is nulled; returning this lets the Builder be
      // filled again.
      super.clear();
      f_value = null;
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return SPECIFICATION;
    }

    @Override
    public LiteralOperand build() {
      // Hands the current reference straight to the constructor; the Builder keeps it, so repeated
      // builds share the same value object, an array included.
      return new LiteralOperand(
          f_value
      );
    }
  }
}
