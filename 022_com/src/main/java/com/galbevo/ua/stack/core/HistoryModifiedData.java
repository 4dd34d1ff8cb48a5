/*
 * Adds an array of ModificationInfo entries to the DataValue array inherited from HistoryData. Its
 * specification lists both fields, DataValues first, and names HistoryData and Structure as
 * supertypes. Equality, hashing, the field map and get/set by descriptor all cover both arrays in
 * that order, with the DataValues part going through the inherited getDataValues and
 * setDataValues. The nested Builder extends HistoryData.Builder but keeps its own fields for both
 * arrays and overrides the data-value accessors to use them. As a result build reads only those
 * fields and passes them to the two-array constructor.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DataValue;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @see HistoryData
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=11217")
public class HistoryModifiedData extends HistoryData {

  /**
   * Data Type Encoding: Default Binary
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.HistoryModifiedData_DefaultBinary;

  /**
   * Data Type Encoding: Default XML
   */
  @Deprecated
  public static final ExpandedNodeId XML = Ids.HistoryModifiedData_DefaultXml;

  /**
   * Data Type Encoding: Default JSON
   */
  @Deprecated
  public static final ExpandedNodeId JSON = Ids.HistoryModifiedData_DefaultJson;

  /**
   * Data Type Id: nsu=http://opcfoundation.org/UA/;i=11217
   */
  @Deprecated
  public static final ExpandedNodeId ID = Ids.HistoryModifiedData;

  /**
   * The structure specification
   */
  public static final StructureSpecification SPECIFICATION;
  /**
   * Only the modification array is held here; data values are reached through the HistoryData
   * accessors.
   */
  private ModificationInfo[] modificationInfos;

  static {
    StructureSpecification.Builder builder = StructureSpecification.builder();
    // Field order here, DataValues then ModificationInfos, matches the order of the Fields enum
    // and of toFieldsMap.
    builder.addField(HistoryModifiedData.Fields.DataValues);
    builder.addField(HistoryModifiedData.Fields.ModificationInfos);
    builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    builder.setTypeId(UaNodeId.fromLocal(ID));
    // Two supertypes are recorded, HistoryData before Structure.
    builder.addSuperTypeId(UaIds.HistoryData);
    builder.addSuperTypeId(UaIds.Structure);
    builder.setName("HistoryModifiedData");
    builder.setJavaClass(HistoryModifiedData.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    builder.setBuilderSupplier(HistoryModifiedData.Builder::new);
    SPECIFICATION = builder.build();
  }

  public HistoryModifiedData() {
    super();
  }

  /**
   * super() runs implicitly here, so data values stay as the HistoryData no-arg constructor leaves
   * them.
   */
  public HistoryModifiedData(ModificationInfo[] modificationInfos) {
    this.modificationInfos = modificationInfos;
  }

  public HistoryModifiedData(DataValue[] dataValues, ModificationInfo[] modificationInfos) {
    // Data values go through the HistoryData constructor; only modificationInfos is assigned in
    // this class.
    super(dataValues);
    this.modificationInfos = modificationInfos;
  }

  public ModificationInfo[] getModificationInfos() {
    return this.modificationInfos;
  }

  public void setModificationInfos(ModificationInfo[] modificationInfos) {
    this.modificationInfos = modificationInfos;
  }

  @Override
  public HistoryModifiedData clone() {
    // HistoryData's clone runs first; this override then only sets modificationInfos from
    // StructureUtils.clone and leaves the data values as the superclass returned them.
    HistoryModifiedData result = (HistoryModifiedData) super.clone();
    result.modificationInfos = StructureUtils.clone(modificationInfos);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    // Exact class check, so a plain HistoryData holding identical data values never equals this
    // object.
    if (getClass() != obj.getClass()) return false;
    HistoryModifiedData other = (HistoryModifiedData) obj;
    // Both arrays must match: the data values are compared first, then the modification entries,
    // and the first mismatch returns false.
    if (!StructureUtils.scalarOrArrayEquals(getDataValues(), other.getDataValues())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(getModificationInfos(), other.getModificationInfos())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes both arrays in one call, the same state and order that equals checks.
    return StructureUtils.hashCode(getDataValues(), getModificationInfos());
  }

  @Override
  public void clear() {
    super.clear();
    // After HistoryData's clear runs, the modification array goes to null as well.
    this.modificationInfos = null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Deprecated
  public ExpandedNodeId getBinaryEncodeId() {
    return BINARY;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Deprecated
  public ExpandedNodeId getXmlEncodeId() {
    return XML;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Deprecated
  public ExpandedNodeId getJsonEncodeId() {
    return JSON;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Deprecated
  public ExpandedNodeId getTypeId() {
    return ID;
  }

  @Override
  public Map<FieldSpecification, Object> toFieldsMap() {
    Map<FieldSpecification, Object> map = new LinkedHashMap<>();
    // Both keys come from HistoryModifiedData.Fields, the same constants that get and set below
    // accept, so a key taken from this map can be passed back to them.
    map.put(HistoryModifiedData.Fields.DataValues, getDataValues());
    map.put(HistoryModifiedData.Fields.ModificationInfos, getModificationInfos());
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
    // A descriptor matches only when equal to one of this class's two constants; anything else,
    // null included, throws IllegalArgumentException.
    if (HistoryModifiedData.Fields.DataValues.equals(field)) {
      return getDataValues();
    } else if (HistoryModifiedData.Fields.ModificationInfos.equals(field)) {
      return getModificationInfos();
    }
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  @Override
  public void set(FieldSpecification field, Object value) {
    if (HistoryModifiedData.Fields.DataValues.equals(field)) {
      // Each branch casts to its concrete array type. A wrong type throws ClassCastException,
      // while null passes the cast and sets that field to null.
      setDataValues((DataValue[]) value);
    } else if (HistoryModifiedData.Fields.ModificationInfos.equals(field)) {
      setModificationInfos((ModificationInfo[]) value);
    } else {
      throw new IllegalArgumentException("Unknown field: " + field);
    }
  }

  @Override
  public Builder toBuilder() {
    Builder builder = builder();
    // Both arrays reach the builder through StructureUtils.clone rather than as this instance's
    // own references.
    builder.setDataValues(StructureUtils.clone(getDataValues()));
    builder.setModificationInfos(StructureUtils.clone(getModificationInfos()));
    return builder;
  }

  public enum Fields implements FieldSpecification {
    /**
     * Both fields are required one-dimensional arrays whose length is not fixed (rank 1,
     * dimensions {0}), with subtypes not allowed. DataValues holds DataValue elements and
     * ModificationInfos holds ModificationInfo elements.
     */
    DataValues("DataValues", DataValue[].class, false, UaIds.DataValue, 1,
        UaArrayDimensions.valueOf(new long[] { 0l }), false),
    ModificationInfos("ModificationInfos", ModificationInfo[].class, false, UaIds.ModificationInfo, 1,
        UaArrayDimensions.valueOf(new long[] { 0l }), false);

    /**
     * Each FieldSpecification method below forwards to this descriptor, built from the constructor
     * arguments.
     */
    private final FieldSpecification delegate;

    Fields(String name, Class<?> javaClass, boolean optional, UaNodeId dataTypeId, int valueRank,
        UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
      FieldSpecification.Builder builder = FieldSpecification.builder();
      builder.setName(name);
      builder.setJavaClass(javaClass);
      builder.setIsOptional(optional);
      builder.setDataTypeId(dataTypeId);
      builder.setValueRank(valueRank);
      builder.setArrayDimensions(arrayDimensions);
      builder.setAllowSubTypes(allowSubTypes);
      delegate = builder.build();
    }

    @Deprecated
    public FieldSpecification getSpecification() {
      // Returns the constant itself, since the enum already implements FieldSpecification.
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

  public static class Builder extends HistoryData.Builder {
    /**
     * Replaces the storage used through HistoryData.Builder: getDataValues and setDataValues below
     * are overridden to read and write this field instead.
     */
    private DataValue[] dataValues;
    private ModificationInfo[] modificationInfos;

    protected Builder() {
    }

    @Override
    public DataValue[] getDataValues() {
      return this.dataValues;
    }

    @Override
    public Builder setDataValues(DataValue[] dataValues) {
      this.dataValues = dataValues;
      return this;
    }

    public ModificationInfo[] getModificationInfos() {
      return this.modificationInfos;
    }

    public Builder setModificationInfos(ModificationInfo[] modificationInfos) {
      this.modificationInfos = modificationInfos;
      return this;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null) return false;
      // Builders are equal only when of the same class with both arrays matching, data values
      // checked first, mirroring the structure's equals.
      if (getClass() != obj.getClass()) return false;
      Builder other = (Builder) obj;
      if (!StructureUtils.scalarOrArrayEquals(getDataValues(), other.getDataValues())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(getModificationInfos(), other.getModificationInfos())) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Hashes the same two arrays, in the same order, as equals compares.
      return StructureUtils.hashCode(getDataValues(), getModificationInfos());
    }

    @Override
    public Object get(FieldSpecification field) {
      // Only this class's two Fields constants are recognised; any other descriptor, null
      // included, throws IllegalArgumentException.
      if (HistoryModifiedData.Fields.DataValues.equals(field)) {
        return getDataValues();
      } else if (HistoryModifiedData.Fields.ModificationInfos.equals(field)) {
        return getModificationInfos();
      }
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public Builder set(FieldSpecification field, Object value) {
      if (HistoryModifiedData.Fields.DataValues.equals(field)) {
        setDataValues((DataValue[]) value);
      } else if (HistoryModifiedData.Fields.ModificationInfos.equals(field)) {
        setModificationInfos((ModificationInfo[]) value);
      } else {
        throw new IllegalArgumentException("Unknown field: " + field);
      }
      // Unlike the structure's set, which returns nothing, this returns the builder so calls can
      // be chained; casting and failure cases behave the same.
      return this;
    }

    @Override
    public Builder clear() {
      super.clear();
      // This builder keeps its own data values, so they are reset here as well
      this.dataValues = null;
      this.modificationInfos = null;
      return this;
    }

    @Override
    public StructureSpecification specification() {
      // Reports the same specification object as the structure type.
      return HistoryModifiedData.SPECIFICATION;
    }

    @Override
    public HistoryModifiedData build() {
      // The built instance receives this builder's own array references, not copies, with data
      // values read from this builder's field.
      return new HistoryModifiedData(dataValues, modificationInfos);
    }
  }
}
