/*
 * Serves as an abstract base structure with no fields of its own. Its specification records only
 * the type id, Structure as supertype, a name and the Java class, with no encoding ids and no
 * builder supplier. Because there is no field state, equals only compares runtime classes,
 * hashCode is the constant 0, toFieldsMap is empty, and get and set throw for any field. Its
 * abstract Builder leaves build() to concrete subclasses.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.TypeDefinitionId;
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

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=18811")
public abstract class Orientation extends AbstractStructure {
    @Deprecated
    public static final ExpandedNodeId ID = Ids.Orientation;

    public static final StructureSpecification SPECIFICATION;

    static {
        // No addField calls follow, so the resulting specification lists no fields, and no builder
        // supplier is registered.
        StructureSpecification.Builder builder = StructureSpecification.builder();


        builder.setTypeId(UaNodeId.fromLocal(ID));
        builder.addSuperTypeId(UaIds.Structure);
        builder.setName("Orientation");
        builder.setJavaClass(Orientation.class);
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);

        SPECIFICATION = builder.build();
    }

    public Orientation() {
    }

    /**
     * super.clone's field-by-field copy is enough here, because this class declares no fields that
     * need their own clone.
     */
    @Override
    public Orientation clone() {
        Orientation copy = (Orientation)super.clone();
        return copy;
    }

    /**
     * With no fields to compare, two instances are equal exactly when their runtime classes are
     * identical.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Orientation tmp = (Orientation)obj;
        return true;
    }

    /**
     * A constant hash stays consistent with equals, which compares no values.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Deprecated
    public ExpandedNodeId getTypeId() {
        return ID;
    }

    public Map<FieldSpecification, Object> toFieldsMap() {
        Map<FieldSpecification, Object> map = new LinkedHashMap<>();
        return Collections.<FieldSpecification, Object>unmodifiableMap(map);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    /**
     * No field is ever known here, so every call, including one with null, throws
     * IllegalArgumentException.
     */
    @Override
    public Object get(FieldSpecification field) {
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(FieldSpecification field, Object value) {
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    public abstract static class Builder extends AbstractStructure.Builder {

        protected Builder() {
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            Orientation.Builder tmp = (Orientation.Builder)obj;
            return true;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public Object get(FieldSpecification field) {
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Orientation.Builder set(FieldSpecification field, Object value) {
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Orientation.Builder clear() {
            super.clear();
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return Orientation.SPECIFICATION;
        }

        /**
         * Redeclared as abstract with the narrower return type, so each concrete subclass Builder
         * must produce its own Orientation.
         */
        @Override
        public abstract Orientation build();

    }
}
