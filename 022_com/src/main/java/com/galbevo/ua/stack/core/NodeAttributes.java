package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The NodeAttributes structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=349")
public abstract class NodeAttributes extends AbstractStructure {
    public static final ExpandedNodeId ID = Ids.NodeAttributes;
    public static final StructureSpecification SPECIFICATION;
    static {
        // The addField order fixes the field order of SPECIFICATION. toFieldsMap, hashCode and the
        // Fields enum list the same five fields in this order, so change them together.
        final StructureSpecification.Builder b = StructureSpecification.builder();
        b.addField(Fields.SpecifiedAttributes);
        b.addField(Fields.DisplayName);
        b.addField(Fields.Description);
        b.addField(Fields.WriteMask);
        b.addField(Fields.UserWriteMask);
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("NodeAttributes");
        b.setJavaClass(NodeAttributes.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        SPECIFICATION = b.build();
    }

    private UnsignedInteger f_specifiedAttributes;
    private LocalizedText f_displayName;
    private LocalizedText f_description;
    private UnsignedInteger f_writeMask;
    private UnsignedInteger f_userWriteMask;

    protected NodeAttributes() {
    }

    protected NodeAttributes(final UnsignedInteger specifiedAttributes, final LocalizedText displayName, final LocalizedText description, final UnsignedInteger writeMask, final UnsignedInteger userWriteMask) {
        this.f_specifiedAttributes = specifiedAttributes;
        this.f_displayName = displayName;
        this.f_description = description;
        this.f_writeMask = writeMask;
        this.f_userWriteMask = userWriteMask;
    }

    public UnsignedInteger getSpecifiedAttributes() {
        return f_specifiedAttributes;
    }

    public void setSpecifiedAttributes(final UnsignedInteger specifiedAttributes) {
        this.f_specifiedAttributes = specifiedAttributes;
    }

    public LocalizedText getDisplayName() {
        return f_displayName;
    }

    public void setDisplayName(final LocalizedText displayName) {
        this.f_displayName = displayName;
    }

    public LocalizedText getDescription() {
        return f_description;
    }

    public void setDescription(final LocalizedText description) {
        this.f_description = description;
    }

    public UnsignedInteger getWriteMask() {
        return f_writeMask;
    }

    public void setWriteMask(final UnsignedInteger writeMask) {
        this.f_writeMask = writeMask;
    }

    public UnsignedInteger getUserWriteMask() {
        return f_userWriteMask;
    }

    public void setUserWriteMask(final UnsignedInteger userWriteMask) {
        this.f_userWriteMask = userWriteMask;
    }

    @Override
    public NodeAttributes clone() {
        // super.clone() copies the references. Each field is then reassigned from
        // StructureUtils.clone rather than left as the copied reference.
        final NodeAttributes o = (NodeAttributes) super.clone();
        o.f_specifiedAttributes = StructureUtils.clone(f_specifiedAttributes);
        o.f_displayName = StructureUtils.clone(f_displayName);
        o.f_description = StructureUtils.clone(f_description);
        o.f_writeMask = StructureUtils.clone(f_writeMask);
        o.f_userWriteMask = StructureUtils.clone(f_userWriteMask);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // The check uses getClass() rather than instanceof, so two different concrete subclasses
        // never compare equal, even when every field matches.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final NodeAttributes other = (NodeAttributes) obj;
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
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal objects hash alike. A field added to
        // equals must be added here too.
        return StructureUtils.hashCode(getSpecifiedAttributes(), getDisplayName(), getDescription(), getWriteMask(), getUserWriteMask());
    }

    @Override
    public void clear() {
        // Parent state is reset first, then every field goes back to null, the same state the
        // no-argument constructor leaves.
        super.clear();
        this.f_specifiedAttributes = null;
        this.f_displayName = null;
        this.f_description = null;
        this.f_writeMask = null;
        this.f_userWriteMask = null;
    }

    @Override
    public ExpandedNodeId getTypeId() {
        return ID;
    }

    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        // LinkedHashMap keeps insertion order, so the map lists fields in SPECIFICATION order.
        // Null values stay as entries, and callers get an unmodifiable view.
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.SpecifiedAttributes, getSpecifiedAttributes());
        m.put(Fields.DisplayName, getDisplayName());
        m.put(Fields.Description, getDescription());
        m.put(Fields.WriteMask, getWriteMask());
        m.put(Fields.UserWriteMask, getUserWriteMask());
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        // A null field or a field from another structure matches no branch and reaches the
        // exception below.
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
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        // A value of the wrong type fails the cast with ClassCastException. Null is accepted for
        // every field and clears it.
        if (Fields.SpecifiedAttributes.equals(field)) {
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
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    public enum Fields implements FieldSpecification {
        /**
         * Value rank -1 marks a scalar. All five fields are required and accept no subtypes.
         */
        SpecifiedAttributes("SpecifiedAttributes", UnsignedInteger.class, UaIds.UInt32, -1),
        DisplayName("DisplayName", LocalizedText.class, UaIds.LocalizedText, -1),
        Description("Description", LocalizedText.class, UaIds.LocalizedText, -1),
        WriteMask("WriteMask", UnsignedInteger.class, UaIds.UInt32, -1),
        UserWriteMask("UserWriteMask", UnsignedInteger.class, UaIds.UInt32, -1);

        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            // Array dimensions are built only when valueRank is above zero, with one zero entry
            // per dimension. Scalars get null.
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

        public FieldSpecification getSpecification() {
            // Returns the constant itself, not the delegate, so comparisons against Fields
            // constants keep working.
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
     * Subclass builders hold the field state. This level only fixes the accessor signatures and
     * ties every builder to SPECIFICATION.
     */
    public abstract static class Builder extends AbstractStructure.Builder {
        protected Builder() {
        }

        public abstract UnsignedInteger getSpecifiedAttributes();

        public abstract NodeAttributes.Builder setSpecifiedAttributes(UnsignedInteger specifiedAttributes);

        public abstract LocalizedText getDisplayName();

        public abstract NodeAttributes.Builder setDisplayName(LocalizedText displayName);

        public abstract LocalizedText getDescription();

        public abstract NodeAttributes.Builder setDescription(LocalizedText description);

        public abstract UnsignedInteger getWriteMask();

        public abstract NodeAttributes.Builder setWriteMask(UnsignedInteger writeMask);

        public abstract UnsignedInteger getUserWriteMask();

        public abstract NodeAttributes.Builder setUserWriteMask(UnsignedInteger userWriteMask);

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public abstract NodeAttributes build();
    }
}
