package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ByteString;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The OptionSet structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=12755")
public abstract class OptionSet extends AbstractStructure {
    /**
     * Abstract with no encoding ids and no builder supplier. Concrete option set types extend it
     * and provide the builder.
     */
    public static final ExpandedNodeId ID = Ids.OptionSet;
    public static final StructureSpecification SPECIFICATION;
    static {
        // Value comes before ValidBits. toFieldsMap, hashCode and Fields keep this same order.
        final StructureSpecification.Builder b = StructureSpecification.builder();
        b.addField(Fields.Value);
        b.addField(Fields.ValidBits);
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("OptionSet");
        b.setJavaClass(OptionSet.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        SPECIFICATION = b.build();
    }

    private ByteString f_value;
    private ByteString f_validBits;

    protected OptionSet() {
    }

    /**
     * Both ByteStrings are stored as given. Nothing is checked here, so either may be null and
     * their lengths need not agree.
     */
    protected OptionSet(final ByteString value, final ByteString validBits) {
        this.f_value = value;
        this.f_validBits = validBits;
    }

    public ByteString getValue() {
        return f_value;
    }

    public void setValue(final ByteString value) {
        this.f_value = value;
    }

    public ByteString getValidBits() {
        return f_validBits;
    }

    public void setValidBits(final ByteString validBits) {
        this.f_validBits = validBits;
    }

    @Override
    public OptionSet clone() {
        // super.clone() copies references. Both fields are then reassigned from
        // StructureUtils.clone.
        final OptionSet o = (OptionSet) super.clone();
        o.f_value = StructureUtils.clone(f_value);
        o.f_validBits = StructureUtils.clone(f_validBits);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass() comparison means two different OptionSet subclasses are never equal, even
        // with the same bytes.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final OptionSet other = (OptionSet) obj;
        if (!StructureUtils.scalarOrArrayEquals(getValue(), other.getValue())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getValidBits(), other.getValidBits())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Same two fields as equals, so equal sets hash alike.
        return StructureUtils.hashCode(getValue(), getValidBits());
    }

    @Override
    public void clear() {
        super.clear();
        this.f_value = null;
        this.f_validBits = null;
    }

    @Override
    public ExpandedNodeId getTypeId() {
        return ID;
    }

    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.Value, getValue());
        m.put(Fields.ValidBits, getValidBits());
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        if (Fields.Value.equals(field)) {
            return getValue();
        }
        if (Fields.ValidBits.equals(field)) {
            return getValidBits();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        // A value that is not a ByteString throws ClassCastException. Null is allowed and clears
        // the field.
        if (Fields.Value.equals(field)) {
            setValue((ByteString) value);
            return;
        }
        if (Fields.ValidBits.equals(field)) {
            setValidBits((ByteString) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    public enum Fields implements FieldSpecification {
        /**
         * Both fields are required scalars (rank -1) of type ByteString, so no array dimensions
         * are set.
         */
        Value("Value", ByteString.class, UaIds.ByteString, -1),
        ValidBits("ValidBits", ByteString.class, UaIds.ByteString, -1);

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
     * Concrete builders keep the two values. This class only fixes the accessors and the shared
     * SPECIFICATION.
     */
    public abstract static class Builder extends AbstractStructure.Builder {
        protected Builder() {
        }

        public abstract ByteString getValue();

        public abstract OptionSet.Builder setValue(ByteString value);

        public abstract ByteString getValidBits();

        public abstract OptionSet.Builder setValidBits(ByteString validBits);

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public abstract OptionSet build();
    }
}
