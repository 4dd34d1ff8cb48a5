/*
 * Holds the single ResponseHeader of an OPC UA CloseSecureChannel service response and exposes it
 * two ways: through typed accessors, and generically through the Fields enum with get(), set() and
 * toFieldsMap(). The static SPECIFICATION is built once when the class loads and lists the field,
 * the encoding ids, the type id and a Builder supplier, so generic code can create, read and fill
 * instances without knowing the class. Builder holds the same field, and build() passes it
 * straight to the one-argument constructor. toBuilder() and clone() go the other way and run the
 * header through StructureUtils.clone.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.ServiceResponse;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=453")
public class CloseSecureChannelResponse extends AbstractStructure implements ServiceResponse {

	/**
	 * The BinaryEncoding ID for this type.
	 */
	@Deprecated
	public static final ExpandedNodeId BINARY = Ids.CloseSecureChannelResponse_DefaultBinary;

	/**
	 * The XmlEncoding ID for the DataType.
	 */
	@Deprecated
	public static final ExpandedNodeId XML = Ids.CloseSecureChannelResponse_DefaultXml;

	/**
	 * The JsonEncoding ID for the DataType.
	 */
	@Deprecated
	public static final ExpandedNodeId JSON = Ids.CloseSecureChannelResponse_DefaultJson;

	/**
	 * The NodeId of the DataType.
	 */
	@Deprecated
	public static final ExpandedNodeId ID = Ids.CloseSecureChannelResponse;

	/**
	 * Shared by instances and Builders through specification(); it is final and assigned only in
	 * the static block, so it is fixed once the class is loaded.
	 */
	public static final StructureSpecification SPECIFICATION;

	/**
	 * Null until set by the constructor, the setter, set(Fields.ResponseHeader, ...) or a Builder;
	 * clear() returns it to null.
	 */
	private ResponseHeader responseHeader;

	/**
	 * Leaves responseHeader null, for callers that fill the field afterwards through the setter or
	 * set().
	 */
	public CloseSecureChannelResponse() {
		super();
	}

	public CloseSecureChannelResponse(ResponseHeader responseHeader) {
		super();
		this.responseHeader = responseHeader;
	}

	@Override
	public ResponseHeader getResponseHeader() {
		return responseHeader;
	}

	@Override
	public void setResponseHeader(ResponseHeader responseHeader) {
		this.responseHeader = responseHeader;
	}

	@Override
	public CloseSecureChannelResponse clone() {
		// super.clone() copies the field reference; the header is then reassigned to
		// StructureUtils.clone of it, the same treatment toBuilder() gives it.
		final CloseSecureChannelResponse result = (CloseSecureChannelResponse) super
			.clone();
		result.responseHeader = StructureUtils.clone(responseHeader);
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
		// Requires an exact class match rather than instanceof, so a subclass instance never
		// equals a plain CloseSecureChannelResponse, even with the same header.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final CloseSecureChannelResponse other = (CloseSecureChannelResponse) obj;
		if (!StructureUtils.scalarOrArrayEquals(getResponseHeader(),
			other.getResponseHeader())) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the same single field that equals compares, so equal objects give equal hashes.
		return StructureUtils.hashCode(getResponseHeader());
	}

	@Override
	public void clear() {
		// Resets whatever state the superclass holds before nulling the header.
		super.clear();
		this.responseHeader = null;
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
		// LinkedHashMap keeps insertion order, which here matches the order in which the static
		// block adds fields to SPECIFICATION; the returned view rejects modification.
		Map<FieldSpecification, Object> values =
			new LinkedHashMap<FieldSpecification, Object>();
		values.put(Fields.ResponseHeader, getResponseHeader());
		return Collections.unmodifiableMap(values);
	}

	@Override
	public StructureSpecification specification() {
		return SPECIFICATION;
	}

	public static CloseSecureChannelResponse.Builder builder() {
		return new CloseSecureChannelResponse.Builder();
	}

	@Override
	public Object get(FieldSpecification fieldSpecification) {
		if (Fields.ResponseHeader.equals(fieldSpecification)) {
			return getResponseHeader();
		}
		// Enum equals is identity, so any FieldSpecification other than this constant is rejected,
		// even one from another structure with the same name.
		throw new IllegalArgumentException("Unknown field: "
				+ fieldSpecification);
	}

	@Override
	public void set(FieldSpecification fieldSpecification, Object value) {
		if (Fields.ResponseHeader.equals(fieldSpecification)) {
			// The cast throws ClassCastException if value is not a ResponseHeader; a null value
			// passes and clears the field.
			setResponseHeader((ResponseHeader) value);
			return;
		}
		throw new IllegalArgumentException("Unknown field: "
				+ fieldSpecification);
	}

	@Override
	public CloseSecureChannelResponse.Builder toBuilder() {
		CloseSecureChannelResponse.Builder b = builder();
		b.setResponseHeader(StructureUtils.clone(getResponseHeader()));
		return b;
	}

	public enum Fields implements FieldSpecification {

		/**
		 * Arguments in order: name, Java class, not optional, data type id, value rank -1 (a
		 * scalar in OPC UA), no array dimensions, and subtypes not allowed.
		 */
		ResponseHeader("ResponseHeader", ResponseHeader.class, false,
				UaIds.ResponseHeader, -1, null, false);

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
		 * Builds the FieldSpecification that every getter above forwards to; description and max
		 * string length are never set here, so those getters return whatever
		 * FieldSpecification.Builder leaves by default.
		 */
		private Fields(String name, Class<?> javaClass, boolean isOptional,
				UaNodeId id, final int valueRank,
				final UaArrayDimensions arrayDimensions, final boolean allSubTypes) {
			FieldSpecification.Builder b = FieldSpecification.builder();
			b.setName(name);
			b.setJavaClass(javaClass);
			b.setIsOptional(isOptional);
			b.setDataTypeId(id);
			b.setValueRank(valueRank);
			b.setArrayDimensions(arrayDimensions);
			b.setAllowSubTypes(allSubTypes);
			delegate = b.build();

		}

		private final FieldSpecification delegate;

	}

	/**
	 * Mutable counterpart used by builder(), toBuilder() and the supplier in SPECIFICATION; its
	 * equals, hashCode, get and set act on the pending header only.
	 */
	public static class Builder extends AbstractStructure.Builder {

		private ResponseHeader responseHeader;

		/**
		 * Being protected, outside code obtains a Builder through builder() or toBuilder(), while
		 * the method reference in the static block can still reach this constructor.
		 */
		protected Builder() {

		}

		public ResponseHeader getResponseHeader() {
			return responseHeader;
		}

		public CloseSecureChannelResponse.Builder setResponseHeader(
				ResponseHeader responseHeader) {
			this.responseHeader = responseHeader;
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
			final CloseSecureChannelResponse.Builder other =
				(CloseSecureChannelResponse.Builder) obj;
			if (!StructureUtils.scalarOrArrayEquals(getResponseHeader(),
				other.getResponseHeader())) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			return StructureUtils.hashCode(getResponseHeader());
		}

		@Override
		public Object get(FieldSpecification fieldSpecification) {
			if (Fields.ResponseHeader.equals(fieldSpecification)) {
				return getResponseHeader();
			}
			throw new IllegalArgumentException("Unknown field: "
					+ fieldSpecification);
		}

		@Override
		public CloseSecureChannelResponse.Builder set(
				FieldSpecification fieldSpecification, Object value) {
			if (Fields.ResponseHeader.equals(fieldSpecification)) {
				// Returns this so calls chain; an unknown field throws just as the structure's own
				// set() does.
				setResponseHeader((ResponseHeader) value);
				return this;
			}
			throw new IllegalArgumentException("Unknown field: "
					+ fieldSpecification);
		}

		@Override
		public CloseSecureChannelResponse.Builder clear() {
			super.clear();
			responseHeader = null;
			return this;
		}

		@Override
		public StructureSpecification specification() {
			return SPECIFICATION;
		}

		@Override
		public CloseSecureChannelResponse build() {
			CloseSecureChannelResponse result =
				new CloseSecureChannelResponse(this.responseHeader);
			return result;
		}

	}

	static {
		// Reads BINARY, XML, JSON and ID, so it must stay after their initializers, because static
		// initialization runs in source order.
		final StructureSpecification.Builder b = StructureSpecification.builder();
		b.addField(Fields.ResponseHeader);
		b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
		b.setXmlEncodeId(UaNodeId.fromLocal(XML));
		b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
		b.setTypeId(UaNodeId.fromLocal(ID));
		b.addSuperTypeId(UaIds.Structure);
		b.setName("CloseSecureChannelResponse");
		b.setJavaClass(CloseSecureChannelResponse.class);
		b.setStructureType(StructureSpecification.StructureType.NORMAL);
		// Lets code that holds only SPECIFICATION create an empty Builder and fill it through
		// set().
		b.setBuilderSupplier(CloseSecureChannelResponse.Builder::new);
		SPECIFICATION = b.build();
	}

}
