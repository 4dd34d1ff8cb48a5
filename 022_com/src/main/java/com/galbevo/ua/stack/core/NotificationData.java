/*
 * Defines a structure type with no fields of its own, registering only its encoding ids, type id,
 * supertype and builder supplier in SPECIFICATION. Equality depends only on exact class, hashCode
 * is always 0, the fields map is always empty and any generic get or set throws. Its Builder holds
 * no state and build() always returns a new empty instance.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.TypeDefinitionId;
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
 * Notification data structure without fields.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=945")
public class NotificationData extends AbstractStructure {

	/**
	 * Still read by the static block and the encode id and type id overrides.
	 */
	@Deprecated
	public static final ExpandedNodeId BINARY = Ids.NotificationData_DefaultBinary;

	@Deprecated
	public static final ExpandedNodeId XML = Ids.NotificationData_DefaultXml;

	@Deprecated
	public static final ExpandedNodeId JSON = Ids.NotificationData_DefaultJson;

	@Deprecated
	public static final ExpandedNodeId ID = Ids.NotificationData;

	public static final StructureSpecification SPECIFICATION;

	static {
		// No addField calls, so the specification describes zero fields, consistent with the empty
		// toFieldsMap and the always-throwing get and set.
		StructureSpecification.Builder builder = StructureSpecification.builder();
		builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
		builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
		builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
		builder.setTypeId(UaNodeId.fromLocal(ID));
		builder.addSuperTypeId(UaIds.Structure);
		builder.setName("NotificationData");
		builder.setJavaClass(NotificationData.class);
		builder.setStructureType(StructureSpecification.StructureType.NORMAL);
		builder.setBuilderSupplier(NotificationData.Builder::new);
		SPECIFICATION = builder.build();
	}

	public NotificationData() {
		// empty, default values
	}

	@Override
	public NotificationData clone() {
		// Nothing to copy beyond what super.clone() handles, since the class declares no fields.
		NotificationData clone = (NotificationData) super.clone();

		return clone;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// With no fields to compare, any two instances of exactly this class are equal; a subclass
		// instance never is.
		if (getClass() != obj.getClass()) return false;

		final NotificationData other = (NotificationData) obj;

		return true;
	}

	@Override
	public int hashCode() {
		// A constant is consistent with equals because all equal instances must share a hash code.
		return 0;
	}

	@Override
	public void clear() {
		// Only superclass state is reset; there is nothing of its own to clear.
		super.clear();

	}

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
		// Always empty, and wrapped so callers cannot add entries.
		Map<FieldSpecification, Object> map = new LinkedHashMap<FieldSpecification, Object>();

		return Collections.unmodifiableMap(map);
	}

	@Override
	public StructureSpecification specification() {
		return SPECIFICATION;
	}

	public static NotificationData.Builder builder() {
		return new NotificationData.Builder();
	}

	@Override
	public Object get(FieldSpecification fieldSpec) {
		// Every argument is unknown here; a null argument yields the message "Unknown field:
		// null".
		throw new IllegalArgumentException("Unknown field: " + fieldSpec);
	}

	@Override
	public void set(FieldSpecification fieldSpec, Object value) {
		throw new IllegalArgumentException("Unknown field: " + fieldSpec);
	}

	@Override
	public NotificationData.Builder toBuilder() {
        // Returns a fresh builder with nothing copied, since there are no values to carry over.
        NotificationData.Builder b = builder();


        return b;
	}

	/**
	 * Builder for NotificationData.
	 */
	public static class Builder extends AbstractStructure.Builder {

		protected Builder() {
			// use static NotificationData.builder() method instead
		}

		@Override
		public boolean equals(Object obj) {
			// Builders carry no values, so two builders of exactly this class are always equal.
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;

			final NotificationData.Builder other = (NotificationData.Builder) obj;

			return true;
		}

		@Override
		public int hashCode() {
			return 0;
		}

		@Override
		public Object get(FieldSpecification fieldSpec) {
			throw new IllegalArgumentException("Unknown field: " + fieldSpec);

		}

		@Override
		public NotificationData.Builder set(FieldSpecification fieldSpec, Object value) {
			// Throws for every argument, so this never returns a builder for chaining.
			throw new IllegalArgumentException("Unknown field: " + fieldSpec);

		}

		@Override
		public NotificationData.Builder clear() {
			super.clear();


			return this;
		}

		@Override
		public StructureSpecification specification() {
			return NotificationData.SPECIFICATION;
		}

		@Override
		public NotificationData build() {
			// Builder state is ignored; each call returns a new, separate instance.
			return new NotificationData();
		}

	}

}
