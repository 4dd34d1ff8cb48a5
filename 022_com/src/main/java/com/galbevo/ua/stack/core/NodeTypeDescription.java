/*
 * Holds a query filter entry made of a type definition node id, a Boolean subtype flag and an
 * array of QueryDataDescription, and exposes them both through typed getters and setters and
 * through generic access keyed by the Fields enum. The static block records those three Fields
 * constants, the encoding ids and a builder supplier in SPECIFICATION, which both this class and
 * its Builder return from specification(). The Builder mirrors the three fields, and build() hands
 * them to the three-argument constructor, while toBuilder() runs each current value through
 * StructureUtils.clone before it reaches a new builder.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Type definition node, subtype flag and the data to return for it.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=573")
public class NodeTypeDescription extends AbstractStructure {

	/**
	 * These deprecated constants are still read by the static block and by the getBinaryEncodeId,
	 * getXmlEncodeId, getJsonEncodeId and getTypeId overrides, so removing them means rewriting
	 * both places.
	 */
	@Deprecated
	public static final ExpandedNodeId BINARY = Ids.NodeTypeDescription_DefaultBinary;

	@Deprecated
	public static final ExpandedNodeId XML = Ids.NodeTypeDescription_DefaultXml;

	@Deprecated
	public static final ExpandedNodeId JSON = Ids.NodeTypeDescription_DefaultJson;

	@Deprecated
	public static final ExpandedNodeId ID = Ids.NodeTypeDescription;

	public static final StructureSpecification SPECIFICATION;

	static {
		// Fields are added in the same order as the constructor parameters, toFieldsMap entries
		// and get/set branches; keep all of these in step when a field is added or reordered.
		StructureSpecification.Builder builder = StructureSpecification.builder();
		builder.addField(Fields.TypeDefinitionNode);
		builder.addField(Fields.IncludeSubTypes);
		builder.addField(Fields.DataToReturn);
		builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
		builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
		builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
		builder.setTypeId(UaNodeId.fromLocal(ID));
		builder.addSuperTypeId(UaIds.Structure);
		builder.setName("NodeTypeDescription");
		builder.setJavaClass(NodeTypeDescription.class);
		builder.setStructureType(StructureSpecification.StructureType.NORMAL);
		// The supplier lets code that holds only SPECIFICATION create a Builder even though the
		// Builder constructor is protected.
		builder.setBuilderSupplier(NodeTypeDescription.Builder::new);
		SPECIFICATION = builder.build();
	}

	/**
	 * All three fields start as null and no defaults are applied, so null is the value for an
	 * unset field everywhere in this class.
	 */
	private ExpandedNodeId f_typeDefinitionNode;

	private Boolean f_includeSubTypes;

	private QueryDataDescription[] f_dataToReturn;

	public NodeTypeDescription() {
		// empty, default values
	}

	/**
	 * Values are stored as given; the array reference is kept, so later writes into the caller's
	 * array show up in this object.
	 */
	public NodeTypeDescription(ExpandedNodeId f_typeDefinitionNode,
			Boolean f_includeSubTypes, QueryDataDescription[] f_dataToReturn) {
		this.f_typeDefinitionNode = f_typeDefinitionNode;
		this.f_includeSubTypes = f_includeSubTypes;
		this.f_dataToReturn = f_dataToReturn;
	}

	/**
	 * @return the TypeDefinitionNode
	 */
	public ExpandedNodeId getTypeDefinitionNode() {
		return f_typeDefinitionNode;
	}

	/**
	 * @param f_typeDefinitionNode the TypeDefinitionNode to set
	 */
	public void setTypeDefinitionNode(ExpandedNodeId f_typeDefinitionNode) {
		this.f_typeDefinitionNode = f_typeDefinitionNode;
	}

	/**
	 * @return the IncludeSubTypes
	 */
	public Boolean getIncludeSubTypes() {
		return f_includeSubTypes;
	}

	/**
	 * @param f_includeSubTypes the IncludeSubTypes to set
	 */
	public void setIncludeSubTypes(Boolean f_includeSubTypes) {
		this.f_includeSubTypes = f_includeSubTypes;
	}

	/**
	 * @return the DataToReturn
	 */
	public QueryDataDescription[] getDataToReturn() {
		// Returns the stored array itself, so writing into its elements changes this structure.
		return f_dataToReturn;
	}

	/**
	 * @param f_dataToReturn the DataToReturn to set
	 */
	public void setDataToReturn(QueryDataDescription[] f_dataToReturn) {
		this.f_dataToReturn = f_dataToReturn;
	}

	@Override
	public NodeTypeDescription clone() {
		// After super.clone(), each field is replaced with the result of StructureUtils.clone on
		// this instance's value.
		NodeTypeDescription clone = (NodeTypeDescription) super.clone();

		clone.f_typeDefinitionNode = StructureUtils.clone(this.f_typeDefinitionNode);
		clone.f_includeSubTypes = StructureUtils.clone(this.f_includeSubTypes);
		clone.f_dataToReturn = StructureUtils.clone(this.f_dataToReturn);

		return clone;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Exact class comparison means an instance of a subclass is never equal to a plain
		// NodeTypeDescription, even with identical field values.
		if (getClass() != obj.getClass()) return false;

		final NodeTypeDescription other = (NodeTypeDescription) obj;

		// All three fields, scalars and the array alike, go through the same
		// StructureUtils.scalarOrArrayEquals helper; hashCode uses the same three values, so
		// change both together.
		if (!StructureUtils.scalarOrArrayEquals(this.getTypeDefinitionNode(), other.getTypeDefinitionNode())) return false;
		if (!StructureUtils.scalarOrArrayEquals(this.getIncludeSubTypes(), other.getIncludeSubTypes())) return false;
		if (!StructureUtils.scalarOrArrayEquals(this.getDataToReturn(), other.getDataToReturn())) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return StructureUtils.hashCode(this.getTypeDefinitionNode(), this.getIncludeSubTypes(), this.getDataToReturn());
	}

	@Override
	public void clear() {
		// Superclass state is reset first, then all three fields go back to null, matching a
		// freshly constructed instance.
		super.clear();

		f_typeDefinitionNode = null;
		f_includeSubTypes = null;
		f_dataToReturn = null;
	}

	/**
	 * These return the same ids that the static block turned into UaNodeId values for
	 * SPECIFICATION.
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
		// LinkedHashMap keeps insertion order, so iteration yields TypeDefinitionNode,
		// IncludeSubTypes, DataToReturn; it also accepts the null values of unset fields, and the
		// unmodifiable wrapper stops callers from adding entries.
		Map<FieldSpecification, Object> map = new LinkedHashMap<FieldSpecification, Object>();

		map.put(Fields.TypeDefinitionNode, getTypeDefinitionNode());
		map.put(Fields.IncludeSubTypes, getIncludeSubTypes());
		map.put(Fields.DataToReturn, getDataToReturn());

		return Collections.unmodifiableMap(map);
	}

	@Override
	public StructureSpecification specification() {
		return SPECIFICATION;
	}

	public static NodeTypeDescription.Builder builder() {
		return new NodeTypeDescription.Builder();
	}

	@Override
	public Object get(FieldSpecification fieldSpec) {

		// Enum equals is identity, so only the Fields constants themselves match; any other
		// FieldSpecification, even one with the same name, or null ends in the exception below.
		if (Fields.TypeDefinitionNode.equals(fieldSpec)) return getTypeDefinitionNode();
		if (Fields.IncludeSubTypes.equals(fieldSpec)) return getIncludeSubTypes();
		if (Fields.DataToReturn.equals(fieldSpec)) return getDataToReturn();

		throw new IllegalArgumentException("Unknown field: " + fieldSpec);

	}

	@Override
	public void set(FieldSpecification fieldSpec, Object value) {

		if (Fields.TypeDefinitionNode.equals(fieldSpec)) {
			// A value of the wrong type fails this cast with ClassCastException, while null passes
			// the cast and unsets the field.
			setTypeDefinitionNode((ExpandedNodeId) value);
			return;
		}

		if (Fields.IncludeSubTypes.equals(fieldSpec)) {
			setIncludeSubTypes((Boolean) value);
			return;
		}

		if (Fields.DataToReturn.equals(fieldSpec)) {
			setDataToReturn((QueryDataDescription[]) value);
			return;
		}

		throw new IllegalArgumentException("Unknown field: " + fieldSpec);

	}

	@Override
	public NodeTypeDescription.Builder toBuilder() {
        NodeTypeDescription.Builder b = builder();

        // Unlike build(), which passes the builder's references straight to the constructor, this
        // runs every value through StructureUtils.clone before storing it in the new builder.
        b.setTypeDefinitionNode(StructureUtils.clone(this.getTypeDefinitionNode()));
        b.setIncludeSubTypes(StructureUtils.clone(this.getIncludeSubTypes()));
        b.setDataToReturn(StructureUtils.clone(this.getDataToReturn()));

        return b;
	}

	/**
	 * Field definitions for NodeTypeDescription.
	 */
	public static enum Fields implements FieldSpecification {

		/**
		 * Arguments are name, Java class, optional flag, data type id, value rank, array
		 * dimensions and allow-subtypes flag; rank -1 with null dimensions marks a scalar in OPC
		 * UA.
		 */
		TypeDefinitionNode(
				"TypeDefinitionNode",
				ExpandedNodeId.class,
				false,
				UaIds.ExpandedNodeId,
				-1,
				null,
				false),

		IncludeSubTypes(
				"IncludeSubTypes",
				Boolean.class,
				false,
				UaIds.Boolean,
				-1,
				null,
				false),

		/**
		 * Value rank 1 marks a one-dimensional array, matching the QueryDataDescription[] Java
		 * class, with a single dimension entry of 0.
		 */
		DataToReturn(
				"DataToReturn",
				QueryDataDescription[].class,
				false,
				UaIds.QueryDataDescription,
				1,
				UaArrayDimensions.valueOf(new long[]{0}),
				false),

		;

		/**
		 * Built once per constant in the constructor; every FieldSpecification method below
		 * forwards to it.
		 */
		private final FieldSpecification delegate;

		private Fields(
				String name,
				Class<?> javaClass,
				boolean isOptional,
				UaNodeId dataTypeId,
				int valueRank,
				UaArrayDimensions arrayDimensions,
				boolean allowSubTypes) {

			FieldSpecification.Builder b = FieldSpecification.builder();

			b.setName(name);
			b.setJavaClass(javaClass);
			b.setIsOptional(isOptional);
			b.setDataTypeId(dataTypeId);
			b.setValueRank(valueRank);
			b.setArrayDimensions(arrayDimensions);
			b.setAllowSubTypes(allowSubTypes);

			delegate = b.build();

		}

		/**
		 * Returns the enum constant, not the delegate, so callers get the same object that get and
		 * set match against.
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
			// The constructor never sets a description or maximum string length, so these return
			// whatever the FieldSpecification builder produces when those are not set.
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
	 * Builder for NodeTypeDescription.
	 */
	public static class Builder extends AbstractStructure.Builder {

		/**
		 * Pending values, null until set, that build() passes to the NodeTypeDescription
		 * constructor.
		 */
		private ExpandedNodeId f_typeDefinitionNode;

		private Boolean f_includeSubTypes;

		private QueryDataDescription[] f_dataToReturn;

		protected Builder() {
			// use static NodeTypeDescription.builder() method instead
		}

		/**
		 * @return the TypeDefinitionNode
		 */
		public ExpandedNodeId getTypeDefinitionNode() {
			return f_typeDefinitionNode;
		}

		/**
		 * @param f_typeDefinitionNode the TypeDefinitionNode to set
		 */
		public NodeTypeDescription.Builder setTypeDefinitionNode(ExpandedNodeId f_typeDefinitionNode) {
			this.f_typeDefinitionNode = f_typeDefinitionNode;
			return this;
		}

		/**
		 * @return the IncludeSubTypes
		 */
		public Boolean getIncludeSubTypes() {
			return f_includeSubTypes;
		}

		/**
		 * @param f_includeSubTypes the IncludeSubTypes to set
		 */
		public NodeTypeDescription.Builder setIncludeSubTypes(Boolean f_includeSubTypes) {
			this.f_includeSubTypes = f_includeSubTypes;
			return this;
		}

		/**
		 * @return the DataToReturn
		 */
		public QueryDataDescription[] getDataToReturn() {
			return f_dataToReturn;
		}

		/**
		 * @param f_dataToReturn the DataToReturn to set
		 */
		public NodeTypeDescription.Builder setDataToReturn(QueryDataDescription[] f_dataToReturn) {
			this.f_dataToReturn = f_dataToReturn;
			return this;
		}

		/**
		 * Two builders are equal when their pending values match under the same helper the
		 * structure uses.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;

			final NodeTypeDescription.Builder other = (NodeTypeDescription.Builder) obj;

			if (!StructureUtils.scalarOrArrayEquals(this.getTypeDefinitionNode(), other.getTypeDefinitionNode())) return false;
			if (!StructureUtils.scalarOrArrayEquals(this.getIncludeSubTypes(), other.getIncludeSubTypes())) return false;
			if (!StructureUtils.scalarOrArrayEquals(this.getDataToReturn(), other.getDataToReturn())) return false;

			return true;
		}

		@Override
		public int hashCode() {
			return StructureUtils.hashCode(this.getTypeDefinitionNode(), this.getIncludeSubTypes(), this.getDataToReturn());
		}

		@Override
		public Object get(FieldSpecification fieldSpec) {

			if (Fields.TypeDefinitionNode.equals(fieldSpec)) return getTypeDefinitionNode();
			if (Fields.IncludeSubTypes.equals(fieldSpec)) return getIncludeSubTypes();
			if (Fields.DataToReturn.equals(fieldSpec)) return getDataToReturn();

			throw new IllegalArgumentException("Unknown field: " + fieldSpec);

		}

		/**
		 * Matches only the Fields constants by identity, like the structure's set, but returns
		 * this so calls can be chained.
		 */
		@Override
		public NodeTypeDescription.Builder set(FieldSpecification fieldSpec, Object value) {

			if (Fields.TypeDefinitionNode.equals(fieldSpec)) {
				setTypeDefinitionNode((ExpandedNodeId) value);
				return this;
			}

			if (Fields.IncludeSubTypes.equals(fieldSpec)) {
				setIncludeSubTypes((Boolean) value);
				return this;
			}

			if (Fields.DataToReturn.equals(fieldSpec)) {
				setDataToReturn((QueryDataDescription[]) value);
				return this;
			}

			throw new IllegalArgumentException("Unknown field: " + fieldSpec);

		}

		@Override
		public NodeTypeDescription.Builder clear() {
			// Resets superclass builder state and the three pending values so the builder can be
			// reused.
			super.clear();

			f_typeDefinitionNode = null;
			f_includeSubTypes = null;
			f_dataToReturn = null;

			return this;
		}

		@Override
		public StructureSpecification specification() {
			return NodeTypeDescription.SPECIFICATION;
		}

		@Override
		public NodeTypeDescription build() {
			// The pending array reference is passed on as is, so the built structure and this
			// builder share it until setDataToReturn replaces it.
			return new NodeTypeDescription(f_typeDefinitionNode, f_includeSubTypes, f_dataToReturn);
		}

	}

}
