package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ContentFilterResult structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=607")
public class ContentFilterResult extends AbstractStructure {
    public static final ExpandedNodeId BINARY = Ids.ContentFilterResult_DefaultBinary;
    public static final ExpandedNodeId XML = Ids.ContentFilterResult_DefaultXml;
    public static final ExpandedNodeId JSON = Ids.ContentFilterResult_DefaultJson;
    public static final ExpandedNodeId ID = Ids.ContentFilterResult;
    public static final StructureSpecification SPECIFICATION;
    static {
        final StructureSpecification.Builder b = StructureSpecification.builder();
        // toFieldsMap, get and set handle the fields in this same order. Keep all four lists in
        // step.
        b.addField(Fields.ElementResults);
        b.addField(Fields.ElementDiagnosticInfos);
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("ContentFilterResult");
        b.setJavaClass(ContentFilterResult.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    /**
     * The two arrays are separate fields. Nothing here checks that either is non-null or that
     * their lengths match.
     */
    private ContentFilterElementResult[] f_elementResults;
    private DiagnosticInfo[] f_elementDiagnosticInfos;

    public ContentFilterResult() {
    }

    /**
     * The arrays are stored as given. Later writes by the caller to their elements show through
     * this object.
     */
    public ContentFilterResult(final ContentFilterElementResult[] elementResults, final DiagnosticInfo[] elementDiagnosticInfos) {
        this.f_elementResults = elementResults;
        this.f_elementDiagnosticInfos = elementDiagnosticInfos;
    }

    public ContentFilterElementResult[] getElementResults() {
        // Returns the stored array itself, so writing to an element changes this structure and its
        // hash code.
        return f_elementResults;
    }

    public void setElementResults(final ContentFilterElementResult[] elementResults) {
        this.f_elementResults = elementResults;
    }

    public DiagnosticInfo[] getElementDiagnosticInfos() {
        return f_elementDiagnosticInfos;
    }

    public void setElementDiagnosticInfos(final DiagnosticInfo[] elementDiagnosticInfos) {
        this.f_elementDiagnosticInfos = elementDiagnosticInfos;
    }

    @Override
    public ContentFilterResult clone() {
        final ContentFilterResult o = (ContentFilterResult) super.clone();
        // Each array reference copied by super.clone is replaced through StructureUtils.clone, so
        // the clone need not share arrays with this instance.
        o.f_elementResults = StructureUtils.clone(f_elementResults);
        o.f_elementDiagnosticInfos = StructureUtils.clone(f_elementDiagnosticInfos);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match keeps equals symmetric: a subclass instance never equals a plain
        // ContentFilterResult.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ContentFilterResult other = (ContentFilterResult) obj;
        // Arrays go through scalarOrArrayEquals, not Object.equals, which on arrays would compare
        // only references.
        if (!StructureUtils.scalarOrArrayEquals(getElementResults(), other.getElementResults())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getElementDiagnosticInfos(), other.getElementDiagnosticInfos())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, in the same order, so equal instances
        // hash alike.
        return StructureUtils.hashCode(getElementResults(), getElementDiagnosticInfos());
    }

    @Override
    public void clear() {
        super.clear();
        this.f_elementResults = null;
        this.f_elementDiagnosticInfos = null;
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
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.ElementResults, getElementResults());
        m.put(Fields.ElementDiagnosticInfos, getElementDiagnosticInfos());
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        if (Fields.ElementResults.equals(field)) {
            return getElementResults();
        }
        if (Fields.ElementDiagnosticInfos.equals(field)) {
            return getElementDiagnosticInfos();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        if (Fields.ElementResults.equals(field)) {
            // A mismatched array type throws ClassCastException. Null is accepted.
            setElementResults((ContentFilterElementResult[]) value);
            return;
        }
        if (Fields.ElementDiagnosticInfos.equals(field)) {
            setElementDiagnosticInfos((DiagnosticInfo[]) value);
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
        // Both arrays pass through StructureUtils.clone, as in clone(), instead of handing the
        // builder this instance's references.
        b.setElementResults(StructureUtils.clone(getElementResults()));
        b.setElementDiagnosticInfos(StructureUtils.clone(getElementDiagnosticInfos()));
        return b;
    }

    public enum Fields implements FieldSpecification {
        /**
         * Value rank 1 marks a one-dimensional array, so the constructor sets the dimensions from
         * UaArrayDimensions.zeros(1) instead of null.
         */
        ElementResults("ElementResults", ContentFilterElementResult[].class, UaIds.ContentFilterElementResult, 1),
        ElementDiagnosticInfos("ElementDiagnosticInfos", DiagnosticInfo[].class, UaIds.DiagnosticInfo, 1);

        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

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
        private ContentFilterElementResult[] f_elementResults;
        private DiagnosticInfo[] f_elementDiagnosticInfos;

        protected Builder() {
        }

        public ContentFilterElementResult[] getElementResults() {
            return f_elementResults;
        }

        public Builder setElementResults(final ContentFilterElementResult[] elementResults) {
            this.f_elementResults = elementResults;
            return this;
        }

        public DiagnosticInfo[] getElementDiagnosticInfos() {
            return f_elementDiagnosticInfos;
        }

        public Builder setElementDiagnosticInfos(final DiagnosticInfo[] elementDiagnosticInfos) {
            this.f_elementDiagnosticInfos = elementDiagnosticInfos;
            return this;
        }

        @Override
        public boolean equals(final Object obj) {
            // Both sides are built on every call and the results compared. Two builders are equal
            // exactly when their built structures are.
            return obj instanceof Builder && build().equals(((Builder) obj).build());
        }

        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.ElementResults.equals(field)) {
                return getElementResults();
            }
            if (Fields.ElementDiagnosticInfos.equals(field)) {
                return getElementDiagnosticInfos();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            if (Fields.ElementResults.equals(field)) {
                return setElementResults((ContentFilterElementResult[]) value);
            }
            if (Fields.ElementDiagnosticInfos.equals(field)) {
                return setElementDiagnosticInfos((DiagnosticInfo[]) value);
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            super.clear();
            this.f_elementResults = null;
            this.f_elementDiagnosticInfos = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public ContentFilterResult build() {
            // Arrays pass by reference, so the built instance and the builder share them. A write
            // to an element through either is seen by both.
            return new ContentFilterResult(f_elementResults, f_elementDiagnosticInfos);
        }
    }
}
