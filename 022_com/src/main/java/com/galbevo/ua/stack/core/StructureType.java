package com.galbevo.ua.stack.core;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.stack.builtintypes.Enumeration;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.typedictionary.EnumerationSpecification;

import java.util.HashMap;
import java.util.Map;

/**
 * The StructureType enumeration of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=98")
public enum StructureType implements Enumeration {
    /**
     * The numbers in parentheses are the values returned by getValue and the keys of the lookup
     * map. The addMapping calls below must list the same pairs.
     */
    Structure(0),
    StructureWithOptionalFields(1),
    Union(2),
    StructureWithSubtypedValues(3),
    UnionWithSubtypedValues(4);

    public static final EnumerationSpecification SPECIFICATION;
    private static final Map<Integer, StructureType> map = new HashMap<>();
    static {
        // Enum constants are created before this static block runs, so values() already holds all
        // five.
        for (StructureType v : values()) {
            map.put(v.value, v);
        }
        final EnumerationSpecification.Builder b = EnumerationSpecification.builder();
        b.setName("StructureType");
        b.setJavaClass(StructureType.class);
        b.setTypeId(UaIds.StructureType);
        b.addMapping(0, "Structure");
        b.addMapping(1, "StructureWithOptionalFields");
        b.addMapping(2, "Union");
        b.addMapping(3, "StructureWithSubtypedValues");
        b.addMapping(4, "UnionWithSubtypedValues");
        b.setBuilderSupplier(StructureType::builder);
        SPECIFICATION = b.build();
    }

    private final int value;

    StructureType(final int value) {
        this.value = value;
    }

    public static StructureType valueOf(final int value) {
        // Returns null for a number with no constant, for example 5 or -1.
        return map.get(value);
    }

    public static StructureType valueOf(final UnsignedInteger value) {
        // A null argument gives null rather than an exception.
        return value == null ? null : valueOf(value.intValue());
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public EnumerationSpecification specification() {
        return SPECIFICATION;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Builder toBuilder() {
        return builder().setValue(value);
    }

    public static class Builder implements Enumeration.Builder {
        private StructureType value;

        private Builder() {
        }

        @Override
        public StructureType build() {
            // Returns null if setValue was never called.
            return value;
        }

        @Override
        public Builder setValue(final int value) {
            // Unlike valueOf, an unknown number throws. The field is overwritten with null first,
            // so the earlier value is lost even though the call fails.
            this.value = StructureType.valueOf(value);
            if (this.value == null) {
                throw new IllegalArgumentException("Unknown enum StructureType int value: " + value);
            }
            return this;
        }
    }
}
