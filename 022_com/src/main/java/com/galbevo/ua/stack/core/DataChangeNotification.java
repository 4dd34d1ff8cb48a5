/*
 * Carries a batch of monitored-item notifications and an array of diagnostic infos as one
 * structure, and describes both to the generic structure layer. A static block builds
 * SPECIFICATION from the Fields enum and the encoding and type ids, and get, set and toFieldsMap
 * dispatch on the same enum constants. The nested Builder holds the two arrays; build() passes
 * them by reference to the all-fields constructor, while toBuilder() routes each through
 * StructureUtils.clone. Both arrays are held by reference throughout, so callers share them unless
 * they copy them.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p/>
 * Contains the changes to one or more MonitoredItems.<br>
 * <p/>
 * 
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=809")
public class DataChangeNotification extends NotificationData {

  /**
   * The binary encoding id is exposed here, returned by getBinaryEncodeId and placed into
   * SPECIFICATION; the XML, JSON and type ids follow the same pattern.
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.DataChangeNotification_DefaultBinary;

  @Deprecated
  public static final ExpandedNodeId XML = Ids.DataChangeNotification_DefaultXml;

  @Deprecated
  public static final ExpandedNodeId JSON = Ids.DataChangeNotification_DefaultJson;

  @Deprecated
  public static final ExpandedNodeId ID = Ids.DataChangeNotification;

  /**
   * Created once at class load and returned by specification() on both the notification and its
   * Builder.
   */
  public static final StructureSpecification SPECIFICATION;

  static {
    final StructureSpecification.Builder _specificationBuilder = StructureSpecification.builder();
    // Fields are registered as MonitoredItems then DiagnosticInfos, the same order as the
    // constructor parameters and toFieldsMap.
    _specificationBuilder.addField(Fields.MonitoredItems);
    _specificationBuilder.addField(Fields.DiagnosticInfos);
    // This works only because the id constants above are declared earlier, and static initializers
    // run in textual order.
    _specificationBuilder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    _specificationBuilder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    _specificationBuilder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    _specificationBuilder.setTypeId(UaNodeId.fromLocal(ID));
    // The direct parent NotificationData is recorded before the root Structure.
    _specificationBuilder.addSuperTypeId(UaIds.NotificationData);
    _specificationBuilder.addSuperTypeId(UaIds.Structure);
    _specificationBuilder.setName("DataChangeNotification");
    _specificationBuilder.setJavaClass(DataChangeNotification.class);
    _specificationBuilder.setStructureType(StructureSpecification.StructureType.NORMAL);
    _specificationBuilder.setBuilderSupplier(Builder::new);
    SPECIFICATION = _specificationBuilder.build();
  }

  /**
   * Either array may be null or empty; no method in this class checks their length or contents.
   */
  private MonitoredItemNotification[] monitoredItems;

  private DiagnosticInfo[] diagnosticInfos;

  /**
   * Default constructor.
   */
  public DataChangeNotification() {
  }

  /**
   * <p>Constructor</p>
   * 
   * @param _monitoredItems
   * <p/>
   * {@link MonitoredItemNotification}[]<br><br>
   * 
   * @param _diagnosticInfos
   * <p/>
   * {@link DiagnosticInfo}[]<br><br>
   * 
   */
  public DataChangeNotification(MonitoredItemNotification[] _monitoredItems,
      DiagnosticInfo[] _diagnosticInfos) {
    // Array references are stored without copying, so later writes to the caller's arrays are
    // visible through this notification.
    this.monitoredItems = _monitoredItems;
    this.diagnosticInfos = _diagnosticInfos;
  }

  /**
   *<p>Get the MonitoredItems field</p>
   * 
   * @return 
   * <p/>
   * {@link MonitoredItemNotification}[]<br><br>
   *
   */
  public MonitoredItemNotification[] getMonitoredItems() {
    // Returns the internal array itself; assigning to its elements changes this notification's
    // state.
    return this.monitoredItems;
  }

  /**
   * <p>Set the MonitoredItems field</p>
   * 
   * @param _monitoredItems
   * <p/>
   * {@link MonitoredItemNotification}[]<br><br>
   * 
   */
  public void setMonitoredItems(MonitoredItemNotification[] _monitoredItems) {
    this.monitoredItems = _monitoredItems;
  }

  /**
   *<p>Get the DiagnosticInfos field</p>
   * 
   * @return 
   * <p/>
   * {@link DiagnosticInfo}[]<br><br>
   *
   */
  public DiagnosticInfo[] getDiagnosticInfos() {
    return this.diagnosticInfos;
  }

  /**
   * <p>Set the DiagnosticInfos field</p>
   * 
   * @param _diagnosticInfos
   * <p/>
   * {@link DiagnosticInfo}[]<br><br>
   * 
   */
  public void setDiagnosticInfos(DiagnosticInfo[] _diagnosticInfos) {
    this.diagnosticInfos = _diagnosticInfos;
  }

  @Override
  public DataChangeNotification clone() {
    // After the field-for-field copy from super.clone(), both arrays are replaced by
    // StructureUtils.clone results, so the copy does not keep this object's array references
    // unless that helper returns them.
    DataChangeNotification result = (DataChangeNotification) super.clone();
    result.monitoredItems = StructureUtils.clone(this.monitoredItems);
    result.diagnosticInfos = StructureUtils.clone(this.diagnosticInfos);
    return result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    // Comparing getClass() excludes subclasses, keeping equals symmetric.
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    DataChangeNotification other = (DataChangeNotification) object;
    // StructureUtils.scalarOrArrayEquals is used because Object.equals on arrays compares only
    // identity, which would make two notifications with identical contents unequal.
    if (!StructureUtils.scalarOrArrayEquals(this.getMonitoredItems(), other.getMonitoredItems())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(this.getDiagnosticInfos(), other.getDiagnosticInfos())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Built from the same two arrays equals compares, so notifications that compare equal hash
    // alike.
    return StructureUtils.hashCode(this.getMonitoredItems(), this.getDiagnosticInfos());
  }

  @Override
  public void clear() {
    // Inherited state is reset, then both array references are dropped; the arrays themselves are
    // not modified.
    super.clear();
    this.monitoredItems = null;
    this.diagnosticInfos = null;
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
    // The map holds the live arrays, so the read-only wrapper prevents replacing entries but not
    // writing into the arrays.
    Map<FieldSpecification, Object> map = new LinkedHashMap<>();
    map.put(Fields.MonitoredItems, this.getMonitoredItems());
    map.put(Fields.DiagnosticInfos, this.getDiagnosticInfos());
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
    // Matching uses enum identity; any other FieldSpecification, or null, reaches the
    // IllegalArgumentException.
    if (Fields.MonitoredItems.equals(field)) {
      return this.getMonitoredItems();
    }
    if (Fields.DiagnosticInfos.equals(field)) {
      return this.getDiagnosticInfos();
    }
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  @Override
  public void set(FieldSpecification field, Object value) {
    if (Fields.MonitoredItems.equals(field)) {
      // The cast needs the runtime array type. For example, an Object[] filled with
      // MonitoredItemNotification elements still throws ClassCastException, while null is accepted
      // and clears the field.
      this.setMonitoredItems((MonitoredItemNotification[]) value);
      return;
    }
    if (Fields.DiagnosticInfos.equals(field)) {
      this.setDiagnosticInfos((DiagnosticInfo[]) value);
      return;
    }
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  @Override
  public Builder toBuilder() {
    // Each array goes through StructureUtils.clone before reaching the builder, the same step
    // clone() applies.
    Builder builder = builder();
    builder.setMonitoredItems(StructureUtils.clone(this.getMonitoredItems()));
    builder.setDiagnosticInfos(StructureUtils.clone(this.getDiagnosticInfos()));
    return builder;
  }

  /**
   * Both fields are non-optional arrays with value rank 1 and a single array-dimension entry of 0,
   * and neither allows subtypes; their Java classes are the array types that set() casts to.
   */
  public enum Fields implements FieldSpecification {
    MonitoredItems("MonitoredItems", MonitoredItemNotification[].class, false, UaIds.MonitoredItemNotification, 1, UaArrayDimensions.valueOf(new long[]{0L}), false),
    DiagnosticInfos("DiagnosticInfos", DiagnosticInfo[].class, false, UaIds.DiagnosticInfo, 1, UaArrayDimensions.valueOf(new long[]{0L}), false);

    /**
     * All FieldSpecification methods of the enum forward here, letting a constant stand in for a
     * FieldSpecification.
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
      this.delegate = _fieldSpecificationBuilder.build();
    }

    /**
     * The enum already implements FieldSpecification, so the constant returns itself.
     */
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

    /**
     * The constructor sets no description or maximum string length, so the builder's defaults come
     * back from these two.
     */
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
   * Mutable staging object for the two arrays. Setters return this for chaining and store the
   * given references unchanged.
   */
  public static class Builder extends NotificationData.Builder {
    private MonitoredItemNotification[] monitoredItems;

    private DiagnosticInfo[] diagnosticInfos;

    protected Builder() {
    }

    /**
     *<p>Get the MonitoredItems field</p>
     * 
     * @return 
     * <p/>
     * {@link MonitoredItemNotification}[]<br><br>
     *
     */
    public MonitoredItemNotification[] getMonitoredItems() {
      return this.monitoredItems;
    }

    /**
     * <p>Set the MonitoredItems field</p>
     * 
     * @param _monitoredItems
     * <p/>
     * {@link MonitoredItemNotification}[]<br><br>
     * 
     */
    public Builder setMonitoredItems(MonitoredItemNotification[] _monitoredItems) {
      this.monitoredItems = _monitoredItems;
      return this;
    }

    /**
     *<p>Get the DiagnosticInfos field</p>
     * 
     * @return 
     * <p/>
     * {@link DiagnosticInfo}[]<br><br>
     *
     */
    public DiagnosticInfo[] getDiagnosticInfos() {
      return this.diagnosticInfos;
    }

    /**
     * <p>Set the DiagnosticInfos field</p>
     * 
     * @param _diagnosticInfos
     * <p/>
     * {@link DiagnosticInfo}[]<br><br>
     * 
     */
    public Builder setDiagnosticInfos(DiagnosticInfo[] _diagnosticInfos) {
      this.diagnosticInfos = _diagnosticInfos;
      return this;
    }

    /**
     * Compares array contents through StructureUtils, the same way the notification's own equals
     * does. A Builder and a DataChangeNotification never compare equal.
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
      if (!StructureUtils.scalarOrArrayEquals(this.getMonitoredItems(), other.getMonitoredItems())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(this.getDiagnosticInfos(), other.getDiagnosticInfos())) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      return StructureUtils.hashCode(this.getMonitoredItems(), this.getDiagnosticInfos());
    }

    @Override
    public Object get(FieldSpecification field) {
      if (Fields.MonitoredItems.equals(field)) {
        return this.getMonitoredItems();
      }
      if (Fields.DiagnosticInfos.equals(field)) {
        return this.getDiagnosticInfos();
      }
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    /**
     * Returns the builder for chaining; the casts behave as in the notification's set, so a wrong
     * array type throws ClassCastException.
     */
    @Override
    public Builder set(FieldSpecification field, Object value) {
      if (Fields.MonitoredItems.equals(field)) {
        this.setMonitoredItems((MonitoredItemNotification[]) value);
        return this;
      }
      if (Fields.DiagnosticInfos.equals(field)) {
        this.setDiagnosticInfos((DiagnosticInfo[]) value);
        return this;
      }
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public Builder clear() {
      super.clear();
      this.monitoredItems = null;
      this.diagnosticInfos = null;
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return DataChangeNotification.SPECIFICATION;
    }

    /**
     * Arrays pass by reference with no cloning, so several notifications built from one builder
     * share the same arrays, and later writes into them show in all of them.
     */
    @Override
    public DataChangeNotification build() {
      return new DataChangeNotification(this.monitoredItems, this.diagnosticInfos);
    }
  }
}
