/*
 * Models a structure that holds two content masks, NetworkMessageContentMask and
 * DataSetMessageContentMask, and describes it through a static StructureSpecification so generic
 * code can read, write and rebuild instances field by field. The Fields enum supplies one
 * descriptor per field. The static block registers those descriptors in the specification, and
 * get, set and toFieldsMap switch on the same constants, so a new field must be added to all of
 * them and to the Builder. The specification's builder supplier creates the Builder. toBuilder
 * copies the masks into a Builder through StructureUtils.clone, and build turns the Builder back
 * into an instance.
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

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15665")
public class JsonDataSetReaderMessageDataType extends DataSetReaderMessageDataType {

	/**
	 * BinaryEncoding NodeId of this generated type.
	 */
	@Deprecated
	public static final ExpandedNodeId BINARY = Ids.JsonDataSetReaderMessageDataType_DefaultBinary;

	/**
	 * XmlEncoding NodeId of this generated type.
	 */
	@Deprecated
	public static final ExpandedNodeId XML = Ids.JsonDataSetReaderMessageDataType_DefaultXml;

	/**
	 * JsonEncoding NodeId of this generated type.
	 */
	@Deprecated
	public static final ExpandedNodeId JSON = Ids.JsonDataSetReaderMessageDataType_DefaultJson;

	/**
	 * TypeDefinition NodeId of this generated type.
	 */
	@Deprecated
	public static final ExpandedNodeId ID = Ids.JsonDataSetReaderMessageDataType;

	/**
	 * Representation of the structure, class and the fields of the type.
	 */
	public static final StructureSpecification SPECIFICATION;

	static {
		// The specification is built once, at class load. Fields are added in the same order that
		// toFieldsMap later inserts them, so anything iterating either one sees
		// NetworkMessageContentMask first.
		final StructureSpecification.Builder builder = StructureSpecification.builder();
		builder.addField(Fields.NetworkMessageContentMask);
		builder.addField(Fields.DataSetMessageContentMask);
		// The encoding and type ids are derived from the deprecated constants above, converted
		// with UaNodeId.fromLocal, so the specification and the deprecated getters report the same
		// ids.
		builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
		builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
		builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
		builder.setTypeId(UaNodeId.fromLocal(ID));
		// Both the direct parent type and Structure are registered as supertypes, parent first.
		builder.addSuperTypeId(UaIds.DataSetReaderMessageDataType);
		builder.addSuperTypeId(UaIds.Structure);
		builder.setName("JsonDataSetReaderMessageDataType");
		builder.setJavaClass(JsonDataSetReaderMessageDataType.class);
		builder.setStructureType(StructureSpecification.StructureType.NORMAL);
		// Generic code obtains a fresh, empty Builder through this supplier. Builder::new compiles
		// here even though the Builder constructor is protected, because this is the enclosing
		// class.
		builder.setBuilderSupplier(Builder::new);

		SPECIFICATION = builder.build();
	}

	/**
	 * Null until set. The no-argument constructor and clear both leave each mask null.
	 */
	private JsonNetworkMessageContentMask networkMessageContentMask;

	private JsonDataSetMessageContentMask dataSetMessageContentMask;

	public JsonDataSetReaderMessageDataType() {
	}

	public JsonDataSetReaderMessageDataType(JsonNetworkMessageContentMask networkMessageContentMask,
											JsonDataSetMessageContentMask dataSetMessageContentMask) {
		this.networkMessageContentMask = networkMessageContentMask;
		this.dataSetMessageContentMask = dataSetMessageContentMask;
	}

	public JsonNetworkMessageContentMask getNetworkMessageContentMask() {
		return this.networkMessageContentMask;
	}

	public void setNetworkMessageContentMask(JsonNetworkMessageContentMask networkMessageContentMask) {
		this.networkMessageContentMask = networkMessageContentMask;
	}

	public JsonDataSetMessageContentMask getDataSetMessageContentMask() {
		return this.dataSetMessageContentMask;
	}

	public void setDataSetMessageContentMask(JsonDataSetMessageContentMask dataSetMessageContentMask) {
		this.dataSetMessageContentMask = dataSetMessageContentMask;
	}

	@Override
	public JsonDataSetReaderMessageDataType clone() {
		// After super.clone produces the copy, each mask is reassigned from StructureUtils.clone
		// of this instance's value instead of keeping the reference super.clone carried over.
		final JsonDataSetReaderMessageDataType result = (JsonDataSetReaderMessageDataType) super.clone();
		result.networkMessageContentMask = StructureUtils.clone(this.networkMessageContentMask);
		result.dataSetMessageContentMask = StructureUtils.clone(this.dataSetMessageContentMask);
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Uses a getClass comparison rather than instanceof, so an instance of a subclass is never
		// equal to an instance of this class, even when the masks match.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final JsonDataSetReaderMessageDataType other = (JsonDataSetReaderMessageDataType) obj;
		// Only the two masks decide equality. StructureUtils.scalarOrArrayEquals is applied to
		// each one in turn, and the first mismatch returns false.
		if (!StructureUtils.scalarOrArrayEquals(this.getNetworkMessageContentMask(), other.getNetworkMessageContentMask())) {
			return false;
		}
		if (!StructureUtils.scalarOrArrayEquals(this.getDataSetMessageContentMask(), other.getDataSetMessageContentMask())) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes exactly the two values that equals compares, so objects that are equal also have
		// equal hashes.
		return StructureUtils.hashCode(this.getNetworkMessageContentMask(),this.getDataSetMessageContentMask());
	}

	@Override
	public void clear() {
		// super.clear runs first, so the parent's state is reset before both masks are set to
		// null.
		super.clear();
		this.networkMessageContentMask = null;
		this.dataSetMessageContentMask = null;
	}

	@Override
	@Deprecated
	public ExpandedNodeId getBinaryEncodeId() {
		return JsonDataSetReaderMessageDataType.BINARY;
	}

	@Override
	@Deprecated
	public ExpandedNodeId getXmlEncodeId() {
		return JsonDataSetReaderMessageDataType.XML;
	}

	@Override
	@Deprecated
	public ExpandedNodeId getJsonEncodeId() {
		return JsonDataSetReaderMessageDataType.JSON;
	}

	@Override
	@Deprecated
	public ExpandedNodeId getTypeId() {
		return JsonDataSetReaderMessageDataType.ID;
	}

	@Override
	public Map<FieldSpecification, Object> toFieldsMap() {
		// LinkedHashMap keeps insertion order, which matches the specification's field order. The
		// map is returned read-only, so values can only be changed through set or the setters.
		final Map<FieldSpecification, Object> result = new LinkedHashMap<>();
		result.put(Fields.NetworkMessageContentMask, getNetworkMessageContentMask());
		result.put(Fields.DataSetMessageContentMask, getDataSetMessageContentMask());
		return Collections.unmodifiableMap(result);
	}

	@Override
	public StructureSpecification specification() {
		return JsonDataSetReaderMessageDataType.SPECIFICATION;
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public Object get(final FieldSpecification specification) {
		// Fields are matched with equals on the enum constants. Any other FieldSpecification,
		// including null, falls through to the IllegalArgumentException, whose message then ends
		// in "null".
		if (Fields.NetworkMessageContentMask.equals(specification)) {
			return getNetworkMessageContentMask();
		}
		if (Fields.DataSetMessageContentMask.equals(specification)) {
			return getDataSetMessageContentMask();
		}
		throw new IllegalArgumentException("Unknown field: " + specification);
	}

	@Override
	public void set(final FieldSpecification specification, final Object value) {
		if (Fields.NetworkMessageContentMask.equals(specification)) {
			// The cast throws ClassCastException when value has another type. A null value passes
			// the cast and clears the field.
			setNetworkMessageContentMask((JsonNetworkMessageContentMask) value); return;
		}
		if (Fields.DataSetMessageContentMask.equals(specification)) {
			setDataSetMessageContentMask((JsonDataSetMessageContentMask) value); return;
		}
		throw new IllegalArgumentException("Unknown field: " + specification);
	}

	@Override
	public Builder toBuilder() {
		// Each mask goes into the new Builder through StructureUtils.clone, so later edits on the
		// Builder start from those results rather than from this object's references.
		final Builder builder = builder();
		builder.setNetworkMessageContentMask(StructureUtils.clone(getNetworkMessageContentMask()));
		builder.setDataSetMessageContentMask(StructureUtils.clone(getDataSetMessageContentMask()));
		return builder;
	}

	public enum Fields implements FieldSpecification {
		/**
		 * Constructor arguments are: name, Java class, not optional, data type id, value rank -1
		 * (scalar in OPC UA), no array dimensions, and no subtypes allowed.
		 */
		NetworkMessageContentMask("NetworkMessageContentMask", JsonNetworkMessageContentMask.class, false, UaIds.JsonNetworkMessageContentMask, -1, null, false),
		DataSetMessageContentMask("DataSetMessageContentMask", JsonDataSetMessageContentMask.class, false, UaIds.JsonDataSetMessageContentMask, -1, null, false);

		private final FieldSpecification delegate;

		/**
		 * Each constant builds its own FieldSpecification from these arguments, and every getter
		 * below forwards to it. Description and maximum string length are never set here, so they
		 * keep whatever FieldSpecification.Builder gives by default.
		 */
		Fields(final String name, final Class<?> javaClass, final boolean isOptional, final UaNodeId dataTypeId, final int valueRank, final UaArrayDimensions arrayDimensions, final boolean allowSubTypes) {
			final FieldSpecification.Builder builder = FieldSpecification.builder();
			builder.setName(name);
			builder.setJavaClass(javaClass);
			builder.setIsOptional(isOptional);
			builder.setDataTypeId(dataTypeId);
			builder.setValueRank(valueRank);
			builder.setArrayDimensions(arrayDimensions);
			builder.setAllowSubTypes(allowSubTypes);
			this.delegate = builder.build();
		}

		@Deprecated
		public FieldSpecification getSpecification() {
			return this;
		}

		@Override
		public UaArrayDimensions getArrayDimensions() {
			return this.delegate.getArrayDimensions();
		}

		@Override
		public UaNodeId getDataTypeId() {
			return this.delegate.getDataTypeId();
		}

		@Override
		public String getDescription() {
			return this.delegate.getDescription();
		}

		@Override
		public Class<?> getJavaClass() {
			return this.delegate.getJavaClass();
		}

		@Override
		public int getMaxStringLength() {
			return this.delegate.getMaxStringLength();
		}

		@Override
		public String getName() {
			return this.delegate.getName();
		}

		@Override
		public int getValueRank() {
			return this.delegate.getValueRank();
		}

		@Override
		public boolean isAllowSubTypes() {
			return this.delegate.isAllowSubTypes();
		}

		@Override
		public boolean isArray() {
			return this.delegate.isArray();
		}

		@Override
		public boolean isOptional() {
			return this.delegate.isOptional();
		}
	}

	/**
	 * Mirrors the structure's two masks. build passes them straight to the two-argument
	 * constructor with no cloning, so the built object and the Builder share the same mask
	 * references.
	 */
	public static class Builder extends DataSetReaderMessageDataType.Builder {

		private JsonNetworkMessageContentMask networkMessageContentMask;

		private JsonDataSetMessageContentMask dataSetMessageContentMask;

		protected Builder() {
		}

		public JsonNetworkMessageContentMask getNetworkMessageContentMask() {
			return this.networkMessageContentMask;
		}

		public Builder setNetworkMessageContentMask(JsonNetworkMessageContentMask networkMessageContentMask) {
			this.networkMessageContentMask = networkMessageContentMask;
			return this;
		}

		public JsonDataSetMessageContentMask getDataSetMessageContentMask() {
			return this.dataSetMessageContentMask;
		}

		public Builder setDataSetMessageContentMask(JsonDataSetMessageContentMask dataSetMessageContentMask) {
			this.dataSetMessageContentMask = dataSetMessageContentMask;
			return this;
		}

		/**
		 * Like the structure's equals, this uses a getClass check and compares only the two masks
		 * held by this Builder.
		 */
		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			Builder other = (Builder) obj;
			if (!StructureUtils.scalarOrArrayEquals(this.getNetworkMessageContentMask(), other.getNetworkMessageContentMask())) {
				return false;
			}
			if (!StructureUtils.scalarOrArrayEquals(this.getDataSetMessageContentMask(), other.getDataSetMessageContentMask())) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			return StructureUtils.hashCode(this.getNetworkMessageContentMask(), this.getDataSetMessageContentMask());
		}

		@Override
		public Object get(final FieldSpecification specification) {
			if (Fields.NetworkMessageContentMask.equals(specification)) {
				return getNetworkMessageContentMask();
			}
			if (Fields.DataSetMessageContentMask.equals(specification)) {
				return getDataSetMessageContentMask();
			}
			throw new IllegalArgumentException("Unknown field: " + specification);
		}

		@Override
		public Builder set(final FieldSpecification specification, final Object value) {
			if (Fields.NetworkMessageContentMask.equals(specification)) {
				setNetworkMessageContentMask((JsonNetworkMessageContentMask) value); return this;
			}
			if (Fields.DataSetMessageContentMask.equals(specification)) {
				setDataSetMessageContentMask((JsonDataSetMessageContentMask) value); return this;
			}
			throw new IllegalArgumentException("Unknown field: " + specification);
		}

		@Override
		public Builder clear() {
			super.clear();
			this.networkMessageContentMask = null;
			this.dataSetMessageContentMask = null;
			return this;
		}

		@Override
		public StructureSpecification specification() {
			return JsonDataSetReaderMessageDataType.SPECIFICATION;
		}

		@Override
		public JsonDataSetReaderMessageDataType build() {
			return new JsonDataSetReaderMessageDataType(networkMessageContentMask, dataSetMessageContentMask);
		}
	}
}
