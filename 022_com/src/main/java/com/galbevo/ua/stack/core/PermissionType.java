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
 * The PermissionType option set of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=94")
public class PermissionType extends AbstractOptionSetDataType<PermissionType.Options, UnsignedInteger, PermissionType, PermissionType.Builder> implements UInt32OptionSetDataType<PermissionType.Options> {
    /**
     * Every factory below returns the cached instance, so equal flag sets share one object. The
     * cache compares by equals rather than by identity.
     */
    private static final InternalWeakInternedCache<PermissionType> INTERNER = InternalWeakInternedCache.forNonIdentityEqualsObjects();

    public static final OptionSetSpecification SPECIFICATION;
    static {
        final OptionSetSpecification.Builder b = OptionSetSpecification.builder();
        b.setTypeId(UaIds.PermissionType);
        b.setName("PermissionType");
        b.setJavaClass(PermissionType.class);
        b.setBaseTypeId(UaIds.UInt32);
        // Options are registered from the enum, so a new constant here appears in the
        // specification without further changes.
        b.addOptions(Options.values());
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    private PermissionType(final BitField flags) {
        // 32 is the bit width of the UInt32 base type, and every option's bit position must stay
        // below it.
        super(flags, Options.class, UnsignedInteger.class, UaIds.UInt32, 32);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static PermissionType of(final UnsignedInteger value) {
        return INTERNER.intern(new PermissionType(value));
    }

    public static PermissionType of(final Options... options) {
        return INTERNER.intern(new PermissionType(computeBitField(options)));
    }

    public static PermissionType of(final BitSet bits) {
        return INTERNER.intern(new PermissionType(computeBitField(bits)));
    }

    @Override
    public OptionSetSpecification specification() {
        return SPECIFICATION;
    }

    /**
     * The flag bit comes from the bit position, not the declaration order. Read plus Write sets
     * bits 5 and 6, giving the value 96.
     */
    public enum Options implements OptionSpecification {
        Browse(0, "Browse"),
        ReadRolePermissions(1, "ReadRolePermissions"),
        WriteAttribute(2, "WriteAttribute"),
        WriteRolePermissions(3, "WriteRolePermissions"),
        WriteHistorizing(4, "WriteHistorizing"),
        Read(5, "Read"),
        Write(6, "Write"),
        ReadHistory(7, "ReadHistory"),
        InsertHistory(8, "InsertHistory"),
        ModifyHistory(9, "ModifyHistory"),
        DeleteHistory(10, "DeleteHistory"),
        ReceiveEvents(11, "ReceiveEvents"),
        Call(12, "Call"),
        AddReference(13, "AddReference"),
        RemoveReference(14, "RemoveReference"),
        DeleteNode(15, "DeleteNode"),
        AddNode(16, "AddNode");

        private final int bitPosition;
        private final String name;

        Options(final int bitPosition, final String name) {
            this.bitPosition = bitPosition;
            this.name = name;
        }

        @Override
        public int getBitPosition() {
            return bitPosition;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public LocalizedText getDescription() {
            // No option carries a description, so callers always get null.
            return null;
        }
    }

    public static class Builder extends AbstractBuilder<Options> {
        private Builder() {
            super(SPECIFICATION);
        }

        @Override
        public PermissionType build() {
            // Builds through of, so builder results are interned like the factory results.
            return of(this.data);
        }
    }
}
