/*
 * Holds the outcome of applying an event filter: a status-code array and a diagnostic-info array
 * for the select clauses, plus one content-filter result for the where clause. A static
 * SPECIFICATION built from the three Fields constants gives generic code the field order, the type
 * ids and a Builder supplier. Such code can create a Builder, fill it with set(FieldSpecification,
 * Object) and call build(). The class, its Builder and toFieldsMap all dispatch on the same three
 * constants, and clone and toBuilder pass every field through StructureUtils.clone. The two arrays
 * are stored as given, with nothing here relating their lengths.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=734")
public class EventFilterResult extends MonitoringFilterResult {
	@Deprecated
	public static final ExpandedNodeId BINARY = Ids.EventFilterResult_DefaultBinary;

	@Deprecated
	public static final ExpandedNodeId XML = Ids.EventFilterResult_DefaultXml;

	@Deprecated
	public static final ExpandedNodeId JSON = Ids.EventFilterResult_DefaultJson;

	@Deprecated
	public static final ExpandedNodeId ID = Ids.EventFilterResult;

	public static final StructureSpecification SPECIFICATION;
	static {
		StructureSpecification.Builder builder = StructureSpecification.builder();
		builder.addField(Fields.SelectClauseResults);
		builder.addField(Fields.SelectClauseDiagnosticInfos);
		builder.addField(Fields.WhereClauseResult);
		builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
		builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
		builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
		builder.setTypeId(UaNodeId.fromLocal(ID));
		// MonitoringFilterResult and Structure are both registered as supertypes.
		builder.addSuperTypeId(UaIds.MonitoringFilterResult);
		builder.addSuperTypeId(UaIds.Structure);
		builder.setName("EventFilterResult");
		builder.setJavaClass(EventFilterResult.class);
		builder.setStructureType(StructureSpecification.StructureType.NORMAL);
		// Lets code holding only SPECIFICATION create a Builder, even though its constructor is
		// protected.
		builder.setBuilderSupplier(EventFilterResult.Builder::new);
		SPECIFICATION = builder.build();
	}

	/**
	 * Null until set. It is stored by reference, so the caller's array is shared with this object.
	 */
	private StatusCode[] selectClauseResults;

	/**
	 * Set separately from selectClauseResults; each array is held exactly as given.
	 */
	private DiagnosticInfo[] selectClauseDiagnosticInfos;

	/**
	 * A single scalar result, null until set.
	 */
	private ContentFilterResult whereClauseResult;

	public EventFilterResult() {
	}

	/**
	 * Stores all three references as passed, with no copy or null check.
	 */
	public EventFilterResult(StatusCode[] selectClauseResults,
			DiagnosticInfo[] selectClauseDiagnosticInfos,
			ContentFilterResult whereClauseResult) {
		this.selectClauseResults = selectClauseResults;
		this.selectClauseDiagnosticInfos = selectClauseDiagnosticInfos;
		this.whereClauseResult = whereClauseResult;
	}

	public StatusCode[] getSelectClauseResults() {
		return this.selectClauseResults;
	}

	public void setSelectClauseResults(StatusCode[] selectClauseResults) {
		this.selectClauseResults = selectClauseResults;
	}

	public DiagnosticInfo[] getSelectClauseDiagnosticInfos() {
		return this.selectClauseDiagnosticInfos;
	}

	public void setSelectClauseDiagnosticInfos(
			DiagnosticInfo[] selectClauseDiagnosticInfos) {
		this.selectClauseDiagnosticInfos = selectClauseDiagnosticInfos;
	}

	public ContentFilterResult getWhereClauseResult() {
		return this.whereClauseResult;
	}

	public void setWhereClauseResult(ContentFilterResult whereClauseResult) {
		this.whereClauseResult = whereClauseResult;
	}

	@Override
	public EventFilterResult clone() {
		EventFilterResult copy = (EventFilterResult) super.clone();
		copy.selectClauseResults = StructureUtils.clone(this.selectClauseResults);
		copy.selectClauseDiagnosticInfos = StructureUtils.clone(this.selectClauseDiagnosticInfos);
		copy.whereClauseResult = StructureUtils.clone(this.whereClauseResult);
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
		EventFilterResult other = (EventFilterResult) obj;
		if (!StructureUtils.scalarOrArrayEquals(getSelectClauseResults(), other.getSelectClauseResults()))
			return false;
		if (!StructureUtils.scalarOrArrayEquals(getSelectClauseDiagnosticInfos(), other.getSelectClauseDiagnosticInfos()))
			return false;
		if (!StructureUtils.scalarOrArrayEquals(getWhereClauseResult(), other.getWhereClauseResult()))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		return StructureUtils.hashCode(getSelectClauseResults(), getSelectClauseDiagnosticInfos(), getWhereClauseResult());
	}

	@Override
	public void clear() {
		super.clear();
		this.selectClauseResults = null;
		this.selectClauseDiagnosticInfos = null;
		this.whereClauseResult = null;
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
		additional.put(Fields.SelectClauseResults, getSelectClauseResults());
		additional.put(Fields.SelectClauseDiagnosticInfos, getSelectClauseDiagnosticInfos());
		additional.put(Fields.WhereClauseResult, getWhereClauseResult());
		return Collections.unmodifiableMap(additional);
	}

	@Override
	public StructureSpecification specification() {
		return SPECIFICATION;
	}

	public static EventFilterResult.Builder builder() {
		return new EventFilterResult.Builder();
	}

	@Override
	public Object get(FieldSpecification field) {
		if (Fields.SelectClauseResults.equals(field)) {
			return getSelectClauseResults();
		} else if (Fields.SelectClauseDiagnosticInfos.equals(field)) {
			return getSelectClauseDiagnosticInfos();
		} else if (Fields.WhereClauseResult.equals(field)) {
			return getWhereClauseResult();
		}
		throw new IllegalArgumentException("Unknown field: " + field);
	}

	@Override
	public void set(FieldSpecification field, Object value) {
		if (Fields.SelectClauseResults.equals(field)) {
			setSelectClauseResults((StatusCode[]) value);
		}
		else if (Fields.SelectClauseDiagnosticInfos.equals(field)) {
			setSelectClauseDiagnosticInfos((DiagnosticInfo[]) value);
		}
		else if (Fields.WhereClauseResult.equals(field)) {
			setWhereClauseResult((ContentFilterResult) value);
		}
		else {
			throw new IllegalArgumentException("Unknown field: " + field);
		}
	}

	@Override
	public EventFilterResult.Builder toBuilder() {
		EventFilterResult.Builder builder = builder();
		builder.setSelectClauseResults(StructureUtils.clone(this.getSelectClauseResults()));
		builder.setSelectClauseDiagnosticInfos(StructureUtils.clone(this.getSelectClauseDiagnosticInfos()));
		builder.setWhereClauseResult(StructureUtils.clone(this.getWhereClauseResult()));
		return builder;
	}

	/**
	 * Mutable staging object for EventFilterResult whose setters return this. Each build() call
	 * makes a fresh instance from the values held at that moment.
	 */
	public static class Builder extends MonitoringFilterResult.Builder {
		private StatusCode[] selectClauseResults;

		private DiagnosticInfo[] selectClauseDiagnosticInfos;

		private ContentFilterResult whereClauseResult;

		protected Builder() {
		}

		public StatusCode[] getSelectClauseResults() {
			return this.selectClauseResults;
		}

		public EventFilterResult.Builder setSelectClauseResults(
				StatusCode[] selectClauseResults) {
			this.selectClauseResults = selectClauseResults;
			return this;
		}

		public DiagnosticInfo[] getSelectClauseDiagnosticInfos() {
			return this.selectClauseDiagnosticInfos;
		}

		public EventFilterResult.Builder setSelectClauseDiagnosticInfos(
				DiagnosticInfo[] selectClauseDiagnosticInfos) {
			this.selectClauseDiagnosticInfos = selectClauseDiagnosticInfos;
			return this;
		}

		public ContentFilterResult getWhereClauseResult() {
			return this.whereClauseResult;
		}

		public EventFilterResult.Builder setWhereClauseResult(
				ContentFilterResult whereClauseResult) {
			this.whereClauseResult = whereClauseResult;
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
			EventFilterResult.Builder other = (EventFilterResult.Builder) obj;
			if (!StructureUtils.scalarOrArrayEquals(getSelectClauseResults(), other.getSelectClauseResults()))
				return false;
			if (!StructureUtils.scalarOrArrayEquals(getSelectClauseDiagnosticInfos(), other.getSelectClauseDiagnosticInfos()))
				return false;
			if (!StructureUtils.scalarOrArrayEquals(getWhereClauseResult(), other.getWhereClauseResult()))
				return false;
			return true;
		}

		@Override
		public int hashCode() {
			return StructureUtils.hashCode(getSelectClauseResults(), getSelectClauseDiagnosticInfos(), getWhereClauseResult());
		}

		@Override
		public Object get(FieldSpecification field) {
			if (Fields.SelectClauseResults.equals(field)) {
				return getSelectClauseResults();
			} else if (Fields.SelectClauseDiagnosticInfos.equals(field)) {
				return getSelectClauseDiagnosticInfos();
			} else if (Fields.WhereClauseResult.equals(field)) {
				return getWhereClauseResult();
			}
			throw new IllegalArgumentException("Unknown field: " + field);
		}

		@Override
		public EventFilterResult.Builder set(FieldSpecification field,
				Object value) {
			if (Fields.SelectClauseResults.equals(field)) {
				setSelectClauseResults((StatusCode[]) value);
				return this;
			}
			else if (Fields.SelectClauseDiagnosticInfos.equals(field)) {
				setSelectClauseDiagnosticInfos((DiagnosticInfo[]) value);
				return this;
			}
			else if (Fields.WhereClauseResult.equals(field)) {
				setWhereClauseResult((ContentFilterResult) value);
				return this;
			}
			else {
				throw new IllegalArgumentException("Unknown field: " + field);
			}
		}

		@Override
		public EventFilterResult.Builder clear() {
			super.clear();
			this.selectClauseResults = null;
			this.selectClauseDiagnosticInfos = null;
			this.whereClauseResult = null;
			return this;
		}

		@Override
		public StructureSpecification specification() {
			return EventFilterResult.SPECIFICATION;
		}

		@Override
		public EventFilterResult build() {
			return new EventFilterResult(selectClauseResults, selectClauseDiagnosticInfos, whereClauseResult);
		}
	}

	/**
	 * Each constant builds its FieldSpecification once and forwards every accessor to it. The
	 * constant itself is the key used by get, set and toFieldsMap.
	 */
	public enum Fields implements FieldSpecification {
		/**
		 * Both select-clause fields have value rank 1 (one-dimensional arrays), while the
		 * where-clause result has -1 (a scalar). None is optional, and none allows subtypes.
		 */
		SelectClauseResults("SelectClauseResults", StatusCode[].class, false, UaIds.StatusCode, 1, UaArrayDimensions.valueOf(new long[]{0L}), false),
		SelectClauseDiagnosticInfos("SelectClauseDiagnosticInfos", DiagnosticInfo[].class, false, UaIds.DiagnosticInfo, 1, UaArrayDimensions.valueOf(new long[]{0L}), false),
		WhereClauseResult("WhereClauseResult", ContentFilterResult.class, false, UaIds.ContentFilterResult, -1, null, false);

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

		/**
		 * Answers from the wrapped specification, which was given the value rank and array
		 * dimensions listed in the constants above.
		 */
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
