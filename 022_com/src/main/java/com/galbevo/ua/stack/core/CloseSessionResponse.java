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

/**
 * The CloseSessionResponse structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=474")
public class CloseSessionResponse extends AbstractStructure implements ServiceResponse {
    public static final ExpandedNodeId BINARY = Ids.CloseSessionResponse_DefaultBinary;
    public static final ExpandedNodeId XML = Ids.CloseSessionResponse_DefaultXml;
    public static final ExpandedNodeId JSON = Ids.CloseSessionResponse_DefaultJson;
    public static final ExpandedNodeId ID = Ids.CloseSessionResponse;
    /**
     * Built once in the static block below. toFieldsMap, get and set list the fields in the same
     * order as the addField calls here, so keep them aligned when adding a field.
     */
    public static final StructureSpecification SPECIFICATION;
    static {
        final StructureSpecification.Builder b = StructureSpecification.builder();
        b.addField(Fields.ResponseHeader);
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("CloseSessionResponse");
        b.setJavaClass(CloseSessionResponse.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        // The Builder constructor is protected. This supplier lets code that holds only
        // SPECIFICATION obtain a new Builder.
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    private ResponseHeader f_responseHeader;

    public CloseSessionResponse() {
    }

    public CloseSessionResponse(final ResponseHeader responseHeader) {
        this.f_responseHeader = responseHeader;
    }

    @Override
    public ResponseHeader getResponseHeader() {
        return f_responseHeader;
    }

    @Override
    public void setResponseHeader(final ResponseHeader responseHeader) {
        this.f_responseHeader = responseHeader;
    }

    @Override
    public CloseSessionResponse clone() {
        // super.clone copies the header reference. The next line replaces it with the result of
        // StructureUtils.clone, so the copy need not share this instance's header object.
        final CloseSessionResponse o = (CloseSessionResponse) super.clone();
        o.f_responseHeader = StructureUtils.clone(f_responseHeader);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // This compares the exact class, not instanceof. A subclass instance never equals a
        // CloseSessionResponse, which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final CloseSessionResponse other = (CloseSessionResponse) obj;
        if (!StructureUtils.scalarOrArrayEquals(getResponseHeader(), other.getResponseHeader())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal objects share a hash code.
        return StructureUtils.hashCode(getResponseHeader());
    }

    @Override
    public void clear() {
        super.clear();
        this.f_responseHeader = null;
    }

    @Override
    public ExpandedNodeId getBinaryEncodeId() {
        return BINARY;
    }

    @Override
    public ExpandedNodeId getXmlEncodeId() {
        return XML;
    }

    @Override
    public ExpandedNodeId getJsonEncodeId() {
        return JSON;
    }

    @Override
    public ExpandedNodeId getTypeId() {
        return ID;
    }

    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        // LinkedHashMap keeps insertion order. Callers get a read-only view and cannot change
        // field values through it.
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.ResponseHeader, getResponseHeader());
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        // Only this enum constant matches. Any other FieldSpecification, including null, reaches
        // the exception below.
        if (Fields.ResponseHeader.equals(field)) {
            return getResponseHeader();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        if (Fields.ResponseHeader.equals(field)) {
            // A value of another type throws ClassCastException. Null is accepted and leaves the
            // header unset.
            setResponseHeader((ResponseHeader) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Builder toBuilder() {
        final Builder b = builder();
        // The builder receives the result of StructureUtils.clone, as in clone(), rather than this
        // instance's header reference.
        b.setResponseHeader(StructureUtils.clone(getResponseHeader()));
        return b;
    }

    public enum Fields implements FieldSpecification {
        /**
         * Value rank -1 marks a scalar, so the constructor leaves the array dimensions null.
         */
        ResponseHeader("ResponseHeader", ResponseHeader.class, UaIds.ResponseHeader, -1);

        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            // Every field is built as required and without subtypes. The getters below only
            // forward to this delegate.
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

        public FieldSpecification getSpecification() {
            // Returns the constant itself, not the delegate, so equals checks against Fields
            // constants still match.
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

    public static class Builder extends AbstractStructure.Builder {
        private ResponseHeader f_responseHeader;

        protected Builder() {
        }

        public ResponseHeader getResponseHeader() {
            return f_responseHeader;
        }

        public Builder setResponseHeader(final ResponseHeader responseHeader) {
            this.f_responseHeader = responseHeader;
            return this;
        }

        @Override
        public boolean equals(final Object obj) {
            // Both sides are built on every call and the results compared. Two builders are equal
            // exactly when they would produce equal responses.
            return obj instanceof Builder && build().equals(((Builder) obj).build());
        }

        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.ResponseHeader.equals(field)) {
                return getResponseHeader();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            if (Fields.ResponseHeader.equals(field)) {
                return setResponseHeader((ResponseHeader) value);
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            super.clear();
            this.f_responseHeader = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public CloseSessionResponse build() {
            // The header is passed by reference. The built response and this builder share the
            // same ResponseHeader object until either is given another.
            return new CloseSessionResponse(f_responseHeader);
        }
    }
}
