/*
 * Maps the three DataSetOrderingType integer codes to enum constants and back, and publishes an
 * EnumerationSpecification that describes the type. Every valueOf overload uses a static lookup
 * map, which is filled once when the class loads. The array overloads convert each element through
 * the scalar ones. getMask ORs the codes of the given constants into an UnsignedInteger, and
 * getSet reverses this by testing each constant against a mask. The nested Builder resolves an int
 * through the same lookup but rejects unknown codes instead of returning null.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.Enumeration;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.typedictionary.EnumerationSpecification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=20408")
public enum DataSetOrderingType implements Enumeration {
    Undefined(0),
    AscendingWriterId(1),
    AscendingWriterIdSingle(2);

    /**
     * Assigned at the end of the static block, after the code-to-name mappings and the builder
     * supplier are registered.
     */
    public static final EnumerationSpecification SPECIFICATION;

    public static final EnumSet<DataSetOrderingType> NONE = EnumSet.noneOf(DataSetOrderingType.class);
    public static final EnumSet<DataSetOrderingType> ALL = EnumSet.allOf(DataSetOrderingType.class);

    /**
     * Declared above the static block so it already exists when the block fills it; the enum
     * constants are created before both, so values() is usable there.
     */
    private static final Map<Integer, DataSetOrderingType> map = new HashMap<Integer, DataSetOrderingType>();

    static {
        for (DataSetOrderingType enumInstance : DataSetOrderingType.values()) {
            map.put(enumInstance.getValue(), enumInstance);
        }
        final EnumerationSpecification.Builder builder = EnumerationSpecification.builder();
        builder.setName("DataSetOrderingType");
        builder.setJavaClass(DataSetOrderingType.class);
        // Uses the same node id string as the TypeDefinitionId annotation on the enum.
        builder.setTypeId(UaNodeId.fromLocal(ExpandedNodeId.parseExpandedNodeId("nsu=http://opcfoundation.org/UA/;i=20408")));
        builder.addMapping(0, "Undefined");
        builder.addMapping(1, "AscendingWriterId");
        builder.addMapping(2, "AscendingWriterIdSingle");
        // Lets code that holds only the specification create a Builder for this enum.
        builder.setBuilderSupplier(DataSetOrderingType::builder);
        SPECIFICATION = builder.build();
    }

    private final int value;

    private DataSetOrderingType(int value) {
        this.value = value;
    }

    @Override
    public EnumerationSpecification specification() {
        return SPECIFICATION;
    }

    /**
     * Returns null for any code other than 0, 1 or 2, because the map holds only those keys.
     */
    public static DataSetOrderingType valueOf(int value) {
        return map.get(value);
    }

    public static DataSetOrderingType valueOf(Integer value) {
        // A null boxed value yields null instead of failing on unboxing.
        return value == null ? null : valueOf(value.intValue());
    }

    public static DataSetOrderingType valueOf(UnsignedInteger value) {
        return value == null ? null : valueOf(value.intValue());
    }

    /**
     * The output keeps the input's length and order; unknown codes become null entries, and a null
     * array throws NullPointerException when its length is read.
     */
    public static DataSetOrderingType[] valueOf(final int[] values) {
        final DataSetOrderingType[] items = new DataSetOrderingType[values.length];
        for (int i = 0; i < values.length; i++) {
            items[i] = valueOf(values[i]);
        }
        return items;
    }

    public static DataSetOrderingType[] valueOf(final Integer[] values) {
        final DataSetOrderingType[] items = new DataSetOrderingType[values.length];
        for (int i = 0; i < values.length; i++) {
            items[i] = valueOf(values[i]);
        }
        return items;
    }

    public static DataSetOrderingType[] valueOf(final UnsignedInteger[] values) {
        final DataSetOrderingType[] items = new DataSetOrderingType[values.length];
        for (int i = 0; i < values.length; i++) {
            items[i] = valueOf(values[i]);
        }
        return items;
    }

    /**
     * ORs the codes together: AscendingWriterId (1) with AscendingWriterIdSingle (2) gives 3.
     * Undefined adds nothing, and no arguments give 0.
     */
    public static UnsignedInteger getMask(DataSetOrderingType... types) {
        int bits = 0;
        for (final DataSetOrderingType e : types) {
            bits |= e.getValue();
        }
        return UnsignedInteger.getFromBits(bits);
    }

    public static UnsignedInteger getMask(Collection<DataSetOrderingType> types) {
        int bits = 0;
        for (final DataSetOrderingType e : types) {
            bits |= e.getValue();
        }
        return UnsignedInteger.getFromBits(bits);
    }

    public static EnumSet<DataSetOrderingType> getSet(UnsignedInteger mask) {
        return getSet(mask.intValue());
    }

    /**
     * A constant is kept when all of its bits are set in the mask: mask 2 keeps Undefined and
     * AscendingWriterIdSingle, and mask 3 keeps all three. Undefined has code 0 and so passes for
     * every mask, which means the list is never empty when it reaches EnumSet.copyOf.
     */
    public static EnumSet<DataSetOrderingType> getSet(int mask) {
        final List<DataSetOrderingType> items = new ArrayList<DataSetOrderingType>();
        for (final DataSetOrderingType item : DataSetOrderingType.values()) {
            if ((mask & item.getValue()) == item.getValue()) {
                items.add(item);
            }
        }
        return EnumSet.copyOf(items);
    }

    @Override
    public int getValue() {
        return value;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Builder toBuilder() {
        final Builder builder = builder();
        builder.setValue(getValue());
        return builder;
    }

    public static class Builder implements Enumeration.Builder {
        /**
         * Stays null until setValue succeeds, so build() on a fresh builder returns null.
         */
        private DataSetOrderingType value;

        private Builder() {
        }

        @Override
        public DataSetOrderingType build() {
            return value;
        }

        @Override
        public Builder setValue(int value) {
            // Throws IllegalArgumentException for codes outside 0 to 2, and the field is left null
            // in that case.
            this.value = DataSetOrderingType.valueOf(value);
            if (this.value == null) {
                throw new IllegalArgumentException("Unknown enum DataSetOrderingType int value: " + value);
            }
            return this;
        }
    }
}
