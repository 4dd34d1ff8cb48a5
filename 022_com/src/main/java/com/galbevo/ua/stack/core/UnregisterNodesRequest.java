/*
 * Holds the two values of an unregister-nodes service request, a request header and an array of
 * node ids, as a mutable structure that also exposes them through field descriptors. A static
 * block assembles SPECIFICATION from the Fields enum constants and the encoding and type ids, and
 * registers Builder::new so generic code can create builders from the specification alone. The
 * Fields constants double as keys: get, set and toFieldsMap dispatch on them, and Builder.set
 * accepts the same keys. Instances move to builders through toBuilder and back through
 * Builder.build, and clone, equals and hashCode all go through StructureUtils for both fields.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.ServiceRequest;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=564")
public class UnregisterNodesRequest extends AbstractStructure implements ServiceRequest<UnregisterNodesResponse> {

    /**
     * The four deprecated ids are still read: the static block turns each into a local UaNodeId
     * for SPECIFICATION, and the deprecated getters below return them directly.
     */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.UnregisterNodesRequest_DefaultBinary;

    @Deprecated
    public static final ExpandedNodeId XML = Ids.UnregisterNodesRequest_DefaultXml;

    @Deprecated
    public static final ExpandedNodeId JSON = Ids.UnregisterNodesRequest_DefaultJson;

    @Deprecated
    public static final ExpandedNodeId ID = Ids.UnregisterNodesRequest;

    /**
     * Built once in the static block and shared by every instance and every Builder through
     * specification().
     */
    public static final StructureSpecification SPECIFICATION;

    static {
        // Runs after BINARY, XML, JSON and ID are initialized, since Java initializes statics in
        // textual order and this block reads all four. The two addField calls fix the field order,
        // RequestHeader then NodesToUnregister, which toFieldsMap repeats.
        StructureSpecification.Builder specificationBuilder;
        specificationBuilder = StructureSpecification.builder();
        specificationBuilder.addField(Fields.RequestHeader);
        specificationBuilder.addField(Fields.NodesToUnregister);
        specificationBuilder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        specificationBuilder.setXmlEncodeId(UaNodeId.fromLocal(XML));
        specificationBuilder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        specificationBuilder.setTypeId(UaNodeId.fromLocal(ID));
        specificationBuilder.addSuperTypeId(UaIds.Structure);
        specificationBuilder.setName("UnregisterNodesRequest");
        specificationBuilder.setJavaClass(UnregisterNodesRequest.class);
        specificationBuilder.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Registering the supplier lets code holding only SPECIFICATION obtain a fresh Builder,
        // reaching the protected constructor through the method reference.
        specificationBuilder.setBuilderSupplier(Builder::new);
        SPECIFICATION = specificationBuilder.build();
    }

    /**
     * The request header.
     */
    private RequestHeader f_requestHeader;

    /**
     * The nodes to unregister.
     */
    private NodeId[] f_nodesToUnregister;

    /**
     * Default empty constructor
     */
    public UnregisterNodesRequest() {
    }

    /**
     * Constructor all fields parameter
     */
    public UnregisterNodesRequest(final RequestHeader requestHeader, final NodeId[] nodesToUnregister) {
        f_requestHeader = requestHeader;
        // Stores the caller's array reference itself, so later writes to that array are visible
        // through getNodesToUnregister; null is accepted for either argument.
        f_nodesToUnregister = nodesToUnregister;
    }

    /**
     * The request header.
     */
    @Override
    public RequestHeader getRequestHeader() {
        return this.f_requestHeader;
    }

    /**
     * @see UnregisterNodesRequest#getRequestHeader
     */
    @Override
    public void setRequestHeader(final RequestHeader requestHeader) {
        f_requestHeader = requestHeader;
    }

    /**
     * The nodes to unregister.
     */
    public NodeId[] getNodesToUnregister() {
        // Returns the stored array itself, so element writes by the caller change this request.
        return this.f_nodesToUnregister;
    }

    /**
     * @see UnregisterNodesRequest#getNodesToUnregister
     */
    public void setNodesToUnregister(final NodeId[] nodesToUnregister) {
        f_nodesToUnregister = nodesToUnregister;
    }

    @Override
    public UnregisterNodesRequest clone() {
        // super.clone leaves the copy holding this object's header and array references; both are
        // then replaced with results of StructureUtils.clone, the same helper toBuilder uses.
        UnregisterNodesRequest result = (UnregisterNodesRequest) super.clone();
        result.f_requestHeader = StructureUtils.clone(f_requestHeader);
        result.f_nodesToUnregister = StructureUtils.clone(f_nodesToUnregister);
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
        // Exact class comparison means an instance of a subclass never equals an instance of this
        // class, even with identical fields, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        UnregisterNodesRequest other = (UnregisterNodesRequest) obj;
        // Both fields go through scalarOrArrayEquals, so the node id array is compared by that
        // helper rather than by reference, as the array's own equals would do.
        if (!StructureUtils.scalarOrArrayEquals(this.getRequestHeader(), other.getRequestHeader())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(this.getNodesToUnregister(), other.getNodesToUnregister())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same two values in the same order that equals compares, so equal requests get
        // equal hash codes.
        return StructureUtils.hashCode(getRequestHeader(), getNodesToUnregister());
    }

    @Override
    public void clear() {
        // Superclass state is reset first, then both fields are set to null.
        super.clear();
        f_requestHeader = null;
        f_nodesToUnregister = null;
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
        // LinkedHashMap keeps insertion order, so iteration yields RequestHeader then
        // NodesToUnregister, matching the order the fields were added to SPECIFICATION; the
        // returned view rejects writes, while its values are the live header and array.
        result = new LinkedHashMap<>();
        result.put(Fields.RequestHeader, getRequestHeader());
        result.put(Fields.NodesToUnregister, getNodesToUnregister());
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
        // Dispatches by comparing the descriptor with each enum constant; any other
        // FieldSpecification, including null, falls through and throws IllegalArgumentException.
        if (Fields.RequestHeader.equals(specification)) {
            return getRequestHeader();
        } else if (Fields.NodesToUnregister.equals(specification)) {
            return getNodesToUnregister();
        } else {
            throw new IllegalArgumentException("Unknown field: " + specification);
        }
    }

    @Override
    public void set(final FieldSpecification specification, final Object value) {
        if (Fields.RequestHeader.equals(specification)) {
            // The cast throws ClassCastException when value has the wrong type; a null value
            // passes the cast and clears the field.
            setRequestHeader((RequestHeader) value);
        } else if (Fields.NodesToUnregister.equals(specification)) {
            setNodesToUnregister((NodeId[]) value);
        } else {
            throw new IllegalArgumentException("Unknown field: " + specification);
        }
    }

    @Override
    public UnregisterNodesRequest.Builder toBuilder() {
        Builder result;
        result = builder();
        // Each value passes through StructureUtils.clone before it enters the builder, as in
        // clone, rather than handing the builder this request's own references.
        result.setRequestHeader(StructureUtils.clone(getRequestHeader()));
        result.setNodesToUnregister(StructureUtils.clone(getNodesToUnregister()));
        return result;
    }

    /**
     * Mutable staging object with the same two fields; setters return the builder for chaining and
     * build performs no checks, so unset fields arrive as null in the request.
     */
    public static class Builder extends AbstractStructure.Builder {
        /**
         * The request header.
         */
        private RequestHeader f_requestHeader;

        /**
         * The nodes to unregister.
         */
        private NodeId[] f_nodesToUnregister;

        /**
         * Protected, so outside code reaches it through builder() or the supplier registered in
         * SPECIFICATION.
         */
        protected Builder() {
        }

        /**
         * The request header.
         */
        public RequestHeader getRequestHeader() {
            return this.f_requestHeader;
        }

        /**
         * @see UnregisterNodesRequest#getRequestHeader
         */
        public UnregisterNodesRequest.Builder setRequestHeader(final RequestHeader requestHeader) {
            f_requestHeader = requestHeader;
            return this;
        }

        /**
         * The nodes to unregister.
         */
        public NodeId[] getNodesToUnregister() {
            return this.f_nodesToUnregister;
        }

        /**
         * @see UnregisterNodesRequest#getNodesToUnregister
         */
        public UnregisterNodesRequest.Builder setNodesToUnregister(final NodeId[] nodesToUnregister) {
            f_nodesToUnregister = nodesToUnregister;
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
            // Builders compare by exact class and by their staged values, using the same helper as
            // the request.
            if (getClass() != obj.getClass()) {
                return false;
            }
            UnregisterNodesRequest.Builder other = (UnregisterNodesRequest.Builder) obj;
            if (!StructureUtils.scalarOrArrayEquals(this.getRequestHeader(), other.getRequestHeader())) {
                return false;
            }
            if (!StructureUtils.scalarOrArrayEquals(this.getNodesToUnregister(), other.getNodesToUnregister())) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return StructureUtils.hashCode(getRequestHeader(), getNodesToUnregister());
        }

        @Override
        public Object get(final FieldSpecification specification) {
            if (Fields.RequestHeader.equals(specification)) {
                return getRequestHeader();
            } else if (Fields.NodesToUnregister.equals(specification)) {
                return getNodesToUnregister();
            } else {
                throw new IllegalArgumentException("Unknown field: " + specification);
            }
        }

        @Override
        public UnregisterNodesRequest.Builder set(final FieldSpecification specification, final Object value) {
            if (Fields.RequestHeader.equals(specification)) {
                setRequestHeader((RequestHeader) value);
            } else if (Fields.NodesToUnregister.equals(specification)) {
                setNodesToUnregister((NodeId[]) value);
            } else {
                throw new IllegalArgumentException("Unknown field: " + specification);
            }
            return this;
        }

        @Override
        public UnregisterNodesRequest.Builder clear() {
            super.clear();
            f_requestHeader = null;
            f_nodesToUnregister = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return UnregisterNodesRequest.SPECIFICATION;
        }

        @Override
        public UnregisterNodesRequest build() {
            // Passes the builder's current references straight to the constructor, so a header or
            // array set here is shared by the built request and by later builds from the same
            // builder.
            return new UnregisterNodesRequest(f_requestHeader, f_nodesToUnregister);
        }

    }

    /**
     * Each constant is both a field key and a FieldSpecification; RequestHeader is declared with
     * value rank -1 and no array dimensions, NodesToUnregister with value rank 1 and a single
     * dimension entry of 0, and neither is optional or allows subtypes.
     */
    public enum Fields implements FieldSpecification {
        /**
         * The request header.
         */
        RequestHeader("RequestHeader", RequestHeader.class, false, UaIds.RequestHeader, -1, null, false),
        /**
         * The nodes to unregister.
         */
        NodesToUnregister("NodesToUnregister", NodeId[].class, false, UaIds.NodeId, 1, UaArrayDimensions.valueOf(new long[]{0L}), false);

        private final FieldSpecification delegate;

        /**
         * Each argument maps to one builder setter; description and max string length are never
         * set here, so what the delegate reports for them does not come from these arguments.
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
            // The enum already implements FieldSpecification, so the deprecated accessor returns
            // the constant itself.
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
