/*
 * Models a DeleteReferences service call as a mutable structure with two fields: a RequestHeader
 * and an array of DeleteReferencesItem. The static SPECIFICATION lists the Fields constants in
 * encode order and records the type and encoding ids, the Java class, and a supplier for the
 * nested Builder, so generic code can work from the specification alone. Typed callers use the
 * getters and setters, while generic code goes through get, set and toFieldsMap keyed by Fields
 * constants; both routes read and write the same two private fields. Builder mirrors those fields
 * and produces an instance in build, and toBuilder converts an instance back into a Builder.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.ServiceRequest;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to delete a list of references from the AddressSpace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=504")
public  class DeleteReferencesRequest extends AbstractStructure implements ServiceRequest<DeleteReferencesResponse> {

    /**
     * The static block below reads these ids by simple name, which Java only permits because they
     * are declared above it; moving them under the block would be an illegal forward reference.
     */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.DeleteReferencesRequest_DefaultBinary;
    @Deprecated
    public static final ExpandedNodeId XML = Ids.DeleteReferencesRequest_DefaultXml;
    @Deprecated
    public static final ExpandedNodeId JSON = Ids.DeleteReferencesRequest_DefaultJson;
    @Deprecated
    public static final ExpandedNodeId ID = Ids.DeleteReferencesRequest;

    /**
     * Assigned exactly once in the static block, and returned unchanged by specification() on
     * every instance and every Builder.
     */
    public static final StructureSpecification SPECIFICATION;
    static {
        // Fields are added in encode order, header first, and toFieldsMap inserts the same two
        // fields in that same order.
        final StructureSpecification.Builder builder = StructureSpecification.builder();
        builder.addField(Fields.RequestHeader);
        builder.addField(Fields.ReferencesToDelete);
        builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
        builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        builder.setTypeId(UaNodeId.fromLocal(ID));
        // Structure is the only supertype recorded for this type.
        builder.addSuperTypeId(UaIds.Structure);
        builder.setName("DeleteReferencesRequest");
        builder.setJavaClass(DeleteReferencesRequest.class);
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Lets code that holds only SPECIFICATION create an empty Builder; the method reference
        // can reach the protected constructor because it is written inside this class.
        builder.setBuilderSupplier(DeleteReferencesRequest.Builder::new);
        SPECIFICATION = builder.build();
    }

    /**
     * Common parameters for all requests submitted on a Session.
     */
    private RequestHeader f_requestHeader;

    /**
     * A list of references to delete.
     */
    private DeleteReferencesItem[] f_referencesToDelete;

    /**
     * Leaves both fields null until a setter or set fills them.
     */
    public DeleteReferencesRequest() {
    }

    /**
     * Stores both arguments as given, so the caller's array object becomes this request's field
     * and later element changes through either reference are seen by both.
     */
    public DeleteReferencesRequest(final RequestHeader f_requestHeader, final DeleteReferencesItem[] f_referencesToDelete) {
        this.f_requestHeader = f_requestHeader;
        this.f_referencesToDelete = f_referencesToDelete;
    }

    @Override
    public RequestHeader getRequestHeader() {
        return this.f_requestHeader;
    }

    @Override
    public void setRequestHeader(final RequestHeader f_requestHeader) {
        this.f_requestHeader = f_requestHeader;
    }

    /**
     * Returns the stored array itself, not a copy, so writing to its elements changes this
     * request.
     */
    public DeleteReferencesItem[] getReferencesToDelete() {
        return this.f_referencesToDelete;
    }

    public void setReferencesToDelete(final DeleteReferencesItem[] f_referencesToDelete) {
        this.f_referencesToDelete = f_referencesToDelete;
    }

    /**
     * The cast assumes AbstractStructure.clone returns an instance of the runtime class. Both
     * fields are then overwritten with whatever StructureUtils.clone returns for them, so how
     * independent the copy is depends on that helper.
     */
    @Override
    public DeleteReferencesRequest clone() {
        final DeleteReferencesRequest result = (DeleteReferencesRequest) super.clone();
        result.f_requestHeader = StructureUtils.clone(this.f_requestHeader);
        result.f_referencesToDelete = StructureUtils.clone(this.f_referencesToDelete);
        return result;
    }

    /**
     * Equality needs the exact same runtime class, so a subclass instance never equals a plain
     * request, and both fields must match under StructureUtils.scalarOrArrayEquals. That one
     * helper handles the scalar header and the item array alike. It returns false at the first
     * mismatching field.
     */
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
        final DeleteReferencesRequest other = (DeleteReferencesRequest) obj;
        if (!StructureUtils.scalarOrArrayEquals(getRequestHeader(), other.getRequestHeader())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getReferencesToDelete(), other.getReferencesToDelete())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same two getters as equals, so equal requests hash alike as long as
        // StructureUtils.hashCode agrees with scalarOrArrayEquals.
        return StructureUtils.hashCode(getRequestHeader(), getReferencesToDelete());
    }

    @Override
    public void clear() {
        // The base class is cleared first; then both fields go back to null, as the no-argument
        // constructor leaves them.
        super.clear();
        this.f_requestHeader = null;
        this.f_referencesToDelete = null;
    }

    @Override
    @Deprecated
    public ExpandedNodeId getBinaryEncodeId() {
        // The deprecated constant holds the same id that SPECIFICATION carries as a UaNodeId.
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
        // LinkedHashMap keeps specification order, and a null field is stored as a null value
        // rather than left out. The unmodifiable view makes put on the returned map throw
        // UnsupportedOperationException.
        final Map<FieldSpecification, Object> map = new LinkedHashMap<>();
        map.put(Fields.RequestHeader, getRequestHeader());
        map.put(Fields.ReferencesToDelete, getReferencesToDelete());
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
    public Object get(FieldSpecification specification) {
        // Enum equals is identity, so only these two constants match; any other
        // FieldSpecification, even a Fields constant of another structure, reaches the
        // IllegalArgumentException.
        if (Fields.RequestHeader.equals(specification)) {
            return this.getRequestHeader();
        }
        if (Fields.ReferencesToDelete.equals(specification)) {
            return this.getReferencesToDelete();
        }
        throw new IllegalArgumentException("Unknown field: " + specification);
    }
    @Override
    public void set(FieldSpecification specification, Object value) {
        // The value is cast to the field's Java type first, so a wrong type throws
        // ClassCastException and nothing is stored; null passes the cast and clears the field.
        if (Fields.RequestHeader.equals(specification)) {
            this.setRequestHeader((RequestHeader) value);
            return;
        }
        if (Fields.ReferencesToDelete.equals(specification)) {
            this.setReferencesToDelete((DeleteReferencesItem[]) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + specification);
    }

    @Override
    public Builder toBuilder() {
        // Runs each field through StructureUtils.clone before placing it in the new Builder,
        // whereas Builder.build passes its fields to the constructor unchanged.
        final Builder builder = builder();
        builder.setRequestHeader(StructureUtils.clone(getRequestHeader()));
        builder.setReferencesToDelete(StructureUtils.clone(getReferencesToDelete()));
        return builder;
    }

    /**
     * In OPC UA terms, value rank -1 marks RequestHeader as a scalar, and value rank 1 with array
     * dimensions {0} marks ReferencesToDelete as a one-dimensional array with no fixed length.
     * Neither field is optional or allows subtypes.
     */
    public enum Fields implements FieldSpecification {
        RequestHeader("RequestHeader", RequestHeader.class, false, UaIds.RequestHeader, -1, null, false),
        ReferencesToDelete("ReferencesToDelete", DeleteReferencesItem[].class, false, UaIds.DeleteReferencesItem, 1, UaArrayDimensions.valueOf(new long[]{0L}), false)
        ;
        private final FieldSpecification delegate;
        Fields(String name, Class<?> clazz, boolean isOptional, UaNodeId dataType, int valueRank, UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
            // Each constant builds its FieldSpecification once and every interface method below
            // forwards to it. Description and maximum string length are never set here, so they
            // come from the builder's defaults.
            final FieldSpecification.Builder builder = FieldSpecification.builder();
            builder.setName(name);
            builder.setJavaClass(clazz);
            builder.setIsOptional(isOptional);
            builder.setDataTypeId(dataType);
            builder.setValueRank(valueRank);
            builder.setArrayDimensions(arrayDimensions);
            builder.setAllowSubTypes(allowSubTypes);
            this.delegate = builder.build();
        }

        @Deprecated
        public FieldSpecification getSpecification() {
            // The constant already implements FieldSpecification, so it returns itself.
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
     * Holds the same two fields with chainable setters. One Builder can produce several requests,
     * since build reads the current fields each time and clear resets them.
     */
    public static class Builder extends AbstractStructure.Builder {
        /**
         * Common parameters for all requests submitted on a Session.
         */
        private RequestHeader f_requestHeader;

        /**
         * A list of references to delete.
         */
        private DeleteReferencesItem[] f_referencesToDelete;

        protected Builder() {
        }

        public RequestHeader getRequestHeader() {
            return this.f_requestHeader;
        }

        public Builder setRequestHeader(final RequestHeader f_requestHeader) {
            this.f_requestHeader = f_requestHeader;
            return this;
        }

        public DeleteReferencesItem[] getReferencesToDelete() {
            return this.f_referencesToDelete;
        }

        public Builder setReferencesToDelete(final DeleteReferencesItem[] f_referencesToDelete) {
            this.f_referencesToDelete = f_referencesToDelete;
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
            if (getClass() != obj.getClass()) {
                return false;
            }
            final Builder other = (Builder) obj;
            if (!StructureUtils.scalarOrArrayEquals(getRequestHeader(), other.getRequestHeader())) {
                return false;
            }
            if (!StructureUtils.scalarOrArrayEquals(getReferencesToDelete(), other.getReferencesToDelete())) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return StructureUtils.hashCode(getRequestHeader(), getReferencesToDelete());
        }

        @Override
        public Object get(FieldSpecification specification) {
            if (Fields.RequestHeader.equals(specification)) {
                return this.getRequestHeader();
            }
            if (Fields.ReferencesToDelete.equals(specification)) {
                return this.getReferencesToDelete();
            }
            throw new IllegalArgumentException("Unknown field: " + specification);
        }

        @Override
        public Builder set(FieldSpecification specification, Object value) {
            // Matches and casts exactly like the request's set, but returns this so calls can be
            // chained.
            if (Fields.RequestHeader.equals(specification)) {
                this.setRequestHeader((RequestHeader) value);
                return this;
            }
            if (Fields.ReferencesToDelete.equals(specification)) {
                this.setReferencesToDelete((DeleteReferencesItem[]) value);
                return this;
            }
            throw new IllegalArgumentException("Unknown field: " + specification);
        }

        @Override
        public Builder clear() {
            super.clear();
            this.f_requestHeader = null;
            this.f_referencesToDelete = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return DeleteReferencesRequest.SPECIFICATION;
        }

        @Override
        public DeleteReferencesRequest build() {
            // Passes the builder's current references straight to the constructor, so the built
            // request and the builder hold the same header object and the same array until either
            // is given a new value.
            final DeleteReferencesRequest result = new DeleteReferencesRequest(f_requestHeader, f_referencesToDelete);
            return result;
        }
    }
}
