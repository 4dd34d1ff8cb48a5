/*
 * Defines an abstract structure named Vector that has no fields of its own, plus an abstract
 * builder; both share one StructureSpecification. The specification is built once when the class
 * initializes and is returned by both specification methods. Generic code that walks fields
 * through get, set or toFieldsMap therefore sees no fields, and every field lookup fails. Building
 * an instance needs a concrete subclass of Builder, because build is abstract.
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

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=18807")
public abstract class Vector extends AbstractStructure {

	@Deprecated
	public static final ExpandedNodeId ID = Ids.Vector;

	public static final StructureSpecification SPECIFICATION;

	static {
		final StructureSpecification.Builder builder = StructureSpecification.builder();
		builder.setTypeId(UaNodeId.fromLocal(ID));
		builder.addSuperTypeId(UaIds.Structure);
		builder.setName("Vector");
		builder.setJavaClass(Vector.class);
		builder.setStructureType(StructureSpecification.StructureType.NORMAL);
		SPECIFICATION = builder.build();
	}

	@Override
	public Vector clone() {
		return (Vector) super.clone();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing runtime classes instead of using instanceof means this method never treats
		// instances of two different Vector subclasses as equal. It treats any two instances of
		// the same class as equal, since there are no fields to compare.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Vector other = (Vector) obj;
		return true;
	}

	@Override
	public int hashCode() {
		// A constant hash stays consistent with equals, which treats all instances of one class as
		// equal.
		return 0;
	}

	@Override
	public void clear() {
		super.clear();
	}

	@Override @Deprecated
	public ExpandedNodeId getTypeId() {
		return ID;
	}

	@Override
	public Map<FieldSpecification, Object> toFieldsMap() {
		return Collections.unmodifiableMap(new LinkedHashMap<FieldSpecification, Object>());
	}

	@Override
	public StructureSpecification specification() {
		return SPECIFICATION;
	}

	@Override
	public Object get(final FieldSpecification field) {
		// With no fields declared, every field argument is unknown, so this throws for any input,
		// including null.
		throw new IllegalArgumentException("Unknown field: " + field);
	}

	@Override
	public void set(final FieldSpecification field, final Object value) {
		throw new IllegalArgumentException("Unknown field: " + field);
	}

	public abstract static class Builder extends AbstractStructure.Builder {

		protected Builder() {
		}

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
			final Vector.Builder other = (Vector.Builder) obj;
			return true;
		}

		@Override
		public int hashCode() {
			return 0;
		}

		@Override
		public Object get(final FieldSpecification field) {
			throw new IllegalArgumentException("Unknown field: " + field);
		}

		@Override
		public Vector.Builder set(final FieldSpecification field,
				final Object value) {
			throw new IllegalArgumentException("Unknown field: " + field);
		}

		@Override
		public Vector.Builder clear() {
			super.clear();
			return this;
		}

		@Override
		public StructureSpecification specification() {
			return Vector.SPECIFICATION;
		}

		@Override
		public abstract Vector build();
	}
}
