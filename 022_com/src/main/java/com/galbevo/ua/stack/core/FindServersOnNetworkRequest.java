/*
 * A data structure for a request that asks a discovery server for known servers, holding four
 * fields: a request header, a starting record id, a maximum record count and an array of
 * capability filters. Generic code reaches the fields through SPECIFICATION and the nested Fields
 * constants, using get, set and toFieldsMap, while typed code uses the getters and setters. The
 * nested Builder holds the same four fields and hands them to the four-argument constructor in
 * build(). The clone() and toBuilder() methods pass every field through StructureUtils.clone, and
 * equals and hashCode both cover all four fields.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.ServiceRequest;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the servers known to a discovery server.
 *
 * @see com.galbevo.ua.stack.core.FindServersOnNetworkResponse
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=12190")
public class FindServersOnNetworkRequest extends AbstractStructure implements ServiceRequest<FindServersOnNetworkResponse> {
    /**
     * The binary encoding id for this structure.
     */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.FindServersOnNetworkRequest_DefaultBinary;

    /**
     * The XML encoding id for this structure.
     */
    @Deprecated
    public static final ExpandedNodeId XML = Ids.FindServersOnNetworkRequest_DefaultXml;

    /**
     * The JSON encoding id for this structure.
     */
    @Deprecated
    public static final ExpandedNodeId JSON = Ids.FindServersOnNetworkRequest_DefaultJson;

    /**
     * The Type Id for this structure.
     */
    @Deprecated
    public static final ExpandedNodeId ID = Ids.FindServersOnNetworkRequest;

    /**
     * The fields are added in the same order as the Fields constants and the entries of
     * toFieldsMap. This initializer reads BINARY, XML, JSON and ID, which are not compile-time
     * constants, so it must stay below them; moved above, it would see them still null during
     * class initialization. The builder supplier lets code that only holds the specification
     * create a Builder, whose constructor is protected.
     */
    public static final StructureSpecification SPECIFICATION = StructureSpecification.builder()
        .addField(Fields.RequestHeader)
        .addField(Fields.StartingRecordId)
        .addField(Fields.MaxRecordsToReturn)
        .addField(Fields.ServerCapabilityFilter)
        .setBinaryEncodeId(UaNodeId.fromLocal(BINARY))
        .setXmlEncodeId(UaNodeId.fromLocal(XML))
        .setJsonEncodeId(UaNodeId.fromLocal(JSON))
        .setTypeId(UaNodeId.fromLocal(ID))
        .addSuperTypeId(UaIds.Structure)
        .setName("FindServersOnNetworkRequest")
        .setJavaClass(FindServersOnNetworkRequest.class)
        .setStructureType(StructureSpecification.StructureType.NORMAL)
        .setBuilderSupplier(com.galbevo.ua.stack.core.FindServersOnNetworkRequest.Builder::new)
    .build();

    /**
     * All four fields stay null until they are set; there are no defaults and no range checks
     * anywhere in this class.
     */
    private RequestHeader f_requestHeader;

    private UnsignedInteger f_startingRecordId;

    private UnsignedInteger f_maxRecordsToReturn;

    /**
     * The array reference is stored as given by the constructor, setter, set() and
     * Builder.build(), so later changes to the caller's array show through this object.
     */
    private String[] f_serverCapabilityFilter;

    /**
     * Leaves every field null; generic code can then fill the instance through set().
     */
    public FindServersOnNetworkRequest() {
    }

    /**
     * The arguments are assigned without copying, so Builder.build() produces an object that
     * shares its values with the builder that made it.
     */
    public FindServersOnNetworkRequest(RequestHeader f_requestHeader, UnsignedInteger f_startingRecordId,
            UnsignedInteger f_maxRecordsToReturn, String[] f_serverCapabilityFilter) {
        this.f_requestHeader = f_requestHeader;
        this.f_startingRecordId = f_startingRecordId;
        this.f_maxRecordsToReturn = f_maxRecordsToReturn;
        this.f_serverCapabilityFilter = f_serverCapabilityFilter;
    }

    /**
     * This getter and the setter below implement the request-header accessors of ServiceRequest,
     * so code that handles requests in general can read or replace the header.
     */
    @Override
    public RequestHeader getRequestHeader() {
        return f_requestHeader;
    }

    @Override
    public void setRequestHeader(RequestHeader f_requestHeader) {
        this.f_requestHeader = f_requestHeader;
    }

    /**
     * The index of the first record to return.
     * 
     * @return the f_startingRecordId
     */
    public UnsignedInteger getStartingRecordId() {
        return f_startingRecordId;
    }

    /**
     * Accepts null, which equals, hashCode and toFieldsMap then treat like any other value.
     */
    public void setStartingRecordId(UnsignedInteger f_startingRecordId) {
        this.f_startingRecordId = f_startingRecordId;
    }

    /**
     * The maximum number of servers to return in the response.
     * 
     * @return the f_maxRecordsToReturn
     */
    public UnsignedInteger getMaxRecordsToReturn() {
        return f_maxRecordsToReturn;
    }

    public void setMaxRecordsToReturn(UnsignedInteger f_maxRecordsToReturn) {
        this.f_maxRecordsToReturn = f_maxRecordsToReturn;
    }

    /**
     * A list of server capability filters.
     * 
     * @return the f_serverCapabilityFilter
     */
    public String[] getServerCapabilityFilter() {
        return f_serverCapabilityFilter;
    }

    public void setServerCapabilityFilter(String[] f_serverCapabilityFilter) {
        this.f_serverCapabilityFilter = f_serverCapabilityFilter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FindServersOnNetworkRequest clone() {
        // super.clone() copies the field references first; each field is then replaced with the
        // result of StructureUtils.clone so the copy does not just keep the references that
        // super.clone() copied.
        FindServersOnNetworkRequest result = (FindServersOnNetworkRequest) super.clone();
        result.f_requestHeader = StructureUtils.clone(this.f_requestHeader);
        result.f_startingRecordId = StructureUtils.clone(this.f_startingRecordId);
        result.f_maxRecordsToReturn = StructureUtils.clone(this.f_maxRecordsToReturn);
        result.f_serverCapabilityFilter = StructureUtils.clone(this.f_serverCapabilityFilter);
        return result;
    }

    /**
     * Comparing getClass() means an instance of a subclass is never equal to an instance of this
     * class, even when all four fields match.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        FindServersOnNetworkRequest other = (FindServersOnNetworkRequest) obj;

        // The array field goes through the same helper as the scalar fields; calling equals on a
        // String[] would only test whether both sides are the same array.
        if(!StructureUtils.scalarOrArrayEquals(this.getRequestHeader(), other.getRequestHeader())) {
            return false;
        }
        if(!StructureUtils.scalarOrArrayEquals(this.getStartingRecordId(), other.getStartingRecordId())) {
            return false;
        }
        if(!StructureUtils.scalarOrArrayEquals(this.getMaxRecordsToReturn(), other.getMaxRecordsToReturn())) {
            return false;
        }
        if(!StructureUtils.scalarOrArrayEquals(this.getServerCapabilityFilter(), other.getServerCapabilityFilter())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the four values that equals compares, in the same order.
        return StructureUtils.hashCode(this.getRequestHeader(), this.getStartingRecordId(), this.getMaxRecordsToReturn(), this.getServerCapabilityFilter());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clear() {
        // Clears the base state first, then nulls all four fields, leaving the object as the
        // no-argument constructor would.
        super.clear();
        f_requestHeader = null;
        f_startingRecordId = null;
        f_maxRecordsToReturn = null;
        f_serverCapabilityFilter = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public ExpandedNodeId getBinaryEncodeId() {
        // Returns the deprecated constant; the same id is also stored in SPECIFICATION as a
        // UaNodeId.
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

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        // LinkedHashMap keeps the insertion order, so iteration follows the field order of
        // SPECIFICATION, and it accepts the null values of unset fields.
        Map<FieldSpecification, Object> result = new LinkedHashMap<>();
        result.put(Fields.RequestHeader, getRequestHeader());
        result.put(Fields.StartingRecordId, getStartingRecordId());
        result.put(Fields.MaxRecordsToReturn, getMaxRecordsToReturn());
        result.put(Fields.ServerCapabilityFilter, getServerCapabilityFilter());
        // The wrapper blocks changes to the map; the values in it are still the live field
        // objects.
        return Collections.unmodifiableMap(result);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    public static FindServersOnNetworkRequest.Builder builder() {
        return new FindServersOnNetworkRequest.Builder();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object get(FieldSpecification field) {
        // Each constant is checked in turn; a field from another structure, or null, matches none
        // of them and ends at the exception below.
        if(Fields.RequestHeader.equals(field)) {
            return getRequestHeader();
        }

        if(Fields.StartingRecordId.equals(field)) {
            return getStartingRecordId();
        }

        if(Fields.MaxRecordsToReturn.equals(field)) {
            return getMaxRecordsToReturn();
        }

        if(Fields.ServerCapabilityFilter.equals(field)) {
            return getServerCapabilityFilter();
        }

        throw new IllegalArgumentException("Unknown field: " + field);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void set(FieldSpecification field, Object value) {
        // The cast runs before assignment, so a value of the wrong type throws ClassCastException
        // and leaves the field unchanged, while null passes the cast and clears the field.
        if(Fields.RequestHeader.equals(field)) {
            setRequestHeader((RequestHeader)value);
            return;
        }

        if(Fields.StartingRecordId.equals(field)) {
            setStartingRecordId((UnsignedInteger)value);
            return;
        }

        if(Fields.MaxRecordsToReturn.equals(field)) {
            setMaxRecordsToReturn((UnsignedInteger)value);
            return;
        }

        if(Fields.ServerCapabilityFilter.equals(field)) {
            setServerCapabilityFilter((String[])value);
            return;
        }

        throw new IllegalArgumentException("Unknown field: " + field);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public FindServersOnNetworkRequest.Builder toBuilder() {
        // Each value is passed through StructureUtils.clone before it goes into the builder, so
        // the builder does not simply hold this object's own references.
        Builder builder = builder();
        builder.setRequestHeader(StructureUtils.clone(getRequestHeader()));
        builder.setStartingRecordId(StructureUtils.clone(getStartingRecordId()));
        builder.setMaxRecordsToReturn(StructureUtils.clone(getMaxRecordsToReturn()));
        builder.setServerCapabilityFilter(StructureUtils.clone(getServerCapabilityFilter()));
        return builder;
    }

    /**
     * Each constant passes name, Java class, optional flag, data type id, value rank, array
     * dimensions and allow-subtypes flag to the constructor. For example, ServerCapabilityFilter
     * has value rank 1 with one dimension and the Java class String[], while the three scalar
     * fields use -1 and null dimensions. StartingRecordId pairs the Counter data type with
     * UnsignedInteger.
     */
    public enum Fields implements FieldSpecification {
        RequestHeader("RequestHeader", RequestHeader.class, false, UaIds.RequestHeader, -1, null, false),
        StartingRecordId("StartingRecordId", UnsignedInteger.class, false, UaIds.Counter, -1, null, false),
        MaxRecordsToReturn("MaxRecordsToReturn", UnsignedInteger.class, false, UaIds.UInt32, -1, null, false),
        ServerCapabilityFilter("ServerCapabilityFilter", String[].class, false, UaIds.String, 1, UaArrayDimensions.valueOf(new long[]{0L}), false);

        /**
         * Every interface method forwards here; description and maximum string length are never
         * set on the builder, so they come from its defaults.
         */
        private final FieldSpecification delegate;

        private Fields(String name, Class<?> javaClass, boolean isOptional, UaNodeId dataTypeId, int valueRank,
                       UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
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
         * Returns the constant itself, which already implements FieldSpecification.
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
     * A mutable holder with the same four fields; setters return this so calls can be chained, and
     * nothing is checked before build().
     */
    public static class Builder extends AbstractStructure.Builder {
        private RequestHeader f_requestHeader;

        private UnsignedInteger f_startingRecordId;

        private UnsignedInteger f_maxRecordsToReturn;

        private String[] f_serverCapabilityFilter;

        protected Builder() {
        }


        public RequestHeader getRequestHeader() {
            return f_requestHeader;
        }

        public FindServersOnNetworkRequest.Builder setRequestHeader(RequestHeader field) {
            f_requestHeader = field;
            return this;
        }


        public UnsignedInteger getStartingRecordId() {
            return f_startingRecordId;
        }

        public FindServersOnNetworkRequest.Builder setStartingRecordId(UnsignedInteger field) {
            f_startingRecordId = field;
            return this;
        }


        public UnsignedInteger getMaxRecordsToReturn() {
            return f_maxRecordsToReturn;
        }

        public FindServersOnNetworkRequest.Builder setMaxRecordsToReturn(UnsignedInteger field) {
            f_maxRecordsToReturn = field;
            return this;
        }


        public String[] getServerCapabilityFilter() {
            return f_serverCapabilityFilter;
        }

        public FindServersOnNetworkRequest.Builder setServerCapabilityFilter(String[] field) {
            f_serverCapabilityFilter = field;
            return this;
        }


        /**
         * Compares builder contents like the structure's equals; because contents change through
         * setters, the hash changes too, so a builder should not be kept as a hash key while it is
         * still being filled.
         */
        @Override
        public boolean equals(Object o) {
            if(this == o) {
                return true;
            }
            if(o == null) {
                return false;
            }

            if (getClass() != o.getClass()) {
                return false;
            }

            FindServersOnNetworkRequest.Builder other = (FindServersOnNetworkRequest.Builder) o;

            if(!StructureUtils.scalarOrArrayEquals(this.getRequestHeader(), other.getRequestHeader())) {
                return false;
            }

            if(!StructureUtils.scalarOrArrayEquals(this.getStartingRecordId(), other.getStartingRecordId())) {
                return false;
            }

            if(!StructureUtils.scalarOrArrayEquals(this.getMaxRecordsToReturn(), other.getMaxRecordsToReturn())) {
                return false;
            }

            if(!StructureUtils.scalarOrArrayEquals(this.getServerCapabilityFilter(), other.getServerCapabilityFilter())) {
                return false;
            }

            return true;
        }


        @Override
        public int hashCode() {
            return StructureUtils.hashCode(this.getRequestHeader(), this.getStartingRecordId(), this.getMaxRecordsToReturn(), this.getServerCapabilityFilter());
        }


        @Override
        public Object get(FieldSpecification field) {
            if(Fields.RequestHeader.equals(field)) {
                return getRequestHeader();
            }

            if(Fields.StartingRecordId.equals(field)) {
                return getStartingRecordId();
            }

            if(Fields.MaxRecordsToReturn.equals(field)) {
                return getMaxRecordsToReturn();
            }

            if(Fields.ServerCapabilityFilter.equals(field)) {
                return getServerCapabilityFilter();
            }

            throw new IllegalArgumentException("Unknown field: " + field);
        }


        /**
         * Same dispatch and casts as the structure's set, but it returns this so it can be chained
         * with the typed setters.
         */
        @Override
        public FindServersOnNetworkRequest.Builder set(FieldSpecification field, Object value) {
            if(Fields.RequestHeader.equals(field)) {
                setRequestHeader((RequestHeader)value);
                return this;
            }

            if(Fields.StartingRecordId.equals(field)) {
                setStartingRecordId((UnsignedInteger)value);
                return this;
            }

            if(Fields.MaxRecordsToReturn.equals(field)) {
                setMaxRecordsToReturn((UnsignedInteger)value);
                return this;
            }

            if(Fields.ServerCapabilityFilter.equals(field)) {
                setServerCapabilityFilter((String[])value);
                return this;
            }

            throw new IllegalArgumentException("Unknown field: " + field);
        }


        /**
         * Nulls the fields after the base clear and returns this, so the builder can be refilled
         * and reused.
         */
        @Override
        public FindServersOnNetworkRequest.Builder clear() {
            super.clear();
            f_requestHeader = null;
            f_startingRecordId = null;
            f_maxRecordsToReturn = null;
            f_serverCapabilityFilter = null;
            return this;
        }


        @Override
        public StructureSpecification specification() {
            // Returns the outer class's constant, so a builder and the structures it builds report
            // the same specification.
            return FindServersOnNetworkRequest.SPECIFICATION;
        }


        @Override
        public FindServersOnNetworkRequest build() {
            // Hands over the current references without copying; calling the setters later does
            // not change a built object, but changing a shared array does, and two builds from one
            // builder share the same values.
            return new FindServersOnNetworkRequest(f_requestHeader, f_startingRecordId, f_maxRecordsToReturn, f_serverCapabilityFilter);
        }
    }
}
