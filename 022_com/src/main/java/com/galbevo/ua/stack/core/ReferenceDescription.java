package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ReferenceDescription structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=518")
public class ReferenceDescription extends AbstractStructure {
    public static final ExpandedNodeId BINARY = Ids.ReferenceDescription_DefaultBinary;
    public static final ExpandedNodeId XML = Ids.ReferenceDescription_DefaultXml;
    public static final ExpandedNodeId JSON = Ids.ReferenceDescription_DefaultJson;
    public static final ExpandedNodeId ID = Ids.ReferenceDescription;
    /**
     * The field order in this block must match the Fields enum, the constructor, toFieldsMap and
     * hashCode.
     */
    public static final StructureSpecification SPECIFICATION;
    static {
        final StructureSpecification.Builder b = StructureSpecification.builder();
        b.addField(Fields.ReferenceTypeId);
        b.addField(Fields.IsForward);
        b.addField(Fields.NodeId);
        b.addField(Fields.BrowseName);
        b.addField(Fields.DisplayName);
        b.addField(Fields.NodeClass);
        b.addField(Fields.TypeDefinition);
        // The encoding and type ids are local UaNodeId values converted from the ExpandedNodeId
        // constants.
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("ReferenceDescription");
        b.setJavaClass(ReferenceDescription.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    /**
     * The reference type is a NodeId, while nodeId and typeDefinition are ExpandedNodeId. All
     * seven fields may be null.
     */
    private NodeId f_referenceTypeId;
    private Boolean f_isForward;
    private ExpandedNodeId f_nodeId;
    private QualifiedName f_browseName;
    private LocalizedText f_displayName;
    private NodeClass f_nodeClass;
    private ExpandedNodeId f_typeDefinition;

    public ReferenceDescription() {
    }

    /**
     * Values are stored as passed; nothing is checked or copied here.
     */
    public ReferenceDescription(final NodeId referenceTypeId, final Boolean isForward, final ExpandedNodeId nodeId, final QualifiedName browseName, final LocalizedText displayName, final NodeClass nodeClass, final ExpandedNodeId typeDefinition) {
        this.f_referenceTypeId = referenceTypeId;
        this.f_isForward = isForward;
        this.f_nodeId = nodeId;
        this.f_browseName = browseName;
        this.f_displayName = displayName;
        this.f_nodeClass = nodeClass;
        this.f_typeDefinition = typeDefinition;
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

    public ExpandedNodeId getNodeId() {
        return f_nodeId;
    }

    public void setNodeId(final ExpandedNodeId nodeId) {
        this.f_nodeId = nodeId;
    }

    public QualifiedName getBrowseName() {
        return f_browseName;
    }

    public void setBrowseName(final QualifiedName browseName) {
        this.f_browseName = browseName;
    }

    public LocalizedText getDisplayName() {
        return f_displayName;
    }

    public void setDisplayName(final LocalizedText displayName) {
        this.f_displayName = displayName;
    }

    public NodeClass getNodeClass() {
        return f_nodeClass;
    }

    public void setNodeClass(final NodeClass nodeClass) {
        this.f_nodeClass = nodeClass;
    }

    public ExpandedNodeId getTypeDefinition() {
        return f_typeDefinition;
    }

    public void setTypeDefinition(final ExpandedNodeId typeDefinition) {
        this.f_typeDefinition = typeDefinition;
    }

    @Override
    public ReferenceDescription clone() {
        // Every field is swapped for the result of StructureUtils.clone, so the clone does not
        // keep the references super.clone copied.
        final ReferenceDescription o = (ReferenceDescription) super.clone();
        o.f_referenceTypeId = StructureUtils.clone(f_referenceTypeId);
        o.f_isForward = StructureUtils.clone(f_isForward);
        o.f_nodeId = StructureUtils.clone(f_nodeId);
        o.f_browseName = StructureUtils.clone(f_browseName);
        o.f_displayName = StructureUtils.clone(f_displayName);
        o.f_nodeClass = StructureUtils.clone(f_nodeClass);
        o.f_typeDefinition = StructureUtils.clone(f_typeDefinition);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires an exact class match, so subclasses never compare equal to a
        // ReferenceDescription.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ReferenceDescription other = (ReferenceDescription) obj;
        // Fields are compared in declaration order, stopping at the first mismatch.
        if (!StructureUtils.scalarOrArrayEquals(getReferenceTypeId(), other.getReferenceTypeId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getIsForward(), other.getIsForward())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getNodeId(), other.getNodeId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getBrowseName(), other.getBrowseName())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getDisplayName(), other.getDisplayName())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getNodeClass(), other.getNodeClass())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getTypeDefinition(), other.getTypeDefinition())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Must cover exactly the fields that equals compares, so change both together.
        return StructureUtils.hashCode(getReferenceTypeId(), getIsForward(), getNodeId(), getBrowseName(), getDisplayName(), getNodeClass(), getTypeDefinition());
    }

    @Override
    public void clear() {
        // Leaves every field null, the same as the no-argument constructor.
        super.clear();
        this.f_referenceTypeId = null;
        this.f_isForward = null;
        this.f_nodeId = null;
        this.f_browseName = null;
        this.f_displayName = null;
        this.f_nodeClass = null;
        this.f_typeDefinition = null;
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
        // Insertion order gives the specification's field order. Null values from unset fields are
        // allowed, and callers get a read-only view.
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.ReferenceTypeId, getReferenceTypeId());
        m.put(Fields.IsForward, getIsForward());
        m.put(Fields.NodeId, getNodeId());
        m.put(Fields.BrowseName, getBrowseName());
        m.put(Fields.DisplayName, getDisplayName());
        m.put(Fields.NodeClass, getNodeClass());
        m.put(Fields.TypeDefinition, getTypeDefinition());
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        // Calling equals on the constant lets a null field fall through to the
        // IllegalArgumentException instead of throwing a NullPointerException.
        if (Fields.ReferenceTypeId.equals(field)) {
            return getReferenceTypeId();
        }
        if (Fields.IsForward.equals(field)) {
            return getIsForward();
        }
        if (Fields.NodeId.equals(field)) {
            return getNodeId();
        }
        if (Fields.BrowseName.equals(field)) {
            return getBrowseName();
        }
        if (Fields.DisplayName.equals(field)) {
            return getDisplayName();
        }
        if (Fields.NodeClass.equals(field)) {
            return getNodeClass();
        }
        if (Fields.TypeDefinition.equals(field)) {
            return getTypeDefinition();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        if (Fields.ReferenceTypeId.equals(field)) {
            // A value of the wrong type fails with ClassCastException. Null clears the field.
            setReferenceTypeId((NodeId) value);
            return;
        }
        if (Fields.IsForward.equals(field)) {
            setIsForward((Boolean) value);
            return;
        }
        if (Fields.NodeId.equals(field)) {
            setNodeId((ExpandedNodeId) value);
            return;
        }
        if (Fields.BrowseName.equals(field)) {
            setBrowseName((QualifiedName) value);
            return;
        }
        if (Fields.DisplayName.equals(field)) {
            setDisplayName((LocalizedText) value);
            return;
        }
        if (Fields.NodeClass.equals(field)) {
            setNodeClass((NodeClass) value);
            return;
        }
        if (Fields.TypeDefinition.equals(field)) {
            setTypeDefinition((ExpandedNodeId) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Builder toBuilder() {
        // Values reach the builder through StructureUtils.clone, matching clone().
        final Builder b = builder();
        b.setReferenceTypeId(StructureUtils.clone(getReferenceTypeId()));
        b.setIsForward(StructureUtils.clone(getIsForward()));
        b.setNodeId(StructureUtils.clone(getNodeId()));
        b.setBrowseName(StructureUtils.clone(getBrowseName()));
        b.setDisplayName(StructureUtils.clone(getDisplayName()));
        b.setNodeClass(StructureUtils.clone(getNodeClass()));
        b.setTypeDefinition(StructureUtils.clone(getTypeDefinition()));
        return b;
    }

    /**
     * The constants NodeId and NodeClass share names with types. In class literals such as
     * NodeId.class the name still means the type. The NodeId field itself holds an ExpandedNodeId.
     */
    public enum Fields implements FieldSpecification {
        /**
         * All fields are scalar (value rank -1), so each delegate gets null array dimensions.
         */
        ReferenceTypeId("ReferenceTypeId", NodeId.class, UaIds.NodeId, -1),
        IsForward("IsForward", Boolean.class, UaIds.Boolean, -1),
        NodeId("NodeId", ExpandedNodeId.class, UaIds.ExpandedNodeId, -1),
        BrowseName("BrowseName", QualifiedName.class, UaIds.QualifiedName, -1),
        DisplayName("DisplayName", LocalizedText.class, UaIds.LocalizedText, -1),
        NodeClass("NodeClass", NodeClass.class, UaIds.NodeClass, -1),
        TypeDefinition("TypeDefinition", ExpandedNodeId.class, UaIds.ExpandedNodeId, -1);

        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            // Every field is mandatory and disallows subtypes. The overrides below just forward to
            // this delegate.
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

        /**
         * Returns the constant, not the delegate, so comparisons with Fields constants keep
         * working.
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

    /**
     * The builder holds the same seven fields. build() passes them to the constructor unchanged,
     * so the result shares the builder's object references.
     */
    public static class Builder extends AbstractStructure.Builder {
        private NodeId f_referenceTypeId;
        private Boolean f_isForward;
        private ExpandedNodeId f_nodeId;
        private QualifiedName f_browseName;
        private LocalizedText f_displayName;
        private NodeClass f_nodeClass;
        private ExpandedNodeId f_typeDefinition;

        protected Builder() {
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

        public ExpandedNodeId getNodeId() {
            return f_nodeId;
        }

        public Builder setNodeId(final ExpandedNodeId nodeId) {
            this.f_nodeId = nodeId;
            return this;
        }

        public QualifiedName getBrowseName() {
            return f_browseName;
        }

        public Builder setBrowseName(final QualifiedName browseName) {
            this.f_browseName = browseName;
            return this;
        }

        public LocalizedText getDisplayName() {
            return f_displayName;
        }

        public Builder setDisplayName(final LocalizedText displayName) {
            this.f_displayName = displayName;
            return this;
        }

        public NodeClass getNodeClass() {
            return f_nodeClass;
        }

        public Builder setNodeClass(final NodeClass nodeClass) {
            this.f_nodeClass = nodeClass;
            return this;
        }

        public ExpandedNodeId getTypeDefinition() {
            return f_typeDefinition;
        }

        public Builder setTypeDefinition(final ExpandedNodeId typeDefinition) {
            this.f_typeDefinition = typeDefinition;
            return this;
        }

        @Override
        public boolean equals(final Object obj) {
            // Equality and hash build a new ReferenceDescription on each call. The hash changes
            // with every setter, so a builder must not be changed while it is in a hash-based
            // collection.
            return obj instanceof Builder && build().equals(((Builder) obj).build());
        }

        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.ReferenceTypeId.equals(field)) {
                return getReferenceTypeId();
            }
            if (Fields.IsForward.equals(field)) {
                return getIsForward();
            }
            if (Fields.NodeId.equals(field)) {
                return getNodeId();
            }
            if (Fields.BrowseName.equals(field)) {
                return getBrowseName();
            }
            if (Fields.DisplayName.equals(field)) {
                return getDisplayName();
            }
            if (Fields.NodeClass.equals(field)) {
                return getNodeClass();
            }
            if (Fields.TypeDefinition.equals(field)) {
                return getTypeDefinition();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            if (Fields.ReferenceTypeId.equals(field)) {
                // Returning the setter's result keeps set chainable.
                return setReferenceTypeId((NodeId) value);
            }
            if (Fields.IsForward.equals(field)) {
                return setIsForward((Boolean) value);
            }
            if (Fields.NodeId.equals(field)) {
                return setNodeId((ExpandedNodeId) value);
            }
            if (Fields.BrowseName.equals(field)) {
                return setBrowseName((QualifiedName) value);
            }
            if (Fields.DisplayName.equals(field)) {
                return setDisplayName((LocalizedText) value);
            }
            if (Fields.NodeClass.equals(field)) {
                return setNodeClass((NodeClass) value);
            }
            if (Fields.TypeDefinition.equals(field)) {
                return setTypeDefinition((ExpandedNodeId) value);
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            super.clear();
            this.f_referenceTypeId = null;
            this.f_isForward = null;
            this.f_nodeId = null;
            this.f_browseName = null;
            this.f_displayName = null;
            this.f_nodeClass = null;
            this.f_typeDefinition = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public ReferenceDescription build() {
            // Nothing is required. An unfilled builder yields an instance with all fields null.
            return new ReferenceDescription(f_referenceTypeId, f_isForward, f_nodeId, f_browseName, f_displayName, f_nodeClass, f_typeDefinition);
        }
    }
}
