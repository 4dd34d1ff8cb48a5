package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DateTime;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.ServiceResponse;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The FindServersOnNetworkResponse structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=12191")
public class FindServersOnNetworkResponse extends AbstractStructure implements ServiceResponse {
    /**
     * These four constants must stay declared above the static block. The block reads them by
     * simple name, and a forward reference like that does not compile.
     */
    public static final ExpandedNodeId BINARY = Ids.FindServersOnNetworkResponse_DefaultBinary;
    public static final ExpandedNodeId XML = Ids.FindServersOnNetworkResponse_DefaultXml;
    public static final ExpandedNodeId JSON = Ids.FindServersOnNetworkResponse_DefaultJson;
    public static final ExpandedNodeId ID = Ids.FindServersOnNetworkResponse;
    public static final StructureSpecification SPECIFICATION;
    static {
        final StructureSpecification.Builder b = StructureSpecification.builder();
        // Fields are registered in the order toFieldsMap lists them; keep the two in step when a
        // field is added.
        b.addField(Fields.ResponseHeader);
        b.addField(Fields.LastCounterResetTime);
        b.addField(Fields.Servers);
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("FindServersOnNetworkResponse");
        b.setJavaClass(FindServersOnNetworkResponse.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        // The Builder constructor is protected, but this reference sits inside the enclosing
        // class, so code holding only the specification can still obtain a fresh Builder.
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    /**
     * Any of the three may be null: the no-argument constructor and clear() leave them so, and
     * nothing here checks.
     */
    private ResponseHeader f_responseHeader;
    private DateTime f_lastCounterResetTime;
    private ServerOnNetwork[] f_servers;

    public FindServersOnNetworkResponse() {
    }

    /**
     * Arguments are stored as given. The servers array is shared with the caller, so later writes
     * to it show through this object.
     */
    public FindServersOnNetworkResponse(final ResponseHeader responseHeader, final DateTime lastCounterResetTime, final ServerOnNetwork[] servers) {
        this.f_responseHeader = responseHeader;
        this.f_lastCounterResetTime = lastCounterResetTime;
        this.f_servers = servers;
    }

    @Override
    public ResponseHeader getResponseHeader() {
        return f_responseHeader;
    }

    @Override
    public void setResponseHeader(final ResponseHeader responseHeader) {
        this.f_responseHeader = responseHeader;
    }

    public DateTime getLastCounterResetTime() {
        return f_lastCounterResetTime;
    }

    public void setLastCounterResetTime(final DateTime lastCounterResetTime) {
        this.f_lastCounterResetTime = lastCounterResetTime;
    }

    /**
     * Returns the stored array itself, so changes to its elements alter this response.
     */
    public ServerOnNetwork[] getServers() {
        return f_servers;
    }

    public void setServers(final ServerOnNetwork[] servers) {
        this.f_servers = servers;
    }

    @Override
    public FindServersOnNetworkResponse clone() {
        // Each field is reassigned from StructureUtils.clone rather than left as super.clone()
        // produced it.
        final FindServersOnNetworkResponse o = (FindServersOnNetworkResponse) super.clone();
        o.f_responseHeader = StructureUtils.clone(f_responseHeader);
        o.f_lastCounterResetTime = StructureUtils.clone(f_lastCounterResetTime);
        o.f_servers = StructureUtils.clone(f_servers);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass() rather than instanceof, so a subclass instance is never equal to a plain
        // FindServersOnNetworkResponse and equals stays symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final FindServersOnNetworkResponse other = (FindServersOnNetworkResponse) obj;
        if (!StructureUtils.scalarOrArrayEquals(getResponseHeader(), other.getResponseHeader())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getLastCounterResetTime(), other.getLastCounterResetTime())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getServers(), other.getServers())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields that equals compares, so equal objects get equal
        // hashes.
        return StructureUtils.hashCode(getResponseHeader(), getLastCounterResetTime(), getServers());
    }

    @Override
    public void clear() {
        super.clear();
        this.f_responseHeader = null;
        this.f_lastCounterResetTime = null;
        this.f_servers = null;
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
        // LinkedHashMap keeps the specification's field order and accepts the nulls of unset
        // fields. The returned view cannot be modified, but its values are this object's live
        // field values.
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.ResponseHeader, getResponseHeader());
        m.put(Fields.LastCounterResetTime, getLastCounterResetTime());
        m.put(Fields.Servers, getServers());
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        // Fields is an enum, so equals is identity. Only these three constants match; a
        // FieldSpecification from another class with the same name falls through to the exception.
        if (Fields.ResponseHeader.equals(field)) {
            return getResponseHeader();
        }
        if (Fields.LastCounterResetTime.equals(field)) {
            return getLastCounterResetTime();
        }
        if (Fields.Servers.equals(field)) {
            return getServers();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        if (Fields.ResponseHeader.equals(field)) {
            // A value of the wrong type fails this cast with ClassCastException; null passes and
            // clears the field.
            setResponseHeader((ResponseHeader) value);
            return;
        }
        if (Fields.LastCounterResetTime.equals(field)) {
            setLastCounterResetTime((DateTime) value);
            return;
        }
        if (Fields.Servers.equals(field)) {
            setServers((ServerOnNetwork[]) value);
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
        // Values go through StructureUtils.clone here, unlike build(), which hands the builder's
        // references straight to the constructor.
        b.setResponseHeader(StructureUtils.clone(getResponseHeader()));
        b.setLastCounterResetTime(StructureUtils.clone(getLastCounterResetTime()));
        b.setServers(StructureUtils.clone(getServers()));
        return b;
    }

    public enum Fields implements FieldSpecification {
        /**
         * Value rank -1 marks a scalar and 1 a one-dimensional array.
         */
        ResponseHeader("ResponseHeader", ResponseHeader.class, UaIds.ResponseHeader, -1),
        LastCounterResetTime("LastCounterResetTime", DateTime.class, UaIds.DateTime, -1),
        Servers("Servers", ServerOnNetwork[].class, UaIds.ServerOnNetwork, 1);

        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            // Array dimensions follow from the rank. Servers (rank 1) gets
            // UaArrayDimensions.zeros(1), and the scalar fields (rank -1) get null. Every field is
            // marked required, with subtypes not allowed.
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

        public FieldSpecification getSpecification() {
            // The enum constant itself is the specification; delegate only supplies the property
            // values below.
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
        private ResponseHeader f_responseHeader;
        private DateTime f_lastCounterResetTime;
        private ServerOnNetwork[] f_servers;

        protected Builder() {
        }

        public ResponseHeader getResponseHeader() {
            return f_responseHeader;
        }

        public Builder setResponseHeader(final ResponseHeader responseHeader) {
            this.f_responseHeader = responseHeader;
            return this;
        }

        public DateTime getLastCounterResetTime() {
            return f_lastCounterResetTime;
        }

        public Builder setLastCounterResetTime(final DateTime lastCounterResetTime) {
            this.f_lastCounterResetTime = lastCounterResetTime;
            return this;
        }

        public ServerOnNetwork[] getServers() {
            return f_servers;
        }

        public Builder setServers(final ServerOnNetwork[] servers) {
            this.f_servers = servers;
            return this;
        }

        @Override
        public boolean equals(final Object obj) {
            // Two builders are equal when the structures they would build are equal. Each call
            // builds fresh instances from the current values.
            return obj instanceof Builder && build().equals(((Builder) obj).build());
        }

        @Override
        public int hashCode() {
            // The hash follows the current field values, so it changes after any setter. A builder
            // must not be modified while it sits in a hash-based collection.
            return build().hashCode();
        }

        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.ResponseHeader.equals(field)) {
                return getResponseHeader();
            }
            if (Fields.LastCounterResetTime.equals(field)) {
                return getLastCounterResetTime();
            }
            if (Fields.Servers.equals(field)) {
                return getServers();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            if (Fields.ResponseHeader.equals(field)) {
                return setResponseHeader((ResponseHeader) value);
            }
            if (Fields.LastCounterResetTime.equals(field)) {
                return setLastCounterResetTime((DateTime) value);
            }
            if (Fields.Servers.equals(field)) {
                return setServers((ServerOnNetwork[]) value);
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            super.clear();
            this.f_responseHeader = null;
            this.f_lastCounterResetTime = null;
            this.f_servers = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public FindServersOnNetworkResponse build() {
            // Passes the builder's own references. The built object, the builder and every later
            // build() result share the same servers array.
            return new FindServersOnNetworkResponse(f_responseHeader, f_lastCounterResetTime, f_servers);
        }
    }
}
