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
 * Contains the Values of a specific node that matches a NodeTypeDescription.<br/>
 * If the description defined in a NodeTypeDescription is scoped, then the
 * TypeDefinitionNode is included to indicate which specific subtype of the
 * subtype defined in the NodeTypeDescription was matched.<br/>
 * The structure includes a NodeId field, a TypeDefinitionNode field and a
 * dynamic length of elements where the elements contain the resolved
 * relativePaths.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=577")
public class QueryDataSet extends AbstractStructure {

	@Deprecated
	public static final ExpandedNodeId BINARY = Ids.QueryDataSet_DefaultBinary;
	
	@Deprecated
	public static final ExpandedNodeId XML = Ids.QueryDataSet_DefaultXml;
	
	@Deprecated
	public static final ExpandedNodeId JSON = Ids.QueryDataSet_DefaultJson;
	
	@Deprecated
	public static final ExpandedNodeId ID = Ids.QueryDataSet;

	public static final StructureSpecification SPECIFICATION;

	static {
		// The order of the addField calls fixes the field order of the specification. Keep it the
		// same as the constructor arguments, toFieldsMap and get/set.
		StructureSpecification.Builder b = StructureSpecification.builder();
		b.addField(Fields.NodeId);
		b.addField(Fields.TypeDefinitionNode);
		// Values is the only array field in this structure, so clone, equals, hashCode and
		// toBuilder must treat it as an array and not as a scalar.
		b.addField(Fields.Values);
		b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
		b.setXmlEncodeId(UaNodeId.fromLocal(XML));
		b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
		b.setTypeId(UaNodeId.fromLocal(ID));
		b.addSuperTypeId(UaIds.Structure);
		b.setName("QueryDataSet");
		b.setJavaClass(QueryDataSet.class);
		b.setStructureType(StructureSpecification.StructureType.NORMAL);
		// The supplier gives generic code a fresh empty Builder through the protected constructor.
		b.setBuilderSupplier(QueryDataSet.Builder::new);
		SPECIFICATION = b.build();
	}

	/**
	 * Each constant wraps a built FieldSpecification and forwards every query to it.
	 */
	public enum Fields implements FieldSpecification {
		/**
		 * The Server-assigned identifier for the resolved instance node that
		 * matches the NodeType definition.
		 */
		NodeId("NodeId", ExpandedNodeId.class, false,
				UaIds.ExpandedNodeId, -1, null, false), 
		/**
		 * If the description defined in a NodeTypeDescription is scoped, then
		 * this field is the resolved node that defines the type (i.e. the
		 * subtype of the subtype defined in the NodeTypeDescription).<br/>
		 * If the description defined in the NodeTypeDescription is not scoped
		 * then the TypeDefinitionNode field will be the same as the
		 * TypeDefinitionNode in the NodeTypeDescription.
		 */
		TypeDefinitionNode("TypeDefinitionNode", ExpandedNodeId.class, false,
				UaIds.ExpandedNodeId, -1, null, false), 
		/**
		 * The list of values.<br/>
		 * There is one element for each relative path specified in the
		 * DataToReturn parameter.
		 */
		Values("Values", Object[].class, false,
				UaIds.BaseDataType, 1, UaArrayDimensions.valueOf(new long[]{0L}), false)		
		;

		private final FieldSpecification delegate;

		/**
		 * No description or maximum string length is set on the builder, so those getters return
		 * the builder's defaults.
		 */
		private Fields(String name, Class<?> javaClass,
				boolean isOptional, UaNodeId dataTypeId,
				int valueRank, UaArrayDimensions arrayDimensions,
				boolean allowSubTypes) {
			FieldSpecification.Builder b = FieldSpecification.builder();
			b.setName(name);
			b.setJavaClass(javaClass);
			b.setIsOptional(isOptional);
			b.setDataTypeId(dataTypeId);
			b.setValueRank(valueRank);
			b.setArrayDimensions(arrayDimensions);
			b.setAllowSubTypes(allowSubTypes);
			this.delegate = b.build();
		}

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
	};

	/**
	 * The Server-assigned identifier for the resolved instance node that
	 * matches the NodeType definition.
	 */
	private ExpandedNodeId nodeId;
	/**
	 * If the description defined in a NodeTypeDescription is scoped, then this
	 * field is the resolved node that defines the type (i.e. the subtype of the
	 * subtype defined in the NodeTypeDescription).<br/>
	 * If the description defined in the NodeTypeDescription is not scoped then
	 * the TypeDefinitionNode field will be the same as the TypeDefinitionNode
	 * in the NodeTypeDescription.
	 */
	private ExpandedNodeId typeDefinitionNode;
	/**
	 * The list of values.<br/>
	 * There is one element for each relative path specified in the
	 * DataToReturn parameter.
	 */
	private Object values[];

	/**
	 * Default constructor, fields not initialized.
	 */
	public QueryDataSet() {
	}

	/**
	 * Creates an instance with all fields set.
	 */
	public QueryDataSet(ExpandedNodeId nodeId,
			ExpandedNodeId typeDefinitionNode, Object[] values) {
		this.nodeId = nodeId;
		this.typeDefinitionNode = typeDefinitionNode;
		// The array is stored by reference, with no copy. Later writes to the caller's array show
		// up in this instance.
		this.values = values;
	}

	/**
	 * The Server-assigned identifier for the resolved instance node that
	 * matches the NodeType definition.
	 */
	public ExpandedNodeId getNodeId() {
		return(nodeId);
	}
	/**
	 * The Server-assigned identifier for the resolved instance node that
	 * matches the NodeType definition.
	 */
	public void setNodeId(ExpandedNodeId value) {
		nodeId = (value);
	}

	/**
	 * If the description defined in a NodeTypeDescription is scoped, then this
	 * field is the resolved node that defines the type (i.e. the subtype of the
	 * subtype defined in the NodeTypeDescription).<br/>
	 * If the description defined in the NodeTypeDescription is not scoped then
	 * the TypeDefinitionNode field will be the same as the TypeDefinitionNode
	 * in the NodeTypeDescription.
	 */
	public ExpandedNodeId getTypeDefinitionNode() {
		return(typeDefinitionNode);
	}
	/**
	 * If the description defined in a NodeTypeDescription is scoped, then this
	 * field is the resolved node that defines the type (i.e. the subtype of the
	 * subtype defined in the NodeTypeDescription).<br/>
	 * If the description defined in the NodeTypeDescription is not scoped then
	 * the TypeDefinitionNode field will be the same as the TypeDefinitionNode
	 * in the NodeTypeDescription.
	 */
	public void setTypeDefinitionNode(ExpandedNodeId value) {
		typeDefinitionNode = (value);
	}

	/**
	 * The list of values.<br/>
	 * There is one element for each relative path specified in the
	 * DataToReturn parameter.
	 */
	public Object[] getValues() {
		// Returns the internal array itself, not a copy, so writes to its elements change this
		// instance.
		return(values);
	}
	/**
	 * The list of values.<br/>
	 * There is one element for each relative path specified in the
	 * DataToReturn parameter.
	 */
	public void setValues(Object[] value) {
		// Stores the caller's array reference. Null leaves the field unset.
		values = (value);
	}

  /** (non-Javadoc)
   * @see java.lang.Object#clone()
   */
  @Override
  public QueryDataSet clone() {
    QueryDataSet copy = (QueryDataSet) super.clone();
    copy.nodeId = StructureUtils.clone(nodeId);
    copy.typeDefinitionNode = StructureUtils.clone(typeDefinitionNode);
    // The array is replaced by a clone, so the copy does not share the array with the original.
    copy.values = StructureUtils.clone(values);
    return copy;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // getClass rather than instanceof keeps equals symmetric with subclasses.
    if (getClass() != obj.getClass())
      return false;
    QueryDataSet other = (QueryDataSet) obj;
    if (!StructureUtils.scalarOrArrayEquals(getNodeId(), other.getNodeId()))
      return false;
    if (!StructureUtils.scalarOrArrayEquals(getTypeDefinitionNode(), other.getTypeDefinitionNode()))
      return false;
    // The values are compared with the scalar-or-array helper rather than by array reference.
    if (!StructureUtils.scalarOrArrayEquals(getValues(), other.getValues()))
      return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the same fields that equals compares, including the array, so equal instances hash
    // alike.
    int hashCode = StructureUtils.hashCode(
        getNodeId(),
        getTypeDefinitionNode(),
        getValues());
    return hashCode;
  }

  @Override
  public void clear() {
    // Base state is cleared first, then each field is reset to null to match a freshly constructed
    // instance.
    super.clear();
    this.nodeId = null;
    this.typeDefinitionNode = null;
    this.values = null;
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
		// LinkedHashMap keeps specification order and allows null values. The map is read-only,
		// but the Values entry is the live internal array.
		Map<FieldSpecification, Object> values = new LinkedHashMap<>();

		values.put(Fields.NodeId, getNodeId());
		values.put(Fields.TypeDefinitionNode, getTypeDefinitionNode());
		values.put(Fields.Values, getValues());

		return Collections.unmodifiableMap(values);
	}

	@Override
	public StructureSpecification specification() {
		return SPECIFICATION;
	}

	public static QueryDataSet.Builder builder() {
		return new Builder();
	}

	@Override
	public Object get(FieldSpecification field) {
		if (Fields.NodeId.equals(field)) {
			return getNodeId();
		}
		if (Fields.TypeDefinitionNode.equals(field)) {
			return getTypeDefinitionNode();
		}
		if (Fields.Values.equals(field)) {
			return getValues();
		}
		throw new IllegalArgumentException("Unknown field: " + field);
	}

	@Override
	public void set(FieldSpecification field, Object value) {
		if (Fields.NodeId.equals(field)) {
			setNodeId((ExpandedNodeId) value);
			return;
		}
		if (Fields.TypeDefinitionNode.equals(field)) {
			setTypeDefinitionNode((ExpandedNodeId) value);
			return;
		}
		if (Fields.Values.equals(field)) {
			// The value must be an Object[], or the cast throws ClassCastException. Arrays with a
			// more specific element type, such as String[], also pass the cast.
			setValues((Object[]) value);
			return;
		}
		throw new IllegalArgumentException("Unknown field: " + field);
	}

	@Override
	public QueryDataSet.Builder toBuilder() {
		QueryDataSet.Builder b = builder();
		b.setNodeId(StructureUtils.clone(getNodeId()));
		b.setTypeDefinitionNode(StructureUtils.clone(getTypeDefinitionNode()));
		// The array is cloned before it goes into the builder, so filling or changing the
		// builder's array does not touch this instance.
		b.setValues(StructureUtils.clone(getValues()));
		return b;
	}


	/**
	 * Mutable counterpart of QueryDataSet with chaining setters.
	 */
	public static class Builder extends AbstractStructure.Builder {
		/**
		 * The Server-assigned identifier for the resolved instance node that
		 * matches the NodeType definition.
		 */
		private ExpandedNodeId nodeId;
		/**
		 * If the description defined in a NodeTypeDescription is scoped, then
		 * this field is the resolved node that defines the type (i.e. the
		 * subtype of the subtype defined in the NodeTypeDescription).<br/>
		 * If the description defined in the NodeTypeDescription is not scoped
		 * then the TypeDefinitionNode field will be the same as the
		 * TypeDefinitionNode in the NodeTypeDescription.
		 */
		private ExpandedNodeId typeDefinitionNode;
		/**
		 * The list of values.<br/>
		 * There is one element for each relative path specified in the
		 * DataToReturn parameter.
		 */
		private Object values[];

		protected Builder() {
		}

		/**
		 * The Server-assigned identifier for the resolved instance node that
		 * matches the NodeType definition.
		 */
		public ExpandedNodeId getNodeId() {
			return(nodeId);
		}
		/**
		 * The Server-assigned identifier for the resolved instance node that
		 * matches the NodeType definition.
		 */
		public QueryDataSet.Builder setNodeId(ExpandedNodeId value) {
			this.nodeId = (value);
			return this;
		}

		/**
		 * If the description defined in a NodeTypeDescription is scoped, then
		 * this field is the resolved node that defines the type (i.e. the
		 * subtype of the subtype defined in the NodeTypeDescription).<br/>
		 * If the description defined in the NodeTypeDescription is not scoped
		 * then the TypeDefinitionNode field will be the same as the
		 * TypeDefinitionNode in the NodeTypeDescription.
		 */
		public ExpandedNodeId getTypeDefinitionNode() {
			return(typeDefinitionNode);
		}
		/**
		 * If the description defined in a NodeTypeDescription is scoped, then
		 * this field is the resolved node that defines the type (i.e. the
		 * subtype of the subtype defined in the NodeTypeDescription).<br/>
		 * If the description defined in the NodeTypeDescription is not scoped
		 * then the TypeDefinitionNode field will be the same as the
		 * TypeDefinitionNode in the NodeTypeDescription.
		 */
		public QueryDataSet.Builder setTypeDefinitionNode(ExpandedNodeId value) {
			this.typeDefinitionNode = (value);
			return this;
		}

		/**
		 * The list of values.<br/>
		 * There is one element for each relative path specified in the
		 * DataToReturn parameter.
		 */
		public Object[] getValues() {
			return(values);
		}
		/**
		 * The list of values.<br/>
		 * There is one element for each relative path specified in the
		 * DataToReturn parameter.
		 */
		public QueryDataSet.Builder setValues(Object[] value) {
			// The array is kept by reference, and build passes that same reference on to the new
			// instance.
			this.values = (value);
			return this;
		}

	  @Override
	  public boolean equals(Object obj) {
	    if (this == obj)
	      return true;
	    if (obj == null)
	      return false;
	    if (getClass() != obj.getClass())
	      return false;
	    // Builders compare by current contents. A Builder never equals a QueryDataSet.
	    QueryDataSet.Builder other = (QueryDataSet.Builder) obj;
	    if (!StructureUtils.scalarOrArrayEquals(getNodeId(), other.getNodeId()))
	      return false;
	    if (!StructureUtils.scalarOrArrayEquals(getTypeDefinitionNode(), other.getTypeDefinitionNode()))
	      return false;
	    if (!StructureUtils.scalarOrArrayEquals(getValues(), other.getValues()))
	      return false;
	    return true;
	  }

	  @Override
	  public int hashCode() {
	    // The hash follows the mutable fields, so it changes whenever a setter is called.
	    int hashCode = StructureUtils.hashCode(
	        getNodeId(),
	        getTypeDefinitionNode(),
	        getValues());
	    return hashCode;
	  }

		@Override
		public Object get(FieldSpecification field) {
			if (Fields.NodeId.equals(field)) {
				return getNodeId();
			}
			if (Fields.TypeDefinitionNode.equals(field)) {
				return getTypeDefinitionNode();
			}
			if (Fields.Values.equals(field)) {
				return getValues();
			}
			throw new IllegalArgumentException("Unknown field: " + field);
		}

		@Override
		public QueryDataSet.Builder set(FieldSpecification field, Object value) {
			if (Fields.NodeId.equals(field)) {
				setNodeId((ExpandedNodeId) value);
				return this;
			}
			if (Fields.TypeDefinitionNode.equals(field)) {
				setTypeDefinitionNode((ExpandedNodeId) value);
				return this;
			}
			if (Fields.Values.equals(field)) {
				setValues((Object[]) value);
				return this;
			}
			throw new IllegalArgumentException("Unknown field: " + field);
		}

	  @Override
	  public QueryDataSet.Builder clear() {
	    // Resets every field to null so the builder can be reused.
	    super.clear();
	    this.nodeId = null;
	    this.typeDefinitionNode = null;
	    this.values = null;
	    return this;
	  }

		@Override
		public StructureSpecification specification() {
			return SPECIFICATION;
		}

		@Override
		public QueryDataSet build() {
			// No copies are made. The built instance shares the values array with this builder, so
			// later writes to that array's elements affect both.
			return new QueryDataSet(nodeId, typeDefinitionNode, values);
		}
	}

}
