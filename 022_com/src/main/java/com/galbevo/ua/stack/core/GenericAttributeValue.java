/*
 * Holds a pair of an attribute id and an untyped value as a mutable OPC UA structure, with a
 * Builder that mirrors the same two fields. A static initializer registers one immutable
 * SPECIFICATION listing the Fields constants AttributeId then Value, the binary, XML and JSON
 * encoding ids, the type id and a supplier of new builders. Callers read and write either through
 * typed getters and setters or generically through get and set keyed by a Fields constant. Both
 * paths end in the same two private fields. The Fields enum wraps a FieldSpecification built in
 * each constant's constructor and forwards every query to it.
 */
package com.galbevo.ua.stack.core;

/**
 * Pair used to provide a generic attribute value.
 */
@java.lang.SuppressWarnings({
        "checkstyle:FinalClass",
        "PMD.UseUtilityClass",
})
@com.galbevo.ua.TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17606")
public class GenericAttributeValue extends com.galbevo.ua.stack.utils.AbstractStructure {
    /**
     * @deprecated
     * @see #SPECIFICATION
     */
    @Deprecated()
    public static final com.galbevo.ua.stack.builtintypes.ExpandedNodeId BINARY = com.galbevo.ua.types.opcua.Ids.GenericAttributeValue_DefaultBinary;

    /**
     * @deprecated
     * @see #SPECIFICATION
     */
    @Deprecated()
    public static final com.galbevo.ua.stack.builtintypes.ExpandedNodeId XML = com.galbevo.ua.types.opcua.Ids.GenericAttributeValue_DefaultXml;

    /**
     * @deprecated
     * @see #SPECIFICATION
     */
    @Deprecated()
    public static final com.galbevo.ua.stack.builtintypes.ExpandedNodeId JSON = com.galbevo.ua.types.opcua.Ids.GenericAttributeValue_DefaultJson;

    /**
     * @deprecated
     * @see #SPECIFICATION
     */
    @Deprecated()
    public static final com.galbevo.ua.stack.builtintypes.ExpandedNodeId ID = com.galbevo.ua.types.opcua.Ids.GenericAttributeValue;

    /**
     * Immutable OPC-UA structure specification.
     */
    public static final com.galbevo.ua.typedictionary.StructureSpecification SPECIFICATION;

    static {
        com.galbevo.ua.typedictionary.StructureSpecification.Builder builder = com.galbevo.ua.typedictionary.StructureSpecification.builder();
        // Fields are added in the order AttributeId, Value, the same order toFieldsMap inserts
        // them. Referencing the enum here initializes it if it has not been already, which builds
        // each constant's delegate.
        builder.addField(com.galbevo.ua.stack.core.GenericAttributeValue.Fields.AttributeId);
        builder.addField(com.galbevo.ua.stack.core.GenericAttributeValue.Fields.Value);
        // BINARY, XML, JSON and ID are declared before this block, so they are already assigned
        // when fromLocal converts them.
        builder.setBinaryEncodeId(com.galbevo.ua.UaNodeId.fromLocal(BINARY));
        builder.setXmlEncodeId(com.galbevo.ua.UaNodeId.fromLocal(XML));
        builder.setJsonEncodeId(com.galbevo.ua.UaNodeId.fromLocal(JSON));
        builder.setTypeId(com.galbevo.ua.UaNodeId.fromLocal(ID));
        builder.addSuperTypeId(com.galbevo.ua.UaIds.Structure);
        builder.setName("GenericAttributeValue");
        builder.setJavaClass(com.galbevo.ua.stack.core.GenericAttributeValue.class);
        builder.setStructureType(com.galbevo.ua.typedictionary.StructureSpecification.StructureType.NORMAL);
        // The supplier lets code that holds only the specification obtain a fresh, empty Builder
        // even though the Builder constructor is protected.
        builder.setBuilderSupplier(com.galbevo.ua.stack.core.GenericAttributeValue.Builder::new);
        SPECIFICATION = builder.build();
    }

    // Both fields start as null with the default constructor and stay null until set. No method
    // here checks for null.
    private com.galbevo.ua.stack.builtintypes.UnsignedInteger f_attributeId;

    private java.lang.Object f_value;

    /**
     * Default constructor, with default values.
     */
    public GenericAttributeValue() {
    }

    /**
     * Constructor with all attributes
     */
    public GenericAttributeValue(com.galbevo.ua.stack.builtintypes.UnsignedInteger attributeId, java.lang.Object value) {
        // The arguments are stored as given, so the instance shares the caller's objects.
        this.f_attributeId = attributeId;
        this.f_value = value;
    }

    /**
     * Id of the attribute.
     */
    public com.galbevo.ua.stack.builtintypes.UnsignedInteger getAttributeId() {
        return f_attributeId;
    }

    /**
     * Set {@link #getAttributeId()}.
     */
    public void setAttributeId(com.galbevo.ua.stack.builtintypes.UnsignedInteger attributeId) {
        // Setters store the reference directly and accept null.
        this.f_attributeId = attributeId;
    }

    /**
     * Value of the attribute.
     */
    public java.lang.Object getValue() {
        return f_value;
    }

    /**
     * Set {@link #getValue()}.
     */
    public void setValue(java.lang.Object value) {
        this.f_value = value;
    }

    @java.lang.Override()
    public com.galbevo.ua.stack.core.GenericAttributeValue clone() {
        com.galbevo.ua.stack.core.GenericAttributeValue result = (com.galbevo.ua.stack.core.GenericAttributeValue) super.clone();
        // Each field of the superclass clone is then reassigned to the result of
        // StructureUtils.clone on this object's value.
        result.f_attributeId = com.galbevo.ua.StructureUtils.clone(f_attributeId);
        result.f_value = com.galbevo.ua.StructureUtils.clone(f_value);
        return result;
    }

    @java.lang.Override()
    public boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        com.galbevo.ua.stack.core.GenericAttributeValue other = (com.galbevo.ua.stack.core.GenericAttributeValue) obj;
        // Both fields must match under StructureUtils.scalarOrArrayEquals, and the first mismatch
        // returns false. The exact class check above keeps subclasses apart.
        if (!com.galbevo.ua.StructureUtils.scalarOrArrayEquals(getAttributeId(), other.getAttributeId())) {
            return false;
        }
        if (!com.galbevo.ua.StructureUtils.scalarOrArrayEquals(getValue(), other.getValue())) {
            return false;
        }
        return true;
    }

    @java.lang.Override()
    public int hashCode() {
        // The hash uses the same two values that equals compares.
        return com.galbevo.ua.StructureUtils.hashCode(getAttributeId(), getValue());
    }

    @java.lang.Override()
    public void clear() {
        super.clear();
        // Clearing returns both fields to null, the same state the default constructor leaves.
        f_attributeId = null;
        f_value = null;
    }

    @Deprecated()
    @java.lang.Override()
    public com.galbevo.ua.stack.builtintypes.ExpandedNodeId getBinaryEncodeId() {
        // These deprecated getters return the same constants that were fed into SPECIFICATION.
        return BINARY;
    }

    @Deprecated()
    @java.lang.Override()
    public com.galbevo.ua.stack.builtintypes.ExpandedNodeId getXmlEncodeId() {
        return XML;
    }

    @Deprecated()
    @java.lang.Override()
    public com.galbevo.ua.stack.builtintypes.ExpandedNodeId getJsonEncodeId() {
        return JSON;
    }

    @Deprecated()
    @java.lang.Override()
    public com.galbevo.ua.stack.builtintypes.ExpandedNodeId getTypeId() {
        return ID;
    }

    @java.lang.Override()
    public java.util.Map<com.galbevo.ua.typedictionary.FieldSpecification, java.lang.Object> toFieldsMap() {
        // LinkedHashMap keeps insertion order, AttributeId then Value, and accepts null values, so
        // unset fields appear as null entries. The unmodifiable wrapper makes the result
        // read-only.
        java.util.Map<com.galbevo.ua.typedictionary.FieldSpecification, java.lang.Object> map = new java.util.LinkedHashMap<>();
        map.put(com.galbevo.ua.stack.core.GenericAttributeValue.Fields.AttributeId, getAttributeId());
        map.put(com.galbevo.ua.stack.core.GenericAttributeValue.Fields.Value, getValue());
        return java.util.Collections.unmodifiableMap(map);
    }

    @java.lang.Override()
    public com.galbevo.ua.typedictionary.StructureSpecification specification() {
        return SPECIFICATION;
    }

    @java.lang.Override()
    public java.lang.Object get(com.galbevo.ua.typedictionary.FieldSpecification specification) {
        // Constants are matched with equals, so a null or foreign specification falls through to
        // the exception. For example, Fields.Value returns getValue().
        if (com.galbevo.ua.stack.core.GenericAttributeValue.Fields.AttributeId.equals(specification)) {
            return getAttributeId();
        }
        if (com.galbevo.ua.stack.core.GenericAttributeValue.Fields.Value.equals(specification)) {
            return getValue();
        }
        throw new java.lang.IllegalArgumentException("Unknown field: " + specification);
    }

    @java.lang.Override()
    public void set(com.galbevo.ua.typedictionary.FieldSpecification specification, java.lang.Object value) {
        if (com.galbevo.ua.stack.core.GenericAttributeValue.Fields.AttributeId.equals(specification)) {
            // The cast throws ClassCastException for any non-null value that is not an
            // UnsignedInteger, before the field changes. Null passes the cast and clears the
            // field.
            setAttributeId((com.galbevo.ua.stack.builtintypes.UnsignedInteger) value);
            return;
        }
        if (com.galbevo.ua.stack.core.GenericAttributeValue.Fields.Value.equals(specification)) {
            // Value is typed Object, so any value, including null, is stored without a check.
            setValue(value);
            return;
        }
        throw new java.lang.IllegalArgumentException("Unknown field: " + specification);
    }

    @java.lang.Override()
    public com.galbevo.ua.stack.core.GenericAttributeValue.Builder toBuilder() {
        // A new builder receives each field after it passes through StructureUtils.clone, and this
        // instance is left unchanged.
        com.galbevo.ua.stack.core.GenericAttributeValue.Builder builder = builder();
        builder.setAttributeId(com.galbevo.ua.StructureUtils.clone(getAttributeId()));
        builder.setValue(com.galbevo.ua.StructureUtils.clone(getValue()));
        return builder;
    }

    /**
     * Builder for {@link com.galbevo.ua.stack.core.GenericAttributeValue}
     * @see com.galbevo.ua.stack.core.GenericAttributeValue
     * @see com.galbevo.ua.stack.core.GenericAttributeValue#builder()
     */
    public static class Builder extends com.galbevo.ua.stack.utils.AbstractStructure.Builder {
        /**
         * Builder state stays separate from any structure instance until build is called.
         */
        private com.galbevo.ua.stack.builtintypes.UnsignedInteger f_attributeId;

        private java.lang.Object f_value;

        /**
         * @see com.galbevo.ua.stack.core.GenericAttributeValue#builder()
         */
        protected Builder() {
        }

        /**
         * @see #getAttributeId()
         */
        public com.galbevo.ua.stack.builtintypes.UnsignedInteger getAttributeId() {
            return f_attributeId;
        }

        /**
         * @see #getAttributeId()
         */
        public com.galbevo.ua.stack.core.GenericAttributeValue.Builder setAttributeId(com.galbevo.ua.stack.builtintypes.UnsignedInteger attributeId) {
            // Setters return this so calls can be chained.
            this.f_attributeId = attributeId;
            return this;
        }

        /**
         * @see #getValue()
         */
        public java.lang.Object getValue() {
            return f_value;
        }

        /**
         * @see #getValue()
         */
        public com.galbevo.ua.stack.core.GenericAttributeValue.Builder setValue(java.lang.Object value) {
            this.f_value = value;
            return this;
        }

        @java.lang.Override()
        public boolean equals(java.lang.Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            com.galbevo.ua.stack.core.GenericAttributeValue.Builder other = (com.galbevo.ua.stack.core.GenericAttributeValue.Builder) obj;
            // Builders compare their pending values the same way the structure compares its
            // fields.
            if (!com.galbevo.ua.StructureUtils.scalarOrArrayEquals(getAttributeId(), other.getAttributeId())) {
                return false;
            }
            if (!com.galbevo.ua.StructureUtils.scalarOrArrayEquals(getValue(), other.getValue())) {
                return false;
            }
            return true;
        }

        @java.lang.Override()
        public int hashCode() {
            // Uses the same pair as equals, so a builder's hash follows its pending values and
            // changes when a field changes.
            return com.galbevo.ua.StructureUtils.hashCode(getAttributeId(), getValue());
        }

        @java.lang.Override()
        public java.lang.Object get(com.galbevo.ua.typedictionary.FieldSpecification specification) {
            if (com.galbevo.ua.stack.core.GenericAttributeValue.Fields.AttributeId.equals(specification)) {
                return getAttributeId();
            }
            if (com.galbevo.ua.stack.core.GenericAttributeValue.Fields.Value.equals(specification)) {
                return getValue();
            }
            throw new java.lang.IllegalArgumentException("Unknown field: " + specification);
        }

        @java.lang.Override()
        public com.galbevo.ua.stack.core.GenericAttributeValue.Builder set(com.galbevo.ua.typedictionary.FieldSpecification specification, java.lang.Object value) {
            if (com.galbevo.ua.stack.core.GenericAttributeValue.Fields.AttributeId.equals(specification)) {
                // Same cast rule as the structure's set. On success this builder is returned for
                // chaining.
                setAttributeId((com.galbevo.ua.stack.builtintypes.UnsignedInteger) value);
                return this;
            }
            if (com.galbevo.ua.stack.core.GenericAttributeValue.Fields.Value.equals(specification)) {
                setValue(value);
                return this;
            }
            throw new java.lang.IllegalArgumentException("Unknown field: " + specification);
        }

        @java.lang.Override()
        public com.galbevo.ua.stack.core.GenericAttributeValue.Builder clear() {
            super.clear();
            // Reset to null, as in a fresh builder.
            this.f_attributeId = null;
            this.f_value = null;
            return this;
        }

        /**
         * {@inheritDoc}
         */
        @java.lang.Override()
        public com.galbevo.ua.typedictionary.StructureSpecification specification() {
            // Builder and structure report the same SPECIFICATION object.
            return com.galbevo.ua.stack.core.GenericAttributeValue.SPECIFICATION;
        }

        @java.lang.Override()
        public com.galbevo.ua.stack.core.GenericAttributeValue build() {
            // The current references go straight to the all-fields constructor without cloning.
            // The built instance therefore shares its field objects with this builder, which stays
            // usable afterward.
            return new com.galbevo.ua.stack.core.GenericAttributeValue(f_attributeId, f_value);
        }
    }

    /**
     * Returns new builder for {@link com.galbevo.ua.stack.core.GenericAttributeValue}
     * @see com.galbevo.ua.stack.core.GenericAttributeValue
     * @see com.galbevo.ua.stack.core.GenericAttributeValue.Builder
     */
    public static com.galbevo.ua.stack.core.GenericAttributeValue.Builder builder() {
        // Each call returns an independent builder whose fields are null.
        return new com.galbevo.ua.stack.core.GenericAttributeValue.Builder();
    }

    /**
     * {@link com.galbevo.ua.typedictionary.StructureSpecification} fields of OPC-UA structure
     * @see com.galbevo.ua.stack.core.GenericAttributeValue
     */
    public enum Fields implements com.galbevo.ua.typedictionary.FieldSpecification {
        /**
         * Id of the attribute.
         */
        AttributeId("AttributeId", com.galbevo.ua.stack.builtintypes.UnsignedInteger.class, false, com.galbevo.ua.UaIds.IntegerId, -1, null, false),

        /**
         * Value of the attribute.
         */
        Value("Value", java.lang.Object.class, false, com.galbevo.ua.UaIds.BaseDataType, -1, null, false);

        /**
         * Every FieldSpecification method below forwards to this delegate, which is built once per
         * constant.
         */
        private final com.galbevo.ua.typedictionary.FieldSpecification delegate;

        Fields(java.lang.String name, java.lang.Class<?> javaClass, boolean isOptional, com.galbevo.ua.UaNodeId dataTypeId, int valueRank, com.galbevo.ua.UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
            // Both constants pass the same settings: not optional, value rank -1 (a scalar in OPC
            // UA), no array dimensions and no subtypes allowed.
            com.galbevo.ua.typedictionary.FieldSpecification.Builder builder = com.galbevo.ua.typedictionary.FieldSpecification.builder();
            builder.setName(name);
            builder.setJavaClass(javaClass);
            builder.setIsOptional(isOptional);
            builder.setDataTypeId(dataTypeId);
            builder.setValueRank(valueRank);
            builder.setArrayDimensions(arrayDimensions);
            builder.setAllowSubTypes(allowSubTypes);
            this.delegate = builder.build();
        }

        @java.lang.Deprecated()
        public com.galbevo.ua.typedictionary.FieldSpecification getSpecification() {
            // Returns the constant itself, not the delegate, since the enum already implements
            // FieldSpecification.
            return this;
        }

        @java.lang.Override()
        public com.galbevo.ua.UaArrayDimensions getArrayDimensions() {
            return this.delegate.getArrayDimensions();
        }

        @java.lang.Override()
        public com.galbevo.ua.UaNodeId getDataTypeId() {
            return this.delegate.getDataTypeId();
        }

        @java.lang.Override()
        public java.lang.String getDescription() {
            // Description and maximum string length are never set in the constructor, so the
            // delegate reports whatever defaults its builder gives.
            return this.delegate.getDescription();
        }

        @java.lang.Override()
        public java.lang.Class<?> getJavaClass() {
            return this.delegate.getJavaClass();
        }

        @java.lang.Override()
        public int getMaxStringLength() {
            return this.delegate.getMaxStringLength();
        }

        @java.lang.Override()
        public java.lang.String getName() {
            return this.delegate.getName();
        }

        @java.lang.Override()
        public int getValueRank() {
            return this.delegate.getValueRank();
        }

        @java.lang.Override()
        public boolean isAllowSubTypes() {
            return this.delegate.isAllowSubTypes();
        }

        @java.lang.Override()
        public boolean isArray() {
            return this.delegate.isArray();
        }

        @java.lang.Override()
        public boolean isOptional() {
            return this.delegate.isOptional();
        }
    }
}
