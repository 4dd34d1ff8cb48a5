/*
 * Models the reply to a history-update request as a mutable structure with three fields: a
 * response header, an array of HistoryUpdateResult, and an array of DiagnosticInfo. It describes
 * that shape through SPECIFICATION, assembled from the Fields enum in a static block. Typed
 * getters and setters and the generic get, set and toFieldsMap keyed by Fields constants all read
 * and write the same three fields. The nested Builder stages identical fields: toBuilder fills one
 * from StructureUtils.clone of each value, and build passes the staged references unchanged to the
 * three-argument constructor. Equality and hashing cover the three fields in declaration order and
 * require the exact same class on both sides.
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
 * ServiceResponse supplies the overridden response-header accessors; results and diagnosticInfos
 * belong to this type alone.
 */
@TypeDefinitionId(value = "nsu=http://opcfoundation.org/UA/;i=701")
public class HistoryUpdateResponse extends AbstractStructure implements ServiceResponse {

    /**
     * The four Ids-backed constants sit above the static block, so they are already set when the
     * block converts them with UaNodeId.fromLocal.
     */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.HistoryUpdateResponse_DefaultBinary;

    @Deprecated
    public static final ExpandedNodeId XML = Ids.HistoryUpdateResponse_DefaultXml;

    @Deprecated
    public static final ExpandedNodeId JSON = Ids.HistoryUpdateResponse_DefaultJson;

    @Deprecated
    public static final ExpandedNodeId ID = Ids.HistoryUpdateResponse;

    /**
     * Created once during class initialization and shared by instances and builders through
     * specification().
     */
    public static final StructureSpecification SPECIFICATION;

    static {

        // The order ResponseHeader, Results, DiagnosticInfos matches the insertion order in
        // toFieldsMap and the branch order in get and set.
        StructureSpecification.Builder builder = StructureSpecification.builder();

        builder.addField(Fields.ResponseHeader);

        builder.addField(Fields.Results);

        builder.addField(Fields.DiagnosticInfos);

        // Encoding ids and the type id come from the deprecated constants, converted to UaNodeId
        // through fromLocal.
        builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));

        builder.setXmlEncodeId(UaNodeId.fromLocal(XML));

        builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));

        builder.setTypeId(UaNodeId.fromLocal(ID));

        builder.addSuperTypeId(UaIds.Structure);

        builder.setName("HistoryUpdateResponse");

        builder.setJavaClass(HistoryUpdateResponse.class);

        builder.setStructureType(StructureSpecification.StructureType.NORMAL);

        // The supplier yields a new empty Builder; the protected constructor is reachable from
        // here because Builder is nested in this class.
        builder.setBuilderSupplier(Builder::new);

        SPECIFICATION = builder.build();
    }

    /**
     * All three fields are null after the no-argument constructor and after clear(); no setter or
     * constructor here rejects null.
     */
    private ResponseHeader responseHeader;
    private HistoryUpdateResult[] results;
    private DiagnosticInfo[] diagnosticInfos;

    public HistoryUpdateResponse() {
    }

    /**
     * Keeps the three references exactly as passed, so arrays the caller changes afterwards change
     * inside this response too.
     */
    public HistoryUpdateResponse(ResponseHeader responseHeader, HistoryUpdateResult[] results, DiagnosticInfo[] diagnosticInfos) {
        this.responseHeader = responseHeader;
        this.results = results;
        this.diagnosticInfos = diagnosticInfos;
    }

    @Override
    public ResponseHeader getResponseHeader() {
        return this.responseHeader;
    }

    @Override
    public void setResponseHeader(ResponseHeader responseHeader) {
        this.responseHeader = responseHeader;
    }

    public HistoryUpdateResult[] getResults() {
        return this.results;
    }

    public void setResults(HistoryUpdateResult[] results) {
        this.results = results;
    }

    public DiagnosticInfo[] getDiagnosticInfos() {
        return this.diagnosticInfos;
    }

    public void setDiagnosticInfos(DiagnosticInfo[] diagnosticInfos) {
        this.diagnosticInfos = diagnosticInfos;
    }

    @Override
    public HistoryUpdateResponse clone() {
        // Replaces each field of the super.clone() copy with StructureUtils.clone of the value,
        // instead of leaving the reference that copy shares with this object.
        HistoryUpdateResponse result = (HistoryUpdateResponse) super.clone();
        result.responseHeader = StructureUtils.clone(this.responseHeader);
        result.results = StructureUtils.clone(this.results);
        result.diagnosticInfos = StructureUtils.clone(this.diagnosticInfos);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Exact getClass matching keeps subclasses and Builder instances from comparing equal to a
        // HistoryUpdateResponse, whatever their field values.
        if ((obj == null) || (this.getClass() != obj.getClass())) {
            return false;
        }

        HistoryUpdateResponse other = (HistoryUpdateResponse) obj;

        // Fields are compared in declaration order, and the first mismatch returns false without
        // looking at the later arrays; arrays go through scalarOrArrayEquals rather than array
        // identity.
        if (!StructureUtils.scalarOrArrayEquals(this.getResponseHeader(), other.getResponseHeader())) {
            return false;
        }

        if (!StructureUtils.scalarOrArrayEquals(this.getResults(), other.getResults())) {
            return false;
        }

        if (!StructureUtils.scalarOrArrayEquals(this.getDiagnosticInfos(), other.getDiagnosticInfos())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Feeds the same three values that equals compares, so responses with equal fields produce
        // the same hash inputs.
        return StructureUtils.hashCode(this.getResponseHeader(), this.getResults(), this.getDiagnosticInfos());
    }

    @Override
    public void clear() {
        // Clears parent state first, then nulls all three fields.
        super.clear();
        this.responseHeader = null;
        this.results = null;
        this.diagnosticInfos = null;
    }

    @Deprecated
    @Override
    public ExpandedNodeId getBinaryEncodeId() {
        // Returns the stored constant rather than the UaNodeId that SPECIFICATION was given.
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
        // LinkedHashMap preserves the order ResponseHeader, Results, DiagnosticInfos. The
        // unmodifiable wrapper stops map edits, but the two array values are the live fields, so
        // element writes through them change this response.
        Map<FieldSpecification, Object> result = new LinkedHashMap<>();
        result.put(Fields.ResponseHeader, this.getResponseHeader());
        result.put(Fields.Results, this.getResults());
        result.put(Fields.DiagnosticInfos, this.getDiagnosticInfos());
        return Collections.unmodifiableMap(result);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    public static HistoryUpdateResponse.Builder builder() {
        return new HistoryUpdateResponse.Builder();
    }

    @Override
    public Object get(FieldSpecification field) {
        // Matching relies on enum identity, so only this class's three Fields constants are
        // accepted. null or a foreign FieldSpecification with the same name throws
        // IllegalArgumentException.
        if (Fields.ResponseHeader.equals(field)) {
            return this.getResponseHeader();
        }
        if (Fields.Results.equals(field)) {
            return this.getResults();
        }
        if (Fields.DiagnosticInfos.equals(field)) {
            return this.getDiagnosticInfos();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(FieldSpecification field, Object value) {
        // The else-if chain runs exactly one branch, and the trailing else throws only when no
        // constant matched. A mistyped value fails at the cast with ClassCastException before any
        // assignment, while null is stored as is.
        if (Fields.ResponseHeader.equals(field)) {
            this.setResponseHeader((ResponseHeader) value);
        }
        else if (Fields.Results.equals(field)) {
            this.setResults((HistoryUpdateResult[]) value);
        }
        else if (Fields.DiagnosticInfos.equals(field)) {
            this.setDiagnosticInfos((DiagnosticInfo[]) value);
        } else 
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public HistoryUpdateResponse.Builder toBuilder() {
        // The builder gets StructureUtils.clone of each field rather than this response's own
        // references.
        final HistoryUpdateResponse.Builder result = builder();
        result.setResponseHeader(StructureUtils.clone(this.getResponseHeader()));
        result.setResults(StructureUtils.clone(this.getResults()));
        result.setDiagnosticInfos(StructureUtils.clone(this.getDiagnosticInfos()));
        return result;
    }

    /**
     * Holds staged values with chaining setters. build() passes the current references straight to
     * the constructor, so responses built one after another from an unchanged builder share the
     * same results and diagnosticInfos arrays.
     */
    public static class Builder extends AbstractStructure.Builder {
        protected Builder() {
            super();
        }

        private ResponseHeader responseHeader;
        private HistoryUpdateResult[] results;
        private DiagnosticInfo[] diagnosticInfos;

        public ResponseHeader getResponseHeader() {
            return this.responseHeader;
        }

        public HistoryUpdateResponse.Builder setResponseHeader(ResponseHeader responseHeader) {
            this.responseHeader = responseHeader;
            return this;
        }

        public HistoryUpdateResult[] getResults() {
            return this.results;
        }

        public HistoryUpdateResponse.Builder setResults(HistoryUpdateResult[] results) {
            this.results = results;
            return this;
        }

        public DiagnosticInfo[] getDiagnosticInfos() {
            return this.diagnosticInfos;
        }

        public HistoryUpdateResponse.Builder setDiagnosticInfos(DiagnosticInfo[] diagnosticInfos) {
            this.diagnosticInfos = diagnosticInfos;
            return this;
        }

        @Override
        public boolean equals(Object obj) {
            // Builders compare by their staged fields with the same exact-class check and
            // declaration-order comparison as the structure.
            if (this == obj) {
                return true;
            }

            if ((obj == null) || (this.getClass() != obj.getClass())) {
                return false;
            }

            HistoryUpdateResponse.Builder other = (Builder) obj;

            if (!StructureUtils.scalarOrArrayEquals(this.getResponseHeader(), other.getResponseHeader())) {
                return false;
            }

            if (!StructureUtils.scalarOrArrayEquals(this.getResults(), other.getResults())) {
                return false;
            }

            if (!StructureUtils.scalarOrArrayEquals(this.getDiagnosticInfos(), other.getDiagnosticInfos())) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            return StructureUtils.hashCode(this.getResponseHeader(), this.getResults(), this.getDiagnosticInfos());
        }

        @Override
        public Object get(FieldSpecification field) {
            if (Fields.ResponseHeader.equals(field)) {
                return this.getResponseHeader();
            }
            if (Fields.Results.equals(field)) {
                return this.getResults();
            }
            if (Fields.DiagnosticInfos.equals(field)) {
                return this.getDiagnosticInfos();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public HistoryUpdateResponse.Builder set(FieldSpecification field, Object value) {
            if (Fields.ResponseHeader.equals(field)) {
                this.setResponseHeader((ResponseHeader) value);
                return this;
            }
            if (Fields.Results.equals(field)) {
                this.setResults((HistoryUpdateResult[]) value);
                return this;
            }
            if (Fields.DiagnosticInfos.equals(field)) {
                this.setDiagnosticInfos((DiagnosticInfo[]) value);
                return this;
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public HistoryUpdateResponse.Builder clear() {
            super.clear();
            this.responseHeader = null;
            this.results = null;
            this.diagnosticInfos = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public HistoryUpdateResponse build() {
            return new HistoryUpdateResponse(this.responseHeader, this.results, this.diagnosticInfos);
        }
    }

    /**
     * Each constant wraps a FieldSpecification built in its constructor and forwards each
     * overridden accessor to it, so the constant doubles as the field key used by get, set,
     * toFieldsMap and SPECIFICATION.
     */
    public enum Fields implements FieldSpecification {
        /**
         * Arguments are name, Java class, optional flag, data type id, value rank, array
         * dimensions and subtype flag. ResponseHeader is a required scalar (rank -1). Results and
         * DiagnosticInfos are required one-dimensional arrays (rank 1) with a single dimension of
         * 0, leaving their lengths open, and neither allows subtypes.
         */
        ResponseHeader("ResponseHeader", ResponseHeader.class, false, UaIds.ResponseHeader, -1, null, false),
        Results("Results", HistoryUpdateResult[].class, false, UaIds.HistoryUpdateResult, 1, UaArrayDimensions.valueOf(new long[]{0L}), false),
        DiagnosticInfos("DiagnosticInfos", DiagnosticInfo[].class, false, UaIds.DiagnosticInfo, 1, UaArrayDimensions.valueOf(new long[]{0L}), false);

        /**
         * Description and maximum string length are left unset, so those getters report the
         * FieldSpecification.builder() defaults.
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
            // The enum already implements FieldSpecification, so the constant itself is returned.
            return this;
        }

        /**
         * Written once per constant in the constructor above; each FieldSpecification getter below
         * reads from it.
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
