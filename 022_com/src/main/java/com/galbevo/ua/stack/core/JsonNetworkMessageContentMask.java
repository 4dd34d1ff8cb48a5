/*
 * Defines an OPC UA option set whose seven named options occupy bits 0 to 6 of a 32-bit unsigned
 * value based on UInt32, and registers it through the static SPECIFICATION. Every instance comes
 * from one of the static of factories, each of which builds a new object and passes it through the
 * INTERNER cache's intern call. The Builder also ends in an of call. Static initialisation runs
 * top to bottom, so INTERNER must exist before the deprecated single-option constants are built,
 * and SPECIFICATION is assigned only after them.
 */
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
 * Option set describing the content of a JSON NetworkMessage.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15654")
public class JsonNetworkMessageContentMask
		extends AbstractOptionSetDataType<JsonNetworkMessageContentMask.Options, UnsignedInteger, JsonNetworkMessageContentMask, JsonNetworkMessageContentMask.Builder>
		implements UInt32OptionSetDataType<JsonNetworkMessageContentMask.Options> {
	/**
	 * Each constant fixes the bit it controls, and getBitPosition, getName and getDescription
	 * return what its constructor stored. All seven pass their own constant name as name and null
	 * as description.
	 */
	public static enum Options implements OptionSpecification {

		/** Bit 0 */
		NetworkMessageHeader(0, "NetworkMessageHeader", null),

		/** Bit 1 */
		DataSetMessageHeader(1, "DataSetMessageHeader", null),

		/** Bit 2 */
		SingleDataSetMessage(2, "SingleDataSetMessage", null),

		/** Bit 3 */
		PublisherId(3, "PublisherId", null),

		/** Bit 4 */
		DataSetClassId(4, "DataSetClassId", null),

		/** Bit 5 */
		ReplyTo(5, "ReplyTo", null),

		/** Bit 6 */
		WriterGroupName(6, "WriterGroupName", null);

		/**
		 * Zero-based bit index within the 32-bit mask, from 0 for NetworkMessageHeader up to 6 for
		 * WriterGroupName.
		 */
		private final int bitPosition;

		private final String name;

		/**
		 * Null for every constant declared here.
		 */
		private final LocalizedText description;

		private Options(int bitPosition, String name, LocalizedText description) {
			this.bitPosition = bitPosition;
			this.name = name;
			this.description = description;
		}

		/**
		 * Bit number in the option set.
		 * 
		 * @return the bitPosition
		 */
		@Override
		public int getBitPosition() {
			return bitPosition;
		}

		/**
		 * Option name.
		 * 
		 * @return the name
		 */
		@Override
		public String getName() {
			return name;
		}

		/**
		 * Optional description for this Option or <code>null</code>.
		 * 
		 * @return the description
		 */
		@Override
		public LocalizedText getDescription() {
			return description;
		}
	}

	/**
	 * Accumulates options in the inherited data and turns them into an interned mask. Its
	 * constructor is private, so callers get one through builder() or through the supplier
	 * registered in SPECIFICATION.
	 */
	public static class Builder extends AbstractBuilder<Options> {
		private Builder() {
			// Reads SPECIFICATION, so a Builder can only be made once the static block has
			// assigned it.
			super(JsonNetworkMessageContentMask.SPECIFICATION);
		}

		@Override
		public JsonNetworkMessageContentMask build() {
			// Goes through an of overload, so built masks pass through the same interning as those
			// made directly.
			return JsonNetworkMessageContentMask.of(data);
		}
	}

	/**
	 * Must stay declared above the deprecated constants: those constants call of, and therefore
	 * intern, during static initialisation, and a field declared later would still be null at that
	 * point.
	 */
	private static final InternalWeakInternedCache<JsonNetworkMessageContentMask> INTERNER = InternalWeakInternedCache.forNonIdentityEqualsObjects();

	/**
	 * Each deprecated constant is an interned mask built from a single option.
	 */
	@Deprecated
	public static JsonNetworkMessageContentMask NetworkMessageHeader = INTERNER.intern(of(Options.NetworkMessageHeader));

	@Deprecated
	public static JsonNetworkMessageContentMask DataSetMessageHeader = INTERNER.intern(of(Options.DataSetMessageHeader));

	@Deprecated
	public static JsonNetworkMessageContentMask SingleDataSetMessage = INTERNER.intern(of(Options.SingleDataSetMessage));

	@Deprecated
	public static JsonNetworkMessageContentMask PublisherId = INTERNER.intern(of(Options.PublisherId));

	@Deprecated
	public static JsonNetworkMessageContentMask DataSetClassId = INTERNER.intern(of(Options.DataSetClassId));

	@Deprecated
	public static JsonNetworkMessageContentMask ReplyTo = INTERNER.intern(of(Options.ReplyTo));

	@Deprecated
	public static JsonNetworkMessageContentMask WriterGroupName = INTERNER.intern(of(Options.WriterGroupName));

	/**
	 * Assigned only at the end of the static block, after the deprecated constants above have
	 * already been built.
	 */
	public static final OptionSetSpecification SPECIFICATION;
	static {
		final OptionSetSpecification.Builder builder = OptionSetSpecification.builder();
		builder.setTypeId(UaIds.JsonNetworkMessageContentMask);
		builder.setName("JsonNetworkMessageContentMask");
		builder.setJavaClass(JsonNetworkMessageContentMask.class);
		// The UInt32 base type matches the UInt32 id and the width 32 that the constructor hands
		// to the superclass.
		builder.setBaseTypeId(UaIds.UInt32);
		// Options.values() supplies the seven options in declaration order, bit 0 first.
		builder.addOptions(Options.values());
		builder.setBuilderSupplier(JsonNetworkMessageContentMask.Builder::new);
		SPECIFICATION = builder.build();
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Private, so instances are only made inside the of factories and each of them passes through
	 * interning.
	 */
	private JsonNetworkMessageContentMask(BitField source) {
		super(source, Options.class, UnsignedInteger.class, UaIds.UInt32, 32);
	}

	/**
	 * The raw 32-bit value goes straight to the constructor as its bit field, without
	 * computeBitField.
	 */
	public static JsonNetworkMessageContentMask of(UnsignedInteger source) {
		return INTERNER.intern(new JsonNetworkMessageContentMask(source));
	}

	public static JsonNetworkMessageContentMask of(Options... options) {
		return INTERNER.intern(new JsonNetworkMessageContentMask(computeBitField(options)));
	}

	public static JsonNetworkMessageContentMask of(JsonNetworkMessageContentMask... sources) {
		return INTERNER.intern(new JsonNetworkMessageContentMask(computeBitField(sources)));
	}

	public static JsonNetworkMessageContentMask of(BitSet source) {
		return INTERNER.intern(new JsonNetworkMessageContentMask(computeBitField(source)));
	}

	public static JsonNetworkMessageContentMask of(Iterable<Options> options) {
		return INTERNER.intern(new JsonNetworkMessageContentMask(computeBitField(options)));
	}

	/**
	 * The empty mask, built from UnsignedInteger.ZERO, with no option set.
	 */
	public static JsonNetworkMessageContentMask of() {
		return INTERNER.intern(new JsonNetworkMessageContentMask(UnsignedInteger.ZERO));
	}

	@Override
	public OptionSetSpecification specification() {
		return SPECIFICATION;
	}
}
