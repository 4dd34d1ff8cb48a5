package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The GenericAttributes structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17607")
public class GenericAttributes extends NodeAttributes {
    /**
     * These four constants must stay declared above the static block, since the block reads them
     * by simple name and a forward reference does not compile.
     */
    public static final ExpandedNodeId BINARY = Ids.GenericAttributes_DefaultBinary;
    public static final ExpandedNodeId XML = Ids.GenericAttributes_DefaultXml;
    public static final ExpandedNodeId JSON = Ids.GenericAttributes_DefaultJson;
    public static final ExpandedNodeId ID = Ids.GenericAttributes;
    public static final StructureSpecification SPECIFICATION;
    static {
        final StructureSpecification.Builder b = StructureSpecification.builder();
        // The inherited fields come first, in the order used by the constructor arguments and by
        // toFieldsMap. Keep all three sequences in step.
        b.addField(Fields.SpecifiedAttributes);
        b.addField(Fields.DisplayName);
        b.addField(Fields.Description);
        b.addField(Fields.WriteMask);
        b.addField(Fields.UserWriteMask);
        b.addField(Fields.AttributeValues);
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        // Supertypes run from the direct parent, NodeAttributes, up to Structure.
        b.addSuperTypeId(UaIds.NodeAttributes);
        b.addSuperTypeId(UaIds.Structure);
        b.setName("GenericAttributes");
        b.setJavaClass(GenericAttributes.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Builder's constructor is protected, but the reference lies inside the enclosing class,
        // so holders of the specification can still obtain a Builder.
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    /**
     * Only the array is declared here; the other five values are held by NodeAttributes and
     * reached through its accessors.
     */
    private GenericAttributeValue[] f_attributeValues;

    public GenericAttributes() {
    }

    /**
     * The array is stored as given and shared with the caller, so later writes to it show through
     * this object.
     */
    public GenericAttributes(final UnsignedInteger specifiedAttributes, final LocalizedText displayName, final LocalizedText description, final UnsignedInteger writeMask, final UnsignedInteger userWriteMask, final GenericAttributeValue[] attributeValues) {
        super(specifiedAttributes, displayName, description, writeMask, userWriteMask);
        this.f_attributeValues = attributeValues;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public GenericAttributeValue[] getAttributeValues() {
        return f_attributeValues;
    }

    public void setAttributeValues(final GenericAttributeValue[] attributeValues) {
        this.f_attributeValues = attributeValues;
    }

    @Override
    public GenericAttributes clone() {
        // Only the field declared here is reassigned; the five inherited values keep whatever
        // super.clone() gave them.
        final GenericAttributes o = (GenericAttributes) super.clone();
        o.f_attributeValues = StructureUtils.clone(f_attributeValues);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass() rather than instanceof: a NodeAttributes or another subclass holding the same
        // five values is never equal to a GenericAttributes.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final GenericAttributes other = (GenericAttributes) obj;
        // Inherited values take part too, so two instances differing only in DisplayName are not
        // equal.
        if (!StructureUtils.scalarOrArrayEquals(getSpecifiedAttributes(), other.getSpecifiedAttributes())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getDisplayName(), other.getDisplayName())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getDescription(), other.getDescription())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getWriteMask(), other.getWriteMask())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getUserWriteMask(), other.getUserWriteMask())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getAttributeValues(), other.getAttributeValues())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses exactly the six values equals compares, so equal objects hash alike.
        return StructureUtils.hashCode(getSpecifiedAttributes(), getDisplayName(), getDescription(), getWriteMask(), getUserWriteMask(), getAttributeValues());
    }

    @Override
    public void clear() {
        // super.clear() runs first for the inherited part; only the array is nulled here.
        super.clear();
        this.f_attributeValues = null;
    }

    @Override
    public ExpandedNodeId getBinaryEncodeId() {
        return BINARY;
    }

    @Override
    public ExpandedNodeId getXmlEncodeId() {
        return XML;
    }

    @Override
    public ExpandedNodeId getJsonEncodeId() {
        return JSON;
    }

    @Override
    public ExpandedNodeId getTypeId() {
        return ID;
    }

    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        // The insertion order matches the specification's field order. Null values of unset fields
        // are kept, and the view cannot be modified.
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.SpecifiedAttributes, getSpecifiedAttributes());
        m.put(Fields.DisplayName, getDisplayName());
        m.put(Fields.Description, getDescription());
        m.put(Fields.WriteMask, getWriteMask());
        m.put(Fields.UserWriteMask, getUserWriteMask());
        m.put(Fields.AttributeValues, getAttributeValues());
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        // Enum equals is identity, so only these constants match.
        // NodeAttributes.Fields.DisplayName, for instance, is a different constant and ends in the
        // exception.
        if (Fields.SpecifiedAttributes.equals(field)) {
            return getSpecifiedAttributes();
        }
        if (Fields.DisplayName.equals(field)) {
            return getDisplayName();
        }
        if (Fields.Description.equals(field)) {
            return getDescription();
        }
        if (Fields.WriteMask.equals(field)) {
            return getWriteMask();
        }
        if (Fields.UserWriteMask.equals(field)) {
            return getUserWriteMask();
        }
        if (Fields.AttributeValues.equals(field)) {
            return getAttributeValues();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        if (Fields.SpecifiedAttributes.equals(field)) {
            // A value of the wrong type fails the cast with ClassCastException; null passes and
            // clears the value.
            setSpecifiedAttributes((UnsignedInteger) value);
            return;
        }
        if (Fields.DisplayName.equals(field)) {
            setDisplayName((LocalizedText) value);
            return;
        }
        if (Fields.Description.equals(field)) {
            setDescription((LocalizedText) value);
            return;
        }
        if (Fields.WriteMask.equals(field)) {
            setWriteMask((UnsignedInteger) value);
            return;
        }
        if (Fields.UserWriteMask.equals(field)) {
            setUserWriteMask((UnsignedInteger) value);
            return;
        }
        if (Fields.AttributeValues.equals(field)) {
            setAttributeValues((GenericAttributeValue[]) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Builder toBuilder() {
        final Builder b = builder();
        // Each value goes through StructureUtils.clone, whereas build() passes the builder's
        // references unchanged.
        b.setSpecifiedAttributes(StructureUtils.clone(getSpecifiedAttributes()));
        b.setDisplayName(StructureUtils.clone(getDisplayName()));
        b.setDescription(StructureUtils.clone(getDescription()));
        b.setWriteMask(StructureUtils.clone(getWriteMask()));
        b.setUserWriteMask(StructureUtils.clone(getUserWriteMask()));
        b.setAttributeValues(StructureUtils.clone(getAttributeValues()));
        return b;
    }

    public enum Fields implements FieldSpecification {
        SpecifiedAttributes("SpecifiedAttributes", UnsignedInteger.class, UaIds.UInt32, -1),
        DisplayName("DisplayName", LocalizedText.class, UaIds.LocalizedText, -1),
        Description("Description", LocalizedText.class, UaIds.LocalizedText, -1),
        WriteMask("WriteMask", UnsignedInteger.class, UaIds.UInt32, -1),
        UserWriteMask("UserWriteMask", UnsignedInteger.class, UaIds.UInt32, -1),
        AttributeValues("AttributeValues", GenericAttributeValue[].class, UaIds.GenericAttributeValue, 1);

        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            // Dimensions follow from the rank: AttributeValues (rank 1) gets
            // UaArrayDimensions.zeros(1), while the five scalars (rank -1) get null. All fields
            // are required, with subtypes not allowed.
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

        /**
         * The enum constant is itself the specification; delegate only supplies property values.
         */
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

    public static class Builder extends NodeAttributes.Builder {
        /**
         * The Builder keeps its own fields for all five inherited values and overrides their
         * accessors. build() reads only these fields, so a value set through any path other than
         * these setters never reaches the built object.
         */
        private UnsignedInteger f_specifiedAttributes;
        private LocalizedText f_displayName;
        private LocalizedText f_description;
        private UnsignedInteger f_writeMask;
        private UnsignedInteger f_userWriteMask;
        private GenericAttributeValue[] f_attributeValues;

        protected Builder() {
        }

        @Override
        public UnsignedInteger getSpecifiedAttributes() {
            return f_specifiedAttributes;
        }

        @Override
        public Builder setSpecifiedAttributes(final UnsignedInteger specifiedAttributes) {
            this.f_specifiedAttributes = specifiedAttributes;
            return this;
        }

        @Override
        public LocalizedText getDisplayName() {
            return f_displayName;
        }

        @Override
        public Builder setDisplayName(final LocalizedText displayName) {
            this.f_displayName = displayName;
            return this;
        }

        @Override
        public LocalizedText getDescription() {
            return f_description;
        }

        @Override
        public Builder setDescription(final LocalizedText description) {
            this.f_description = description;
            return this;
        }

        @Override
        public UnsignedInteger getWriteMask() {
            return f_writeMask;
        }

        @Override
        public Builder setWriteMask(final UnsignedInteger writeMask) {
            this.f_writeMask = writeMask;
            return this;
        }

        @Override
        public UnsignedInteger getUserWriteMask() {
            return f_userWriteMask;
        }

        @Override
        public Builder setUserWriteMask(final UnsignedInteger userWriteMask) {
            this.f_userWriteMask = userWriteMask;
            return this;
        }

        public GenericAttributeValue[] getAttributeValues() {
            return f_attributeValues;
        }

        public Builder setAttributeValues(final GenericAttributeValue[] attributeValues) {
            this.f_attributeValues = attributeValues;
            return this;
        }

        @Override
        public boolean equals(final Object obj) {
            // Builders compare by the structures they would build, constructing fresh instances on
            // every call.
            return obj instanceof Builder && build().equals(((Builder) obj).build());
        }

        @Override
        public int hashCode() {
            // The hash follows the current values and changes after any setter, so a builder must
            // not be modified while stored in a hash-based collection.
            return build().hashCode();
        }

        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.SpecifiedAttributes.equals(field)) {
                return getSpecifiedAttributes();
            }
            if (Fields.DisplayName.equals(field)) {
                return getDisplayName();
            }
            if (Fields.Description.equals(field)) {
                return getDescription();
            }
            if (Fields.WriteMask.equals(field)) {
                return getWriteMask();
            }
            if (Fields.UserWriteMask.equals(field)) {
                return getUserWriteMask();
            }
            if (Fields.AttributeValues.equals(field)) {
                return getAttributeValues();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            if (Fields.SpecifiedAttributes.equals(field)) {
                return setSpecifiedAttributes((UnsignedInteger) value);
            }
            if (Fields.DisplayName.equals(field)) {
                return setDisplayName((LocalizedText) value);
            }
            if (Fields.Description.equals(field)) {
                return setDescription((LocalizedText) value);
            }
            if (Fields.WriteMask.equals(field)) {
                return setWriteMask((UnsignedInteger) value);
            }
            if (Fields.UserWriteMask.equals(field)) {
                return setUserWriteMask((UnsignedInteger) value);
            }
            if (Fields.AttributeValues.equals(field)) {
                return setAttributeValues((GenericAttributeValue[]) value);
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            super.clear();
            this.f_specifiedAttributes = null;
            this.f_displayName = null;
            this.f_description = null;
            this.f_writeMask = null;
            this.f_userWriteMask = null;
            this.f_attributeValues = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public GenericAttributes build() {
            // The first five values go to the NodeAttributes constructor. The attribute array is
            // passed by reference, so the builder and every object it builds share it.
            return new GenericAttributes(f_specifiedAttributes, f_displayName, f_description, f_writeMask, f_userWriteMask, f_attributeValues);
        }
    }
}
