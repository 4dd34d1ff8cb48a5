/*
 * Declares an abstract base structure that has no fields of its own. Its specification carries
 * only a type id, the Structure supertype, a name, a Java class and a structure type. With no
 * fields, equals reduces to an exact class check, hashCode is constant 0, the field map is empty,
 * and get and set reject every field. Concrete subclasses must supply builders, because
 * Builder.build is abstract.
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

/**
 * Contains a set of Cartesian coordinates.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=18809")
public abstract class CartesianCoordinates extends AbstractStructure {
    /**
     * Type id.
     */
    @Deprecated
    public static final ExpandedNodeId ID = Ids.CartesianCoordinates;

    /**
     * Specification.
     */
    public static final StructureSpecification SPECIFICATION;
    static {
        final StructureSpecification.Builder builder = StructureSpecification.builder();

        // Only the type id is set here: no binary, XML or JSON encoding ids and no builder
        // supplier are registered, and Builder itself is abstract.
        builder.setTypeId(UaNodeId.fromLocal(ID));
        builder.addSuperTypeId(UaIds.Structure);
        builder.setName("CartesianCoordinates");
        builder.setJavaClass(CartesianCoordinates.class);
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);

        SPECIFICATION = builder.build();
    }

    /**
     * Make a clone of this structure.
     */
    @Override
    public CartesianCoordinates clone() {
        final CartesianCoordinates clone = (CartesianCoordinates) super.clone();
        return clone;
    }

    /**
     * Returns true if structures are considered equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // With no fields to compare, the exact class check decides the result: two instances of
        // the same subclass are equal here unless that subclass overrides equals.
        if (getClass() != obj.getClass()) {
            return false;
        }
        CartesianCoordinates other = (CartesianCoordinates) obj;

        return true;
    }

    /**
     * Returns the hash code for this object.
     */
    @Override
    public int hashCode() {
        // A constant hash is consistent with equals, since equal instances share a class and carry
        // no field data here.
        return 0;
    }

    /**
     * Clears the content
     */
    @Override
    public void clear() {
        super.clear();
    }

    /**
     * Returns the typeId for this object.
     */
    @Override
    @Deprecated
    public ExpandedNodeId getTypeId() {
        return ID;
    }

    /**
     * Returns the fields as an unmodifiable map.
     */
    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        // Always empty, and still wrapped as unmodifiable, so callers cannot add entries.
        final Map<FieldSpecification, Object> fields = new LinkedHashMap<>();
        return Collections.unmodifiableMap(fields);
    }

    /**
     * Returns specification of this structure.
     */
    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    /**
     * Returns field by specification.
     */
    @Override
    public Object get(FieldSpecification specification) {
        // There are no Fields constants to match, so every specification, null included, is
        // rejected.
        throw new IllegalArgumentException("Unknown field: " + specification);
    }

    /**
     * Sets field by specification.
     */
    @Override
    public void set(FieldSpecification specification, Object value) {
        throw new IllegalArgumentException("Unknown field: " + specification);
    }

    /**
     * Builder for {@link CartesianCoordinates}.
     */
    public abstract static class Builder extends AbstractStructure.Builder {
        /**
         * Construct a new builder.
         */
        protected Builder() {}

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
            final CartesianCoordinates.Builder other = (CartesianCoordinates.Builder) obj;


            return true;
        }

        @Override
        public int hashCode() {
            // Constant 0 agrees with the builder's equals, which compares only classes.
            return 0;
        }

        @Override
        public Object get(FieldSpecification field) {
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public CartesianCoordinates.Builder set(FieldSpecification field, Object value) {
            // Rejects every field before the value is even looked at, just as the structure does.
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public CartesianCoordinates.Builder clear() {
            super.clear();
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return CartesianCoordinates.SPECIFICATION;
        }

        /**
         * Returns new instance of CartesianCoordinates.
         */
        @Override
        public abstract CartesianCoordinates build();
    }
}
