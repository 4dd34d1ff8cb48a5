package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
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
 * The DataTypeDescription structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=14525")
public abstract class DataTypeDescription extends AbstractStructure {
    public static final ExpandedNodeId ID = Ids.DataTypeDescription;
    public static final StructureSpecification SPECIFICATION;
    static {
        // Only the two fields, the type id and the supertype are registered. No encoding ids or
        // builder supplier are set for this abstract type.
        final StructureSpecification.Builder b = StructureSpecification.builder();
        b.addField(Fields.DataTypeId);
        b.addField(Fields.Name);
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("DataTypeDescription");
        b.setJavaClass(DataTypeDescription.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        SPECIFICATION = b.build();
    }

    private NodeId f_dataTypeId;
    private QualifiedName f_name;

    /**
     * The protected constructors mean only subclasses create instances, and each subclass carries
     * both fields.
     */
    protected DataTypeDescription() {
    }

    protected DataTypeDescription(final NodeId dataTypeId, final QualifiedName name) {
        this.f_dataTypeId = dataTypeId;
        this.f_name = name;
    }

    public NodeId getDataTypeId() {
        return f_dataTypeId;
    }

    public void setDataTypeId(final NodeId dataTypeId) {
        this.f_dataTypeId = dataTypeId;
    }

    public QualifiedName getName() {
        return f_name;
    }

    public void setName(final QualifiedName name) {
        this.f_name = name;
    }

    @Override
    public DataTypeDescription clone() {
        final DataTypeDescription o = (DataTypeDescription) super.clone();
        // Both references copied by super.clone are replaced through StructureUtils.clone, so the
        // clone need not share them with this instance.
        o.f_dataTypeId = StructureUtils.clone(f_dataTypeId);
        o.f_name = StructureUtils.clone(f_name);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // This compares the exact class. Two different subclasses holding the same DataTypeId and
        // Name are never equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final DataTypeDescription other = (DataTypeDescription) obj;
        if (!StructureUtils.scalarOrArrayEquals(getDataTypeId(), other.getDataTypeId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getName(), other.getName())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields as equals, in the same order, so equal instances hash alike.
        return StructureUtils.hashCode(getDataTypeId(), getName());
    }

    @Override
    public void clear() {
        super.clear();
        this.f_dataTypeId = null;
        this.f_name = null;
    }

    @Override
    public ExpandedNodeId getTypeId() {
        return ID;
    }

    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.DataTypeId, getDataTypeId());
        m.put(Fields.Name, getName());
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        // Any FieldSpecification other than these two constants, including null, reaches the
        // exception.
        if (Fields.DataTypeId.equals(field)) {
            return getDataTypeId();
        }
        if (Fields.Name.equals(field)) {
            return getName();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        if (Fields.DataTypeId.equals(field)) {
            // A value of another type throws ClassCastException. Null is accepted.
            setDataTypeId((NodeId) value);
            return;
        }
        if (Fields.Name.equals(field)) {
            setName((QualifiedName) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    public enum Fields implements FieldSpecification {
        /**
         * Both fields are scalars (rank -1), so their array dimensions stay null.
         */
        DataTypeId("DataTypeId", NodeId.class, UaIds.NodeId, -1),
        Name("Name", QualifiedName.class, UaIds.QualifiedName, -1);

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

    public abstract static class Builder extends AbstractStructure.Builder {
        protected Builder() {
        }

        /**
         * This builder stores nothing. Subclass builders hold the values and may narrow the
         * setters' return type to their own builder.
         */
        public abstract NodeId getDataTypeId();

        public abstract DataTypeDescription.Builder setDataTypeId(NodeId dataTypeId);

        public abstract QualifiedName getName();

        public abstract DataTypeDescription.Builder setName(QualifiedName name);

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        /**
         * build is left to subclasses, matching the abstract structure class.
         */
        @Override
        public abstract DataTypeDescription build();
    }
}
