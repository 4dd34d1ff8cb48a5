/*
 * Models a structure whose one field is an array of HistoryEventFieldList, and exposes that field
 * through a runtime description so generic code can get and set it by its FieldSpecification.
 * SPECIFICATION is assembled once in the static block from Fields.Events and the type and encoding
 * ids. Builder collects the array and build wraps it in a new instance. toBuilder goes the other
 * way, copying the array through StructureUtils.clone. Equality and hashing on both the structure
 * and its builder depend only on the array, which may be null.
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

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=659")
public class HistoryEvent extends AbstractStructure {
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.HistoryEvent_DefaultBinary;

  @Deprecated
  public static final ExpandedNodeId ID = Ids.HistoryEvent;

  @Deprecated
  public static final ExpandedNodeId JSON = Ids.HistoryEvent_DefaultJson;

  /**
   * Built once in the static block below; both specification methods return this single instance.
   */
  public static final StructureSpecification SPECIFICATION;

  @Deprecated
  public static final ExpandedNodeId XML = Ids.HistoryEvent_DefaultXml;

  static {
    // The constants BINARY, ID, JSON and XML are declared above this block, and Java runs static
    // initializers in textual order, so they are set before being read here.
    final StructureSpecification.Builder builder = StructureSpecification.builder();
    // Events is the only field, so any new field must also be wired into Fields and into every
    // accessor, equals, hashCode, clone, toBuilder and toFieldsMap below.
    builder.addField(Fields.Events);
    builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    builder.setTypeId(UaNodeId.fromLocal(ID));
    builder.addSuperTypeId(UaIds.Structure);
    builder.setName("HistoryEvent");
    builder.setJavaClass(HistoryEvent.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    // Gives holders of SPECIFICATION a way to obtain an empty Builder despite its protected
    // constructor.
    builder.setBuilderSupplier(Builder::new);
    SPECIFICATION = builder.build();
  }

  /**
   * An array of {@link HistoryEventFieldList} that represent the list of events.
   */
  private HistoryEventFieldList[] events;

  public HistoryEvent() {
    super();
  }

  /**
   * Keeps the given array reference rather than a copy; passing null leaves the field as the
   * no-argument constructor does.
   */
  public HistoryEvent(final HistoryEventFieldList[] events) {
    super();
    this.events = events;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * An array of {@link HistoryEventFieldList} that represent the list of events.
   */
  public HistoryEventFieldList[] getEvents() {
    // The returned array is the stored one, so element writes through it alter this structure.
    return this.events;
  }

  /**
   * An array of {@link HistoryEventFieldList} that represent the list of events.
   */
  public void setEvents(final HistoryEventFieldList[] events) {
    this.events = events;
  }

  /**
   * A field of {@link HistoryEvent}.
   */
  public static enum Fields implements FieldSpecification {

    /**
     * An array of {@link HistoryEventFieldList} that represent the list of events.
     */
    Events("Events", HistoryEventFieldList[].class, false, UaIds.HistoryEventFieldList, 1,
        UaArrayDimensions.valueOf(new long[] {0L}), false);

    /**
     * Built once per constant in the constructor below; all overridden getters read from it.
     */
    private final FieldSpecification delegate;

    private Fields(final String name, final Class<?> javaClass, final boolean isOptional,
        final UaNodeId dataTypeId, final int valueRank, final UaArrayDimensions arrayDimensions,
        final boolean allowSubTypes) {
      // Copies each argument into a FieldSpecification builder; for Events the field is not
      // optional, does not allow subtypes, and is typed by UaIds.HistoryEventFieldList.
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

    @Deprecated
    public FieldSpecification getSpecification() {
      // Returns the constant rather than the delegate. The identity-based equals in get and set
      // would reject the delegate and throw IllegalArgumentException.
      return this;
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
   * Mutable, chainable builder for HistoryEvent; clear resets it for reuse.
   */
  public static class Builder extends AbstractStructure.Builder {
    private HistoryEventFieldList[] events;

    protected Builder() {
      super();
    }

    @Override
    public HistoryEvent build() {
      // The new structure receives the builder's own array reference, so repeated builds without a
      // new setEvents share one array.
      return new HistoryEvent(events);
    }

    @Override
    public HistoryEvent.Builder clear() {
      // Clears the base builder state before dropping the array, leaving a builder whose next
      // build has a null Events field.
      super.clear();
      events = null;
      return this;
    }

    @Override
    public boolean equals(final Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      // Exact class match, so a Builder subclass is never equal to this builder type.
      if (getClass() != obj.getClass()) {
        return false;
      }
      final HistoryEvent.Builder thatObj = (Builder) obj;
      // Arrays are compared by StructureUtils.scalarOrArrayEquals, not by reference; hashCode
      // draws on the same field through the same utility class.
      if (!StructureUtils.scalarOrArrayEquals(getEvents(), thatObj.getEvents())) {
        return false;
      }
      return true;
    }

    @Override
    public Object get(final FieldSpecification fieldSpec) {
      // Accepts only the Fields.Events constant; a null or foreign spec falls through to the
      // exception.
      if (Fields.Events.equals(fieldSpec)) {
        return getEvents();
      }
      throw new IllegalArgumentException("Unknown field: " + fieldSpec);
    }

    /**
     * An array of {@link HistoryEventFieldList} that represent the list of events.
     */
    public HistoryEventFieldList[] getEvents() {
      return events;
    }

    @Override
    public int hashCode() {
      return StructureUtils.hashCode(getEvents());
    }

    @Override
    public HistoryEvent.Builder set(final FieldSpecification fieldSpec, final Object value) {
      if (Fields.Events.equals(fieldSpec)) {
        // A non-array value throws ClassCastException at this cast, and null passes it and clears
        // the field.
        setEvents((HistoryEventFieldList[]) value);
        return this;
      }
      throw new IllegalArgumentException("Unknown field: " + fieldSpec);
    }

    /**
     * An array of {@link HistoryEventFieldList} that represent the list of events.
     */
    public HistoryEvent.Builder setEvents(final HistoryEventFieldList[] events) {
      this.events = events;
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return HistoryEvent.SPECIFICATION;
    }

  }

  @Override
  public HistoryEvent clone() {
    // super.clone gives the copy the current field value, which is then replaced by
    // StructureUtils.clone of the array.
    final HistoryEvent copy = (HistoryEvent) super.clone();
    copy.events = StructureUtils.clone(events);
    return copy;
  }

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
    final HistoryEvent other = (HistoryEvent) obj;
    if (!StructureUtils.scalarOrArrayEquals(getEvents(), other.getEvents())) {
      return false;
    }
    return true;
  }

  @Override
  public void clear() {
    super.clear();
    // Clears base state first, then the array, matching Builder.clear.
    events = null;
  }

  @Override
  @Deprecated
  public ExpandedNodeId getBinaryEncodeId() {
    // Deprecated getters return the ExpandedNodeId constants directly; SPECIFICATION carries the
    // same ids as UaNodeId values.
    return BINARY;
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
  @Deprecated
  public ExpandedNodeId getXmlEncodeId() {
    return XML;
  }

  @Override
  public int hashCode() {
    return StructureUtils.hashCode(getEvents());
  }

  @Override
  public Object get(final FieldSpecification fieldSpec) {
    // As in Builder.get, only Fields.Events matches; any other spec, null included, throws.
    if (Fields.Events.equals(fieldSpec)) {
      return getEvents();
    }
    throw new IllegalArgumentException("Unknown field: " + fieldSpec);
  }

  @Override
  public void set(final FieldSpecification fieldSpec, final Object value) {
    if (Fields.Events.equals(fieldSpec)) {
      // Same cast rules as Builder.set: wrong types throw ClassCastException and null clears the
      // field.
      setEvents((HistoryEventFieldList[]) value);
      return;
    }
    throw new IllegalArgumentException("Unknown field: " + fieldSpec);
  }

  @Override
  public HistoryEvent.Builder toBuilder() {
    final HistoryEvent.Builder builder = builder();
    // Unlike Builder.build, which shares its array, the builder here gets StructureUtils.clone of
    // the array.
    builder.setEvents(StructureUtils.clone(getEvents()));
    return builder;
  }

  @Override
  public Map<FieldSpecification, Object> toFieldsMap() {
    final Map<FieldSpecification, Object> fieldMap = new LinkedHashMap<>();
    // The single entry may map to null, which LinkedHashMap permits. The result rejects put with
    // UnsupportedOperationException, yet the array it holds stays writable.
    fieldMap.put(Fields.Events, getEvents());
    return Collections.unmodifiableMap(fieldMap);
  }

  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

}
