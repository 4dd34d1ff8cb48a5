package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The FieldTargetDataType structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=14744")
public class FieldTargetDataType extends AbstractStructure {
    /**
     * The three encoding ids and the type id feed both SPECIFICATION and the getters below, so
     * changing one here changes both.
     */
    public static final ExpandedNodeId BINARY = Ids.FieldTargetDataType_DefaultBinary;
    public static final ExpandedNodeId XML = Ids.FieldTargetDataType_DefaultXml;
    public static final ExpandedNodeId JSON = Ids.FieldTargetDataType_DefaultJson;
    public static final ExpandedNodeId ID = Ids.FieldTargetDataType;
    public static final StructureSpecification SPECIFICATION;
    static {
        // The addField order is the structure's field order. It must match the constructor,
        // toFieldsMap and the Fields enum, or code that walks the specification pairs values with
        // the wrong fields.
        final StructureSpecification.Builder b = StructureSpecification.builder();
        b.addField(Fields.DataSetFieldId);
        b.addField(Fields.ReceiverIndexRange);
        b.addField(Fields.TargetNodeId);
        b.addField(Fields.AttributeId);
        b.addField(Fields.WriteIndexRange);
        b.addField(Fields.OverrideValueHandling);
        b.addField(Fields.OverrideValue);
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("FieldTargetDataType");
        b.setJavaClass(FieldTargetDataType.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Lets code that holds only the specification create an empty Builder, whose constructor
        // is protected.
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    /**
     * All seven fields start as null and none is ever checked, although every field is declared
     * non-optional in Fields.
     */
    private UUID f_dataSetFieldId;
    private String f_receiverIndexRange;
    private NodeId f_targetNodeId;
    private UnsignedInteger f_attributeId;
    private String f_writeIndexRange;
    private OverrideValueHandling f_overrideValueHandling;
    private Object f_overrideValue;

    public FieldTargetDataType() {
    }

    /**
     * Arguments follow the specification's field order and are stored as given, with no check.
     */
    public FieldTargetDataType(final UUID dataSetFieldId, final String receiverIndexRange, final NodeId targetNodeId, final UnsignedInteger attributeId, final String writeIndexRange, final OverrideValueHandling overrideValueHandling, final Object overrideValue) {
        this.f_dataSetFieldId = dataSetFieldId;
        this.f_receiverIndexRange = receiverIndexRange;
        this.f_targetNodeId = targetNodeId;
        this.f_attributeId = attributeId;
        this.f_writeIndexRange = writeIndexRange;
        this.f_overrideValueHandling = overrideValueHandling;
        this.f_overrideValue = overrideValue;
    }

    public UUID getDataSetFieldId() {
        return f_dataSetFieldId;
    }

    public void setDataSetFieldId(final UUID dataSetFieldId) {
        this.f_dataSetFieldId = dataSetFieldId;
    }

    public String getReceiverIndexRange() {
        return f_receiverIndexRange;
    }

    public void setReceiverIndexRange(final String receiverIndexRange) {
        this.f_receiverIndexRange = receiverIndexRange;
    }

    public NodeId getTargetNodeId() {
        return f_targetNodeId;
    }

    public void setTargetNodeId(final NodeId targetNodeId) {
        this.f_targetNodeId = targetNodeId;
    }

    public UnsignedInteger getAttributeId() {
        return f_attributeId;
    }

    public void setAttributeId(final UnsignedInteger attributeId) {
        this.f_attributeId = attributeId;
    }

    public String getWriteIndexRange() {
        return f_writeIndexRange;
    }

    public void setWriteIndexRange(final String writeIndexRange) {
        this.f_writeIndexRange = writeIndexRange;
    }

    public OverrideValueHandling getOverrideValueHandling() {
        return f_overrideValueHandling;
    }

    public void setOverrideValueHandling(final OverrideValueHandling overrideValueHandling) {
        this.f_overrideValueHandling = overrideValueHandling;
    }

    public Object getOverrideValue() {
        return f_overrideValue;
    }

    public void setOverrideValue(final Object overrideValue) {
        this.f_overrideValue = overrideValue;
    }

    @Override
    public FieldTargetDataType clone() {
        // super.clone gives an object sharing this one's field references; each is then replaced
        // by the result of StructureUtils.clone.
        final FieldTargetDataType o = (FieldTargetDataType) super.clone();
        o.f_dataSetFieldId = StructureUtils.clone(f_dataSetFieldId);
        o.f_receiverIndexRange = StructureUtils.clone(f_receiverIndexRange);
        o.f_targetNodeId = StructureUtils.clone(f_targetNodeId);
        o.f_attributeId = StructureUtils.clone(f_attributeId);
        o.f_writeIndexRange = StructureUtils.clone(f_writeIndexRange);
        o.f_overrideValueHandling = StructureUtils.clone(f_overrideValueHandling);
        o.f_overrideValue = StructureUtils.clone(f_overrideValue);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass rather than instanceof, so a subclass instance never equals a
        // FieldTargetDataType and equality stays symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final FieldTargetDataType other = (FieldTargetDataType) obj;
        // Fields are compared in specification order and the first difference returns false. A new
        // field must be added here and to hashCode together, or equal structures could hash
        // differently.
        if (!StructureUtils.scalarOrArrayEquals(getDataSetFieldId(), other.getDataSetFieldId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getReceiverIndexRange(), other.getReceiverIndexRange())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getTargetNodeId(), other.getTargetNodeId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getAttributeId(), other.getAttributeId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getWriteIndexRange(), other.getWriteIndexRange())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getOverrideValueHandling(), other.getOverrideValueHandling())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getOverrideValue(), other.getOverrideValue())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven values equals compares, so equal structures hash alike.
        return StructureUtils.hashCode(getDataSetFieldId(), getReceiverIndexRange(), getTargetNodeId(), getAttributeId(), getWriteIndexRange(), getOverrideValueHandling(), getOverrideValue());
    }

    @Override
    public void clear() {
        // super.clear runs first, then every field returns to null, as after the no-argument
        // constructor.
        super.clear();
        this.f_dataSetFieldId = null;
        this.f_receiverIndexRange = null;
        this.f_targetNodeId = null;
        this.f_attributeId = null;
        this.f_writeIndexRange = null;
        this.f_overrideValueHandling = null;
        this.f_overrideValue = null;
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
        // LinkedHashMap keeps the specification's field order. The result is a read-only view, and
        // unset fields appear with null values.
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.DataSetFieldId, getDataSetFieldId());
        m.put(Fields.ReceiverIndexRange, getReceiverIndexRange());
        m.put(Fields.TargetNodeId, getTargetNodeId());
        m.put(Fields.AttributeId, getAttributeId());
        m.put(Fields.WriteIndexRange, getWriteIndexRange());
        m.put(Fields.OverrideValueHandling, getOverrideValueHandling());
        m.put(Fields.OverrideValue, getOverrideValue());
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        // Only the Fields constants match, because enum equals is identity. Another
        // FieldSpecification with the same name falls through to the exception.
        if (Fields.DataSetFieldId.equals(field)) {
            return getDataSetFieldId();
        }
        if (Fields.ReceiverIndexRange.equals(field)) {
            return getReceiverIndexRange();
        }
        if (Fields.TargetNodeId.equals(field)) {
            return getTargetNodeId();
        }
        if (Fields.AttributeId.equals(field)) {
            return getAttributeId();
        }
        if (Fields.WriteIndexRange.equals(field)) {
            return getWriteIndexRange();
        }
        if (Fields.OverrideValueHandling.equals(field)) {
            return getOverrideValueHandling();
        }
        if (Fields.OverrideValue.equals(field)) {
            return getOverrideValue();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        // Each value is cast to the field's Java class. A value of another class throws
        // ClassCastException before anything is stored, and null passes the cast and clears the
        // field. OverrideValue takes any object uncast.
        if (Fields.DataSetFieldId.equals(field)) {
            setDataSetFieldId((UUID) value);
            return;
        }
        if (Fields.ReceiverIndexRange.equals(field)) {
            setReceiverIndexRange((String) value);
            return;
        }
        if (Fields.TargetNodeId.equals(field)) {
            setTargetNodeId((NodeId) value);
            return;
        }
        if (Fields.AttributeId.equals(field)) {
            setAttributeId((UnsignedInteger) value);
            return;
        }
        if (Fields.WriteIndexRange.equals(field)) {
            setWriteIndexRange((String) value);
            return;
        }
        if (Fields.OverrideValueHandling.equals(field)) {
            setOverrideValueHandling((OverrideValueHandling) value);
            return;
        }
        if (Fields.OverrideValue.equals(field)) {
            setOverrideValue(value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Builder toBuilder() {
        // The builder starts from this structure's values passed through StructureUtils.clone.
        // Later builder calls never reassign this structure's fields.
        final Builder b = builder();
        b.setDataSetFieldId(StructureUtils.clone(getDataSetFieldId()));
        b.setReceiverIndexRange(StructureUtils.clone(getReceiverIndexRange()));
        b.setTargetNodeId(StructureUtils.clone(getTargetNodeId()));
        b.setAttributeId(StructureUtils.clone(getAttributeId()));
        b.setWriteIndexRange(StructureUtils.clone(getWriteIndexRange()));
        b.setOverrideValueHandling(StructureUtils.clone(getOverrideValueHandling()));
        b.setOverrideValue(StructureUtils.clone(getOverrideValue()));
        return b;
    }

    public enum Fields implements FieldSpecification {
        /**
         * A value rank of -1 marks a scalar in OPC UA, so no array dimensions are set. Only a
         * positive rank would get UaArrayDimensions.zeros of that rank.
         */
        DataSetFieldId("DataSetFieldId", UUID.class, UaIds.Guid, -1),
        ReceiverIndexRange("ReceiverIndexRange", String.class, UaIds.String, -1),
        TargetNodeId("TargetNodeId", NodeId.class, UaIds.NodeId, -1),
        AttributeId("AttributeId", UnsignedInteger.class, UaIds.UInt32, -1),
        WriteIndexRange("WriteIndexRange", String.class, UaIds.String, -1),
        OverrideValueHandling("OverrideValueHandling", OverrideValueHandling.class, UaIds.OverrideValueHandling, -1),
        OverrideValue("OverrideValue", Object.class, UaIds.BaseDataType, -1);

        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            // Every field is built as required and as not allowing subtypes.
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

        /**
         * Returns the constant itself, not the delegate, so the comparisons in get and set see the
         * enum constant.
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

    public static class Builder extends AbstractStructure.Builder {
        private UUID f_dataSetFieldId;
        private String f_receiverIndexRange;
        private NodeId f_targetNodeId;
        private UnsignedInteger f_attributeId;
        private String f_writeIndexRange;
        private OverrideValueHandling f_overrideValueHandling;
        private Object f_overrideValue;

        /**
         * Protected: builders come from builder(), toBuilder() or the specification's supplier.
         */
        protected Builder() {
        }

        public UUID getDataSetFieldId() {
            return f_dataSetFieldId;
        }

        public Builder setDataSetFieldId(final UUID dataSetFieldId) {
            this.f_dataSetFieldId = dataSetFieldId;
            return this;
        }

        public String getReceiverIndexRange() {
            return f_receiverIndexRange;
        }

        public Builder setReceiverIndexRange(final String receiverIndexRange) {
            this.f_receiverIndexRange = receiverIndexRange;
            return this;
        }

        public NodeId getTargetNodeId() {
            return f_targetNodeId;
        }

        public Builder setTargetNodeId(final NodeId targetNodeId) {
            this.f_targetNodeId = targetNodeId;
            return this;
        }

        public UnsignedInteger getAttributeId() {
            return f_attributeId;
        }

        public Builder setAttributeId(final UnsignedInteger attributeId) {
            this.f_attributeId = attributeId;
            return this;
        }

        public String getWriteIndexRange() {
            return f_writeIndexRange;
        }

        public Builder setWriteIndexRange(final String writeIndexRange) {
            this.f_writeIndexRange = writeIndexRange;
            return this;
        }

        public OverrideValueHandling getOverrideValueHandling() {
            return f_overrideValueHandling;
        }

        public Builder setOverrideValueHandling(final OverrideValueHandling overrideValueHandling) {
            this.f_overrideValueHandling = overrideValueHandling;
            return this;
        }

        public Object getOverrideValue() {
            return f_overrideValue;
        }

        public Builder setOverrideValue(final Object overrideValue) {
            this.f_overrideValue = overrideValue;
            return this;
        }

        @Override
        public boolean equals(final Object obj) {
            // Equality and hash are those of the structures the builders would build, so each call
            // constructs new structures. Two builders holding equal values are equal.
            return obj instanceof Builder && build().equals(((Builder) obj).build());
        }

        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.DataSetFieldId.equals(field)) {
                return getDataSetFieldId();
            }
            if (Fields.ReceiverIndexRange.equals(field)) {
                return getReceiverIndexRange();
            }
            if (Fields.TargetNodeId.equals(field)) {
                return getTargetNodeId();
            }
            if (Fields.AttributeId.equals(field)) {
                return getAttributeId();
            }
            if (Fields.WriteIndexRange.equals(field)) {
                return getWriteIndexRange();
            }
            if (Fields.OverrideValueHandling.equals(field)) {
                return getOverrideValueHandling();
            }
            if (Fields.OverrideValue.equals(field)) {
                return getOverrideValue();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            // Same casts and unknown-field exception as the structure's set. Returns this builder
            // so calls can be chained.
            if (Fields.DataSetFieldId.equals(field)) {
                return setDataSetFieldId((UUID) value);
            }
            if (Fields.ReceiverIndexRange.equals(field)) {
                return setReceiverIndexRange((String) value);
            }
            if (Fields.TargetNodeId.equals(field)) {
                return setTargetNodeId((NodeId) value);
            }
            if (Fields.AttributeId.equals(field)) {
                return setAttributeId((UnsignedInteger) value);
            }
            if (Fields.WriteIndexRange.equals(field)) {
                return setWriteIndexRange((String) value);
            }
            if (Fields.OverrideValueHandling.equals(field)) {
                return setOverrideValueHandling((OverrideValueHandling) value);
            }
            if (Fields.OverrideValue.equals(field)) {
                return setOverrideValue(value);
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            super.clear();
            this.f_dataSetFieldId = null;
            this.f_receiverIndexRange = null;
            this.f_targetNodeId = null;
            this.f_attributeId = null;
            this.f_writeIndexRange = null;
            this.f_overrideValueHandling = null;
            this.f_overrideValue = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public FieldTargetDataType build() {
            // Hands over the builder's current references as they are. Setting a builder field
            // afterwards does not change a structure already built, and one builder can build
            // several.
            return new FieldTargetDataType(f_dataSetFieldId, f_receiverIndexRange, f_targetNodeId, f_attributeId, f_writeIndexRange, f_overrideValueHandling, f_overrideValue);
        }
    }
}
