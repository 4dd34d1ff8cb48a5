package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The BrowsePathTarget structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=546")
public class BrowsePathTarget extends AbstractStructure {
    /**
     * The encoding ids and the type id are per-class constants; the overrides further down return
     * exactly these.
     */
    public static final ExpandedNodeId BINARY = Ids.BrowsePathTarget_DefaultBinary;
    public static final ExpandedNodeId XML = Ids.BrowsePathTarget_DefaultXml;
    public static final ExpandedNodeId JSON = Ids.BrowsePathTarget_DefaultJson;
    public static final ExpandedNodeId ID = Ids.BrowsePathTarget;
    public static final StructureSpecification SPECIFICATION;
    static {
        // The addField order, TargetId then RemainingPathIndex, is the field order of the
        // specification; toFieldsMap, get and set follow the same order.
        final StructureSpecification.Builder b = StructureSpecification.builder();
        b.addField(Fields.TargetId);
        b.addField(Fields.RemainingPathIndex);
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("BrowsePathTarget");
        b.setJavaClass(BrowsePathTarget.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Allows the specification to create an empty Builder for generic decoding or copying
        // code.
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    private ExpandedNodeId f_targetId;
    private UnsignedInteger f_remainingPathIndex;

    public BrowsePathTarget() {
    }

    /**
     * Both arguments are kept as given; null is allowed and means the field is unset.
     */
    public BrowsePathTarget(final ExpandedNodeId targetId, final UnsignedInteger remainingPathIndex) {
        this.f_targetId = targetId;
        this.f_remainingPathIndex = remainingPathIndex;
    }

    public ExpandedNodeId getTargetId() {
        return f_targetId;
    }

    public void setTargetId(final ExpandedNodeId targetId) {
        this.f_targetId = targetId;
    }

    public UnsignedInteger getRemainingPathIndex() {
        return f_remainingPathIndex;
    }

    public void setRemainingPathIndex(final UnsignedInteger remainingPathIndex) {
        this.f_remainingPathIndex = remainingPathIndex;
    }

    @Override
    public BrowsePathTarget clone() {
        // super.clone gives a shallow copy; each field is then passed through
        // StructureUtils.clone.
        final BrowsePathTarget o = (BrowsePathTarget) super.clone();
        o.f_targetId = StructureUtils.clone(f_targetId);
        o.f_remainingPathIndex = StructureUtils.clone(f_remainingPathIndex);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Only objects of exactly this class can be equal; subclasses never compare equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final BrowsePathTarget other = (BrowsePathTarget) obj;
        if (!StructureUtils.scalarOrArrayEquals(getTargetId(), other.getTargetId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getRemainingPathIndex(), other.getRemainingPathIndex())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal targets hash alike.
        return StructureUtils.hashCode(getTargetId(), getRemainingPathIndex());
    }

    @Override
    public void clear() {
        // The parent's clear runs first, then both fields are set to null.
        super.clear();
        this.f_targetId = null;
        this.f_remainingPathIndex = null;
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
        // Insertion order is kept by LinkedHashMap; the result is a read-only view built fresh on
        // each call.
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.TargetId, getTargetId());
        m.put(Fields.RemainingPathIndex, getRemainingPathIndex());
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        if (Fields.TargetId.equals(field)) {
            return getTargetId();
        }
        if (Fields.RemainingPathIndex.equals(field)) {
            return getRemainingPathIndex();
        }
        // A field from another structure or null is rejected with IllegalArgumentException.
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        if (Fields.TargetId.equals(field)) {
            // A value of the wrong class throws ClassCastException; a null value simply unsets the
            // field.
            setTargetId((ExpandedNodeId) value);
            return;
        }
        if (Fields.RemainingPathIndex.equals(field)) {
            setRemainingPathIndex((UnsignedInteger) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Builder toBuilder() {
        // Fields are cloned into the builder so it can be changed without touching this object.
        final Builder b = builder();
        b.setTargetId(StructureUtils.clone(getTargetId()));
        b.setRemainingPathIndex(StructureUtils.clone(getRemainingPathIndex()));
        return b;
    }

    public enum Fields implements FieldSpecification {
        /**
         * Both fields are scalars (rank -1); RemainingPathIndex is carried as UInt32, so it holds
         * no negative numbers.
         */
        TargetId("TargetId", ExpandedNodeId.class, UaIds.ExpandedNodeId, -1),
        RemainingPathIndex("RemainingPathIndex", UnsignedInteger.class, UaIds.UInt32, -1);

        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            // With rank -1 for both fields, no array dimensions are set; both fields are marked
            // required and do not allow subtypes.
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

        /**
         * Returns the constant itself, since each Fields value is the specification for its field.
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
        private ExpandedNodeId f_targetId;
        private UnsignedInteger f_remainingPathIndex;

        protected Builder() {
        }

        public ExpandedNodeId getTargetId() {
            return f_targetId;
        }

        public Builder setTargetId(final ExpandedNodeId targetId) {
            this.f_targetId = targetId;
            return this;
        }

        public UnsignedInteger getRemainingPathIndex() {
            return f_remainingPathIndex;
        }

        public Builder setRemainingPathIndex(final UnsignedInteger remainingPathIndex) {
            this.f_remainingPathIndex = remainingPathIndex;
            return this;
        }

        @Override
        public boolean equals(final Object obj) {
            // Equality is decided by the structures the two builders would produce; each call
            // allocates two new BrowsePathTarget objects.
            return obj instanceof Builder && build().equals(((Builder) obj).build());
        }

        @Override
        public int hashCode() {
            // Consistent with equals because it hashes the structure that would be built.
            return build().hashCode();
        }

        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.TargetId.equals(field)) {
                return getTargetId();
            }
            if (Fields.RemainingPathIndex.equals(field)) {
                return getRemainingPathIndex();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            // Returns this builder so calls can be chained; an unknown field throws instead.
            if (Fields.TargetId.equals(field)) {
                return setTargetId((ExpandedNodeId) value);
            }
            if (Fields.RemainingPathIndex.equals(field)) {
                return setRemainingPathIndex((UnsignedInteger) value);
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            // Mirrors the structure's clear: parent state first, then both fields are nulled.
            super.clear();
            this.f_targetId = null;
            this.f_remainingPathIndex = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public BrowsePathTarget build() {
            // Each call returns a new BrowsePathTarget holding the builder's current references,
            // without cloning them.
            return new BrowsePathTarget(f_targetId, f_remainingPathIndex);
        }
    }
}
