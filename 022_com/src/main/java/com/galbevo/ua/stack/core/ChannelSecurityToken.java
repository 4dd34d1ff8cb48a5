/*
 * Holds a secure channel security token's four values as a mutable structure and publishes a
 * static StructureSpecification, so generic code can read and write the fields without knowing the
 * class. The Fields enum describes each field once. The static block registers those constants in
 * order into SPECIFICATION, and toFieldsMap, get and set dispatch on the same constants. The
 * nested Builder mirrors the four fields: build() hands them to the four-argument constructor, and
 * toBuilder copies them back out. equals, hashCode, clone, clear, get, set and toFieldsMap each
 * name all four fields, so a new field has to be added to every one of them and to Fields.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DateTime;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The token that identifies a set of keys for an active secure channel.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=441")
public class ChannelSecurityToken extends AbstractStructure {
	/** ChannelSecurityToken Default Binary */
	@Deprecated
	public static final ExpandedNodeId BINARY = Ids.ChannelSecurityToken_DefaultBinary;

	/** ChannelSecurityToken Default Xml */
	@Deprecated
	public static final ExpandedNodeId XML = Ids.ChannelSecurityToken_DefaultXml;

	/** ChannelSecurityToken Default Json */
	@Deprecated
	public static final ExpandedNodeId JSON = Ids.ChannelSecurityToken_DefaultJson;

	/** ChannelSecurityToken */
	@Deprecated
	public static final ExpandedNodeId ID = Ids.ChannelSecurityToken;

	/**
	 * Assigned exactly once, by the static block below.
	 */
	public static final StructureSpecification SPECIFICATION;

	private UnsignedInteger channelId;

	private UnsignedInteger tokenId;

	private DateTime createdAt;

	private UnsignedInteger revisedLifetime;

	static {
		// This block must stay below the BINARY, XML, JSON and ID declarations, because it reads
		// them and Java initializes static members in textual order.
		final StructureSpecification.Builder builder = StructureSpecification.builder();
		// The order of the addField calls sets the specification's field order, and toFieldsMap
		// inserts entries in that same order.
		builder.addField(Fields.ChannelId);
		builder.addField(Fields.TokenId);
		builder.addField(Fields.CreatedAt);
		builder.addField(Fields.RevisedLifetime);
		builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
		builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
		builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
		builder.setTypeId(UaNodeId.fromLocal(ID));
		builder.addSuperTypeId(UaIds.Structure);
		builder.setName("ChannelSecurityToken");
		builder.setJavaClass(ChannelSecurityToken.class);
		builder.setStructureType(StructureSpecification.StructureType.NORMAL);
		// Lets generic code get a fresh Builder from the specification; Builder::new can reach the
		// protected constructor because the reference sits inside this class.
		builder.setBuilderSupplier(ChannelSecurityToken.Builder::new);
		SPECIFICATION = builder.build();
	}

	/**
	 * Leaves all four fields null until the setters, set or a Builder fill them.
	 */
	public ChannelSecurityToken() {
	}

	/**
	 * Stores the given references as they are, with no null or range check.
	 */
	public ChannelSecurityToken(UnsignedInteger channelId, UnsignedInteger tokenId,
			DateTime createdAt, UnsignedInteger revisedLifetime) {
		this.channelId = channelId;
		this.tokenId = tokenId;
		this.createdAt = createdAt;
		this.revisedLifetime = revisedLifetime;
	}

	/**
	 * The identifier for the secure channel.
	 */
	public UnsignedInteger getChannelId() {
		return channelId;
	}

	/**
	 * The identifier for the secure channel.
	 */
	public void setChannelId(UnsignedInteger channelId) {
		this.channelId = channelId;
	}

	/**
	 * The identifier for the token.
	 */
	public UnsignedInteger getTokenId() {
		return tokenId;
	}

	/**
	 * The identifier for the token.
	 */
	public void setTokenId(UnsignedInteger tokenId) {
		this.tokenId = tokenId;
	}

	/**
	 * When the token was created.
	 */
	public DateTime getCreatedAt() {
		return createdAt;
	}

	/**
	 * When the token was created.
	 */
	public void setCreatedAt(DateTime createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * The lifetime of the token.
	 */
	public UnsignedInteger getRevisedLifetime() {
		return revisedLifetime;
	}

	/**
	 * The lifetime of the token.
	 */
	public void setRevisedLifetime(UnsignedInteger revisedLifetime) {
		this.revisedLifetime = revisedLifetime;
	}

	@Override
	public ChannelSecurityToken clone() {
		// super.clone makes the object copy first, then each field is reassigned from
		// StructureUtils.clone of this object's value.
		final ChannelSecurityToken result = (ChannelSecurityToken) super.clone();
		result.channelId = StructureUtils.clone(this.channelId);
		result.tokenId = StructureUtils.clone(this.tokenId);
		result.createdAt = StructureUtils.clone(this.createdAt);
		result.revisedLifetime = StructureUtils.clone(this.revisedLifetime);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The exact class must match, so a subclass instance never equals a plain
		// ChannelSecurityToken even when all four values agree.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ChannelSecurityToken other = (ChannelSecurityToken) obj;
		// Fields are compared in declaration order and the first mismatch returns false;
		// StructureUtils.scalarOrArrayEquals decides how nulls compare.
		if (!StructureUtils.scalarOrArrayEquals(this.getChannelId(), other.getChannelId())) {
			return false;
		}
		if (!StructureUtils.scalarOrArrayEquals(this.getTokenId(), other.getTokenId())) {
			return false;
		}
		if (!StructureUtils.scalarOrArrayEquals(this.getCreatedAt(), other.getCreatedAt())) {
			return false;
		}
		if (!StructureUtils.scalarOrArrayEquals(this.getRevisedLifetime(), other.getRevisedLifetime())) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same four getters as equals, so equal tokens hash alike; keep the two lists in
		// step.
		return StructureUtils.hashCode(getChannelId(), getTokenId(), getCreatedAt(), getRevisedLifetime());
	}

	@Override
	public void clear() {
		// Resets whatever AbstractStructure holds before nulling the four fields of this class.
		super.clear();
		this.channelId = null;
		this.tokenId = null;
		this.createdAt = null;
		this.revisedLifetime = null;
	}

	/**
	 * Returns the same id that the static block passed to setBinaryEncodeId; specification() is
	 * the non-deprecated route to the encode ids.
	 */
	@Override
	@Deprecated
	public ExpandedNodeId getBinaryEncodeId() {
		return BINARY;
	}

	@Override
	@Deprecated
	public ExpandedNodeId getXmlEncodeId() {
		return XML;
	}

	@Override
	@Deprecated
	public ExpandedNodeId getJsonEncodeId() {
		return JSON;
	}

	@Override
	@Deprecated
	public ExpandedNodeId getTypeId() {
		return ID;
	}

	@Override
	public Map<FieldSpecification, Object> toFieldsMap() {
		// LinkedHashMap keeps insertion order, so callers see ChannelId, TokenId, CreatedAt,
		// RevisedLifetime; null values are stored as entries, not skipped.
		final Map<FieldSpecification, Object> result = new LinkedHashMap<FieldSpecification, Object>();
		result.put(Fields.ChannelId, this.getChannelId());
		result.put(Fields.TokenId, this.getTokenId());
		result.put(Fields.CreatedAt, this.getCreatedAt());
		result.put(Fields.RevisedLifetime, this.getRevisedLifetime());
		// Callers get a read-only view, so put or remove on it throws
		// UnsupportedOperationException.
		return Collections.unmodifiableMap(result);
	}

	@Override
	public StructureSpecification specification() {
		return SPECIFICATION;
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public Object get(FieldSpecification field) {
		// Enum equals is identity, so only this class's Fields constants match; another
		// FieldSpecification named ChannelId, or null, falls through to the exception.
		if (Fields.ChannelId.equals(field)) return this.getChannelId();
		if (Fields.TokenId.equals(field)) return this.getTokenId();
		if (Fields.CreatedAt.equals(field)) return this.getCreatedAt();
		if (Fields.RevisedLifetime.equals(field)) return this.getRevisedLifetime();
		throw new IllegalArgumentException("Unknown field: " + field);
	}

	@Override
	public void set(FieldSpecification field, Object value) {
		if (Fields.ChannelId.equals(field)) {
			// A value of the wrong type fails here with ClassCastException, while null passes the
			// cast and clears the field.
			this.setChannelId((UnsignedInteger) value);
			return;
		}
		if (Fields.TokenId.equals(field)) {
			this.setTokenId((UnsignedInteger) value);
			return;
		}
		if (Fields.CreatedAt.equals(field)) {
			this.setCreatedAt((DateTime) value);
			return;
		}
		if (Fields.RevisedLifetime.equals(field)) {
			this.setRevisedLifetime((UnsignedInteger) value);
			return;
		}
		throw new IllegalArgumentException("Unknown field: " + field);
	}

	@Override
	public Builder toBuilder() {
		final Builder builder = builder();
		// Each value passes through StructureUtils.clone before reaching the builder, the same
		// per-field step that clone uses.
		builder.setChannelId(StructureUtils.clone(this.getChannelId()));
		builder.setTokenId(StructureUtils.clone(this.getTokenId()));
		builder.setCreatedAt(StructureUtils.clone(this.getCreatedAt()));
		builder.setRevisedLifetime(StructureUtils.clone(this.getRevisedLifetime()));
		return builder;
	}

	/**
	 * Mutable counterpart for assembling a token; setters return the builder so calls chain, as in
	 * builder().setChannelId(a).setTokenId(b).build().
	 */
	static public class Builder extends AbstractStructure.Builder {
		private UnsignedInteger channelId;

		private UnsignedInteger tokenId;

		private DateTime createdAt;

		private UnsignedInteger revisedLifetime;

		/**
		 * The identifier for the secure channel.
		 */
		public UnsignedInteger getChannelId() {
			return channelId;
		}

		/**
		 * The identifier for the secure channel.
		 */
		public Builder setChannelId(UnsignedInteger channelId) {
			this.channelId = channelId;
			return this;
		}

		/**
		 * The identifier for the token.
		 */
		public UnsignedInteger getTokenId() {
			return tokenId;
		}

		/**
		 * The identifier for the token.
		 */
		public Builder setTokenId(UnsignedInteger tokenId) {
			this.tokenId = tokenId;
			return this;
		}

		/**
		 * When the token was created.
		 */
		public DateTime getCreatedAt() {
			return createdAt;
		}

		/**
		 * When the token was created.
		 */
		public Builder setCreatedAt(DateTime createdAt) {
			this.createdAt = createdAt;
			return this;
		}

		/**
		 * The lifetime of the token.
		 */
		public UnsignedInteger getRevisedLifetime() {
			return revisedLifetime;
		}

		/**
		 * The lifetime of the token.
		 */
		public Builder setRevisedLifetime(UnsignedInteger revisedLifetime) {
			this.revisedLifetime = revisedLifetime;
			return this;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final Builder other = (Builder) obj;
			// Compares builder contents field by field, the same way the outer equals compares a
			// token's fields.
			if (!StructureUtils.scalarOrArrayEquals(this.getChannelId(), other.getChannelId())) {
				return false;
			}
			if (!StructureUtils.scalarOrArrayEquals(this.getTokenId(), other.getTokenId())) {
				return false;
			}
			if (!StructureUtils.scalarOrArrayEquals(this.getCreatedAt(), other.getCreatedAt())) {
				return false;
			}
			if (!StructureUtils.scalarOrArrayEquals(this.getRevisedLifetime(), other.getRevisedLifetime())) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			return StructureUtils.hashCode(getChannelId(), getTokenId(), getCreatedAt(), getRevisedLifetime());
		}

		@Override
		public Object get(FieldSpecification field) {
			if (Fields.ChannelId.equals(field)) return this.getChannelId();
			if (Fields.TokenId.equals(field)) return this.getTokenId();
			if (Fields.CreatedAt.equals(field)) return this.getCreatedAt();
			if (Fields.RevisedLifetime.equals(field)) return this.getRevisedLifetime();
			throw new IllegalArgumentException("Unknown field: " + field);
		}

		@Override
		public Builder set(FieldSpecification field, Object value) {
			// Each branch returns the builder from the matching typed setter, so a generic set can
			// be chained too; a wrong value type throws ClassCastException.
			if (Fields.ChannelId.equals(field)) return setChannelId((UnsignedInteger) value);
			if (Fields.TokenId.equals(field)) return setTokenId((UnsignedInteger) value);
			if (Fields.CreatedAt.equals(field)) return setCreatedAt((DateTime) value);
			if (Fields.RevisedLifetime.equals(field)) return setRevisedLifetime((UnsignedInteger) value);
			throw new IllegalArgumentException("Unknown field: " + field);
		}

		@Override
		public Builder clear() {
			super.clear();
			this.channelId = null;
			this.tokenId = null;
			this.createdAt = null;
			this.revisedLifetime = null;
			return this;
		}

		@Override
		public StructureSpecification specification() {
			return SPECIFICATION;
		}

		@Override
		public ChannelSecurityToken build() {
			// Passes the current fields straight to the constructor without a null check; the
			// builder keeps its values, so two build calls give two tokens holding the same
			// references.
			return new ChannelSecurityToken(channelId, tokenId, createdAt,
				revisedLifetime);
		}

		/**
		 * Protected, so instances come from builder(), toBuilder or the specification's supplier.
		 */
		protected Builder() {
		}
	}

	/**
	 * Each constant describes one field of this structure and forwards every FieldSpecification
	 * query to a delegate built in the constructor.
	 */
	public static enum Fields implements FieldSpecification {
		/**
		 * The arguments are: name, Java class, not optional, data type UInt32, value rank -1
		 * (scalar in OPC UA), no array dimensions, subtypes not allowed.
		 */
		ChannelId(
			"ChannelId",
			UnsignedInteger.class,
			false,
			UaIds.UInt32,
			-1,
			null,
			false),
		TokenId(
			"TokenId",
			UnsignedInteger.class,
			false,
			UaIds.UInt32,
			-1,
			null,
			false),
		/**
		 * Differs from the UInt32 fields only in its Java class, DateTime, and its data type,
		 * UtcTime.
		 */
		CreatedAt(
			"CreatedAt",
			DateTime.class,
			false,
			UaIds.UtcTime,
			-1,
			null,
			false),
		RevisedLifetime(
			"RevisedLifetime",
			UnsignedInteger.class,
			false,
			UaIds.UInt32,
			-1,
			null,
			false);

		private final FieldSpecification delegate;

		/**
		 * Returns the constant itself, since the enum already implements FieldSpecification.
		 */
		@Deprecated
		public FieldSpecification getSpecification() {
			return this;
		}

		@Override
		public UaArrayDimensions getArrayDimensions() {
			return delegate.getArrayDimensions();
		}

		@Override
		public UaNodeId getDataTypeId() {
			return delegate.getDataTypeId();
		}

		@Override
		public String getDescription() {
			return delegate.getDescription();
		}

		@Override
		public Class<?> getJavaClass() {
			return delegate.getJavaClass();
		}

		@Override
		public int getMaxStringLength() {
			return delegate.getMaxStringLength();
		}

		@Override
		public String getName() {
			return delegate.getName();
		}

		@Override
		public int getValueRank() {
			return delegate.getValueRank();
		}

		@Override
		public boolean isAllowSubTypes() {
			return delegate.isAllowSubTypes();
		}

		@Override
		public boolean isArray() {
			return delegate.isArray();
		}

		@Override
		public boolean isOptional() {
			return delegate.isOptional();
		}

		/**
		 * Builds the delegate once per constant when the enum is initialized; description and max
		 * string length are not set here, so they report whatever FieldSpecification.Builder
		 * yields.
		 */
		private Fields(String name, Class<?> javaClass, boolean optional,
		    UaNodeId dataTypeNode, int valueRank, UaArrayDimensions arrayDimensions,
		    boolean allowSubTypes) {
			final FieldSpecification.Builder builder = FieldSpecification.builder();
			builder.setName(name);
			builder.setJavaClass(javaClass);
			builder.setIsOptional(optional);
			builder.setDataTypeId(dataTypeNode);
			builder.setValueRank(valueRank);
			builder.setArrayDimensions(arrayDimensions);
			builder.setAllowSubTypes(allowSubTypes);
			delegate = builder.build();
		}
	}
}
