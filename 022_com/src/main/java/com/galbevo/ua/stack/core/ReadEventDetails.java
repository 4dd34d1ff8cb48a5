/*
 * Carries the four values of a ReadEventDetails history-read request, a per-node value count, a
 * start time, an end time and an EventFilter, with typed accessors plus a generic get/set keyed by
 * the Fields enum. A static initialiser assembles one shared StructureSpecification from the
 * Fields constants, the encoding and type node ids and a supplier of the nested Builder, letting
 * generic code walk the fields and create builders without naming this class. The nested Builder
 * mirrors the four fields and build() hands them to the all-fields constructor in declaration
 * order, while toBuilder() fills a fresh Builder with StructureUtils.clone of each value.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DateTime;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Data structure for the ReadEventDetails OPC UA structure.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=644")
public class ReadEventDetails extends HistoryReadDetails {
    /** Default binary encoding node identifier. */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.ReadEventDetails_DefaultBinary;
    /** Default XML encoding node identifier. */
    @Deprecated
    public static final ExpandedNodeId XML = Ids.ReadEventDetails_DefaultXml;
    /** Default JSON encoding node identifier. */
    @Deprecated
    public static final ExpandedNodeId JSON = Ids.ReadEventDetails_DefaultJson;
    /** Type definition node identifier. */
    @Deprecated
    public static final ExpandedNodeId ID = Ids.ReadEventDetails;
    /** Structure specification. */
    public static final StructureSpecification SPECIFICATION;

    /** NumValuesPerNode field */
    private UnsignedInteger f_numValuesPerNode;

    /** StartTime field */
    private DateTime f_startTime;

    /** EndTime field */
    private DateTime f_endTime;

    /** Filter field */
    private EventFilter f_filter;

    static {
        // Runs once, when the class is initialised. The node id constants above are assigned
        // before this block because static initialisers run in text order; placing the block above
        // them would hand null to UaNodeId.fromLocal. The four addField calls set the field order,
        // NumValuesPerNode, StartTime, EndTime, Filter, which the constructor, hashCode and
        // toFieldsMap all follow.
        final StructureSpecification.Builder builder = StructureSpecification.builder();
        builder.addField(Fields.NumValuesPerNode);
        builder.addField(Fields.StartTime);
        builder.addField(Fields.EndTime);
        builder.addField(Fields.Filter);
        builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
        builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        builder.setTypeId(UaNodeId.fromLocal(ID));
        // Two supertypes are listed: the parent HistoryReadDetails and the base Structure.
        builder.addSuperTypeId(UaIds.HistoryReadDetails);
        builder.addSuperTypeId(UaIds.Structure);
        builder.setName("ReadEventDetails");
        builder.setJavaClass(ReadEventDetails.class);
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Lets holders of SPECIFICATION obtain an empty Builder; the reference is written inside
        // this class, so the protected constructor is reachable.
        builder.setBuilderSupplier(ReadEventDetails.Builder::new);
        SPECIFICATION = builder.build();
    }

    /** Enumeration of fields. */
    public static enum Fields implements FieldSpecification {
        /**
         * NumValuesPerNode is typed as the Counter data type but held in Java as UnsignedInteger.
         * Every constant here has value rank -1, a scalar in OPC UA, so none gives array
         * dimensions, and none is optional or allows subtypes.
         */
        NumValuesPerNode("NumValuesPerNode", UnsignedInteger.class, false, UaIds.Counter, -1, null, false),
        StartTime("StartTime", DateTime.class, false, UaIds.UtcTime, -1, null, false),
        EndTime("EndTime", DateTime.class, false, UaIds.UtcTime, -1, null, false),
        /**
         * Filter is a nested structure, so its Java class is EventFilter rather than a built-in
         * type.
         */
        Filter("Filter", EventFilter.class, false, UaIds.EventFilter, -1, null, false);

        /**
         * Returns the constant itself, since each constant already implements FieldSpecification.
         */
        @Deprecated
        public FieldSpecification getSpecification() {
            return this;
        }

        /**
         * Set once per constant by the constructor below; the getters that follow forward to it,
         * so identity comes from the enum constant and metadata from the built object.
         */
        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final boolean isOptional, final UaNodeId dataTypeId,
                final int valueRank, final UaArrayDimensions dimensions, final boolean allowSubTypes) {
            final FieldSpecification.Builder builder = FieldSpecification.builder();
            builder.setName(name);
            builder.setJavaClass(javaClass);
            builder.setIsOptional(isOptional);
            builder.setDataTypeId(dataTypeId);
            builder.setValueRank(valueRank);
            builder.setArrayDimensions(dimensions);
            builder.setAllowSubTypes(allowSubTypes);
            // Assigning the final delegate as the constructor's last step means the constant is
            // complete before any getter can reach it.
            delegate = builder.build();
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
     * Empty constructor.
     */
    public ReadEventDetails() {
        // Initialize all to default values
    }

    /**
     * All fields constructor.
     *
     * @param numValuesPerNode
     * @param startTime
     * @param endTime
     * @param filter
     */
    public ReadEventDetails(final UnsignedInteger numValuesPerNode, final DateTime startTime, final DateTime endTime,
            final EventFilter filter) {
        // All four references are kept as passed; no value is checked, so null is accepted for
        // each field, and a mutable object passed in stays shared with the caller.
        f_numValuesPerNode = numValuesPerNode;
        f_startTime = startTime;
        f_endTime = endTime;
        f_filter = filter;
    }

    /**
     * Get NumValuesPerNode.
     *
     * @return the field value.
     */
    public UnsignedInteger getNumValuesPerNode() {
        return f_numValuesPerNode;
    }

    /**
     * Set NumValuesPerNode.
     *
     * @param numValuesPerNode field value.
     */
    public void setNumValuesPerNode(final UnsignedInteger numValuesPerNode) {
        f_numValuesPerNode = numValuesPerNode;
    }

    /**
     * Get StartTime.
     *
     * @return the field value.
     */
    public DateTime getStartTime() {
        return f_startTime;
    }

    /**
     * Set StartTime.
     *
     * @param startTime field value.
     */
    public void setStartTime(final DateTime startTime) {
        f_startTime = startTime;
    }

    /**
     * Get EndTime.
     *
     * @return the field value.
     */
    public DateTime getEndTime() {
        return f_endTime;
    }

    /**
     * Set EndTime.
     *
     * @param endTime field value.
     */
    public void setEndTime(final DateTime endTime) {
        f_endTime = endTime;
    }

    /**
     * Get Filter.
     *
     * @return the field value.
     */
    public EventFilter getFilter() {
        return f_filter;
    }

    /**
     * Set Filter.
     *
     * @param filter field value.
     */
    public void setFilter(final EventFilter filter) {
        f_filter = filter;
    }

    /**
     * Begins with super.clone(), then replaces each of the four fields declared here with
     * StructureUtils.clone of this object's value, Filter included.
     */
    @Override
    public ReadEventDetails clone() {
        final ReadEventDetails o = (ReadEventDetails) super.clone();
        o.f_numValuesPerNode = StructureUtils.clone(f_numValuesPerNode);
        o.f_startTime = StructureUtils.clone(f_startTime);
        o.f_endTime = StructureUtils.clone(f_endTime);
        o.f_filter = StructureUtils.clone(f_filter);
        return o;
    }

    /**
     * Requires the exact same class, then compares the four fields in declaration order and stops
     * at the first mismatch; two objects that differ only in EndTime pass the NumValuesPerNode and
     * StartTime checks and return false at EndTime.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final ReadEventDetails other = (ReadEventDetails) obj;
        if (!StructureUtils.scalarOrArrayEquals(getNumValuesPerNode(), other.getNumValuesPerNode()))
            return false;
        if (!StructureUtils.scalarOrArrayEquals(getStartTime(), other.getStartTime()))
            return false;
        if (!StructureUtils.scalarOrArrayEquals(getEndTime(), other.getEndTime()))
            return false;
        if (!StructureUtils.scalarOrArrayEquals(getFilter(), other.getFilter()))
            return false;
        return true;
    }

    /**
     * Hashes the same four values that equals compares, so objects equal under equals get the same
     * hash.
     */
    @Override
    public int hashCode() {
        return StructureUtils.hashCode(getNumValuesPerNode(), getStartTime(), getEndTime(), getFilter());
    }

    /**
     * Clears the parent state first and then nulls all four fields, leaving getters that return
     * null exactly as after the empty constructor.
     */
    @Override
    public void clear() {
        super.clear();
        f_numValuesPerNode = null;
        f_startTime = null;
        f_endTime = null;
        f_filter = null;
    }

    /**
     * The four deprecated getters return the static node ids rather than reading SPECIFICATION.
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

    /**
     * Insertion order is kept by LinkedHashMap, so iteration yields NumValuesPerNode, StartTime,
     * EndTime, Filter; the view is read-only and rejects changes with
     * UnsupportedOperationException, and null values stay present as keys mapped to null.
     */
    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        final Map<FieldSpecification, Object> r = new LinkedHashMap<>();
        r.put(Fields.NumValuesPerNode, getNumValuesPerNode());
        r.put(Fields.StartTime, getStartTime());
        r.put(Fields.EndTime, getEndTime());
        r.put(Fields.Filter, getFilter());
        return Collections.unmodifiableMap(r);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    /**
     * Create a new default ReadEventDetails builder.
     *
     * @return the builder.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each Fields constant is tested in turn with equals; a FieldSpecification of another
     * structure, or null, matches none and ends in IllegalArgumentException.
     */
    @Override
    public Object get(final FieldSpecification field) {
        if (Fields.NumValuesPerNode.equals(field)) {
            return getNumValuesPerNode();
        }
        if (Fields.StartTime.equals(field)) {
            return getStartTime();
        }
        if (Fields.EndTime.equals(field)) {
            return getEndTime();
        }
        if (Fields.Filter.equals(field)) {
            return getFilter();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    /**
     * The cast to each field's Java type runs at call time: for example passing a DateTime for
     * Filter throws ClassCastException and leaves Filter unchanged, while null passes every cast
     * and clears the chosen field.
     */
    @Override
    public void set(final FieldSpecification field, final Object value) {
        if (Fields.NumValuesPerNode.equals(field)) {
            setNumValuesPerNode((UnsignedInteger) value);
            return;
        }
        if (Fields.StartTime.equals(field)) {
            setStartTime((DateTime) value);
            return;
        }
        if (Fields.EndTime.equals(field)) {
            setEndTime((DateTime) value);
            return;
        }
        if (Fields.Filter.equals(field)) {
            setFilter((EventFilter) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    /**
     * Each field goes through StructureUtils.clone before it reaches the new Builder, so the
     * builder is filled with those results rather than with the references held here.
     */
    @Override
    public Builder toBuilder() {
        final Builder builder = builder();
        builder.setNumValuesPerNode(StructureUtils.clone(getNumValuesPerNode()));
        builder.setStartTime(StructureUtils.clone(getStartTime()));
        builder.setEndTime(StructureUtils.clone(getEndTime()));
        builder.setFilter(StructureUtils.clone(getFilter()));
        return builder;
    }

    /**
     * Builder for ReadEventDetails.
     */
    public static class Builder extends HistoryReadDetails.Builder {
        /** NumValuesPerNode field */
        private UnsignedInteger f_numValuesPerNode;

        /** StartTime field */
        private DateTime f_startTime;

        /** EndTime field */
        private DateTime f_endTime;

        /** Filter field */
        private EventFilter f_filter;

        /**
         * Empty builder.
         */
        protected Builder() {
        }

        /**
         * Get NumValuesPerNode.
         *
         * @return the field value.
         */
        public UnsignedInteger getNumValuesPerNode() {
            return f_numValuesPerNode;
        }

        /**
         * Set NumValuesPerNode.
         *
         * @param numValuesPerNode field value.
         * @return the builder.
         */
        public Builder setNumValuesPerNode(final UnsignedInteger numValuesPerNode) {
            // Returning this lets calls chain, for example
            // builder().setStartTime(start).setEndTime(end).setFilter(filter).build().
            f_numValuesPerNode = numValuesPerNode;
            return this;
        }

        /**
         * Get StartTime.
         *
         * @return the field value.
         */
        public DateTime getStartTime() {
            return f_startTime;
        }

        /**
         * Set StartTime.
         *
         * @param startTime field value.
         * @return the builder.
         */
        public Builder setStartTime(final DateTime startTime) {
            f_startTime = startTime;
            return this;
        }

        /**
         * Get EndTime.
         *
         * @return the field value.
         */
        public DateTime getEndTime() {
            return f_endTime;
        }

        /**
         * Set EndTime.
         *
         * @param endTime field value.
         * @return the builder.
         */
        public Builder setEndTime(final DateTime endTime) {
            f_endTime = endTime;
            return this;
        }

        /**
         * Get Filter.
         *
         * @return the field value.
         */
        public EventFilter getFilter() {
            return f_filter;
        }

        /**
         * Set Filter.
         *
         * @param filter field value.
         * @return the builder.
         */
        public Builder setFilter(final EventFilter filter) {
            f_filter = filter;
            return this;
        }

        /**
         * Same rules as the structure's equals, applied to the builder's own four fields, so
         * builders equal here produce equal objects from build().
         */
        @Override
        public boolean equals(final Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            final Builder other = (Builder) obj;
            if (!StructureUtils.scalarOrArrayEquals(getNumValuesPerNode(), other.getNumValuesPerNode()))
                return false;
            if (!StructureUtils.scalarOrArrayEquals(getStartTime(), other.getStartTime()))
                return false;
            if (!StructureUtils.scalarOrArrayEquals(getEndTime(), other.getEndTime()))
                return false;
            if (!StructureUtils.scalarOrArrayEquals(getFilter(), other.getFilter()))
                return false;
            return true;
        }

        /**
         * Uses the same four values, in the same order, as the structure's hashCode.
         */
        @Override
        public int hashCode() {
            return StructureUtils.hashCode(getNumValuesPerNode(), getStartTime(), getEndTime(), getFilter());
        }

        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.NumValuesPerNode.equals(field)) {
                return getNumValuesPerNode();
            }
            if (Fields.StartTime.equals(field)) {
                return getStartTime();
            }
            if (Fields.EndTime.equals(field)) {
                return getEndTime();
            }
            if (Fields.Filter.equals(field)) {
                return getFilter();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        /**
         * Mirrors the structure's set but returns this so generic filling can be chained; a wrong
         * value type throws ClassCastException and an unknown field throws
         * IllegalArgumentException.
         */
        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            if (Fields.NumValuesPerNode.equals(field)) {
                setNumValuesPerNode((UnsignedInteger) value);
                return this;
            }
            if (Fields.StartTime.equals(field)) {
                setStartTime((DateTime) value);
                return this;
            }
            if (Fields.EndTime.equals(field)) {
                setEndTime((DateTime) value);
                return this;
            }
            if (Fields.Filter.equals(field)) {
                setFilter((EventFilter) value);
                return this;
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        /**
         * Returns this, unlike the structure's void clear, so the reset builder can be reused in
         * one chain.
         */
        @Override
        public Builder clear() {
            super.clear();
            f_numValuesPerNode = null;
            f_startTime = null;
            f_endTime = null;
            f_filter = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        /**
         * Passes the builder's references straight to the all-fields constructor, so mutable
         * values such as the EventFilter are shared between builder and result; later setter calls
         * only swap the builder's reference and leave objects already built unchanged.
         */
        @Override
        public ReadEventDetails build() {
            return new ReadEventDetails(f_numValuesPerNode, f_startTime, f_endTime, f_filter);
        }
    }
}
