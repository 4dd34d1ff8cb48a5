package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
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
 * Identifies the attributes and their types values for one node that are to be
 * returned in a single-node query.<br/>
 * The structure includes a RelativePath, AttributeId and a IndexRange field.
 * The browse path is used to identify variable instances or nodes that are
 * within the scope of an instance. If it is not specified, then the attributes
 * are ones that belong to the instance definition in the server’s AddressSpace.
 * A zero-length path is assumed to refer to the instance itself, and that the
 * attribute is within the scope of the instance. If for example the path were
 * given instead as “/MyVariable” the attribute would refer to MyVariable and
 * that the attribute is not considered to be within scope of the instance. If
 * the path is given as ”/MyObject.MyVariable” the attribute would refer to
 * MyVariable and that the attribute is within scope of the instance. The path
 * is assumed to hop only through targets for which the server returns the
 * ReferencesType specified and with the specified IsInverse and IncludeSubtype
 * flag values. And only if IncludeSubtype flag value is set the paths should be
 * assumed to hop through only targets of subtypes of the ReferencesType
 * specified. NamespaceIndicies and NodeClasses in targets are considered
 * optional selection criteria and not used.<br/>
 * AttributeId is an integer identifying attribute id. The list of valid
 * Attribute Ids are defined in <i>IEC 10000-3</i>
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=570")
public class QueryDataDescription extends AbstractStructure {

	@Deprecated
	public static final ExpandedNodeId BINARY = Ids.QueryDataDescription_DefaultBinary;
	
	@Deprecated
	public static final ExpandedNodeId XML = Ids.QueryDataDescription_DefaultXml;
	
	@Deprecated
	public static final ExpandedNodeId JSON = Ids.QueryDataDescription_DefaultJson;
	
	@Deprecated
	public static final ExpandedNodeId ID = Ids.QueryDataDescription;

	public static final StructureSpecification SPECIFICATION;

	static {
		// The order of the addField calls fixes the field order of the specification. Keep it the
		// same as the constructor arguments, toFieldsMap and get/set, so that anything walking the
		// fields in specification order lines up with them.
		StructureSpecification.Builder b = StructureSpecification.builder();
		b.addField(Fields.RelativePath);
		b.addField(Fields.AttributeId);
		b.addField(Fields.IndexRange);
		// The encoding and type ids come from the same deprecated constants that the getters below
		// return, so both paths report the same ids.
		b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
		b.setXmlEncodeId(UaNodeId.fromLocal(XML));
		b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
		b.setTypeId(UaNodeId.fromLocal(ID));
		b.addSuperTypeId(UaIds.Structure);
		b.setName("QueryDataDescription");
		b.setJavaClass(QueryDataDescription.class);
		b.setStructureType(StructureSpecification.StructureType.NORMAL);
		// The supplier gives generic code a fresh empty Builder. It can call the protected
		// constructor because it is a reference created inside this class.
		b.setBuilderSupplier(QueryDataDescription.Builder::new);
		// The specification is built once while the class initializes, after every Fields constant
		// exists, and is shared by all instances and builders.
		SPECIFICATION = b.build();
	}

	/**
	 * Each constant wraps a FieldSpecification built from its constructor arguments and forwards
	 * every query to it. The constants can then be used wherever a FieldSpecification is expected,
	 * including as map keys in toFieldsMap.
	 */
	public enum Fields implements FieldSpecification {
		/**
		 * Defines a browse path relative to the node that defines additional
		 * selection criteria.
		 */
		RelativePath("RelativePath", RelativePath.class, false,
				UaIds.RelativePath, -1, null, false), 
		/**
		 * An identifier for the Attribute for which the Value is requested.  
		 */
		AttributeId("AttributeId", UnsignedInteger.class, false,
				UaIds.IntegerId, -1, null, false), 
		/**
		 * The range of the individual indexes to access within an array Value.<br/>
		 * This parameter is principally used with a DataValue Value which contains an array of 
		 * Variants, because it is necessary to identify the particular subarrays within an n-dimensional 
		 * array to return along with an optional Value that identifies the subset of a Variant to return.<br/>
		 * It is supplied by the client and interpreted by the Server.<br/>
		 * If the array identified by the Attribute and BrowsePath contains Variants of 
		 * arrays then the entire enclosing array is indexed.  <br/>
		 * For example, if the AttributeId requested is for a Value Attribute which is defined
		 * as a 5-D array, each element of which is a Variant containing a 2-D array then 
		 * using an IndexRange value of 0:5,3:4,1:2,0:0,0:1 would identify the subset of this array 
		 * consisting of elements 1:2 (three element sub array) of dimension 2 and elements 0:1 of dimension 3 
		 * (first dimension and the sixth dimension of the array - entries 0:0 and 0:1).  <br/>
		 * The 2-D array is expected to be a matrix with 4 rows (indices 0 to 3) and 2 columns (indices 3 to 4).
		 */
		IndexRange("IndexRange", String.class, false,
				UaIds.NumericRange, -1, null, false)		
		;

		private final FieldSpecification delegate;

		/**
		 * No description or maximum string length is set on the builder, so getDescription and
		 * getMaxStringLength return whatever the builder leaves as its defaults.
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
	 * Defines a browse path relative to the node that defines additional
	 * selection criteria.
	 */
	private RelativePath relativePath;
	/**
	 * An identifier for the Attribute for which the Value is requested.
	 */
	private UnsignedInteger attributeId;
	/**
	 * The range of the individual indexes to access within an array Value.<br/>
	 * This parameter is principally used with a DataValue Value which contains
	 * an array of Variants, because it is necessary to identify the particular
	 * subarrays within an n-dimensional array to return along with an optional
	 * Value that identifies the subset of a Variant to return.<br/>
	 * It is supplied by the client and interpreted by the Server.<br/>
	 * If the array identified by the Attribute and BrowsePath contains Variants
	 * of arrays then the entire enclosing array is indexed. <br/>
	 * For example, if the AttributeId requested is for a Value Attribute which
	 * is defined as a 5-D array, each element of which is a Variant containing
	 * a 2-D array then using an IndexRange value of 0:5,3:4,1:2,0:0,0:1 would
	 * identify the subset of this array consisting of elements 1:2 (three
	 * element sub array) of dimension 2 and elements 0:1 of dimension 3 (first
	 * dimension and the sixth dimension of the array - entries 0:0 and 0:1). <br/>
	 * The 2-D array is expected to be a matrix with 4 rows (indices 0 to 3) and
	 * 2 columns (indices 3 to 4).
	 */
	private String indexRange;

	/**
	 * Default constructor, fields not initialized.
	 */
	public QueryDataDescription() {
	}

	/**
	 * Creates an instance with all fields set.
	 */
	public QueryDataDescription(RelativePath relativePath,
			UnsignedInteger attributeId, String indexRange) {
		// The references are stored as given, with no copy. A caller that keeps and mutates the
		// RelativePath shares that change with this instance.
		this.relativePath = relativePath;
		this.attributeId = attributeId;
		this.indexRange = indexRange;
	}

	/**
	 * Defines a browse path relative to the node that defines additional
	 * selection criteria.
	 */
	public RelativePath getRelativePath() {
		return(relativePath);
	}
	/**
	 * Defines a browse path relative to the node that defines additional
	 * selection criteria.
	 */
	public void setRelativePath(RelativePath value) {
		relativePath = (value);
	}

	/**
	 * An identifier for the Attribute for which the Value is requested.
	 */
	public UnsignedInteger getAttributeId() {
		return(attributeId);
	}
	/**
	 * An identifier for the Attribute for which the Value is requested.
	 */
	public void setAttributeId(UnsignedInteger value) {
		attributeId = (value);
	}

	/**
	 * The range of the individual indexes to access within an array Value.<br/>
	 * This parameter is principally used with a DataValue Value which contains
	 * an array of Variants, because it is necessary to identify the particular
	 * subarrays within an n-dimensional array to return along with an optional
	 * Value that identifies the subset of a Variant to return.<br/>
	 * It is supplied by the client and interpreted by the Server.<br/>
	 * If the array identified by the Attribute and BrowsePath contains Variants
	 * of arrays then the entire enclosing array is indexed. <br/>
	 * For example, if the AttributeId requested is for a Value Attribute which
	 * is defined as a 5-D array, each element of which is a Variant containing
	 * a 2-D array then using an IndexRange value of 0:5,3:4,1:2,0:0,0:1 would
	 * identify the subset of this array consisting of elements 1:2 (three
	 * element sub array) of dimension 2 and elements 0:1 of dimension 3 (first
	 * dimension and the sixth dimension of the array - entries 0:0 and 0:1). <br/>
	 * The 2-D array is expected to be a matrix with 4 rows (indices 0 to 3) and
	 * 2 columns (indices 3 to 4).
	 */
	public String getIndexRange() {
		return(indexRange);
	}
	/**
	 * The range of the individual indexes to access within an array Value.<br/>
	 * This parameter is principally used with a DataValue Value which contains
	 * an array of Variants, because it is necessary to identify the particular
	 * subarrays within an n-dimensional array to return along with an optional
	 * Value that identifies the subset of a Variant to return.<br/>
	 * It is supplied by the client and interpreted by the Server.<br/>
	 * If the array identified by the Attribute and BrowsePath contains Variants
	 * of arrays then the entire enclosing array is indexed. <br/>
	 * For example, if the AttributeId requested is for a Value Attribute which
	 * is defined as a 5-D array, each element of which is a Variant containing
	 * a 2-D array then using an IndexRange value of 0:5,3:4,1:2,0:0,0:1 would
	 * identify the subset of this array consisting of elements 1:2 (three
	 * element sub array) of dimension 2 and elements 0:1 of dimension 3 (first
	 * dimension and the sixth dimension of the array - entries 0:0 and 0:1). <br/>
	 * The 2-D array is expected to be a matrix with 4 rows (indices 0 to 3) and
	 * 2 columns (indices 3 to 4).
	 */
	public void setIndexRange(String value) {
		indexRange = (value);
	}

  /** (non-Javadoc)
   * @see java.lang.Object#clone()
   */
  @Override
  public QueryDataDescription clone() {
    // super.clone gives a shallow copy. Each field is then replaced by its own clone so the copy
    // does not share mutable state with this instance.
    QueryDataDescription copy = (QueryDataDescription) super.clone();
    copy.relativePath = StructureUtils.clone(relativePath);
    copy.attributeId = StructureUtils.clone(attributeId);
    copy.indexRange = StructureUtils.clone(indexRange);
    return copy;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // getClass rather than instanceof, so an instance of a subclass is never equal to a plain
    // QueryDataDescription, which keeps equals symmetric.
    if (getClass() != obj.getClass())
      return false;
    QueryDataDescription other = (QueryDataDescription) obj;
    if (!StructureUtils.scalarOrArrayEquals(getRelativePath(), other.getRelativePath()))
      return false;
    if (!StructureUtils.scalarOrArrayEquals(getAttributeId(), other.getAttributeId()))
      return false;
    if (!StructureUtils.scalarOrArrayEquals(getIndexRange(), other.getIndexRange()))
      return false;
    return true;
  }

  @Override
  public int hashCode() {
    int hashCode = StructureUtils.hashCode(
        getRelativePath(),
        getAttributeId(),
        getIndexRange());
    return hashCode;
  }

  @Override
  public void clear() {
    // Base state is cleared first, then each field is reset to null, which leaves the same state
    // as the no-argument constructor.
    super.clear();
    this.relativePath = null;
    this.attributeId = null;
    this.indexRange = null;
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
		Map<FieldSpecification, Object> values = new LinkedHashMap<>();

		values.put(Fields.RelativePath, getRelativePath());
		values.put(Fields.AttributeId, getAttributeId());
		values.put(Fields.IndexRange, getIndexRange());

		return Collections.unmodifiableMap(values);
	}

	@Override
	public StructureSpecification specification() {
		return SPECIFICATION;
	}

	/**
	 * Each call returns a new empty builder with all fields null.
	 */
	public static QueryDataDescription.Builder builder() {
		return new Builder();
	}

	@Override
	public Object get(FieldSpecification field) {
		if (Fields.RelativePath.equals(field)) {
			return getRelativePath();
		}
		if (Fields.AttributeId.equals(field)) {
			return getAttributeId();
		}
		if (Fields.IndexRange.equals(field)) {
			return getIndexRange();
		}
		throw new IllegalArgumentException("Unknown field: " + field);
	}

	@Override
	public void set(FieldSpecification field, Object value) {
		if (Fields.RelativePath.equals(field)) {
			setRelativePath((RelativePath) value);
			return;
		}
		if (Fields.AttributeId.equals(field)) {
			setAttributeId((UnsignedInteger) value);
			return;
		}
		if (Fields.IndexRange.equals(field)) {
			setIndexRange((String) value);
			return;
		}
		throw new IllegalArgumentException("Unknown field: " + field);
	}

	@Override
	public QueryDataDescription.Builder toBuilder() {
		QueryDataDescription.Builder b = builder();
		b.setRelativePath(StructureUtils.clone(getRelativePath()));
		b.setAttributeId(StructureUtils.clone(getAttributeId()));
		b.setIndexRange(StructureUtils.clone(getIndexRange()));
		return b;
	}


	/**
	 * Mutable counterpart of QueryDataDescription. Setters return the builder so calls can be
	 * chained.
	 */
	public static class Builder extends AbstractStructure.Builder {
		/**
		 * Defines a browse path relative to the node that defines additional
		 * selection criteria.
		 */
		private RelativePath relativePath;
		/**
		 * An identifier for the Attribute for which the Value is requested.
		 */
		private UnsignedInteger attributeId;
		/**
		 * The range of the individual indexes to access within an array Value.<br/>
		 * This parameter is principally used with a DataValue Value which
		 * contains an array of Variants, because it is necessary to identify
		 * the particular subarrays within an n-dimensional array to return
		 * along with an optional Value that identifies the subset of a Variant
		 * to return.<br/>
		 * It is supplied by the client and interpreted by the Server.<br/>
		 * If the array identified by the Attribute and BrowsePath contains
		 * Variants of arrays then the entire enclosing array is indexed. <br/>
		 * For example, if the AttributeId requested is for a Value Attribute
		 * which is defined as a 5-D array, each element of which is a Variant
		 * containing a 2-D array then using an IndexRange value of
		 * 0:5,3:4,1:2,0:0,0:1 would identify the subset of this array
		 * consisting of elements 1:2 (three element sub array) of dimension 2
		 * and elements 0:1 of dimension 3 (first dimension and the sixth
		 * dimension of the array - entries 0:0 and 0:1). <br/>
		 * The 2-D array is expected to be a matrix with 4 rows (indices 0 to 3)
		 * and 2 columns (indices 3 to 4).
		 */
		private String indexRange;

		/**
		 * Protected, so code outside the class creates builders through builder() or the
		 * specification's supplier.
		 */
		protected Builder() {
		}

		/**
		 * Defines a browse path relative to the node that defines additional
		 * selection criteria.
		 */
		public RelativePath getRelativePath() {
			return(relativePath);
		}
		/**
		 * Defines a browse path relative to the node that defines additional
		 * selection criteria.
		 */
		public QueryDataDescription.Builder setRelativePath(RelativePath value) {
			this.relativePath = (value);
			return this;
		}

		/**
		 * An identifier for the Attribute for which the Value is requested.
		 */
		public UnsignedInteger getAttributeId() {
			return(attributeId);
		}
		/**
		 * An identifier for the Attribute for which the Value is requested.
		 */
		public QueryDataDescription.Builder setAttributeId(UnsignedInteger value) {
			this.attributeId = (value);
			return this;
		}

		/**
		 * The range of the individual indexes to access within an array Value.<br/>
		 * This parameter is principally used with a DataValue Value which
		 * contains an array of Variants, because it is necessary to identify
		 * the particular subarrays within an n-dimensional array to return
		 * along with an optional Value that identifies the subset of a Variant
		 * to return.<br/>
		 * It is supplied by the client and interpreted by the Server.<br/>
		 * If the array identified by the Attribute and BrowsePath contains
		 * Variants of arrays then the entire enclosing array is indexed. <br/>
		 * For example, if the AttributeId requested is for a Value Attribute
		 * which is defined as a 5-D array, each element of which is a Variant
		 * containing a 2-D array then using an IndexRange value of
		 * 0:5,3:4,1:2,0:0,0:1 would identify the subset of this array
		 * consisting of elements 1:2 (three element sub array) of dimension 2
		 * and elements 0:1 of dimension 3 (first dimension and the sixth
		 * dimension of the array - entries 0:0 and 0:1). <br/>
		 * The 2-D array is expected to be a matrix with 4 rows (indices 0 to 3)
		 * and 2 columns (indices 3 to 4).
		 */
		public String getIndexRange() {
			return(indexRange);
		}
		/**
		 * The range of the individual indexes to access within an array Value.<br/>
		 * This parameter is principally used with a DataValue Value which
		 * contains an array of Variants, because it is necessary to identify
		 * the particular subarrays within an n-dimensional array to return
		 * along with an optional Value that identifies the subset of a Variant
		 * to return.<br/>
		 * It is supplied by the client and interpreted by the Server.<br/>
		 * If the array identified by the Attribute and BrowsePath contains
		 * Variants of arrays then the entire enclosing array is indexed. <br/>
		 * For example, if the AttributeId requested is for a Value Attribute
		 * which is defined as a 5-D array, each element of which is a Variant
		 * containing a 2-D array then using an IndexRange value of
		 * 0:5,3:4,1:2,0:0,0:1 would identify the subset of this array
		 * consisting of elements 1:2 (three element sub array) of dimension 2
		 * and elements 0:1 of dimension 3 (first dimension and the sixth
		 * dimension of the array - entries 0:0 and 0:1). <br/>
		 * The 2-D array is expected to be a matrix with 4 rows (indices 0 to 3)
		 * and 2 columns (indices 3 to 4).
		 */
		public QueryDataDescription.Builder setIndexRange(String value) {
			this.indexRange = (value);
			return this;
		}

	  @Override
	  public boolean equals(Object obj) {
	    if (this == obj)
	      return true;
	    if (obj == null)
	      return false;
	    // A Builder is never equal to a QueryDataDescription, even with identical field values,
	    // because the classes differ.
	    if (getClass() != obj.getClass())
	      return false;
	    QueryDataDescription.Builder other = (QueryDataDescription.Builder) obj;
	    if (!StructureUtils.scalarOrArrayEquals(getRelativePath(), other.getRelativePath()))
	      return false;
	    if (!StructureUtils.scalarOrArrayEquals(getAttributeId(), other.getAttributeId()))
	      return false;
	    if (!StructureUtils.scalarOrArrayEquals(getIndexRange(), other.getIndexRange()))
	      return false;
	    return true;
	  }

	  @Override
	  public int hashCode() {
	    int hashCode = StructureUtils.hashCode(
	        getRelativePath(),
	        getAttributeId(),
	        getIndexRange());
	    return hashCode;
	  }

		@Override
		public Object get(FieldSpecification field) {
			if (Fields.RelativePath.equals(field)) {
				return getRelativePath();
			}
			if (Fields.AttributeId.equals(field)) {
				return getAttributeId();
			}
			if (Fields.IndexRange.equals(field)) {
				return getIndexRange();
			}
			throw new IllegalArgumentException("Unknown field: " + field);
		}

		@Override
		public QueryDataDescription.Builder set(FieldSpecification field, Object value) {
			if (Fields.RelativePath.equals(field)) {
				setRelativePath((RelativePath) value);
				return this;
			}
			if (Fields.AttributeId.equals(field)) {
				setAttributeId((UnsignedInteger) value);
				return this;
			}
			if (Fields.IndexRange.equals(field)) {
				setIndexRange((String) value);
				return this;
			}
			throw new IllegalArgumentException("Unknown field: " + field);
		}

	  @Override
	  public QueryDataDescription.Builder clear() {
	    super.clear();
	    this.relativePath = null;
	    this.attributeId = null;
	    this.indexRange = null;
	    return this;
	  }

		@Override
		public StructureSpecification specification() {
			return SPECIFICATION;
		}

		@Override
		public QueryDataDescription build() {
			// No copies are made. The built instance shares its field objects with this builder,
			// and setting a new value on the builder later does not affect it.
			return new QueryDataDescription(relativePath, attributeId, indexRange);
		}
	}

}
