package com.galbevo.ua.stack.core;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.stack.builtintypes.Enumeration;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.typedictionary.EnumerationSpecification;

import java.util.HashMap;
import java.util.Map;

/**
 * The PerformUpdateType enumeration of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=11293")
public enum PerformUpdateType implements Enumeration {
    Insert(1),
    Replace(2),
    Update(3),
    Remove(4);

    public static final EnumerationSpecification SPECIFICATION;
    /**
     * Lookup from wire integer to constant, filled once in the static block below. valueOf(int)
     * depends on it being complete.
     */
    private static final Map<Integer, PerformUpdateType> map = new HashMap<>();
    static {
        // Enum constants exist before this block runs, so values() is usable here. The mappings
        // added below must list the same four integers.
        for (PerformUpdateType v : values()) {
            map.put(v.value, v);
        }
        final EnumerationSpecification.Builder b = EnumerationSpecification.builder();
        b.setName("PerformUpdateType");
        b.setJavaClass(PerformUpdateType.class);
        b.setTypeId(UaIds.PerformUpdateType);
        b.addMapping(1, "Insert");
        b.addMapping(2, "Replace");
        b.addMapping(3, "Update");
        b.addMapping(4, "Remove");
        b.setBuilderSupplier(PerformUpdateType::builder);
        SPECIFICATION = b.build();
    }

    private final int value;

    PerformUpdateType(final int value) {
        this.value = value;
    }

    /**
     * Returns null, never throws, for an integer with no constant, such as 0 or 5.
     */
    public static PerformUpdateType valueOf(final int value) {
        return map.get(value);
    }

    public static PerformUpdateType valueOf(final UnsignedInteger value) {
        // A null argument yields null instead of a NullPointerException.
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
        private PerformUpdateType value;

        private Builder() {
        }

        @Override
        public PerformUpdateType build() {
            // Null until setValue has been called.
            return value;
        }

        @Override
        public Builder setValue(final int value) {
            // Unlike valueOf, the builder refuses unknown integers, so a successful setValue
            // always leaves a non-null constant.
            this.value = PerformUpdateType.valueOf(value);
            if (this.value == null) {
                throw new IllegalArgumentException("Unknown enum PerformUpdateType int value: " + value);
            }
            return this;
        }
    }
}
