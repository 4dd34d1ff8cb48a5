/*
 * Carries the reply to a DeleteReferences call as a mutable structure with three fields: a
 * ResponseHeader, a StatusCode array named Results, and a DiagnosticInfo array. SPECIFICATION
 * describes the three fields in encode order, together with the response's type and encoding ids,
 * the Java class, and a Builder supplier, so generic encoders can handle the type without knowing
 * the class. The typed accessors and the generic get, set and toFieldsMap all read and write the
 * same three private fields. Builder collects the same fields and turns them into a response in
 * build, and toBuilder turns a response back into a Builder.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.ServiceResponse;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The DeleteReferences response.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=507")
public  class DeleteReferencesResponse extends AbstractStructure implements ServiceResponse {

    /**
     * These ids sit above the static block because Java only lets that block read them by simple
     * name after their declarations.
     */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.DeleteReferencesResponse_DefaultBinary;
    @Deprecated
    public static final ExpandedNodeId XML = Ids.DeleteReferencesResponse_DefaultXml;
    @Deprecated
    public static final ExpandedNodeId JSON = Ids.DeleteReferencesResponse_DefaultJson;
    @Deprecated
    public static final ExpandedNodeId ID = Ids.DeleteReferencesResponse;

    /**
     * Built once in the static block; specification() on every instance and on every Builder
     * returns this same object.
     */
    public static final StructureSpecification SPECIFICATION;
    static {
        final StructureSpecification.Builder builder = StructureSpecification.builder();
        // Fields are registered in encode order: header, then Results, then DiagnosticInfos.
        // toFieldsMap, equals and hashCode walk the fields in that same order.
        builder.addField(Fields.ResponseHeader);
        builder.addField(Fields.Results);
        builder.addField(Fields.DiagnosticInfos);
        builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
        builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        builder.setTypeId(UaNodeId.fromLocal(ID));
        // Structure is recorded as the only supertype.
        builder.addSuperTypeId(UaIds.Structure);
        builder.setName("DeleteReferencesResponse");
        builder.setJavaClass(DeleteReferencesResponse.class);
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Lets code that holds only SPECIFICATION obtain an empty Builder; the protected
        // constructor is reachable because the method reference sits inside this class.
        builder.setBuilderSupplier(DeleteReferencesResponse.Builder::new);
        SPECIFICATION = builder.build();
    }

    /**
     * Common parameters for all responses.
     */
    private ResponseHeader f_responseHeader;

    /**
     * A list of StatusCodes for the DeleteReference operations.
     */
    private StatusCode[] f_results;

    /**
     * A list of diagnostic information.
     */
    private DiagnosticInfo[] f_diagnosticInfos;

    /**
     * All three fields start as null and stay null until a setter or set assigns them.
     */
    public DeleteReferencesResponse() {
    }

    /**
     * Keeps the given header and arrays as they are, so the caller and this response share the
     * same array objects.
     */
    public DeleteReferencesResponse(final ResponseHeader f_responseHeader, final StatusCode[] f_results, final DiagnosticInfo[] f_diagnosticInfos) {
        this.f_responseHeader = f_responseHeader;
        this.f_results = f_results;
        this.f_diagnosticInfos = f_diagnosticInfos;
    }

    @Override
    public ResponseHeader getResponseHeader() {
        return this.f_responseHeader;
    }

    @Override
    public void setResponseHeader(final ResponseHeader f_responseHeader) {
        this.f_responseHeader = f_responseHeader;
    }

    /**
     * Hands out the stored array itself, so changing its elements changes this response.
     */
    public StatusCode[] getResults() {
        return this.f_results;
    }

    public void setResults(final StatusCode[] f_results) {
        this.f_results = f_results;
    }

    /**
     * Returns the stored array or null; nothing in this class checks that its length matches
     * Results.
     */
    public DiagnosticInfo[] getDiagnosticInfos() {
        return this.f_diagnosticInfos;
    }

    public void setDiagnosticInfos(final DiagnosticInfo[] f_diagnosticInfos) {
        this.f_diagnosticInfos = f_diagnosticInfos;
    }

    @Override
    public DeleteReferencesResponse clone() {
        // Depends on AbstractStructure.clone returning an instance of the runtime class, or the
        // cast fails. All three fields are then replaced with StructureUtils.clone results, so how
        // far the copy is separate from this response is decided by that helper.
        final DeleteReferencesResponse result = (DeleteReferencesResponse) super.clone();
        result.f_responseHeader = StructureUtils.clone(this.f_responseHeader);
        result.f_results = StructureUtils.clone(this.f_results);
        result.f_diagnosticInfos = StructureUtils.clone(this.f_diagnosticInfos);
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        // Requires the identical runtime class, so subclasses never compare equal. It then
        // compares header, Results and DiagnosticInfos in turn with
        // StructureUtils.scalarOrArrayEquals and returns false at the first field that differs.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DeleteReferencesResponse other = (DeleteReferencesResponse) obj;
        if (!StructureUtils.scalarOrArrayEquals(getResponseHeader(), other.getResponseHeader())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getResults(), other.getResults())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getDiagnosticInfos(), other.getDiagnosticInfos())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares, in the same order, so equal responses
        // hash alike as long as StructureUtils.hashCode agrees with scalarOrArrayEquals.
        return StructureUtils.hashCode(getResponseHeader(), getResults(), getDiagnosticInfos());
    }

    @Override
    public void clear() {
        // The base class state is cleared first; then all three fields are set back to null.
        super.clear();
        this.f_responseHeader = null;
        this.f_results = null;
        this.f_diagnosticInfos = null;
    }

    @Override
    @Deprecated
    public ExpandedNodeId getBinaryEncodeId() {
        // The deprecated constant holds the same id that SPECIFICATION stores as a UaNodeId.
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
        // The LinkedHashMap keeps specification order and stores null fields as null values. The
        // returned view cannot be modified; put on it throws UnsupportedOperationException.
        final Map<FieldSpecification, Object> map = new LinkedHashMap<>();
        map.put(Fields.ResponseHeader, getResponseHeader());
        map.put(Fields.Results, getResults());
        map.put(Fields.DiagnosticInfos, getDiagnosticInfos());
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
        // Enum equals compares identity, so only these three constants match; any other
        // FieldSpecification, including one from DeleteReferencesRequest.Fields, ends in
        // IllegalArgumentException.
        if (Fields.ResponseHeader.equals(specification)) {
            return this.getResponseHeader();
        }
        if (Fields.Results.equals(specification)) {
            return this.getResults();
        }
        if (Fields.DiagnosticInfos.equals(specification)) {
            return this.getDiagnosticInfos();
        }
        throw new IllegalArgumentException("Unknown field: " + specification);
    }
    @Override
    public void set(FieldSpecification specification, Object value) {
        // Each branch casts to the field's Java type before storing, so a value of the wrong type
        // throws ClassCastException and the field keeps its old value; null passes the cast and
        // clears the field.
        if (Fields.ResponseHeader.equals(specification)) {
            this.setResponseHeader((ResponseHeader) value);
            return;
        }
        if (Fields.Results.equals(specification)) {
            this.setResults((StatusCode[]) value);
            return;
        }
        if (Fields.DiagnosticInfos.equals(specification)) {
            this.setDiagnosticInfos((DiagnosticInfo[]) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + specification);
    }

    @Override
    public Builder toBuilder() {
        // Every field goes through StructureUtils.clone on its way into the Builder, unlike
        // Builder.build, which passes its fields to the constructor as they are.
        final Builder builder = builder();
        builder.setResponseHeader(StructureUtils.clone(getResponseHeader()));
        builder.setResults(StructureUtils.clone(getResults()));
        builder.setDiagnosticInfos(StructureUtils.clone(getDiagnosticInfos()));
        return builder;
    }

    /**
     * Value rank -1 makes ResponseHeader a scalar. Value rank 1 with array dimensions {0} makes
     * Results and DiagnosticInfos one-dimensional arrays with no fixed length in OPC UA terms. All
     * three are marked not optional and not allowing subtypes.
     */
    public enum Fields implements FieldSpecification {
        ResponseHeader("ResponseHeader", ResponseHeader.class, false, UaIds.ResponseHeader, -1, null, false),
        Results("Results", StatusCode[].class, false, UaIds.StatusCode, 1, UaArrayDimensions.valueOf(new long[]{0L}), false),
        DiagnosticInfos("DiagnosticInfos", DiagnosticInfo[].class, false, UaIds.DiagnosticInfo, 1, UaArrayDimensions.valueOf(new long[]{0L}), false)
        ;
        private final FieldSpecification delegate;
        /**
         * Each constant builds its FieldSpecification once and all interface methods forward to
         * it. Description and maximum string length are never set here, so they keep the builder's
         * defaults.
         */
        Fields(String name, Class<?> clazz, boolean isOptional, UaNodeId dataType, int valueRank, UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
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
            // Returns the constant itself, since it already is a FieldSpecification.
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
     * Mirrors the response's three fields with setters that return this. It can be reused: build
     * reads whatever the fields hold at that moment, and clear nulls them.
     */
    public static class Builder extends AbstractStructure.Builder {
        /**
         * Common parameters for all responses.
         */
        private ResponseHeader f_responseHeader;

        /**
         * A list of StatusCodes for the DeleteReference operations.
         */
        private StatusCode[] f_results;

        /**
         * A list of diagnostic information.
         */
        private DiagnosticInfo[] f_diagnosticInfos;

        protected Builder() {
        }

        public ResponseHeader getResponseHeader() {
            return this.f_responseHeader;
        }

        public Builder setResponseHeader(final ResponseHeader f_responseHeader) {
            this.f_responseHeader = f_responseHeader;
            return this;
        }

        public StatusCode[] getResults() {
            return this.f_results;
        }

        public Builder setResults(final StatusCode[] f_results) {
            this.f_results = f_results;
            return this;
        }

        public DiagnosticInfo[] getDiagnosticInfos() {
            return this.f_diagnosticInfos;
        }

        public Builder setDiagnosticInfos(final DiagnosticInfo[] f_diagnosticInfos) {
            this.f_diagnosticInfos = f_diagnosticInfos;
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
            // Same field order and the same helper as the response's equals, so two builders
            // holding equal values compare equal.
            if (!StructureUtils.scalarOrArrayEquals(getResponseHeader(), other.getResponseHeader())) {
                return false;
            }
            if (!StructureUtils.scalarOrArrayEquals(getResults(), other.getResults())) {
                return false;
            }
            if (!StructureUtils.scalarOrArrayEquals(getDiagnosticInfos(), other.getDiagnosticInfos())) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return StructureUtils.hashCode(getResponseHeader(), getResults(), getDiagnosticInfos());
        }

        @Override
        public Object get(FieldSpecification specification) {
            if (Fields.ResponseHeader.equals(specification)) {
                return this.getResponseHeader();
            }
            if (Fields.Results.equals(specification)) {
                return this.getResults();
            }
            if (Fields.DiagnosticInfos.equals(specification)) {
                return this.getDiagnosticInfos();
            }
            throw new IllegalArgumentException("Unknown field: " + specification);
        }

        @Override
        public Builder set(FieldSpecification specification, Object value) {
            // Matches and casts exactly like the response's set, but returns the builder so calls
            // can be chained.
            if (Fields.ResponseHeader.equals(specification)) {
                this.setResponseHeader((ResponseHeader) value);
                return this;
            }
            if (Fields.Results.equals(specification)) {
                this.setResults((StatusCode[]) value);
                return this;
            }
            if (Fields.DiagnosticInfos.equals(specification)) {
                this.setDiagnosticInfos((DiagnosticInfo[]) value);
                return this;
            }
            throw new IllegalArgumentException("Unknown field: " + specification);
        }

        @Override
        public Builder clear() {
            super.clear();
            this.f_responseHeader = null;
            this.f_results = null;
            this.f_diagnosticInfos = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return DeleteReferencesResponse.SPECIFICATION;
        }

        @Override
        public DeleteReferencesResponse build() {
            // Gives the current references to the constructor without cloning, so the built
            // response shares its header and arrays with this builder until either side assigns a
            // new value.
            final DeleteReferencesResponse result = new DeleteReferencesResponse(f_responseHeader, f_results, f_diagnosticInfos);
            return result;
        }
    }
}
