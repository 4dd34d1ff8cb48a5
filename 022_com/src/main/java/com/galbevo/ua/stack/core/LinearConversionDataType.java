/*
 * Holds the four Float parameters of a linear conversion as a mutable structure and describes them
 * to the typed-structure framework; no arithmetic is done here. The static SPECIFICATION ties
 * together the Fields enum constants, the encoding and type ids and a Builder supplier. The
 * generic get, set and toFieldsMap methods route every access through those same constants.
 * Instances are made directly, through the Builder, or from an existing one with toBuilder. clone
 * and toBuilder pass each value through StructureUtils.clone, while the constructor and build take
 * the given references as they are.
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
 * Defines a linear scaling and translation from one numeric scale to another.
 *
 * - The initialAddend value is first added to the input value
 * - Then the result is multiplied by the multiplicand value
 * - Then the result is divided by the divisor value
 * - Then the finalAddend value is added to the result
 *
 */
@SuppressWarnings("all")
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=32435")
public class LinearConversionDataType extends AbstractStructure {
  /**
   * Static initialization runs in textual order, so these four ids must stay declared above the
   * static block that reads them.
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.LinearConversionDataType_DefaultBinary;

  @Deprecated
  public static final ExpandedNodeId XML = Ids.LinearConversionDataType_DefaultXml;

  @Deprecated
  public static final ExpandedNodeId JSON = Ids.LinearConversionDataType_DefaultJson;

  @Deprecated
  public static final ExpandedNodeId ID = Ids.LinearConversionDataType;

  /**
   * Built once when the class initializes and returned by specification() on every instance and
   * every Builder.
   */
  public static final StructureSpecification SPECIFICATION;

  static {
    final StructureSpecification.Builder builder = StructureSpecification.builder();
    // Fields are added in the order InitialAddend, Multiplicand, Divisor, FinalAddend, which is
    // the same order the constructor, toFieldsMap, equals and hashCode use; a new field has to be
    // added to all of them in step.
    builder.addField(Fields.InitialAddend);
    builder.addField(Fields.Multiplicand);
    builder.addField(Fields.Divisor);
    builder.addField(Fields.FinalAddend);
    builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    builder.setTypeId(UaNodeId.fromLocal(ID));
    // Only Structure is listed as a supertype, in line with this class extending AbstractStructure
    // directly.
    builder.addSuperTypeId(UaIds.Structure);
    builder.setName("LinearConversionDataType");
    builder.setJavaClass(LinearConversionDataType.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    // Registers the protected Builder constructor as the way to make an empty Builder from the
    // specification.
    builder.setBuilderSupplier(LinearConversionDataType.Builder::new);
    SPECIFICATION = builder.build();
  }

  /**
   * Boxed Floats, so each value can be null; values are stored as given, null or zero included.
   * With initialAddend 2, multiplicand 3, divisor 4 and finalAddend 1, the order in the class
   * comment turns an input of 10 into (10+2)*3/4+1 = 10.
   */
  private Float f_initialAddend;

  private Float f_multiplicand;

  private Float f_divisor;

  private Float f_finalAddend;

  /**
   * Leaves all four values null; fill them with the setters, with set, or through a Builder.
   */
  public LinearConversionDataType() {
  }

  /**
   * Stores the arguments as given, without StructureUtils.clone; Builder.build creates instances
   * through this constructor.
   */
  public LinearConversionDataType(Float initialAddend, Float multiplicand, Float divisor,
      Float finalAddend) {
    this.f_initialAddend = initialAddend;
    this.f_multiplicand = multiplicand;
    this.f_divisor = divisor;
    this.f_finalAddend = finalAddend;
  }

  /**
   * The amount that is added to the input value.
   */
  public Float getInitialAddend() {
    return f_initialAddend;
  }

  /**
   * The amount that is added to the input value.
   */
  public void setInitialAddend(Float initialAddend) {
    this.f_initialAddend = initialAddend;
  }

  /**
   * The amount that the input value is multiplied by.
   */
  public Float getMultiplicand() {
    return f_multiplicand;
  }

  /**
   * The amount that the input value is multiplied by.
   */
  public void setMultiplicand(Float multiplicand) {
    this.f_multiplicand = multiplicand;
  }

  /**
   * The amount that the input value is divided by.
   */
  public Float getDivisor() {
    return f_divisor;
  }

  /**
   * The amount that the input value is divided by.
   */
  public void setDivisor(Float divisor) {
    this.f_divisor = divisor;
  }

  /**
   * The amount that is added to the calculated value.
   */
  public Float getFinalAddend() {
    return f_finalAddend;
  }

  /**
   * The amount that is added to the calculated value.
   */
  public void setFinalAddend(Float finalAddend) {
    this.f_finalAddend = finalAddend;
  }

  @Override
  public LinearConversionDataType clone() {
    // super.clone() produces the copy, then each value on the copy is replaced by
    // StructureUtils.clone of the original's value.
    final LinearConversionDataType copy = (LinearConversionDataType) super.clone();
    copy.f_initialAddend = StructureUtils.clone(f_initialAddend);
    copy.f_multiplicand = StructureUtils.clone(f_multiplicand);
    copy.f_divisor = StructureUtils.clone(f_divisor);
    copy.f_finalAddend = StructureUtils.clone(f_finalAddend);
    return copy;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    // Compares exact classes rather than using instanceof, so an instance of a subclass never
    // equals a LinearConversionDataType and the relation stays symmetric.
    if (getClass() != obj.getClass()) return false;
    final LinearConversionDataType other = (LinearConversionDataType) obj;
    // Values are compared one by one through the getters, and the method returns false at the
    // first mismatch.
    if(!StructureUtils.scalarOrArrayEquals(getInitialAddend(), other.getInitialAddend())) return false;
    if(!StructureUtils.scalarOrArrayEquals(getMultiplicand(), other.getMultiplicand())) return false;
    if(!StructureUtils.scalarOrArrayEquals(getDivisor(), other.getDivisor())) return false;
    if(!StructureUtils.scalarOrArrayEquals(getFinalAddend(), other.getFinalAddend())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same four values that equals compares, in the same order; keep both methods in
    // step whenever a field changes.
    return StructureUtils.hashCode(
        getInitialAddend(),
        getMultiplicand(),
        getDivisor(),
        getFinalAddend()
    );
  }

  @Override
  public void clear() {
    // super.clear() runs first, then the four values return to null, the same state the
    // no-argument constructor leaves.
    super.clear();
    f_initialAddend = null;
    f_multiplicand = null;
    f_divisor = null;
    f_finalAddend = null;
  }

  /**
   * These deprecated accessors return the raw ExpandedNodeId constants, while SPECIFICATION holds
   * the same ids after UaNodeId.fromLocal.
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
    // LinkedHashMap keeps insertion order, so entries follow the field order used in SPECIFICATION
    // and may hold null values; the unmodifiable wrapper makes put or remove throw
    // UnsupportedOperationException.
    final Map<FieldSpecification, Object> map = new LinkedHashMap<FieldSpecification, Object>();
    map.put(Fields.InitialAddend, getInitialAddend());
    map.put(Fields.Multiplicand, getMultiplicand());
    map.put(Fields.Divisor, getDivisor());
    map.put(Fields.FinalAddend, getFinalAddend());
    return Collections.unmodifiableMap(map);
  }

  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  public static LinearConversionDataType.Builder builder() {
    return new LinearConversionDataType.Builder();
  }

  @Override
  public Object get(FieldSpecification field) {
    // Matches the argument by equals against each Fields constant; any other FieldSpecification,
    // null included, ends in IllegalArgumentException.
    if (Fields.InitialAddend.equals(field)) {
      return getInitialAddend();
    } else if (Fields.Multiplicand.equals(field)) {
      return getMultiplicand();
    } else if (Fields.Divisor.equals(field)) {
      return getDivisor();
    } else if (Fields.FinalAddend.equals(field)) {
      return getFinalAddend();
    } else {
      throw new IllegalArgumentException("Unknown field: " + field);
    }
  }

  @Override
  public void set(FieldSpecification field, Object value) {
    if (Fields.InitialAddend.equals(field)) {
      // The cast lets null through, but a value that is not a Float throws ClassCastException
      // before anything is stored.
      setInitialAddend((Float) value);
    } else if (Fields.Multiplicand.equals(field)) {
      setMultiplicand((Float) value);
    } else if (Fields.Divisor.equals(field)) {
      setDivisor((Float) value);
    } else if (Fields.FinalAddend.equals(field)) {
      setFinalAddend((Float) value);
    } else {
      throw new IllegalArgumentException("Unknown field: " + field);
    }
  }

  @Override
  public LinearConversionDataType.Builder toBuilder() {
    // Fills a new Builder with each current value passed through StructureUtils.clone and leaves
    // this instance unchanged.
    final LinearConversionDataType.Builder builder = builder();
    builder.setInitialAddend(StructureUtils.clone(getInitialAddend()));
    builder.setMultiplicand(StructureUtils.clone(getMultiplicand()));
    builder.setDivisor(StructureUtils.clone(getDivisor()));
    builder.setFinalAddend(StructureUtils.clone(getFinalAddend()));
    return builder;
  }

  @SuppressWarnings("all")
  public enum Fields implements FieldSpecification {
    /**
     * All four fields share one shape: Java class Float, not optional, data type UaIds.Float,
     * value rank -1, no array dimensions and no subtypes allowed.
     */
    InitialAddend(
      "InitialAddend",
      Float.class,
      false,
      UaIds.Float,
      -1,
      null,
      false
    ),

    Multiplicand(
      "Multiplicand",
      Float.class,
      false,
      UaIds.Float,
      -1,
      null,
      false
    ),

    Divisor(
      "Divisor",
      Float.class,
      false,
      UaIds.Float,
      -1,
      null,
      false
    ),

    FinalAddend(
      "FinalAddend",
      Float.class,
      false,
      UaIds.Float,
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
      // Each constant builds its delegate once, when the enum initializes, and every accessor
      // below forwards to it; description and maximum string length are never set here, so those
      // accessors return the FieldSpecification builder's defaults.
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
      // The enum constant is itself a FieldSpecification, so it returns itself.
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
  public static class Builder extends AbstractStructure.Builder {
    /**
     * Builder-side values, null until set; build() reads them as they stand at the moment it is
     * called.
     */
    private Float f_initialAddend;

    private Float f_multiplicand;

    private Float f_divisor;

    private Float f_finalAddend;

    /**
     * Protected, so code outside the package and subclasses obtains a Builder from builder(),
     * toBuilder() or the specification's supplier.
     */
    protected Builder() {
    }

    /**
     * The amount that is added to the input value.
     */
    public Float getInitialAddend() {
      return f_initialAddend;
    }

    /**
     * The amount that is added to the input value.
     */
    public LinearConversionDataType.Builder setInitialAddend(final Float initialAddend) {
      // Each setter returns this so calls chain, for example
      // builder().setInitialAddend(2f).setMultiplicand(3f).setDivisor(4f).setFinalAddend(1f).build().
      this.f_initialAddend = initialAddend;
      return this;
    }

    /**
     * The amount that the input value is multiplied by.
     */
    public Float getMultiplicand() {
      return f_multiplicand;
    }

    /**
     * The amount that the input value is multiplied by.
     */
    public LinearConversionDataType.Builder setMultiplicand(final Float multiplicand) {
      this.f_multiplicand = multiplicand;
      return this;
    }

    /**
     * The amount that the input value is divided by.
     */
    public Float getDivisor() {
      return f_divisor;
    }

    /**
     * The amount that the input value is divided by.
     */
    public LinearConversionDataType.Builder setDivisor(final Float divisor) {
      this.f_divisor = divisor;
      return this;
    }

    /**
     * The amount that is added to the calculated value.
     */
    public Float getFinalAddend() {
      return f_finalAddend;
    }

    /**
     * The amount that is added to the calculated value.
     */
    public LinearConversionDataType.Builder setFinalAddend(final Float finalAddend) {
      this.f_finalAddend = finalAddend;
      return this;
    }

    @Override
    public boolean equals(final Object obj) {
      if (this == obj) return true;
      if (obj == null) return false;
      // A Builder is compared only with Builders of exactly the same class, never with a built
      // LinearConversionDataType.
      if (getClass() != obj.getClass()) return false;
      final LinearConversionDataType.Builder other = (LinearConversionDataType.Builder) obj;
      if(!StructureUtils.scalarOrArrayEquals(getInitialAddend(), other.getInitialAddend())) return false;
      if(!StructureUtils.scalarOrArrayEquals(getMultiplicand(), other.getMultiplicand())) return false;
      if(!StructureUtils.scalarOrArrayEquals(getDivisor(), other.getDivisor())) return false;
      if(!StructureUtils.scalarOrArrayEquals(getFinalAddend(), other.getFinalAddend())) return false;
      return true;
    }

    @Override
    public int hashCode() {
      return StructureUtils.hashCode(
          getInitialAddend(),
          getMultiplicand(),
          getDivisor(),
          getFinalAddend()
      );
    }

    @Override
    public Object get(FieldSpecification field) {
      if (Fields.InitialAddend.equals(field)) {
        return getInitialAddend();
      } else if (Fields.Multiplicand.equals(field)) {
        return getMultiplicand();
      } else if (Fields.Divisor.equals(field)) {
        return getDivisor();
      } else if (Fields.FinalAddend.equals(field)) {
        return getFinalAddend();
      } else {
        throw new IllegalArgumentException("Unknown field: " + field);
      }
    }

    @Override
    public LinearConversionDataType.Builder set(FieldSpecification field, Object value) {
      if (Fields.InitialAddend.equals(field)) {
        // Uses the same dispatch as the structure's set but returns this for chaining; a value
        // that is not a Float throws ClassCastException.
        setInitialAddend((Float) value);
      } else if (Fields.Multiplicand.equals(field)) {
        setMultiplicand((Float) value);
      } else if (Fields.Divisor.equals(field)) {
        setDivisor((Float) value);
      } else if (Fields.FinalAddend.equals(field)) {
        setFinalAddend((Float) value);
      } else {
        throw new IllegalArgumentException("Unknown field: " + field);
      }
      return this;
    }

    @Override
    public LinearConversionDataType.Builder clear() {
      // Calls super.clear() and then nulls the four values, so the same Builder can be filled
      // again.
      super.clear();
      f_initialAddend = null;
      f_multiplicand = null;
      f_divisor = null;
      f_finalAddend = null;
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return SPECIFICATION;
    }

    @Override
    public LinearConversionDataType build() {
      // Passes the current references straight to the constructor; the Builder keeps them and can
      // build again, so repeated builds share the same Float objects.
      return new LinearConversionDataType(
          f_initialAddend,
          f_multiplicand,
          f_divisor,
          f_finalAddend
      );
    }
  }
}
