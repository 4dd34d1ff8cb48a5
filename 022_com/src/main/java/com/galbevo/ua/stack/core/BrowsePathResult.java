package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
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
 * The BrowsePathResult structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=549")
public class BrowsePathResult extends AbstractStructure {
    /**
     * The three encoding ids and the type id are fixed per class; the get...EncodeId and getTypeId
     * overrides return these same constants.
     */
    public static final ExpandedNodeId BINARY = Ids.BrowsePathResult_DefaultBinary;
    public static final ExpandedNodeId XML = Ids.BrowsePathResult_DefaultXml;
    public static final ExpandedNodeId JSON = Ids.BrowsePathResult_DefaultJson;
    public static final ExpandedNodeId ID = Ids.BrowsePathResult;
    public static final StructureSpecification SPECIFICATION;
    static {
        // The order of addField calls fixes the field order of the specification; toFieldsMap, get
        // and set all handle StatusCode first and Targets second to match.
        final StructureSpecification.Builder b = StructureSpecification.builder();
        b.addField(Fields.StatusCode);
        b.addField(Fields.Targets);
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("BrowsePathResult");
        b.setJavaClass(BrowsePathResult.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Lets generic code obtain an empty Builder from the specification alone, without naming
        // this class.
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    private StatusCode f_statusCode;
    private BrowsePathTarget[] f_targets;

    public BrowsePathResult() {
    }

    /**
     * The targets array is stored as given, so later changes by the caller to its elements show
     * through this object.
     */
    public BrowsePathResult(final StatusCode statusCode, final BrowsePathTarget[] targets) {
        this.f_statusCode = statusCode;
        this.f_targets = targets;
    }

    public StatusCode getStatusCode() {
        return f_statusCode;
    }

    public void setStatusCode(final StatusCode statusCode) {
        this.f_statusCode = statusCode;
    }

    /**
     * Hands out the stored array itself, not a copy.
     */
    public BrowsePathTarget[] getTargets() {
        return f_targets;
    }

    public void setTargets(final BrowsePathTarget[] targets) {
        this.f_targets = targets;
    }

    @Override
    public BrowsePathResult clone() {
        // super.clone copies field references only; both fields are then cloned again so the copy
        // does not share the targets array with this object.
        final BrowsePathResult o = (BrowsePathResult) super.clone();
        o.f_statusCode = StructureUtils.clone(f_statusCode);
        o.f_targets = StructureUtils.clone(f_targets);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes, so an instance of a subclass is never equal to a plain
        // BrowsePathResult.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final BrowsePathResult other = (BrowsePathResult) obj;
        // scalarOrArrayEquals is used for both fields so that Targets is compared by contents
        // rather than by array identity.
        if (!StructureUtils.scalarOrArrayEquals(getStatusCode(), other.getStatusCode())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getTargets(), other.getTargets())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares, keeping equal objects at equal hash
        // codes.
        return StructureUtils.hashCode(getStatusCode(), getTargets());
    }

    @Override
    public void clear() {
        super.clear();
        this.f_statusCode = null;
        this.f_targets = null;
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
        // LinkedHashMap keeps StatusCode before Targets; the returned map cannot be modified, but
        // the Targets value in it is the live array.
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.StatusCode, getStatusCode());
        m.put(Fields.Targets, getTargets());
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        if (Fields.StatusCode.equals(field)) {
            return getStatusCode();
        }
        if (Fields.Targets.equals(field)) {
            return getTargets();
        }
        // Any field other than the two in Fields, including null, is rejected.
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        if (Fields.StatusCode.equals(field)) {
            // A value of the wrong type fails here with ClassCastException; null is accepted and
            // clears the field.
            setStatusCode((StatusCode) value);
            return;
        }
        if (Fields.Targets.equals(field)) {
            setTargets((BrowsePathTarget[]) value);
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
        // The builder receives clones, so editing it or the built result leaves this object
        // unchanged.
        b.setStatusCode(StructureUtils.clone(getStatusCode()));
        b.setTargets(StructureUtils.clone(getTargets()));
        return b;
    }

    public enum Fields implements FieldSpecification {
        /**
         * A rank of -1 marks a scalar field; Targets has rank 1, a one-dimensional array.
         */
        StatusCode("StatusCode", StatusCode.class, UaIds.StatusCode, -1),
        Targets("Targets", BrowsePathTarget[].class, UaIds.BrowsePathTarget, 1);

        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            // Array dimensions are set only for array fields, here zeros(1) for Targets; scalar
            // fields get none. Every field is required and subtypes are not allowed.
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

        /**
         * The enum constant is itself the field specification, so it returns itself.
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
        private StatusCode f_statusCode;
        private BrowsePathTarget[] f_targets;

        protected Builder() {
        }

        public StatusCode getStatusCode() {
            return f_statusCode;
        }

        public Builder setStatusCode(final StatusCode statusCode) {
            this.f_statusCode = statusCode;
            return this;
        }

        public BrowsePathTarget[] getTargets() {
            return f_targets;
        }

        public Builder setTargets(final BrowsePathTarget[] targets) {
            this.f_targets = targets;
            return this;
        }

        @Override
        public boolean equals(final Object obj) {
            // Two builders are equal when the structures they would build are equal; every call
            // builds two new objects.
            return obj instanceof Builder && build().equals(((Builder) obj).build());
        }

        @Override
        public int hashCode() {
            // Matches equals by hashing the structure this builder would build.
            return build().hashCode();
        }

        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.StatusCode.equals(field)) {
                return getStatusCode();
            }
            if (Fields.Targets.equals(field)) {
                return getTargets();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            if (Fields.StatusCode.equals(field)) {
                return setStatusCode((StatusCode) value);
            }
            if (Fields.Targets.equals(field)) {
                return setTargets((BrowsePathTarget[]) value);
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            // The parent's state is cleared before the two fields, as in the structure's own
            // clear.
            super.clear();
            this.f_statusCode = null;
            this.f_targets = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public BrowsePathResult build() {
            // The targets array is passed on without copying, so the builder and every structure
            // it builds share it.
            return new BrowsePathResult(f_statusCode, f_targets);
        }
    }
}
