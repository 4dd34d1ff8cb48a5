package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The WriterGroupMessageDataType structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15616")
public abstract class WriterGroupMessageDataType extends AbstractStructure {
    /**
     * ID is the only identity this type reports. No binary, XML or JSON encoding id is set here or
     * in SPECIFICATION.
     */
    public static final ExpandedNodeId ID = Ids.WriterGroupMessageDataType;
    public static final StructureSpecification SPECIFICATION;
    static {
        // The specification has no fields, only the type id, the supertype Structure, the name and
        // the Java class. No builder supplier is registered because the class is abstract.
        final StructureSpecification.Builder b = StructureSpecification.builder();
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("WriterGroupMessageDataType");
        b.setJavaClass(WriterGroupMessageDataType.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        SPECIFICATION = b.build();
    }


    protected WriterGroupMessageDataType() {
    }

    @Override
    public WriterGroupMessageDataType clone() {
        // This class declares no fields, so the shallow copy from super.clone() is the whole
        // clone.
        final WriterGroupMessageDataType o = (WriterGroupMessageDataType) super.clone();
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Two instances are equal exactly when they have the same runtime class. Using getClass()
        // rather than instanceof keeps instances of different subclasses unequal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals, which compares no field values.
        return 0;
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public ExpandedNodeId getTypeId() {
        return ID;
    }

    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        // This always returns an empty, unmodifiable map because the type declares no fields.
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        // No field is known here, so every lookup throws, null included.
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    public enum Fields implements FieldSpecification {
/**
 * The enum has no constants, so its constructor and the delegating methods below never run for
 * this type.
 */
;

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

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public abstract WriterGroupMessageDataType build();
    }
}
