/*
 * Describes an abstract structure type with no fields of its own. A static block builds one
 * StructureSpecification (type id taken from ID, supertype Structure, normal structure type), and
 * both instances and the nested Builder return it from specification(). With no fields, every
 * field read or write on either side throws, the field map is empty, and equality depends only on
 * the runtime class. Concrete subtypes must supply build() through their own builders.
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
 * Structure QosDataType.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23603")
public abstract class QosDataType extends AbstractStructure {

    @Deprecated
    public final static ExpandedNodeId ID = Ids.QosDataType;

    /**
     * Assigned exactly once in the static block below and shared by instances and the Builder.
     */
    public static final StructureSpecification SPECIFICATION;

    public QosDataType() {
        super();
    }

    static {
        StructureSpecification.Builder builder = StructureSpecification.builder();
        // Java runs static initializers in textual order, so ID is already set when this block
        // reads it.
        builder.setTypeId(UaNodeId.fromLocal(ID));
        builder.addSuperTypeId(UaIds.Structure);
        builder.setName("QosDataType");
        builder.setJavaClass(QosDataType.class);
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);
        SPECIFICATION = builder.build();
    }

    @Override
    public QosDataType clone() {
        return (QosDataType)super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
             return true;
        if (obj == null) {
            return false; };
        // Requires an exact class match, so instances of two different subclasses are never equal
        // here.
        if (getClass() != obj.getClass())
             return false;
        QosDataType other = (QosDataType)obj;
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
    @Deprecated
    public ExpandedNodeId getTypeId() {
        return ID;
    }

    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        LinkedHashMap<FieldSpecification, Object> fieldsMap = 
            new LinkedHashMap<FieldSpecification, Object>();
        // Empty because no fields are declared, and wrapped so callers cannot add entries.
        return Collections.unmodifiableMap(fieldsMap);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(FieldSpecification field) {
        // Any field, including null, is rejected because this structure declares none.
        throw new IllegalArgumentException("Unknown field: " + field); 
    }

    @Override
    public void set(FieldSpecification field, Object value) {
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    public abstract static class Builder
        extends com.galbevo.ua.stack.utils.AbstractStructure.Builder {

        protected Builder() {
            super();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
                if (obj == null) {
                    return false; };
                if (getClass() != obj.getClass())
                    return false;
                Builder other = (Builder)obj;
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
        public Builder set(FieldSpecification field, Object value) {
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        /**
         * Returns this so that further builder calls can be chained after the reset.
         */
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
         * Each concrete builder must create and return its own subtype instance.
         */
        @Override
        public abstract QosDataType build();
    }
}
