package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ByteString;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SessionSecurityDiagnosticsDataType structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=868")
public class SessionSecurityDiagnosticsDataType extends AbstractStructure {
    public static final ExpandedNodeId BINARY = Ids.SessionSecurityDiagnosticsDataType_DefaultBinary;
    public static final ExpandedNodeId XML = Ids.SessionSecurityDiagnosticsDataType_DefaultXml;
    public static final ExpandedNodeId JSON = Ids.SessionSecurityDiagnosticsDataType_DefaultJson;
    public static final ExpandedNodeId ID = Ids.SessionSecurityDiagnosticsDataType;
    public static final StructureSpecification SPECIFICATION;
    static {
        // The fields are added in the same order as the Fields constants and the toFieldsMap
        // entries. Reordering one of these lists without the others makes them disagree on field
        // order.
        final StructureSpecification.Builder b = StructureSpecification.builder();
        b.addField(Fields.SessionId);
        b.addField(Fields.ClientUserIdOfSession);
        b.addField(Fields.ClientUserIdHistory);
        b.addField(Fields.AuthenticationMechanism);
        b.addField(Fields.Encoding);
        b.addField(Fields.TransportProtocol);
        b.addField(Fields.SecurityMode);
        b.addField(Fields.SecurityPolicyUri);
        b.addField(Fields.ClientCertificate);
        // These encoding ids are the same constants that the get...EncodeId methods return.
        // Keeping both sides pointing at BINARY, XML and JSON keeps the specification and the
        // instances in agreement.
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        // The only supertype listed is the base Structure type, and NORMAL is used because no
        // field is optional.
        b.addSuperTypeId(UaIds.Structure);
        b.setName("SessionSecurityDiagnosticsDataType");
        b.setJavaClass(SessionSecurityDiagnosticsDataType.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Builder::new works here even though the Builder constructor is protected, because the
        // reference is made inside the enclosing class. It is the only way the specification can
        // create builders.
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    private NodeId f_sessionId;
    private String f_clientUserIdOfSession;
    private String[] f_clientUserIdHistory;
    private String f_authenticationMechanism;
    private String f_encoding;
    private String f_transportProtocol;
    private MessageSecurityMode f_securityMode;
    private String f_securityPolicyUri;
    private ByteString f_clientCertificate;

    /**
     * All fields start as null. Nothing here checks that the fields later get set.
     */
    public SessionSecurityDiagnosticsDataType() {
    }

    /**
     * The arguments are in specification order. No argument is checked, so nulls are stored as
     * given.
     */
    public SessionSecurityDiagnosticsDataType(final NodeId sessionId, final String clientUserIdOfSession, final String[] clientUserIdHistory, final String authenticationMechanism, final String encoding, final String transportProtocol, final MessageSecurityMode securityMode, final String securityPolicyUri, final ByteString clientCertificate) {
        this.f_sessionId = sessionId;
        this.f_clientUserIdOfSession = clientUserIdOfSession;
        // The array is stored as given, not copied. Later changes to the caller's array are
        // visible through this object and affect equals and hashCode.
        this.f_clientUserIdHistory = clientUserIdHistory;
        this.f_authenticationMechanism = authenticationMechanism;
        this.f_encoding = encoding;
        this.f_transportProtocol = transportProtocol;
        this.f_securityMode = securityMode;
        this.f_securityPolicyUri = securityPolicyUri;
        this.f_clientCertificate = clientCertificate;
    }

    public NodeId getSessionId() {
        return f_sessionId;
    }

    public void setSessionId(final NodeId sessionId) {
        this.f_sessionId = sessionId;
    }

    public String getClientUserIdOfSession() {
        return f_clientUserIdOfSession;
    }

    public void setClientUserIdOfSession(final String clientUserIdOfSession) {
        this.f_clientUserIdOfSession = clientUserIdOfSession;
    }

    /**
     * This returns the stored array itself, so writes to it change this instance.
     */
    public String[] getClientUserIdHistory() {
        return f_clientUserIdHistory;
    }

    public void setClientUserIdHistory(final String[] clientUserIdHistory) {
        this.f_clientUserIdHistory = clientUserIdHistory;
    }

    public String getAuthenticationMechanism() {
        return f_authenticationMechanism;
    }

    public void setAuthenticationMechanism(final String authenticationMechanism) {
        this.f_authenticationMechanism = authenticationMechanism;
    }

    public String getEncoding() {
        return f_encoding;
    }

    public void setEncoding(final String encoding) {
        this.f_encoding = encoding;
    }

    public String getTransportProtocol() {
        return f_transportProtocol;
    }

    public void setTransportProtocol(final String transportProtocol) {
        this.f_transportProtocol = transportProtocol;
    }

    public MessageSecurityMode getSecurityMode() {
        return f_securityMode;
    }

    public void setSecurityMode(final MessageSecurityMode securityMode) {
        this.f_securityMode = securityMode;
    }

    public String getSecurityPolicyUri() {
        return f_securityPolicyUri;
    }

    public void setSecurityPolicyUri(final String securityPolicyUri) {
        this.f_securityPolicyUri = securityPolicyUri;
    }

    public ByteString getClientCertificate() {
        return f_clientCertificate;
    }

    public void setClientCertificate(final ByteString clientCertificate) {
        this.f_clientCertificate = clientCertificate;
    }

    /**
     * super.clone() copies the field references, and then each field is replaced with the result
     * of StructureUtils.clone. This keeps clone() and toBuilder() treating the fields the same
     * way.
     */
    @Override
    public SessionSecurityDiagnosticsDataType clone() {
        final SessionSecurityDiagnosticsDataType o = (SessionSecurityDiagnosticsDataType) super.clone();
        o.f_sessionId = StructureUtils.clone(f_sessionId);
        o.f_clientUserIdOfSession = StructureUtils.clone(f_clientUserIdOfSession);
        o.f_clientUserIdHistory = StructureUtils.clone(f_clientUserIdHistory);
        o.f_authenticationMechanism = StructureUtils.clone(f_authenticationMechanism);
        o.f_encoding = StructureUtils.clone(f_encoding);
        o.f_transportProtocol = StructureUtils.clone(f_transportProtocol);
        o.f_securityMode = StructureUtils.clone(f_securityMode);
        o.f_securityPolicyUri = StructureUtils.clone(f_securityPolicyUri);
        o.f_clientCertificate = StructureUtils.clone(f_clientCertificate);
        return o;
    }

    /**
     * Because of the getClass() check, an instance of a subclass is never equal to an instance of
     * this class. Fields are compared in specification order, and the first mismatch returns
     * false.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final SessionSecurityDiagnosticsDataType other = (SessionSecurityDiagnosticsDataType) obj;
        if (!StructureUtils.scalarOrArrayEquals(getSessionId(), other.getSessionId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getClientUserIdOfSession(), other.getClientUserIdOfSession())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getClientUserIdHistory(), other.getClientUserIdHistory())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getAuthenticationMechanism(), other.getAuthenticationMechanism())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getEncoding(), other.getEncoding())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getTransportProtocol(), other.getTransportProtocol())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getSecurityMode(), other.getSecurityMode())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getSecurityPolicyUri(), other.getSecurityPolicyUri())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getClientCertificate(), other.getClientCertificate())) {
            return false;
        }
        return true;
    }

    /**
     * This takes the same nine fields, in the same order, as equals. A field added to one of them
     * must be added to the other to keep the equals/hashCode contract.
     */
    @Override
    public int hashCode() {
        return StructureUtils.hashCode(getSessionId(), getClientUserIdOfSession(), getClientUserIdHistory(), getAuthenticationMechanism(), getEncoding(), getTransportProtocol(), getSecurityMode(), getSecurityPolicyUri(), getClientCertificate());
    }

    /**
     * The superclass state is cleared first, then every field is reset to null. The result is the
     * same state the no-argument constructor produces.
     */
    @Override
    public void clear() {
        super.clear();
        this.f_sessionId = null;
        this.f_clientUserIdOfSession = null;
        this.f_clientUserIdHistory = null;
        this.f_authenticationMechanism = null;
        this.f_encoding = null;
        this.f_transportProtocol = null;
        this.f_securityMode = null;
        this.f_securityPolicyUri = null;
        this.f_clientCertificate = null;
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

    /**
     * The LinkedHashMap keeps the specification's field order. The wrapper stops callers from
     * adding or removing entries, but the values are the live field objects, including the array.
     */
    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.SessionId, getSessionId());
        m.put(Fields.ClientUserIdOfSession, getClientUserIdOfSession());
        m.put(Fields.ClientUserIdHistory, getClientUserIdHistory());
        m.put(Fields.AuthenticationMechanism, getAuthenticationMechanism());
        m.put(Fields.Encoding, getEncoding());
        m.put(Fields.TransportProtocol, getTransportProtocol());
        m.put(Fields.SecurityMode, getSecurityMode());
        m.put(Fields.SecurityPolicyUri, getSecurityPolicyUri());
        m.put(Fields.ClientCertificate, getClientCertificate());
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    /**
     * This is lookup by field constant. A null field, or a field belonging to another structure,
     * falls through to the IllegalArgumentException.
     */
    @Override
    public Object get(final FieldSpecification field) {
        if (Fields.SessionId.equals(field)) {
            return getSessionId();
        }
        if (Fields.ClientUserIdOfSession.equals(field)) {
            return getClientUserIdOfSession();
        }
        if (Fields.ClientUserIdHistory.equals(field)) {
            return getClientUserIdHistory();
        }
        if (Fields.AuthenticationMechanism.equals(field)) {
            return getAuthenticationMechanism();
        }
        if (Fields.Encoding.equals(field)) {
            return getEncoding();
        }
        if (Fields.TransportProtocol.equals(field)) {
            return getTransportProtocol();
        }
        if (Fields.SecurityMode.equals(field)) {
            return getSecurityMode();
        }
        if (Fields.SecurityPolicyUri.equals(field)) {
            return getSecurityPolicyUri();
        }
        if (Fields.ClientCertificate.equals(field)) {
            return getClientCertificate();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    /**
     * The value is cast to the field's Java class, so a value of the wrong type throws
     * ClassCastException and leaves the field unchanged. A null value passes the cast and clears
     * the field.
     */
    @Override
    public void set(final FieldSpecification field, final Object value) {
        if (Fields.SessionId.equals(field)) {
            setSessionId((NodeId) value);
            return;
        }
        if (Fields.ClientUserIdOfSession.equals(field)) {
            setClientUserIdOfSession((String) value);
            return;
        }
        if (Fields.ClientUserIdHistory.equals(field)) {
            setClientUserIdHistory((String[]) value);
            return;
        }
        if (Fields.AuthenticationMechanism.equals(field)) {
            setAuthenticationMechanism((String) value);
            return;
        }
        if (Fields.Encoding.equals(field)) {
            setEncoding((String) value);
            return;
        }
        if (Fields.TransportProtocol.equals(field)) {
            setTransportProtocol((String) value);
            return;
        }
        if (Fields.SecurityMode.equals(field)) {
            setSecurityMode((MessageSecurityMode) value);
            return;
        }
        if (Fields.SecurityPolicyUri.equals(field)) {
            setSecurityPolicyUri((String) value);
            return;
        }
        if (Fields.ClientCertificate.equals(field)) {
            setClientCertificate((ByteString) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The builder starts with values passed through StructureUtils.clone, the same as clone().
     * Building from it gives a separate instance, so this object stays as it is.
     */
    @Override
    public Builder toBuilder() {
        final Builder b = builder();
        b.setSessionId(StructureUtils.clone(getSessionId()));
        b.setClientUserIdOfSession(StructureUtils.clone(getClientUserIdOfSession()));
        b.setClientUserIdHistory(StructureUtils.clone(getClientUserIdHistory()));
        b.setAuthenticationMechanism(StructureUtils.clone(getAuthenticationMechanism()));
        b.setEncoding(StructureUtils.clone(getEncoding()));
        b.setTransportProtocol(StructureUtils.clone(getTransportProtocol()));
        b.setSecurityMode(StructureUtils.clone(getSecurityMode()));
        b.setSecurityPolicyUri(StructureUtils.clone(getSecurityPolicyUri()));
        b.setClientCertificate(StructureUtils.clone(getClientCertificate()));
        return b;
    }

    /**
     * The field constants of this structure. Their declaration order is the field order used
     * throughout the class.
     */
    public enum Fields implements FieldSpecification {
        SessionId("SessionId", NodeId.class, UaIds.NodeId, -1),
        ClientUserIdOfSession("ClientUserIdOfSession", String.class, UaIds.String, -1),
        ClientUserIdHistory("ClientUserIdHistory", String[].class, UaIds.String, 1),
        AuthenticationMechanism("AuthenticationMechanism", String.class, UaIds.String, -1),
        Encoding("Encoding", String.class, UaIds.String, -1),
        TransportProtocol("TransportProtocol", String.class, UaIds.String, -1),
        SecurityMode("SecurityMode", MessageSecurityMode.class, UaIds.MessageSecurityMode, -1),
        SecurityPolicyUri("SecurityPolicyUri", String.class, UaIds.String, -1),
        ClientCertificate("ClientCertificate", ByteString.class, UaIds.ByteString, -1);

        private final FieldSpecification delegate;

        /**
         * Each constant wraps a built FieldSpecification and forwards to it. The valueRank decides
         * the array dimensions: -1 marks a scalar and gets null, while 1 gives
         * UaArrayDimensions.zeros(1). Here only ClientUserIdHistory has rank 1, and every field is
         * built as not optional and not allowing subtypes.
         */
        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

        /**
         * This returns the enum constant, not the delegate. The get and set lookups compare
         * against the constants, so only a constant matches them.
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
     * This is a mutable builder with the same nine fields as the structure. It is obtained through
     * builder(), toBuilder() or the specification's supplier.
     */
    public static class Builder extends AbstractStructure.Builder {
        private NodeId f_sessionId;
        private String f_clientUserIdOfSession;
        private String[] f_clientUserIdHistory;
        private String f_authenticationMechanism;
        private String f_encoding;
        private String f_transportProtocol;
        private MessageSecurityMode f_securityMode;
        private String f_securityPolicyUri;
        private ByteString f_clientCertificate;

        /**
         * Protected, so code outside the class and its subclasses has to go through builder() or
         * the specification.
         */
        protected Builder() {
        }

        public NodeId getSessionId() {
            return f_sessionId;
        }

        public Builder setSessionId(final NodeId sessionId) {
            this.f_sessionId = sessionId;
            return this;
        }

        public String getClientUserIdOfSession() {
            return f_clientUserIdOfSession;
        }

        public Builder setClientUserIdOfSession(final String clientUserIdOfSession) {
            this.f_clientUserIdOfSession = clientUserIdOfSession;
            return this;
        }

        public String[] getClientUserIdHistory() {
            return f_clientUserIdHistory;
        }

        public Builder setClientUserIdHistory(final String[] clientUserIdHistory) {
            this.f_clientUserIdHistory = clientUserIdHistory;
            return this;
        }

        public String getAuthenticationMechanism() {
            return f_authenticationMechanism;
        }

        public Builder setAuthenticationMechanism(final String authenticationMechanism) {
            this.f_authenticationMechanism = authenticationMechanism;
            return this;
        }

        public String getEncoding() {
            return f_encoding;
        }

        public Builder setEncoding(final String encoding) {
            this.f_encoding = encoding;
            return this;
        }

        public String getTransportProtocol() {
            return f_transportProtocol;
        }

        public Builder setTransportProtocol(final String transportProtocol) {
            this.f_transportProtocol = transportProtocol;
            return this;
        }

        public MessageSecurityMode getSecurityMode() {
            return f_securityMode;
        }

        public Builder setSecurityMode(final MessageSecurityMode securityMode) {
            this.f_securityMode = securityMode;
            return this;
        }

        public String getSecurityPolicyUri() {
            return f_securityPolicyUri;
        }

        public Builder setSecurityPolicyUri(final String securityPolicyUri) {
            this.f_securityPolicyUri = securityPolicyUri;
            return this;
        }

        public ByteString getClientCertificate() {
            return f_clientCertificate;
        }

        public Builder setClientCertificate(final ByteString clientCertificate) {
            this.f_clientCertificate = clientCertificate;
            return this;
        }

        /**
         * Equality and hash are computed by building a fresh instance on every call, so two
         * builders are equal exactly when the structures they would build are equal. Changing a
         * builder after it has been put in a hash-based collection changes its hash.
         */
        @Override
        public boolean equals(final Object obj) {
            return obj instanceof Builder && build().equals(((Builder) obj).build());
        }

        @Override
        public int hashCode() {
            return build().hashCode();
        }

        /**
         * This returns the builder's current value for the given constant. A null field or a
         * foreign field throws IllegalArgumentException.
         */
        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.SessionId.equals(field)) {
                return getSessionId();
            }
            if (Fields.ClientUserIdOfSession.equals(field)) {
                return getClientUserIdOfSession();
            }
            if (Fields.ClientUserIdHistory.equals(field)) {
                return getClientUserIdHistory();
            }
            if (Fields.AuthenticationMechanism.equals(field)) {
                return getAuthenticationMechanism();
            }
            if (Fields.Encoding.equals(field)) {
                return getEncoding();
            }
            if (Fields.TransportProtocol.equals(field)) {
                return getTransportProtocol();
            }
            if (Fields.SecurityMode.equals(field)) {
                return getSecurityMode();
            }
            if (Fields.SecurityPolicyUri.equals(field)) {
                return getSecurityPolicyUri();
            }
            if (Fields.ClientCertificate.equals(field)) {
                return getClientCertificate();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        /**
         * This follows the same rules as the instance set: a wrong type throws ClassCastException,
         * null clears the field, and an unknown or null field throws IllegalArgumentException. The
         * builder is returned so calls can be chained.
         */
        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            if (Fields.SessionId.equals(field)) {
                return setSessionId((NodeId) value);
            }
            if (Fields.ClientUserIdOfSession.equals(field)) {
                return setClientUserIdOfSession((String) value);
            }
            if (Fields.ClientUserIdHistory.equals(field)) {
                return setClientUserIdHistory((String[]) value);
            }
            if (Fields.AuthenticationMechanism.equals(field)) {
                return setAuthenticationMechanism((String) value);
            }
            if (Fields.Encoding.equals(field)) {
                return setEncoding((String) value);
            }
            if (Fields.TransportProtocol.equals(field)) {
                return setTransportProtocol((String) value);
            }
            if (Fields.SecurityMode.equals(field)) {
                return setSecurityMode((MessageSecurityMode) value);
            }
            if (Fields.SecurityPolicyUri.equals(field)) {
                return setSecurityPolicyUri((String) value);
            }
            if (Fields.ClientCertificate.equals(field)) {
                return setClientCertificate((ByteString) value);
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        /**
         * This mirrors the instance clear(): superclass state first, then all nine fields set to
         * null. It returns this so a cleared builder can be refilled in one chain.
         */
        @Override
        public Builder clear() {
            super.clear();
            this.f_sessionId = null;
            this.f_clientUserIdOfSession = null;
            this.f_clientUserIdHistory = null;
            this.f_authenticationMechanism = null;
            this.f_encoding = null;
            this.f_transportProtocol = null;
            this.f_securityMode = null;
            this.f_securityPolicyUri = null;
            this.f_clientCertificate = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public SessionSecurityDiagnosticsDataType build() {
            // The builder's own references go into the new instance unchanged. Two build() calls
            // therefore return separate objects that share the same String[] and other field
            // objects.
            return new SessionSecurityDiagnosticsDataType(f_sessionId, f_clientUserIdOfSession, f_clientUserIdHistory, f_authenticationMechanism, f_encoding, f_transportProtocol, f_securityMode, f_securityPolicyUri, f_clientCertificate);
        }
    }
}
