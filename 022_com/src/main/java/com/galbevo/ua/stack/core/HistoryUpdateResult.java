package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The HistoryUpdateResult structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=695")
public class HistoryUpdateResult extends AbstractStructure {
    /**
     * The encoding ids and the type id are read both by the getters below and by SPECIFICATION, so
     * changing one of these constants changes both places together.
     */
    public static final ExpandedNodeId BINARY = Ids.HistoryUpdateResult_DefaultBinary;
    public static final ExpandedNodeId XML = Ids.HistoryUpdateResult_DefaultXml;
    public static final ExpandedNodeId JSON = Ids.HistoryUpdateResult_DefaultJson;
    public static final ExpandedNodeId ID = Ids.HistoryUpdateResult;
    public static final StructureSpecification SPECIFICATION;
    static {
        // Fields are added in the same order as the constructor arguments and the toFieldsMap
        // entries. Keep all three orders in step when a field is added.
        final StructureSpecification.Builder b = StructureSpecification.builder();
        b.addField(Fields.StatusCode);
        b.addField(Fields.OperationResults);
        b.addField(Fields.DiagnosticInfos);
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("HistoryUpdateResult");
        b.setJavaClass(HistoryUpdateResult.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Builder::new compiles here only because the protected Builder constructor is visible
        // from the enclosing class.
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    private StatusCode f_statusCode;
    private StatusCode[] f_operationResults;
    private DiagnosticInfo[] f_diagnosticInfos;

    public HistoryUpdateResult() {
    }

    /**
     * The arrays are stored by reference. The caller and this instance share them, and null is
     * accepted for every field.
     */
    public HistoryUpdateResult(final StatusCode statusCode, final StatusCode[] operationResults, final DiagnosticInfo[] diagnosticInfos) {
        this.f_statusCode = statusCode;
        this.f_operationResults = operationResults;
        this.f_diagnosticInfos = diagnosticInfos;
    }

    public StatusCode getStatusCode() {
        return f_statusCode;
    }

    public void setStatusCode(final StatusCode statusCode) {
        this.f_statusCode = statusCode;
    }

    /**
     * The stored array itself is returned. Changing its elements changes this object and its
     * hashCode.
     */
    public StatusCode[] getOperationResults() {
        return f_operationResults;
    }

    public void setOperationResults(final StatusCode[] operationResults) {
        this.f_operationResults = operationResults;
    }

    public DiagnosticInfo[] getDiagnosticInfos() {
        return f_diagnosticInfos;
    }

    public void setDiagnosticInfos(final DiagnosticInfo[] diagnosticInfos) {
        this.f_diagnosticInfos = diagnosticInfos;
    }

    /**
     * super.clone copies field references. Each field is then reassigned from StructureUtils.clone
     * instead of keeping those references.
     */
    @Override
    public HistoryUpdateResult clone() {
        final HistoryUpdateResult o = (HistoryUpdateResult) super.clone();
        o.f_statusCode = StructureUtils.clone(f_statusCode);
        o.f_operationResults = StructureUtils.clone(f_operationResults);
        o.f_diagnosticInfos = StructureUtils.clone(f_diagnosticInfos);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass is compared instead of using instanceof, so a subclass instance never equals
        // this class. This keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final HistoryUpdateResult other = (HistoryUpdateResult) obj;
        // The same helper is used for the scalar and the array fields. A plain equals on the
        // arrays would compare only their identity.
        if (!StructureUtils.scalarOrArrayEquals(getStatusCode(), other.getStatusCode())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getOperationResults(), other.getOperationResults())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getDiagnosticInfos(), other.getDiagnosticInfos())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // This hashes the same three fields that equals compares. Keep both lists in step when a
        // field is added.
        return StructureUtils.hashCode(getStatusCode(), getOperationResults(), getDiagnosticInfos());
    }

    @Override
    public void clear() {
        // After super.clear every field is null, the same state the no-argument constructor
        // leaves.
        super.clear();
        this.f_statusCode = null;
        this.f_operationResults = null;
        this.f_diagnosticInfos = null;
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
        // LinkedHashMap keeps the specification's field order. The returned view is read-only, but
        // the arrays in it are the live ones.
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.StatusCode, getStatusCode());
        m.put(Fields.OperationResults, getOperationResults());
        m.put(Fields.DiagnosticInfos, getDiagnosticInfos());
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        // Only the three Fields constants match. Any other FieldSpecification, including null,
        // falls through to the exception.
        if (Fields.StatusCode.equals(field)) {
            return getStatusCode();
        }
        if (Fields.OperationResults.equals(field)) {
            return getOperationResults();
        }
        if (Fields.DiagnosticInfos.equals(field)) {
            return getDiagnosticInfos();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        if (Fields.StatusCode.equals(field)) {
            // A value of the wrong type throws ClassCastException before any field changes. Null
            // passes the cast and clears the field.
            setStatusCode((StatusCode) value);
            return;
        }
        if (Fields.OperationResults.equals(field)) {
            setOperationResults((StatusCode[]) value);
            return;
        }
        if (Fields.DiagnosticInfos.equals(field)) {
            setDiagnosticInfos((DiagnosticInfo[]) value);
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
        // Each value is passed through StructureUtils.clone. build, by contrast, hands the
        // builder's references straight to the constructor.
        b.setStatusCode(StructureUtils.clone(getStatusCode()));
        b.setOperationResults(StructureUtils.clone(getOperationResults()));
        b.setDiagnosticInfos(StructureUtils.clone(getDiagnosticInfos()));
        return b;
    }

    /**
     * A valueRank of -1 marks a scalar and 1 a one-dimensional array. Rank 1 gets
     * UaArrayDimensions.zeros(1), one dimension of 0, and scalars get null. Every field is
     * non-optional and disallows subtypes.
     */
    public enum Fields implements FieldSpecification {
        StatusCode("StatusCode", StatusCode.class, UaIds.StatusCode, -1),
        OperationResults("OperationResults", StatusCode[].class, UaIds.StatusCode, 1),
        DiagnosticInfos("DiagnosticInfos", DiagnosticInfo[].class, UaIds.DiagnosticInfo, 1);

        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

        /**
         * The constant itself is returned, since each constant implements FieldSpecification by
         * forwarding to its delegate.
         */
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
            // The constructor never sets a description, so this returns whatever the delegate
            // builder leaves by default.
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
     * The builder holds the same three fields as the structure. Its setters store array references
     * as given and return this for chaining.
     */
    public static class Builder extends AbstractStructure.Builder {
        private StatusCode f_statusCode;
        private StatusCode[] f_operationResults;
        private DiagnosticInfo[] f_diagnosticInfos;

        protected Builder() {
        }

        public StatusCode getStatusCode() {
            return f_statusCode;
        }

        public Builder setStatusCode(final StatusCode statusCode) {
            this.f_statusCode = statusCode;
            return this;
        }

        public StatusCode[] getOperationResults() {
            return f_operationResults;
        }

        public Builder setOperationResults(final StatusCode[] operationResults) {
            this.f_operationResults = operationResults;
            return this;
        }

        public DiagnosticInfo[] getDiagnosticInfos() {
            return f_diagnosticInfos;
        }

        public Builder setDiagnosticInfos(final DiagnosticInfo[] diagnosticInfos) {
            this.f_diagnosticInfos = diagnosticInfos;
            return this;
        }

        @Override
        public boolean equals(final Object obj) {
            // Two builders are equal when the structures they build are equal. Every call
            // allocates new instances through build.
            return obj instanceof Builder && build().equals(((Builder) obj).build());
        }

        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.StatusCode.equals(field)) {
                return getStatusCode();
            }
            if (Fields.OperationResults.equals(field)) {
                return getOperationResults();
            }
            if (Fields.DiagnosticInfos.equals(field)) {
                return getDiagnosticInfos();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            if (Fields.StatusCode.equals(field)) {
                return setStatusCode((StatusCode) value);
            }
            if (Fields.OperationResults.equals(field)) {
                return setOperationResults((StatusCode[]) value);
            }
            if (Fields.DiagnosticInfos.equals(field)) {
                return setDiagnosticInfos((DiagnosticInfo[]) value);
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            super.clear();
            this.f_statusCode = null;
            this.f_operationResults = null;
            this.f_diagnosticInfos = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public HistoryUpdateResult build() {
            // The built object shares the builder's arrays. Later changes to those array elements
            // show up in both.
            return new HistoryUpdateResult(f_statusCode, f_operationResults, f_diagnosticInfos);
        }
    }
}
