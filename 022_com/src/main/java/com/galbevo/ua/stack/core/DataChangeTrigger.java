package com.galbevo.ua.stack.core;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.stack.builtintypes.Enumeration;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.typedictionary.EnumerationSpecification;

import java.util.HashMap;
import java.util.Map;

/**
 * The DataChangeTrigger enumeration of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=717")
public enum DataChangeTrigger implements Enumeration {
    Status(0),
    StatusValue(1),
    StatusValueTimestamp(2);

    public static final EnumerationSpecification SPECIFICATION;
    /**
     * Enum constants exist before this static block runs, so values() is complete when the map is
     * filled.
     */
    private static final Map<Integer, DataChangeTrigger> map = new HashMap<>();
    static {
        for (DataChangeTrigger v : values()) {
            // Keyed by the numeric value. Two constants with the same value would leave only the
            // later one reachable.
            map.put(v.value, v);
        }
        final EnumerationSpecification.Builder b = EnumerationSpecification.builder();
        b.setName("DataChangeTrigger");
        b.setJavaClass(DataChangeTrigger.class);
        b.setTypeId(UaIds.DataChangeTrigger);
        // These mappings repeat the constant values above and must stay equal to them.
        b.addMapping(0, "Status");
        b.addMapping(1, "StatusValue");
        b.addMapping(2, "StatusValueTimestamp");
        b.setBuilderSupplier(DataChangeTrigger::builder);
        SPECIFICATION = b.build();
    }

    private final int value;

    DataChangeTrigger(final int value) {
        this.value = value;
    }

    public static DataChangeTrigger valueOf(final int value) {
        // Returns null for a value with no constant, for example 3.
        return map.get(value);
    }

    public static DataChangeTrigger valueOf(final UnsignedInteger value) {
        // A null argument yields null rather than an exception.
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
        private DataChangeTrigger value;

        private Builder() {
        }

        @Override
        public DataChangeTrigger build() {
            // Returns null if setValue was never called.
            return value;
        }

        @Override
        public Builder setValue(final int value) {
            this.value = DataChangeTrigger.valueOf(value);
            if (this.value == null) {
                throw new IllegalArgumentException("Unknown enum DataChangeTrigger int value: " + value);
            }
            return this;
        }
    }
}
