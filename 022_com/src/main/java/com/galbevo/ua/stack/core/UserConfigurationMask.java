package com.galbevo.ua.stack.core;

import com.galbevo.ua.AbstractOptionSetDataType;
import com.galbevo.ua.BitField;
import com.galbevo.ua.InternalWeakInternedCache;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UInt32OptionSetDataType;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.typedictionary.OptionSetSpecification;
import com.galbevo.ua.typedictionary.OptionSpecification;

import java.util.BitSet;

/**
 * Represents the configuration of a user.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=24279")
public class UserConfigurationMask extends AbstractOptionSetDataType<UserConfigurationMask.Options, UnsignedInteger, UserConfigurationMask, UserConfigurationMask.Builder>implements UInt32OptionSetDataType<UserConfigurationMask.Options> {
    /**
     * Interner for all UserConfigurationMask objects
     */
    private static final InternalWeakInternedCache<UserConfigurationMask> INTERNER = InternalWeakInternedCache.forNonIdentityEqualsObjects();

    /**
     * No delete
     * @deprecated use {@link UserConfigurationMask#of(UserConfigurationMask.Options...)}
     *  instead to obtain the desired combination of {Options}s.
     */
    @Deprecated
    public static UserConfigurationMask NoDelete = INTERNER.intern(of(Options.NoDelete));

    /**
     * Disabled
     * @deprecated use {@link UserConfigurationMask#of(UserConfigurationMask.Options...)}
     *  instead to obtain the desired combination of {Options}s.
     */
    @Deprecated
    public static UserConfigurationMask Disabled = INTERNER.intern(of(Options.Disabled));

    /**
     * No change by user
     * @deprecated use {@link UserConfigurationMask#of(UserConfigurationMask.Options...)}
     *  instead to obtain the desired combination of {Options}s.
     */
    @Deprecated
    public static UserConfigurationMask NoChangeByUser = INTERNER.intern(of(Options.NoChangeByUser));

    /**
     * Must change password
     * @deprecated use {@link UserConfigurationMask#of(UserConfigurationMask.Options...)}
     *  instead to obtain the desired combination of {Options}s.
     */
    @Deprecated
    public static UserConfigurationMask MustChangePassword = INTERNER.intern(of(Options.MustChangePassword));

    /**
     * OptionSetSpecification for UserConfigurationMask
     */
    public static final OptionSetSpecification SPECIFICATION;

    static {
        OptionSetSpecification.Builder builder = OptionSetSpecification.builder();
        builder.setTypeId(UaIds.UserConfigurationMask);
        builder.setName("UserConfigurationMask");
        builder.setJavaClass(UserConfigurationMask.class);
        builder.setBaseTypeId(UaIds.UInt32);
        builder.addOptions(Options.values());
        builder.setBuilderSupplier(UserConfigurationMask.Builder::new);
        SPECIFICATION = builder.build();
    }

    private UserConfigurationMask(BitField flags) {
        // The mask is a 32-bit option set whose base type is UInt32. Only bits 0 to 3 have named
        // Options.
        super(flags, Options.class, UnsignedInteger.class, UaIds.UInt32, 32);
    }

    /**
     * Creates an {@link Builder} instance for derived type UserConfigurationMask.
     *
     * @return an {@link Builder} instance.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Creates an instance of UserConfigurationMask for the assigned value.
     *
     * @param value - the value whose bits represent the flags of this option set.
     * @return an instance of UserConfigurationMask.
     */
    public static UserConfigurationMask of(UnsignedInteger value) {
        return INTERNER.intern(new UserConfigurationMask(value));
    }

    /**
     * Creates an instance of UserConfigurationMask containing the given options.
     *
     * @param options the options whose bits are set.
     * @return an instance of UserConfigurationMask.
     */
    public static UserConfigurationMask of(Options... options) {
        // Bits are set at each option's bit position. For example, NoDelete and NoChangeByUser set
        // bits 0 and 2, which gives the value 5.
        return INTERNER.intern(new UserConfigurationMask(computeBitField(options)));
    }

    /**
     * Creates an instance of UserConfigurationMask containing the options from the flags.
     *
     * @param flags the flags from which the options are obtained.
     * @return an instance of UserConfigurationMask.
     */
    public static UserConfigurationMask of(UserConfigurationMask... flags) {
        // Combines the bits of all given masks into one new mask.
        return INTERNER.intern(new UserConfigurationMask(computeBitField(flags)));
    }

    /**
     * Creates an instance of UserConfigurationMask from a given BitSet.
     *
     * @param bitField the bit set.
     * @return an instance of UserConfigurationMask.
     */
    public static UserConfigurationMask of(BitSet bitField) {
        return INTERNER.intern(new UserConfigurationMask(computeBitField(bitField)));
    }

    /**
     * Creates an instance of UserConfigurationMask containing present values.
     *
     * @param values values from which the bits are set.
     * @return an instance of UserConfigurationMask.
     */
    public static UserConfigurationMask of(Iterable<Options> values) {
        return INTERNER.intern(new UserConfigurationMask(computeBitField(values)));
    }

    /**
     * Creates an instance of UserConfigurationMask without any flags set.
     *
     * @return an instance of UserConfigurationMask.
     */
    public static UserConfigurationMask of() {
        // No bits set, which is numeric value 0. It is interned like every other mask.
        return INTERNER.intern(new UserConfigurationMask(UnsignedInteger.ZERO));
    }

    @Override
    public OptionSetSpecification specification() {
        return SPECIFICATION;
    }

    /**
     * Options which can be used in a combination of bits for the UserConfigurationMask.
     */
    public enum Options implements OptionSpecification {

        /**
         * No delete
         */
        NoDelete(0, "NoDelete", null),
        /**
         * Disabled
         */
        Disabled(1, "Disabled", null),
        /**
         * No change by user
         */
        NoChangeByUser(2, "NoChangeByUser", null),
        /**
         * Must change password
         */
        MustChangePassword(3, "MustChangePassword", null);

        /**
         * The current bitPosition of the enum.
         */
        private final int bitPosition;

        /**
         * The current name of the enum.
         */
        private final String name;

        /**
         * The current description of the enum.
         */
        private final LocalizedText description;

        /**
         * Enum constructor.
         *
         * @param bitPosition the bitPosition of the enum.
         * @param name        the name of the enum.
         * @param description the description of the enum.
         */
        Options(int bitPosition, String name, LocalizedText description) {
            this.bitPosition = bitPosition;
            this.name = name;
            this.description = description;
        }

        @Override
        public int getBitPosition() {
            return this.bitPosition;
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public LocalizedText getDescription() {
            return this.description; }

    }

    /**
     * Builder for UserConfigurationMask.
     */
    public static class Builder extends AbstractBuilder<Options> {

        /**
         * Constructor for Builder.
         */
        private Builder() {
            // The constructor is private, so instances come only from builder() or the
            // specification's builder supplier.
            super(SPECIFICATION);
        }

        /**
         * Builds a UserConfigurationMask.
         *
         * @return an instance of UserConfigurationMask.
         */
        @Override
        public UserConfigurationMask build() {
            // Goes through of() so that built masks are interned like the ones made by the
            // factories.
            return of(this.data);
        }

    }

}
