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
 * The FilterOperator enumeration; each operator carries its numeric value.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=576")
public enum FilterOperator implements Enumeration {
    Equals(0),
    IsNull(1),
    GreaterThan(2),
    LessThan(3),
    GreaterThanOrEqual(4),
    LessThanOrEqual(5),
    Like(6),
    Not(7),
    Between(8),
    InList(9),
    And(10),
    Or(11),
    Cast(12),
    InView(13),
    OfType(14),
    RelatedTo(15),
    BitwiseAnd(16),
    BitwiseOr(17);

    /**
     * The name/number pairs here must agree with the constructor values above, because this
     * specification is what maps numbers to names for type-dictionary based handling.
     */
    public static final EnumerationSpecification SPECIFICATION = EnumerationSpecification.builder()
        .setName("FilterOperator")
        .setJavaClass(FilterOperator.class)
        .setTypeId(UaNodeId.fromLocal(ExpandedNodeId.parseExpandedNodeId("nsu=http://opcfoundation.org/UA/;i=576")))
        .addMapping(0, "Equals")
        .addMapping(1, "IsNull")
        .addMapping(2, "GreaterThan")
        .addMapping(3, "LessThan")
        .addMapping(4, "GreaterThanOrEqual")
        .addMapping(5, "LessThanOrEqual")
        .addMapping(6, "Like")
        .addMapping(7, "Not")
        .addMapping(8, "Between")
        .addMapping(9, "InList")
        .addMapping(10, "And")
        .addMapping(11, "Or")
        .addMapping(12, "Cast")
        .addMapping(13, "InView")
        .addMapping(14, "OfType")
        .addMapping(15, "RelatedTo")
        .addMapping(16, "BitwiseAnd")
        .addMapping(17, "BitwiseOr")
        .setBuilderSupplier(FilterOperator::builder)
    .build();

    /**
     * none of the flags is included.
     */
    public static final EnumSet<FilterOperator> NONE = EnumSet.noneOf(FilterOperator.class);

    /**
     * all possible flags are included.
     */
    public static final EnumSet<FilterOperator> ALL = EnumSet.allOf(FilterOperator.class);

    /**
     * Reverse lookup from numeric value to constant, filled once in the static block below. The
     * map is only read afterwards.
     */
    private static final Map<Integer, FilterOperator> map = new HashMap<>();

    static {
        // Relies on every constant having a distinct value. A duplicate would let the later
        // constant replace the earlier one in the map.
        for (FilterOperator attr : values()) {
            map.put(attr.value, attr);
        }
    }
    private final int value;
    
    FilterOperator(int value) {
        this.value = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EnumerationSpecification specification() {
        return SPECIFICATION;
    }


    /**
     * Returns the enum for the given value.
     *
     * @param value the enum value identifier
     * @return the enumeration
     */
    public static FilterOperator valueOf(int value) {
        // Returns null for any number with no constant, for example 18 or -1, rather than
        // throwing.
        return map.get(value);
    }


    /**
     * Returns the enum for the given value.
     *
     * @param value the enum value identifier
     * @return the enumeration
     */
    public static FilterOperator valueOf(Integer value) {
        // A null input gives null, not an exception, which matches how unknown numbers are
        // handled.
        return (value == null) ? (null) : (valueOf(value.intValue()));
    }


    /**
     * Returns the enum for the given value.
     *
     * @param value the enum value identifier
     * @return the enumeration
     */
    public static FilterOperator valueOf(UnsignedInteger value) {
        return (value == null) ? (null) : (valueOf(value.intValue()));
    }


    /**
     * Returns the enums as array for the given values.
     *
     * @param values the enum values
     * @return array of enums
     */
    public static FilterOperator[] valueOf(int[] values) {
        // Elements with no matching operator stay null in the result, and the array keeps the
        // input length.
        FilterOperator[] result = new FilterOperator[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = valueOf(values[i]);
        }
        return result;
    }


    /**
     * Returns the enums as array for the given values.
     *
     * @param values the enum values
     * @return array of enums
     */
    public static FilterOperator[] valueOf(Integer[] values) {
        // Null elements and unknown numbers both produce null entries at the same index.
        FilterOperator[] result = new FilterOperator[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = valueOf(values[i]);
        }
        return result;
    }


    /**
     * Returns the enums as array for the given values.
     *
     * @param values the enum values
     * @return array of enums
     */
    public static FilterOperator[] valueOf(UnsignedInteger[] values) {
        FilterOperator[] result = new FilterOperator[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = valueOf(values[i]);
        }
        return result;
    }


    /**
     * Returns the mask for the given values.
     *
     * @param values the enum values
     * @return unsigned integer mask
     */
    public static UnsignedInteger getMask(FilterOperator ... values) {
        // ORs the raw operator values together. GreaterThan(2) | LessThan(3) gives 3, the same as
        // LessThan alone, and Equals(0) adds nothing. An empty argument list yields 0.
        int result = 0;
        for(FilterOperator v : values) {
            result |= v.value;
        }

        return UnsignedInteger.getFromBits(result);
    }


    /**
     * Returns the mask for the given values.
     *
     * @param values the enum values
     * @return unsigned integer mask
     */
    public static UnsignedInteger getMask(Collection<FilterOperator> values) {
        // Same OR as the varargs form. An empty collection yields 0, and a null element throws
        // NullPointerException when its value is read.
        int result = 0;
        for(FilterOperator v : values) {
            result |= v.value;
        }

        return UnsignedInteger.getFromBits(result);
    }


    /**
     * Returns the values for the given mask as {@code EnumSet<FilterOperator>}.
     *
     * @param mask mask to be parsed
     * @return enum set of the values from the mask
     */
    public static EnumSet<FilterOperator> getSet(UnsignedInteger mask) {
        // Passes only the low 32 bits of the mask on as an int, through intValue().
        return getSet(mask.intValue());
    }


    /**
     * Returns the values for the given mask as {@code EnumSet<FilterOperator>}.
     *
     * @param mask mask to be parsed
     * @return enum set of the values from the mask
     */
    public static EnumSet<FilterOperator> getSet(int mask) {
        // Each operator is included when all bits of its value are set in the mask. For example,
        // mask 3 selects Equals(0), IsNull(1), GreaterThan(2) and LessThan(3), since 3 covers both
        // 1 and 2.
        List<FilterOperator> enums = new ArrayList<>();
        for(FilterOperator v : values()) {
            // A value of 0 (Equals) always passes this test, because mask & 0 == 0. The list is
            // therefore never empty, so EnumSet.copyOf below never sees an empty collection and
            // never throws. For mask 0 the result is {Equals}.
            if((mask & v.value) == v.value) {
                enums.add(v);
            }
        }

        return EnumSet.copyOf(enums);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getValue() {
        return value;
    }


    public static FilterOperator.Builder builder() {
        return new FilterOperator.Builder();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FilterOperator.Builder toBuilder() {
        // Round-trips through the numeric value, so build() on this builder returns this same
        // constant.
        Builder builder = builder();
        builder.setValue(getValue());
        return builder;
    }

    public static class Builder implements Enumeration.Builder {
        private FilterOperator value;

        private Builder() {
        }


        /**
         * {@inheritDoc}
         */
        @Override
        public FilterOperator build() {
            // Returns null if setValue was never called.
            return value;
        }


        /**
         * {@inheritDoc}
         */
        @Override
        public Builder setValue(int value) {
            // Unlike the static valueOf, an unknown number fails here with
            // IllegalArgumentException, so a builder never holds an unrecognised value after
            // setValue returns.
            this.value = FilterOperator.valueOf(value);
            if(this.value == null) {
                throw new IllegalArgumentException("Unknown enum FilterOperator int value: " + value);
            }

            return this;
        }

    }

}
