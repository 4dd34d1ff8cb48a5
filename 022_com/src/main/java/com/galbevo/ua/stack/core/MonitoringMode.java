/*
 * Maps the three monitoring modes to integer codes and back, and registers the same code-to-name
 * pairs in an EnumerationSpecification. The static block fills a lookup map from values() and then
 * builds SPECIFICATION, whose builder supplier hands out Builder instances. Builder.setValue
 * converts a code through valueOf and rejects codes it does not know. getMask and getSet treat the
 * codes as bit flags.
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

/**
 * Monitoring mode for item
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=716")
public enum MonitoringMode implements Enumeration {
    /**
     * The codes are 0, 1 and 2, and they must stay equal to the addMapping entries in the static
     * block.
     */
    Disabled(0),
    Sampling(1),
    Reporting(2);

    public static final EnumerationSpecification SPECIFICATION;
    public static final EnumSet<MonitoringMode> NONE = EnumSet.noneOf(MonitoringMode.class);
    public static final EnumSet<MonitoringMode> ALL = EnumSet.allOf(MonitoringMode.class);
    /**
     * Filled in the static block once all constants exist, and read by valueOf(int).
     */
    private static final Map<Integer, MonitoringMode> map;

    static {
        map = new HashMap<>();
        for (MonitoringMode v : values()) {
            map.put(v.value, v);
        }
        final EnumerationSpecification.Builder builder = EnumerationSpecification.builder();
        builder.setName("MonitoringMode");
        builder.setJavaClass(MonitoringMode.class);
        builder.setTypeId(UaNodeId.fromLocal(ExpandedNodeId.parseExpandedNodeId("nsu=http://opcfoundation.org/UA/;i=716")));
        builder.addMapping(0, "Disabled");
        builder.addMapping(1, "Sampling");
        builder.addMapping(2, "Reporting");
        builder.setBuilderSupplier(new EnumerationSpecification.EnumerationBuilderSupplier() {
            @Override
            public Enumeration.Builder get() {
                return MonitoringMode.builder();
            }
        });
        SPECIFICATION = builder.build();
    }

    private final int value;

    private MonitoringMode(int value) {
        this.value = value;
    }

    @Override
    public EnumerationSpecification specification() {
        return MonitoringMode.SPECIFICATION;
    }

    public static MonitoringMode valueOf(final int value) {
        // Returns null for a code that has no constant, such as 3.
        return map.get(value);
    }

    public static MonitoringMode valueOf(final Integer value) {
        // A null wrapper yields null instead of failing on unboxing.
        return value == null ? null : valueOf(value.intValue());
    }

    public static MonitoringMode valueOf(final UnsignedInteger value) {
        // Takes intValue of the UnsignedInteger and then uses the same map lookup.
        return value == null ? null : valueOf(value.intValue());
    }

    public static MonitoringMode[] valueOf(final int[] values) {
        // The result has the same length as the input, and each unknown code leaves a null entry.
        final MonitoringMode result[] = new MonitoringMode[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = valueOf(values[i]);
        }
        return result;
    }

    public static MonitoringMode[] valueOf(final Integer[] values) {
        final MonitoringMode result[] = new MonitoringMode[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = valueOf(values[i]);
        }
        return result;
    }

    public static MonitoringMode[] valueOf(final UnsignedInteger[] values) {
        final MonitoringMode result[] = new MonitoringMode[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = valueOf(values[i]);
        }
        return result;
    }

    /**
     * ORs the codes together, so Sampling and Reporting give 1 | 2 = 3. Disabled adds nothing
     * because its code is 0, and calling with no arguments gives 0.
     */
    public static UnsignedInteger getMask(final MonitoringMode... values) {
        int result = 0;
        for (MonitoringMode v : values) {
            result |= v.value;
        }
        return UnsignedInteger.getFromBits(result);
    }

    public static UnsignedInteger getMask(final Collection<MonitoringMode> values) {
        int result = 0;
        for (MonitoringMode v : values) {
            result |= v.value;
        }
        return UnsignedInteger.getFromBits(result);
    }

    public static EnumSet<MonitoringMode> getSet(final UnsignedInteger value) {
        return getSet(value.intValue());
    }

    public static EnumSet<MonitoringMode> getSet(final int value) {
        final List<MonitoringMode> list = new ArrayList<>();
        for (MonitoringMode v : values()) {
            // Disabled has code 0, so value & 0 == 0 always holds and Disabled is in every result.
            // For example, getSet(2) gives Disabled and Reporting, and getSet(3) gives all three.
            // Because the list is never empty, EnumSet.copyOf accepts it.
            if((value & v.value) == v.value){
                list.add(v);
            }
        }
        return EnumSet.copyOf(list);
    }

    @Override
    public int getValue() {
        return value;
    }

    public static MonitoringMode.Builder builder() {
        return new MonitoringMode.Builder();
    }

    @Override
    public Builder toBuilder() {
        final Builder builder = builder();
        builder.setValue(this.getValue());
        return builder;
    }

    public static class Builder implements com.galbevo.ua.stack.builtintypes.Enumeration.Builder {
        /**
         * Stays null until setValue succeeds, so calling build before any setValue returns null.
         */
        private MonitoringMode value;

        private Builder() {
        }

        @Override
        public MonitoringMode build() {
            return value;
        }

        @Override
        public Builder setValue(final int value) {
            this.value = MonitoringMode.valueOf(value);
            // An unknown code throws here, whereas valueOf returns null. By this point the field
            // has already been overwritten with null, so a failed call erases any earlier value.
            if(this.value == null) {
                throw new IllegalArgumentException("Unknown enum MonitoringMode int value: " + value);
            }
            return this;
        }
    }
}
