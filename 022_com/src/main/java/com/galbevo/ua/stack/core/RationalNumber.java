/*
 * Holds a signed 32-bit numerator and an unsigned 32-bit denominator, and describes that structure
 * to the generic type dictionary. A static StructureSpecification lists both fields through the
 * nested Fields enum and records the encoding ids, the type id, the Structure supertype and a
 * supplier of the nested Builder, so generic code can create, read and write instances by field.
 * Instances are mutable: setters, clear and the field-keyed get and set all act on the same two
 * fields. clone and toBuilder pass each value through StructureUtils.clone, while Builder.build
 * hands its values to the constructor unchanged.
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

/**
 * The rational number (as numerator/denominator).
 * 
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=18806")
public class RationalNumber extends AbstractStructure {

	/**
	 * Static fields initialize in textual order, so these four id constants must stay above the
	 * static block that reads them; placed below it, the block would see null.
	 */
	@Deprecated
	public static final ExpandedNodeId BINARY = Ids.RationalNumber_DefaultBinary;

	@Deprecated
	public static final ExpandedNodeId XML = Ids.RationalNumber_DefaultXml;

	@Deprecated
	public static final ExpandedNodeId JSON = Ids.RationalNumber_DefaultJson;

	@Deprecated
	public static final ExpandedNodeId ID = Ids.RationalNumber;

	public static final com.galbevo.ua.typedictionary.StructureSpecification SPECIFICATION;
	static {
		// Numerator is added before Denominator, the same order toFieldsMap inserts them.
		com.galbevo.ua.typedictionary.StructureSpecification.Builder b = com.galbevo.ua.typedictionary.StructureSpecification.builder();
		b.addField(Fields.Numerator);
		b.addField(Fields.Denominator);

		b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
		b.setXmlEncodeId(UaNodeId.fromLocal(XML));
		b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
		b.setTypeId(UaNodeId.fromLocal(ID));
		b.addSuperTypeId(UaIds.Structure);

		b.setName("RationalNumber");
		b.setJavaClass(RationalNumber.class);
		b.setStructureType(com.galbevo.ua.typedictionary.StructureSpecification.StructureType.NORMAL);

		// The supplier reaches the protected Builder constructor, which the enclosing class may
		// call; outside code obtains builders through this supplier or builder().
		b.setBuilderSupplier(RationalNumber.Builder::new);

		SPECIFICATION = b.build();
	}

	//
	// Private fields
	//

	private Integer f_numerator;

	private UnsignedInteger f_denominator;

	//
	// Constructors
	//

	/**
	 * Creates a new RationalNumber with the default values.
	 */
	public RationalNumber() {
	}

	/**
	 * Creates a new RationalNumber with the given values.
	 */
	public RationalNumber(final Integer numerator, final UnsignedInteger denominator) {
		// Both values are stored as given, with no checks, so null or a zero denominator is kept
		// unchanged.
		this.f_numerator = numerator;
		this.f_denominator = denominator;
	}

	//
	// Normal accessors
	//

	/**
	 * <p>
	 * getNumerator.
	 * </p>
	 * 
	 * @return a {@link java.lang.Integer} object.
	 */
	public Integer getNumerator() {
		return this.f_numerator;
	}

	/**
	 * <p>
	 * setNumerator.
	 * </p>
	 * 
	 * @param numerator
	 *            a {@link java.lang.Integer} object.
	 */
	public void setNumerator(final Integer numerator) {
		this.f_numerator = numerator;
	}

	/**
	 * <p>
	 * getDenominator.
	 * </p>
	 * 
	 * @return a {@link com.galbevo.ua.stack.builtintypes.UnsignedInteger}
	 *         object.
	 */
	public UnsignedInteger getDenominator() {
		return this.f_denominator;
	}

	/**
	 * <p>
	 * setDenominator.
	 * </p>
	 * 
	 * @param denominator
	 *            a {@link com.galbevo.ua.stack.builtintypes.UnsignedInteger}
	 *            object.
	 */
	public void setDenominator(final UnsignedInteger denominator) {
		this.f_denominator = denominator;
	}

	//
	// Structure methods
	//

	/* (non-Javadoc)
	 * @see com.galbevo.ua.stack.core.RationalNumber#clone()
	 */
	@Override
	public RationalNumber clone() {
		// super.clone yields the copy; each field is then replaced with the result of
		// StructureUtils.clone applied to this object's value, not left as the copied reference.
		final RationalNumber c = (RationalNumber) super.clone();
		c.f_numerator = StructureUtils.clone(this.f_numerator);
		c.f_denominator = StructureUtils.clone(this.f_denominator);

		return c;
	}

	/* (non-Javadoc)
	 * @see com.galbevo.ua.stack.core.RationalNumber#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The getClass comparison, rather than instanceof, means a subclass instance is never
		// equal to a RationalNumber, even with the same numerator and denominator.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final RationalNumber other = (RationalNumber) obj;

		if (!StructureUtils.scalarOrArrayEquals(this.getNumerator(), other.getNumerator())) {
			return false;
		}

		if (!StructureUtils.scalarOrArrayEquals(this.getDenominator(), other.getDenominator())) {
			return false;
		}

		return true;
	}

	/* (non-Javadoc)
	 * @see com.galbevo.ua.stack.core.RationalNumber#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses exactly the two fields equals compares, in the same order, so the hash follows the
		// same content as equality.
		return StructureUtils.hashCode(this.getNumerator(), this.getDenominator());
	}

	/**
	 * <p>
	 * clear.
	 * </p>
	 */
	@Override
	public void clear() {
		// The parent resets its own state first; both fields then return to null, the state the
		// no-argument constructor leaves.
		super.clear();
		this.f_numerator = null;

		this.f_denominator = null;

	}

	/**
	 * <p>
	 * Deprecated. Use {@link #specification()} and
	 * {@link com.galbevo.ua.typedictionary.StructureSpecification#getBinaryEncodeId()
	 * StructureSpecification.getBinaryEncodeId()} instead.
	 * </p>
	 * 
	 *
	 * @return a {@link com.galbevo.ua.stack.builtintypes.ExpandedNodeId}
	 *         object.
	 */
	@Deprecated
	@Override
	public ExpandedNodeId getBinaryEncodeId() {
		// Gives the same id the static SPECIFICATION received as its binary encode id, since both
		// come from BINARY.
		return BINARY;
	}

	/**
	 * <p>
	 * Deprecated. Use {@link #specification()} and
	 * {@link com.galbevo.ua.typedictionary.StructureSpecification#getXmlEncodeId()
	 * StructureSpecification.getXmlEncodeId()} instead.
	 * </p>
	 *
	 * @return a {@link com.galbevo.ua.stack.builtintypes.ExpandedNodeId}
	 *         object.
	 */
	@Deprecated
	@Override
	public ExpandedNodeId getXmlEncodeId() {
		return XML;
	}

	/**
	 * <p>
	 * Deprecated. Use {@link #specification()} and
	 * {@link com.galbevo.ua.typedictionary.StructureSpecification#getJsonEncodeId()
	 * StructureSpecification.getJsonEncodeId()} instead.
	 * </p>
	 *
	 * @return a {@link com.galbevo.ua.stack.builtintypes.ExpandedNodeId}
	 *         object.
	 */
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
	public Map<com.galbevo.ua.typedictionary.FieldSpecification, Object> toFieldsMap() {
		// LinkedHashMap keeps Numerator before Denominator; the returned view rejects put and
		// remove with UnsupportedOperationException, but its values are the field objects
		// themselves.
		final Map<com.galbevo.ua.typedictionary.FieldSpecification, Object> map = new LinkedHashMap<>();
		map.put(com.galbevo.ua.stack.core.RationalNumber.Fields.Numerator, this.getNumerator());
		map.put(com.galbevo.ua.stack.core.RationalNumber.Fields.Denominator, this.getDenominator());
		return Collections.unmodifiableMap(map);
	}
	
	@Override
	public com.galbevo.ua.typedictionary.StructureSpecification specification() {
		return com.galbevo.ua.stack.core.RationalNumber.SPECIFICATION;
	}
	
	public static Builder builder() {
		return new Builder();
	}
	
	public enum Fields implements com.galbevo.ua.typedictionary.FieldSpecification {
		/**
		 * Each constant builds its own FieldSpecification in the constructor, and every interface
		 * method forwards to it; Numerator is typed Int32 and Denominator UInt32, both with value
		 * rank -1 and no array dimensions.
		 */
		Numerator("Numerator", Integer.class, false, UaIds.Int32, -1, null, false),
		
		Denominator("Denominator", UnsignedInteger.class, false, UaIds.UInt32, -1, null, false),
		
		;
		
		private final com.galbevo.ua.typedictionary.FieldSpecification delegate;
		
		private Fields(String name, Class<?> javaClass, boolean isOptional, UaNodeId dataTypeId, int valueRank, UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
			com.galbevo.ua.typedictionary.FieldSpecification.Builder b = com.galbevo.ua.typedictionary.FieldSpecification.builder();
			b.setName(name);
			b.setJavaClass(javaClass);
			b.setIsOptional(isOptional);
			b.setDataTypeId(dataTypeId);
			b.setValueRank(valueRank);
			b.setArrayDimensions(arrayDimensions);
			b.setAllowSubTypes(allowSubTypes);
			this.delegate = b.build();
		}
		
		/**
		 * Returns the constant itself, since the enum already implements FieldSpecification.
		 */
		@Deprecated
		public com.galbevo.ua.typedictionary.FieldSpecification getSpecification() {
			return this;
		}
		
		@Override()
		public UaArrayDimensions getArrayDimensions() {
			return this.delegate.getArrayDimensions();
		}
		
		@Override()
		public UaNodeId getDataTypeId() {
			return this.delegate.getDataTypeId();
		}
		
		@Override()
		public String getDescription() {
			// The constructor never sets a description or a maximum string length, so those two
			// getters return whatever the FieldSpecification builder leaves by default.
			return this.delegate.getDescription();
		}
		
		@Override()
		public Class<?> getJavaClass() {
			return this.delegate.getJavaClass();
		}
		
		@Override()
		public int getMaxStringLength() {
			return this.delegate.getMaxStringLength();
		}
		
		@Override()
		public String getName() {
			return this.delegate.getName();
		}
		
		@Override()
		public int getValueRank() {
			return this.delegate.getValueRank();
		}
		
		@Override()
		public boolean isAllowSubTypes() {
			return this.delegate.isAllowSubTypes();
		}
		
		@Override()
		public boolean isArray() {
			return this.delegate.isArray();
		}
		
		@Override()
		public boolean isOptional() {
			return this.delegate.isOptional();
		}
		
	}
	
	@Override
	public Object get(com.galbevo.ua.typedictionary.FieldSpecification field) {
		// Enum equals is identity, so a different FieldSpecification object that is also named
		// "Numerator" falls through to the exception.
		if (Fields.Numerator.equals(field)) {
			return this.getNumerator();
		}
		if (Fields.Denominator.equals(field)) {
			return this.getDenominator();
		}
		throw new IllegalArgumentException("Unknown field: " + field);
	}
	@Override
	public void set(com.galbevo.ua.typedictionary.FieldSpecification field, Object value) {
		if (Fields.Numerator.equals(field)) {
			// The value is cast to the field's Java class, so a value of the wrong type fails with
			// ClassCastException before anything is stored; null passes the cast and empties the
			// field.
			this.setNumerator((Integer) value);
			return;
		}
		if (Fields.Denominator.equals(field)) {
			this.setDenominator((UnsignedInteger) value);
			return;
		}
		throw new IllegalArgumentException("Unknown field: " + field);
	}
	
	@Override
	public Builder toBuilder() {
		Builder b = RationalNumber.builder();
		// Unlike Builder.build, which passes its values on as they are, toBuilder runs each value
		// through StructureUtils.clone before giving it to the builder.
		b.setNumerator(StructureUtils.clone(this.getNumerator()));
		b.setDenominator(StructureUtils.clone(this.getDenominator()));
		
		return b;
	}
	
	/**
	 * Holds its own pair of fields, apart from any RationalNumber, so calling a setter after build
	 * does not change instances already built.
	 */
	public static class Builder extends com.galbevo.ua.stack.utils.AbstractStructure.Builder {
		
		private Integer f_numerator;
		
		private UnsignedInteger f_denominator;
		
		protected Builder() {
		}
		
		public Integer getNumerator() {
			return this.f_numerator;
		}
		
		public Builder setNumerator(final Integer f_numerator) {
			this.f_numerator = f_numerator;
			return this;
		}
		
		public UnsignedInteger getDenominator() {
			return this.f_denominator;
		}
		
		public Builder setDenominator(final UnsignedInteger f_denominator) {
			this.f_denominator = f_denominator;
			return this;
		}
		
		/**
		 * Builders compare by content while still mutable, so a builder used as a hash key must
		 * not be changed afterwards.
		 */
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
			final RationalNumber.Builder other = (RationalNumber.Builder) obj;
			if (!StructureUtils.scalarOrArrayEquals(getNumerator(), other.getNumerator())) {
				return false;
			}
			if (!StructureUtils.scalarOrArrayEquals(getDenominator(), other.getDenominator())) {
				return false;
			}
			return true;
		}
		
		@Override
		public int hashCode() {
			return StructureUtils.hashCode(getNumerator(), getDenominator());
		}
		
		@Override
		public Object get(com.galbevo.ua.typedictionary.FieldSpecification field) {
			if (Fields.Numerator.equals(field)) {
				return this.getNumerator();
			}
			if (Fields.Denominator.equals(field)) {
				return this.getDenominator();
			}
			throw new IllegalArgumentException("Unknown field: " + field);
		}
		@Override
		public Builder set(com.galbevo.ua.typedictionary.FieldSpecification field, Object value) {
			if (Fields.Numerator.equals(field)) {
				this.setNumerator((Integer) value);
				return this;
			}
			if (Fields.Denominator.equals(field)) {
				this.setDenominator((UnsignedInteger) value);
				return this;
			}
			throw new IllegalArgumentException("Unknown field: " + field);
		}
		
		@Override
		public Builder clear() {
			// The parent builder resets first; both fields then return to null, and this is
			// returned for chaining.
			super.clear();
			f_numerator = null;
			f_denominator = null;
			return this;
		}
		@Override
		public com.galbevo.ua.typedictionary.StructureSpecification specification() {
			return RationalNumber.SPECIFICATION;
		}
		@Override
		public RationalNumber build() {
			// The current values go to the constructor without cloning, so two builds in a row
			// give two instances holding the same value objects.
			return new RationalNumber(this.f_numerator, this.f_denominator);
		}
		
	}
	
}
