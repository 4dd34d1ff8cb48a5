package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.ExtensionObject;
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
 * The AddNodesItem structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=376")
public class AddNodesItem extends AbstractStructure {
    public static final ExpandedNodeId BINARY = Ids.AddNodesItem_DefaultBinary;
    public static final ExpandedNodeId XML = Ids.AddNodesItem_DefaultXml;
    public static final ExpandedNodeId JSON = Ids.AddNodesItem_DefaultJson;
    public static final ExpandedNodeId ID = Ids.AddNodesItem;
    /**
     * Built once when the class loads and shared by every item and builder.
     */
    public static final StructureSpecification SPECIFICATION;
    static {
        // Fields are added in the same order as the constructor arguments and toFieldsMap; keep
        // all three aligned when a field changes.
        final StructureSpecification.Builder b = StructureSpecification.builder();
        b.addField(Fields.ParentNodeId);
        b.addField(Fields.ReferenceTypeId);
        b.addField(Fields.RequestedNewNodeId);
        b.addField(Fields.BrowseName);
        b.addField(Fields.NodeClass);
        b.addField(Fields.NodeAttributes);
        b.addField(Fields.TypeDefinition);
        // The encoding and type ids are the local forms of the constants above, so the
        // specification and the getters report the same ids.
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        // Its one supertype is Structure.
        b.addSuperTypeId(UaIds.Structure);
        b.setName("AddNodesItem");
        b.setJavaClass(AddNodesItem.class);
        // A plain structure with every field always present, which matches setIsOptional(false) on
        // each field below.
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        // The protected Builder constructor is reachable here because this is the same class.
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    private ExpandedNodeId f_parentNodeId;
    private NodeId f_referenceTypeId;
    private ExpandedNodeId f_requestedNewNodeId;
    private QualifiedName f_browseName;
    private NodeClass f_nodeClass;
    private ExtensionObject f_nodeAttributes;
    private ExpandedNodeId f_typeDefinition;

    /**
     * Every field starts as null.
     */
    public AddNodesItem() {
    }

    public AddNodesItem(final ExpandedNodeId parentNodeId, final NodeId referenceTypeId, final ExpandedNodeId requestedNewNodeId, final QualifiedName browseName, final NodeClass nodeClass, final ExtensionObject nodeAttributes, final ExpandedNodeId typeDefinition) {
        this.f_parentNodeId = parentNodeId;
        this.f_referenceTypeId = referenceTypeId;
        this.f_requestedNewNodeId = requestedNewNodeId;
        this.f_browseName = browseName;
        this.f_nodeClass = nodeClass;
        this.f_nodeAttributes = nodeAttributes;
        this.f_typeDefinition = typeDefinition;
    }

    public ExpandedNodeId getParentNodeId() {
        return f_parentNodeId;
    }

    public void setParentNodeId(final ExpandedNodeId parentNodeId) {
        this.f_parentNodeId = parentNodeId;
    }

    public NodeId getReferenceTypeId() {
        return f_referenceTypeId;
    }

    public void setReferenceTypeId(final NodeId referenceTypeId) {
        this.f_referenceTypeId = referenceTypeId;
    }

    public ExpandedNodeId getRequestedNewNodeId() {
        return f_requestedNewNodeId;
    }

    public void setRequestedNewNodeId(final ExpandedNodeId requestedNewNodeId) {
        this.f_requestedNewNodeId = requestedNewNodeId;
    }

    public QualifiedName getBrowseName() {
        return f_browseName;
    }

    public void setBrowseName(final QualifiedName browseName) {
        this.f_browseName = browseName;
    }

    public NodeClass getNodeClass() {
        return f_nodeClass;
    }

    public void setNodeClass(final NodeClass nodeClass) {
        this.f_nodeClass = nodeClass;
    }

    public ExtensionObject getNodeAttributes() {
        return f_nodeAttributes;
    }

    public void setNodeAttributes(final ExtensionObject nodeAttributes) {
        this.f_nodeAttributes = nodeAttributes;
    }

    public ExpandedNodeId getTypeDefinition() {
        return f_typeDefinition;
    }

    public void setTypeDefinition(final ExpandedNodeId typeDefinition) {
        this.f_typeDefinition = typeDefinition;
    }

    @Override
    public AddNodesItem clone() {
        // super.clone copies the references only, so each field then goes through
        // StructureUtils.clone and is not shared with the clone.
        final AddNodesItem o = (AddNodesItem) super.clone();
        o.f_parentNodeId = StructureUtils.clone(f_parentNodeId);
        o.f_referenceTypeId = StructureUtils.clone(f_referenceTypeId);
        o.f_requestedNewNodeId = StructureUtils.clone(f_requestedNewNodeId);
        o.f_browseName = StructureUtils.clone(f_browseName);
        o.f_nodeClass = StructureUtils.clone(f_nodeClass);
        o.f_nodeAttributes = StructureUtils.clone(f_nodeAttributes);
        o.f_typeDefinition = StructureUtils.clone(f_typeDefinition);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes, so an instance of a subclass is never equal to an AddNodesItem.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final AddNodesItem other = (AddNodesItem) obj;
        if (!StructureUtils.scalarOrArrayEquals(getParentNodeId(), other.getParentNodeId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getReferenceTypeId(), other.getReferenceTypeId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getRequestedNewNodeId(), other.getRequestedNewNodeId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getBrowseName(), other.getBrowseName())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getNodeClass(), other.getNodeClass())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getNodeAttributes(), other.getNodeAttributes())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getTypeDefinition(), other.getTypeDefinition())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals, so equal items always have equal hashes.
        return StructureUtils.hashCode(getParentNodeId(), getReferenceTypeId(), getRequestedNewNodeId(), getBrowseName(), getNodeClass(), getNodeAttributes(), getTypeDefinition());
    }

    @Override
    public void clear() {
        // The superclass state is cleared first, then every field is set back to null.
        super.clear();
        this.f_parentNodeId = null;
        this.f_referenceTypeId = null;
        this.f_requestedNewNodeId = null;
        this.f_browseName = null;
        this.f_nodeClass = null;
        this.f_nodeAttributes = null;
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
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.ParentNodeId, getParentNodeId());
        m.put(Fields.ReferenceTypeId, getReferenceTypeId());
        m.put(Fields.RequestedNewNodeId, getRequestedNewNodeId());
        m.put(Fields.BrowseName, getBrowseName());
        m.put(Fields.NodeClass, getNodeClass());
        m.put(Fields.NodeAttributes, getNodeAttributes());
        m.put(Fields.TypeDefinition, getTypeDefinition());
        // Insertion-ordered, so it iterates in the specification's field order; null values are
        // kept, and callers cannot change the map.
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        if (Fields.ParentNodeId.equals(field)) {
            return getParentNodeId();
        }
        if (Fields.ReferenceTypeId.equals(field)) {
            return getReferenceTypeId();
        }
        if (Fields.RequestedNewNodeId.equals(field)) {
            return getRequestedNewNodeId();
        }
        if (Fields.BrowseName.equals(field)) {
            return getBrowseName();
        }
        if (Fields.NodeClass.equals(field)) {
            return getNodeClass();
        }
        if (Fields.NodeAttributes.equals(field)) {
            return getNodeAttributes();
        }
        if (Fields.TypeDefinition.equals(field)) {
            return getTypeDefinition();
        }
        // Fields of any other structure are rejected.
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        if (Fields.ParentNodeId.equals(field)) {
            // A value of the wrong type fails with ClassCastException before anything is stored;
            // null is accepted.
            setParentNodeId((ExpandedNodeId) value);
            return;
        }
        if (Fields.ReferenceTypeId.equals(field)) {
            setReferenceTypeId((NodeId) value);
            return;
        }
        if (Fields.RequestedNewNodeId.equals(field)) {
            setRequestedNewNodeId((ExpandedNodeId) value);
            return;
        }
        if (Fields.BrowseName.equals(field)) {
            setBrowseName((QualifiedName) value);
            return;
        }
        if (Fields.NodeClass.equals(field)) {
            setNodeClass((NodeClass) value);
            return;
        }
        if (Fields.NodeAttributes.equals(field)) {
            setNodeAttributes((ExtensionObject) value);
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
        // Each value is cloned, so editing the builder's objects leaves this item unchanged.
        final Builder b = builder();
        b.setParentNodeId(StructureUtils.clone(getParentNodeId()));
        b.setReferenceTypeId(StructureUtils.clone(getReferenceTypeId()));
        b.setRequestedNewNodeId(StructureUtils.clone(getRequestedNewNodeId()));
        b.setBrowseName(StructureUtils.clone(getBrowseName()));
        b.setNodeClass(StructureUtils.clone(getNodeClass()));
        b.setNodeAttributes(StructureUtils.clone(getNodeAttributes()));
        b.setTypeDefinition(StructureUtils.clone(getTypeDefinition()));
        return b;
    }

    public enum Fields implements FieldSpecification {
        /**
         * A value rank of -1 marks a scalar, so every field here has no array dimensions.
         */
        ParentNodeId("ParentNodeId", ExpandedNodeId.class, UaIds.ExpandedNodeId, -1),
        ReferenceTypeId("ReferenceTypeId", NodeId.class, UaIds.NodeId, -1),
        RequestedNewNodeId("RequestedNewNodeId", ExpandedNodeId.class, UaIds.ExpandedNodeId, -1),
        BrowseName("BrowseName", QualifiedName.class, UaIds.QualifiedName, -1),
        NodeClass("NodeClass", NodeClass.class, UaIds.NodeClass, -1),
        /**
         * Declared as any Structure and held as an ExtensionObject, so any encoded attributes
         * structure fits.
         */
        NodeAttributes("NodeAttributes", ExtensionObject.class, UaIds.Structure, -1),
        TypeDefinition("TypeDefinition", ExpandedNodeId.class, UaIds.ExpandedNodeId, -1);

        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            // Every field is required and must have exactly its declared data type; subtypes are
            // not allowed.
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

        /**
         * The constant itself is its specification, because the enum implements
         * FieldSpecification.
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
        private ExpandedNodeId f_parentNodeId;
        private NodeId f_referenceTypeId;
        private ExpandedNodeId f_requestedNewNodeId;
        private QualifiedName f_browseName;
        private NodeClass f_nodeClass;
        private ExtensionObject f_nodeAttributes;
        private ExpandedNodeId f_typeDefinition;

        /**
         * Protected; callers get a builder from AddNodesItem.builder() or toBuilder().
         */
        protected Builder() {
        }

        public ExpandedNodeId getParentNodeId() {
            return f_parentNodeId;
        }

        public Builder setParentNodeId(final ExpandedNodeId parentNodeId) {
            this.f_parentNodeId = parentNodeId;
            return this;
        }

        public NodeId getReferenceTypeId() {
            return f_referenceTypeId;
        }

        public Builder setReferenceTypeId(final NodeId referenceTypeId) {
            this.f_referenceTypeId = referenceTypeId;
            return this;
        }

        public ExpandedNodeId getRequestedNewNodeId() {
            return f_requestedNewNodeId;
        }

        public Builder setRequestedNewNodeId(final ExpandedNodeId requestedNewNodeId) {
            this.f_requestedNewNodeId = requestedNewNodeId;
            return this;
        }

        public QualifiedName getBrowseName() {
            return f_browseName;
        }

        public Builder setBrowseName(final QualifiedName browseName) {
            this.f_browseName = browseName;
            return this;
        }

        public NodeClass getNodeClass() {
            return f_nodeClass;
        }

        public Builder setNodeClass(final NodeClass nodeClass) {
            this.f_nodeClass = nodeClass;
            return this;
        }

        public ExtensionObject getNodeAttributes() {
            return f_nodeAttributes;
        }

        public Builder setNodeAttributes(final ExtensionObject nodeAttributes) {
            this.f_nodeAttributes = nodeAttributes;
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
            // Builds both sides and compares the items, so builders are equal exactly when all
            // seven fields are equal.
            return obj instanceof Builder && build().equals(((Builder) obj).build());
        }

        @Override
        public int hashCode() {
            // The hash follows the current field values, so a builder that changes after it is put
            // in a hash set or used as a map key can no longer be found there.
            return build().hashCode();
        }

        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.ParentNodeId.equals(field)) {
                return getParentNodeId();
            }
            if (Fields.ReferenceTypeId.equals(field)) {
                return getReferenceTypeId();
            }
            if (Fields.RequestedNewNodeId.equals(field)) {
                return getRequestedNewNodeId();
            }
            if (Fields.BrowseName.equals(field)) {
                return getBrowseName();
            }
            if (Fields.NodeClass.equals(field)) {
                return getNodeClass();
            }
            if (Fields.NodeAttributes.equals(field)) {
                return getNodeAttributes();
            }
            if (Fields.TypeDefinition.equals(field)) {
                return getTypeDefinition();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            if (Fields.ParentNodeId.equals(field)) {
                // Each branch returns this builder, so calls can be chained.
                return setParentNodeId((ExpandedNodeId) value);
            }
            if (Fields.ReferenceTypeId.equals(field)) {
                return setReferenceTypeId((NodeId) value);
            }
            if (Fields.RequestedNewNodeId.equals(field)) {
                return setRequestedNewNodeId((ExpandedNodeId) value);
            }
            if (Fields.BrowseName.equals(field)) {
                return setBrowseName((QualifiedName) value);
            }
            if (Fields.NodeClass.equals(field)) {
                return setNodeClass((NodeClass) value);
            }
            if (Fields.NodeAttributes.equals(field)) {
                return setNodeAttributes((ExtensionObject) value);
            }
            if (Fields.TypeDefinition.equals(field)) {
                return setTypeDefinition((ExpandedNodeId) value);
            }
            // Fields of any other structure are rejected here too.
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            super.clear();
            this.f_parentNodeId = null;
            this.f_referenceTypeId = null;
            this.f_requestedNewNodeId = null;
            this.f_browseName = null;
            this.f_nodeClass = null;
            this.f_nodeAttributes = null;
            this.f_typeDefinition = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public AddNodesItem build() {
            // Values are passed in without cloning, so the item shares its field objects with the
            // builder; the builder can be built again or reused.
            return new AddNodesItem(f_parentNodeId, f_referenceTypeId, f_requestedNewNodeId, f_browseName, f_nodeClass, f_nodeAttributes, f_typeDefinition);
        }
    }
}
