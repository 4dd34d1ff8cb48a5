package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The StructureDefinition structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=99")
public class StructureDefinition extends DataTypeDefinition {
    public static final ExpandedNodeId BINARY = Ids.StructureDefinition_DefaultBinary;
    public static final ExpandedNodeId XML = Ids.StructureDefinition_DefaultXml;
    public static final ExpandedNodeId JSON = Ids.StructureDefinition_DefaultJson;
    public static final ExpandedNodeId ID = Ids.StructureDefinition;
    /**
     * The constants above must stay declared before this block, since it reads BINARY, XML, JSON
     * and ID while initializing; placed after it, they would still be null here.
     */
    public static final StructureSpecification SPECIFICATION;
    static {
        final StructureSpecification.Builder b = StructureSpecification.builder();
        // Fields are added in the same order as the constructor parameters and toFieldsMap.
        b.addField(Fields.DefaultEncodingId);
        b.addField(Fields.BaseDataType);
        b.addField(Fields.StructureType);
        b.addField(Fields.Fields);
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.DataTypeDefinition);
        b.addSuperTypeId(UaIds.Structure);
        b.setName("StructureDefinition");
        b.setJavaClass(StructureDefinition.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    private NodeId f_defaultEncodingId;
    private NodeId f_baseDataType;
    private StructureType f_structureType;
    private StructureField[] f_fields;

    public StructureDefinition() {
    }

    /**
     * References are stored as given, with no copying, and null is accepted for each field.
     */
    public StructureDefinition(final NodeId defaultEncodingId, final NodeId baseDataType, final StructureType structureType, final StructureField[] fields) {
        this.f_defaultEncodingId = defaultEncodingId;
        this.f_baseDataType = baseDataType;
        this.f_structureType = structureType;
        this.f_fields = fields;
    }

    public NodeId getDefaultEncodingId() {
        return f_defaultEncodingId;
    }

    public void setDefaultEncodingId(final NodeId defaultEncodingId) {
        this.f_defaultEncodingId = defaultEncodingId;
    }

    public NodeId getBaseDataType() {
        return f_baseDataType;
    }

    public void setBaseDataType(final NodeId baseDataType) {
        this.f_baseDataType = baseDataType;
    }

    public StructureType getStructureType() {
        return f_structureType;
    }

    public void setStructureType(final StructureType structureType) {
        this.f_structureType = structureType;
    }

    public StructureField[] getFields() {
        return f_fields;
    }

    public void setFields(final StructureField[] fields) {
        this.f_fields = fields;
    }

    @Override
    public StructureDefinition clone() {
        // super.clone() leaves the new object holding this object's references. Each field is then
        // reassigned through StructureUtils.clone, so the array slot is not simply shared.
        final StructureDefinition o = (StructureDefinition) super.clone();
        o.f_defaultEncodingId = StructureUtils.clone(f_defaultEncodingId);
        o.f_baseDataType = StructureUtils.clone(f_baseDataType);
        o.f_structureType = StructureUtils.clone(f_structureType);
        o.f_fields = StructureUtils.clone(f_fields);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match: a subclass instance never equals a StructureDefinition, which keeps
        // equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final StructureDefinition other = (StructureDefinition) obj;
        // Only these four values are compared. State kept by DataTypeDefinition plays no part
        // here.
        if (!StructureUtils.scalarOrArrayEquals(getDefaultEncodingId(), other.getDefaultEncodingId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getBaseDataType(), other.getBaseDataType())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getStructureType(), other.getStructureType())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getFields(), other.getFields())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same four values that equals compares, keeping equal objects' hashes
        // equal.
        return StructureUtils.hashCode(getDefaultEncodingId(), getBaseDataType(), getStructureType(), getFields());
    }

    @Override
    public void clear() {
        super.clear();
        this.f_defaultEncodingId = null;
        this.f_baseDataType = null;
        this.f_structureType = null;
        this.f_fields = null;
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
        m.put(Fields.DefaultEncodingId, getDefaultEncodingId());
        m.put(Fields.BaseDataType, getBaseDataType());
        m.put(Fields.StructureType, getStructureType());
        m.put(Fields.Fields, getFields());
        // The returned map is read-only and keeps field order. Its values are the live references,
        // so changing the Fields array through it changes this object.
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        if (Fields.DefaultEncodingId.equals(field)) {
            return getDefaultEncodingId();
        }
        if (Fields.BaseDataType.equals(field)) {
            return getBaseDataType();
        }
        if (Fields.StructureType.equals(field)) {
            return getStructureType();
        }
        if (Fields.Fields.equals(field)) {
            return getFields();
        }
        // A specification that is not one of this type's Fields constants is rejected, even if it
        // has the same name.
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        if (Fields.DefaultEncodingId.equals(field)) {
            // A value of the wrong type throws ClassCastException; null is accepted and clears the
            // field.
            setDefaultEncodingId((NodeId) value);
            return;
        }
        if (Fields.BaseDataType.equals(field)) {
            setBaseDataType((NodeId) value);
            return;
        }
        if (Fields.StructureType.equals(field)) {
            setStructureType((StructureType) value);
            return;
        }
        if (Fields.Fields.equals(field)) {
            setFields((StructureField[]) value);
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
        b.setDefaultEncodingId(StructureUtils.clone(getDefaultEncodingId()));
        b.setBaseDataType(StructureUtils.clone(getBaseDataType()));
        b.setStructureType(StructureUtils.clone(getStructureType()));
        // Each value goes through StructureUtils.clone, as in clone().
        b.setFields(StructureUtils.clone(getFields()));
        return b;
    }

    public enum Fields implements FieldSpecification {
        DefaultEncodingId("DefaultEncodingId", NodeId.class, UaIds.NodeId, -1),
        BaseDataType("BaseDataType", NodeId.class, UaIds.NodeId, -1),
        StructureType("StructureType", StructureType.class, UaIds.StructureType, -1),
        /**
         * Rank -1 marks a scalar and gets null array dimensions. Fields is the only
         * one-dimensional array and gets its dimensions from UaArrayDimensions.zeros(1).
         */
        Fields("Fields", StructureField[].class, UaIds.StructureField, 1);

        /**
         * Each constant forwards the FieldSpecification methods to this built specification. Since
         * enum equality is identity, get and set accept only these four constants.
         */
        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

        public FieldSpecification getSpecification() {
            // The constant itself is the specification; its getters answer from the delegate.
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

    public static class Builder extends DataTypeDefinition.Builder {
        private NodeId f_defaultEncodingId;
        private NodeId f_baseDataType;
        private StructureType f_structureType;
        private StructureField[] f_fields;

        /**
         * Protected: instances come from builder(), toBuilder() or the supplier registered in
         * SPECIFICATION.
         */
        protected Builder() {
        }

        public NodeId getDefaultEncodingId() {
            return f_defaultEncodingId;
        }

        public Builder setDefaultEncodingId(final NodeId defaultEncodingId) {
            this.f_defaultEncodingId = defaultEncodingId;
            return this;
        }

        public NodeId getBaseDataType() {
            return f_baseDataType;
        }

        public Builder setBaseDataType(final NodeId baseDataType) {
            this.f_baseDataType = baseDataType;
            return this;
        }

        public StructureType getStructureType() {
            return f_structureType;
        }

        public Builder setStructureType(final StructureType structureType) {
            this.f_structureType = structureType;
            return this;
        }

        public StructureField[] getFields() {
            return f_fields;
        }

        public Builder setFields(final StructureField[] fields) {
            this.f_fields = fields;
            return this;
        }

        @Override
        public boolean equals(final Object obj) {
            // Two builders are equal when what they would build is equal. Both this and hashCode
            // build a new object on every call.
            return obj instanceof Builder && build().equals(((Builder) obj).build());
        }

        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.DefaultEncodingId.equals(field)) {
                return getDefaultEncodingId();
            }
            if (Fields.BaseDataType.equals(field)) {
                return getBaseDataType();
            }
            if (Fields.StructureType.equals(field)) {
                return getStructureType();
            }
            if (Fields.Fields.equals(field)) {
                return getFields();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            if (Fields.DefaultEncodingId.equals(field)) {
                return setDefaultEncodingId((NodeId) value);
            }
            if (Fields.BaseDataType.equals(field)) {
                return setBaseDataType((NodeId) value);
            }
            if (Fields.StructureType.equals(field)) {
                return setStructureType((StructureType) value);
            }
            if (Fields.Fields.equals(field)) {
                return setFields((StructureField[]) value);
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            super.clear();
            this.f_defaultEncodingId = null;
            this.f_baseDataType = null;
            this.f_structureType = null;
            this.f_fields = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public StructureDefinition build() {
            // The builder's current references, including the Fields array, are handed over
            // uncopied. Later changes to that array through the builder also show in the built
            // object.
            return new StructureDefinition(f_defaultEncodingId, f_baseDataType, f_structureType, f_fields);
        }
    }
}
