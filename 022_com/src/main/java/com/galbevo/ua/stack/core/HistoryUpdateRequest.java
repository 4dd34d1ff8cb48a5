/*
 * Models a history-update service request as a mutable structure with two fields: a request header
 * and an array of update details wrapped in ExtensionObject. It publishes that shape as
 * SPECIFICATION, built from the Fields enum. Typed callers use the getters and setters, while
 * generic code reaches the same two fields through get, set and toFieldsMap, keyed by Fields
 * constants. The nested Builder stages the same fields: toBuilder seeds it with
 * StructureUtils.clone of each value, and build passes the staged references to the two-argument
 * constructor. The static block reads the encoding-id constants and the Fields constants, so
 * SPECIFICATION is complete once the class has initialized.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.ExtensionObject;
import com.galbevo.ua.stack.builtintypes.ServiceRequest;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implementing ServiceRequest with HistoryUpdateResponse as its type argument binds this request's
 * reply type in that interface's generics.
 */
@TypeDefinitionId(value = "nsu=http://opcfoundation.org/UA/;i=698")
public class HistoryUpdateRequest extends AbstractStructure implements ServiceRequest<HistoryUpdateResponse> {

    /**
     * The four Ids-backed constants are declared above the static block, so Java's textual
     * initialization order has them set before the block passes them to UaNodeId.fromLocal.
     */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.HistoryUpdateRequest_DefaultBinary;

    @Deprecated
    public static final ExpandedNodeId XML = Ids.HistoryUpdateRequest_DefaultXml;

    @Deprecated
    public static final ExpandedNodeId JSON = Ids.HistoryUpdateRequest_DefaultJson;

    @Deprecated
    public static final ExpandedNodeId ID = Ids.HistoryUpdateRequest;

    /**
     * Built once in the static block and shared; both this class and its Builder return it from
     * specification().
     */
    public static final StructureSpecification SPECIFICATION;

    static {

        // Fields are added in the order toFieldsMap inserts them, RequestHeader then
        // HistoryUpdateDetails, which keeps the two orders in step.
        StructureSpecification.Builder builder = StructureSpecification.builder();

        builder.addField(Fields.RequestHeader);

        builder.addField(Fields.HistoryUpdateDetails);

        // Each encoding id and the type id is the matching deprecated constant converted through
        // UaNodeId.fromLocal.
        builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));

        builder.setXmlEncodeId(UaNodeId.fromLocal(XML));

        builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));

        builder.setTypeId(UaNodeId.fromLocal(ID));

        builder.addSuperTypeId(UaIds.Structure);

        builder.setName("HistoryUpdateRequest");

        builder.setJavaClass(HistoryUpdateRequest.class);

        builder.setStructureType(StructureSpecification.StructureType.NORMAL);

        // Builder::new compiles here because the protected constructor is reachable from the
        // enclosing class; the supplier hands out an empty Builder.
        builder.setBuilderSupplier(Builder::new);

        SPECIFICATION = builder.build();
    }

    /**
     * Both fields start null with the no-argument constructor and return to null on clear();
     * nothing in this class rejects null.
     */
    private RequestHeader requestHeader;
    private ExtensionObject[] historyUpdateDetails;

    public HistoryUpdateRequest() {
    }

    /**
     * Stores the array reference as given, so later writes into the caller's array show through
     * this request.
     */
    public HistoryUpdateRequest(RequestHeader requestHeader, ExtensionObject[] historyUpdateDetails) {
        this.requestHeader = requestHeader;
        this.historyUpdateDetails = historyUpdateDetails;
    }

    @Override
    public RequestHeader getRequestHeader() {
        return this.requestHeader;
    }

    @Override
    public void setRequestHeader(RequestHeader requestHeader) {
        this.requestHeader = requestHeader;
    }

    public ExtensionObject[] getHistoryUpdateDetails() {
        return this.historyUpdateDetails;
    }

    public void setHistoryUpdateDetails(ExtensionObject[] historyUpdateDetails) {
        this.historyUpdateDetails = historyUpdateDetails;
    }

    @Override
    public HistoryUpdateRequest clone() {
        // After the super.clone() copy, each field is replaced with StructureUtils.clone of this
        // object's value instead of the reference that copy left in place.
        HistoryUpdateRequest result = (HistoryUpdateRequest) super.clone();
        result.requestHeader = StructureUtils.clone(this.requestHeader);
        result.historyUpdateDetails = StructureUtils.clone(this.historyUpdateDetails);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // The getClass comparison means a subclass instance is never equal to a
        // HistoryUpdateRequest, even with equal fields. A Builder is never equal to the structure
        // it builds.
        if ((obj == null) || (this.getClass() != obj.getClass())) {
            return false;
        }

        HistoryUpdateRequest other = (HistoryUpdateRequest) obj;

        // scalarOrArrayEquals is used for the array too, rather than the identity comparison an
        // array's own equals gives; the first mismatch returns false.
        if (!StructureUtils.scalarOrArrayEquals(this.getRequestHeader(), other.getRequestHeader())) {
            return false;
        }

        if (!StructureUtils.scalarOrArrayEquals(this.getHistoryUpdateDetails(), other.getHistoryUpdateDetails())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same two values equals compares, so requests with equal fields feed identical
        // inputs to the hash.
        return StructureUtils.hashCode(this.getRequestHeader(), this.getHistoryUpdateDetails());
    }

    @Override
    public void clear() {
        // Parent state is cleared first, then both fields are set to null.
        super.clear();
        this.requestHeader = null;
        this.historyUpdateDetails = null;
    }

    @Deprecated
    @Override
    public ExpandedNodeId getBinaryEncodeId() {
        // Returns the ExpandedNodeId constant itself, not the UaNodeId form that SPECIFICATION
        // holds.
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

    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        // LinkedHashMap keeps insertion order, so the map iterates RequestHeader then
        // HistoryUpdateDetails. The unmodifiable wrapper blocks puts, but the array value is the
        // live field, so writes to its elements reach this request.
        Map<FieldSpecification, Object> result = new LinkedHashMap<>();
        result.put(Fields.RequestHeader, this.getRequestHeader());
        result.put(Fields.HistoryUpdateDetails, this.getHistoryUpdateDetails());
        return Collections.unmodifiableMap(result);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    public static HistoryUpdateRequest.Builder builder() {
        return new HistoryUpdateRequest.Builder();
    }

    @Override
    public Object get(FieldSpecification field) {
        // Enum equals is identity, so only the two Fields constants match. Any other
        // FieldSpecification, even one with the same name, and null fall through to the exception.
        if (Fields.RequestHeader.equals(field)) {
            return this.getRequestHeader();
        }
        if (Fields.HistoryUpdateDetails.equals(field)) {
            return this.getHistoryUpdateDetails();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(FieldSpecification field, Object value) {
        if (Fields.RequestHeader.equals(field)) {
            // A value of the wrong type fails with ClassCastException at the cast, before the
            // field changes; null passes the cast and clears the field.
            this.setRequestHeader((RequestHeader) value);
        }
        else if (Fields.HistoryUpdateDetails.equals(field)) {
            this.setHistoryUpdateDetails((ExtensionObject[]) value);
        } else 
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public HistoryUpdateRequest.Builder toBuilder() {
        // Each value goes through StructureUtils.clone before the builder receives it, instead of
        // handing over this request's own references.
        final HistoryUpdateRequest.Builder result = builder();
        result.setRequestHeader(StructureUtils.clone(this.getRequestHeader()));
        result.setHistoryUpdateDetails(StructureUtils.clone(this.getHistoryUpdateDetails()));
        return result;
    }

    /**
     * Setters return this for chaining. build() passes the current references straight to the
     * constructor, so two build() calls with no change in between yield requests sharing one
     * historyUpdateDetails array.
     */
    public static class Builder extends AbstractStructure.Builder {
        protected Builder() {
            super();
        }

        private RequestHeader requestHeader;
        private ExtensionObject[] historyUpdateDetails;

        public RequestHeader getRequestHeader() {
            return this.requestHeader;
        }

        public HistoryUpdateRequest.Builder setRequestHeader(RequestHeader requestHeader) {
            this.requestHeader = requestHeader;
            return this;
        }

        public ExtensionObject[] getHistoryUpdateDetails() {
            return this.historyUpdateDetails;
        }

        public HistoryUpdateRequest.Builder setHistoryUpdateDetails(ExtensionObject[] historyUpdateDetails) {
            this.historyUpdateDetails = historyUpdateDetails;
            return this;
        }

        @Override
        public boolean equals(Object obj) {
            // Compares builders by their staged fields under the same rules as the structure's
            // equals, including the exact-class check.
            if (this == obj) {
                return true;
            }

            if ((obj == null) || (this.getClass() != obj.getClass())) {
                return false;
            }

            HistoryUpdateRequest.Builder other = (Builder) obj;

            if (!StructureUtils.scalarOrArrayEquals(this.getRequestHeader(), other.getRequestHeader())) {
                return false;
            }

            if (!StructureUtils.scalarOrArrayEquals(this.getHistoryUpdateDetails(), other.getHistoryUpdateDetails())) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            return StructureUtils.hashCode(this.getRequestHeader(), this.getHistoryUpdateDetails());
        }

        @Override
        public Object get(FieldSpecification field) {
            if (Fields.RequestHeader.equals(field)) {
                return this.getRequestHeader();
            }
            if (Fields.HistoryUpdateDetails.equals(field)) {
                return this.getHistoryUpdateDetails();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public HistoryUpdateRequest.Builder set(FieldSpecification field, Object value) {
            // Unlike the structure's void set, this returns the builder so field-wise writes can
            // chain; unknown or null fields throw IllegalArgumentException.
            if (Fields.RequestHeader.equals(field)) {
                this.setRequestHeader((RequestHeader) value);
                return this;
            }
            if (Fields.HistoryUpdateDetails.equals(field)) {
                this.setHistoryUpdateDetails((ExtensionObject[]) value);
                return this;
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public HistoryUpdateRequest.Builder clear() {
            // Returns this after clearing, so a builder can be reset and refilled in one chain.
            super.clear();
            this.requestHeader = null;
            this.historyUpdateDetails = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public HistoryUpdateRequest build() {
            return new HistoryUpdateRequest(this.requestHeader, this.historyUpdateDetails);
        }
    }

    /**
     * Each constant builds its own FieldSpecification in the constructor and forwards each
     * overridden accessor to it, so the constant itself serves as the field description used by
     * get, set and SPECIFICATION.
     */
    public enum Fields implements FieldSpecification {
        /**
         * Arguments are name, Java class, optional flag, data type id, value rank, array
         * dimensions and subtype flag. RequestHeader is a required scalar (rank -1).
         * HistoryUpdateDetails is a required one-dimensional array (rank 1) whose single dimension
         * of 0 leaves its length open, with Structure-typed elements carried as ExtensionObject
         * and subtypes not allowed.
         */
        RequestHeader("RequestHeader", RequestHeader.class, false, UaIds.RequestHeader, -1, null, false),
        HistoryUpdateDetails("HistoryUpdateDetails", ExtensionObject[].class, false, UaIds.Structure, 1, UaArrayDimensions.valueOf(new long[]{0L}), false);

        /**
         * Description and maximum string length are not set here, so their getters return whatever
         * FieldSpecification.builder() leaves by default.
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
            this.delegate = builder.build();
        }

        @Deprecated
        public FieldSpecification getSpecification() {
            // Returns the constant itself, since the enum already implements FieldSpecification.
            return this;
        }

        /**
         * Assigned once in the constructor; Java allows this instance field to be declared after
         * the constructor that writes it.
         */
        private final FieldSpecification delegate;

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
}
