/*
 * Defines the Cancel service request structure, holding a request header and a request handle, and
 * ties it through ServiceRequest to CancelResponse as its reply type. A static
 * StructureSpecification is built once from the Fields enum and the encoding and type ids. It
 * describes the layout for generic code, which reads and writes values through get, set and
 * toFieldsMap keyed by those Fields constants. Instances are mutable: the nested Builder collects
 * values and build() hands them to the two-argument constructor, while toBuilder() goes the other
 * way and copies each field through StructureUtils.clone. equals, hashCode, clone and clear all
 * cover the same two fields.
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
 * Cancels outstanding requests.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=477")
public class CancelRequest extends AbstractStructure implements ServiceRequest<CancelResponse> {
    /**
     * Binary encoding id.
     */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.CancelRequest_DefaultBinary;

    /**
     * XML encoding id.
     */
    @Deprecated
    public static final ExpandedNodeId XML = Ids.CancelRequest_DefaultXml;

    /**
     * JSON encoding id.
     */
    @Deprecated
    public static final ExpandedNodeId JSON = Ids.CancelRequest_DefaultJson;

    /**
     * Type id.
     */
    @Deprecated
    public static final ExpandedNodeId ID = Ids.CancelRequest;

    /**
     * Specification.
     */
    public static final StructureSpecification SPECIFICATION;
    static {
        // Runs once when the class is initialised. Static initialisers run in textual order, so
        // the deprecated id constants declared above are already assigned when BINARY, XML, JSON
        // and ID are read here.
        final StructureSpecification.Builder builder = StructureSpecification.builder();

        // Fields are registered in this order, RequestHeader then RequestHandle, the same order in
        // which toFieldsMap inserts them.
        builder.addField(Fields.RequestHeader);
        builder.addField(Fields.RequestHandle);

        builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
        builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        builder.setTypeId(UaNodeId.fromLocal(ID));
        // Registers the base Structure type as the only supertype of this structure.
        builder.addSuperTypeId(UaIds.Structure);
        builder.setName("CancelRequest");
        builder.setJavaClass(CancelRequest.class);
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);
        // The supplier lets generic code get an empty CancelRequest.Builder from the specification
        // alone; the method reference can reach the protected Builder constructor because it sits
        // inside this class.
        builder.setBuilderSupplier(CancelRequest.Builder::new);

        SPECIFICATION = builder.build();
    }

    /**
     * Both fields start as null and stay null until set; nothing in this class rejects null.
     */
    private RequestHeader f_requestHeader;
    private UnsignedInteger f_requestHandle;

    /**
     * Constructs CancelRequest.
     */
    public CancelRequest() {
    }

    /**
     * Constructs CancelRequest.
     * @param f_requestHeader field.
     * @param f_requestHandle field.
     */
    public CancelRequest(
        RequestHeader f_requestHeader,
        UnsignedInteger f_requestHandle
    ) {
        // Stores the given references as they are, without copying them; Builder.build() creates
        // instances through this constructor.
        this.f_requestHeader = f_requestHeader;
        this.f_requestHandle = f_requestHandle;
    }

    /**
     * Returns requestHeader.
     * @return requestHeader.
     */
    @Override
    public RequestHeader getRequestHeader() {
        return f_requestHeader;
    }

    /**
     * Sets requestHeader.
     * @param f_requestHeader new field.
     */
    @Override
    public void setRequestHeader(RequestHeader f_requestHeader) {
        this.f_requestHeader = f_requestHeader;
    }

    /**
     * Returns requestHandle.
     * @return requestHandle.
     */
    public UnsignedInteger getRequestHandle() {
        return f_requestHandle;
    }

    /**
     * Sets requestHandle.
     * @param f_requestHandle new field.
     */
    public void setRequestHandle(UnsignedInteger f_requestHandle) {
        this.f_requestHandle = f_requestHandle;
    }

    /**
     * Make a clone of this structure.
     */
    @Override
    public CancelRequest clone() {
        // After super.clone() produces the copy, each of the copy's fields is reassigned to
        // StructureUtils.clone of this instance's value. The copy's fields therefore come from
        // that helper, not from whatever super.clone() left in them.
        final CancelRequest clone = (CancelRequest) super.clone();
        clone.f_requestHeader = StructureUtils.clone(this.f_requestHeader);
        clone.f_requestHandle = StructureUtils.clone(this.f_requestHandle);
        return clone;
    }

    /**
     * Returns true if structures are considered equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares exact classes rather than using instanceof, so an instance of a subclass never
        // equals a plain CancelRequest, even when the field values match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        CancelRequest other = (CancelRequest) obj;

        // Fields are compared in declaration order and the first mismatch returns false. For
        // example, two requests with equal headers but handles 1 and 2 fail only on the second
        // check.
        if (!StructureUtils.scalarOrArrayEquals(getRequestHeader(), other.getRequestHeader())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getRequestHandle(), other.getRequestHandle())) {
            return false;
        }

        return true;
    }

    /**
     * Returns the hash code for this object.
     */
    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so requests that are equal also get
        // equal hash codes.
        return StructureUtils.hashCode(getRequestHeader(), getRequestHandle());
    }

    /**
     * Clears the content
     */
    @Override
    public void clear() {
        // Resets the state held by AbstractStructure first, then nulls both fields, leaving them
        // as the no-argument constructor does.
        super.clear();
        this.f_requestHeader = null;
        this.f_requestHandle = null;
    }

    /**
     * Returns the binary encodeId for this object.
     */
    @Override
    @Deprecated
    public ExpandedNodeId getBinaryEncodeId() {
        return BINARY;
    }

    /**
     * Returns the xml encodeId for this object.
     */
    @Override
    @Deprecated
    public ExpandedNodeId getXmlEncodeId() {
        return XML;
    }

    /**
     * Returns the json encodeId for this object.
     */
    @Override
    @Deprecated
    public ExpandedNodeId getJsonEncodeId() {
        return JSON;
    }

    /**
     * Returns the typeId for this object.
     */
    @Override
    @Deprecated
    public ExpandedNodeId getTypeId() {
        return ID;
    }

    /**
     * Returns the fields as an unmodifiable map.
     */
    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        // LinkedHashMap keeps insertion order, so iteration yields RequestHeader and then
        // RequestHandle, matching SPECIFICATION. Null field values are kept as entries, not
        // dropped.
        final Map<FieldSpecification, Object> fields = new LinkedHashMap<>();
        fields.put(Fields.RequestHeader, getRequestHeader());
        fields.put(Fields.RequestHandle, getRequestHandle());
        // The returned map is a read-only view; changes must go through set or the setters.
        return Collections.unmodifiableMap(fields);
    }

    /**
     * Returns specification of this structure.
     */
    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    /**
     * Creates a new structure builder.
     */
    public static CancelRequest.Builder builder() {
        return new CancelRequest.Builder();
    }

    /**
     * Returns field by specification.
     */
    @Override
    public Object get(FieldSpecification specification) {
        // Lookup uses equals against each Fields constant in turn. Any other FieldSpecification,
        // including null or a constant of another structure, falls through to
        // IllegalArgumentException.
        if (Fields.RequestHeader.equals(specification)) {
            return getRequestHeader();
        }
        if (Fields.RequestHandle.equals(specification)) {
            return getRequestHandle();
        }
        throw new IllegalArgumentException("Unknown field: " + specification);
    }

    /**
     * Sets field by specification.
     */
    @Override
    public void set(FieldSpecification specification, Object value) {
        if (Fields.RequestHeader.equals(specification)) {
            // The cast is checked only at runtime: a value of the wrong type throws
            // ClassCastException, while null passes and clears the field.
            setRequestHeader((RequestHeader) value);
            return;
        }
        if (Fields.RequestHandle.equals(specification)) {
            setRequestHandle((UnsignedInteger) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + specification);
    }

    /**
     * Creates new builder from this structure
     */
    @Override
    public CancelRequest.Builder toBuilder() {
        // Unlike build(), which hands its references straight to the constructor, this passes each
        // field through StructureUtils.clone before storing it in the new builder.
        final CancelRequest.Builder builder = builder();

        builder.setRequestHeader(StructureUtils.clone(getRequestHeader()));
        builder.setRequestHandle(StructureUtils.clone(getRequestHandle()));
        return builder;
    }

    /**
     * Field specifications.
     */
    public enum Fields implements FieldSpecification {
        /**
         * requestHeader.
         */
        RequestHeader(
            "RequestHeader",
            RequestHeader.class,
            false,
            UaIds.RequestHeader,
            -1,
            null,
            false
        ),
        /**
         * requestHandle.
         */
        RequestHandle(
            "RequestHandle",
            UnsignedInteger.class,
            false,
            UaIds.IntegerId,
            -1,
            null,
            false
        );

        /**
         * Delegation target.
         */
        private final FieldSpecification delegate;

        /**
         * Constructs field specification.
         *
         * @param name Field name.
         * @param javaClass Field type as Java class.
         * @param isOptional Defines whether field is optional in extension
         *            objects
         * @param dataTypeId Field data type id.
         * @param valueRank Field value rank.
         * @param arrayDimensions Array dimensions.
         * @param isAllowSubTypes Defines whether structure sub-types are
         *            allowed
         */
        private Fields(
            final String name,
            final Class<?> javaClass,
            final boolean isOptional,
            final UaNodeId dataTypeId,
            final int valueRank,
            final UaArrayDimensions arrayDimensions,
            final boolean isAllowSubTypes
        ) {
            // Each constant builds its FieldSpecification once here and keeps it in delegate, and
            // every getter below forwards to it. Both constants are declared not optional, with
            // value rank -1, null array dimensions and sub-types disallowed; they differ only in
            // name, Java class and data type id.
            final FieldSpecification.Builder fieldBuilder = FieldSpecification.builder();
            fieldBuilder.setName(name);
            fieldBuilder.setJavaClass(javaClass);
            fieldBuilder.setIsOptional(isOptional);
            fieldBuilder.setDataTypeId(dataTypeId);
            fieldBuilder.setValueRank(valueRank);
            fieldBuilder.setArrayDimensions(arrayDimensions);
            fieldBuilder.setAllowSubTypes(isAllowSubTypes);
            this.delegate = fieldBuilder.build();
        }

        /**
         * This method is deprecated, use enum instance itself.
         */
        @Deprecated
        public FieldSpecification getSpecification() {
            // Returns the constant itself, since each constant already implements
            // FieldSpecification by delegation.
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
         * Description and maximum string length are never given to the field builder, so these
         * return whatever the builder produced without them.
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
     * Builder for {@link CancelRequest}.
     */
    public static class Builder extends AbstractStructure.Builder {
        /**
         * The builder's fields mirror the structure's fields and also start as null.
         */
        private RequestHeader f_requestHeader;

        private UnsignedInteger f_requestHandle;

        /**
         * Construct a new builder.
         */
        protected Builder() {}

        /**
         * Returns current value of requestHeader.
         */
        public RequestHeader getRequestHeader() {
            return this.f_requestHeader;
        }

        /**
         * Sets new value of requestHeader.
         */
        public CancelRequest.Builder setRequestHeader(final RequestHeader requestHeader) {
            // Returns the builder itself so setters can be chained, e.g.
            // builder().setRequestHeader(h).setRequestHandle(handle).build().
            this.f_requestHeader = requestHeader;
            return this;
        }

        /**
         * Returns current value of requestHandle.
         */
        public UnsignedInteger getRequestHandle() {
            return this.f_requestHandle;
        }

        /**
         * Sets new value of requestHandle.
         */
        public CancelRequest.Builder setRequestHandle(final UnsignedInteger requestHandle) {
            this.f_requestHandle = requestHandle;
            return this;
        }

        /**
         * Builders are compared by their current field values, using the same rules as
         * CancelRequest.equals. Two distinct builders that hold equal values are therefore equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final CancelRequest.Builder other = (CancelRequest.Builder) obj;

            if (!StructureUtils.scalarOrArrayEquals(getRequestHeader(),
                    other.getRequestHeader()))
                return false;
            if (!StructureUtils.scalarOrArrayEquals(getRequestHandle(),
                    other.getRequestHandle()))
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            return StructureUtils.hashCode(getRequestHeader(), getRequestHandle());
        }

        @Override
        public Object get(FieldSpecification field) {
            if (Fields.RequestHeader.equals(field)) {
                return getRequestHeader();
            }
            if (Fields.RequestHandle.equals(field)) {
                return getRequestHandle();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public CancelRequest.Builder set(FieldSpecification field, Object value) {
            // Follows the same unknown-field and cast rules as the structure's set, but returns
            // the builder so calls can be chained.
            if (Fields.RequestHeader.equals(field)) {
                setRequestHeader((RequestHeader) value);
                return this;
            }
            if (Fields.RequestHandle.equals(field)) {
                setRequestHandle((UnsignedInteger) value);
                return this;
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public CancelRequest.Builder clear() {
            // Returns this so a cleared builder can be refilled in one chain.
            super.clear();
            this.f_requestHeader = null;
            this.f_requestHandle = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            // A builder reports the same specification as the class it builds.
            return CancelRequest.SPECIFICATION;
        }

        /**
         * Returns new instance of CancelRequest.
         */
        @Override
        public CancelRequest build() {
            // Passes the builder's references directly, so the new request shares field objects
            // with the builder. Later setter calls on the builder replace only the builder's own
            // references and leave this request unchanged.
            CancelRequest result = new CancelRequest(f_requestHeader, f_requestHandle);
            return result;
        }
    }
}
