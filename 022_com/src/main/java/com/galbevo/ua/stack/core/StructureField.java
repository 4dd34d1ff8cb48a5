package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The StructureField structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=101")
public class StructureField extends AbstractStructure {
    /**
     * The three encoding ids are returned by getBinaryEncodeId, getXmlEncodeId and getJsonEncodeId
     * and are also copied into SPECIFICATION below, so a change here changes both views at once.
     */
    public static final ExpandedNodeId BINARY = Ids.StructureField_DefaultBinary;
    public static final ExpandedNodeId XML = Ids.StructureField_DefaultXml;
    public static final ExpandedNodeId JSON = Ids.StructureField_DefaultJson;
    public static final ExpandedNodeId ID = Ids.StructureField;
    /**
     * Built once when the class is initialised and shared by every instance and builder through
     * specification().
     */
    public static final StructureSpecification SPECIFICATION;
    static {
        final StructureSpecification.Builder b = StructureSpecification.builder();
        // The addField order matches the constructor, toFieldsMap, equals and hashCode. Keep all
        // of them in the same order when a field is added or moved, so code walking SPECIFICATION
        // sees the fields in the order the class itself uses.
        b.addField(Fields.Name);
        b.addField(Fields.Description);
        b.addField(Fields.DataType);
        b.addField(Fields.ValueRank);
        b.addField(Fields.ArrayDimensions);
        b.addField(Fields.MaxStringLength);
        b.addField(Fields.IsOptional);
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("StructureField");
        b.setJavaClass(StructureField.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Registers the Builder constructor so code holding only SPECIFICATION can obtain a
        // builder.
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    /**
     * Every field is a boxed or reference type and starts as null. Null means not set, and clear()
     * returns all seven fields to that state.
     */
    private String f_name;
    private LocalizedText f_description;
    private NodeId f_dataType;
    private Integer f_valueRank;
    private UnsignedInteger[] f_arrayDimensions;
    private UnsignedInteger f_maxStringLength;
    private Boolean f_isOptional;

    public StructureField() {
    }

    /**
     * Stores each argument as given, without checks or copies. The arrayDimensions array is
     * therefore shared with the caller, and later edits to it show up in this object.
     */
    public StructureField(final String name, final LocalizedText description, final NodeId dataType, final Integer valueRank, final UnsignedInteger[] arrayDimensions, final UnsignedInteger maxStringLength, final Boolean isOptional) {
        this.f_name = name;
        this.f_description = description;
        this.f_dataType = dataType;
        this.f_valueRank = valueRank;
        this.f_arrayDimensions = arrayDimensions;
        this.f_maxStringLength = maxStringLength;
        this.f_isOptional = isOptional;
    }

    public String getName() {
        return f_name;
    }

    public void setName(final String name) {
        this.f_name = name;
    }

    public LocalizedText getDescription() {
        return f_description;
    }

    public void setDescription(final LocalizedText description) {
        this.f_description = description;
    }

    public NodeId getDataType() {
        return f_dataType;
    }

    public void setDataType(final NodeId dataType) {
        this.f_dataType = dataType;
    }

    public Integer getValueRank() {
        return f_valueRank;
    }

    public void setValueRank(final Integer valueRank) {
        this.f_valueRank = valueRank;
    }

    /**
     * Returns the stored array itself; writing into it changes this object, its equals result and
     * its hashCode.
     */
    public UnsignedInteger[] getArrayDimensions() {
        return f_arrayDimensions;
    }

    public void setArrayDimensions(final UnsignedInteger[] arrayDimensions) {
        this.f_arrayDimensions = arrayDimensions;
    }

    public UnsignedInteger getMaxStringLength() {
        return f_maxStringLength;
    }

    public void setMaxStringLength(final UnsignedInteger maxStringLength) {
        this.f_maxStringLength = maxStringLength;
    }

    public Boolean getIsOptional() {
        return f_isOptional;
    }

    public void setIsOptional(final Boolean isOptional) {
        this.f_isOptional = isOptional;
    }

    @Override
    public StructureField clone() {
        // After super.clone, each field is reassigned through StructureUtils.clone. A field added
        // to the class must be added to this list too.
        final StructureField o = (StructureField) super.clone();
        o.f_name = StructureUtils.clone(f_name);
        o.f_description = StructureUtils.clone(f_description);
        o.f_dataType = StructureUtils.clone(f_dataType);
        o.f_valueRank = StructureUtils.clone(f_valueRank);
        o.f_arrayDimensions = StructureUtils.clone(f_arrayDimensions);
        o.f_maxStringLength = StructureUtils.clone(f_maxStringLength);
        o.f_isOptional = StructureUtils.clone(f_isOptional);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses getClass() rather than instanceof, so an instance of a subclass is never equal to a
        // plain StructureField and equals stays symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final StructureField other = (StructureField) obj;
        // Fields are compared in declaration order and the first mismatch returns false. The array
        // field ArrayDimensions goes through the same helper as the scalars.
        if (!StructureUtils.scalarOrArrayEquals(getName(), other.getName())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getDescription(), other.getDescription())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getDataType(), other.getDataType())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getValueRank(), other.getValueRank())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getArrayDimensions(), other.getArrayDimensions())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getMaxStringLength(), other.getMaxStringLength())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getIsOptional(), other.getIsOptional())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Takes the same seven values as equals, so equal objects hash alike; add any new field to
        // both.
        return StructureUtils.hashCode(getName(), getDescription(), getDataType(), getValueRank(), getArrayDimensions(), getMaxStringLength(), getIsOptional());
    }

    @Override
    public void clear() {
        // The base class is cleared first, then this class's own fields.
        super.clear();
        this.f_name = null;
        this.f_description = null;
        this.f_dataType = null;
        this.f_valueRank = null;
        this.f_arrayDimensions = null;
        this.f_maxStringLength = null;
        this.f_isOptional = null;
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
        // LinkedHashMap keeps insertion order, so iterating the result gives Name first and
        // IsOptional last. The unmodifiable wrapper stops edits to the map, but the values, the
        // array included, are the live field values.
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.Name, getName());
        m.put(Fields.Description, getDescription());
        m.put(Fields.DataType, getDataType());
        m.put(Fields.ValueRank, getValueRank());
        m.put(Fields.ArrayDimensions, getArrayDimensions());
        m.put(Fields.MaxStringLength, getMaxStringLength());
        m.put(Fields.IsOptional, getIsOptional());
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        // Matching is by equals against the Fields constants. A FieldSpecification from another
        // structure, or null, falls through to the exception.
        if (Fields.Name.equals(field)) {
            return getName();
        }
        if (Fields.Description.equals(field)) {
            return getDescription();
        }
        if (Fields.DataType.equals(field)) {
            return getDataType();
        }
        if (Fields.ValueRank.equals(field)) {
            return getValueRank();
        }
        if (Fields.ArrayDimensions.equals(field)) {
            return getArrayDimensions();
        }
        if (Fields.MaxStringLength.equals(field)) {
            return getMaxStringLength();
        }
        if (Fields.IsOptional.equals(field)) {
            return getIsOptional();
        }
        // Reached only when no constant matched; the message shows the field, or "null".
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        // The casts are unchecked: a value of the wrong type throws ClassCastException before
        // anything is assigned, while null is accepted for every field.
        if (Fields.Name.equals(field)) {
            setName((String) value);
            return;
        }
        if (Fields.Description.equals(field)) {
            setDescription((LocalizedText) value);
            return;
        }
        if (Fields.DataType.equals(field)) {
            setDataType((NodeId) value);
            return;
        }
        if (Fields.ValueRank.equals(field)) {
            setValueRank((Integer) value);
            return;
        }
        if (Fields.ArrayDimensions.equals(field)) {
            setArrayDimensions((UnsignedInteger[]) value);
            return;
        }
        if (Fields.MaxStringLength.equals(field)) {
            setMaxStringLength((UnsignedInteger) value);
            return;
        }
        if (Fields.IsOptional.equals(field)) {
            setIsOptional((Boolean) value);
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
        // Each value goes through StructureUtils.clone before it reaches the builder, unlike the
        // constructor and setters, which keep the references passed in.
        b.setName(StructureUtils.clone(getName()));
        b.setDescription(StructureUtils.clone(getDescription()));
        b.setDataType(StructureUtils.clone(getDataType()));
        b.setValueRank(StructureUtils.clone(getValueRank()));
        b.setArrayDimensions(StructureUtils.clone(getArrayDimensions()));
        b.setMaxStringLength(StructureUtils.clone(getMaxStringLength()));
        b.setIsOptional(StructureUtils.clone(getIsOptional()));
        return b;
    }

    /**
     * Field descriptors for this structure. Each constant forwards every FieldSpecification method
     * to a delegate built in the constructor.
     */
    public enum Fields implements FieldSpecification {
        Name("Name", String.class, UaIds.String, -1),
        Description("Description", LocalizedText.class, UaIds.LocalizedText, -1),
        DataType("DataType", NodeId.class, UaIds.NodeId, -1),
        ValueRank("ValueRank", Integer.class, UaIds.Int32, -1),
        /**
         * The only array field: value rank 1 with UInt32 elements held as UnsignedInteger[]. All
         * other fields use -1 for a scalar.
         */
        ArrayDimensions("ArrayDimensions", UnsignedInteger[].class, UaIds.UInt32, 1),
        MaxStringLength("MaxStringLength", UnsignedInteger.class, UaIds.UInt32, -1),
        IsOptional("IsOptional", Boolean.class, UaIds.Boolean, -1);

        private final FieldSpecification delegate;

        /**
         * Every field is marked not optional and not allowing subtypes. Array dimensions exist
         * only for a positive rank: ArrayDimensions with rank 1 gets UaArrayDimensions.zeros(1),
         * while the scalars with rank -1 get null.
         */
        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

        /**
         * Returns the constant itself, not the delegate, so the equals checks in get and set still
         * match the result.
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

    /**
     * Mutable builder whose fields start as null. It is reached through builder(), toBuilder() or
     * the supplier registered in SPECIFICATION.
     */
    public static class Builder extends AbstractStructure.Builder {
        private String f_name;
        private LocalizedText f_description;
        private NodeId f_dataType;
        private Integer f_valueRank;
        private UnsignedInteger[] f_arrayDimensions;
        private UnsignedInteger f_maxStringLength;
        private Boolean f_isOptional;

        protected Builder() {
        }

        public String getName() {
            return f_name;
        }

        public Builder setName(final String name) {
            this.f_name = name;
            return this;
        }

        public LocalizedText getDescription() {
            return f_description;
        }

        public Builder setDescription(final LocalizedText description) {
            this.f_description = description;
            return this;
        }

        public NodeId getDataType() {
            return f_dataType;
        }

        public Builder setDataType(final NodeId dataType) {
            this.f_dataType = dataType;
            return this;
        }

        public Integer getValueRank() {
            return f_valueRank;
        }

        public Builder setValueRank(final Integer valueRank) {
            this.f_valueRank = valueRank;
            return this;
        }

        public UnsignedInteger[] getArrayDimensions() {
            return f_arrayDimensions;
        }

        public Builder setArrayDimensions(final UnsignedInteger[] arrayDimensions) {
            this.f_arrayDimensions = arrayDimensions;
            return this;
        }

        public UnsignedInteger getMaxStringLength() {
            return f_maxStringLength;
        }

        public Builder setMaxStringLength(final UnsignedInteger maxStringLength) {
            this.f_maxStringLength = maxStringLength;
            return this;
        }

        public Boolean getIsOptional() {
            return f_isOptional;
        }

        public Builder setIsOptional(final Boolean isOptional) {
            this.f_isOptional = isOptional;
            return this;
        }

        @Override
        public boolean equals(final Object obj) {
            // Both equals and hashCode build a fresh StructureField on every call and use its
            // comparison, so two builders holding equal values are equal. The hash changes
            // whenever a setter runs, so a builder used as a set element or map key must not be
            // modified.
            return obj instanceof Builder && build().equals(((Builder) obj).build());
        }

        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.Name.equals(field)) {
                return getName();
            }
            if (Fields.Description.equals(field)) {
                return getDescription();
            }
            if (Fields.DataType.equals(field)) {
                return getDataType();
            }
            if (Fields.ValueRank.equals(field)) {
                return getValueRank();
            }
            if (Fields.ArrayDimensions.equals(field)) {
                return getArrayDimensions();
            }
            if (Fields.MaxStringLength.equals(field)) {
                return getMaxStringLength();
            }
            if (Fields.IsOptional.equals(field)) {
                return getIsOptional();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            // Returns the builder for chaining. A value of the wrong type throws
            // ClassCastException, and null is accepted.
            if (Fields.Name.equals(field)) {
                return setName((String) value);
            }
            if (Fields.Description.equals(field)) {
                return setDescription((LocalizedText) value);
            }
            if (Fields.DataType.equals(field)) {
                return setDataType((NodeId) value);
            }
            if (Fields.ValueRank.equals(field)) {
                return setValueRank((Integer) value);
            }
            if (Fields.ArrayDimensions.equals(field)) {
                return setArrayDimensions((UnsignedInteger[]) value);
            }
            if (Fields.MaxStringLength.equals(field)) {
                return setMaxStringLength((UnsignedInteger) value);
            }
            if (Fields.IsOptional.equals(field)) {
                return setIsOptional((Boolean) value);
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            super.clear();
            this.f_name = null;
            this.f_description = null;
            this.f_dataType = null;
            this.f_valueRank = null;
            this.f_arrayDimensions = null;
            this.f_maxStringLength = null;
            this.f_isOptional = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public StructureField build() {
            // No validation is done: a builder with nothing set yields a StructureField with all
            // fields null. The references are passed on without copies, so an array set here is
            // shared by every object built from this builder.
            return new StructureField(f_name, f_description, f_dataType, f_valueRank, f_arrayDimensions, f_maxStringLength, f_isOptional);
        }
    }
}
