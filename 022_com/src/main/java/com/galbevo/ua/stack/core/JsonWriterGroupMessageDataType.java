/*
 * Models an OPC UA structure that extends WriterGroupMessageDataType with one scalar field, the
 * JSON network message content mask. The Fields enum describes that field, and the static
 * SPECIFICATION combines it with the encoding ids, the type id, the supertypes and a builder
 * supplier. The generic get and set, toFieldsMap, equals, hashCode, clone and toBuilder all work
 * on that single field. Builder mirrors the field before build creates a new instance. The
 * deprecated BINARY, XML, JSON and ID constants are declared above the static block because it
 * reads them.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15657")
public class JsonWriterGroupMessageDataType extends WriterGroupMessageDataType {
	/**
	 * Each constant builds a FieldSpecification in its constructor and forwards every interface
	 * method to it. The enum constant itself therefore serves as the field's specification and is
	 * what get, set and toFieldsMap compare and use as a key.
	 */
	public enum Fields implements FieldSpecification {
		/**
		 * Value rank -1 is the OPC UA code for a scalar. The field is required, has no array
		 * dimensions and does not allow subtypes.
		 */
		NetworkMessageContentMask("NetworkMessageContentMask", JsonNetworkMessageContentMask.class, false, UaIds.JsonNetworkMessageContentMask, -1, null, false);
		private final FieldSpecification delegate;

		private Fields(String name, Class<?> javaClass, boolean isOptional, UaNodeId dataTypeId, int valueRank, UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
			final FieldSpecification.Builder builder = FieldSpecification.builder();
			builder.setName(name);
			builder.setJavaClass(javaClass);
			builder.setIsOptional(isOptional);
			builder.setDataTypeId(dataTypeId);
			builder.setValueRank(valueRank);
			builder.setArrayDimensions(arrayDimensions);
			builder.setAllowSubTypes(allowSubTypes);
			delegate = builder.build();
		}

		/**
		 * Returns the enum constant, which already implements FieldSpecification.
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
	}

	/**
	 * Mutable counterpart of the structure; a new Builder holds a null mask until a setter or set
	 * call fills it.
	 */
	public static class Builder extends WriterGroupMessageDataType.Builder {
		private JsonNetworkMessageContentMask f_networkMessageContentMask;

		/**
		 * Protected, so code outside the package that is not a subclass reaches it through
		 * builder() or the supplier in SPECIFICATION.
		 */
		protected Builder() {
		}

		public JsonNetworkMessageContentMask getNetworkMessageContentMask() {
			return f_networkMessageContentMask;
		}

		public Builder setNetworkMessageContentMask(JsonNetworkMessageContentMask value) {
			f_networkMessageContentMask = value;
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
			// Exact class comparison, so a builder of a subclass never equals one of this class.
			if (getClass() != obj.getClass()) {
				return false;
			}
			final Builder other = (Builder) obj;
			if (!StructureUtils.scalarOrArrayEquals(getNetworkMessageContentMask(), other.getNetworkMessageContentMask())) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			// Built from the same single field that equals compares, so equal builders hash alike.
			return StructureUtils.hashCode(getNetworkMessageContentMask());
		}

		@Override
		public Object get(FieldSpecification specification) {
			// Only this type's one field is recognised; any other specification, including null,
			// ends in IllegalArgumentException.
			if (Fields.NetworkMessageContentMask.equals(specification)) {
				return getNetworkMessageContentMask();
			}
			throw new IllegalArgumentException("Unknown field: " + specification);
		}

		@Override
		public Builder set(FieldSpecification specification, Object value) {
			if (Fields.NetworkMessageContentMask.equals(specification)) {
				// A value that is not a JsonNetworkMessageContentMask fails this cast with
				// ClassCastException, while null passes and leaves the mask null.
				setNetworkMessageContentMask((JsonNetworkMessageContentMask) value);
				return this;
			}
			throw new IllegalArgumentException("Unknown field: " + specification);
		}

		@Override
		public Builder clear() {
			// Lets the parent builder reset its own state before this level's field is cleared.
			super.clear();
			f_networkMessageContentMask = null;
			return this;
		}

		@Override
		public StructureSpecification specification() {
			return JsonWriterGroupMessageDataType.SPECIFICATION;
		}

		@Override
		public JsonWriterGroupMessageDataType build() {
			// The builder's mask reference is passed on unchanged, so the builder and the result
			// refer to the same mask object.
			return new JsonWriterGroupMessageDataType(f_networkMessageContentMask);
		}
	}

	/**
	 * Still read by the static block and by the deprecated encode-id getters below.
	 */
	@Deprecated
	public static final ExpandedNodeId BINARY = Ids.JsonWriterGroupMessageDataType_DefaultBinary;
	@Deprecated
	public static final ExpandedNodeId XML = Ids.JsonWriterGroupMessageDataType_DefaultXml;
	@Deprecated
	public static final ExpandedNodeId JSON = Ids.JsonWriterGroupMessageDataType_DefaultJson;
	@Deprecated
	public static final ExpandedNodeId ID = Ids.JsonWriterGroupMessageDataType;

	public static final StructureSpecification SPECIFICATION;
	static {
		final StructureSpecification.Builder builder = StructureSpecification.builder();
		builder.addField(Fields.NetworkMessageContentMask);
		builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
		builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
		builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
		builder.setTypeId(UaNodeId.fromLocal(ID));
		// Both the direct parent type and Structure are recorded as supertypes.
		builder.addSuperTypeId(UaIds.WriterGroupMessageDataType);
		builder.addSuperTypeId(UaIds.Structure);
		builder.setName("JsonWriterGroupMessageDataType");
		builder.setJavaClass(JsonWriterGroupMessageDataType.class);
		builder.setStructureType(StructureSpecification.StructureType.NORMAL);
		// Lets generic code obtain a Builder through the specification without calling builder().
		builder.setBuilderSupplier(JsonWriterGroupMessageDataType.Builder::new);
		SPECIFICATION = builder.build();
	}

	private JsonNetworkMessageContentMask f_networkMessageContentMask;

	/**
	 * Leaves the mask null, the same state that clear restores.
	 */
	public JsonWriterGroupMessageDataType() {
		super();
	}

	public JsonWriterGroupMessageDataType(JsonNetworkMessageContentMask networkMessageContentMask) {
		super();
		f_networkMessageContentMask = networkMessageContentMask;
	}

	/**
	 * The content mask of the NetworkMessage for the JSON encoding.
	 * 
	 * @return the networkMessageContentMask
	 */
	public JsonNetworkMessageContentMask getNetworkMessageContentMask() {
		return f_networkMessageContentMask;
	}

	/**
	 * @param value new value for NetworkMessageContentMask
	 */
	public void setNetworkMessageContentMask(JsonNetworkMessageContentMask value) {
		f_networkMessageContentMask = value;
	}

	@Override
	public JsonWriterGroupMessageDataType clone() {
		// The cast relies on super.clone returning an object of this class. The copied mask
		// reference is then replaced with the result of StructureUtils.clone.
		final JsonWriterGroupMessageDataType result = (JsonWriterGroupMessageDataType) super.clone();
		result.f_networkMessageContentMask = StructureUtils.clone(f_networkMessageContentMask);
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
		// Exact class match, so instances of subclasses never compare equal to instances of this
		// class.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final JsonWriterGroupMessageDataType other = (JsonWriterGroupMessageDataType) obj;
		// Only this class's field is compared; no state from WriterGroupMessageDataType enters the
		// result.
		if (!StructureUtils.scalarOrArrayEquals(getNetworkMessageContentMask(), other.getNetworkMessageContentMask())) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same single field as equals, keeping hashCode consistent with it.
		return StructureUtils.hashCode(getNetworkMessageContentMask());
	}

	/**
	 * Sets all fields to empty or <code>null</code> values.
	 */
	@Override
	public void clear() {
		super.clear();
		f_networkMessageContentMask = null;
	}

	/**
	 * These getters return the same constants that the static block converted with
	 * UaNodeId.fromLocal for SPECIFICATION.
	 */
	@Deprecated
	@Override
	public ExpandedNodeId getBinaryEncodeId() {
		return BINARY;
	}

	@Deprecated
	@Override
	public ExpandedNodeId getXmlEncodeId() {
		return XML;
	}

	@Deprecated
	@Override
	public ExpandedNodeId getJsonEncodeId() {
		return JSON;
	}

	@Deprecated
	@Override
	public ExpandedNodeId getTypeId() {
		return ID;
	}

	@Override
	public Map<FieldSpecification, Object> toFieldsMap() {
		// The LinkedHashMap keeps fields in specification order. A null mask is stored as a null
		// value, and the caller receives a read-only view.
		final Map<FieldSpecification, Object> result = new LinkedHashMap<>();
		result.put(Fields.NetworkMessageContentMask, getNetworkMessageContentMask());
		return Collections.unmodifiableMap(result);
	}

	@Override
	public StructureSpecification specification() {
		return SPECIFICATION;
	}

	public static JsonWriterGroupMessageDataType.Builder builder() {
		return new JsonWriterGroupMessageDataType.Builder();
	}

	@Override
	public Object get(FieldSpecification specification) {
		if (Fields.NetworkMessageContentMask.equals(specification)) {
			return getNetworkMessageContentMask();
		}
		// Any specification other than this type's one field, null included, is rejected.
		throw new IllegalArgumentException("Unknown field: " + specification);
	}

	@Override
	public void set(FieldSpecification specification, Object value) {
		if (Fields.NetworkMessageContentMask.equals(specification)) {
			setNetworkMessageContentMask((JsonNetworkMessageContentMask) value);
			return;
		}
		throw new IllegalArgumentException("Unknown field: " + specification);
	}

	@Override
	public Builder toBuilder() {
		final Builder result = builder();
		// The builder receives the result of StructureUtils.clone rather than the stored field
		// reference.
		result.setNetworkMessageContentMask(StructureUtils.clone(getNetworkMessageContentMask()));
		return result;
	}
}
