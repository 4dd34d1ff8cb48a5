/*
 * Models a structure with a single DataSetMessageContentMask field and describes it through a
 * static StructureSpecification used for field-by-field access. The Fields enum holds the one
 * field descriptor. The static block registers it in the specification, and get, set and
 * toFieldsMap all match against it. The specification's builder supplier creates the Builder.
 * toBuilder copies the mask into a Builder through StructureUtils.clone, and build returns an
 * instance holding the Builder's mask.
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

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15664")
public class JsonDataSetWriterMessageDataType extends DataSetWriterMessageDataType {

	/**
	 * BinaryEncoding NodeId of this generated type.
	 */
	@Deprecated
	public static final ExpandedNodeId BINARY = Ids.JsonDataSetWriterMessageDataType_DefaultBinary;

	/**
	 * XmlEncoding NodeId of this generated type.
	 */
	@Deprecated
	public static final ExpandedNodeId XML = Ids.JsonDataSetWriterMessageDataType_DefaultXml;

	/**
	 * JsonEncoding NodeId of this generated type.
	 */
	@Deprecated
	public static final ExpandedNodeId JSON = Ids.JsonDataSetWriterMessageDataType_DefaultJson;

	/**
	 * TypeDefinition NodeId of this generated type.
	 */
	@Deprecated
	public static final ExpandedNodeId ID = Ids.JsonDataSetWriterMessageDataType;

	/**
	 * Representation of the structure, class and the fields of the type.
	 */
	public static final StructureSpecification SPECIFICATION;

	static {
		// Built once, at class load. The single field is registered before the encoding ids, type
		// id, supertypes, name and Java class.
		final StructureSpecification.Builder builder = StructureSpecification.builder();
		builder.addField(Fields.DataSetMessageContentMask);
		// The ids are derived from the deprecated constants above through UaNodeId.fromLocal, so
		// the specification agrees with the deprecated getters.
		builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
		builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
		builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
		builder.setTypeId(UaNodeId.fromLocal(ID));
		// The direct parent type is listed before Structure in the supertype chain.
		builder.addSuperTypeId(UaIds.DataSetWriterMessageDataType);
		builder.addSuperTypeId(UaIds.Structure);
		builder.setName("JsonDataSetWriterMessageDataType");
		builder.setJavaClass(JsonDataSetWriterMessageDataType.class);
		builder.setStructureType(StructureSpecification.StructureType.NORMAL);
		// Generic code creates empty Builders through this supplier. The protected Builder
		// constructor is reachable here because this is the enclosing class.
		builder.setBuilderSupplier(Builder::new);

		SPECIFICATION = builder.build();
	}

	/**
	 * Null after the no-argument constructor and after clear.
	 */
	private JsonDataSetMessageContentMask dataSetMessageContentMask;

	public JsonDataSetWriterMessageDataType() {
	}

	public JsonDataSetWriterMessageDataType(JsonDataSetMessageContentMask dataSetMessageContentMask) {
		this.dataSetMessageContentMask = dataSetMessageContentMask;
	}

	public JsonDataSetMessageContentMask getDataSetMessageContentMask() {
		return this.dataSetMessageContentMask;
	}

	public void setDataSetMessageContentMask(JsonDataSetMessageContentMask dataSetMessageContentMask) {
		this.dataSetMessageContentMask = dataSetMessageContentMask;
	}

	@Override
	public JsonDataSetWriterMessageDataType clone() {
		// The copy from super.clone then gets its mask replaced by StructureUtils.clone of this
		// instance's mask.
		final JsonDataSetWriterMessageDataType result = (JsonDataSetWriterMessageDataType) super.clone();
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
		// The exact class is required, so a subclass instance is never equal to an instance of
		// this class.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final JsonDataSetWriterMessageDataType other = (JsonDataSetWriterMessageDataType) obj;
		// Equality rests solely on the mask, compared with StructureUtils.scalarOrArrayEquals.
		if (!StructureUtils.scalarOrArrayEquals(this.getDataSetMessageContentMask(), other.getDataSetMessageContentMask())) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the single value that equals compares.
		return StructureUtils.hashCode(this.getDataSetMessageContentMask());
	}

	@Override
	public void clear() {
		// Parent state is reset before the mask is set to null.
		super.clear();
		this.dataSetMessageContentMask = null;
	}

	@Override
	@Deprecated
	public ExpandedNodeId getBinaryEncodeId() {
		return JsonDataSetWriterMessageDataType.BINARY;
	}

	@Override
	@Deprecated
	public ExpandedNodeId getXmlEncodeId() {
		return JsonDataSetWriterMessageDataType.XML;
	}

	@Override
	@Deprecated
	public ExpandedNodeId getJsonEncodeId() {
		return JsonDataSetWriterMessageDataType.JSON;
	}

	@Override
	@Deprecated
	public ExpandedNodeId getTypeId() {
		return JsonDataSetWriterMessageDataType.ID;
	}

	@Override
	public Map<FieldSpecification, Object> toFieldsMap() {
		// LinkedHashMap with one entry, wrapped read-only, so callers cannot add or change entries
		// in the returned map.
		final Map<FieldSpecification, Object> result = new LinkedHashMap<>();
		result.put(Fields.DataSetMessageContentMask, getDataSetMessageContentMask());
		return Collections.unmodifiableMap(result);
	}

	@Override
	public StructureSpecification specification() {
		return JsonDataSetWriterMessageDataType.SPECIFICATION;
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public Object get(final FieldSpecification specification) {
		// Any specification other than the one Fields constant, including null, ends in the
		// IllegalArgumentException.
		if (Fields.DataSetMessageContentMask.equals(specification)) {
			return getDataSetMessageContentMask();
		}
		throw new IllegalArgumentException("Unknown field: " + specification);
	}

	@Override
	public void set(final FieldSpecification specification, final Object value) {
		if (Fields.DataSetMessageContentMask.equals(specification)) {
			// A value of the wrong type throws ClassCastException. A null value is accepted and
			// clears the mask.
			setDataSetMessageContentMask((JsonDataSetMessageContentMask) value); return;
		}
		throw new IllegalArgumentException("Unknown field: " + specification);
	}

	@Override
	public Builder toBuilder() {
		final Builder builder = builder();
		// The mask passes through StructureUtils.clone before it reaches the Builder.
		builder.setDataSetMessageContentMask(StructureUtils.clone(getDataSetMessageContentMask()));
		return builder;
	}

	public enum Fields implements FieldSpecification {
		/**
		 * Constructor arguments are: not optional, value rank -1 (scalar), no array dimensions,
		 * and no subtypes allowed.
		 */
		DataSetMessageContentMask("DataSetMessageContentMask", JsonDataSetMessageContentMask.class, false, UaIds.JsonDataSetMessageContentMask, -1, null, false);

		private final FieldSpecification delegate;

		/**
		 * Builds one FieldSpecification per constant, and each getter below forwards to it.
		 * Description and maximum string length are not set here.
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
	 * Holds the same single mask as the structure. build passes that reference to the constructor
	 * without cloning it.
	 */
	public static class Builder extends DataSetWriterMessageDataType.Builder {

		private JsonDataSetMessageContentMask dataSetMessageContentMask;

		protected Builder() {
		}

		public JsonDataSetMessageContentMask getDataSetMessageContentMask() {
			return this.dataSetMessageContentMask;
		}

		public Builder setDataSetMessageContentMask(JsonDataSetMessageContentMask dataSetMessageContentMask) {
			this.dataSetMessageContentMask = dataSetMessageContentMask;
			return this;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			// Only Builders of exactly this class, with equal masks, compare equal.
			if (getClass() != obj.getClass()) {
				return false;
			}
			Builder other = (Builder) obj;
			if (!StructureUtils.scalarOrArrayEquals(this.getDataSetMessageContentMask(), other.getDataSetMessageContentMask())) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			return StructureUtils.hashCode(this.getDataSetMessageContentMask());
		}

		@Override
		public Object get(final FieldSpecification specification) {
			if (Fields.DataSetMessageContentMask.equals(specification)) {
				return getDataSetMessageContentMask();
			}
			throw new IllegalArgumentException("Unknown field: " + specification);
		}

		@Override
		public Builder set(final FieldSpecification specification, final Object value) {
			// The same dispatch as the structure's set, except that it returns this for chaining.
			if (Fields.DataSetMessageContentMask.equals(specification)) {
				setDataSetMessageContentMask((JsonDataSetMessageContentMask) value); return this;
			}
			throw new IllegalArgumentException("Unknown field: " + specification);
		}

		@Override
		public Builder clear() {
			// Resets the parent Builder before setting the mask to null, and returns this.
			super.clear();
			this.dataSetMessageContentMask = null;
			return this;
		}

		@Override
		public StructureSpecification specification() {
			return JsonDataSetWriterMessageDataType.SPECIFICATION;
		}

		@Override
		public JsonDataSetWriterMessageDataType build() {
			return new JsonDataSetWriterMessageDataType(dataSetMessageContentMask);
		}
	}
}
