/*
 * Holds the reply to a translate-browse-paths service call as three fields: a response header, an
 * array of per-path results and an array of diagnostic infos. These fields are reachable through
 * typed getters and setters and also through generic get and set calls keyed by the Fields enum. A
 * static SPECIFICATION is built once when the class loads. It ties together the field list, the
 * encoding and type node ids, the Java class and a Builder supplier, so generic code can create
 * and fill instances without knowing the concrete type. Builder mirrors the three fields and
 * build() passes them to the all-args constructor, while toBuilder() goes the other way using
 * StructureUtils.clone of each field.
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
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The type is mutable, and the constructor, setters and getters store and return the header and
 * arrays as given, without copying them.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=555")
public class TranslateBrowsePathsToNodeIdsResponse extends AbstractStructure implements ServiceResponse {
    /**
     * BINARY, XML and JSON are the encoding node ids and ID is the data type id; the getters below
     * return them and the static block reads them, which works because they are declared above it
     * and so are initialised first.
     */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.TranslateBrowsePathsToNodeIdsResponse_DefaultBinary;

    @Deprecated
    public static final ExpandedNodeId XML = Ids.TranslateBrowsePathsToNodeIdsResponse_DefaultXml;

    @Deprecated
    public static final ExpandedNodeId JSON = Ids.TranslateBrowsePathsToNodeIdsResponse_DefaultJson;

    @Deprecated
    public static final ExpandedNodeId ID = Ids.TranslateBrowsePathsToNodeIdsResponse;

    /**
     * Assigned exactly once in the static block; the order of the addField calls fixes the field
     * order ResponseHeader, Results, DiagnosticInfos, which toFieldsMap also follows.
     */
    public static final StructureSpecification SPECIFICATION;

    static {
        final StructureSpecification.Builder builder = StructureSpecification.builder();
        builder.addField(Fields.ResponseHeader);
        builder.addField(Fields.Results);
        builder.addField(Fields.DiagnosticInfos);
        builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
        builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        builder.setTypeId(UaNodeId.fromLocal(ID));
        builder.addSuperTypeId(UaIds.Structure);
        builder.setName("TranslateBrowsePathsToNodeIdsResponse");
        builder.setJavaClass(TranslateBrowsePathsToNodeIdsResponse.class);
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Builder::new can reach the protected Builder constructor because this block sits inside
        // the outer class; generic code uses this supplier to obtain an empty builder.
        builder.setBuilderSupplier(Builder::new);
        SPECIFICATION = builder.build();
    }

    /**
     * All three fields are null after the no-arg constructor and become null again after clear().
     */
    private ResponseHeader responseHeader;

    private BrowsePathResult[] results;

    private DiagnosticInfo[] diagnosticInfos;

    public TranslateBrowsePathsToNodeIdsResponse() {
    }

    /**
     * Used by Builder.build(); the arrays are kept as the same references, so later changes to the
     * caller's arrays show through this object.
     */
    public TranslateBrowsePathsToNodeIdsResponse(final ResponseHeader responseHeader, final BrowsePathResult[] results,
            final DiagnosticInfo[] diagnosticInfos) {
        this.responseHeader = responseHeader;
        this.results = results;
        this.diagnosticInfos = diagnosticInfos;
    }

    @Override
    public ResponseHeader getResponseHeader() {
        return responseHeader;
    }

    @Override
    public void setResponseHeader(final ResponseHeader responseHeader) {
        this.responseHeader = responseHeader;
    }

    public BrowsePathResult[] getResults() {
        return results;
    }

    public void setResults(final BrowsePathResult[] results) {
        this.results = results;
    }

    public DiagnosticInfo[] getDiagnosticInfos() {
        return diagnosticInfos;
    }

    public void setDiagnosticInfos(final DiagnosticInfo[] diagnosticInfos) {
        this.diagnosticInfos = diagnosticInfos;
    }

    @Override
    public TranslateBrowsePathsToNodeIdsResponse clone() {
        // The cast requires super.clone() to return an instance of the runtime class. Each field
        // is then reassigned to the StructureUtils.clone result of this object's field, rather
        // than keeping the references the base clone carried over.
        final TranslateBrowsePathsToNodeIdsResponse result = (TranslateBrowsePathsToNodeIdsResponse) super.clone();
        result.responseHeader = StructureUtils.clone(this.responseHeader);
        result.results = StructureUtils.clone(this.results);
        result.diagnosticInfos = StructureUtils.clone(this.diagnosticInfos);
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
        // Exact class comparison rather than instanceof, so an instance of a subclass never equals
        // an instance of this class even when every field matches.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TranslateBrowsePathsToNodeIdsResponse other = (TranslateBrowsePathsToNodeIdsResponse) obj;
        // The fields are checked in declaration order, the first mismatch returns false, and the
        // same helper is used for the scalar header and for both arrays.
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
        // Hashes exactly the three values that equals compares, which keeps the two methods in
        // step; adding a field means updating both.
        return StructureUtils.hashCode(getResponseHeader(), getResults(), getDiagnosticInfos());
    }

    @Override
    public void clear() {
        // super.clear() runs first so the base class resets its own part, then the fields return
        // to null as after the no-arg constructor.
        super.clear();
        this.responseHeader = null;
        this.results = null;
        this.diagnosticInfos = null;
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
        // LinkedHashMap keeps insertion order, so iteration yields the fields in specification
        // order. Null values still appear as entries. The returned view rejects changes, but the
        // arrays inside it are the live field arrays.
        final Map<FieldSpecification, Object> fieldsMap = new LinkedHashMap<>();
        fieldsMap.put(Fields.ResponseHeader, getResponseHeader());
        fieldsMap.put(Fields.Results, getResults());
        fieldsMap.put(Fields.DiagnosticInfos, getDiagnosticInfos());
        return Collections.unmodifiableMap(fieldsMap);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Object get(final FieldSpecification field) {
        // Enum equals is identity, so only these three constants match; any other
        // FieldSpecification, even one with the same name, ends in IllegalArgumentException.
        if (Fields.ResponseHeader.equals(field)) {
            return getResponseHeader();
        }
        if (Fields.Results.equals(field)) {
            return getResults();
        }
        if (Fields.DiagnosticInfos.equals(field)) {
            return getDiagnosticInfos();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        // The cast to the field's Java type throws ClassCastException for a wrongly typed value
        // before anything is assigned; null passes the cast and clears that field.
        if (Fields.ResponseHeader.equals(field)) {
            setResponseHeader((ResponseHeader) value);
            return;
        }
        if (Fields.Results.equals(field)) {
            setResults((BrowsePathResult[]) value);
            return;
        }
        if (Fields.DiagnosticInfos.equals(field)) {
            setDiagnosticInfos((DiagnosticInfo[]) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public Builder toBuilder() {
        // The builder receives the StructureUtils.clone result of each value, not the field
        // references themselves.
        final Builder builder = builder();
        builder.setResponseHeader(StructureUtils.clone(getResponseHeader()));
        builder.setResults(StructureUtils.clone(getResults()));
        builder.setDiagnosticInfos(StructureUtils.clone(getDiagnosticInfos()));
        return builder;
    }

    /**
     * Each constant wraps a FieldSpecification built once in its constructor and forwards every
     * interface method to it. The constant itself, not the delegate, is what get, set and
     * toFieldsMap use as the key.
     */
    public enum Fields implements FieldSpecification {
        /**
         * ResponseHeader is a scalar with value rank -1 and no dimensions. Results and
         * DiagnosticInfos have value rank 1 and a single dimension of length 0, which in OPC UA
         * means no fixed length. None of the three is optional or allows subtypes.
         */
        ResponseHeader("ResponseHeader", ResponseHeader.class, false, UaIds.ResponseHeader, -1, null, false),

        Results("Results", BrowsePathResult[].class, false, UaIds.BrowsePathResult, 1, UaArrayDimensions.valueOf(new long[]{0L}), false),

        DiagnosticInfos("DiagnosticInfos", DiagnosticInfo[].class, false, UaIds.DiagnosticInfo, 1, UaArrayDimensions.valueOf(new long[]{0L}), false);

        private final FieldSpecification delegate;

        private Fields(final String name, final Class<?> javaClass, final boolean isOptional, final UaNodeId dataTypeId,
                final int valueRank, final UaArrayDimensions arrayDimensions, final boolean allowSubTypes) {
            final FieldSpecification.Builder builder = FieldSpecification.builder();
            builder.setName(name);
            builder.setJavaClass(javaClass);
            builder.setIsOptional(isOptional);
            builder.setDataTypeId(dataTypeId);
            builder.setValueRank(valueRank);
            builder.setArrayDimensions(arrayDimensions);
            builder.setAllowSubTypes(allowSubTypes);
            this.delegate = builder.build();
        }

        /**
         * Returns the constant itself rather than the delegate, since the constant already
         * implements FieldSpecification.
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
            // The constructor never sets a description or a maximum string length, so these return
            // whatever defaults FieldSpecification.builder() supplies.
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
     * Setters return this for chaining. build() may be called at any point and passes the current
     * values, nulls included, to the constructor without any checks.
     */
    public static class Builder extends AbstractStructure.Builder {
        private ResponseHeader responseHeader;

        private BrowsePathResult[] results;

        private DiagnosticInfo[] diagnosticInfos;

        protected Builder() {
        }

        public ResponseHeader getResponseHeader() {
            return responseHeader;
        }

        public Builder setResponseHeader(final ResponseHeader responseHeader) {
            this.responseHeader = responseHeader;
            return this;
        }

        public BrowsePathResult[] getResults() {
            return results;
        }

        public Builder setResults(final BrowsePathResult[] results) {
            this.results = results;
            return this;
        }

        public DiagnosticInfo[] getDiagnosticInfos() {
            return diagnosticInfos;
        }

        public Builder setDiagnosticInfos(final DiagnosticInfo[] diagnosticInfos) {
            this.diagnosticInfos = diagnosticInfos;
            return this;
        }

        /**
         * Compares builders by their pending values, using the same exact-class rule and field
         * order as the structure's equals.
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
            final Builder other = (Builder) obj;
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
        public Object get(final FieldSpecification field) {
            if (Fields.ResponseHeader.equals(field)) {
                return getResponseHeader();
            }
            if (Fields.Results.equals(field)) {
                return getResults();
            }
            if (Fields.DiagnosticInfos.equals(field)) {
                return getDiagnosticInfos();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            if (Fields.ResponseHeader.equals(field)) {
                setResponseHeader((ResponseHeader) value);
                return this;
            }
            if (Fields.Results.equals(field)) {
                setResults((BrowsePathResult[]) value);
                return this;
            }
            if (Fields.DiagnosticInfos.equals(field)) {
                setDiagnosticInfos((DiagnosticInfo[]) value);
                return this;
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        /**
         * Returns this so a reset can be chained with further setters.
         */
        @Override
        public Builder clear() {
            super.clear();
            responseHeader = null;
            results = null;
            diagnosticInfos = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public TranslateBrowsePathsToNodeIdsResponse build() {
            // Arrays held by the builder are handed over unchanged, so the builder and the new
            // instance share them until one side is reassigned.
            return new TranslateBrowsePathsToNodeIdsResponse(responseHeader, results, diagnosticInfos);
        }
    }
}
