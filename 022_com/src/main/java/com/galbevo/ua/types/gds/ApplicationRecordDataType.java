package com.galbevo.ua.types.gds;

import com.galbevo.ua.stack.core.ApplicationType;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ApplicationRecordDataType structure of the GDS namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/GDS/;i=1")
public class ApplicationRecordDataType extends AbstractStructure {
    /**
     * These three encoding ids are both registered in SPECIFICATION and returned by
     * getBinaryEncodeId, getXmlEncodeId and getJsonEncodeId.
     */
    public static final ExpandedNodeId BINARY = GdsObjectIds.ApplicationRecordDataType_DefaultBinary;
    public static final ExpandedNodeId XML = GdsObjectIds.ApplicationRecordDataType_DefaultXml;
    public static final ExpandedNodeId JSON = GdsObjectIds.ApplicationRecordDataType_DefaultJson;
    public static final ExpandedNodeId ID = GdsUaIds.ApplicationRecordDataType.asExpandedNodeId();
    public static final StructureSpecification SPECIFICATION;
    static {
        final StructureSpecification.Builder b = StructureSpecification.builder();
        // The order of addField calls fixes the field order of SPECIFICATION. toFieldsMap, get,
        // set, equals, hashCode and the Builder use the same seven fields in the same order, so a
        // new field must be added to all of them.
        b.addField(Fields.ApplicationId);
        b.addField(Fields.ApplicationUri);
        b.addField(Fields.ApplicationType);
        b.addField(Fields.ApplicationNames);
        b.addField(Fields.ProductUri);
        b.addField(Fields.DiscoveryUrls);
        b.addField(Fields.ServerCapabilities);
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("ApplicationRecordDataType");
        b.setJavaClass(ApplicationRecordDataType.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Builder::new lets the specification create builders even though the Builder constructor
        // is protected.
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    private NodeId f_applicationId;
    private String f_applicationUri;
    private ApplicationType f_applicationType;
    private LocalizedText[] f_applicationNames;
    private String f_productUri;
    private String[] f_discoveryUrls;
    private String[] f_serverCapabilities;

    public ApplicationRecordDataType() {
    }

    /**
     * Arrays are stored by reference, not copied, so later changes to the caller's array show
     * through this object. The setters behave the same way.
     */
    public ApplicationRecordDataType(final NodeId applicationId, final String applicationUri, final ApplicationType applicationType, final LocalizedText[] applicationNames, final String productUri, final String[] discoveryUrls, final String[] serverCapabilities) {
        this.f_applicationId = applicationId;
        this.f_applicationUri = applicationUri;
        this.f_applicationType = applicationType;
        this.f_applicationNames = applicationNames;
        this.f_productUri = productUri;
        this.f_discoveryUrls = discoveryUrls;
        this.f_serverCapabilities = serverCapabilities;
    }

    public NodeId getApplicationId() {
        return f_applicationId;
    }

    public void setApplicationId(final NodeId applicationId) {
        this.f_applicationId = applicationId;
    }

    public String getApplicationUri() {
        return f_applicationUri;
    }

    public void setApplicationUri(final String applicationUri) {
        this.f_applicationUri = applicationUri;
    }

    public ApplicationType getApplicationType() {
        return f_applicationType;
    }

    public void setApplicationType(final ApplicationType applicationType) {
        this.f_applicationType = applicationType;
    }

    public LocalizedText[] getApplicationNames() {
        return f_applicationNames;
    }

    public void setApplicationNames(final LocalizedText[] applicationNames) {
        this.f_applicationNames = applicationNames;
    }

    public String getProductUri() {
        return f_productUri;
    }

    public void setProductUri(final String productUri) {
        this.f_productUri = productUri;
    }

    public String[] getDiscoveryUrls() {
        return f_discoveryUrls;
    }

    public void setDiscoveryUrls(final String[] discoveryUrls) {
        this.f_discoveryUrls = discoveryUrls;
    }

    public String[] getServerCapabilities() {
        return f_serverCapabilities;
    }

    public void setServerCapabilities(final String[] serverCapabilities) {
        this.f_serverCapabilities = serverCapabilities;
    }

    @Override
    public ApplicationRecordDataType clone() {
        // super.clone() copies field references. Each field, the three arrays included, is then
        // reassigned from StructureUtils.clone rather than left as the shared reference.
        final ApplicationRecordDataType o = (ApplicationRecordDataType) super.clone();
        o.f_applicationId = StructureUtils.clone(f_applicationId);
        o.f_applicationUri = StructureUtils.clone(f_applicationUri);
        o.f_applicationType = StructureUtils.clone(f_applicationType);
        o.f_applicationNames = StructureUtils.clone(f_applicationNames);
        o.f_productUri = StructureUtils.clone(f_productUri);
        o.f_discoveryUrls = StructureUtils.clone(f_discoveryUrls);
        o.f_serverCapabilities = StructureUtils.clone(f_serverCapabilities);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass() instead of instanceof means an instance of a subclass is never equal to an
        // instance of this class.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ApplicationRecordDataType other = (ApplicationRecordDataType) obj;
        // Fields are compared in declaration order through scalarOrArrayEquals, which receives
        // arrays for the three array-valued fields. The first mismatch returns false.
        if (!StructureUtils.scalarOrArrayEquals(getApplicationId(), other.getApplicationId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getApplicationUri(), other.getApplicationUri())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getApplicationType(), other.getApplicationType())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getApplicationNames(), other.getApplicationNames())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getProductUri(), other.getProductUri())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getDiscoveryUrls(), other.getDiscoveryUrls())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getServerCapabilities(), other.getServerCapabilities())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // This hashes the same seven values that equals compares, so equal records get equal hash
        // codes.
        return StructureUtils.hashCode(getApplicationId(), getApplicationUri(), getApplicationType(), getApplicationNames(), getProductUri(), getDiscoveryUrls(), getServerCapabilities());
    }

    @Override
    public void clear() {
        // After clearing, every field is null, the same state the no-argument constructor leaves.
        super.clear();
        this.f_applicationId = null;
        this.f_applicationUri = null;
        this.f_applicationType = null;
        this.f_applicationNames = null;
        this.f_productUri = null;
        this.f_discoveryUrls = null;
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
        // LinkedHashMap keeps insertion order, which matches the SPECIFICATION field order. The
        // map itself is read-only, but its array values are the same arrays the fields hold.
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.ApplicationId, getApplicationId());
        m.put(Fields.ApplicationUri, getApplicationUri());
        m.put(Fields.ApplicationType, getApplicationType());
        m.put(Fields.ApplicationNames, getApplicationNames());
        m.put(Fields.ProductUri, getProductUri());
        m.put(Fields.DiscoveryUrls, getDiscoveryUrls());
        m.put(Fields.ServerCapabilities, getServerCapabilities());
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        if (Fields.ApplicationId.equals(field)) {
            return getApplicationId();
        }
        if (Fields.ApplicationUri.equals(field)) {
            return getApplicationUri();
        }
        if (Fields.ApplicationType.equals(field)) {
            return getApplicationType();
        }
        if (Fields.ApplicationNames.equals(field)) {
            return getApplicationNames();
        }
        if (Fields.ProductUri.equals(field)) {
            return getProductUri();
        }
        if (Fields.DiscoveryUrls.equals(field)) {
            return getDiscoveryUrls();
        }
        if (Fields.ServerCapabilities.equals(field)) {
            return getServerCapabilities();
        }
        // This is reached for null and for any FieldSpecification other than these seven
        // constants. That includes a field with the same name from another structure, since enum
        // equality is identity.
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        if (Fields.ApplicationId.equals(field)) {
            // A value of the wrong class throws ClassCastException before any field changes. Null
            // passes the cast and clears the field.
            setApplicationId((NodeId) value);
            return;
        }
        if (Fields.ApplicationUri.equals(field)) {
            setApplicationUri((String) value);
            return;
        }
        if (Fields.ApplicationType.equals(field)) {
            setApplicationType((ApplicationType) value);
            return;
        }
        if (Fields.ApplicationNames.equals(field)) {
            setApplicationNames((LocalizedText[]) value);
            return;
        }
        if (Fields.ProductUri.equals(field)) {
            setProductUri((String) value);
            return;
        }
        if (Fields.DiscoveryUrls.equals(field)) {
            setDiscoveryUrls((String[]) value);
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
        // Unlike build(), which shares the builder's references, toBuilder passes every value
        // through StructureUtils.clone.
        b.setApplicationId(StructureUtils.clone(getApplicationId()));
        b.setApplicationUri(StructureUtils.clone(getApplicationUri()));
        b.setApplicationType(StructureUtils.clone(getApplicationType()));
        b.setApplicationNames(StructureUtils.clone(getApplicationNames()));
        b.setProductUri(StructureUtils.clone(getProductUri()));
        b.setDiscoveryUrls(StructureUtils.clone(getDiscoveryUrls()));
        b.setServerCapabilities(StructureUtils.clone(getServerCapabilities()));
        return b;
    }

    public enum Fields implements FieldSpecification {
        ApplicationId("ApplicationId", NodeId.class, UaIds.NodeId, -1),
        ApplicationUri("ApplicationUri", String.class, UaIds.String, -1),
        ApplicationType("ApplicationType", ApplicationType.class, UaIds.ApplicationType, -1),
        /**
         * Value rank 1 marks a one-dimensional array and rank -1 a scalar.
         */
        ApplicationNames("ApplicationNames", LocalizedText[].class, UaIds.LocalizedText, 1),
        ProductUri("ProductUri", String.class, UaIds.String, -1),
        DiscoveryUrls("DiscoveryUrls", String[].class, UaIds.String, 1),
        ServerCapabilities("ServerCapabilities", String[].class, UaIds.String, 1);

        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            // Every field is required and disallows subtypes. Array dimensions exist only for a
            // positive value rank: rank 1 gives UaArrayDimensions.zeros(1), and rank -1 gives
            // null.
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

        public FieldSpecification getSpecification() {
            // The constant already implements FieldSpecification and forwards to its delegate, so
            // it is its own specification.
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
        private NodeId f_applicationId;
        private String f_applicationUri;
        private ApplicationType f_applicationType;
        private LocalizedText[] f_applicationNames;
        private String f_productUri;
        private String[] f_discoveryUrls;
        private String[] f_serverCapabilities;

        protected Builder() {
        }

        public NodeId getApplicationId() {
            return f_applicationId;
        }

        public Builder setApplicationId(final NodeId applicationId) {
            this.f_applicationId = applicationId;
            return this;
        }

        public String getApplicationUri() {
            return f_applicationUri;
        }

        public Builder setApplicationUri(final String applicationUri) {
            this.f_applicationUri = applicationUri;
            return this;
        }

        public ApplicationType getApplicationType() {
            return f_applicationType;
        }

        public Builder setApplicationType(final ApplicationType applicationType) {
            this.f_applicationType = applicationType;
            return this;
        }

        public LocalizedText[] getApplicationNames() {
            return f_applicationNames;
        }

        public Builder setApplicationNames(final LocalizedText[] applicationNames) {
            this.f_applicationNames = applicationNames;
            return this;
        }

        public String getProductUri() {
            return f_productUri;
        }

        public Builder setProductUri(final String productUri) {
            this.f_productUri = productUri;
            return this;
        }

        public String[] getDiscoveryUrls() {
            return f_discoveryUrls;
        }

        public Builder setDiscoveryUrls(final String[] discoveryUrls) {
            this.f_discoveryUrls = discoveryUrls;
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
            // Both sides are built on each call, so builders are equal when the records they build
            // are equal. The result changes as either builder is modified.
            return obj instanceof Builder && build().equals(((Builder) obj).build());
        }

        @Override
        public int hashCode() {
            // The hash follows the builder's current values, so a builder used as a hash key must
            // not be changed afterwards.
            return build().hashCode();
        }

        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.ApplicationId.equals(field)) {
                return getApplicationId();
            }
            if (Fields.ApplicationUri.equals(field)) {
                return getApplicationUri();
            }
            if (Fields.ApplicationType.equals(field)) {
                return getApplicationType();
            }
            if (Fields.ApplicationNames.equals(field)) {
                return getApplicationNames();
            }
            if (Fields.ProductUri.equals(field)) {
                return getProductUri();
            }
            if (Fields.DiscoveryUrls.equals(field)) {
                return getDiscoveryUrls();
            }
            if (Fields.ServerCapabilities.equals(field)) {
                return getServerCapabilities();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            // The same cast rules as the record's set apply. Returning the setter's result keeps
            // chaining working through the generic set.
            if (Fields.ApplicationId.equals(field)) {
                return setApplicationId((NodeId) value);
            }
            if (Fields.ApplicationUri.equals(field)) {
                return setApplicationUri((String) value);
            }
            if (Fields.ApplicationType.equals(field)) {
                return setApplicationType((ApplicationType) value);
            }
            if (Fields.ApplicationNames.equals(field)) {
                return setApplicationNames((LocalizedText[]) value);
            }
            if (Fields.ProductUri.equals(field)) {
                return setProductUri((String) value);
            }
            if (Fields.DiscoveryUrls.equals(field)) {
                return setDiscoveryUrls((String[]) value);
            }
            if (Fields.ServerCapabilities.equals(field)) {
                return setServerCapabilities((String[]) value);
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            super.clear();
            this.f_applicationId = null;
            this.f_applicationUri = null;
            this.f_applicationType = null;
            this.f_applicationNames = null;
            this.f_productUri = null;
            this.f_discoveryUrls = null;
            this.f_serverCapabilities = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public ApplicationRecordDataType build() {
            // The builder's arrays go into the new record by reference. Changing such an array
            // after build() also changes every record built from it.
            return new ApplicationRecordDataType(f_applicationId, f_applicationUri, f_applicationType, f_applicationNames, f_productUri, f_discoveryUrls, f_serverCapabilities);
        }
    }
}
