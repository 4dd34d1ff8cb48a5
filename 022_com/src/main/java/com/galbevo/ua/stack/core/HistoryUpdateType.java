package com.galbevo.ua.stack.core;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.stack.builtintypes.Enumeration;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.typedictionary.EnumerationSpecification;

import java.util.HashMap;
import java.util.Map;

/**
 * The HistoryUpdateType enumeration of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=11234")
public enum HistoryUpdateType implements Enumeration {
    /**
     * Values start at 1 and no constant has 0, so valueOf(0) returns null.
     */
    Insert(1),
    Replace(2),
    Update(3),
    Delete(4);

    public static final EnumerationSpecification SPECIFICATION;
    private static final Map<Integer, HistoryUpdateType> map = new HashMap<>();
    static {
        // The enum constants already exist when this block runs, and the map initialiser above has
        // run, because static fields initialise in textual order.
        for (HistoryUpdateType v : values()) {
            map.put(v.value, v);
        }
        final EnumerationSpecification.Builder b = EnumerationSpecification.builder();
        b.setName("HistoryUpdateType");
        b.setJavaClass(HistoryUpdateType.class);
        b.setTypeId(UaIds.HistoryUpdateType);
        // These numbers must match the constructor values, or the specification and valueOf
        // disagree.
        b.addMapping(1, "Insert");
        b.addMapping(2, "Replace");
        b.addMapping(3, "Update");
        b.addMapping(4, "Delete");
        b.setBuilderSupplier(HistoryUpdateType::builder);
        SPECIFICATION = b.build();
    }

    private final int value;

    HistoryUpdateType(final int value) {
        this.value = value;
    }

    public static HistoryUpdateType valueOf(final int value) {
        // An unknown number yields null, not an exception.
        return map.get(value);
    }

    public static HistoryUpdateType valueOf(final UnsignedInteger value) {
        // A null argument yields null.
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
        private HistoryUpdateType value;

        private Builder() {
        }

        @Override
        public HistoryUpdateType build() {
            return value;
        }

        @Override
        public Builder setValue(final int value) {
            // Unknown numbers throw here. A builder never given a value builds null.
            this.value = HistoryUpdateType.valueOf(value);
            if (this.value == null) {
                throw new IllegalArgumentException("Unknown enum HistoryUpdateType int value: " + value);
            }
            return this;
        }
    }
}
