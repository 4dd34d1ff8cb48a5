/*
 * Describes an abstract structure type with node id i=15629 and Structure as its supertype, which
 * declares no fields of its own. The static block builds the StructureSpecification once, and both
 * the instance and its Builder return it from specification(). With no fields, equality depends
 * only on the runtime class, the field map is empty, and any get or set by field specification
 * throws. Concrete subclasses and their builders have to supply build().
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

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15629")
public abstract class DataSetReaderMessageDataType extends AbstractStructure {
    @Deprecated
    public static final ExpandedNodeId ID = Ids.DataSetReaderMessageDataType;
    /**
     * Built in the static block from ID; ID is declared earlier, so it is already set when the
     * block runs.
     */
    public static final StructureSpecification SPECIFICATION;

    static {
        final StructureSpecification.Builder builder = StructureSpecification.builder();
        builder.setTypeId(UaNodeId.fromLocal(ID));
        builder.addSuperTypeId(UaIds.Structure);
        builder.setName("DataSetReaderMessageDataType");
        builder.setJavaClass(DataSetReaderMessageDataType.class);
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);
        SPECIFICATION = builder.build();
    }

    @Override
    public DataSetReaderMessageDataType clone() {
        // Delegates the copy to AbstractStructure and narrows the result; a subclass instance
        // keeps its own runtime class.
        return (DataSetReaderMessageDataType) super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes means instances of two different subclasses never compare equal
        // at this level, even though this class holds no data.
        if (getClass() != obj.getClass())
            return false;
        final DataSetReaderMessageDataType other = (DataSetReaderMessageDataType) obj;
        return true;
    }

    @Override
    public int hashCode() {
        // Constant because equals compares no fields, so equal objects always share this hash
        // code.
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
        // Empty because the type declares no fields; callers get an unmodifiable view and cannot
        // add entries.
        final Map<FieldSpecification, Object> fieldsMap = new LinkedHashMap<FieldSpecification, Object>();
        return Collections.unmodifiableMap(fieldsMap);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification specification) {
        // No field specification belongs to this type, so every lookup ends in this exception.
        throw new IllegalArgumentException("Unknown field: " + specification);
    }

    @Override
    public void set(final FieldSpecification specification, Object value) {
        throw new IllegalArgumentException("Unknown field: " + specification);
    }

    public static abstract class Builder extends AbstractStructure.Builder {

        protected Builder() {
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            final Builder other = (Builder) obj;
            return true;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public Object get(final FieldSpecification specification) {
            throw new IllegalArgumentException("Unknown field: " + specification);
        }

        @Override
        public DataSetReaderMessageDataType.Builder set(final FieldSpecification specification, Object value) {
            throw new IllegalArgumentException("Unknown field: " + specification);
        }

        @Override
        public DataSetReaderMessageDataType.Builder clear() {
            // Resets whatever the base builder holds and returns this builder for chaining.
            super.clear();
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public abstract DataSetReaderMessageDataType build();
    }
}
