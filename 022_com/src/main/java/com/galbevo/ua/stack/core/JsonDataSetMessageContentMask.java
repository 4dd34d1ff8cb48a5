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
 * The JsonDataSetMessageContentMask option set of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15658")
public class JsonDataSetMessageContentMask extends AbstractOptionSetDataType<JsonDataSetMessageContentMask.Options, UnsignedInteger, JsonDataSetMessageContentMask, JsonDataSetMessageContentMask.Builder> implements UInt32OptionSetDataType<JsonDataSetMessageContentMask.Options> {
    /**
     * Equal masks built through of() resolve to one interned instance. The constructor is private,
     * so of() and the Builder are the only ways to obtain one.
     */
    private static final InternalWeakInternedCache<JsonDataSetMessageContentMask> INTERNER = InternalWeakInternedCache.forNonIdentityEqualsObjects();

    public static final OptionSetSpecification SPECIFICATION;
    static {
        final OptionSetSpecification.Builder b = OptionSetSpecification.builder();
        b.setTypeId(UaIds.JsonDataSetMessageContentMask);
        b.setName("JsonDataSetMessageContentMask");
        b.setJavaClass(JsonDataSetMessageContentMask.class);
        b.setBaseTypeId(UaIds.UInt32);
        b.addOptions(Options.values());
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    private JsonDataSetMessageContentMask(final BitField flags) {
        // The mask is 32 bits wide with UInt32 as its base type, so bit positions above 31 cannot
        // be represented.
        super(flags, Options.class, UnsignedInteger.class, UaIds.UInt32, 32);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static JsonDataSetMessageContentMask of(final UnsignedInteger value) {
        return INTERNER.intern(new JsonDataSetMessageContentMask(value));
    }

    public static JsonDataSetMessageContentMask of(final Options... options) {
        return INTERNER.intern(new JsonDataSetMessageContentMask(computeBitField(options)));
    }

    public static JsonDataSetMessageContentMask of(final BitSet bits) {
        return INTERNER.intern(new JsonDataSetMessageContentMask(computeBitField(bits)));
    }

    @Override
    public OptionSetSpecification specification() {
        return SPECIFICATION;
    }

    /**
     * Option n stands for bit value 1 << n. For example, Timestamp at bit 3 is 8, and
     * DataSetWriterId with SequenceNumber gives 1 + 4 = 5.
     */
    public enum Options implements OptionSpecification {
        DataSetWriterId(0, "DataSetWriterId"),
        MetaDataVersion(1, "MetaDataVersion"),
        SequenceNumber(2, "SequenceNumber"),
        Timestamp(3, "Timestamp"),
        Status(4, "Status"),
        MessageType(5, "MessageType"),
        DataSetWriterName(6, "DataSetWriterName"),
        FieldEncoding1(7, "FieldEncoding1"),
        PublisherId(8, "PublisherId"),
        WriterGroupName(9, "WriterGroupName"),
        MinorVersion(10, "MinorVersion"),
        FieldEncoding2(11, "FieldEncoding2");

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
            // No option carries a description.
            return null;
        }
    }

    public static class Builder extends AbstractBuilder<Options> {
        private Builder() {
            super(SPECIFICATION);
        }

        @Override
        public JsonDataSetMessageContentMask build() {
            // build goes through an of() overload, so builder results are interned as well.
            return of(this.data);
        }
    }
}
