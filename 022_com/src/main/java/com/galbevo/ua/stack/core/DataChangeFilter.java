/*
 * Holds the three settings of a data-change monitoring filter (trigger, deadband type and deadband
 * value) as a mutable structure, and describes them to a generic structure layer. A static block
 * builds SPECIFICATION once from the Fields enum and the encoding and type ids. The instance
 * methods get, set and toFieldsMap key on those same enum constants, so a new field has to be
 * added to each of them. The nested Builder mirrors the three fields. It is created by builder()
 * or by toBuilder() from an existing filter, and build() hands its current values to the
 * all-fields constructor. Filters and builders compare and hash by field values, not by identity.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Monitoring filter that decides which data changes are reported.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=722")
public class DataChangeFilter extends MonitoringFilter {

  /**
   * The binary encoding id is exposed here, returned by getBinaryEncodeId and written into
   * SPECIFICATION; the XML, JSON and type ids below follow the same pattern.
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.DataChangeFilter_DefaultBinary;

  @Deprecated
  public static final ExpandedNodeId XML = Ids.DataChangeFilter_DefaultXml;

  @Deprecated
  public static final ExpandedNodeId JSON = Ids.DataChangeFilter_DefaultJson;

  @Deprecated
  public static final ExpandedNodeId ID = Ids.DataChangeFilter;

  /**
   * Built once when the class loads and shared by every filter and every Builder through their
   * specification() methods.
   */
  public static final StructureSpecification SPECIFICATION;

  static {
    final StructureSpecification.Builder _specificationBuilder = StructureSpecification.builder();
    // Fields are registered in the order Trigger, DeadbandType, DeadbandValue, the same order used
    // by the constructor parameters and by toFieldsMap.
    _specificationBuilder.addField(Fields.Trigger);
    _specificationBuilder.addField(Fields.DeadbandType);
    _specificationBuilder.addField(Fields.DeadbandValue);
    // The id constants are used here only because static initializers run in textual order, so
    // BINARY, XML, JSON and ID are already assigned; moving this block above them would pass null
    // to UaNodeId.fromLocal.
    _specificationBuilder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    _specificationBuilder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    _specificationBuilder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    _specificationBuilder.setTypeId(UaNodeId.fromLocal(ID));
    // Both the direct parent MonitoringFilter and the root Structure are recorded as supertypes,
    // parent first.
    _specificationBuilder.addSuperTypeId(UaIds.MonitoringFilter);
    _specificationBuilder.addSuperTypeId(UaIds.Structure);
    _specificationBuilder.setName("DataChangeFilter");
    _specificationBuilder.setJavaClass(DataChangeFilter.class);
    _specificationBuilder.setStructureType(StructureSpecification.StructureType.NORMAL);
    // The supplier lets generic code obtain an empty Builder even though its constructor is
    // protected.
    _specificationBuilder.setBuilderSupplier(Builder::new);
    SPECIFICATION = _specificationBuilder.build();
  }

  /**
   * None of the three fields is checked by the constructors or setters, so each may be null at any
   * time.
   */
  private DataChangeTrigger trigger;

  private UnsignedInteger deadbandType;

  private Double deadbandValue;

  /**
   * Default constructor.
   */
  public DataChangeFilter() {
  }

  /**
   * <p>Constructor</p>
   * 
   * @param _trigger
   * <p/>
   * {@link DataChangeTrigger}<br><br>
   * 
   * @param _deadbandType
   * <p/>
   * The deadband type, encoded as a UInt32.<br><br>
   * 
   * @param _deadbandValue
   * <p/>
   * The deadband value.<br><br>
   * 
   */
  public DataChangeFilter(DataChangeTrigger _trigger, UnsignedInteger _deadbandType,
      Double _deadbandValue) {
    // Values are stored exactly as given, with no validation or copying; Builder.build() relies on
    // this constructor.
    this.trigger = _trigger;
    this.deadbandType = _deadbandType;
    this.deadbandValue = _deadbandValue;
  }

  /**
   *<p>Get the Trigger field</p>
   * 
   * @return 
   * <p/>
   * {@link DataChangeTrigger}<br><br>
   *
   */
  public DataChangeTrigger getTrigger() {
    return this.trigger;
  }

  /**
   * <p>Set the Trigger field</p>
   * 
   * @param _trigger
   * <p/>
   * {@link DataChangeTrigger}<br><br>
   * 
   */
  public void setTrigger(DataChangeTrigger _trigger) {
    this.trigger = _trigger;
  }

  /**
   *<p>Get the DeadbandType field</p>
   * 
   * @return 
   * <p/>
   * The deadband type, encoded as a UInt32.<br><br>
   *
   */
  public UnsignedInteger getDeadbandType() {
    return this.deadbandType;
  }

  /**
   * <p>Set the DeadbandType field</p>
   * 
   * @param _deadbandType
   * <p/>
   * The deadband type, encoded as a UInt32.<br><br>
   * 
   */
  public void setDeadbandType(UnsignedInteger _deadbandType) {
    this.deadbandType = _deadbandType;
  }

  /**
   *<p>Get the DeadbandValue field</p>
   * 
   * @return 
   * <p/>
   * The deadband value.<br><br>
   *
   */
  public Double getDeadbandValue() {
    return this.deadbandValue;
  }

  /**
   * <p>Set the DeadbandValue field</p>
   * 
   * @param _deadbandValue
   * <p/>
   * The deadband value.<br><br>
   * 
   */
  public void setDeadbandValue(Double _deadbandValue) {
    this.deadbandValue = _deadbandValue;
  }

  @Override
  public DataChangeFilter clone() {
    // super.clone() produces the field-for-field copy, then each field is reassigned from
    // StructureUtils.clone of this object's value. The per-field step is the same one toBuilder()
    // uses.
    DataChangeFilter result = (DataChangeFilter) super.clone();
    result.trigger = StructureUtils.clone(this.trigger);
    result.deadbandType = StructureUtils.clone(this.deadbandType);
    result.deadbandValue = StructureUtils.clone(this.deadbandValue);
    return result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    // The check compares getClass() rather than using instanceof, so a subclass instance never
    // equals a plain DataChangeFilter and equals stays symmetric.
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    DataChangeFilter other = (DataChangeFilter) object;
    // Fields are compared in specification order, and the first mismatch returns false without
    // checking the rest.
    if (!StructureUtils.scalarOrArrayEquals(this.getTrigger(), other.getTrigger())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(this.getDeadbandType(), other.getDeadbandType())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(this.getDeadbandValue(), other.getDeadbandValue())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the same three values that equals compares, keeping the two methods consistent.
    return StructureUtils.hashCode(this.getTrigger(), this.getDeadbandType(), this.getDeadbandValue());
  }

  @Override
  public void clear() {
    // Inherited state is reset first, then all three fields become null, as after the default
    // constructor.
    super.clear();
    this.trigger = null;
    this.deadbandType = null;
    this.deadbandValue = null;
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
    // LinkedHashMap keeps insertion order, so iteration follows specification order. Null field
    // values appear as entries mapped to null, and the returned view rejects modification.
    Map<FieldSpecification, Object> map = new LinkedHashMap<>();
    map.put(Fields.Trigger, this.getTrigger());
    map.put(Fields.DeadbandType, this.getDeadbandType());
    map.put(Fields.DeadbandValue, this.getDeadbandValue());
    return Collections.unmodifiableMap(map);
  }

  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Object get(FieldSpecification field) {
    // Enum equals is identity, so only these exact constants match. Any other FieldSpecification,
    // even one named "Trigger", and null both fall through to the exception.
    if (Fields.Trigger.equals(field)) {
      return this.getTrigger();
    }
    if (Fields.DeadbandType.equals(field)) {
      return this.getDeadbandType();
    }
    if (Fields.DeadbandValue.equals(field)) {
      return this.getDeadbandValue();
    }
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  @Override
  public void set(FieldSpecification field, Object value) {
    if (Fields.Trigger.equals(field)) {
      // The cast is checked before the setter runs: a value of another class throws
      // ClassCastException and leaves the field unchanged, while null passes the cast and clears
      // the field.
      this.setTrigger((DataChangeTrigger) value);
      return;
    }
    if (Fields.DeadbandType.equals(field)) {
      this.setDeadbandType((UnsignedInteger) value);
      return;
    }
    if (Fields.DeadbandValue.equals(field)) {
      this.setDeadbandValue((Double) value);
      return;
    }
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  @Override
  public Builder toBuilder() {
    // Starts from an empty Builder and passes each field through StructureUtils.clone before
    // storing it, the same per-field step clone() uses.
    Builder builder = builder();
    builder.setTrigger(StructureUtils.clone(this.getTrigger()));
    builder.setDeadbandType(StructureUtils.clone(this.getDeadbandType()));
    builder.setDeadbandValue(StructureUtils.clone(this.getDeadbandValue()));
    return builder;
  }

  /**
   * Each constant supplies its structure-layer description. All three fields are non-optional,
   * scalar with value rank -1 and no array dimensions, and do not allow subtypes.
   */
  public enum Fields implements FieldSpecification {
    Trigger("Trigger", DataChangeTrigger.class, false, UaIds.DataChangeTrigger, -1, null, false),
    DeadbandType("DeadbandType", UnsignedInteger.class, false, UaIds.UInt32, -1, null, false),
    DeadbandValue("DeadbandValue", Double.class, false, UaIds.Double, -1, null, false);

    /**
     * Every FieldSpecification method of the enum forwards to this object, so a constant can be
     * passed anywhere a FieldSpecification is expected.
     */
    private final FieldSpecification delegate;

    Fields(String name, Class<?> javaClass, boolean isOptional, UaNodeId dataTypeId, int valueRank,
        UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
      FieldSpecification.Builder _fieldSpecificationBuilder = FieldSpecification.builder();
      _fieldSpecificationBuilder.setName(name);
      _fieldSpecificationBuilder.setJavaClass(javaClass);
      _fieldSpecificationBuilder.setIsOptional(isOptional);
      _fieldSpecificationBuilder.setDataTypeId(dataTypeId);
      _fieldSpecificationBuilder.setValueRank(valueRank);
      _fieldSpecificationBuilder.setArrayDimensions(arrayDimensions);
      _fieldSpecificationBuilder.setAllowSubTypes(allowSubTypes);
      // Runs once per constant while the enum class initializes.
      this.delegate = _fieldSpecificationBuilder.build();
    }

    @Deprecated
    public FieldSpecification getSpecification() {
      // The enum already implements FieldSpecification, so the constant itself is returned.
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
      // The constructor never sets a description or maximum string length, so these two return
      // whatever FieldSpecification.Builder leaves by default.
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
   * Mutable staging object with the same three fields. Setters return this for chaining, and
   * build() can be called repeatedly, each call producing a new filter from the current values.
   */
  public static class Builder extends MonitoringFilter.Builder {
    private DataChangeTrigger trigger;

    private UnsignedInteger deadbandType;

    private Double deadbandValue;

    protected Builder() {
    }

    /**
     *<p>Get the Trigger field</p>
     * 
     * @return 
     * <p/>
     * {@link DataChangeTrigger}<br><br>
     *
     */
    public DataChangeTrigger getTrigger() {
      return this.trigger;
    }

    /**
     * <p>Set the Trigger field</p>
     * 
     * @param _trigger
     * <p/>
     * {@link DataChangeTrigger}<br><br>
     * 
     */
    public Builder setTrigger(DataChangeTrigger _trigger) {
      this.trigger = _trigger;
      return this;
    }

    /**
     *<p>Get the DeadbandType field</p>
     * 
     * @return 
     * <p/>
     * The deadband type, encoded as a UInt32.<br><br>
     *
     */
    public UnsignedInteger getDeadbandType() {
      return this.deadbandType;
    }

    /**
     * <p>Set the DeadbandType field</p>
     * 
     * @param _deadbandType
     * <p/>
     * The deadband type, encoded as a UInt32.<br><br>
     * 
     */
    public Builder setDeadbandType(UnsignedInteger _deadbandType) {
      this.deadbandType = _deadbandType;
      return this;
    }

    /**
     *<p>Get the DeadbandValue field</p>
     * 
     * @return 
     * <p/>
     * The deadband value.<br><br>
     *
     */
    public Double getDeadbandValue() {
      return this.deadbandValue;
    }

    /**
     * <p>Set the DeadbandValue field</p>
     * 
     * @param _deadbandValue
     * <p/>
     * The deadband value.<br><br>
     * 
     */
    public Builder setDeadbandValue(Double _deadbandValue) {
      this.deadbandValue = _deadbandValue;
      return this;
    }

    /**
     * Builders compare by field values just like filters. A Builder never equals a
     * DataChangeFilter because their classes differ.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      Builder other = (Builder) object;
      if (!StructureUtils.scalarOrArrayEquals(this.getTrigger(), other.getTrigger())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(this.getDeadbandType(), other.getDeadbandType())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(this.getDeadbandValue(), other.getDeadbandValue())) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      return StructureUtils.hashCode(this.getTrigger(), this.getDeadbandType(), this.getDeadbandValue());
    }

    @Override
    public Object get(FieldSpecification field) {
      if (Fields.Trigger.equals(field)) {
        return this.getTrigger();
      }
      if (Fields.DeadbandType.equals(field)) {
        return this.getDeadbandType();
      }
      if (Fields.DeadbandValue.equals(field)) {
        return this.getDeadbandValue();
      }
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    /**
     * Unlike the filter's void set, this returns the builder so calls can be chained; unknown
     * fields and wrong value classes fail the same way.
     */
    @Override
    public Builder set(FieldSpecification field, Object value) {
      if (Fields.Trigger.equals(field)) {
        this.setTrigger((DataChangeTrigger) value);
        return this;
      }
      if (Fields.DeadbandType.equals(field)) {
        this.setDeadbandType((UnsignedInteger) value);
        return this;
      }
      if (Fields.DeadbandValue.equals(field)) {
        this.setDeadbandValue((Double) value);
        return this;
      }
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public Builder clear() {
      super.clear();
      this.trigger = null;
      this.deadbandType = null;
      this.deadbandValue = null;
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return DataChangeFilter.SPECIFICATION;
    }

    @Override
    public DataChangeFilter build() {
      // The builder's references go straight into the new filter without StructureUtils.clone, so
      // every filter built from this builder holds the same field objects.
      return new DataChangeFilter(this.trigger, this.deadbandType, this.deadbandValue);
    }
  }
}
