/*
 * Models the OPC UA KeyValuePair structure, which pairs a QualifiedName key with a value of any
 * type declared as BaseDataType. The Fields enum describes both fields, and the static
 * SPECIFICATION records them together with the encoding ids, the type id, Structure as supertype
 * and a builder supplier. Accessors, generic get and set by field specification, toFieldsMap,
 * equals, hashCode, clone and toBuilder all handle Key before Value. Builder collects both values
 * before build creates a new pair. The deprecated id constants sit above the static block because
 * it reads them.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=14533")
public class KeyValuePair extends AbstractStructure {
	/**
	 * Each constant wraps a FieldSpecification built in its constructor and forwards every
	 * interface call to it, so the constant is itself the field's specification.
	 */
	public enum Fields implements FieldSpecification {
		Key("Key", QualifiedName.class, false, UaIds.QualifiedName, -1, null, false),
		/**
		 * The Java type Object with data type BaseDataType lets the value hold any OPC UA value,
		 * and value rank -1 marks it as a scalar.
		 */
		Value("Value", Object.class, false, UaIds.BaseDataType, -1, null, false);
		private final FieldSpecification delegate;

		private Fields(String name, Class<?> javaClass, boolean isOptional, UaNodeId dataTypeId, int valueRank, UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
			final FieldSpecification.Builder builder = FieldSpecification.builder();
			builder.setName(name);
			builder.setJavaClass(javaClass);
			builder.setIsOptional(isOptional);
			builder.setDataTypeId(dataTypeId);
			builder.setValueRank(valueRank);
			builder.setArrayDimensions(arrayDimensions);
			builder.setAllowSubTypes(allowSubTypes);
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

	/**
	 * Holds the key and value while a pair is assembled; both start null.
	 */
	public static class Builder extends AbstractStructure.Builder {
		private QualifiedName f_key;
		private Object f_value;

		protected Builder() {
		}

		public QualifiedName getKey() {
			return f_key;
		}

		public Builder setKey(QualifiedName value) {
			f_key = value;
			return this;
		}

		public Object getValue() {
			return f_value;
		}

		public Builder setValue(Object value) {
			f_value = value;
			return this;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final Builder other = (Builder) obj;
			if (!StructureUtils.scalarOrArrayEquals(getKey(), other.getKey())) {
				return false;
			}
			// Value is typed Object, so its comparison is left to
			// StructureUtils.scalarOrArrayEquals, the same helper that compares the key.
			if (!StructureUtils.scalarOrArrayEquals(getValue(), other.getValue())) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			// Hashes key and value together in that order, over the same fields that equals
			// compares.
			return StructureUtils.hashCode(getKey(), getValue());
		}

		@Override
		public Object get(FieldSpecification specification) {
			if (Fields.Key.equals(specification)) {
				return getKey();
			}
			if (Fields.Value.equals(specification)) {
				return getValue();
			}
			// Reached for any specification that is neither Key nor Value, null included.
			throw new IllegalArgumentException("Unknown field: " + specification);
		}

		@Override
		public Builder set(FieldSpecification specification, Object value) {
			if (Fields.Key.equals(specification)) {
				// A key that is not a QualifiedName fails here with ClassCastException; null is
				// accepted.
				setKey((QualifiedName) value);
				return this;
			}
			if (Fields.Value.equals(specification)) {
				// Value needs no cast because its field type is Object.
				setValue(value);
				return this;
			}
			throw new IllegalArgumentException("Unknown field: " + specification);
		}

		@Override
		public Builder clear() {
			// Parent state is reset first, then both fields of this level.
			super.clear();
			f_key = null;
			f_value = null;
			return this;
		}

		@Override
		public StructureSpecification specification() {
			return KeyValuePair.SPECIFICATION;
		}

		@Override
		public KeyValuePair build() {
			// Passes the builder's key and value references unchanged, so the new pair shares them
			// with the builder.
			return new KeyValuePair(f_key, f_value);
		}
	}

	/**
	 * Still read by the static block and by the deprecated encode-id getters.
	 */
	@Deprecated
	public static final ExpandedNodeId BINARY = Ids.KeyValuePair_DefaultBinary;
	@Deprecated
	public static final ExpandedNodeId XML = Ids.KeyValuePair_DefaultXml;
	@Deprecated
	public static final ExpandedNodeId JSON = Ids.KeyValuePair_DefaultJson;
	@Deprecated
	public static final ExpandedNodeId ID = Ids.KeyValuePair;

	public static final StructureSpecification SPECIFICATION;
	static {
		final StructureSpecification.Builder builder = StructureSpecification.builder();
		// Fields are added Key first, then Value, the same order toFieldsMap uses.
		builder.addField(Fields.Key);
		builder.addField(Fields.Value);
		builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
		builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
		builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
		builder.setTypeId(UaNodeId.fromLocal(ID));
		// Structure is the only supertype recorded here, matching the fact that this class extends
		// AbstractStructure directly.
		builder.addSuperTypeId(UaIds.Structure);
		builder.setName("KeyValuePair");
		builder.setJavaClass(KeyValuePair.class);
		builder.setStructureType(StructureSpecification.StructureType.NORMAL);
		builder.setBuilderSupplier(KeyValuePair.Builder::new);
		SPECIFICATION = builder.build();
	}

	private QualifiedName f_key;
	private Object f_value;

	public KeyValuePair() {
		super();
	}

	/**
	 * Stores both arguments as given, and either may be null.
	 */
	public KeyValuePair(QualifiedName key, Object value) {
		super();
		f_key = key;
		f_value = value;
	}

	/**
	 * The key of the key/value pair.
	 * 
	 * @return the key
	 */
	public QualifiedName getKey() {
		return f_key;
	}

	/**
	 * @param value new value for Key
	 */
	public void setKey(QualifiedName value) {
		f_key = value;
	}

	/**
	 * The value of the key/value pair.
	 * 
	 * @return the value
	 */
	public Object getValue() {
		return f_value;
	}

	/**
	 * @param value new value for Value
	 */
	public void setValue(Object value) {
		f_value = value;
	}

	@Override
	public KeyValuePair clone() {
		// The cast relies on super.clone returning an object of this class. Key and value are then
		// replaced with the results of StructureUtils.clone.
		final KeyValuePair result = (KeyValuePair) super.clone();
		result.f_key = StructureUtils.clone(f_key);
		result.f_value = StructureUtils.clone(f_value);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match, so a subclass instance never equals a plain KeyValuePair.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final KeyValuePair other = (KeyValuePair) obj;
		// Two pairs are equal only when both their keys and their values match under
		// scalarOrArrayEquals.
		if (!StructureUtils.scalarOrArrayEquals(getKey(), other.getKey())) {
			return false;
		}
		if (!StructureUtils.scalarOrArrayEquals(getValue(), other.getValue())) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return StructureUtils.hashCode(getKey(), getValue());
	}

	/**
	 * Sets all fields to empty or <code>null</code> values.
	 */
	@Override
	public void clear() {
		// Parent state is reset before key and value are nulled.
		super.clear();
		f_key = null;
		f_value = null;
	}

	/**
	 * These getters return the same constants that SPECIFICATION received after conversion through
	 * UaNodeId.fromLocal.
	 */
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
		// The insertion order of the LinkedHashMap gives Key, then Value. Null values are kept,
		// and the returned map is a read-only view.
		final Map<FieldSpecification, Object> result = new LinkedHashMap<>();
		result.put(Fields.Key, getKey());
		result.put(Fields.Value, getValue());
		return Collections.unmodifiableMap(result);
	}

	@Override
	public StructureSpecification specification() {
		return SPECIFICATION;
	}

	public static KeyValuePair.Builder builder() {
		return new KeyValuePair.Builder();
	}

	@Override
	public Object get(FieldSpecification specification) {
		if (Fields.Key.equals(specification)) {
			return getKey();
		}
		if (Fields.Value.equals(specification)) {
			return getValue();
		}
		// Any specification other than Key or Value, null included, is rejected.
		throw new IllegalArgumentException("Unknown field: " + specification);
	}

	@Override
	public void set(FieldSpecification specification, Object value) {
		if (Fields.Key.equals(specification)) {
			setKey((QualifiedName) value);
			return;
		}
		if (Fields.Value.equals(specification)) {
			setValue(value);
			return;
		}
		throw new IllegalArgumentException("Unknown field: " + specification);
	}

	@Override
	public Builder toBuilder() {
		final Builder result = builder();
		// Both fields go to the new builder as results of StructureUtils.clone, not as the stored
		// references.
		result.setKey(StructureUtils.clone(getKey()));
		result.setValue(StructureUtils.clone(getValue()));
		return result;
	}
}
