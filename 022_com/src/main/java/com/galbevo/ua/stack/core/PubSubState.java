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
 * Enumeration for the OPC UA PubSubState data type; each constant carries the integer used on the
 * wire, and the type id here must match the one set on the specification below.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=14647")
public enum PubSubState implements Enumeration {

    Disabled(0),

    Paused(1),

    Operational(2),

    Error(3),

    /**
     * Wire values run 0 to 4 with no gaps; the lookup map and the specification mappings both
     * depend on these exact numbers.
     */
    PreOperational(4);

    public static final EnumerationSpecification SPECIFICATION;

    public static final EnumSet<PubSubState> NONE = EnumSet
            .noneOf(PubSubState.class);

    public static final EnumSet<PubSubState> ALL = EnumSet
            .allOf(PubSubState.class);

    /**
     * Reverse lookup from wire value to constant; filled once in the static block below, so an
     * unknown value simply yields null.
     */
    private static final Map<Integer, PubSubState> map = new HashMap<Integer, PubSubState>();

    static {
        for (PubSubState t : PubSubState.values()) {
            map.put(t.value, t);
        }
    }
    static {
        // Runs after the map block and after the constants exist, so the builder supplier and
        // mappings can refer to them safely.
        final EnumerationSpecification.Builder builder = EnumerationSpecification
                .builder();
        builder.setName("PubSubState");
        builder.setJavaClass(PubSubState.class);
        builder.setTypeId(
                UaNodeId.fromLocal(ExpandedNodeId.parseExpandedNodeId("nsu=http://opcfoundation.org/UA/;i=14647")));
        // These name mappings must stay in step with the constant values above, or decoding by
        // name and by number will disagree.
        builder.addMapping(0,"Disabled");
        builder.addMapping(1,"Paused");
        builder.addMapping(2,"Operational");
        builder.addMapping(3,"Error");
        builder.addMapping(4,"PreOperational");
        builder.setBuilderSupplier(new EnumerationSpecification.EnumerationBuilderSupplier() {
            @Override
            public Builder get() {
                return PubSubState.builder();
            }
        });
        SPECIFICATION = builder.build();
    }

    private final int value;

    private PubSubState(int value) {
        this.value = value;
    }

    @Override
    public EnumerationSpecification specification() {
        return SPECIFICATION;
    }

    /**
     * Returns PubSubState with the respective value.
     * 
     * @param value
     * @return PubSubState with the respective value, or null if not found.
     */
    public static PubSubState valueOf(int value) {
        return map.get(value);
    }

    /**
     * Returns PubSubState with the respective value.
     * 
     * @param value
     * @return PubSubState with the respective value, or null if value is null
     *         or not found.
     */
    public static PubSubState valueOf(Integer value) {
        // A null boxed value maps to null rather than throwing.
        return value == null ? null : valueOf(value.intValue());
    }

    /**
     * Returns PubSubState with the respective value.
     * 
     * @param value
     * @return PubSubState with the respective value, or null if value is null
     *         or not found.
     */
    public static PubSubState valueOf(UnsignedInteger value) {
        return value == null ? null : valueOf(value.intValue());
    }

    /**
     * Helper method for getting the values of an integer array.
     * 
     * @param values
     * @return list of values
     */
    public static PubSubState[] valueOf(int[] values) {
        // The result has the same length as the input; unknown values leave null entries instead
        // of failing.
        PubSubState[] result = new PubSubState[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = valueOf(values[i]);
        }
        return result;
    }

    /**
     * Helper method for getting the values of an integer array.
     *
     * @param values
     * @return list of values
     */
    public static PubSubState[] valueOf(Integer[] values) {
        PubSubState[] result = new PubSubState[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = valueOf(values[i]);
        }
        return result;
    }

    /**
     * Helper method for getting the values of an integer array.
     *
     * @param values
     * @return list of values
     */
    public static PubSubState[] valueOf(UnsignedInteger[] values) {
        PubSubState[] result = new PubSubState[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = valueOf(values[i]);
        }
        return result;
    }

    /**
     * Helper method for getting a bit mask.
     * 
     * @param values
     * @return the bit mask for the given collection of values
     */
    public static UnsignedInteger getMask(PubSubState... values) {
        // Values are ORed as if they were bit flags, but they are plain numbers; for example
        // Paused(1) with Operational(2) gives 3, which equals Error. Disabled(0) never sets a bit.
        int mask = 0;
        for (PubSubState val : values) {
            mask |= val.getValue();
        }
        return UnsignedInteger.getFromBits(mask);
    }

    /**
     * Helper method for getting a bit mask.
     *
     * @param values
     * @return the bit mask for the given collection of values
     */
    public static UnsignedInteger getMask(Collection<PubSubState> values) {
        int mask = 0;
        for (PubSubState val : values) {
            mask |= val.getValue();
        }
        return UnsignedInteger.getFromBits(mask);
    }

    /**
     * Helper method for finding the values which have their bit set in the
     * given mask.
     *
     * @param mask
     * @return the set of values
     */
    public static EnumSet<PubSubState> getSet(UnsignedInteger mask) {
        return getSet(mask.intValue());
    }

    /**
     * Helper method for finding the values which have their bit set in the
     * given mask.
     * 
     * @param mask
     * @return the set of values
     */
    public static EnumSet<PubSubState> getSet(int mask) {
        // A constant is included when all of its bits are set in the mask, so Disabled(0) is
        // always included; a mask of 3 returns Disabled, Paused, Operational and Error.
        List<PubSubState> list = new ArrayList<PubSubState>();
        for (PubSubState key : PubSubState.values()) {
            if ((mask & key.getValue()) == key.getValue()) {
                list.add(key);
            }
        }
        // The list is never empty because Disabled always matches, which keeps EnumSet.copyOf from
        // throwing on an empty collection.
        return EnumSet.copyOf(list);
    }

    /**
     * Getter for field value.
     * @return the field value.
     */
    @Override
    public int getValue() {
        return this.value;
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
        private PubSubState value;

        private Builder() {
        }

        @Override
        public PubSubState build() {
            // Returns null when setValue was never called.
            return value;
        }

        @Override
        public Builder setValue(int value) {
            this.value = PubSubState.valueOf(value);
            if (this.value == null) {
                // An unknown number fails here instead of building a null constant.
                throw new IllegalArgumentException("Unknown enum " + "PubSubState" +" int value: " + value);
            }
            return this;
        }
    }
}
