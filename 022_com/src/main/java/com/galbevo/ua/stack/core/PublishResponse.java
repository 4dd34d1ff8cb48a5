package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.ServiceResponse;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The PublishResponse structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=827")
public class PublishResponse extends AbstractStructure implements ServiceResponse {
    public static final ExpandedNodeId BINARY = Ids.PublishResponse_DefaultBinary;
    public static final ExpandedNodeId XML = Ids.PublishResponse_DefaultXml;
    public static final ExpandedNodeId JSON = Ids.PublishResponse_DefaultJson;
    public static final ExpandedNodeId ID = Ids.PublishResponse;
    /**
     * Built once in the static block. The field order here must match the Fields enum,
     * toFieldsMap, the constructor and hashCode, so keep them in step when adding a field.
     */
    public static final StructureSpecification SPECIFICATION;
    static {
        final StructureSpecification.Builder b = StructureSpecification.builder();
        b.addField(Fields.ResponseHeader);
        b.addField(Fields.SubscriptionId);
        b.addField(Fields.AvailableSequenceNumbers);
        b.addField(Fields.MoreNotifications);
        b.addField(Fields.NotificationMessage);
        b.addField(Fields.Results);
        b.addField(Fields.DiagnosticInfos);
        // The encoding and type ids are stored as local UaNodeId values converted from the
        // ExpandedNodeId constants above.
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("PublishResponse");
        b.setJavaClass(PublishResponse.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Builder::new is the supplier that generic code uses to create builders for this type.
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    /**
     * Every field may be null, and the no-argument constructor leaves all seven unset.
     */
    private ResponseHeader f_responseHeader;
    private UnsignedInteger f_subscriptionId;
    private UnsignedInteger[] f_availableSequenceNumbers;
    private Boolean f_moreNotifications;
    private NotificationMessage f_notificationMessage;
    private StatusCode[] f_results;
    private DiagnosticInfo[] f_diagnosticInfos;

    public PublishResponse() {
    }

    /**
     * Arrays are stored as given, not copied, so later changes the caller makes to their elements
     * show through this object.
     */
    public PublishResponse(final ResponseHeader responseHeader, final UnsignedInteger subscriptionId, final UnsignedInteger[] availableSequenceNumbers, final Boolean moreNotifications, final NotificationMessage notificationMessage, final StatusCode[] results, final DiagnosticInfo[] diagnosticInfos) {
        this.f_responseHeader = responseHeader;
        this.f_subscriptionId = subscriptionId;
        this.f_availableSequenceNumbers = availableSequenceNumbers;
        this.f_moreNotifications = moreNotifications;
        this.f_notificationMessage = notificationMessage;
        this.f_results = results;
        this.f_diagnosticInfos = diagnosticInfos;
    }

    @Override
    public ResponseHeader getResponseHeader() {
        return f_responseHeader;
    }

    @Override
    public void setResponseHeader(final ResponseHeader responseHeader) {
        this.f_responseHeader = responseHeader;
    }

    public UnsignedInteger getSubscriptionId() {
        return f_subscriptionId;
    }

    public void setSubscriptionId(final UnsignedInteger subscriptionId) {
        this.f_subscriptionId = subscriptionId;
    }

    /**
     * Returns the stored array itself. Changing its elements changes this object's equality and
     * hash code.
     */
    public UnsignedInteger[] getAvailableSequenceNumbers() {
        return f_availableSequenceNumbers;
    }

    public void setAvailableSequenceNumbers(final UnsignedInteger[] availableSequenceNumbers) {
        this.f_availableSequenceNumbers = availableSequenceNumbers;
    }

    public Boolean getMoreNotifications() {
        return f_moreNotifications;
    }

    public void setMoreNotifications(final Boolean moreNotifications) {
        this.f_moreNotifications = moreNotifications;
    }

    public NotificationMessage getNotificationMessage() {
        return f_notificationMessage;
    }

    public void setNotificationMessage(final NotificationMessage notificationMessage) {
        this.f_notificationMessage = notificationMessage;
    }

    public StatusCode[] getResults() {
        return f_results;
    }

    public void setResults(final StatusCode[] results) {
        this.f_results = results;
    }

    public DiagnosticInfo[] getDiagnosticInfos() {
        return f_diagnosticInfos;
    }

    public void setDiagnosticInfos(final DiagnosticInfo[] diagnosticInfos) {
        this.f_diagnosticInfos = diagnosticInfos;
    }

    @Override
    public PublishResponse clone() {
        // Each field is replaced by the result of StructureUtils.clone instead of keeping the
        // reference super.clone copied.
        final PublishResponse o = (PublishResponse) super.clone();
        o.f_responseHeader = StructureUtils.clone(f_responseHeader);
        o.f_subscriptionId = StructureUtils.clone(f_subscriptionId);
        o.f_availableSequenceNumbers = StructureUtils.clone(f_availableSequenceNumbers);
        o.f_moreNotifications = StructureUtils.clone(f_moreNotifications);
        o.f_notificationMessage = StructureUtils.clone(f_notificationMessage);
        o.f_results = StructureUtils.clone(f_results);
        o.f_diagnosticInfos = StructureUtils.clone(f_diagnosticInfos);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // The getClass comparison means an instance of a subclass never equals a PublishResponse,
        // even with equal fields.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final PublishResponse other = (PublishResponse) obj;
        // The same helper compares the scalar fields and the three array fields.
        if (!StructureUtils.scalarOrArrayEquals(getResponseHeader(), other.getResponseHeader())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getSubscriptionId(), other.getSubscriptionId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getAvailableSequenceNumbers(), other.getAvailableSequenceNumbers())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getMoreNotifications(), other.getMoreNotifications())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getNotificationMessage(), other.getNotificationMessage())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getResults(), other.getResults())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getDiagnosticInfos(), other.getDiagnosticInfos())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven values that equals compares, so the two stay consistent. Update
        // both together.
        return StructureUtils.hashCode(getResponseHeader(), getSubscriptionId(), getAvailableSequenceNumbers(), getMoreNotifications(), getNotificationMessage(), getResults(), getDiagnosticInfos());
    }

    @Override
    public void clear() {
        // Leaves every field null, as the no-argument constructor does.
        super.clear();
        this.f_responseHeader = null;
        this.f_subscriptionId = null;
        this.f_availableSequenceNumbers = null;
        this.f_moreNotifications = null;
        this.f_notificationMessage = null;
        this.f_results = null;
        this.f_diagnosticInfos = null;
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
        // LinkedHashMap keeps the fields in specification order and accepts the null values that
        // unset fields produce. The returned view is read-only.
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.ResponseHeader, getResponseHeader());
        m.put(Fields.SubscriptionId, getSubscriptionId());
        m.put(Fields.AvailableSequenceNumbers, getAvailableSequenceNumbers());
        m.put(Fields.MoreNotifications, getMoreNotifications());
        m.put(Fields.NotificationMessage, getNotificationMessage());
        m.put(Fields.Results, getResults());
        m.put(Fields.DiagnosticInfos, getDiagnosticInfos());
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        // Calling equals on the constant means a null field reaches the IllegalArgumentException
        // below instead of a NullPointerException.
        if (Fields.ResponseHeader.equals(field)) {
            return getResponseHeader();
        }
        if (Fields.SubscriptionId.equals(field)) {
            return getSubscriptionId();
        }
        if (Fields.AvailableSequenceNumbers.equals(field)) {
            return getAvailableSequenceNumbers();
        }
        if (Fields.MoreNotifications.equals(field)) {
            return getMoreNotifications();
        }
        if (Fields.NotificationMessage.equals(field)) {
            return getNotificationMessage();
        }
        if (Fields.Results.equals(field)) {
            return getResults();
        }
        if (Fields.DiagnosticInfos.equals(field)) {
            return getDiagnosticInfos();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        if (Fields.ResponseHeader.equals(field)) {
            // A value of the wrong type fails with ClassCastException. Null is accepted and unsets
            // the field.
            setResponseHeader((ResponseHeader) value);
            return;
        }
        if (Fields.SubscriptionId.equals(field)) {
            setSubscriptionId((UnsignedInteger) value);
            return;
        }
        if (Fields.AvailableSequenceNumbers.equals(field)) {
            setAvailableSequenceNumbers((UnsignedInteger[]) value);
            return;
        }
        if (Fields.MoreNotifications.equals(field)) {
            setMoreNotifications((Boolean) value);
            return;
        }
        if (Fields.NotificationMessage.equals(field)) {
            setNotificationMessage((NotificationMessage) value);
            return;
        }
        if (Fields.Results.equals(field)) {
            setResults((StatusCode[]) value);
            return;
        }
        if (Fields.DiagnosticInfos.equals(field)) {
            setDiagnosticInfos((DiagnosticInfo[]) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Builder toBuilder() {
        // Each value passes through StructureUtils.clone before reaching the builder, as in
        // clone().
        final Builder b = builder();
        b.setResponseHeader(StructureUtils.clone(getResponseHeader()));
        b.setSubscriptionId(StructureUtils.clone(getSubscriptionId()));
        b.setAvailableSequenceNumbers(StructureUtils.clone(getAvailableSequenceNumbers()));
        b.setMoreNotifications(StructureUtils.clone(getMoreNotifications()));
        b.setNotificationMessage(StructureUtils.clone(getNotificationMessage()));
        b.setResults(StructureUtils.clone(getResults()));
        b.setDiagnosticInfos(StructureUtils.clone(getDiagnosticInfos()));
        return b;
    }

    public enum Fields implements FieldSpecification {
        /**
         * Value rank -1 marks a scalar and 1 a one-dimensional array. Only array fields get array
         * dimensions: one zero entry per rank, meaning no fixed length.
         */
        ResponseHeader("ResponseHeader", ResponseHeader.class, UaIds.ResponseHeader, -1),
        SubscriptionId("SubscriptionId", UnsignedInteger.class, UaIds.UInt32, -1),
        AvailableSequenceNumbers("AvailableSequenceNumbers", UnsignedInteger[].class, UaIds.UInt32, 1),
        MoreNotifications("MoreNotifications", Boolean.class, UaIds.Boolean, -1),
        NotificationMessage("NotificationMessage", NotificationMessage.class, UaIds.NotificationMessage, -1),
        Results("Results", StatusCode[].class, UaIds.StatusCode, 1),
        DiagnosticInfos("DiagnosticInfos", DiagnosticInfo[].class, UaIds.DiagnosticInfo, 1);

        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            // Every field is mandatory and disallows subtypes. The delegate holds these settings,
            // and the overrides below forward to it.
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

        /**
         * Returns the constant itself rather than the delegate, so equality checks against Fields
         * constants still hold.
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
     * Mirrors the structure's fields. build() hands them to the constructor, which stores arrays
     * without copying, so the builder and the result share array instances.
     */
    public static class Builder extends AbstractStructure.Builder {
        private ResponseHeader f_responseHeader;
        private UnsignedInteger f_subscriptionId;
        private UnsignedInteger[] f_availableSequenceNumbers;
        private Boolean f_moreNotifications;
        private NotificationMessage f_notificationMessage;
        private StatusCode[] f_results;
        private DiagnosticInfo[] f_diagnosticInfos;

        protected Builder() {
        }

        public ResponseHeader getResponseHeader() {
            return f_responseHeader;
        }

        public Builder setResponseHeader(final ResponseHeader responseHeader) {
            this.f_responseHeader = responseHeader;
            return this;
        }

        public UnsignedInteger getSubscriptionId() {
            return f_subscriptionId;
        }

        public Builder setSubscriptionId(final UnsignedInteger subscriptionId) {
            this.f_subscriptionId = subscriptionId;
            return this;
        }

        public UnsignedInteger[] getAvailableSequenceNumbers() {
            return f_availableSequenceNumbers;
        }

        public Builder setAvailableSequenceNumbers(final UnsignedInteger[] availableSequenceNumbers) {
            this.f_availableSequenceNumbers = availableSequenceNumbers;
            return this;
        }

        public Boolean getMoreNotifications() {
            return f_moreNotifications;
        }

        public Builder setMoreNotifications(final Boolean moreNotifications) {
            this.f_moreNotifications = moreNotifications;
            return this;
        }

        public NotificationMessage getNotificationMessage() {
            return f_notificationMessage;
        }

        public Builder setNotificationMessage(final NotificationMessage notificationMessage) {
            this.f_notificationMessage = notificationMessage;
            return this;
        }

        public StatusCode[] getResults() {
            return f_results;
        }

        public Builder setResults(final StatusCode[] results) {
            this.f_results = results;
            return this;
        }

        public DiagnosticInfo[] getDiagnosticInfos() {
            return f_diagnosticInfos;
        }

        public Builder setDiagnosticInfos(final DiagnosticInfo[] diagnosticInfos) {
            this.f_diagnosticInfos = diagnosticInfos;
            return this;
        }

        @Override
        public boolean equals(final Object obj) {
            // Equality and hash build a fresh PublishResponse on every call and compare field
            // values. A builder's hash changes whenever a setter runs, so a builder must not sit
            // in a hash-based collection while it is being changed.
            return obj instanceof Builder && build().equals(((Builder) obj).build());
        }

        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.ResponseHeader.equals(field)) {
                return getResponseHeader();
            }
            if (Fields.SubscriptionId.equals(field)) {
                return getSubscriptionId();
            }
            if (Fields.AvailableSequenceNumbers.equals(field)) {
                return getAvailableSequenceNumbers();
            }
            if (Fields.MoreNotifications.equals(field)) {
                return getMoreNotifications();
            }
            if (Fields.NotificationMessage.equals(field)) {
                return getNotificationMessage();
            }
            if (Fields.Results.equals(field)) {
                return getResults();
            }
            if (Fields.DiagnosticInfos.equals(field)) {
                return getDiagnosticInfos();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            if (Fields.ResponseHeader.equals(field)) {
                // Each branch returns the builder, so calls through set can be chained.
                return setResponseHeader((ResponseHeader) value);
            }
            if (Fields.SubscriptionId.equals(field)) {
                return setSubscriptionId((UnsignedInteger) value);
            }
            if (Fields.AvailableSequenceNumbers.equals(field)) {
                return setAvailableSequenceNumbers((UnsignedInteger[]) value);
            }
            if (Fields.MoreNotifications.equals(field)) {
                return setMoreNotifications((Boolean) value);
            }
            if (Fields.NotificationMessage.equals(field)) {
                return setNotificationMessage((NotificationMessage) value);
            }
            if (Fields.Results.equals(field)) {
                return setResults((StatusCode[]) value);
            }
            if (Fields.DiagnosticInfos.equals(field)) {
                return setDiagnosticInfos((DiagnosticInfo[]) value);
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            // Returns this so a cleared builder can be refilled in one chain.
            super.clear();
            this.f_responseHeader = null;
            this.f_subscriptionId = null;
            this.f_availableSequenceNumbers = null;
            this.f_moreNotifications = null;
            this.f_notificationMessage = null;
            this.f_results = null;
            this.f_diagnosticInfos = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public PublishResponse build() {
            // No field is required. An empty builder builds an instance with every field null.
            return new PublishResponse(f_responseHeader, f_subscriptionId, f_availableSequenceNumbers, f_moreNotifications, f_notificationMessage, f_results, f_diagnosticInfos);
        }
    }
}
