/*
 * Models the request to close a secure channel, which carries only a request header, and links it
 * to CloseSecureChannelResponse through the ServiceRequest type parameter. A static
 * StructureSpecification built from the one-constant Fields enum lets generic code reach the
 * header by field descriptor through get, set and toFieldsMap. The nested Builder holds the same
 * header: build() passes it to the one-argument constructor, and toBuilder copies it back out
 * through StructureUtils.clone. equals, hashCode, clone and clear all cover just the header.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.ServiceRequest;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request to close a secure channel.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=450")
public class CloseSecureChannelRequest extends AbstractStructure implements ServiceRequest<CloseSecureChannelResponse> {
	/** CloseSecureChannelRequest Default Binary */
	@Deprecated
	public static final ExpandedNodeId BINARY = Ids.CloseSecureChannelRequest_DefaultBinary;

	/** CloseSecureChannelRequest Default Xml */
	@Deprecated
	public static final ExpandedNodeId XML = Ids.CloseSecureChannelRequest_DefaultXml;

	/** CloseSecureChannelRequest Default Json */
	@Deprecated
	public static final ExpandedNodeId JSON = Ids.CloseSecureChannelRequest_DefaultJson;

	/** CloseSecureChannelRequest */
	@Deprecated
	public static final ExpandedNodeId ID = Ids.CloseSecureChannelRequest;

	/**
	 * Assigned exactly once, by the static block below.
	 */
	public static final StructureSpecification SPECIFICATION;

	private RequestHeader requestHeader;

	static {
		// This block must stay below BINARY, XML, JSON and ID, whose values it reads, because
		// static members initialize in textual order.
		final StructureSpecification.Builder builder = StructureSpecification.builder();
		builder.addField(Fields.RequestHeader);
		builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
		builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
		builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
		builder.setTypeId(UaNodeId.fromLocal(ID));
		builder.addSuperTypeId(UaIds.Structure);
		builder.setName("CloseSecureChannelRequest");
		builder.setJavaClass(CloseSecureChannelRequest.class);
		builder.setStructureType(StructureSpecification.StructureType.NORMAL);
		// Lets generic code get a fresh Builder from the specification; the method reference
		// reaches the protected constructor from inside this class.
		builder.setBuilderSupplier(CloseSecureChannelRequest.Builder::new);
		SPECIFICATION = builder.build();
	}

	/**
	 * The header stays null until a setter, set or a Builder supplies one.
	 */
	public CloseSecureChannelRequest() {
	}

	public CloseSecureChannelRequest(RequestHeader requestHeader) {
		this.requestHeader = requestHeader;
	}

	/**
	 * RequestHeader
	 */
	@Override
	public RequestHeader getRequestHeader() {
		return requestHeader;
	}

	/**
	 * RequestHeader
	 */
	@Override
	public void setRequestHeader(RequestHeader requestHeader) {
		this.requestHeader = requestHeader;
	}

	@Override
	public CloseSecureChannelRequest clone() {
		// super.clone copies the object first, then the header is replaced by StructureUtils.clone
		// of the original's header.
		final CloseSecureChannelRequest result = (CloseSecureChannelRequest) super.clone();
		result.requestHeader = StructureUtils.clone(this.requestHeader);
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
		// The exact class must match, so a subclass instance never equals a plain request with the
		// same header.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final CloseSecureChannelRequest other = (CloseSecureChannelRequest) obj;
		if (!StructureUtils.scalarOrArrayEquals(this.getRequestHeader(), other.getRequestHeader())) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes only the header, matching the single comparison in equals.
		return StructureUtils.hashCode(getRequestHeader());
	}

	@Override
	public void clear() {
		// Resets AbstractStructure state before dropping the header.
		super.clear();
		this.requestHeader = null;
	}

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
		final Map<FieldSpecification, Object> result = new LinkedHashMap<FieldSpecification, Object>();
		// The map always holds one entry, keyed by Fields.RequestHeader, even when the header is
		// null; it is returned as a read-only view.
		result.put(Fields.RequestHeader, this.getRequestHeader());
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
		// Identity comparison against the single constant; any other descriptor, or null, throws.
		if (Fields.RequestHeader.equals(field)) return this.getRequestHeader();
		throw new IllegalArgumentException("Unknown field: " + field);
	}

	@Override
	public void set(FieldSpecification field, Object value) {
		if (Fields.RequestHeader.equals(field)) {
			// The cast names the RequestHeader type; a value of another type throws
			// ClassCastException, while null clears the header.
			this.setRequestHeader((RequestHeader) value);
			return;
		}
		throw new IllegalArgumentException("Unknown field: " + field);
	}

	@Override
	public Builder toBuilder() {
		final Builder builder = builder();
		// The header passes through StructureUtils.clone, the same step clone applies.
		builder.setRequestHeader(StructureUtils.clone(this.getRequestHeader()));
		return builder;
	}

	/**
	 * Mutable counterpart for assembling a request; setRequestHeader returns the builder so calls
	 * chain before build().
	 */
	static public class Builder extends AbstractStructure.Builder {
		private RequestHeader requestHeader;

		/**
		 * RequestHeader
		 */
		public RequestHeader getRequestHeader() {
			return requestHeader;
		}

		/**
		 * RequestHeader
		 */
		public Builder setRequestHeader(RequestHeader requestHeader) {
			this.requestHeader = requestHeader;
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
			if (!StructureUtils.scalarOrArrayEquals(this.getRequestHeader(), other.getRequestHeader())) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			return StructureUtils.hashCode(getRequestHeader());
		}

		@Override
		public Object get(FieldSpecification field) {
			if (Fields.RequestHeader.equals(field)) return this.getRequestHeader();
			throw new IllegalArgumentException("Unknown field: " + field);
		}

		@Override
		public Builder set(FieldSpecification field, Object value) {
			if (Fields.RequestHeader.equals(field)) return setRequestHeader((RequestHeader) value);
			throw new IllegalArgumentException("Unknown field: " + field);
		}

		@Override
		public Builder clear() {
			super.clear();
			this.requestHeader = null;
			return this;
		}

		@Override
		public StructureSpecification specification() {
			return SPECIFICATION;
		}

		@Override
		public CloseSecureChannelRequest build() {
			// No check that a header was set, so a fresh builder yields a request whose header is
			// null.
			return new CloseSecureChannelRequest(requestHeader);
		}

		protected Builder() {
		}
	}

	public static enum Fields implements FieldSpecification {
		/**
		 * RequestHeader.class here names the type, not this constant, because a class literal
		 * takes a type name; the field is mandatory and scalar (value rank -1), with no array
		 * dimensions.
		 */
		RequestHeader(
			"RequestHeader",
			RequestHeader.class,
			false,
			UaIds.RequestHeader,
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
		 * Builds the delegate once per constant; every accessor above forwards to it.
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
