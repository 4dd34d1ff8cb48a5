/*
 * Describes an abstract structure type placed under QosDataType that declares no fields of its
 * own. Its static SPECIFICATION records only the type id, the supertype ids, the name and the Java
 * class, with no encoding ids and no builder supplier, and build() is left abstract. As a result
 * the field-based operations here are empty: get and set reject every field, toFieldsMap returns
 * an empty map, and equals depends only on the runtime class.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23604")
public abstract class TransmitQosDataType extends QosDataType {
    @Deprecated
    public static final ExpandedNodeId ID = Ids.TransmitQosDataType;

    public static final StructureSpecification SPECIFICATION;

    static {
        final StructureSpecification.Builder builder = StructureSpecification.builder();
        builder.setTypeId(UaNodeId.fromLocal(ID));
        // The direct parent QosDataType is added before Structure.
        builder.addSuperTypeId(UaIds.QosDataType);
        builder.addSuperTypeId(UaIds.Structure);
        builder.setName("TransmitQosDataType");
        builder.setJavaClass(TransmitQosDataType.class);
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);
        SPECIFICATION = builder.build();
    }

    @Override
    public TransmitQosDataType clone() {
        // The class has no fields of its own, so nothing beyond the base copy is reassigned.
        final TransmitQosDataType result = (TransmitQosDataType) super.clone();
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // With no fields, this method treats any two instances of the same runtime class as equal,
        // and the exact class check keeps different subclasses apart.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TransmitQosDataType other = (TransmitQosDataType) obj;
        return true;
    }

    @Override
    public int hashCode() {
        // A constant 0 agrees with equals, which finds no field differences between same-class
        // instances.
        return 0;
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    @Deprecated
    public ExpandedNodeId getTypeId() {
        return ID;
    }

    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        // The map is always empty, since this type declares no fields.
        final Map<FieldSpecification, Object> fieldsMap = new LinkedHashMap<>();
        return Collections.unmodifiableMap(fieldsMap);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        // No field belongs to this type, so every argument, null included, throws
        // IllegalArgumentException.
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    public abstract static class Builder extends QosDataType.Builder {
        protected Builder() {
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final Builder other = (Builder) obj;
            return true;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public Object get(final FieldSpecification field) {
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            // Like the structure's set, this accepts no field and always throws.
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            super.clear();
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        /**
         * Abstract here; each concrete builder must return its own TransmitQosDataType instance.
         */
        @Override
        public abstract TransmitQosDataType build();
    }
}
