/*
 * Holds the two fields of an OPC UA CloseSession service request, a RequestHeader and a
 * deleteSubscriptions flag, and declares through ServiceRequest<CloseSessionResponse> that its
 * reply type is CloseSessionResponse. The fields can be reached through typed getters and setters,
 * or generically by Fields constants through get(), set() and toFieldsMap(). The static
 * SPECIFICATION is built at class load from the same constants and describes the layout, the
 * encoding ids and a Builder supplier for code that works only from type metadata. Builder holds
 * the same two values, and build() passes them in declaration order to the two-argument
 * constructor. toBuilder() and clone() run each field through StructureUtils.clone.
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

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=471")
public class CloseSessionRequest extends AbstractStructure
		implements ServiceRequest<CloseSessionResponse> {

	/**
	 * The BinaryEncoding ID for this type.
	 */
	@Deprecated
	public static final ExpandedNodeId BINARY = Ids.CloseSessionRequest_DefaultBinary;

	/**
	 * The XmlEncoding ID for the DataType.
	 */
	@Deprecated
	public static final ExpandedNodeId XML = Ids.CloseSessionRequest_DefaultXml;

	/**
	 * The JsonEncoding ID for the DataType.
	 */
	@Deprecated
	public static final ExpandedNodeId JSON = Ids.CloseSessionRequest_DefaultJson;

	/**
	 * The NodeId of the DataType.
	 */
	@Deprecated
	public static final ExpandedNodeId ID = Ids.CloseSessionRequest;

	/**
	 * Assigned once in the static block and returned by specification() on both instances and
	 * Builders.
	 */
	public static final StructureSpecification SPECIFICATION;

	private RequestHeader requestHeader;

	/**
	 * A boxed Boolean, so null (unset) is distinct from false; the field spec marks it not
	 * optional, but nothing in this class enforces that.
	 */
	private Boolean deleteSubscriptions;

	public CloseSessionRequest() {
		super();
	}

	/**
	 * Arguments follow the order of the Fields enum; neither is checked for null.
	 */
	public CloseSessionRequest(RequestHeader requestHeader,
			Boolean deleteSubscriptions) {
		super();
		this.requestHeader = requestHeader;
		this.deleteSubscriptions = deleteSubscriptions;
	}

	@Override
	public RequestHeader getRequestHeader() {
		return requestHeader;
	}

	@Override
	public void setRequestHeader(RequestHeader requestHeader) {
		this.requestHeader = requestHeader;
	}

	public Boolean getDeleteSubscriptions() {
		return deleteSubscriptions;
	}

	public void setDeleteSubscriptions(Boolean deleteSubscriptions) {
		this.deleteSubscriptions = deleteSubscriptions;
	}

	@Override
	public CloseSessionRequest clone() {
		// super.clone() copies both references; each is then reassigned from StructureUtils.clone,
		// matching what toBuilder() does.
		final CloseSessionRequest result = (CloseSessionRequest) super.clone();
		result.requestHeader = StructureUtils.clone(requestHeader);
		result.deleteSubscriptions = StructureUtils.clone(deleteSubscriptions);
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
		// An exact class comparison keeps subclass instances from comparing equal to this type.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final CloseSessionRequest other = (CloseSessionRequest) obj;
		// Fields are compared one at a time in declaration order, and the first mismatch returns
		// false.
		if (!StructureUtils.scalarOrArrayEquals(getRequestHeader(),
			other.getRequestHeader())) {
			return false;
		}
		if (!StructureUtils.scalarOrArrayEquals(getDeleteSubscriptions(),
			other.getDeleteSubscriptions())) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Combines the same two fields that equals compares, so equal requests hash alike.
		return StructureUtils.hashCode(getRequestHeader(), getDeleteSubscriptions());
	}

	@Override
	public void clear() {
		// After the superclass reset, both fields return to null, the same state the no-argument
		// constructor leaves.
		super.clear();
		this.requestHeader = null;
		this.deleteSubscriptions = null;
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
		// Insertion order, RequestHeader then DeleteSubscriptions, matches the static block, so
		// iteration follows the specification's field order.
		Map<FieldSpecification, Object> values =
			new LinkedHashMap<FieldSpecification, Object>();
		values.put(Fields.RequestHeader, getRequestHeader());
		values.put(Fields.DeleteSubscriptions, getDeleteSubscriptions());
		return Collections.unmodifiableMap(values);
	}

	@Override
	public StructureSpecification specification() {
		return SPECIFICATION;
	}

	public static CloseSessionRequest.Builder builder() {
		return new CloseSessionRequest.Builder();
	}

	@Override
	public Object get(FieldSpecification fieldSpecification) {
		if (Fields.RequestHeader.equals(fieldSpecification)) {
			return getRequestHeader();
		}
		if (Fields.DeleteSubscriptions.equals(fieldSpecification)) {
			return getDeleteSubscriptions();
		}
		// Only this class's two Fields constants are accepted; enum equals is identity, so a
		// look-alike spec from another type lands here.
		throw new IllegalArgumentException("Unknown field: "
				+ fieldSpecification);
	}

	@Override
	public void set(FieldSpecification fieldSpecification, Object value) {
		if (Fields.RequestHeader.equals(fieldSpecification)) {
			setRequestHeader((RequestHeader) value);
			return;
		}
		if (Fields.DeleteSubscriptions.equals(fieldSpecification)) {
			// A non-Boolean value throws ClassCastException; null is accepted and leaves the flag
			// unset.
			setDeleteSubscriptions((Boolean) value);
			return;
		}
		throw new IllegalArgumentException("Unknown field: "
				+ fieldSpecification);
	}

	@Override
	public CloseSessionRequest.Builder toBuilder() {
		CloseSessionRequest.Builder b = builder();
		b.setRequestHeader(StructureUtils.clone(getRequestHeader()));
		b.setDeleteSubscriptions(StructureUtils.clone(getDeleteSubscriptions()));
		return b;
	}

	public enum Fields implements FieldSpecification {

		/**
		 * Both fields are not optional, have value rank -1 (a scalar in OPC UA), no array
		 * dimensions, and do not allow subtypes.
		 */
		RequestHeader("RequestHeader", RequestHeader.class, false,
				UaIds.RequestHeader, -1, null, false),
		DeleteSubscriptions("DeleteSubscriptions", Boolean.class, false,
				UaIds.Boolean, -1, null, false);

		/**
		 * The constant is itself a FieldSpecification, so it returns itself.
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
		 * Freezes the arguments into the FieldSpecification held in delegate, which every
		 * overriding getter forwards to.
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
	 * Collects values before build(); setters return this so calls chain, and equals, hashCode,
	 * get and set mirror the structure but act on the pending values.
	 */
	public static class Builder extends AbstractStructure.Builder {

		private RequestHeader requestHeader;

		private Boolean deleteSubscriptions;

		/**
		 * Being protected, outside code obtains a Builder through builder() or toBuilder(), while
		 * the static block's Builder::new can still use this constructor.
		 */
		protected Builder() {

		}

		public RequestHeader getRequestHeader() {
			return requestHeader;
		}

		public CloseSessionRequest.Builder setRequestHeader(
				RequestHeader requestHeader) {
			this.requestHeader = requestHeader;
			return this;
		}

		public Boolean getDeleteSubscriptions() {
			return deleteSubscriptions;
		}

		public CloseSessionRequest.Builder setDeleteSubscriptions(
				Boolean deleteSubscriptions) {
			this.deleteSubscriptions = deleteSubscriptions;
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
			final CloseSessionRequest.Builder other = (CloseSessionRequest.Builder) obj;
			if (!StructureUtils.scalarOrArrayEquals(getRequestHeader(),
				other.getRequestHeader())) {
				return false;
			}
			if (!StructureUtils.scalarOrArrayEquals(getDeleteSubscriptions(),
				other.getDeleteSubscriptions())) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			return StructureUtils.hashCode(getRequestHeader(), getDeleteSubscriptions());
		}

		@Override
		public Object get(FieldSpecification fieldSpecification) {
			if (Fields.RequestHeader.equals(fieldSpecification)) {
				return getRequestHeader();
			}
			if (Fields.DeleteSubscriptions.equals(fieldSpecification)) {
				return getDeleteSubscriptions();
			}
			throw new IllegalArgumentException("Unknown field: "
					+ fieldSpecification);
		}

		/**
		 * Uses the same dispatch as the structure's set() but returns the builder; an unknown spec
		 * throws and leaves both values unchanged.
		 */
		@Override
		public CloseSessionRequest.Builder set(FieldSpecification fieldSpecification,
				Object value) {
			if (Fields.RequestHeader.equals(fieldSpecification)) {
				setRequestHeader((RequestHeader) value);
				return this;
			}
			if (Fields.DeleteSubscriptions.equals(fieldSpecification)) {
				setDeleteSubscriptions((Boolean) value);
				return this;
			}
			throw new IllegalArgumentException("Unknown field: "
					+ fieldSpecification);
		}

		@Override
		public CloseSessionRequest.Builder clear() {
			// Resets superclass state first, then both pending values, and returns this so the
			// builder can be refilled in one chain.
			super.clear();
			requestHeader = null;
			deleteSubscriptions = null;
			return this;
		}

		@Override
		public StructureSpecification specification() {
			return SPECIFICATION;
		}

		@Override
		public CloseSessionRequest build() {
			CloseSessionRequest result =
				new CloseSessionRequest(this.requestHeader, this.deleteSubscriptions);
			return result;
		}

	}

	static {
		// Reads BINARY, XML, JSON and ID, so it must stay after their initializers, because static
		// initialization runs in source order; the order in which fields are added here matches
		// the Fields enum and toFieldsMap().
		final StructureSpecification.Builder b = StructureSpecification.builder();
		b.addField(Fields.RequestHeader);
		b.addField(Fields.DeleteSubscriptions);
		b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
		b.setXmlEncodeId(UaNodeId.fromLocal(XML));
		b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
		b.setTypeId(UaNodeId.fromLocal(ID));
		// Records the generic Structure data type as the supertype in the specification.
		b.addSuperTypeId(UaIds.Structure);
		b.setName("CloseSessionRequest");
		b.setJavaClass(CloseSessionRequest.class);
		b.setStructureType(StructureSpecification.StructureType.NORMAL);
		// Lets code that holds only SPECIFICATION create an empty Builder and fill it field by
		// field through set().
		b.setBuilderSupplier(CloseSessionRequest.Builder::new);
		SPECIFICATION = b.build();
	}

}
