package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DateTime;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.ExtensionObject;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The NotificationMessage structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=803")
public class NotificationMessage extends AbstractStructure {
    /**
     * BINARY, XML and JSON are the encoding ids written into SPECIFICATION and returned by the
     * get...EncodeId methods. ID is the data type itself.
     */
    public static final ExpandedNodeId BINARY = Ids.NotificationMessage_DefaultBinary;
    public static final ExpandedNodeId XML = Ids.NotificationMessage_DefaultXml;
    public static final ExpandedNodeId JSON = Ids.NotificationMessage_DefaultJson;
    public static final ExpandedNodeId ID = Ids.NotificationMessage;
    public static final StructureSpecification SPECIFICATION;
    static {
        // Field order here sets SPECIFICATION order. toFieldsMap, hashCode and Fields follow the
        // same order.
        final StructureSpecification.Builder b = StructureSpecification.builder();
        b.addField(Fields.SequenceNumber);
        b.addField(Fields.PublishTime);
        b.addField(Fields.NotificationData);
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("NotificationMessage");
        b.setJavaClass(NotificationMessage.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        // The supplier lets generic code obtain a Builder from SPECIFICATION alone.
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    private UnsignedInteger f_sequenceNumber;
    private DateTime f_publishTime;
    private ExtensionObject[] f_notificationData;

    public NotificationMessage() {
    }

    /**
     * The array is stored as given, without a copy, so later changes to it show through
     * getNotificationData.
     */
    public NotificationMessage(final UnsignedInteger sequenceNumber, final DateTime publishTime, final ExtensionObject[] notificationData) {
        this.f_sequenceNumber = sequenceNumber;
        this.f_publishTime = publishTime;
        this.f_notificationData = notificationData;
    }

    public UnsignedInteger getSequenceNumber() {
        return f_sequenceNumber;
    }

    public void setSequenceNumber(final UnsignedInteger sequenceNumber) {
        this.f_sequenceNumber = sequenceNumber;
    }

    public DateTime getPublishTime() {
        return f_publishTime;
    }

    public void setPublishTime(final DateTime publishTime) {
        this.f_publishTime = publishTime;
    }

    /**
     * Returns the stored array itself. Callers that modify its elements change this message.
     */
    public ExtensionObject[] getNotificationData() {
        return f_notificationData;
    }

    public void setNotificationData(final ExtensionObject[] notificationData) {
        this.f_notificationData = notificationData;
    }

    @Override
    public NotificationMessage clone() {
        final NotificationMessage o = (NotificationMessage) super.clone();
        o.f_sequenceNumber = StructureUtils.clone(f_sequenceNumber);
        o.f_publishTime = StructureUtils.clone(f_publishTime);
        o.f_notificationData = StructureUtils.clone(f_notificationData);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // The getClass() check means a subclass instance never equals a plain NotificationMessage.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final NotificationMessage other = (NotificationMessage) obj;
        if (!StructureUtils.scalarOrArrayEquals(getSequenceNumber(), other.getSequenceNumber())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getPublishTime(), other.getPublishTime())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getNotificationData(), other.getNotificationData())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Covers the same three fields as equals. Keep the two lists together.
        return StructureUtils.hashCode(getSequenceNumber(), getPublishTime(), getNotificationData());
    }

    @Override
    public void clear() {
        super.clear();
        this.f_sequenceNumber = null;
        this.f_publishTime = null;
        this.f_notificationData = null;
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
        m.put(Fields.SequenceNumber, getSequenceNumber());
        m.put(Fields.PublishTime, getPublishTime());
        m.put(Fields.NotificationData, getNotificationData());
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        if (Fields.SequenceNumber.equals(field)) {
            return getSequenceNumber();
        }
        if (Fields.PublishTime.equals(field)) {
            return getPublishTime();
        }
        if (Fields.NotificationData.equals(field)) {
            return getNotificationData();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        if (Fields.SequenceNumber.equals(field)) {
            setSequenceNumber((UnsignedInteger) value);
            return;
        }
        if (Fields.PublishTime.equals(field)) {
            setPublishTime((DateTime) value);
            return;
        }
        if (Fields.NotificationData.equals(field)) {
            setNotificationData((ExtensionObject[]) value);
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
        // Each value passes through StructureUtils.clone on its way to the builder. build(), by
        // contrast, hands the builder's own references to the constructor.
        b.setSequenceNumber(StructureUtils.clone(getSequenceNumber()));
        b.setPublishTime(StructureUtils.clone(getPublishTime()));
        b.setNotificationData(StructureUtils.clone(getNotificationData()));
        return b;
    }

    public enum Fields implements FieldSpecification {
        SequenceNumber("SequenceNumber", UnsignedInteger.class, UaIds.UInt32, -1),
        PublishTime("PublishTime", DateTime.class, UaIds.DateTime, -1),
        /**
         * Value rank 1 marks a one-dimensional array. The Java class is ExtensionObject[] and the
         * data type is the generic Structure, with subtypes not allowed.
         */
        NotificationData("NotificationData", ExtensionObject[].class, UaIds.Structure, 1);

        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            // Only NotificationData gets array dimensions, a single zero entry. The two scalar
            // fields get null.
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

        public FieldSpecification getSpecification() {
            // Returns the constant itself rather than the delegate, so comparisons against Fields
            // constants hold.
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
        private UnsignedInteger f_sequenceNumber;
        private DateTime f_publishTime;
        private ExtensionObject[] f_notificationData;

        protected Builder() {
        }

        public UnsignedInteger getSequenceNumber() {
            return f_sequenceNumber;
        }

        public Builder setSequenceNumber(final UnsignedInteger sequenceNumber) {
            this.f_sequenceNumber = sequenceNumber;
            return this;
        }

        public DateTime getPublishTime() {
            return f_publishTime;
        }

        public Builder setPublishTime(final DateTime publishTime) {
            this.f_publishTime = publishTime;
            return this;
        }

        public ExtensionObject[] getNotificationData() {
            return f_notificationData;
        }

        public Builder setNotificationData(final ExtensionObject[] notificationData) {
            this.f_notificationData = notificationData;
            return this;
        }

        @Override
        public boolean equals(final Object obj) {
            // Builds a message from each builder on every call and compares those. Two builders
            // are equal exactly when the messages they would build are equal.
            return obj instanceof Builder && build().equals(((Builder) obj).build());
        }

        @Override
        public int hashCode() {
            // Also goes through build(), so it agrees with equals.
            return build().hashCode();
        }

        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.SequenceNumber.equals(field)) {
                return getSequenceNumber();
            }
            if (Fields.PublishTime.equals(field)) {
                return getPublishTime();
            }
            if (Fields.NotificationData.equals(field)) {
                return getNotificationData();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        /**
         * Unlike the message's set, each branch returns the builder for chaining. A null or
         * unknown field throws.
         */
        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            if (Fields.SequenceNumber.equals(field)) {
                return setSequenceNumber((UnsignedInteger) value);
            }
            if (Fields.PublishTime.equals(field)) {
                return setPublishTime((DateTime) value);
            }
            if (Fields.NotificationData.equals(field)) {
                return setNotificationData((ExtensionObject[]) value);
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            // Same reset as the message's clear, but returns the builder for chaining.
            super.clear();
            this.f_sequenceNumber = null;
            this.f_publishTime = null;
            this.f_notificationData = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public NotificationMessage build() {
            // Each call yields a new message that shares the builder's current references,
            // including the same array.
            return new NotificationMessage(f_sequenceNumber, f_publishTime, f_notificationData);
        }
    }
}
