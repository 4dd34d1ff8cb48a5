/*
 * Holds a pair of unsigned version numbers, major and minor, as an OPC UA structure value and
 * describes it to generic code. The Fields enum names each field and carries its metadata.
 * SPECIFICATION ties those fields to the type and encoding node ids and to a Builder supplier.
 * get, set and toFieldsMap let callers walk the values by field without knowing the class. Builder
 * collects values and build() hands them to the two-argument constructor, while toBuilder goes the
 * other way with each value passed through StructureUtils.clone; instances and builders are both
 * mutable and compare and hash by the two values.
 */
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

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=14593")
public class ConfigurationVersionDataType extends AbstractStructure {

	/**
	 * Enumeration of all fields structure {@link ConfigurationVersionDataType}
	 * defined in OPC UA specification.
	 */
	public enum Fields implements FieldSpecification {

		/**
		 * Both fields are required scalars (value rank -1 marks a scalar) with no array
		 * dimensions. They use the VersionTime data type id and are held in Java as
		 * UnsignedInteger.
		 */
		MajorVersion("MajorVersion", UnsignedInteger.class, false, UaIds.VersionTime, -1, null, false),
		MinorVersion("MinorVersion", UnsignedInteger.class, false, UaIds.VersionTime, -1, null, false);

		private final FieldSpecification delegate;

		/**
		 * Builds the FieldSpecification once per constant when the enum loads and keeps it as
		 * delegate. Every getter below forwards to it, so metadata changes belong in the constant
		 * arguments, not in the getters.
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
		 * Returns the constant itself, because each constant already implements
		 * FieldSpecification.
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
	public static final ExpandedNodeId BINARY = Ids.ConfigurationVersionDataType_DefaultBinary;

	@Deprecated
	public static final ExpandedNodeId XML = Ids.ConfigurationVersionDataType_DefaultXml;

	@Deprecated
	public static final ExpandedNodeId JSON = Ids.ConfigurationVersionDataType_DefaultJson;

	@Deprecated
	public static final ExpandedNodeId ID = Ids.ConfigurationVersionDataType;

	public static final StructureSpecification SPECIFICATION;

	static {
		// This block reads BINARY, XML, JSON and ID, so those constants must stay declared above
		// it. Static initializers run in text order, and moving them below would pass null to
		// UaNodeId.fromLocal. Fields are added in the same order that toFieldsMap uses.
		StructureSpecification.Builder builder = StructureSpecification.builder();
		builder.addField(Fields.MajorVersion);
		builder.addField(Fields.MinorVersion);
		builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
		builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
		builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
		builder.setTypeId(UaNodeId.fromLocal(ID));
		builder.addSuperTypeId(UaIds.Structure);
		builder.setName("ConfigurationVersionDataType");
		builder.setJavaClass(ConfigurationVersionDataType.class);
		builder.setStructureType(StructureSpecification.StructureType.NORMAL);
		// Builder::new lets generic code create an empty Builder even though its constructor is
		// protected.
		builder.setBuilderSupplier(Builder::new);
		SPECIFICATION = builder.build();
	}

	/**
	 * Builder used to create instances of {@link ConfigurationVersionDataType}.
	 */
	public static class Builder extends AbstractStructure.Builder {

		private UnsignedInteger majorVersion;

		private UnsignedInteger minorVersion;

		protected Builder() {

		}

		public UnsignedInteger getMajorVersion() {
			return majorVersion;
		}

		public ConfigurationVersionDataType.Builder setMajorVersion(UnsignedInteger majorVersion) {
			this.majorVersion = majorVersion;
			return this;
		}

		public UnsignedInteger getMinorVersion() {
			return minorVersion;
		}

		public ConfigurationVersionDataType.Builder setMinorVersion(UnsignedInteger minorVersion) {
			this.minorVersion = minorVersion;
			return this;
		}

		/**
		 * Requires the exact same runtime class, so a subclass builder is never equal. It then
		 * compares the two values one at a time with StructureUtils.scalarOrArrayEquals and stops
		 * at the first mismatch.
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
			if (!StructureUtils.scalarOrArrayEquals(this.getMajorVersion(), o.getMajorVersion()))
				return false;
			if (!StructureUtils.scalarOrArrayEquals(this.getMinorVersion(), o.getMinorVersion()))
				return false;
			return true;
		}

		/**
		 * Hashes the same two values that equals compares, so equal builders get equal hash codes.
		 */
		@Override
		public int hashCode() {
			return StructureUtils.hashCode(getMajorVersion(), getMinorVersion());
		}

		/**
		 * Matches the field by equality against the enum constants. Any other specification, null
		 * included, ends in an IllegalArgumentException naming it.
		 */
		@Override
		public Object get(FieldSpecification field) {
			if (Fields.MajorVersion.equals(field))
				return getMajorVersion();
			if (Fields.MinorVersion.equals(field))
				return getMinorVersion();
			throw new IllegalArgumentException("Unknown field: " + field);
		}

		/**
		 * The cast throws ClassCastException when value is not an UnsignedInteger; a null value
		 * passes the cast and clears the field.
		 */
		@Override
		public ConfigurationVersionDataType.Builder set(FieldSpecification field, Object value) {
			if (Fields.MajorVersion.equals(field)) {
				setMajorVersion((UnsignedInteger) value);
				return this;
			} else if (Fields.MinorVersion.equals(field)) {
				setMinorVersion((UnsignedInteger) value);
				return this;
			} else {
				throw new IllegalArgumentException("Unknown field: " + field);
			}
		}

		/**
		 * Runs the parent's clear first, then drops both values so the builder can be reused from
		 * empty.
		 */
		@Override
		public ConfigurationVersionDataType.Builder clear() {
			super.clear();
			majorVersion = null;
			minorVersion = null;
			return this;
		}

		@Override
		public StructureSpecification specification() {
			return SPECIFICATION;
		}

		/**
		 * Passes the current values straight to the constructor, and fields never set become null
		 * in the result. The builder keeps its values, so further builds repeat them.
		 */
		@Override
		public ConfigurationVersionDataType build() {
			return new ConfigurationVersionDataType(majorVersion, minorVersion);
		}
	}

	private UnsignedInteger majorVersion;

	private UnsignedInteger minorVersion;

	public ConfigurationVersionDataType() {
	}

	public ConfigurationVersionDataType(UnsignedInteger majorVersion, UnsignedInteger minorVersion) {
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
	}

	public UnsignedInteger getMajorVersion() {
		return majorVersion;
	}

	public void setMajorVersion(UnsignedInteger majorVersion) {
		this.majorVersion = majorVersion;
	}

	public UnsignedInteger getMinorVersion() {
		return minorVersion;
	}

	public void setMinorVersion(UnsignedInteger minorVersion) {
		this.minorVersion = minorVersion;
	}

	/**
	 * Starts from super.clone() and then reassigns each field from StructureUtils.clone of this
	 * object's value.
	 */
	@Override
	public ConfigurationVersionDataType clone() {
		ConfigurationVersionDataType copy = (ConfigurationVersionDataType) super.clone();
		copy.majorVersion = StructureUtils.clone(this.majorVersion);
		copy.minorVersion = StructureUtils.clone(this.minorVersion);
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
		ConfigurationVersionDataType other = (ConfigurationVersionDataType) obj;
		if (!StructureUtils.scalarOrArrayEquals(this.getMajorVersion(), other.getMajorVersion()))
			return false;
		if (!StructureUtils.scalarOrArrayEquals(this.getMinorVersion(), other.getMinorVersion()))
			return false;
		return true;
	}

	/**
	 * Uses the same two values as equals, in the same order as the builder's hashCode.
	 */
	@Override
	public int hashCode() {
		return StructureUtils.hashCode(getMajorVersion(), getMinorVersion());
	}

	@Override
	public void clear() {
		super.clear();
		majorVersion = null;
		minorVersion = null;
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
	 * LinkedHashMap keeps MajorVersion before MinorVersion. The returned view rejects changes, and
	 * null values are stored as they are.
	 */
	@Override
	public Map<FieldSpecification, Object> toFieldsMap() {
		Map<FieldSpecification, Object> map = new LinkedHashMap<>();
		map.put(Fields.MajorVersion, getMajorVersion());
		map.put(Fields.MinorVersion, getMinorVersion());
		return Collections.unmodifiableMap(map);
	}

	@Override
	public StructureSpecification specification() {
		return SPECIFICATION;
	}

	public static ConfigurationVersionDataType.Builder builder() {
		return new ConfigurationVersionDataType.Builder();
	}

	@Override
	public Object get(FieldSpecification field) {
		if (Fields.MajorVersion.equals(field))
			return getMajorVersion();
		if (Fields.MinorVersion.equals(field))
			return getMinorVersion();
		throw new IllegalArgumentException("Unknown field: " + field);
	}

	/**
	 * Follows the same dispatch and casting rules as Builder.set but returns nothing.
	 */
	@Override
	public void set(FieldSpecification field, Object value) {
		if (Fields.MajorVersion.equals(field)) {
			setMajorVersion((UnsignedInteger) value);
		} else if (Fields.MinorVersion.equals(field)) {
			setMinorVersion((UnsignedInteger) value);
		} else {
			throw new IllegalArgumentException("Unknown field: " + field);
		}
	}

	/**
	 * For example, toBuilder().build() on an instance with major 3 and minor 1 yields an equal
	 * instance whose fields come from StructureUtils.clone.
	 */
	@Override
	public ConfigurationVersionDataType.Builder toBuilder() {
		ConfigurationVersionDataType.Builder builder = builder();
		builder.setMajorVersion(StructureUtils.clone(this.getMajorVersion()));
		builder.setMinorVersion(StructureUtils.clone(this.getMinorVersion()));
		return builder;
	}
}
