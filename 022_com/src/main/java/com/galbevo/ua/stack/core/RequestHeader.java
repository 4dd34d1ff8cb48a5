package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DateTime;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.ExtensionObject;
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
 * The RequestHeader structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=389")
public class RequestHeader extends AbstractStructure {
    /**
     * These ids are both returned by the getters below and registered in SPECIFICATION, so the two
     * always report the same values.
     */
    public static final ExpandedNodeId BINARY = Ids.RequestHeader_DefaultBinary;
    public static final ExpandedNodeId XML = Ids.RequestHeader_DefaultXml;
    public static final ExpandedNodeId JSON = Ids.RequestHeader_DefaultJson;
    public static final ExpandedNodeId ID = Ids.RequestHeader;
    /**
     * The order of fields added here matches the Fields enum and toFieldsMap. Keep all three the
     * same when adding or moving a field.
     */
    public static final StructureSpecification SPECIFICATION;
    static {
        final StructureSpecification.Builder b = StructureSpecification.builder();
        b.addField(Fields.AuthenticationToken);
        b.addField(Fields.Timestamp);
        b.addField(Fields.RequestHandle);
        b.addField(Fields.ReturnDiagnostics);
        b.addField(Fields.AuditEntryId);
        b.addField(Fields.TimeoutHint);
        b.addField(Fields.AdditionalHeader);
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("RequestHeader");
        b.setJavaClass(RequestHeader.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Builder::new compiles here because the protected constructor is reachable from the
        // enclosing class.
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    private NodeId f_authenticationToken;
    private DateTime f_timestamp;
    private UnsignedInteger f_requestHandle;
    private UnsignedInteger f_returnDiagnostics;
    private String f_auditEntryId;
    private UnsignedInteger f_timeoutHint;
    private ExtensionObject f_additionalHeader;

    /**
     * Leaves every field null, the same state clear() restores.
     */
    public RequestHeader() {
    }

    /**
     * Stores the given references as they are, with no cloning and no null checks.
     */
    public RequestHeader(final NodeId authenticationToken, final DateTime timestamp, final UnsignedInteger requestHandle, final UnsignedInteger returnDiagnostics, final String auditEntryId, final UnsignedInteger timeoutHint, final ExtensionObject additionalHeader) {
        this.f_authenticationToken = authenticationToken;
        this.f_timestamp = timestamp;
        this.f_requestHandle = requestHandle;
        this.f_returnDiagnostics = returnDiagnostics;
        this.f_auditEntryId = auditEntryId;
        this.f_timeoutHint = timeoutHint;
        this.f_additionalHeader = additionalHeader;
    }

    public NodeId getAuthenticationToken() {
        return f_authenticationToken;
    }

    public void setAuthenticationToken(final NodeId authenticationToken) {
        this.f_authenticationToken = authenticationToken;
    }

    public DateTime getTimestamp() {
        return f_timestamp;
    }

    public void setTimestamp(final DateTime timestamp) {
        this.f_timestamp = timestamp;
    }

    public UnsignedInteger getRequestHandle() {
        return f_requestHandle;
    }

    public void setRequestHandle(final UnsignedInteger requestHandle) {
        this.f_requestHandle = requestHandle;
    }

    public UnsignedInteger getReturnDiagnostics() {
        return f_returnDiagnostics;
    }

    public void setReturnDiagnostics(final UnsignedInteger returnDiagnostics) {
        this.f_returnDiagnostics = returnDiagnostics;
    }

    public String getAuditEntryId() {
        return f_auditEntryId;
    }

    public void setAuditEntryId(final String auditEntryId) {
        this.f_auditEntryId = auditEntryId;
    }

    public UnsignedInteger getTimeoutHint() {
        return f_timeoutHint;
    }

    public void setTimeoutHint(final UnsignedInteger timeoutHint) {
        this.f_timeoutHint = timeoutHint;
    }

    public ExtensionObject getAdditionalHeader() {
        return f_additionalHeader;
    }

    public void setAdditionalHeader(final ExtensionObject additionalHeader) {
        this.f_additionalHeader = additionalHeader;
    }

    @Override
    public RequestHeader clone() {
        // Every field is reassigned from StructureUtils.clone of this instance's value instead of
        // keeping what super.clone set.
        final RequestHeader o = (RequestHeader) super.clone();
        o.f_authenticationToken = StructureUtils.clone(f_authenticationToken);
        o.f_timestamp = StructureUtils.clone(f_timestamp);
        o.f_requestHandle = StructureUtils.clone(f_requestHandle);
        o.f_returnDiagnostics = StructureUtils.clone(f_returnDiagnostics);
        o.f_auditEntryId = StructureUtils.clone(f_auditEntryId);
        o.f_timeoutHint = StructureUtils.clone(f_timeoutHint);
        o.f_additionalHeader = StructureUtils.clone(f_additionalHeader);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses getClass rather than instanceof, so a subclass instance is never equal to a plain
        // RequestHeader, which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final RequestHeader other = (RequestHeader) obj;
        // Fields are compared in declaration order and the first mismatch returns false. A field
        // added here must also go into hashCode.
        if (!StructureUtils.scalarOrArrayEquals(getAuthenticationToken(), other.getAuthenticationToken())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getTimestamp(), other.getTimestamp())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getRequestHandle(), other.getRequestHandle())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getReturnDiagnostics(), other.getReturnDiagnostics())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getAuditEntryId(), other.getAuditEntryId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getTimeoutHint(), other.getTimeoutHint())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getAdditionalHeader(), other.getAdditionalHeader())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals; the two must change together.
        return StructureUtils.hashCode(getAuthenticationToken(), getTimestamp(), getRequestHandle(), getReturnDiagnostics(), getAuditEntryId(), getTimeoutHint(), getAdditionalHeader());
    }

    @Override
    public void clear() {
        // Base state is cleared first, then every field is set back to null.
        super.clear();
        this.f_authenticationToken = null;
        this.f_timestamp = null;
        this.f_requestHandle = null;
        this.f_returnDiagnostics = null;
        this.f_auditEntryId = null;
        this.f_timeoutHint = null;
        this.f_additionalHeader = null;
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
        // LinkedHashMap keeps the fields in declaration order. The returned view cannot be
        // modified, and null values are kept as entries.
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.AuthenticationToken, getAuthenticationToken());
        m.put(Fields.Timestamp, getTimestamp());
        m.put(Fields.RequestHandle, getRequestHandle());
        m.put(Fields.ReturnDiagnostics, getReturnDiagnostics());
        m.put(Fields.AuditEntryId, getAuditEntryId());
        m.put(Fields.TimeoutHint, getTimeoutHint());
        m.put(Fields.AdditionalHeader, getAdditionalHeader());
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        // Matching uses FieldSpecification.equals, so only this class's Fields constants are
        // recognised. Any other spec, including null, throws.
        if (Fields.AuthenticationToken.equals(field)) {
            return getAuthenticationToken();
        }
        if (Fields.Timestamp.equals(field)) {
            return getTimestamp();
        }
        if (Fields.RequestHandle.equals(field)) {
            return getRequestHandle();
        }
        if (Fields.ReturnDiagnostics.equals(field)) {
            return getReturnDiagnostics();
        }
        if (Fields.AuditEntryId.equals(field)) {
            return getAuditEntryId();
        }
        if (Fields.TimeoutHint.equals(field)) {
            return getTimeoutHint();
        }
        if (Fields.AdditionalHeader.equals(field)) {
            return getAdditionalHeader();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        // Each branch casts value to the field's Java class. A value of the wrong type throws
        // ClassCastException, while null passes the cast and clears the field.
        if (Fields.AuthenticationToken.equals(field)) {
            setAuthenticationToken((NodeId) value);
            return;
        }
        if (Fields.Timestamp.equals(field)) {
            setTimestamp((DateTime) value);
            return;
        }
        if (Fields.RequestHandle.equals(field)) {
            setRequestHandle((UnsignedInteger) value);
            return;
        }
        if (Fields.ReturnDiagnostics.equals(field)) {
            setReturnDiagnostics((UnsignedInteger) value);
            return;
        }
        if (Fields.AuditEntryId.equals(field)) {
            setAuditEntryId((String) value);
            return;
        }
        if (Fields.TimeoutHint.equals(field)) {
            setTimeoutHint((UnsignedInteger) value);
            return;
        }
        if (Fields.AdditionalHeader.equals(field)) {
            setAdditionalHeader((ExtensionObject) value);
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
        // Each value goes through StructureUtils.clone, as in clone(), before the builder receives
        // it.
        b.setAuthenticationToken(StructureUtils.clone(getAuthenticationToken()));
        b.setTimestamp(StructureUtils.clone(getTimestamp()));
        b.setRequestHandle(StructureUtils.clone(getRequestHandle()));
        b.setReturnDiagnostics(StructureUtils.clone(getReturnDiagnostics()));
        b.setAuditEntryId(StructureUtils.clone(getAuditEntryId()));
        b.setTimeoutHint(StructureUtils.clone(getTimeoutHint()));
        b.setAdditionalHeader(StructureUtils.clone(getAdditionalHeader()));
        return b;
    }

    public enum Fields implements FieldSpecification {
        /**
         * Every field is mandatory, scalar (value rank -1) and does not allow subtypes.
         */
        AuthenticationToken("AuthenticationToken", NodeId.class, UaIds.NodeId, -1),
        Timestamp("Timestamp", DateTime.class, UaIds.DateTime, -1),
        RequestHandle("RequestHandle", UnsignedInteger.class, UaIds.UInt32, -1),
        ReturnDiagnostics("ReturnDiagnostics", UnsignedInteger.class, UaIds.UInt32, -1),
        AuditEntryId("AuditEntryId", String.class, UaIds.String, -1),
        TimeoutHint("TimeoutHint", UnsignedInteger.class, UaIds.UInt32, -1),
        AdditionalHeader("AdditionalHeader", ExtensionObject.class, UaIds.Structure, -1);

        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            // Array dimensions are zeros of length valueRank only for ranks above 0. Since every
            // constant uses -1, they are always null here.
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

        public FieldSpecification getSpecification() {
            // Returns the constant itself, not the delegate, so callers can still compare the
            // result against the Fields values.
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
     * Mutable counterpart of RequestHeader; the setters return this for chaining.
     */
    public static class Builder extends AbstractStructure.Builder {
        private NodeId f_authenticationToken;
        private DateTime f_timestamp;
        private UnsignedInteger f_requestHandle;
        private UnsignedInteger f_returnDiagnostics;
        private String f_auditEntryId;
        private UnsignedInteger f_timeoutHint;
        private ExtensionObject f_additionalHeader;

        /**
         * Instances come from builder(), toBuilder() or the builder supplier registered in
         * SPECIFICATION.
         */
        protected Builder() {
        }

        public NodeId getAuthenticationToken() {
            return f_authenticationToken;
        }

        public Builder setAuthenticationToken(final NodeId authenticationToken) {
            this.f_authenticationToken = authenticationToken;
            return this;
        }

        public DateTime getTimestamp() {
            return f_timestamp;
        }

        public Builder setTimestamp(final DateTime timestamp) {
            this.f_timestamp = timestamp;
            return this;
        }

        public UnsignedInteger getRequestHandle() {
            return f_requestHandle;
        }

        public Builder setRequestHandle(final UnsignedInteger requestHandle) {
            this.f_requestHandle = requestHandle;
            return this;
        }

        public UnsignedInteger getReturnDiagnostics() {
            return f_returnDiagnostics;
        }

        public Builder setReturnDiagnostics(final UnsignedInteger returnDiagnostics) {
            this.f_returnDiagnostics = returnDiagnostics;
            return this;
        }

        public String getAuditEntryId() {
            return f_auditEntryId;
        }

        public Builder setAuditEntryId(final String auditEntryId) {
            this.f_auditEntryId = auditEntryId;
            return this;
        }

        public UnsignedInteger getTimeoutHint() {
            return f_timeoutHint;
        }

        public Builder setTimeoutHint(final UnsignedInteger timeoutHint) {
            this.f_timeoutHint = timeoutHint;
            return this;
        }

        public ExtensionObject getAdditionalHeader() {
            return f_additionalHeader;
        }

        public Builder setAdditionalHeader(final ExtensionObject additionalHeader) {
            this.f_additionalHeader = additionalHeader;
            return this;
        }

        @Override
        public boolean equals(final Object obj) {
            // Compares by building both sides, so two builders are equal exactly when the headers
            // they would build are equal. Each call allocates two headers.
            return obj instanceof Builder && build().equals(((Builder) obj).build());
        }

        @Override
        public int hashCode() {
            // Builds a header on every call so the hash always agrees with equals.
            return build().hashCode();
        }

        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.AuthenticationToken.equals(field)) {
                return getAuthenticationToken();
            }
            if (Fields.Timestamp.equals(field)) {
                return getTimestamp();
            }
            if (Fields.RequestHandle.equals(field)) {
                return getRequestHandle();
            }
            if (Fields.ReturnDiagnostics.equals(field)) {
                return getReturnDiagnostics();
            }
            if (Fields.AuditEntryId.equals(field)) {
                return getAuditEntryId();
            }
            if (Fields.TimeoutHint.equals(field)) {
                return getTimeoutHint();
            }
            if (Fields.AdditionalHeader.equals(field)) {
                return getAdditionalHeader();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            // Follows the same casting rules as RequestHeader.set. The setter's return value gives
            // this back for chaining.
            if (Fields.AuthenticationToken.equals(field)) {
                return setAuthenticationToken((NodeId) value);
            }
            if (Fields.Timestamp.equals(field)) {
                return setTimestamp((DateTime) value);
            }
            if (Fields.RequestHandle.equals(field)) {
                return setRequestHandle((UnsignedInteger) value);
            }
            if (Fields.ReturnDiagnostics.equals(field)) {
                return setReturnDiagnostics((UnsignedInteger) value);
            }
            if (Fields.AuditEntryId.equals(field)) {
                return setAuditEntryId((String) value);
            }
            if (Fields.TimeoutHint.equals(field)) {
                return setTimeoutHint((UnsignedInteger) value);
            }
            if (Fields.AdditionalHeader.equals(field)) {
                return setAdditionalHeader((ExtensionObject) value);
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            // Clears the base builder state before nulling the fields, and returns this so calls
            // can chain.
            super.clear();
            this.f_authenticationToken = null;
            this.f_timestamp = null;
            this.f_requestHandle = null;
            this.f_returnDiagnostics = null;
            this.f_auditEntryId = null;
            this.f_timeoutHint = null;
            this.f_additionalHeader = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public RequestHeader build() {
            // Passes the builder's references straight in. Each call makes a new header, and later
            // setter calls change only the builder.
            return new RequestHeader(f_authenticationToken, f_timestamp, f_requestHandle, f_returnDiagnostics, f_auditEntryId, f_timeoutHint, f_additionalHeader);
        }
    }
}
