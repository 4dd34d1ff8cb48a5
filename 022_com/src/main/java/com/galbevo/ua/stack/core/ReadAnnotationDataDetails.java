/*
 * Holds one array of DateTime values, the ReqTimes field, as a subtype of HistoryReadDetails, and
 * registers that structure with the generic type dictionary. The static StructureSpecification
 * declares the single field through the Fields enum, lists HistoryReadDetails and then Structure
 * as supertypes, and supplies the nested Builder. The constructor, accessors, field-keyed get and
 * set, and Builder.build all pass the array reference itself. Only clone and toBuilder run the
 * array through StructureUtils.clone.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DateTime;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wraps the parameters of a Annotation data read request.
 * 
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23497")
public class ReadAnnotationDataDetails extends HistoryReadDetails {
	
	/**
	 * Static fields initialize in textual order, so these id constants must stay above the static
	 * block that reads them; otherwise the block would see null.
	 */
	@Deprecated
	public static final ExpandedNodeId BINARY = Ids.ReadAnnotationDataDetails_DefaultBinary;
	
	@Deprecated
	public static final ExpandedNodeId XML = Ids.ReadAnnotationDataDetails_DefaultXml;
	
	@Deprecated
	public static final ExpandedNodeId JSON = Ids.ReadAnnotationDataDetails_DefaultJson;
	
	@Deprecated
	public static final ExpandedNodeId ID = Ids.ReadAnnotationDataDetails;
	
	public static final com.galbevo.ua.typedictionary.StructureSpecification SPECIFICATION;
	static {
		com.galbevo.ua.typedictionary.StructureSpecification.Builder b = com.galbevo.ua.typedictionary.StructureSpecification.builder();
		b.addField(Fields.ReqTimes);
		
		b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
		b.setXmlEncodeId(UaNodeId.fromLocal(XML));
		b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
		b.setTypeId(UaNodeId.fromLocal(ID));
		// HistoryReadDetails is added before Structure, matching the Java superclass this class
		// extends.
		b.addSuperTypeId(UaIds.HistoryReadDetails);
		b.addSuperTypeId(UaIds.Structure);
		
		b.setName("ReadAnnotationDataDetails");
		b.setJavaClass(ReadAnnotationDataDetails.class);
		b.setStructureType(com.galbevo.ua.typedictionary.StructureSpecification.StructureType.NORMAL);
		
		// The supplier reaches the protected Builder constructor from the enclosing class,
		// alongside builder().
		b.setBuilderSupplier(ReadAnnotationDataDetails.Builder::new);
		
		SPECIFICATION = b.build();
	}
	
	//
	// Private fields
	//
	
	private DateTime[] f_reqTimes;
	
	//
	// Constructors
	//
	
	/**
	 * Creates a new ReadAnnotationDataDetails with the default values.
	 */
	public ReadAnnotationDataDetails() {
	}
	
	/**
	 * The array reference is stored, not copied, so later writes into the caller's array appear in
	 * this instance; null and empty arrays are accepted.
	 */
	public ReadAnnotationDataDetails(final DateTime[] reqTimes) {
		this.f_reqTimes = reqTimes;
	}
	
	//
	// Normal accessors
	//
	
	public DateTime[] getReqTimes() {
		// Returns the internal array itself; writing into its elements changes this instance, and
		// equals and hashCode see the change.
		return this.f_reqTimes;
	}
	
	public void setReqTimes(final DateTime[] reqTimes) {
		this.f_reqTimes = reqTimes;
	}
	
	//
	// Structure methods
	//
	
	/* (non-Javadoc)
	 * @see com.galbevo.ua.stack.core.ReadAnnotationDataDetails#clone()
	 */
	@Override
	public ReadAnnotationDataDetails clone() {
		final ReadAnnotationDataDetails c = (ReadAnnotationDataDetails) super.clone();
		// super.clone gives the copy; its array is then replaced with the result of
		// StructureUtils.clone on this object's array.
		c.f_reqTimes = StructureUtils.clone(this.f_reqTimes);
		
		return c;
	}
	
	/* (non-Javadoc)
	 * @see com.galbevo.ua.stack.core.ReadAnnotationDataDetails#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// A subclass instance is never equal here, even with the same ReqTimes, because classes
		// must match exactly.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ReadAnnotationDataDetails other = (ReadAnnotationDataDetails) obj;
		
		// Arrays inherit Object.equals, which compares identity only, so the comparison goes
		// through StructureUtils with both arrays.
		if (!StructureUtils.scalarOrArrayEquals(this.getReqTimes(), other.getReqTimes())) {
			return false;
		}
		
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.galbevo.ua.stack.core.ReadAnnotationDataDetails#hashCode()
	 */
	@Override
	public int hashCode() {
		// An array's own hashCode is identity-based, so the helper is given the array to hash it
		// consistently with equals.
		return StructureUtils.hashCode(this.getReqTimes());
	}
	
	/**
	 * <p>
	 * clear.
	 * </p>
	 */
	@Override
	public void clear() {
		// The parent state resets first; the array then becomes null, not an empty array.
		super.clear();
		this.f_reqTimes = null;
		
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
		final Map<com.galbevo.ua.typedictionary.FieldSpecification, Object> map = new LinkedHashMap<>();
		// The map's value is the array reference, so the unmodifiable view does not stop writes
		// into the array's elements.
		map.put(com.galbevo.ua.stack.core.ReadAnnotationDataDetails.Fields.ReqTimes, this.getReqTimes());
		return Collections.unmodifiableMap(map);
	}
	
	@Override
	public com.galbevo.ua.typedictionary.StructureSpecification specification() {
		return com.galbevo.ua.stack.core.ReadAnnotationDataDetails.SPECIFICATION;
	}
	
	public static Builder builder() {
		return new Builder();
	}
	
	public enum Fields implements com.galbevo.ua.typedictionary.FieldSpecification {
		/**
		 * Typed UtcTime with Java class DateTime[], value rank 1 and one array dimension given as
		 * 0; set casts incoming values to DateTime[].
		 */
		ReqTimes("ReqTimes", DateTime[].class, false, UaIds.UtcTime, 1, UaArrayDimensions.valueOf(new long[] { 0 }), false),
		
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
		
		/**
		 * The constructor never sets a description or a maximum string length, so these return the
		 * FieldSpecification builder's defaults.
		 */
		@Override()
		public String getDescription() {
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
		// Enum equals is identity, so only this exact constant matches; any other
		// FieldSpecification throws.
		if (Fields.ReqTimes.equals(field)) {
			return this.getReqTimes();
		}
		throw new IllegalArgumentException("Unknown field: " + field);
	}
	@Override
	public void set(com.galbevo.ua.typedictionary.FieldSpecification field, Object value) {
		if (Fields.ReqTimes.equals(field)) {
			// A non-array value fails the cast with ClassCastException before storage; null passes
			// and empties the field.
			this.setReqTimes((DateTime[]) value);
			return;
		}
		throw new IllegalArgumentException("Unknown field: " + field);
	}
	
	@Override
	public Builder toBuilder() {
		Builder b = ReadAnnotationDataDetails.builder();
		// The builder receives a value passed through StructureUtils.clone, not this instance's
		// array reference.
		b.setReqTimes(StructureUtils.clone(this.getReqTimes()));
		
		return b;
	}
	
	/**
	 * Extends HistoryReadDetails.Builder, so its clear first resets the parent builder's state.
	 */
	public static class Builder extends HistoryReadDetails.Builder {
		
		private DateTime[] f_reqTimes;
		
		protected Builder() {
		}
		
		public DateTime[] getReqTimes() {
			return this.f_reqTimes;
		}
		
		/**
		 * Stores the reference, so later writes into the caller's array show up in what build
		 * produces.
		 */
		public Builder setReqTimes(final DateTime[] f_reqTimes) {
			this.f_reqTimes = f_reqTimes;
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
			final ReadAnnotationDataDetails.Builder other = (ReadAnnotationDataDetails.Builder) obj;
			// The arrays are compared through StructureUtils, not by identity; equal contents make
			// builders equal while they remain mutable.
			if (!StructureUtils.scalarOrArrayEquals(getReqTimes(), other.getReqTimes())) {
				return false;
			}
			return true;
		}
		
		@Override
		public int hashCode() {
			return StructureUtils.hashCode(getReqTimes());
		}
		
		@Override
		public Object get(com.galbevo.ua.typedictionary.FieldSpecification field) {
			if (Fields.ReqTimes.equals(field)) {
				return this.getReqTimes();
			}
			throw new IllegalArgumentException("Unknown field: " + field);
		}
		@Override
		public Builder set(com.galbevo.ua.typedictionary.FieldSpecification field, Object value) {
			if (Fields.ReqTimes.equals(field)) {
				this.setReqTimes((DateTime[]) value);
				return this;
			}
			throw new IllegalArgumentException("Unknown field: " + field);
		}
		
		@Override
		public Builder clear() {
			super.clear();
			// The array becomes null after the parent resets, and this is returned for chaining.
			f_reqTimes = null;
			return this;
		}
		@Override
		public com.galbevo.ua.typedictionary.StructureSpecification specification() {
			return ReadAnnotationDataDetails.SPECIFICATION;
		}
		@Override
		public ReadAnnotationDataDetails build() {
			// The array reference is passed on, so the builder and the built instance share one
			// array until either is given another.
			return new ReadAnnotationDataDetails(this.f_reqTimes);
		}
		
	}
	
}
