/*
 * Defines an enumeration of three override-handling modes with integer codes 0, 1 and 2. The
 * static block registers the code-to-name mappings and a builder supplier in an
 * EnumerationSpecification, and a second static block fills a lookup map from code to constant.
 * The valueOf overloads convert ints, Integers, UnsignedIntegers and arrays of these through that
 * map, while getMask and getSet convert between sets of constants and an OR-ed bit mask. The
 * Builder turns a code into a constant and rejects any unknown code.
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

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15874")
public enum OverrideValueHandling implements Enumeration {
    Disabled(0),
    LastUsableValue(1),
    OverrideValue(2);

    public static final EnumerationSpecification SPECIFICATION;

    static {
        EnumerationSpecification.Builder builder = EnumerationSpecification.builder();
        builder.setName("OverrideValueHandling");
        builder.setJavaClass(OverrideValueHandling.class);
        // The type id is parsed from the same string as the TypeDefinitionId annotation above.
        builder.setTypeId(UaNodeId.fromLocal(ExpandedNodeId.parseExpandedNodeId("nsu=http://opcfoundation.org/UA/;i=15874")));
        builder.addMapping(0, "Disabled");
        builder.addMapping(1, "LastUsableValue");
        builder.addMapping(2, "OverrideValue");
        // Generic code that holds only the specification calls this supplier to obtain an empty
        // Builder.
        builder.setBuilderSupplier(new EnumerationSpecification.EnumerationBuilderSupplier() { public Enumeration.Builder get() {
            return OverrideValueHandling.builder();
        } });
        SPECIFICATION = builder.build();
    }

    private final int value;

    @Override
    public EnumerationSpecification specification() {
        return SPECIFICATION;
    }

    OverrideValueHandling(int value) {
        this.value = value;
    }

    /**
     * Static initializers run in textual order after the constants exist, so values() is complete
     * when this map is filled.
     */
    private static final Map<Integer, OverrideValueHandling> map;
    static {
        map = new HashMap<>();
        for (OverrideValueHandling bt : OverrideValueHandling.values()) {
            map.put(bt.value, bt);
        }
    }

    /**
     * An unknown code returns null rather than throwing; for example, 3 gives null.
     */
    public static OverrideValueHandling valueOf(int i) {
        return map.get(i);
    }

    /**
     * A null argument yields null instead of failing while unboxing.
     */
    public static OverrideValueHandling valueOf(Integer i) {
        return i == null ? null : valueOf(i.intValue());
    }

    public static OverrideValueHandling valueOf(UnsignedInteger i) {
        return i == null ? null : valueOf(i.intValue());
    }

    /**
     * A null array throws NullPointerException at input.length, and any unknown code becomes a
     * null element of the result.
     */
    public static OverrideValueHandling[] valueOf(int[] input) {
        OverrideValueHandling[] results = new OverrideValueHandling[input.length];
        for (int i = 0; i < input.length; i++) {
            results[i] = OverrideValueHandling.valueOf(input[i]);
        }
        return results;
    }

    public static OverrideValueHandling[] valueOf(Integer[] input) {
        OverrideValueHandling[] results = new OverrideValueHandling[input.length];
        for (int i = 0; i < input.length; i++) {
            results[i] = OverrideValueHandling.valueOf(input[i]);
        }
        return results;
    }

    public static OverrideValueHandling[] valueOf(UnsignedInteger[] input) {
        OverrideValueHandling[] results = new OverrideValueHandling[input.length];
        for (int i = 0; i < input.length; i++) {
            results[i] = OverrideValueHandling.valueOf(input[i]);
        }
        return results;
    }

    public static final EnumSet<OverrideValueHandling> NONE = EnumSet.noneOf(OverrideValueHandling.class);

    public static final EnumSet<OverrideValueHandling> ALL = EnumSet.allOf(OverrideValueHandling.class);

    /**
     * OR-s the codes together; for example, LastUsableValue and OverrideValue give 1 | 2 = 3.
     * Disabled has code 0, so it adds nothing to a mask.
     */
    public static UnsignedInteger getMask(OverrideValueHandling... flags) {
        int mask = 0;
        for (OverrideValueHandling flag : flags) {
            mask |= flag.value;
        }
        return UnsignedInteger.getFromBits(mask);
    }

    public static UnsignedInteger getMask(Collection<OverrideValueHandling> flags) {
        int mask = 0;
        for (OverrideValueHandling flag : flags) {
            mask |= flag.value;
        }
        return UnsignedInteger.getFromBits(mask);
    }

    /**
     * A null mask throws NullPointerException when intValue is called.
     */
    public static EnumSet<OverrideValueHandling> getSet(UnsignedInteger mask) {
        return OverrideValueHandling.getSet(mask.intValue());
    }

    /**
     * A constant is included when all of its bits are set in the mask. Because Disabled's code is
     * 0, the test passes for it every time, so Disabled is in every result. For example, mask 1
     * gives {Disabled, LastUsableValue} and mask 3 gives all three. This also keeps the list
     * non-empty for EnumSet.copyOf.
     */
    public static EnumSet<OverrideValueHandling> getSet(int mask) {
        List<OverrideValueHandling> flags = new ArrayList<>();
        for (OverrideValueHandling flag : OverrideValueHandling.values()) {
            if ((mask & flag.value) == flag.value) {
                flags.add(flag);
            }
        }
        return EnumSet.copyOf(flags);
    }

    @Override public int getValue() {
        return value;
    }

    public static OverrideValueHandling.Builder builder() {
        return new OverrideValueHandling.Builder();
    }

    @Override
    public OverrideValueHandling.Builder toBuilder() {
        OverrideValueHandling.Builder b = builder();
        b.setValue(this.getValue());
        return b;
    }

    /**
     * Can only be created through builder(), because the constructor is private.
     */
    public static class Builder implements Enumeration.Builder {
        private OverrideValueHandling value;

        private Builder() {
        }

        /**
         * Returns null if setValue was never called.
         */
        @Override
        public OverrideValueHandling build() {
            return value;
        }

        /**
         * Uses valueOf(int), so an unknown code such as 5 throws IllegalArgumentException, and a
         * failed call still leaves value null.
         */
        @Override
        public OverrideValueHandling.Builder setValue(int i) {
            value = OverrideValueHandling.valueOf(i);
            if (value == null) {
                throw new IllegalArgumentException("Unknown enum OverrideValueHandling int value: " + i);
            }
            return this;
        }
    }
}
