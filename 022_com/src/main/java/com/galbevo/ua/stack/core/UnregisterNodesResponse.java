/*
 * Holds the single response header of an unregister-nodes service response as a mutable structure
 * with generic field access. The static block builds SPECIFICATION with one field, the four
 * encoding and type ids and a Builder supplier, and both the response and its Builder return that
 * same object from specification(). get and set accept only Fields.ResponseHeader as a key, and
 * toFieldsMap yields a one-entry map under that key. toBuilder and Builder.build convert between
 * the two forms, and clone, equals and hashCode go through StructureUtils.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.ServiceResponse;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=567")
public class UnregisterNodesResponse extends AbstractStructure implements ServiceResponse {

    /**
     * Still read by the static block and the deprecated getters; each id is converted to a local
     * UaNodeId when SPECIFICATION is assembled.
     */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.UnregisterNodesResponse_DefaultBinary;

    @Deprecated
    public static final ExpandedNodeId XML = Ids.UnregisterNodesResponse_DefaultXml;

    @Deprecated
    public static final ExpandedNodeId JSON = Ids.UnregisterNodesResponse_DefaultJson;

    @Deprecated
    public static final ExpandedNodeId ID = Ids.UnregisterNodesResponse;

    /**
     * Assigned once in the static block and shared by all instances and builders.
     */
    public static final StructureSpecification SPECIFICATION;

    static {
        // Relies on BINARY, XML, JSON and ID being initialized above it in textual order; only one
        // field is added, so the structure's field list holds just ResponseHeader.
        StructureSpecification.Builder specificationBuilder;
        specificationBuilder = StructureSpecification.builder();
        specificationBuilder.addField(Fields.ResponseHeader);
        specificationBuilder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        specificationBuilder.setXmlEncodeId(UaNodeId.fromLocal(XML));
        specificationBuilder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        specificationBuilder.setTypeId(UaNodeId.fromLocal(ID));
        specificationBuilder.addSuperTypeId(UaIds.Structure);
        specificationBuilder.setName("UnregisterNodesResponse");
        specificationBuilder.setJavaClass(UnregisterNodesResponse.class);
        specificationBuilder.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Lets generic code create a Builder from SPECIFICATION without access to the protected
        // constructor.
        specificationBuilder.setBuilderSupplier(Builder::new);
        SPECIFICATION = specificationBuilder.build();
    }

    /**
     * The response header.
     */
    private ResponseHeader f_responseHeader;

    /**
     * Default empty constructor
     */
    public UnregisterNodesResponse() {
    }

    /**
     * Constructor all fields parameter
     */
    public UnregisterNodesResponse(final ResponseHeader responseHeader) {
        // Accepts null; the header reference is stored as given.
        f_responseHeader = responseHeader;
    }

    /**
     * The response header.
     */
    @Override
    public ResponseHeader getResponseHeader() {
        return this.f_responseHeader;
    }

    /**
     * @see UnregisterNodesResponse#getResponseHeader
     */
    @Override
    public void setResponseHeader(final ResponseHeader responseHeader) {
        f_responseHeader = responseHeader;
    }

    @Override
    public UnregisterNodesResponse clone() {
        // The shallow copy from super.clone would hold the same header reference; it is replaced
        // by the result of StructureUtils.clone on that header.
        UnregisterNodesResponse result = (UnregisterNodesResponse) super.clone();
        result.f_responseHeader = StructureUtils.clone(f_responseHeader);
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so a subclass instance is never equal to an instance of this class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        UnregisterNodesResponse other = (UnregisterNodesResponse) obj;
        if (!StructureUtils.scalarOrArrayEquals(this.getResponseHeader(), other.getResponseHeader())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses only the header, the one value equals checks, so equal responses hash alike.
        return StructureUtils.hashCode(getResponseHeader());
    }

    @Override
    public void clear() {
        // super.clear runs first, then the header is dropped to null.
        super.clear();
        f_responseHeader = null;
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
        Map<FieldSpecification, Object> result;
        // One entry in insertion order, wrapped read-only; the header inside is the live object
        // held by this response.
        result = new LinkedHashMap<>();
        result.put(Fields.ResponseHeader, getResponseHeader());
        return Collections.unmodifiableMap(result);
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
        // Only the enum constant matches; any other descriptor, or null, throws
        // IllegalArgumentException.
        if (Fields.ResponseHeader.equals(specification)) {
            return getResponseHeader();
        } else {
            throw new IllegalArgumentException("Unknown field: " + specification);
        }
    }

    @Override
    public void set(final FieldSpecification specification, final Object value) {
        if (Fields.ResponseHeader.equals(specification)) {
            // A value that is not a ResponseHeader fails the cast with ClassCastException; null
            // passes and clears the header.
            setResponseHeader((ResponseHeader) value);
        } else {
            throw new IllegalArgumentException("Unknown field: " + specification);
        }
    }

    @Override
    public UnregisterNodesResponse.Builder toBuilder() {
        Builder result;
        result = builder();
        // The header passes through StructureUtils.clone before reaching the builder, the same
        // treatment clone gives it.
        result.setResponseHeader(StructureUtils.clone(getResponseHeader()));
        return result;
    }

    /**
     * Stages a header for a new response; setters chain, and build accepts a null header without
     * complaint.
     */
    public static class Builder extends AbstractStructure.Builder {
        /**
         * The response header.
         */
        private ResponseHeader f_responseHeader;

        protected Builder() {
        }

        /**
         * The response header.
         */
        public ResponseHeader getResponseHeader() {
            return this.f_responseHeader;
        }

        /**
         * @see UnregisterNodesResponse#getResponseHeader
         */
        public UnregisterNodesResponse.Builder setResponseHeader(final ResponseHeader responseHeader) {
            f_responseHeader = responseHeader;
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
            // Builders are equal when they have the same class and headers that
            // scalarOrArrayEquals accepts.
            if (getClass() != obj.getClass()) {
                return false;
            }
            UnregisterNodesResponse.Builder other = (UnregisterNodesResponse.Builder) obj;
            if (!StructureUtils.scalarOrArrayEquals(this.getResponseHeader(), other.getResponseHeader())) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return StructureUtils.hashCode(getResponseHeader());
        }

        @Override
        public Object get(final FieldSpecification specification) {
            if (Fields.ResponseHeader.equals(specification)) {
                return getResponseHeader();
            } else {
                throw new IllegalArgumentException("Unknown field: " + specification);
            }
        }

        @Override
        public UnregisterNodesResponse.Builder set(final FieldSpecification specification, final Object value) {
            if (Fields.ResponseHeader.equals(specification)) {
                setResponseHeader((ResponseHeader) value);
            } else {
                throw new IllegalArgumentException("Unknown field: " + specification);
            }
            return this;
        }

        @Override
        public UnregisterNodesResponse.Builder clear() {
            // Returns this after resetting, so a cleared builder can be refilled in the same
            // chain.
            super.clear();
            f_responseHeader = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return UnregisterNodesResponse.SPECIFICATION;
        }

        @Override
        public UnregisterNodesResponse build() {
            // Hands over the staged reference, so the built response and the builder share the
            // header object.
            return new UnregisterNodesResponse(f_responseHeader);
        }

    }

    /**
     * The single constant is declared scalar, with value rank -1 and no array dimensions, required
     * and without subtypes, and it doubles as the key for get, set and toFieldsMap.
     */
    public enum Fields implements FieldSpecification {
        /**
         * The response header.
         */
        ResponseHeader("ResponseHeader", ResponseHeader.class, false, UaIds.ResponseHeader, -1, null, false);

        private final FieldSpecification delegate;

        /**
         * Builds the delegate once per constant when the enum initializes; the getters below only
         * forward to it, and description and max string length are never set from these arguments.
         */
        private Fields(final String name, final Class<?> javaClass, final boolean isOptional, final UaNodeId dataTypeId, final int valueRank, final UaArrayDimensions arrayDimensions, final boolean allowSubTypes) {
            FieldSpecification.Builder builder;
            builder = FieldSpecification.builder();
            builder.setName(name);
            builder.setJavaClass(javaClass);
            builder.setIsOptional(isOptional);
            builder.setDataTypeId(dataTypeId);
            builder.setValueRank(valueRank);
            builder.setArrayDimensions(arrayDimensions);
            builder.setAllowSubTypes(allowSubTypes);
            delegate = builder.build();
        }

        @Deprecated
        public FieldSpecification getSpecification() {
            // The constant itself is the specification, so this deprecated accessor returns this.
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

}
