package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The DeleteReferencesItem structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=385")
public class DeleteReferencesItem extends AbstractStructure {
    public static final ExpandedNodeId BINARY = Ids.DeleteReferencesItem_DefaultBinary;
    public static final ExpandedNodeId XML = Ids.DeleteReferencesItem_DefaultXml;
    public static final ExpandedNodeId JSON = Ids.DeleteReferencesItem_DefaultJson;
    public static final ExpandedNodeId ID = Ids.DeleteReferencesItem;
    public static final StructureSpecification SPECIFICATION;
    static {
        // These addField calls set the specification's field order. Keep it the same as the
        // constructor parameters, toFieldsMap, get, set and the Fields enum, which all list the
        // fields in this sequence.
        final StructureSpecification.Builder b = StructureSpecification.builder();
        b.addField(Fields.SourceNodeId);
        b.addField(Fields.ReferenceTypeId);
        b.addField(Fields.IsForward);
        b.addField(Fields.TargetNodeId);
        b.addField(Fields.DeleteBidirectional);
        // The specification holds the encoding and type ids as UaNodeId through fromLocal, while
        // the getters below return the same ids as ExpandedNodeId constants.
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("DeleteReferencesItem");
        b.setJavaClass(DeleteReferencesItem.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Lets holders of SPECIFICATION create builders; the method reference reaches the
        // protected Builder constructor from inside this class.
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    /**
     * Every field is a wrapper or reference type, so null means unset; the no-argument constructor
     * leaves all five null.
     */
    private NodeId f_sourceNodeId;
    private NodeId f_referenceTypeId;
    private Boolean f_isForward;
    private ExpandedNodeId f_targetNodeId;
    private Boolean f_deleteBidirectional;

    public DeleteReferencesItem() {
    }

    public DeleteReferencesItem(final NodeId sourceNodeId, final NodeId referenceTypeId, final Boolean isForward, final ExpandedNodeId targetNodeId, final Boolean deleteBidirectional) {
        this.f_sourceNodeId = sourceNodeId;
        this.f_referenceTypeId = referenceTypeId;
        this.f_isForward = isForward;
        this.f_targetNodeId = targetNodeId;
        this.f_deleteBidirectional = deleteBidirectional;
    }

    public NodeId getSourceNodeId() {
        return f_sourceNodeId;
    }

    public void setSourceNodeId(final NodeId sourceNodeId) {
        this.f_sourceNodeId = sourceNodeId;
    }

    public NodeId getReferenceTypeId() {
        return f_referenceTypeId;
    }

    public void setReferenceTypeId(final NodeId referenceTypeId) {
        this.f_referenceTypeId = referenceTypeId;
    }

    public Boolean getIsForward() {
        return f_isForward;
    }

    public void setIsForward(final Boolean isForward) {
        this.f_isForward = isForward;
    }

    public ExpandedNodeId getTargetNodeId() {
        return f_targetNodeId;
    }

    public void setTargetNodeId(final ExpandedNodeId targetNodeId) {
        this.f_targetNodeId = targetNodeId;
    }

    public Boolean getDeleteBidirectional() {
        return f_deleteBidirectional;
    }

    public void setDeleteBidirectional(final Boolean deleteBidirectional) {
        this.f_deleteBidirectional = deleteBidirectional;
    }

    @Override
    public DeleteReferencesItem clone() {
        // super.clone() gives a field-by-field copy; each field is then reassigned from
        // StructureUtils.clone instead of keeping the reference that copy carried over.
        final DeleteReferencesItem o = (DeleteReferencesItem) super.clone();
        o.f_sourceNodeId = StructureUtils.clone(f_sourceNodeId);
        o.f_referenceTypeId = StructureUtils.clone(f_referenceTypeId);
        o.f_isForward = StructureUtils.clone(f_isForward);
        o.f_targetNodeId = StructureUtils.clone(f_targetNodeId);
        o.f_deleteBidirectional = StructureUtils.clone(f_deleteBidirectional);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass() rather than instanceof, so an instance of a subclass never equals a
        // DeleteReferencesItem with the same values, and equals stays symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final DeleteReferencesItem other = (DeleteReferencesItem) obj;
        if (!StructureUtils.scalarOrArrayEquals(getSourceNodeId(), other.getSourceNodeId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getReferenceTypeId(), other.getReferenceTypeId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getIsForward(), other.getIsForward())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getTargetNodeId(), other.getTargetNodeId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getDeleteBidirectional(), other.getDeleteBidirectional())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same five fields, in the same order, that equals compares.
        return StructureUtils.hashCode(getSourceNodeId(), getReferenceTypeId(), getIsForward(), getTargetNodeId(), getDeleteBidirectional());
    }

    @Override
    public void clear() {
        // The superclass state is cleared first, then the five fields are reset to null.
        super.clear();
        this.f_sourceNodeId = null;
        this.f_referenceTypeId = null;
        this.f_isForward = null;
        this.f_targetNodeId = null;
        this.f_deleteBidirectional = null;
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
        // LinkedHashMap keeps insertion order, which follows the specification's field order, and
        // accepts the null values of unset fields. Callers get a read-only view.
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.SourceNodeId, getSourceNodeId());
        m.put(Fields.ReferenceTypeId, getReferenceTypeId());
        m.put(Fields.IsForward, getIsForward());
        m.put(Fields.TargetNodeId, getTargetNodeId());
        m.put(Fields.DeleteBidirectional, getDeleteBidirectional());
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        if (Fields.SourceNodeId.equals(field)) {
            return getSourceNodeId();
        }
        if (Fields.ReferenceTypeId.equals(field)) {
            return getReferenceTypeId();
        }
        if (Fields.IsForward.equals(field)) {
            return getIsForward();
        }
        if (Fields.TargetNodeId.equals(field)) {
            return getTargetNodeId();
        }
        if (Fields.DeleteBidirectional.equals(field)) {
            return getDeleteBidirectional();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        if (Fields.SourceNodeId.equals(field)) {
            setSourceNodeId((NodeId) value);
            return;
        }
        if (Fields.ReferenceTypeId.equals(field)) {
            setReferenceTypeId((NodeId) value);
            return;
        }
        if (Fields.IsForward.equals(field)) {
            setIsForward((Boolean) value);
            return;
        }
        if (Fields.TargetNodeId.equals(field)) {
            setTargetNodeId((ExpandedNodeId) value);
            return;
        }
        if (Fields.DeleteBidirectional.equals(field)) {
            setDeleteBidirectional((Boolean) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Builder toBuilder() {
        // Each value goes through StructureUtils.clone before reaching the builder instead of
        // being handed over as the same reference.
        final Builder b = builder();
        b.setSourceNodeId(StructureUtils.clone(getSourceNodeId()));
        b.setReferenceTypeId(StructureUtils.clone(getReferenceTypeId()));
        b.setIsForward(StructureUtils.clone(getIsForward()));
        b.setTargetNodeId(StructureUtils.clone(getTargetNodeId()));
        b.setDeleteBidirectional(StructureUtils.clone(getDeleteBidirectional()));
        return b;
    }

    public enum Fields implements FieldSpecification {
        SourceNodeId("SourceNodeId", NodeId.class, UaIds.NodeId, -1),
        ReferenceTypeId("ReferenceTypeId", NodeId.class, UaIds.NodeId, -1),
        IsForward("IsForward", Boolean.class, UaIds.Boolean, -1),
        TargetNodeId("TargetNodeId", ExpandedNodeId.class, UaIds.ExpandedNodeId, -1),
        DeleteBidirectional("DeleteBidirectional", Boolean.class, UaIds.Boolean, -1);

        private final FieldSpecification delegate;

        /**
         * A valueRank of -1 marks a scalar. Array dimensions are only built for a positive rank,
         * as that many zeros (rank 2 gives two zero dimensions); otherwise they are null. All five
         * fields here are scalar, required and exclude subtypes.
         */
        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

        /**
         * The enum constant itself is the FieldSpecification; the accessors below forward to the
         * delegate built in the constructor.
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
        private NodeId f_sourceNodeId;
        private NodeId f_referenceTypeId;
        private Boolean f_isForward;
        private ExpandedNodeId f_targetNodeId;
        private Boolean f_deleteBidirectional;

        protected Builder() {
        }

        public NodeId getSourceNodeId() {
            return f_sourceNodeId;
        }

        public Builder setSourceNodeId(final NodeId sourceNodeId) {
            this.f_sourceNodeId = sourceNodeId;
            return this;
        }

        public NodeId getReferenceTypeId() {
            return f_referenceTypeId;
        }

        public Builder setReferenceTypeId(final NodeId referenceTypeId) {
            this.f_referenceTypeId = referenceTypeId;
            return this;
        }

        public Boolean getIsForward() {
            return f_isForward;
        }

        public Builder setIsForward(final Boolean isForward) {
            this.f_isForward = isForward;
            return this;
        }

        public ExpandedNodeId getTargetNodeId() {
            return f_targetNodeId;
        }

        public Builder setTargetNodeId(final ExpandedNodeId targetNodeId) {
            this.f_targetNodeId = targetNodeId;
            return this;
        }

        public Boolean getDeleteBidirectional() {
            return f_deleteBidirectional;
        }

        public Builder setDeleteBidirectional(final Boolean deleteBidirectional) {
            this.f_deleteBidirectional = deleteBidirectional;
            return this;
        }

        @Override
        public boolean equals(final Object obj) {
            // Equality and hash code are computed on a freshly built item, so every call allocates
            // one. Two builders are equal exactly when their built items are, and changing a
            // builder kept in a hash set changes its hash.
            return obj instanceof Builder && build().equals(((Builder) obj).build());
        }

        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.SourceNodeId.equals(field)) {
                return getSourceNodeId();
            }
            if (Fields.ReferenceTypeId.equals(field)) {
                return getReferenceTypeId();
            }
            if (Fields.IsForward.equals(field)) {
                return getIsForward();
            }
            if (Fields.TargetNodeId.equals(field)) {
                return getTargetNodeId();
            }
            if (Fields.DeleteBidirectional.equals(field)) {
                return getDeleteBidirectional();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            if (Fields.SourceNodeId.equals(field)) {
                return setSourceNodeId((NodeId) value);
            }
            if (Fields.ReferenceTypeId.equals(field)) {
                return setReferenceTypeId((NodeId) value);
            }
            if (Fields.IsForward.equals(field)) {
                return setIsForward((Boolean) value);
            }
            if (Fields.TargetNodeId.equals(field)) {
                return setTargetNodeId((ExpandedNodeId) value);
            }
            if (Fields.DeleteBidirectional.equals(field)) {
                return setDeleteBidirectional((Boolean) value);
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            super.clear();
            this.f_sourceNodeId = null;
            this.f_referenceTypeId = null;
            this.f_isForward = null;
            this.f_targetNodeId = null;
            this.f_deleteBidirectional = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public DeleteReferencesItem build() {
            // Values are passed as held, without cloning, so the built item shares them with this
            // builder.
            return new DeleteReferencesItem(f_sourceNodeId, f_referenceTypeId, f_isForward, f_targetNodeId, f_deleteBidirectional);
        }
    }
}
