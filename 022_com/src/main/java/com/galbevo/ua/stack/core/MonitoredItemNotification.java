/*
 * Holds one notification made of a client handle and a DataValue, with a generic field-keyed
 * access layer alongside the plain getters and setters. The static block builds SPECIFICATION once
 * from the two Fields constants and the type and encoding ids, and both the structure and its
 * Builder return it from specification(). get, set and toFieldsMap all dispatch on the Fields
 * constants. A new field therefore has to be added there, in the Builder, and in equals, hashCode,
 * clone and clear. Builder collects the two values and build hands them to the two-argument
 * constructor, while toBuilder goes the other way with cloned values.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DataValue;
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
 * Structure used in a Publish to report the value of a MonitoredItem.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=806")
public class MonitoredItemNotification extends AbstractStructure {
    /**
     * The four deprecated ids are read in two places: by the static block, after conversion with
     * UaNodeId.fromLocal, and by the deprecated id getters. Both paths therefore report the same
     * ids.
     */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.MonitoredItemNotification_DefaultBinary;
    @Deprecated
    public static final ExpandedNodeId XML = Ids.MonitoredItemNotification_DefaultXml;
    @Deprecated
    public static final ExpandedNodeId JSON = Ids.MonitoredItemNotification_DefaultJson;
    @Deprecated
    public static final ExpandedNodeId ID = Ids.MonitoredItemNotification;

    /**
     * Built once during class initialization and shared by every instance and every Builder. The
     * static block can read BINARY, XML, JSON and ID because those constants are declared above it
     * and are initialized first.
     */
    public static final StructureSpecification SPECIFICATION;

    static {
        final StructureSpecification.Builder builder = StructureSpecification.builder();
        // Fields are registered with ClientHandle first and Value second, which is the same order
        // toFieldsMap uses.
        builder.addField(Fields.ClientHandle);
        builder.addField(Fields.Value);
        builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
        builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        builder.setTypeId(UaNodeId.fromLocal(ID));
        builder.addSuperTypeId(UaIds.Structure);
        builder.setName("MonitoredItemNotification");
        builder.setJavaClass(MonitoredItemNotification.class);
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);
        builder.setBuilderSupplier(Builder::new);
        SPECIFICATION = builder.build();
    }

    /**
     * The client-supplied handle for the MonitoredItem.
     */
    private UnsignedInteger clientHandle;
    /**
     * The data value.
     */
    private DataValue value;

    /**
     * Create a MonitoredItemNotification.
     */
    public MonitoredItemNotification() {
    }

    /**
     * Create a MonitoredItemNotification.
     *
     * @param clientHandle The client-supplied handle for the MonitoredItem.
     * @param value        The data value.
     */
    public MonitoredItemNotification(UnsignedInteger clientHandle, DataValue value) {
        // Stores the references exactly as given, without cloning, and accepts null for either
        // field.
        this.clientHandle = clientHandle;
        this.value = value;
    }

    /**
     * The client-supplied handle for the MonitoredItem.
     *
     * @return Current value of ClientHandle property
     */
    public UnsignedInteger getClientHandle() {
        return clientHandle;
    }

    /**
     * The client-supplied handle for the MonitoredItem.
     *
     * @param clientHandle new value for ClientHandle property
     */
    public void setClientHandle(UnsignedInteger clientHandle) {
        this.clientHandle = clientHandle;
    }

    /**
     * The data value.
     *
     * @return Current value of Value property
     */
    public DataValue getValue() {
        return value;
    }

    /**
     * The data value.
     *
     * @param value new value for Value property
     */
    public void setValue(DataValue value) {
        this.value = value;
    }

    @Override
    public MonitoredItemNotification clone() {
        // super.clone yields a field-by-field copy. The next two lines then replace both
        // references with the results of StructureUtils.clone instead of leaving them shared with
        // this object.
        final MonitoredItemNotification result = (MonitoredItemNotification) super.clone();
        result.clientHandle = StructureUtils.clone(this.clientHandle);
        result.value = StructureUtils.clone(this.value);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            // Comparing exact classes means a subclass instance never equals a
            // MonitoredItemNotification, even when its field values match.
            return false;
        }
        final MonitoredItemNotification that = (MonitoredItemNotification) obj;
        // Each field is read through its getter and compared with
        // StructureUtils.scalarOrArrayEquals, and the first mismatch returns false.
        if (!StructureUtils.scalarOrArrayEquals(getClientHandle(), that.getClientHandle())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getValue(), that.getValue())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same two values that equals compares, so notifications that are equal get
        // equal hashes.
        return StructureUtils.hashCode(getClientHandle(), getValue());
    }

    @Override
    public void clear() {
        // Resets the base state first, then sets both fields back to null as the no-argument
        // constructor leaves them.
        super.clear();
        clientHandle = null;
        value = null;
    }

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
        // LinkedHashMap keeps the insertion order ClientHandle then Value. The values are read
        // once here, so later setter calls on this object do not show up in the returned
        // unmodifiable map.
        Map<FieldSpecification, Object> map = new LinkedHashMap<>();
        map.put(Fields.ClientHandle, getClientHandle());
        map.put(Fields.Value, getValue());
        return Collections.unmodifiableMap(map);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    public static Builder builder() {
        return new MonitoredItemNotification.Builder();
    }

    @Override
    public Object get(FieldSpecification field) {
        // Enum equality is identity, so only the exact constants match. Any other
        // FieldSpecification, and null, falls through to the IllegalArgumentException below.
        if (Fields.ClientHandle.equals(field)) {
            return getClientHandle();
        }
        if (Fields.Value.equals(field)) {
            return getValue();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(FieldSpecification field, Object value) {
        if (Fields.ClientHandle.equals(field)) {
            // The cast throws ClassCastException when the value is not an UnsignedInteger. A null
            // value passes the cast and clears the field.
            setClientHandle((UnsignedInteger) value);
            return;
        }
        if (Fields.Value.equals(field)) {
            setValue((DataValue) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public Builder toBuilder() {
        final Builder builder = builder();
        // The builder receives StructureUtils.clone results rather than this object's own
        // references, the same treatment clone() gives the fields.
        builder.setClientHandle(StructureUtils.clone(this.getClientHandle()));
        builder.setValue(StructureUtils.clone(this.getValue()));
        return builder;
    }

    /**
     * The fields of MonitoredItemNotification class.
     */
    public enum Fields implements FieldSpecification {
        /**
         * The client-supplied handle for the MonitoredItem.
         */
        ClientHandle("ClientHandle", UnsignedInteger.class, false, UaIds.IntegerId, -1, (UaArrayDimensions) null, false),
        /**
         * The data value.
         */
        Value("Value", DataValue.class, false, UaIds.DataValue, -1, (UaArrayDimensions) null, false);

        /**
         * Holds the FieldSpecification built in the constructor. Every getter below forwards to
         * it, so each constant can stand in wherever a FieldSpecification is expected.
         */
        private final FieldSpecification delegate;

        /**
         * Both constants pass isOptional false, value rank -1, null array dimensions and
         * allowSubTypes false. Only the name, the Java class and the data type id differ between
         * them.
         */
        private Fields(String __name, Class<?> __javaClass, boolean __isOptional, UaNodeId __dataTypeId, int __valueRank, UaArrayDimensions __arrayDimensions, boolean __allowSubTypes) {
            final FieldSpecification.Builder builder = FieldSpecification.builder();
            builder.setName(__name);
            builder.setJavaClass(__javaClass);
            builder.setIsOptional(__isOptional);
            builder.setDataTypeId(__dataTypeId);
            builder.setValueRank(__valueRank);
            builder.setArrayDimensions(__arrayDimensions);
            builder.setAllowSubTypes(__allowSubTypes);
            delegate = builder.build();
        }

        @Deprecated
        public FieldSpecification getSpecification() {
            // Returns the constant itself, which already is a FieldSpecification through
            // delegation.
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
     * A mutable, chainable collector in which each setter returns this. Its equals and hashCode
     * use the same two values as the structure, but because of the exact-class check a Builder
     * never equals a MonitoredItemNotification.
     */
    public static class Builder extends AbstractStructure.Builder {
        private UnsignedInteger clientHandle;

        private DataValue value;

        /**
         * Instances come from builder(), toBuilder() or the supplier registered in SPECIFICATION.
         */
        protected Builder() {
        }

        public UnsignedInteger getClientHandle() {
            return clientHandle;
        }

        public Builder setClientHandle(UnsignedInteger clientHandle) {
            this.clientHandle = clientHandle;
            return this;
        }

        public DataValue getValue() {
            return value;
        }

        public Builder setValue(DataValue value) {
            this.value = value;
            return this;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj == null) {
                return false;
            } else if (getClass() != obj.getClass()) {
                return false;
            }
            final Builder that = (Builder) obj;
            if (!StructureUtils.scalarOrArrayEquals(getClientHandle(), that.getClientHandle())) {
                return false;
            }
            if (!StructureUtils.scalarOrArrayEquals(getValue(), that.getValue())) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return StructureUtils.hashCode(getClientHandle(), getValue());
        }

        @Override
        public Object get(FieldSpecification field) {
            if (Fields.ClientHandle.equals(field)) {
                return getClientHandle();
            }
            if (Fields.Value.equals(field)) {
                return getValue();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(FieldSpecification field, Object value) {
            // Uses the same dispatch and casts as the structure's set, but returns this so calls
            // can be chained.
            if (Fields.ClientHandle.equals(field)) {
                setClientHandle((UnsignedInteger) value);
                return this;
            }
            if (Fields.Value.equals(field)) {
                setValue((DataValue) value);
                return this;
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            // Empties the builder, so a build right afterwards yields a notification with both
            // fields null.
            super.clear();
            clientHandle = null;
            value = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return MonitoredItemNotification.SPECIFICATION;
        }

        @Override
        public MonitoredItemNotification build() {
            // Passes the current references without cloning, so the built object shares its
            // UnsignedInteger and DataValue with the builder. Building twice yields two distinct
            // but equal notifications.
            return new MonitoredItemNotification(clientHandle, value);
        }
    }
}
