/*
 * Holds the reply to an open-secure-channel request as a mutable structure with four values:
 * response header, server protocol version, channel security token and server nonce. A static
 * block builds one StructureSpecification from the Fields constants plus encoding and type ids,
 * and both the structure and its Builder return that object from specification(). The values can
 * be reached through typed getters and setters, or generically through get/set keyed by a Fields
 * constant, and toFieldsMap lists them in declaration order. The Builder holds the same four
 * values and build() passes them to the all-arguments constructor, while toBuilder goes the other
 * way and passes each value through StructureUtils.clone first.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ByteString;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.ServiceResponse;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=447")
public class OpenSecureChannelResponse extends AbstractStructure implements ServiceResponse {
    /**
     * The static block reads these deprecated constants to derive the local ids in the
     * specification, so they are still needed even though direct use is discouraged.
     */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.OpenSecureChannelResponse_DefaultBinary;
    @Deprecated
    public static final ExpandedNodeId XML = Ids.OpenSecureChannelResponse_DefaultXml;
    @Deprecated
    public static final ExpandedNodeId JSON = Ids.OpenSecureChannelResponse_DefaultJson;
    @Deprecated
    public static final ExpandedNodeId ID = Ids.OpenSecureChannelResponse;

    /**
     * Built exactly once in the static initializer below and shared by every instance and every
     * Builder through specification().
     */
    public static final StructureSpecification SPECIFICATION;

    static {
        StructureSpecification.Builder builder = StructureSpecification.builder();

        // Fields are added in the same order as the constructor parameters, equals, hashCode and
        // toFieldsMap use; keep all of them in step when adding or reordering a field.
        builder.addField(Fields.ResponseHeader);
        builder.addField(Fields.ServerProtocolVersion);
        builder.addField(Fields.SecurityToken);
        builder.addField(Fields.ServerNonce);

        // Each deprecated ExpandedNodeId constant is turned into a UaNodeId with fromLocal before
        // it is stored in the specification.
        builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
        builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        builder.setTypeId(UaNodeId.fromLocal(ID));
        builder.addSuperTypeId(UaIds.Structure);
        builder.setName("OpenSecureChannelResponse");
        builder.setJavaClass(OpenSecureChannelResponse.class);
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);
        // The supplier lets code that holds only the specification create an empty Builder; the
        // method reference can reach the protected Builder constructor because it sits inside this
        // class.
        builder.setBuilderSupplier(OpenSecureChannelResponse.Builder::new);

        SPECIFICATION = builder.build();
    }

    /**
     * Each constant builds its own FieldSpecification from its constructor arguments and forwards
     * every getter to it, so the constants can be used directly as keys for get, set and
     * toFieldsMap. All four are declared non-optional, with value rank -1, no array dimensions and
     * no subtypes allowed.
     */
    public enum Fields implements FieldSpecification {
        ResponseHeader(
            "ResponseHeader",
            ResponseHeader.class,
            false,
            UaIds.ResponseHeader,
            -1,
            null,
            false
        ),
        ServerProtocolVersion(
            "ServerProtocolVersion",
            UnsignedInteger.class,
            false,
            UaIds.UInt32,
            -1,
            null,
            false
        ),
        SecurityToken(
            "SecurityToken",
            ChannelSecurityToken.class,
            false,
            UaIds.ChannelSecurityToken,
            -1,
            null,
            false
        ),
        ServerNonce(
            "ServerNonce",
            ByteString.class,
            false,
            UaIds.ByteString,
            -1,
            null,
            false
        );

        /**
         * Built once per constant in the constructor; every getter below forwards to it.
         */
        private final FieldSpecification delegate;

        Fields(String name, Class<?> javaClass, boolean isOptional, UaNodeId dataTypeId, int valueRank, UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
            FieldSpecification.Builder builder = FieldSpecification.builder();
            builder.setName(name);
            builder.setJavaClass(javaClass);
            builder.setIsOptional(isOptional);
            builder.setDataTypeId(dataTypeId);
            builder.setValueRank(valueRank);
            builder.setArrayDimensions(arrayDimensions);
            builder.setAllowSubTypes(allowSubTypes);
            delegate = builder.build();
        }

        /**
         * Returns the constant itself, since the enum already implements FieldSpecification.
         */
        @Deprecated
        public FieldSpecification getSpecification() {
            return this;
        }

        public UaArrayDimensions getArrayDimensions() {
            return delegate.getArrayDimensions();
        }

        public UaNodeId getDataTypeId() {
            return delegate.getDataTypeId();
        }

        /**
         * The constructor never sets a description, so this returns whatever the
         * FieldSpecification builder leaves by default.
         */
        public String getDescription() {
            return delegate.getDescription();
        }

        public Class<?> getJavaClass() {
            return delegate.getJavaClass();
        }

        /**
         * The maximum string length is not set in the constructor either, so the value is the
         * builder's default.
         */
        public int getMaxStringLength() {
            return delegate.getMaxStringLength();
        }

        public String getName() {
            return delegate.getName();
        }

        public int getValueRank() {
            return delegate.getValueRank();
        }

        public boolean isAllowSubTypes() {
            return delegate.isAllowSubTypes();
        }

        public boolean isArray() {
            return delegate.isArray();
        }

        public boolean isOptional() {
            return delegate.isOptional();
        }
    }

    /**
     * No defaults are given; each field stays null until a constructor, setter or set(field,
     * value) assigns it.
     */
    private ResponseHeader f_responseHeader;
    private UnsignedInteger f_serverProtocolVersion;
    private ChannelSecurityToken f_securityToken;
    private ByteString f_serverNonce;

    public OpenSecureChannelResponse() {
    }

    /**
     * Stores the given references as they are, with no null checks and no copying.
     */
    public OpenSecureChannelResponse(ResponseHeader f_responseHeader, UnsignedInteger f_serverProtocolVersion, ChannelSecurityToken f_securityToken, ByteString f_serverNonce) {
        this.f_responseHeader = f_responseHeader;
        this.f_serverProtocolVersion = f_serverProtocolVersion;
        this.f_securityToken = f_securityToken;
        this.f_serverNonce = f_serverNonce;
    }

    public ResponseHeader getResponseHeader() {
        return f_responseHeader;
    }

    public void setResponseHeader(ResponseHeader f_responseHeader) {
        this.f_responseHeader = f_responseHeader;
    }

    public UnsignedInteger getServerProtocolVersion() {
        return f_serverProtocolVersion;
    }

    public void setServerProtocolVersion(UnsignedInteger f_serverProtocolVersion) {
        this.f_serverProtocolVersion = f_serverProtocolVersion;
    }

    public ChannelSecurityToken getSecurityToken() {
        return f_securityToken;
    }

    public void setSecurityToken(ChannelSecurityToken f_securityToken) {
        this.f_securityToken = f_securityToken;
    }

    public ByteString getServerNonce() {
        return f_serverNonce;
    }

    public void setServerNonce(ByteString f_serverNonce) {
        this.f_serverNonce = f_serverNonce;
    }

    /**
     * super.clone gives a field-by-field copy, and each field is then replaced with
     * StructureUtils.clone of the original value, so the copy does not keep this instance's own
     * references.
     */
    @Override
    public OpenSecureChannelResponse clone() {
        OpenSecureChannelResponse copy = (OpenSecureChannelResponse)super.clone();
        copy.f_responseHeader = StructureUtils.clone(f_responseHeader);
        copy.f_serverProtocolVersion = StructureUtils.clone(f_serverProtocolVersion);
        copy.f_securityToken = StructureUtils.clone(f_securityToken);
        copy.f_serverNonce = StructureUtils.clone(f_serverNonce);
        return copy;
    }

    /**
     * Uses getClass rather than instanceof, so an instance of a subclass never equals an instance
     * of this class. Fields are compared in declaration order with scalarOrArrayEquals, and the
     * method returns false at the first one that differs.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        OpenSecureChannelResponse tmp = (OpenSecureChannelResponse)obj;
        if (!StructureUtils.scalarOrArrayEquals(getResponseHeader(), tmp.getResponseHeader())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getServerProtocolVersion(), tmp.getServerProtocolVersion())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getSecurityToken(), tmp.getSecurityToken())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getServerNonce(), tmp.getServerNonce())) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the same four values that equals compares, so equal instances give equal hash codes.
     */
    @Override
    public int hashCode() {
        return StructureUtils.hashCode(getResponseHeader(), getServerProtocolVersion(), getSecurityToken(), getServerNonce());
    }

    /**
     * The parent's state is cleared first, then every field is set back to null, which is the same
     * state as after the no-argument constructor.
     */
    @Override
    public void clear() {
        super.clear();
        this.f_responseHeader = null;
        this.f_serverProtocolVersion = null;
        this.f_securityToken = null;
        this.f_serverNonce = null;
    }

    /**
     * The four deprecated id getters return the static constants, so every instance gives the same
     * ids.
     */
    @Deprecated
    public ExpandedNodeId getBinaryEncodeId() {
        return BINARY;
    }

    @Deprecated
    public ExpandedNodeId getXmlEncodeId() {
        return XML;
    }

    @Deprecated
    public ExpandedNodeId getJsonEncodeId() {
        return JSON;
    }

    @Deprecated
    public ExpandedNodeId getTypeId() {
        return ID;
    }

    /**
     * LinkedHashMap keeps insertion order, so entries follow field declaration order. The map is
     * wrapped as unmodifiable, so callers cannot put into it, and its values may be null.
     */
    public Map<FieldSpecification, Object> toFieldsMap() {
        Map<FieldSpecification, Object> map = new LinkedHashMap<>();
        map.put(Fields.ResponseHeader, getResponseHeader());
        map.put(Fields.ServerProtocolVersion, getServerProtocolVersion());
        map.put(Fields.SecurityToken, getSecurityToken());
        map.put(Fields.ServerNonce, getServerNonce());
        return Collections.<FieldSpecification, Object>unmodifiableMap(map);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    public static OpenSecureChannelResponse.Builder builder() {
        return new OpenSecureChannelResponse.Builder();
    }

    /**
     * Matches with equals on the Fields constants, so any other FieldSpecification, including null
     * or one from a different structure with the same name, reaches the IllegalArgumentException.
     */
    @Override
    public Object get(FieldSpecification field) {
        if (Fields.ResponseHeader.equals(field)) {
            return this.getResponseHeader();
        }
        if (Fields.ServerProtocolVersion.equals(field)) {
            return this.getServerProtocolVersion();
        }
        if (Fields.SecurityToken.equals(field)) {
            return this.getSecurityToken();
        }
        if (Fields.ServerNonce.equals(field)) {
            return this.getServerNonce();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    /**
     * The value is cast without a check, so a value of the wrong type throws ClassCastException. A
     * null value passes the cast and clears that field.
     */
    @Override
    public void set(FieldSpecification field, Object value) {
        if (Fields.ResponseHeader.equals(field)) {
            this.setResponseHeader((ResponseHeader)value);
            return;
        }
        if (Fields.ServerProtocolVersion.equals(field)) {
            this.setServerProtocolVersion((UnsignedInteger)value);
            return;
        }
        if (Fields.SecurityToken.equals(field)) {
            this.setSecurityToken((ChannelSecurityToken)value);
            return;
        }
        if (Fields.ServerNonce.equals(field)) {
            this.setServerNonce((ByteString)value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    /**
     * Each value goes through StructureUtils.clone before it reaches the new Builder, so edits
     * made through the Builder do not go through this instance's references.
     */
    public OpenSecureChannelResponse.Builder toBuilder() {
        OpenSecureChannelResponse.Builder b = builder();
        b.setResponseHeader(StructureUtils.<ResponseHeader>clone(this.getResponseHeader()));
        b.setServerProtocolVersion(StructureUtils.<UnsignedInteger>clone(this.getServerProtocolVersion()));
        b.setSecurityToken(StructureUtils.<ChannelSecurityToken>clone(this.getSecurityToken()));
        b.setServerNonce(StructureUtils.<ByteString>clone(this.getServerNonce()));
        return b;
    }

    /**
     * A mutable collector for the four values. Setters return this for chaining and check nothing.
     * build() does not clone, so every structure it returns shares the Builder's current
     * references, and it can be called more than once.
     */
    public static class Builder extends AbstractStructure.Builder {

        private ResponseHeader f_responseHeader;
        private UnsignedInteger f_serverProtocolVersion;
        private ChannelSecurityToken f_securityToken;
        private ByteString f_serverNonce;

        /**
         * Protected, so outside code gets a Builder from OpenSecureChannelResponse.builder() or
         * from the specification's builder supplier.
         */
        protected Builder() {
        }

        public ResponseHeader getResponseHeader() {
            return f_responseHeader;
        }

        public OpenSecureChannelResponse.Builder setResponseHeader(ResponseHeader f_responseHeader) {
            this.f_responseHeader = f_responseHeader;
            return this;
        }

        public UnsignedInteger getServerProtocolVersion() {
            return f_serverProtocolVersion;
        }

        public OpenSecureChannelResponse.Builder setServerProtocolVersion(UnsignedInteger f_serverProtocolVersion) {
            this.f_serverProtocolVersion = f_serverProtocolVersion;
            return this;
        }

        public ChannelSecurityToken getSecurityToken() {
            return f_securityToken;
        }

        public OpenSecureChannelResponse.Builder setSecurityToken(ChannelSecurityToken f_securityToken) {
            this.f_securityToken = f_securityToken;
            return this;
        }

        public ByteString getServerNonce() {
            return f_serverNonce;
        }

        public OpenSecureChannelResponse.Builder setServerNonce(ByteString f_serverNonce) {
            this.f_serverNonce = f_serverNonce;
            return this;
        }

        /**
         * Follows the same rules as the structure's equals: the exact class must match and the
         * four values are compared in order, but here between two Builders.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            OpenSecureChannelResponse.Builder tmp = (OpenSecureChannelResponse.Builder)obj;
            if (!StructureUtils.scalarOrArrayEquals(getResponseHeader(), tmp.getResponseHeader())) {
                return false;
            }
            if (!StructureUtils.scalarOrArrayEquals(getServerProtocolVersion(), tmp.getServerProtocolVersion())) {
                return false;
            }
            if (!StructureUtils.scalarOrArrayEquals(getSecurityToken(), tmp.getSecurityToken())) {
                return false;
            }
            if (!StructureUtils.scalarOrArrayEquals(getServerNonce(), tmp.getServerNonce())) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return StructureUtils.hashCode(getResponseHeader(), getServerProtocolVersion(), getSecurityToken(), getServerNonce());
        }

        @Override
        public Object get(FieldSpecification field) {
            if (Fields.ResponseHeader.equals(field)) {
                return this.getResponseHeader();
            }
            if (Fields.ServerProtocolVersion.equals(field)) {
                return this.getServerProtocolVersion();
            }
            if (Fields.SecurityToken.equals(field)) {
                return this.getSecurityToken();
            }
            if (Fields.ServerNonce.equals(field)) {
                return this.getServerNonce();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        /**
         * Dispatches like the structure's set, with the same casts and the same exception for an
         * unknown field, but returns this so calls can be chained.
         */
        @Override
        public OpenSecureChannelResponse.Builder set(FieldSpecification field, Object value) {
            if (Fields.ResponseHeader.equals(field)) {
                this.setResponseHeader((ResponseHeader)value);
                return this;
            }
            if (Fields.ServerProtocolVersion.equals(field)) {
                this.setServerProtocolVersion((UnsignedInteger)value);
                return this;
            }
            if (Fields.SecurityToken.equals(field)) {
                this.setSecurityToken((ChannelSecurityToken)value);
                return this;
            }
            if (Fields.ServerNonce.equals(field)) {
                this.setServerNonce((ByteString)value);
                return this;
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        /**
         * Returns this after nulling the four values, so a cleared Builder can be refilled and
         * reused.
         */
        @Override
        public OpenSecureChannelResponse.Builder clear() {
            super.clear();
            this.f_responseHeader = null;
            this.f_serverProtocolVersion = null;
            this.f_securityToken = null;
            this.f_serverNonce = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return OpenSecureChannelResponse.SPECIFICATION;
        }

        /**
         * No field is required, so any value that was never set reaches the constructor as null.
         */
        @Override
        public OpenSecureChannelResponse build() {
            return new OpenSecureChannelResponse(f_responseHeader, f_serverProtocolVersion, f_securityToken, f_serverNonce);
        }

    }
}
