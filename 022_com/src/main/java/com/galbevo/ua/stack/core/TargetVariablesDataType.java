/*
 * Describes a set of target variables as a structure holding one array of FieldTargetDataType and
 * registers it as a subtype of SubscribedDataSetDataType. A static block assembles SPECIFICATION
 * from the single Fields constant and the deprecated ids; get, set and toFieldsMap expose the
 * array under that constant, and the nested Builder carries the array until build() wraps it in a
 * new instance. Because the only field is an array, ownership matters: the constructor, the
 * setters and build() keep the caller's array, while clone() and toBuilder() pass it through
 * StructureUtils.clone.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15631")
public class TargetVariablesDataType extends SubscribedDataSetDataType {
    /**
     * These constants must stay above the static block, which reads them; static initializers run
     * in textual order, so moving them below it would pass null to UaNodeId.fromLocal.
     */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.TargetVariablesDataType_DefaultBinary;
    @Deprecated
    public static final ExpandedNodeId XML = Ids.TargetVariablesDataType_DefaultXml;
    @Deprecated
    public static final ExpandedNodeId JSON = Ids.TargetVariablesDataType_DefaultJson;
    @Deprecated
    public static final ExpandedNodeId ID = Ids.TargetVariablesDataType;

    public static final StructureSpecification SPECIFICATION;

    static {
        final StructureSpecification.Builder builder = StructureSpecification.builder();
        builder.addField(Fields.TargetVariables);
        builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
        builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        builder.setTypeId(UaNodeId.fromLocal(ID));
        // Both supertypes are listed, nearest first: SubscribedDataSetDataType, then Structure.
        builder.addSuperTypeId(UaIds.SubscribedDataSetDataType);
        builder.addSuperTypeId(UaIds.Structure);
        builder.setName("TargetVariablesDataType");
        builder.setJavaClass(TargetVariablesDataType.class);
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);
        builder.setBuilderSupplier(TargetVariablesDataType.Builder::new);
        SPECIFICATION = builder.build();
    }

    /**
     * Null after the no-argument constructor or clear(); an empty array is a distinct value and is
     * stored as is.
     */
    private FieldTargetDataType[] f_targetVariables;

    public TargetVariablesDataType() {
    }

    /**
     * Keeps the given array reference, so later changes the caller makes to its elements show
     * through this object.
     */
    public TargetVariablesDataType(final FieldTargetDataType[] targetVariables) {
        this.f_targetVariables = targetVariables;
    }

    /**
     * Returns the internal array itself, so writing to its elements changes this object.
     */
    public FieldTargetDataType[] getTargetVariables() {
        return f_targetVariables;
    }

    /**
     * Sets a new value for {@link TargetVariablesDataType#getTargetVariables()}
     *
     * @param targetVariables the new value.
     */
    public void setTargetVariables(final FieldTargetDataType[] targetVariables) {
        f_targetVariables = targetVariables;
    }

    @Override
    public TargetVariablesDataType clone() {
        // The array field is replaced with StructureUtils.clone of this object's array, so the
        // copy's field doesn't depend on how super.clone copied it.
        TargetVariablesDataType copy = (TargetVariablesDataType) super.clone();
        copy.f_targetVariables = StructureUtils.clone(this.f_targetVariables);
        return copy;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        // getClass rather than instanceof, so a subclass instance never equals a plain
        // TargetVariablesDataType.
        if (this.getClass() != o.getClass()) {
            return false;
        }

        TargetVariablesDataType that = (TargetVariablesDataType) o;

        // Java array equals compares identity only, so the comparison goes through
        // StructureUtils.scalarOrArrayEquals instead.
        if (!StructureUtils.scalarOrArrayEquals(this.getTargetVariables(), that.getTargetVariables())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return StructureUtils.hashCode(
                this.getTargetVariables()
        );
    }

    @Override
    public void clear() {
        // The parent's state is cleared first, then the array reference goes back to null.
        super.clear();
        f_targetVariables = null;
    }

    @Override
    @Deprecated
    public ExpandedNodeId getBinaryEncodeId() {
        return BINARY;
    }

    @Override
    @Deprecated
    public ExpandedNodeId getXmlEncodeId() {
        return XML;
    }

    @Override
    @Deprecated
    public ExpandedNodeId getJsonEncodeId() {
        return JSON;
    }

    @Override
    @Deprecated
    public ExpandedNodeId getTypeId() {
        return ID;
    }

    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        final Map<FieldSpecification, Object> map = new LinkedHashMap<>();
        // The map's value is the live array, not a copy; the unmodifiable wrapper blocks changes
        // to the map but not to the array's elements.
        map.put(Fields.TargetVariables, this.getTargetVariables());
        return Collections.unmodifiableMap(map);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    public static TargetVariablesDataType.Builder builder() {
        return new TargetVariablesDataType.Builder();
    }

    @Override
    public Object get(final FieldSpecification specification) {
        if (Fields.TargetVariables.equals(specification)) {
            return getTargetVariables();
        }
        throw new IllegalArgumentException("Unknown field: " + specification);
    }

    @Override
    public void set(final FieldSpecification specification, final Object value) {
        if (Fields.TargetVariables.equals(specification)) {
            // The cast checks the array's runtime type: an Object[] holding only
            // FieldTargetDataType elements still fails with ClassCastException, while null passes
            // and clears the field.
            setTargetVariables((FieldTargetDataType[]) value);
        } else {
            throw new IllegalArgumentException("Unknown field: " + specification);
        }
    }

    @Override
    public TargetVariablesDataType.Builder toBuilder() {
        TargetVariablesDataType.Builder builder = builder();
        // The array goes through StructureUtils.clone before reaching the builder, whereas build()
        // hands the builder's array straight to the constructor.
        builder.setTargetVariables(StructureUtils.clone(this.getTargetVariables()));
        return builder;
    }

    public enum Fields implements FieldSpecification {
        /**
         * One required field with value rank 1, a one-dimensional array in OPC UA, and a single
         * dimension of 0, which OPC UA uses for an unspecified length; elements are
         * FieldTargetDataType and subtypes are not allowed.
         */
        TargetVariables("TargetVariables", FieldTargetDataType[].class, false, UaIds.FieldTargetDataType, 1, UaArrayDimensions.valueOf(new long[]{0L}), false);

        /**
         * Built once in the constructor; every FieldSpecification method of the constant forwards
         * to it.
         */
        private final FieldSpecification delegate;

        Fields(
                final String name,
                final Class<?> javaClass,
                final boolean isOptional,
                final UaNodeId dataTypeId,
                final int valueRank,
                final UaArrayDimensions arrayDimensions,
                final boolean allowSubTypes
        ) {
            final FieldSpecification.Builder builder = FieldSpecification.builder();
            builder.setName(name);
            builder.setJavaClass(javaClass);
            builder.setIsOptional(isOptional);
            builder.setDataTypeId(dataTypeId);
            builder.setValueRank(valueRank);
            builder.setArrayDimensions(arrayDimensions);
            builder.setAllowSubTypes(allowSubTypes);
            delegate = builder.build();
        }

        @Deprecated
        public FieldSpecification getSpecification() {
            return this;
        }

        @Override
        public UaArrayDimensions getArrayDimensions() {
            return this.delegate.getArrayDimensions();
        }

        @Override
        public UaNodeId getDataTypeId() {
            return this.delegate.getDataTypeId();
        }

        @Override
        public String getDescription() {
            return this.delegate.getDescription();
        }

        @Override
        public Class<?> getJavaClass() {
            return this.delegate.getJavaClass();
        }

        @Override
        public int getMaxStringLength() {
            return this.delegate.getMaxStringLength();
        }

        @Override
        public String getName() {
            return this.delegate.getName();
        }

        @Override
        public int getValueRank() {
            return this.delegate.getValueRank();
        }

        @Override
        public boolean isAllowSubTypes() {
            return this.delegate.isAllowSubTypes();
        }

        @Override
        public boolean isArray() {
            return this.delegate.isArray();
        }

        @Override
        public boolean isOptional() {
            return this.delegate.isOptional();
        }
    }


    /**
     * Extends the parent type's Builder, and clear() calls super.clear() before resetting its own
     * array, so the parent's reset runs first.
     */
    public static class Builder extends SubscribedDataSetDataType.Builder {
        private FieldTargetDataType[] f_targetVariables;

        protected Builder() {
        }

        public FieldTargetDataType[] getTargetVariables() {
            return f_targetVariables;
        }

        /**
         * Keeps the caller's array reference and returns this for chaining.
         */
        public TargetVariablesDataType.Builder setTargetVariables(final FieldTargetDataType[] targetVariables) {
            f_targetVariables = targetVariables;
            return this;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }

            if (o == null) {
                return false;
            }

            if (this.getClass() != o.getClass()) {
                return false;
            }

            TargetVariablesDataType.Builder that = (TargetVariablesDataType.Builder) o;

            // Builders compare by their current arrays, using the same helper as the structure's
            // equals.
            if (!StructureUtils.scalarOrArrayEquals(this.getTargetVariables(), that.getTargetVariables())) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            return StructureUtils.hashCode(
                    this.getTargetVariables()
            );
        }

        @Override
        public Object get(final FieldSpecification specification) {
            if (Fields.TargetVariables.equals(specification)) {
                return getTargetVariables();
            }
            throw new IllegalArgumentException("Unknown field: " + specification);
        }

        @Override
        public TargetVariablesDataType.Builder set(final FieldSpecification specification, final Object value) {
            if (Fields.TargetVariables.equals(specification)) {
                // Same cast rule as the structure's set: the array's runtime type must be
                // FieldTargetDataType[] or a subtype, or the cast throws.
                setTargetVariables((FieldTargetDataType[]) value);
                return this;
            } else {
                throw new IllegalArgumentException("Unknown field: " + specification);
            }
        }

        @Override
        public TargetVariablesDataType.Builder clear() {
            super.clear();
            f_targetVariables = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return TargetVariablesDataType.SPECIFICATION;
        }

        @Override
        public TargetVariablesDataType build() {
            // The builder's array is passed without copying, so several build() calls on one
            // builder produce instances that share the same array.
            return new TargetVariablesDataType(
                    f_targetVariables
            );
        }
    }
}
