/*
 * Models a structure pairing a role NodeId with a PermissionType, and describes it to the stack
 * through a static StructureSpecification. That specification is built once from the Fields enum
 * constants and the encoding and type ids. Generic code reads and writes the two values through
 * get, set and toFieldsMap, using the Fields constants as keys, while typed code uses the getters
 * and setters. The nested Builder mirrors the same two fields and turns them into a structure
 * through build. toBuilder and clone pass values through StructureUtils.clone, whereas build and
 * the two-argument constructor store references as given.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>Java class for RolePermissionType complex type.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=96")
public class RolePermissionType extends AbstractStructure {
	/**
	 * The DataType Binary identifier.
	 */
	@Deprecated
	public static final ExpandedNodeId BINARY = Ids.RolePermissionType_DefaultBinary;

	/**
	 * The DataType XML identifier.
	 */
	@Deprecated
	public static final ExpandedNodeId XML = Ids.RolePermissionType_DefaultXml;

	/**
	 * The DataType JSON identifier.
	 */
	@Deprecated
	public static final ExpandedNodeId JSON = Ids.RolePermissionType_DefaultJson;

	/**
	 * The DataType identifier for the Structure.
	 */
	@Deprecated
	public static final ExpandedNodeId ID = Ids.RolePermissionType;

	/**
	 * The structure specification.
	 */
	public static final StructureSpecification SPECIFICATION;

	static {
		// Static initializers run in textual order, so BINARY, XML, JSON and ID above are already
		// assigned when this block reads them; moving the block above those constants would pass
		// null ids to UaNodeId.fromLocal.
		final StructureSpecification.Builder builder = StructureSpecification.builder();
		// Fields are registered RoleId first, then Permissions, the same order the enum declares
		// and toFieldsMap uses.
		builder.addField(Fields.RoleId);
		builder.addField(Fields.Permissions);
		builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
		builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
		builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
		builder.setTypeId(UaNodeId.fromLocal(ID));
		builder.addSuperTypeId(UaIds.Structure);
		builder.setName("RolePermissionType");
		builder.setJavaClass(RolePermissionType.class);
		builder.setStructureType(StructureSpecification.StructureType.NORMAL);
		// The supplier lets code that holds only the specification create a fresh, empty Builder,
		// equivalent to calling builder().
		builder.setBuilderSupplier(Builder::new);
		SPECIFICATION = builder.build();
	}

	/**
	 * Both fields are null after the no-argument constructor, and no code in this class rejects
	 * null for either one.
	 */
	private NodeId roleId;
	private PermissionType permissions;

	public RolePermissionType() {
	}

	/**
	 * Stores the given references as they are; Builder.build relies on this constructor.
	 */
	public RolePermissionType(NodeId roleId, PermissionType permissions) {
		this.roleId = roleId;
		this.permissions = permissions;
	}

	/**
	 * Gets the value of the roleId property.
	 */
	public NodeId getRoleId() {
		return roleId;
	}

	/**
	 * Sets the value of the roleId property.
	 */
	public void setRoleId(NodeId roleId) {
		this.roleId = roleId;
	}

	/**
	 * Gets the value of the permissions property.
	 */
	public PermissionType getPermissions() {
		return permissions;
	}

	/**
	 * Sets the value of the permissions property.
	 */
	public void setPermissions(PermissionType permissions) {
		this.permissions = permissions;
	}

	@Override
	public RolePermissionType clone() {
		// super.clone yields a copy whose fields still hold this object's values; the next two
		// lines replace them with what StructureUtils.clone returns for each.
		final RolePermissionType copy = (RolePermissionType) super.clone();
		copy.roleId = StructureUtils.clone(this.roleId);
		copy.permissions = StructureUtils.clone(this.permissions);
		return copy;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes rather than using instanceof means an instance of a subclass
		// never equals a plain RolePermissionType, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		final RolePermissionType o = ((RolePermissionType) obj);
		if (!StructureUtils.scalarOrArrayEquals(this.getRoleId(), o.getRoleId()))
			return false;
		if (!StructureUtils.scalarOrArrayEquals(this.getPermissions(), o.getPermissions()))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes exactly the two values equals compares, so equal structures produce equal hashes.
		return StructureUtils.hashCode(this.getRoleId(), this.getPermissions());
	}

	@Override
	public void clear() {
		// Resets the state held by AbstractStructure first, then nulls both fields, leaving the
		// same state as the no-argument constructor.
		super.clear();
		this.roleId = null;
		this.permissions = null;
	}

	/**
	 * The deprecated encode id getters return the static constants; specification() carries the
	 * same ids in UaNodeId form.
	 */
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
		// LinkedHashMap keeps insertion order, so iteration yields RoleId then Permissions, and it
		// accepts the null values of an empty instance; the returned view is read-only, so put on
		// it throws UnsupportedOperationException.
		final Map<FieldSpecification, Object> fields = new LinkedHashMap<>();
		fields.put(Fields.RoleId, getRoleId());
		fields.put(Fields.Permissions, getPermissions());
		return Collections.unmodifiableMap(fields);
	}

	@Override
	public StructureSpecification specification() {
		return SPECIFICATION;
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public Object get(FieldSpecification field) {
		// Matching uses equals on the enum constants; any other FieldSpecification, including
		// null, falls through to the exception.
		if (Fields.RoleId.equals(field)) {
			return this.getRoleId();
		}
		if (Fields.Permissions.equals(field)) {
			return this.getPermissions();
		}
		throw new IllegalArgumentException(("Unknown field: "+ field));
	}

	@Override
	public void set(FieldSpecification field, Object value) {
		// The value is cast to the field's Java class, so a wrong type throws ClassCastException,
		// while null simply clears the field.
		if (Fields.RoleId.equals(field)) {
			this.setRoleId(((NodeId) value));
			return;
		}
		if (Fields.Permissions.equals(field)) {
			this.setPermissions(((PermissionType) value));
			return;
		}
		throw new IllegalArgumentException(("Unknown field: "+ field));
	}

	@Override
	public Builder toBuilder() {
		// Unlike Builder.build, which hands references straight to the constructor, this passes
		// each value through StructureUtils.clone before storing it in the new builder.
		final Builder builder = builder();
		builder.setRoleId(StructureUtils.clone(getRoleId()));
		builder.setPermissions(StructureUtils.clone(getPermissions()));
		return builder;
	}

	/**
	 * Each constant builds its FieldSpecification once, in its constructor, and forwards every
	 * interface method to it, so the constants themselves serve as the field keys in get, set and
	 * toFieldsMap.
	 */
	public enum Fields implements FieldSpecification {
		/**
		 * Both fields are required, have value rank -1 (a scalar in OPC UA) with no array
		 * dimensions, and do not allow subtypes.
		 */
		RoleId("RoleId", NodeId.class, false, UaIds.NodeId, -1, null, false),
		Permissions("Permissions", PermissionType.class, false,
				UaIds.PermissionType, -1, null, false);

		private final FieldSpecification delegate;

		Fields(final String name, final Class<?> javaClass,
				final boolean optional, final UaNodeId dataTypeId, final int valueRank,
				final UaArrayDimensions arrayDimensions, final boolean allowSubTypes) {
			FieldSpecification.Builder builder = FieldSpecification.builder();
			builder.setName(name);
			builder.setJavaClass(javaClass);
			builder.setIsOptional(optional);
			builder.setDataTypeId(dataTypeId);
			builder.setValueRank(valueRank);
			builder.setArrayDimensions(arrayDimensions);
			builder.setAllowSubTypes(allowSubTypes);
			delegate = builder.build();
		}

		@Deprecated
		public FieldSpecification getSpecification() {
			// Returns the constant itself, because it already implements FieldSpecification.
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

	/**
	 * Holds mutable values for the two fields; every setter returns this, so calls can be chained
	 * before build.
	 */
	public static class Builder extends AbstractStructure.Builder {

		private NodeId roleId;
		private PermissionType permissions;

		/**
		 * Protected, so instances come from builder(), toBuilder, the specification's supplier or
		 * a subclass.
		 */
		protected Builder() {
		}

		public NodeId getRoleId() {
			return this.roleId;
		}

		public Builder setRoleId(final NodeId roleId) {
			this.roleId = roleId;
			return this;
		}

		public PermissionType getPermissions() {
			return this.permissions;
		}

		public Builder setPermissions(final PermissionType permissions) {
			this.permissions = permissions;
			return this;
		}

		/**
		 * Check if the given {@code obj} is equal to this collection of fields in
		 * the {@link RolePermissionType.Builder} instance.
		 *
		 * @see RolePermissionType.Builder
		 * @see RolePermissionType
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			final Builder o = ((Builder) obj);
			// Compares the same two values as the structure's equals, and the exact-class check
			// keeps a builder from ever equalling a built structure.
			if (!StructureUtils.scalarOrArrayEquals(this.getRoleId(), o.getRoleId()))
				return false;
			if (!StructureUtils.scalarOrArrayEquals(this.getPermissions(), o.getPermissions()))
				return false;
			return true;
		}

		/**
		 * Get a hash of the collection of fields in the
		 * {@link RolePermissionType.Builder} instance.
		 *
		 * @see RolePermissionType.Builder
		 * @see RolePermissionType
		 */
		@Override
		public int hashCode() {
			return StructureUtils.hashCode(this.getRoleId(), this.getPermissions());
		}

		/**
		 * Get the value of the specified {@code field} in the
		 * {@link RolePermissionType.Builder} instance.
		 *
		 * @see RolePermissionType.Builder
		 * @see RolePermissionType
		 */
		@Override
		public Object get(FieldSpecification field) {
			if (Fields.RoleId.equals(field)) {
				return this.getRoleId();
			}
			if (Fields.Permissions.equals(field)) {
				return this.getPermissions();
			}
			throw new IllegalArgumentException(("Unknown field: "+ field));
		}

		/**
		 * Set the specified {@code field} to the given {@code value} in the
		 * {@link RolePermissionType.Builder} instance.
		 *
		 * @see RolePermissionType.Builder
		 * @see RolePermissionType
		 */
		@Override
		public Builder set(FieldSpecification field, Object value) {
			// Returns the result of the matching setter, so set chains like the typed setters; the
			// cast and unknown-field rules match the structure's set.
			if (Fields.RoleId.equals(field)) {
				return this.setRoleId(((NodeId) value));
			}
			if (Fields.Permissions.equals(field)) {
				return this.setPermissions(((PermissionType) value));
			}
			throw new IllegalArgumentException(("Unknown field: "+ field));
		}

		/**
		 * Clears all the built-in fields and custom fields of the
		 * RolePermissionType instance
		 *
		 * @see RolePermissionType
		 */
		@Override
		public Builder clear() {
			// Clears the base builder's state before the own fields, and returns this so a reset
			// can begin a new chain.
			super.clear();
			this.roleId = null;
			this.permissions = null;
			return this;
		}

		/**
		 * RolePermissionType.SPECIFICATION.
		 *
		 * @see RolePermissionType
		 */
		@Override
		public StructureSpecification specification() {
			return RolePermissionType.SPECIFICATION;
		}

		/**
		 * Build a new RolePermissionType instance with the values of all fields in the
		 * RolePermissionType.Builder instance.
		 *
		 * @see RolePermissionType
		 */
		@Override
		public RolePermissionType build() {
			// The builder's references go in without copying, so two build calls give two
			// structures that share the same NodeId and PermissionType values with each other and
			// with this builder.
			return new RolePermissionType(roleId, permissions);
		}
	}
}
