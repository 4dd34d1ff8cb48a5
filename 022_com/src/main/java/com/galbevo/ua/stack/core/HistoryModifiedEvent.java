/*
 * Models a history-modified event: the events array kept by HistoryEvent plus an array of
 * ModificationInfo records. The Fields enum names the two fields, and the same constants drive
 * toFieldsMap, get, set and the SPECIFICATION built once in the static block. The nested Builder
 * holds both arrays and build passes them to the two-array constructor, while toBuilder goes the
 * other way. The deprecated id constants feed both the encode-id getters and the specification, so
 * they stay in step.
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
 * Specifies the additional data returned with the HistoryModifiedEvent.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=32824")
public class HistoryModifiedEvent extends HistoryEvent {

  /**
   * These four deprecated ids are returned by the encode-id and type-id getters and also go into
   * SPECIFICATION. They are declared above the static block, and static initializers run in
   * textual order, so they are already set when that block reads them.
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.HistoryModifiedEvent_DefaultBinary;

  @Deprecated
  public static final ExpandedNodeId XML = Ids.HistoryModifiedEvent_DefaultXml;

  @Deprecated
  public static final ExpandedNodeId JSON = Ids.HistoryModifiedEvent_DefaultJson;

  @Deprecated
  public static final ExpandedNodeId ID = Ids.HistoryModifiedEvent;

  /**
   * Modification records carried next to the inherited events; null until set, and reset to null
   * by clear.
   */
  private ModificationInfo[] modificationInfos;

  public HistoryModifiedEvent() {
  }

  public HistoryModifiedEvent(ModificationInfo[] modificationInfos) {
    this.modificationInfos = modificationInfos;
  }

  /**
   * Used by Builder.build; the events go to the HistoryEvent constructor, which owns that field.
   */
  public HistoryModifiedEvent(HistoryEventFieldList[] events, ModificationInfo[] modificationInfos) {
    super(events);
    this.modificationInfos = modificationInfos;
  }

  public ModificationInfo[] getModificationInfos() {
    return modificationInfos;
  }

  public void setModificationInfos(ModificationInfo[] modificationInfos) {
    this.modificationInfos = modificationInfos;
  }

  /**
   * The inherited state comes from super.clone. modificationInfos is then reassigned from
   * StructureUtils.clone rather than left as whatever super.clone set.
   */
  @Override
  public HistoryModifiedEvent clone() {
    HistoryModifiedEvent $ = (HistoryModifiedEvent) super.clone();
    $.modificationInfos = StructureUtils.clone(modificationInfos);
    return $;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // This is an exact class match, not instanceof, so an instance of a subclass is never equal to
    // a plain HistoryModifiedEvent, which keeps equals symmetric.
    if (this.getClass() != obj.getClass()) {
      return false;
    }
    final HistoryModifiedEvent other = (HistoryModifiedEvent) obj;
    if (!StructureUtils.scalarOrArrayEquals(this.getEvents(), other.getEvents())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(this.getModificationInfos(), other.getModificationInfos())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the same two values that equals compares, which keeps hashCode consistent with
    // equals.
    return StructureUtils.hashCode(getEvents(), getModificationInfos());
  }

  @Override
  public void clear() {
    super.clear();
    this.modificationInfos = null;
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
   * The map is insertion-ordered, listing Events then ModificationInfos, the same order the fields
   * are added to SPECIFICATION. The returned view rejects changes.
   */
  @Override
  public Map<FieldSpecification, Object> toFieldsMap() {
    Map<FieldSpecification, Object> $ = new LinkedHashMap<>();
    $.put(Fields.Events, getEvents());
    $.put(Fields.ModificationInfos, getModificationInfos());
    return Collections.unmodifiableMap($);
  }

  public static final StructureSpecification SPECIFICATION;

  static {
    // The order of addField calls fixes the structure's field order, and the supertype ids list
    // HistoryEvent before Structure. The builder supplier lets generic code create a
    // HistoryModifiedEvent.Builder from the specification alone.
    final StructureSpecification.Builder builder = StructureSpecification.builder();
    builder.addField(Fields.Events);
    builder.addField(Fields.ModificationInfos);
    builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    builder.setTypeId(UaNodeId.fromLocal(ID));
    builder.addSuperTypeId(UaIds.HistoryEvent);
    builder.addSuperTypeId(UaIds.Structure);
    builder.setName("HistoryModifiedEvent");
    builder.setJavaClass(HistoryModifiedEvent.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    builder.setBuilderSupplier(HistoryModifiedEvent.Builder::new);
    SPECIFICATION = builder.build();
  }

  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  public static HistoryModifiedEvent.Builder builder() {
    return new HistoryModifiedEvent.Builder();
  }

  /**
   * Each constant is itself a FieldSpecification that forwards every query to a delegate built
   * once in its constructor. Both fields are required (isOptional false) and reject subtypes. Each
   * has value rank 1 with a single dimension of 0, the OPC UA form for a one-dimensional array of
   * unspecified length.
   */
  public enum Fields implements FieldSpecification {
    Events("Events", HistoryEventFieldList[].class, false, UaIds.HistoryEventFieldList, 1, UaArrayDimensions.valueOf(0L), false), 
    ModificationInfos("ModificationInfos", ModificationInfo[].class, false, UaIds.ModificationInfo, 1, UaArrayDimensions.valueOf(0L), false);

    private final FieldSpecification delegate;

    Fields(String name, Class<?> javaClass, boolean isOptional, UaNodeId dataTypeId, int valueRank, UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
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

    /**
     * The constructor never sets the description or the max string length, so both report whatever
     * defaults FieldSpecification.Builder gives.
     */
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
   * Both arrays pass through StructureUtils.clone before going into the new builder, so the
   * builder is filled from those results and not from this object's own field references.
   */
  @Override
  public HistoryModifiedEvent.Builder toBuilder() {
    HistoryModifiedEvent.Builder _builder = builder();
    _builder.setEvents(StructureUtils.clone(getEvents()));
    _builder.setModificationInfos(StructureUtils.clone(getModificationInfos()));
    return _builder;
  }

  /**
   * Fields are matched with equals against the two enum constants. Any other specification, null
   * included, gets IllegalArgumentException.
   */
  @Override
  public Object get(FieldSpecification field) {
    if (Fields.Events.equals(field)) {
      return getEvents();
    }
    if (Fields.ModificationInfos.equals(field)) {
      return getModificationInfos();
    }
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  /**
   * value is cast to the field's array type, so a value of another type fails with
   * ClassCastException. null passes the cast and leaves that field null.
   */
  @Override
  public void set(FieldSpecification field, Object value) {
    if (Fields.Events.equals(field)) {
      setEvents(((HistoryEventFieldList[]) value));
      return;
    }
    if (Fields.ModificationInfos.equals(field)) {
      setModificationInfos(((ModificationInfo[]) value));
      return;
    }
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  /**
   * Mutable counterpart, filled through setters or set(field, value). It keeps its own events
   * field and overrides getEvents and setEvents to use it, and build hands both arrays straight to
   * the two-array constructor.
   */
  public static class Builder extends HistoryEvent.Builder {

    private HistoryEventFieldList[] events;

    private ModificationInfo[] modificationInfos;

    protected Builder() {
      super();
    }

    @Override
    public HistoryEventFieldList[] getEvents() {
      return this.events;
    }

    @Override
    public HistoryModifiedEvent.Builder setEvents(HistoryEventFieldList[] value) {
      this.events = value;
      return this;
    }

    public ModificationInfo[] getModificationInfos() {
      return this.modificationInfos;
    }

    public HistoryModifiedEvent.Builder setModificationInfos(ModificationInfo[] value) {
      this.modificationInfos = value;
      return this;
    }

    /**
     * Uses the same exact-class rule and field comparison as the event's equals, so builders with
     * equal contents compare equal.
     */
    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (this.getClass() != obj.getClass()) {
        return false;
      }
      final HistoryModifiedEvent.Builder other = (HistoryModifiedEvent.Builder)obj;
      if (!StructureUtils.scalarOrArrayEquals(this.getEvents(), other.getEvents())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(this.getModificationInfos(), other.getModificationInfos())) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      return StructureUtils.hashCode(getEvents(), getModificationInfos());
    }

    @Override
    public Object get(FieldSpecification field) {
      if (Fields.Events.equals(field)) {
        return getEvents();
      }
      if (Fields.ModificationInfos.equals(field)) {
        return getModificationInfos();
      }
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    /**
     * Returns this for chaining, with the same cast and unknown-field rules as the event's set.
     */
    @Override
    public HistoryModifiedEvent.Builder set(FieldSpecification field, Object value) {
      if (Fields.Events.equals(field)) {
        setEvents(((HistoryEventFieldList[]) value));
        return this;
      }
      if (Fields.ModificationInfos.equals(field)) {
        setModificationInfos(((ModificationInfo[]) value));
        return this;
      }
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    /**
     * The parent clear runs first, then modificationInfos is nulled.
     */
    @Override
    public HistoryModifiedEvent.Builder clear() {
      super.clear();
      this.modificationInfos = null;
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return SPECIFICATION;
    }

    /**
     * The builder is not reset, so it can be built more than once, and each call creates a new
     * event from its current field values.
     */
    @Override
    public HistoryModifiedEvent build() {
      return new HistoryModifiedEvent(events, modificationInfos);
    }
  }
}
