/*
 * Describes an abstract, field-less structure type registered under node id i=15628, with
 * Structure as its supertype. The specification is built once at class load and is shared by
 * instances and builders. Because there is nothing to compare or hash, two objects are equal
 * exactly when they have the same runtime class. Field access by specification is rejected on both
 * the structure and its Builder. Concrete subclasses provide the data and the build()
 * implementation.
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

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15628")
public abstract class DataSetReaderTransportDataType extends AbstractStructure {
    @Deprecated
    public static final ExpandedNodeId ID = Ids.DataSetReaderTransportDataType;
    /**
     * Set from ID inside the static block, which relies on ID having been initialized first by its
     * earlier declaration.
     */
    public static final StructureSpecification SPECIFICATION;

    static {
        final StructureSpecification.Builder builder = StructureSpecification.builder();
        builder.setTypeId(UaNodeId.fromLocal(ID));
        builder.addSuperTypeId(UaIds.Structure);
        builder.setName("DataSetReaderTransportDataType");
        builder.setJavaClass(DataSetReaderTransportDataType.class);
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);
        SPECIFICATION = builder.build();
    }

    @Override
    public DataSetReaderTransportDataType clone() {
        // The base clone produces the copy; the cast only narrows the declared return type.
        return (DataSetReaderTransportDataType) super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison, so an instance of a subclass is never equal to an instance of a
        // sibling subclass.
        if (getClass() != obj.getClass())
            return false;
        final DataSetReaderTransportDataType other = (DataSetReaderTransportDataType) obj;
        return true;
    }

    @Override
    public int hashCode() {
        // Kept at zero to match equals, which inspects no field values.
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
        // Always empty, since no field specifications are registered for this type; the wrapper
        // makes the result read-only.
        final Map<FieldSpecification, Object> fieldsMap = new LinkedHashMap<FieldSpecification, Object>();
        return Collections.unmodifiableMap(fieldsMap);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification specification) {
        throw new IllegalArgumentException("Unknown field: " + specification);
    }

    @Override
    public void set(final FieldSpecification specification, Object value) {
        // Writes are rejected the same way as reads, because there is no field that could accept a
        // value.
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
        public DataSetReaderTransportDataType.Builder set(final FieldSpecification specification, Object value) {
            // The builder has no fields either, so setting any specification throws rather than
            // silently ignoring the value.
            throw new IllegalArgumentException("Unknown field: " + specification);
        }

        @Override
        public DataSetReaderTransportDataType.Builder clear() {
            super.clear();
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public abstract DataSetReaderTransportDataType build();
    }
}
