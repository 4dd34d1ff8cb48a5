package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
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
 * The ServerOnNetwork structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=12189")
public class ServerOnNetwork extends AbstractStructure {
    public static final ExpandedNodeId BINARY = Ids.ServerOnNetwork_DefaultBinary;
    public static final ExpandedNodeId XML = Ids.ServerOnNetwork_DefaultXml;
    public static final ExpandedNodeId JSON = Ids.ServerOnNetwork_DefaultJson;
    public static final ExpandedNodeId ID = Ids.ServerOnNetwork;
    /**
     * Built once below. The addField order RecordId, ServerName, DiscoveryUrl, ServerCapabilities
     * must match the Fields enum and toFieldsMap.
     */
    public static final StructureSpecification SPECIFICATION;
    static {
        final StructureSpecification.Builder b = StructureSpecification.builder();
        b.addField(Fields.RecordId);
        b.addField(Fields.ServerName);
        b.addField(Fields.DiscoveryUrl);
        b.addField(Fields.ServerCapabilities);
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("ServerOnNetwork");
        b.setJavaClass(ServerOnNetwork.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Builder's constructor is protected; this supplier is how generic code obtains an empty
        // builder from the specification.
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    private UnsignedInteger f_recordId;
    private String f_serverName;
    private String f_discoveryUrl;
    private String[] f_serverCapabilities;

    public ServerOnNetwork() {
    }

    /**
     * Stored as given without copying. The serverCapabilities array stays shared with the caller.
     */
    public ServerOnNetwork(final UnsignedInteger recordId, final String serverName, final String discoveryUrl, final String[] serverCapabilities) {
        this.f_recordId = recordId;
        this.f_serverName = serverName;
        this.f_discoveryUrl = discoveryUrl;
        this.f_serverCapabilities = serverCapabilities;
    }

    public UnsignedInteger getRecordId() {
        return f_recordId;
    }

    public void setRecordId(final UnsignedInteger recordId) {
        this.f_recordId = recordId;
    }

    public String getServerName() {
        return f_serverName;
    }

    public void setServerName(final String serverName) {
        this.f_serverName = serverName;
    }

    public String getDiscoveryUrl() {
        return f_discoveryUrl;
    }

    public void setDiscoveryUrl(final String discoveryUrl) {
        this.f_discoveryUrl = discoveryUrl;
    }

    /**
     * Returns the stored array, so edits to it show up in this instance.
     */
    public String[] getServerCapabilities() {
        return f_serverCapabilities;
    }

    public void setServerCapabilities(final String[] serverCapabilities) {
        this.f_serverCapabilities = serverCapabilities;
    }

    @Override
    public ServerOnNetwork clone() {
        // Each field is replaced by StructureUtils.clone after super.clone. A new field must be
        // added here too, or it keeps whatever super.clone left.
        final ServerOnNetwork o = (ServerOnNetwork) super.clone();
        o.f_recordId = StructureUtils.clone(f_recordId);
        o.f_serverName = StructureUtils.clone(f_serverName);
        o.f_discoveryUrl = StructureUtils.clone(f_discoveryUrl);
        o.f_serverCapabilities = StructureUtils.clone(f_serverCapabilities);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match keeps equals symmetric with subclasses.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ServerOnNetwork other = (ServerOnNetwork) obj;
        if (!StructureUtils.scalarOrArrayEquals(getRecordId(), other.getRecordId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getServerName(), other.getServerName())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getDiscoveryUrl(), other.getDiscoveryUrl())) {
            return false;
        }
        // ServerCapabilities is an array, whose own equals compares identity only, hence the
        // shared helper.
        if (!StructureUtils.scalarOrArrayEquals(getServerCapabilities(), other.getServerCapabilities())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals; keep the two lists identical.
        return StructureUtils.hashCode(getRecordId(), getServerName(), getDiscoveryUrl(), getServerCapabilities());
    }

    @Override
    public void clear() {
        super.clear();
        this.f_recordId = null;
        this.f_serverName = null;
        this.f_discoveryUrl = null;
        this.f_serverCapabilities = null;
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
        // Insertion order gives declaration order. The map is read-only, but the array value is
        // the live field.
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.RecordId, getRecordId());
        m.put(Fields.ServerName, getServerName());
        m.put(Fields.DiscoveryUrl, getDiscoveryUrl());
        m.put(Fields.ServerCapabilities, getServerCapabilities());
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        // Enum equals is identity, so only these constants match. Anything else, including null,
        // ends in IllegalArgumentException.
        if (Fields.RecordId.equals(field)) {
            return getRecordId();
        }
        if (Fields.ServerName.equals(field)) {
            return getServerName();
        }
        if (Fields.DiscoveryUrl.equals(field)) {
            return getDiscoveryUrl();
        }
        if (Fields.ServerCapabilities.equals(field)) {
            return getServerCapabilities();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        if (Fields.RecordId.equals(field)) {
            // A value of the wrong type throws ClassCastException from the cast. Null clears the
            // field.
            setRecordId((UnsignedInteger) value);
            return;
        }
        if (Fields.ServerName.equals(field)) {
            setServerName((String) value);
            return;
        }
        if (Fields.DiscoveryUrl.equals(field)) {
            setDiscoveryUrl((String) value);
            return;
        }
        if (Fields.ServerCapabilities.equals(field)) {
            setServerCapabilities((String[]) value);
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
        // Values pass through StructureUtils.clone here, while build() passes the builder's
        // references straight to the new instance.
        b.setRecordId(StructureUtils.clone(getRecordId()));
        b.setServerName(StructureUtils.clone(getServerName()));
        b.setDiscoveryUrl(StructureUtils.clone(getDiscoveryUrl()));
        b.setServerCapabilities(StructureUtils.clone(getServerCapabilities()));
        return b;
    }

    public enum Fields implements FieldSpecification {
        RecordId("RecordId", UnsignedInteger.class, UaIds.UInt32, -1),
        ServerName("ServerName", String.class, UaIds.String, -1),
        DiscoveryUrl("DiscoveryUrl", String.class, UaIds.String, -1),
        /**
         * Value rank 1 makes this the only array field. Its data type is the element type String,
         * and its dimensions become a single 0, so no length is fixed.
         */
        ServerCapabilities("ServerCapabilities", String[].class, UaIds.String, 1);

        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            // All four fields are non-optional with subtypes disallowed. Scalars (rank -1) get
            // null dimensions.
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

        /**
         * Returns the constant, not the delegate, since lookups compare against the constant.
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
        private UnsignedInteger f_recordId;
        private String f_serverName;
        private String f_discoveryUrl;
        private String[] f_serverCapabilities;

        protected Builder() {
        }

        public UnsignedInteger getRecordId() {
            return f_recordId;
        }

        public Builder setRecordId(final UnsignedInteger recordId) {
            this.f_recordId = recordId;
            return this;
        }

        public String getServerName() {
            return f_serverName;
        }

        public Builder setServerName(final String serverName) {
            this.f_serverName = serverName;
            return this;
        }

        public String getDiscoveryUrl() {
            return f_discoveryUrl;
        }

        public Builder setDiscoveryUrl(final String discoveryUrl) {
            this.f_discoveryUrl = discoveryUrl;
            return this;
        }

        public String[] getServerCapabilities() {
            return f_serverCapabilities;
        }

        public Builder setServerCapabilities(final String[] serverCapabilities) {
            this.f_serverCapabilities = serverCapabilities;
            return this;
        }

        @Override
        public boolean equals(final Object obj) {
            // Builds both sides on every call. Builders with equal field values are equal, and
            // mutating one after using it as a hash key changes its hash.
            return obj instanceof Builder && build().equals(((Builder) obj).build());
        }

        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.RecordId.equals(field)) {
                return getRecordId();
            }
            if (Fields.ServerName.equals(field)) {
                return getServerName();
            }
            if (Fields.DiscoveryUrl.equals(field)) {
                return getDiscoveryUrl();
            }
            if (Fields.ServerCapabilities.equals(field)) {
                return getServerCapabilities();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            if (Fields.RecordId.equals(field)) {
                return setRecordId((UnsignedInteger) value);
            }
            if (Fields.ServerName.equals(field)) {
                return setServerName((String) value);
            }
            if (Fields.DiscoveryUrl.equals(field)) {
                return setDiscoveryUrl((String) value);
            }
            if (Fields.ServerCapabilities.equals(field)) {
                return setServerCapabilities((String[]) value);
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            super.clear();
            this.f_recordId = null;
            this.f_serverName = null;
            this.f_discoveryUrl = null;
            this.f_serverCapabilities = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public ServerOnNetwork build() {
            // No copy or validation. Unset fields stay null, and repeated builds share the same
            // serverCapabilities array.
            return new ServerOnNetwork(f_recordId, f_serverName, f_discoveryUrl, f_serverCapabilities);
        }
    }
}
