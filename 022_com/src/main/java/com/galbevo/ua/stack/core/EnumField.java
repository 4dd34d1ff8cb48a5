package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The EnumField structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=102")
public class EnumField extends EnumValueType {
    public static final ExpandedNodeId BINARY = Ids.EnumField_DefaultBinary;
    public static final ExpandedNodeId XML = Ids.EnumField_DefaultXml;
    public static final ExpandedNodeId JSON = Ids.EnumField_DefaultJson;
    public static final ExpandedNodeId ID = Ids.EnumField;
    public static final StructureSpecification SPECIFICATION;
    static {
        final StructureSpecification.Builder b = StructureSpecification.builder();
        // The order is Value, DisplayName, Description, then Name: the inherited fields first. It
        // matches the constructor, toFieldsMap, get, set and Fields.
        b.addField(Fields.Value);
        b.addField(Fields.DisplayName);
        b.addField(Fields.Description);
        b.addField(Fields.Name);
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        // Super types are listed from the direct parent EnumValueType up to Structure.
        b.addSuperTypeId(UaIds.EnumValueType);
        b.addSuperTypeId(UaIds.Structure);
        b.setName("EnumField");
        b.setJavaClass(EnumField.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    /**
     * Only Name is stored in this class; Value, DisplayName and Description are kept by
     * EnumValueType and reached through its getters and setters.
     */
    private String f_name;

    public EnumField() {
    }

    public EnumField(final Long value, final LocalizedText displayName, final LocalizedText description, final String name) {
        super(value, displayName, description);
        this.f_name = name;
    }

    public String getName() {
        return f_name;
    }

    public void setName(final String name) {
        this.f_name = name;
    }

    @Override
    public EnumField clone() {
        // super.clone() handles the inherited fields and only f_name is reassigned here. A field
        // added to this class must also be cloned here.
        final EnumField o = (EnumField) super.clone();
        o.f_name = StructureUtils.clone(f_name);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass() means an EnumField never equals a plain EnumValueType, or any other
        // subclass, even when the shared fields match.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final EnumField other = (EnumField) obj;
        if (!StructureUtils.scalarOrArrayEquals(getValue(), other.getValue())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getDisplayName(), other.getDisplayName())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getDescription(), other.getDescription())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getName(), other.getName())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return StructureUtils.hashCode(getValue(), getDisplayName(), getDescription(), getName());
    }

    @Override
    public void clear() {
        super.clear();
        this.f_name = null;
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
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.Value, getValue());
        m.put(Fields.DisplayName, getDisplayName());
        m.put(Fields.Description, getDescription());
        m.put(Fields.Name, getName());
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        // Only EnumField.Fields constants match here, the inherited fields included. Any other
        // FieldSpecification throws IllegalArgumentException.
        if (Fields.Value.equals(field)) {
            return getValue();
        }
        if (Fields.DisplayName.equals(field)) {
            return getDisplayName();
        }
        if (Fields.Description.equals(field)) {
            return getDescription();
        }
        if (Fields.Name.equals(field)) {
            return getName();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        // Value must be a Long to match its Int64 data type. Other types throw ClassCastException,
        // and null clears the field.
        if (Fields.Value.equals(field)) {
            setValue((Long) value);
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
        if (Fields.Name.equals(field)) {
            setName((String) value);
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
        b.setValue(StructureUtils.clone(getValue()));
        b.setDisplayName(StructureUtils.clone(getDisplayName()));
        b.setDescription(StructureUtils.clone(getDescription()));
        b.setName(StructureUtils.clone(getName()));
        return b;
    }

    public enum Fields implements FieldSpecification {
        /**
         * Value is an Int64 held as Long. All four fields are scalar (valueRank -1), required and
         * exclude subtypes.
         */
        Value("Value", Long.class, UaIds.Int64, -1),
        DisplayName("DisplayName", LocalizedText.class, UaIds.LocalizedText, -1),
        Description("Description", LocalizedText.class, UaIds.LocalizedText, -1),
        Name("Name", String.class, UaIds.String, -1);

        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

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
     * This builder keeps its own copies of the three inherited fields and overrides their
     * accessors. As a result build() reads only the fields declared here and never state held by
     * EnumValueType.Builder.
     */
    public static class Builder extends EnumValueType.Builder {
        private Long f_value;
        private LocalizedText f_displayName;
        private LocalizedText f_description;
        private String f_name;

        protected Builder() {
        }

        @Override
        public Long getValue() {
            return f_value;
        }

        @Override
        public Builder setValue(final Long value) {
            this.f_value = value;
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

        public String getName() {
            return f_name;
        }

        public Builder setName(final String name) {
            this.f_name = name;
            return this;
        }

        @Override
        public boolean equals(final Object obj) {
            // Compares the built EnumField values, so every call to equals or hashCode builds a
            // new object.
            return obj instanceof Builder && build().equals(((Builder) obj).build());
        }

        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.Value.equals(field)) {
                return getValue();
            }
            if (Fields.DisplayName.equals(field)) {
                return getDisplayName();
            }
            if (Fields.Description.equals(field)) {
                return getDescription();
            }
            if (Fields.Name.equals(field)) {
                return getName();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            if (Fields.Value.equals(field)) {
                return setValue((Long) value);
            }
            if (Fields.DisplayName.equals(field)) {
                return setDisplayName((LocalizedText) value);
            }
            if (Fields.Description.equals(field)) {
                return setDescription((LocalizedText) value);
            }
            if (Fields.Name.equals(field)) {
                return setName((String) value);
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            // super.clear() resets the parent builder's state. The four fields declared here are
            // nulled separately, since the overriding accessors use only them.
            super.clear();
            this.f_value = null;
            this.f_displayName = null;
            this.f_description = null;
            this.f_name = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public EnumField build() {
            // The first three values go to the EnumValueType constructor and name is stored here;
            // no value is cloned on the way.
            return new EnumField(f_value, f_displayName, f_description, f_name);
        }
    }
}
