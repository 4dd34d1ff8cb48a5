/*
 * Serves as an abstract, field-less OPC UA structure that concrete connection transport types
 * extend. SPECIFICATION records only the type id, the Structure supertype, the name and the Java
 * class. It sets no encoding ids and no builder supplier, and Builder leaves build() abstract, so
 * subclasses must supply instances. With no fields, equals, hashCode, toFieldsMap, get and set all
 * act on an empty set of values.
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
 * Abstract base for connection specific information
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15618")
public abstract class ConnectionTransportDataType extends AbstractStructure {

	@Deprecated
	public static final ExpandedNodeId ID = Ids.ConnectionTransportDataType;

	public static final StructureSpecification SPECIFICATION;

	static {
		// Only ID is read here, so it must stay declared above this block for static
		// initialization to see it.
		StructureSpecification.Builder builder = StructureSpecification.builder();
		builder.setTypeId(UaNodeId.fromLocal(ID));
		builder.addSuperTypeId(UaIds.Structure);
		builder.setName("ConnectionTransportDataType");
		builder.setJavaClass(ConnectionTransportDataType.class);
		builder.setStructureType(StructureSpecification.StructureType.NORMAL);
		SPECIFICATION = builder.build();
	}

	/**
	 * Builder used to create instances of {@link ConnectionTransportDataType}.
	 */
	public abstract static class Builder extends AbstractStructure.Builder {

		protected Builder() {

		}

		/**
		 * With no values to compare, two builders are equal exactly when they share the same
		 * runtime class.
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
			return true;
		}

		/**
		 * A constant zero stays consistent with equals, which treats all same-class builders as
		 * equal.
		 */
		@Override
		public int hashCode() {
			return 0x00000000;
		}

		/**
		 * No field specification is known to this type, so get and set always throw
		 * IllegalArgumentException.
		 */
		@Override
		public Object get(FieldSpecification field) {
			throw new IllegalArgumentException("Unknown field: " + field);
		}

		@Override
		public ConnectionTransportDataType.Builder set(FieldSpecification field, Object value) {
			throw new IllegalArgumentException("Unknown field: " + field);
		}

		@Override
		public ConnectionTransportDataType.Builder clear() {
			super.clear();
			return this;
		}

		@Override
		public StructureSpecification specification() {
			return SPECIFICATION;
		}

		@Override
		public abstract ConnectionTransportDataType build();
	}

	@Override
	public ConnectionTransportDataType clone() {
		ConnectionTransportDataType copy = (ConnectionTransportDataType) super.clone();
		return copy;
	}

	/**
	 * Two instances are equal exactly when their runtime classes match; there is nothing else to
	 * compare.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		ConnectionTransportDataType other = (ConnectionTransportDataType) obj;
		return true;
	}

	@Override
	public int hashCode() {
		return 0x00000000;
	}

	@Override
	public void clear() {
		super.clear();
	}

	@Override
	@Deprecated
	public ExpandedNodeId getTypeId() {
		return ID;
	}

	/**
	 * Always returns an empty, unmodifiable map.
	 */
	@Override
	public Map<FieldSpecification, Object> toFieldsMap() {
		Map<FieldSpecification, Object> map = new LinkedHashMap<>();
		return Collections.unmodifiableMap(map);
	}

	@Override
	public StructureSpecification specification() {
		return SPECIFICATION;
	}

	@Override
	public Object get(FieldSpecification field) {
		throw new IllegalArgumentException("Unknown field: " + field);
	}

	@Override
	public void set(FieldSpecification field, Object value) {
		throw new IllegalArgumentException("Unknown field: " + field);
	}
}
