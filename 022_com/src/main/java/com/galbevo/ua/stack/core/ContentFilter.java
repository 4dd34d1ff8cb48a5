/*
 * Holds a list of ContentFilterElement entries as an OPC UA structure value with one array field,
 * Elements. The Fields enum describes that field, and SPECIFICATION binds it to the type and
 * encoding node ids and to a Builder supplier. get, set and toFieldsMap give field-driven access
 * to the same array. Builder stores the array and build() passes it to the constructor, while
 * toBuilder and clone route it through StructureUtils.clone; equality and hashing rest on the
 * array alone.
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

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=586")
public class ContentFilter extends AbstractStructure {

	/**
	 * Enumeration of all fields structure {@link ContentFilter} defined in OPC
	 * UA specification.
	 */
	public enum Fields implements FieldSpecification {

		/**
		 * Declared as a required one-dimensional array (value rank 1) of the ContentFilterElement
		 * data type, held in Java as ContentFilterElement[].
		 */
		Elements("Elements", ContentFilterElement[].class, false, UaIds.ContentFilterElement, 1, UaArrayDimensions.valueOf(new long[]{0}), false);

		private final FieldSpecification delegate;

		/**
		 * Each constant builds its FieldSpecification once when the enum loads, and all getters
		 * forward to it.
		 */
		Fields(String name, Class<?> javaClass, boolean isOptional, UaNodeId dataTypeId, int valueRank, UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
			FieldSpecification.Builder builder = FieldSpecification.builder();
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
		 * Returns the constant itself, since it already implements FieldSpecification.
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

	@Deprecated
	public static final ExpandedNodeId BINARY = Ids.ContentFilter_DefaultBinary;

	@Deprecated
	public static final ExpandedNodeId XML = Ids.ContentFilter_DefaultXml;

	@Deprecated
	public static final ExpandedNodeId JSON = Ids.ContentFilter_DefaultJson;

	@Deprecated
	public static final ExpandedNodeId ID = Ids.ContentFilter;

	public static final StructureSpecification SPECIFICATION;

	static {
		// BINARY, XML, JSON and ID are read here, so they must stay declared above this block.
		// Elements is the only field added.
		StructureSpecification.Builder builder = StructureSpecification.builder();
		builder.addField(Fields.Elements);
		builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
		builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
		builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
		builder.setTypeId(UaNodeId.fromLocal(ID));
		builder.addSuperTypeId(UaIds.Structure);
		builder.setName("ContentFilter");
		builder.setJavaClass(ContentFilter.class);
		builder.setStructureType(StructureSpecification.StructureType.NORMAL);
		// Builder::new lets generic code create an empty Builder despite the protected
		// constructor.
		builder.setBuilderSupplier(Builder::new);
		SPECIFICATION = builder.build();
	}

	/**
	 * Builder used to create instances of {@link ContentFilter}.
	 */
	public static class Builder extends AbstractStructure.Builder {

		private ContentFilterElement[] elements;

		protected Builder() {

		}

		/**
		 * Returns the stored array reference itself, so changes to its entries show in this
		 * builder and in anything built from it.
		 */
		public ContentFilterElement[] getElements() {
			return elements;
		}

		/**
		 * Keeps the given reference as it is; null is accepted and leaves no array.
		 */
		public ContentFilter.Builder setElements(ContentFilterElement[] elements) {
			this.elements = elements;
			return this;
		}

		/**
		 * Requires the exact runtime class and then compares the arrays with
		 * StructureUtils.scalarOrArrayEquals.
		 */
		@Override
		public boolean equals(Object other) {
			if (this == other)
				return true;
			if (other == null)
				return false;
			if (getClass() != other.getClass())
				return false;
			Builder o = (Builder) other;
			if (!StructureUtils.scalarOrArrayEquals(this.getElements(), o.getElements()))
				return false;
			return true;
		}

		@Override
		public int hashCode() {
			return StructureUtils.hashCode(getElements());
		}

		@Override
		public Object get(FieldSpecification field) {
			if (Fields.Elements.equals(field))
				return getElements();
			throw new IllegalArgumentException("Unknown field: " + field);
		}

		/**
		 * A value that is not a ContentFilterElement[] fails the cast with ClassCastException;
		 * null passes and clears the field.
		 */
		@Override
		public ContentFilter.Builder set(FieldSpecification field, Object value) {
			if (Fields.Elements.equals(field)) {
				setElements((ContentFilterElement[]) value);
				return this;
			} else {
				throw new IllegalArgumentException("Unknown field: " + field);
			}
		}

		@Override
		public ContentFilter.Builder clear() {
			super.clear();
			elements = null;
			return this;
		}

		@Override
		public StructureSpecification specification() {
			return SPECIFICATION;
		}

		/**
		 * Hands the builder's array reference to the constructor, so the builder and the new
		 * ContentFilter hold the same array until one of them is given another.
		 */
		@Override
		public ContentFilter build() {
			return new ContentFilter(elements);
		}
	}

	private ContentFilterElement[] elements;

	public ContentFilter() {
	}

	public ContentFilter(ContentFilterElement[] elements) {
		this.elements = elements;
	}

	/**
	 * Returns the internal array reference, so edits to its entries change this structure.
	 */
	public ContentFilterElement[] getElements() {
		return elements;
	}

	public void setElements(ContentFilterElement[] elements) {
		this.elements = elements;
	}

	/**
	 * Starts from super.clone() and then replaces elements with the result of StructureUtils.clone
	 * on this object's array.
	 */
	@Override
	public ContentFilter clone() {
		ContentFilter copy = (ContentFilter) super.clone();
		copy.elements = StructureUtils.clone(this.elements);
		return copy;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		ContentFilter other = (ContentFilter) obj;
		if (!StructureUtils.scalarOrArrayEquals(this.getElements(), other.getElements()))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		return StructureUtils.hashCode(getElements());
	}

	@Override
	public void clear() {
		super.clear();
		elements = null;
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

	/**
	 * Builds a one-entry, unmodifiable map keyed by Fields.Elements; a null array is stored as a
	 * null value.
	 */
	@Override
	public Map<FieldSpecification, Object> toFieldsMap() {
		Map<FieldSpecification, Object> map = new LinkedHashMap<>();
		map.put(Fields.Elements, getElements());
		return Collections.unmodifiableMap(map);
	}

	@Override
	public StructureSpecification specification() {
		return SPECIFICATION;
	}

	public static ContentFilter.Builder builder() {
		return new ContentFilter.Builder();
	}

	/**
	 * Any field other than Fields.Elements, null included, raises IllegalArgumentException.
	 */
	@Override
	public Object get(FieldSpecification field) {
		if (Fields.Elements.equals(field))
			return getElements();
		throw new IllegalArgumentException("Unknown field: " + field);
	}

	@Override
	public void set(FieldSpecification field, Object value) {
		if (Fields.Elements.equals(field)) {
			setElements((ContentFilterElement[]) value);
		} else {
			throw new IllegalArgumentException("Unknown field: " + field);
		}
	}

	/**
	 * The new builder receives StructureUtils.clone of the array rather than the reference that
	 * getElements returns.
	 */
	@Override
	public ContentFilter.Builder toBuilder() {
		ContentFilter.Builder builder = builder();
		builder.setElements(StructureUtils.clone(this.getElements()));
		return builder;
	}
}
