/*
 * Defines the Cancel service response structure, holding a response header and a cancel count
 * typed as UInt32, and implements ServiceResponse. A static StructureSpecification, built once
 * from the Fields enum plus the encoding and type ids, gives generic code the layout it uses with
 * get, set and toFieldsMap. The class and its nested Builder mirror each other: build() moves the
 * builder's values into a new response through the two-argument constructor, and toBuilder()
 * copies a response's values back into a fresh builder via StructureUtils.clone. equals, hashCode,
 * clone and clear each work over the same two fields.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.ServiceResponse;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Contains the result of a Cancel request.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=480")
public class CancelResponse extends AbstractStructure implements ServiceResponse {
    /**
     * Binary encoding id.
     */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.CancelResponse_DefaultBinary;

    /**
     * XML encoding id.
     */
    @Deprecated
    public static final ExpandedNodeId XML = Ids.CancelResponse_DefaultXml;

    /**
     * JSON encoding id.
     */
    @Deprecated
    public static final ExpandedNodeId JSON = Ids.CancelResponse_DefaultJson;

    /**
     * Type id.
     */
    @Deprecated
    public static final ExpandedNodeId ID = Ids.CancelResponse;

    /**
     * Specification.
     */
    public static final StructureSpecification SPECIFICATION;
    static {
        // Executed once at class initialisation. The deprecated constants BINARY, XML, JSON and ID
        // are declared earlier in the text, so they already hold their values when read below.
        final StructureSpecification.Builder builder = StructureSpecification.builder();

        // The order of registration, ResponseHeader then CancelCount, is the order toFieldsMap
        // also uses.
        builder.addField(Fields.ResponseHeader);
        builder.addField(Fields.CancelCount);

        builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
        builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        builder.setTypeId(UaNodeId.fromLocal(ID));
        // Base Structure is the single supertype recorded for this structure.
        builder.addSuperTypeId(UaIds.Structure);
        builder.setName("CancelResponse");
        builder.setJavaClass(CancelResponse.class);
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Lets code that only has the specification create an empty CancelResponse.Builder,
        // reaching the protected constructor through this method reference.
        builder.setBuilderSupplier(CancelResponse.Builder::new);

        SPECIFICATION = builder.build();
    }

    /**
     * Null until assigned, and no method here checks for null.
     */
    private ResponseHeader f_responseHeader;
    private UnsignedInteger f_cancelCount;

    /**
     * Constructs CancelResponse.
     */
    public CancelResponse() {
    }

    /**
     * Constructs CancelResponse.
     * @param f_responseHeader field.
     * @param f_cancelCount field.
     */
    public CancelResponse(
        ResponseHeader f_responseHeader,
        UnsignedInteger f_cancelCount
    ) {
        // Keeps the caller's objects themselves; no copy is made, and Builder.build() depends on
        // this.
        this.f_responseHeader = f_responseHeader;
        this.f_cancelCount = f_cancelCount;
    }

    /**
     * Returns responseHeader.
     * @return responseHeader.
     */
    @Override
    public ResponseHeader getResponseHeader() {
        return f_responseHeader;
    }

    /**
     * Sets responseHeader.
     * @param f_responseHeader new field.
     */
    @Override
    public void setResponseHeader(ResponseHeader f_responseHeader) {
        this.f_responseHeader = f_responseHeader;
    }

    /**
     * Returns cancelCount.
     * @return cancelCount.
     */
    public UnsignedInteger getCancelCount() {
        return f_cancelCount;
    }

    /**
     * Sets cancelCount.
     * @param f_cancelCount new field.
     */
    public void setCancelCount(UnsignedInteger f_cancelCount) {
        this.f_cancelCount = f_cancelCount;
    }

    /**
     * Make a clone of this structure.
     */
    @Override
    public CancelResponse clone() {
        // The copy from super.clone() then gets each field reassigned to StructureUtils.clone of
        // the matching field in this instance.
        final CancelResponse clone = (CancelResponse) super.clone();
        clone.f_responseHeader = StructureUtils.clone(this.f_responseHeader);
        clone.f_cancelCount = StructureUtils.clone(this.f_cancelCount);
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
        // An exact class match is required, so a subclass instance is never equal to a
        // CancelResponse, whatever its fields hold.
        if (getClass() != obj.getClass()) {
            return false;
        }
        CancelResponse other = (CancelResponse) obj;

        // Header is checked before count, and the method returns false at the first difference;
        // matching headers with counts 0 and 3 fail on the count check.
        if (!StructureUtils.scalarOrArrayEquals(getResponseHeader(), other.getResponseHeader())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getCancelCount(), other.getCancelCount())) {
            return false;
        }

        return true;
    }

    /**
     * Returns the hash code for this object.
     */
    @Override
    public int hashCode() {
        // Built from the two fields equals uses, so equal responses hash alike.
        return StructureUtils.hashCode(getResponseHeader(), getCancelCount());
    }

    /**
     * Clears the content
     */
    @Override
    public void clear() {
        // Clears the superclass state before nulling both fields, leaving them as a newly
        // constructed empty response has them.
        super.clear();
        this.f_responseHeader = null;
        this.f_cancelCount = null;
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
        // Insertion order is kept, giving ResponseHeader before CancelCount, the order in
        // SPECIFICATION; a null field still appears as a key with a null value.
        final Map<FieldSpecification, Object> fields = new LinkedHashMap<>();
        fields.put(Fields.ResponseHeader, getResponseHeader());
        fields.put(Fields.CancelCount, getCancelCount());
        // Callers get a view they cannot modify; updates go through set or the setters.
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
    public static CancelResponse.Builder builder() {
        return new CancelResponse.Builder();
    }

    /**
     * Returns field by specification.
     */
    @Override
    public Object get(FieldSpecification specification) {
        // Each Fields constant is tried with equals. An unmatched specification, null included,
        // ends in IllegalArgumentException.
        if (Fields.ResponseHeader.equals(specification)) {
            return getResponseHeader();
        }
        if (Fields.CancelCount.equals(specification)) {
            return getCancelCount();
        }
        throw new IllegalArgumentException("Unknown field: " + specification);
    }

    /**
     * Sets field by specification.
     */
    @Override
    public void set(FieldSpecification specification, Object value) {
        if (Fields.ResponseHeader.equals(specification)) {
            // A value of the wrong runtime type fails here with ClassCastException; null is
            // accepted and empties the field.
            setResponseHeader((ResponseHeader) value);
            return;
        }
        if (Fields.CancelCount.equals(specification)) {
            setCancelCount((UnsignedInteger) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + specification);
    }

    /**
     * Creates new builder from this structure
     */
    @Override
    public CancelResponse.Builder toBuilder() {
        // Each value is copied through StructureUtils.clone before going into the builder, whereas
        // Builder.build() uses references as they are.
        final CancelResponse.Builder builder = builder();

        builder.setResponseHeader(StructureUtils.clone(getResponseHeader()));
        builder.setCancelCount(StructureUtils.clone(getCancelCount()));
        return builder;
    }

    /**
     * Field specifications.
     */
    public enum Fields implements FieldSpecification {
        /**
         * responseHeader.
         */
        ResponseHeader(
            "ResponseHeader",
            ResponseHeader.class,
            false,
            UaIds.ResponseHeader,
            -1,
            null,
            false
        ),
        /**
         * cancelCount.
         */
        CancelCount(
            "CancelCount",
            UnsignedInteger.class,
            false,
            UaIds.UInt32,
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
            // The FieldSpecification for each constant is created once and stored in delegate,
            // which every overridden getter below reads. Both constants are non-optional, have
            // value rank -1, have no array dimensions and disallow sub-types.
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
            // Each constant is itself a FieldSpecification, so it is returned directly.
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
         * No description or maximum string length is set on the field builder, so these report
         * what it built without them.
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
     * Builder for {@link CancelResponse}.
     */
    public static class Builder extends AbstractStructure.Builder {
        /**
         * Holds the values the next build() will use; both start as null.
         */
        private ResponseHeader f_responseHeader;

        private UnsignedInteger f_cancelCount;

        /**
         * Construct a new builder.
         */
        protected Builder() {}

        /**
         * Returns current value of responseHeader.
         */
        public ResponseHeader getResponseHeader() {
            return this.f_responseHeader;
        }

        /**
         * Sets new value of responseHeader.
         */
        public CancelResponse.Builder setResponseHeader(final ResponseHeader responseHeader) {
            // Returning this allows chained calls such as
            // builder().setResponseHeader(h).setCancelCount(n).build().
            this.f_responseHeader = responseHeader;
            return this;
        }

        /**
         * Returns current value of cancelCount.
         */
        public UnsignedInteger getCancelCount() {
            return this.f_cancelCount;
        }

        /**
         * Sets new value of cancelCount.
         */
        public CancelResponse.Builder setCancelCount(final UnsignedInteger cancelCount) {
            this.f_cancelCount = cancelCount;
            return this;
        }

        /**
         * Equality of builders depends only on their current field values, checked the same way
         * CancelResponse.equals checks them.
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
            final CancelResponse.Builder other = (CancelResponse.Builder) obj;

            if (!StructureUtils.scalarOrArrayEquals(getResponseHeader(),
                    other.getResponseHeader()))
                return false;
            if (!StructureUtils.scalarOrArrayEquals(getCancelCount(),
                    other.getCancelCount()))
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            return StructureUtils.hashCode(getResponseHeader(), getCancelCount());
        }

        @Override
        public Object get(FieldSpecification field) {
            if (Fields.ResponseHeader.equals(field)) {
                return getResponseHeader();
            }
            if (Fields.CancelCount.equals(field)) {
                return getCancelCount();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public CancelResponse.Builder set(FieldSpecification field, Object value) {
            // Same dispatch and cast behaviour as the structure's set, except that the builder is
            // returned for chaining.
            if (Fields.ResponseHeader.equals(field)) {
                setResponseHeader((ResponseHeader) value);
                return this;
            }
            if (Fields.CancelCount.equals(field)) {
                setCancelCount((UnsignedInteger) value);
                return this;
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public CancelResponse.Builder clear() {
            // Clears superclass state, then both fields; returning this allows refilling in the
            // same chain.
            super.clear();
            this.f_responseHeader = null;
            this.f_cancelCount = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            // Shares the specification of the structure it builds.
            return CancelResponse.SPECIFICATION;
        }

        /**
         * Returns new instance of CancelResponse.
         */
        @Override
        public CancelResponse build() {
            // The new response takes the builder's references without copying them. Setting new
            // values on the builder afterwards only swaps the builder's references and does not
            // alter this response.
            CancelResponse result = new CancelResponse(f_responseHeader, f_cancelCount);
            return result;
        }
    }
}
