/*
 * Holds an event filter: an array of select-clause operands plus one content-filter where clause.
 * A static SPECIFICATION is built from the Fields constants and registers
 * EventFilter.Builder::new. Generic code can therefore create a Builder, fill it through
 * set(FieldSpecification, Object) and call build(). The instance and its Builder both dispatch get
 * and set on the same two Fields constants. clone and toBuilder pass every field through
 * StructureUtils.clone before handing it on. Instances are mutable and use no synchronization.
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

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=725")
public class EventFilter extends MonitoringFilter {
	@Deprecated
	public static final ExpandedNodeId BINARY = Ids.EventFilter_DefaultBinary;

	@Deprecated
	public static final ExpandedNodeId XML = Ids.EventFilter_DefaultXml;

	@Deprecated
	public static final ExpandedNodeId JSON = Ids.EventFilter_DefaultJson;

	@Deprecated
	public static final ExpandedNodeId ID = Ids.EventFilter;

	public static final StructureSpecification SPECIFICATION;
	static {
		StructureSpecification.Builder builder = StructureSpecification.builder();
		builder.addField(Fields.SelectClauses);
		builder.addField(Fields.WhereClause);
		builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
		builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
		builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
		builder.setTypeId(UaNodeId.fromLocal(ID));
		// Both MonitoringFilter and Structure are registered as supertypes.
		builder.addSuperTypeId(UaIds.MonitoringFilter);
		builder.addSuperTypeId(UaIds.Structure);
		builder.setName("EventFilter");
		builder.setJavaClass(EventFilter.class);
		builder.setStructureType(StructureSpecification.StructureType.NORMAL);
		// The supplier lets code holding only SPECIFICATION obtain a Builder, even though the
		// Builder constructor is protected.
		builder.setBuilderSupplier(EventFilter.Builder::new);
		SPECIFICATION = builder.build();
	}

	/**
	 * Null after the no-argument constructor or clear(). It is stored as given, so the caller's
	 * array is shared with this object.
	 */
	private SimpleAttributeOperand[] selectClauses;

	private ContentFilter whereClause;

	public EventFilter() {
	}

	/**
	 * Keeps both references as passed, with no copy or check; null is accepted for either.
	 */
	public EventFilter(SimpleAttributeOperand[] selectClauses,
			ContentFilter whereClause) {
		this.selectClauses = selectClauses;
		this.whereClause = whereClause;
	}

	/**
	 * Returns the stored array itself, so changes to its elements are seen by this object.
	 */
	public SimpleAttributeOperand[] getSelectClauses() {
		return this.selectClauses;
	}

	public void setSelectClauses(SimpleAttributeOperand[] selectClauses) {
		this.selectClauses = selectClauses;
	}

	public ContentFilter getWhereClause() {
		return this.whereClause;
	}

	public void setWhereClause(ContentFilter whereClause) {
		this.whereClause = whereClause;
	}

	@Override
	public EventFilter clone() {
		EventFilter copy = (EventFilter) super.clone();
		copy.selectClauses = StructureUtils.clone(this.selectClauses);
		copy.whereClause = StructureUtils.clone(this.whereClause);
		return copy;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EventFilter other = (EventFilter) obj;
		if (!StructureUtils.scalarOrArrayEquals(getSelectClauses(), other.getSelectClauses()))
			return false;
		if (!StructureUtils.scalarOrArrayEquals(getWhereClause(), other.getWhereClause()))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		return StructureUtils.hashCode(getSelectClauses(), getWhereClause());
	}

	@Override
	public void clear() {
		super.clear();
		this.selectClauses = null;
		this.whereClause = null;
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
		Map<FieldSpecification, Object> additional = new LinkedHashMap<>();
		additional.put(Fields.SelectClauses, getSelectClauses());
		additional.put(Fields.WhereClause, getWhereClause());
		return Collections.unmodifiableMap(additional);
	}

	@Override
	public StructureSpecification specification() {
		return SPECIFICATION;
	}

	public static EventFilter.Builder builder() {
		return new EventFilter.Builder();
	}

	@Override
	public Object get(FieldSpecification field) {
		if (Fields.SelectClauses.equals(field)) {
			return getSelectClauses();
		} else if (Fields.WhereClause.equals(field)) {
			return getWhereClause();
		}
		throw new IllegalArgumentException("Unknown field: " + field);
	}

	@Override
	public void set(FieldSpecification field, Object value) {
		if (Fields.SelectClauses.equals(field)) {
			setSelectClauses((SimpleAttributeOperand[]) value);
		}
		else if (Fields.WhereClause.equals(field)) {
			setWhereClause((ContentFilter) value);
		}
		else {
			throw new IllegalArgumentException("Unknown field: " + field);
		}
	}

	@Override
	public EventFilter.Builder toBuilder() {
		EventFilter.Builder builder = builder();
		builder.setSelectClauses(StructureUtils.clone(this.getSelectClauses()));
		builder.setWhereClause(StructureUtils.clone(this.getWhereClause()));
		return builder;
	}

	/**
	 * Mutable counterpart of EventFilter whose setters return the builder for chaining. build()
	 * may be called repeatedly, each call making a new EventFilter from the current values.
	 */
	public static class Builder extends MonitoringFilter.Builder {
		private SimpleAttributeOperand[] selectClauses;

		private ContentFilter whereClause;

		protected Builder() {
		}

		public SimpleAttributeOperand[] getSelectClauses() {
			return this.selectClauses;
		}

		public EventFilter.Builder setSelectClauses(SimpleAttributeOperand[] selectClauses) {
			this.selectClauses = selectClauses;
			return this;
		}

		public ContentFilter getWhereClause() {
			return this.whereClause;
		}

		public EventFilter.Builder setWhereClause(ContentFilter whereClause) {
			this.whereClause = whereClause;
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
			EventFilter.Builder other = (EventFilter.Builder) obj;
			if (!StructureUtils.scalarOrArrayEquals(getSelectClauses(), other.getSelectClauses()))
				return false;
			if (!StructureUtils.scalarOrArrayEquals(getWhereClause(), other.getWhereClause()))
				return false;
			return true;
		}

		@Override
		public int hashCode() {
			return StructureUtils.hashCode(getSelectClauses(), getWhereClause());
		}

		@Override
		public Object get(FieldSpecification field) {
			if (Fields.SelectClauses.equals(field)) {
				return getSelectClauses();
			} else if (Fields.WhereClause.equals(field)) {
				return getWhereClause();
			}
			throw new IllegalArgumentException("Unknown field: " + field);
		}

		@Override
		public EventFilter.Builder set(FieldSpecification field, Object value) {
			if (Fields.SelectClauses.equals(field)) {
				setSelectClauses((SimpleAttributeOperand[]) value);
				return this;
			}
			else if (Fields.WhereClause.equals(field)) {
				setWhereClause((ContentFilter) value);
				return this;
			}
			else {
				throw new IllegalArgumentException("Unknown field: " + field);
			}
		}

		@Override
		public EventFilter.Builder clear() {
			super.clear();
			this.selectClauses = null;
			this.whereClause = null;
			return this;
		}

		@Override
		public StructureSpecification specification() {
			return EventFilter.SPECIFICATION;
		}

		@Override
		public EventFilter build() {
			return new EventFilter(selectClauses, whereClause);
		}
	}

	/**
	 * Each constant wraps a FieldSpecification built once in its constructor and forwards every
	 * accessor to it. The constant itself is the key used by get, set and toFieldsMap.
	 */
	public enum Fields implements FieldSpecification {
		/**
		 * Value rank 1 marks a one-dimensional array and -1 a scalar. Neither field is optional,
		 * and neither allows subtypes.
		 */
		SelectClauses("SelectClauses", SimpleAttributeOperand[].class, false, UaIds.SimpleAttributeOperand, 1, UaArrayDimensions.valueOf(new long[]{0L}), false),
		WhereClause("WhereClause", ContentFilter.class, false, UaIds.ContentFilter, -1, null, false);

		private final FieldSpecification delegate;

		Fields(String name, Class<?> java, boolean optional, UaNodeId dataType, int valueRank, UaArrayDimensions arrayDimensions, boolean subTypes) {
			FieldSpecification.Builder builder = FieldSpecification.builder();
			builder.setName(name);
			builder.setJavaClass(java);
			builder.setIsOptional(optional);
			builder.setDataTypeId(dataType);
			builder.setValueRank(valueRank);
			builder.setArrayDimensions(arrayDimensions);
			builder.setAllowSubTypes(subTypes);
			delegate = builder.build();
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
	}
}
