/*
 * Holds the request half of the AddReferences service: a request header plus an array of
 * AddReferencesItem entries. A static StructureSpecification, built once from the Fields enum and
 * the encoding ids, lets generic code read and write the two values by field through get, set and
 * toFieldsMap rather than the typed accessors. The nested Builder holds the same two values and
 * creates an instance through build, and toBuilder goes the other way. The type argument given to
 * ServiceRequest pairs this request with AddReferencesResponse.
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

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=492")
public class AddReferencesRequest extends AbstractStructure implements ServiceRequest<AddReferencesResponse> {
    /**
     * Information about the encoding that is used in tcp binary encoding.
     */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.AddReferencesRequest_DefaultBinary;
    /**
     * Information about the encoding that is used in xml encoding.
     */
    @Deprecated
    public static final ExpandedNodeId XML = Ids.AddReferencesRequest_DefaultXml;
    /**
     * Information about the encoding that is used in JSON encoding.
     */
    @Deprecated
    public static final ExpandedNodeId JSON = Ids.AddReferencesRequest_DefaultJson;
    /**
     * Information about the variable that identifies the type.
     */
    @Deprecated
    public static final ExpandedNodeId ID = Ids.AddReferencesRequest;
    /**
     * Describes this structure to generic code: field order, the three encoding ids, the type id,
     * the super type and a way to get a Builder. The static block that fills it must stay below
     * BINARY, XML, JSON and ID; placed above them, those constants would still be null when handed
     * to UaNodeId.fromLocal.
     */
    public static final StructureSpecification SPECIFICATION;
    static {
        final StructureSpecification.Builder b = StructureSpecification.builder();
        // The order of the addField calls sets the field order of the specification; toFieldsMap
        // puts the values in the same order, so the two must be changed together.
        b.addField(Fields.RequestHeader);
        b.addField(Fields.ReferencesToAdd);
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("AddReferencesRequest");
        b.setJavaClass(AddReferencesRequest.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Gives code that holds only SPECIFICATION a way to get a new Builder; the method
        // reference can reach the protected constructor because it is written inside this class.
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }
    /**
     * Both fields start null with the no-args constructor and are stored by reference: neither the
     * constructor nor the setters copy the array, so a caller that keeps the array and changes its
     * elements also changes this request.
     */
    private RequestHeader requestHeader;
    private AddReferencesItem[] referencesToAdd;

    /**
     * No args constructor
     */
    public AddReferencesRequest() {
    }

    /**
     * All args constructor
     */
    public AddReferencesRequest(final RequestHeader requestHeader, final AddReferencesItem[] referencesToAdd) {
        this.requestHeader = requestHeader;
        this.referencesToAdd = referencesToAdd;
    }

    @Override
    public RequestHeader getRequestHeader() {
        return requestHeader;
    }

    @Override
    public void setRequestHeader(final RequestHeader requestHeader) {
        this.requestHeader = requestHeader;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public AddReferencesItem[] getReferencesToAdd() {
        return referencesToAdd;
    }

    public void setReferencesToAdd(final AddReferencesItem[] referencesToAdd) {
        this.referencesToAdd = referencesToAdd;
    }

    @Override
    public AddReferencesRequest clone() {
        // The object from super.clone() still points at this object's header and array, so each is
        // replaced by what StructureUtils.clone returns for it, the same step toBuilder takes.
        final AddReferencesRequest clone = (AddReferencesRequest) super.clone();
        clone.requestHeader = StructureUtils.clone(requestHeader);
        clone.referencesToAdd = StructureUtils.clone(referencesToAdd);
        return clone;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Comparing exact classes means an instance of a subclass never equals an
        // AddReferencesRequest, even with the same values, which keeps equals symmetric.
        if (getClass() != o.getClass()) {
            return false;
        }
        final AddReferencesRequest that = (AddReferencesRequest) o;
        // Both fields go through StructureUtils.scalarOrArrayEquals, which takes the scalar header
        // and the array alike; hashCode is built from the same two values, so add any new field to
        // both methods.
        if (!StructureUtils.scalarOrArrayEquals(getRequestHeader(), that.getRequestHeader())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getReferencesToAdd(), that.getReferencesToAdd())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return StructureUtils.hashCode(getRequestHeader(), getReferencesToAdd());
    }

    @Override
    public void clear() {
        // The parent's clear runs first so its own state is reset too; then both fields go back to
        // null, the state the no-args constructor gives.
        super.clear();
        requestHeader = null;
        referencesToAdd = null;
    }

    /**
     * Gets binary encoding id.
     *
     * @return the binary encoding id
     */
    @Override
    @Deprecated
    public ExpandedNodeId getBinaryEncodeId() {
        // Returns the same constant as BINARY; SPECIFICATION carries this id as well, converted
        // with UaNodeId.fromLocal.
        return BINARY;
    }

    /**
     * Gets xml encoding id.
     *
     * @return the xml encoding id
     */
    @Override
    @Deprecated
    public ExpandedNodeId getXmlEncodeId() {
        return XML;
    }

    /**
     * Gets json encoding id.
     *
     * @return the json encoding id
     */
    @Override
    @Deprecated
    public ExpandedNodeId getJsonEncodeId() {
        return JSON;
    }

    /**
     * Gets the id of the actual structure.
     *
     * @return the id of the structure
     */
    @Override
    @Deprecated
    public ExpandedNodeId getTypeId() {
        return ID;
    }

    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        // A LinkedHashMap keeps entries in the order they are put, matching the field order of
        // SPECIFICATION; the map itself is unmodifiable, but its values are this object's live
        // header and array.
        final Map<FieldSpecification, Object> map = new LinkedHashMap<>();
        map.put(Fields.RequestHeader, getRequestHeader());
        map.put(Fields.ReferencesToAdd, getReferencesToAdd());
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
    public Object get(final FieldSpecification specification) {
        // Enum equals is identity, so only the constants of this Fields enum match; any other
        // FieldSpecification, even one with the same name, ends in IllegalArgumentException, and
        // so does null.
        if (Fields.RequestHeader.equals(specification)) {
            return getRequestHeader();
        } else if (Fields.ReferencesToAdd.equals(specification)) {
            return getReferencesToAdd();
        }
        throw new IllegalArgumentException("Unknown field: " + specification);
    }

    @Override
    public void set(final FieldSpecification specification, final Object value) {
        if (Fields.RequestHeader.equals(specification)) {
            // A value of the wrong type fails here with ClassCastException before anything is
            // stored; null passes the cast and clears the field.
            setRequestHeader((com.galbevo.ua.stack.core.RequestHeader) value);
            return;
        } else if (Fields.ReferencesToAdd.equals(specification)) {
            setReferencesToAdd((com.galbevo.ua.stack.core.AddReferencesItem[]) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + specification);
    }

    @Override
    public Builder toBuilder() {
        final Builder builder = builder();
        // Each value passes through StructureUtils.clone before reaching the builder, as in
        // clone(), rather than handing over this object's field references directly.
        builder.setRequestHeader(StructureUtils.clone(getRequestHeader()));
        builder.setReferencesToAdd(StructureUtils.clone(getReferencesToAdd()));
        return builder;
    }

    public enum Fields implements FieldSpecification {
        /**
         * RequestHeader is a scalar (value rank -1, no array dimensions); ReferencesToAdd is a
         * one-dimensional array (value rank 1) whose single dimension is 0, which OPC UA uses for
         * a length that is not fixed. Neither field is optional and neither allows subtypes.
         */
        RequestHeader("RequestHeader", RequestHeader.class, false, UaIds.RequestHeader, -1, null, false), ReferencesToAdd("ReferencesToAdd", AddReferencesItem[].class, false, UaIds.AddReferencesItem, 1, UaArrayDimensions.valueOf(new long[]{0L}), false);
        /**
         * Each constant builds one FieldSpecification in its constructor and answers every
         * FieldSpecification method by forwarding to it.
         */
        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final boolean optional, final UaNodeId dataTypeId, final int valueRank, final UaArrayDimensions arrayDimensions, final boolean allowSubTypes) {
            final FieldSpecification.Builder b = FieldSpecification.builder();
            b.setName(name);
            b.setJavaClass(javaClass);
            b.setIsOptional(optional);
            b.setDataTypeId(dataTypeId);
            b.setValueRank(valueRank);
            b.setArrayDimensions(arrayDimensions);
            b.setAllowSubTypes(allowSubTypes);
            delegate = b.build();
        }

        /**
         * @return this {@link Fields} instance
         */
        @Deprecated
        public FieldSpecification getSpecification() {
            // The constant is itself a FieldSpecification, so there is nothing separate to return.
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
     * Mutable holder with the same two fields, whose setters return the builder so calls can be
     * chained. build passes the stored header and array straight to the all-args constructor, so
     * the built request and the builder share them until one side replaces its field.
     */
    public static class Builder extends AbstractStructure.Builder {
        private RequestHeader requestHeader;
        private AddReferencesItem[] referencesToAdd;

        protected Builder() {
        }

        public RequestHeader getRequestHeader() {
            return requestHeader;
        }

        public Builder setRequestHeader(final RequestHeader requestHeader) {
            this.requestHeader = requestHeader;
            return this;
        }

        public AddReferencesItem[] getReferencesToAdd() {
            return referencesToAdd;
        }

        public Builder setReferencesToAdd(final AddReferencesItem[] referencesToAdd) {
            this.referencesToAdd = referencesToAdd;
            return this;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if (o == null) {
                return false;
            }
            if (getClass() != o.getClass()) {
                return false;
            }
            // Builders are compared by their current values, so two builders holding equal header
            // and array are equal even though either may change afterwards.
            final Builder that = (Builder) o;
            if (!StructureUtils.scalarOrArrayEquals(getRequestHeader(), that.getRequestHeader())) {
                return false;
            }
            if (!StructureUtils.scalarOrArrayEquals(getReferencesToAdd(), that.getReferencesToAdd())) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return StructureUtils.hashCode(getRequestHeader(), getReferencesToAdd());
        }

        @Override
        public Object get(final FieldSpecification specification) {
            if (Fields.RequestHeader.equals(specification)) {
                return getRequestHeader();
            } else if (Fields.ReferencesToAdd.equals(specification)) {
                return getReferencesToAdd();
            }
            throw new IllegalArgumentException("Unknown field: " + specification);
        }

        @Override
        public Builder set(final FieldSpecification specification, final Object value) {
            // Same matching and cast rules as the outer set, but returns this so field-by-field
            // filling can be chained.
            if (Fields.RequestHeader.equals(specification)) {
                setRequestHeader((com.galbevo.ua.stack.core.RequestHeader) value);
                return this;
            } else if (Fields.ReferencesToAdd.equals(specification)) {
                setReferencesToAdd((com.galbevo.ua.stack.core.AddReferencesItem[]) value);
                return this;
            }
            throw new IllegalArgumentException("Unknown field: " + specification);
        }

        @Override
        public Builder clear() {
            // Returns this after resetting, so one builder can be cleared and refilled for another
            // request.
            super.clear();
            requestHeader = null;
            referencesToAdd = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public AddReferencesRequest build() {
            return new AddReferencesRequest(requestHeader, referencesToAdd);
        }
    }
}
