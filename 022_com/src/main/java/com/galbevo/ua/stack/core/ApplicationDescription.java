package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ApplicationDescription structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=308")
public class ApplicationDescription extends AbstractStructure {
    /**
     * The three encoding ids and the type id are the constants registered in SPECIFICATION and
     * returned by the get...EncodeId and getTypeId overrides. Both places change together.
     */
    public static final ExpandedNodeId BINARY = Ids.ApplicationDescription_DefaultBinary;
    public static final ExpandedNodeId XML = Ids.ApplicationDescription_DefaultXml;
    public static final ExpandedNodeId JSON = Ids.ApplicationDescription_DefaultJson;
    public static final ExpandedNodeId ID = Ids.ApplicationDescription;
    public static final StructureSpecification SPECIFICATION;
    static {
        // The order of the addField calls fixes the field order of SPECIFICATION, with
        // DiscoveryUrls last. The constructor, toFieldsMap, equals, hashCode and toBuilder use the
        // same order, and a new field belongs at the same position in each.
        final StructureSpecification.Builder b = StructureSpecification.builder();
        b.addField(Fields.ApplicationUri);
        b.addField(Fields.ProductUri);
        b.addField(Fields.ApplicationName);
        b.addField(Fields.ApplicationType);
        b.addField(Fields.GatewayServerUri);
        b.addField(Fields.DiscoveryProfileUri);
        b.addField(Fields.DiscoveryUrls);
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("ApplicationDescription");
        b.setJavaClass(ApplicationDescription.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Builder::new can reach the protected Builder constructor only because the reference is
        // made inside this class.
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    private String f_applicationUri;
    private String f_productUri;
    private LocalizedText f_applicationName;
    private ApplicationType f_applicationType;
    private String f_gatewayServerUri;
    private String f_discoveryProfileUri;
    /**
     * This is the only array field. It is held by reference, so the array passed in and the one
     * getDiscoveryUrls returns are this object's own storage.
     */
    private String[] f_discoveryUrls;

    public ApplicationDescription() {
    }

    /**
     * Stores the arguments as given, nulls included. The discoveryUrls array is kept by reference,
     * so later writes to the caller's array elements show up in this structure.
     */
    public ApplicationDescription(final String applicationUri, final String productUri, final LocalizedText applicationName, final ApplicationType applicationType, final String gatewayServerUri, final String discoveryProfileUri, final String[] discoveryUrls) {
        this.f_applicationUri = applicationUri;
        this.f_productUri = productUri;
        this.f_applicationName = applicationName;
        this.f_applicationType = applicationType;
        this.f_gatewayServerUri = gatewayServerUri;
        this.f_discoveryProfileUri = discoveryProfileUri;
        this.f_discoveryUrls = discoveryUrls;
    }

    public String getApplicationUri() {
        return f_applicationUri;
    }

    public void setApplicationUri(final String applicationUri) {
        this.f_applicationUri = applicationUri;
    }

    public String getProductUri() {
        return f_productUri;
    }

    public void setProductUri(final String productUri) {
        this.f_productUri = productUri;
    }

    public LocalizedText getApplicationName() {
        return f_applicationName;
    }

    public void setApplicationName(final LocalizedText applicationName) {
        this.f_applicationName = applicationName;
    }

    public ApplicationType getApplicationType() {
        return f_applicationType;
    }

    public void setApplicationType(final ApplicationType applicationType) {
        this.f_applicationType = applicationType;
    }

    public String getGatewayServerUri() {
        return f_gatewayServerUri;
    }

    public void setGatewayServerUri(final String gatewayServerUri) {
        this.f_gatewayServerUri = gatewayServerUri;
    }

    public String getDiscoveryProfileUri() {
        return f_discoveryProfileUri;
    }

    public void setDiscoveryProfileUri(final String discoveryProfileUri) {
        this.f_discoveryProfileUri = discoveryProfileUri;
    }

    /**
     * Returns the stored array itself, or null. Writing to its elements changes this structure.
     */
    public String[] getDiscoveryUrls() {
        return f_discoveryUrls;
    }

    public void setDiscoveryUrls(final String[] discoveryUrls) {
        this.f_discoveryUrls = discoveryUrls;
    }

    @Override
    public ApplicationDescription clone() {
        // Each field, the DiscoveryUrls array included, is reassigned from StructureUtils.clone
        // after super.clone. A field added later but left out here would keep whatever super.clone
        // gave it.
        final ApplicationDescription o = (ApplicationDescription) super.clone();
        o.f_applicationUri = StructureUtils.clone(f_applicationUri);
        o.f_productUri = StructureUtils.clone(f_productUri);
        o.f_applicationName = StructureUtils.clone(f_applicationName);
        o.f_applicationType = StructureUtils.clone(f_applicationType);
        o.f_gatewayServerUri = StructureUtils.clone(f_gatewayServerUri);
        o.f_discoveryProfileUri = StructureUtils.clone(f_discoveryProfileUri);
        o.f_discoveryUrls = StructureUtils.clone(f_discoveryUrls);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // This uses getClass() rather than instanceof, so a subclass instance never equals an
        // ApplicationDescription and the relation stays symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ApplicationDescription other = (ApplicationDescription) obj;
        if (!StructureUtils.scalarOrArrayEquals(getApplicationUri(), other.getApplicationUri())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getProductUri(), other.getProductUri())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getApplicationName(), other.getApplicationName())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getApplicationType(), other.getApplicationType())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getGatewayServerUri(), other.getGatewayServerUri())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getDiscoveryProfileUri(), other.getDiscoveryProfileUri())) {
            return false;
        }
        // DiscoveryUrls is a String[], and Object.equals on an array compares only identity. That
        // is why it goes through the same helper as the scalar fields instead.
        if (!StructureUtils.scalarOrArrayEquals(getDiscoveryUrls(), other.getDiscoveryUrls())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // This covers exactly the fields compared in equals, the array included. The two methods
        // have to change together.
        return StructureUtils.hashCode(getApplicationUri(), getProductUri(), getApplicationName(), getApplicationType(), getGatewayServerUri(), getDiscoveryProfileUri(), getDiscoveryUrls());
    }

    @Override
    public void clear() {
        // super.clear() runs first, then every field of this type is nulled, leaving the state of
        // the no-argument constructor.
        super.clear();
        this.f_applicationUri = null;
        this.f_productUri = null;
        this.f_applicationName = null;
        this.f_applicationType = null;
        this.f_gatewayServerUri = null;
        this.f_discoveryProfileUri = null;
        this.f_discoveryUrls = null;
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
        // LinkedHashMap keeps the specification's field order, and the wrapper blocks adding or
        // removing entries. The DiscoveryUrls entry is the field's own array, so its elements can
        // still be changed through the map.
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.ApplicationUri, getApplicationUri());
        m.put(Fields.ProductUri, getProductUri());
        m.put(Fields.ApplicationName, getApplicationName());
        m.put(Fields.ApplicationType, getApplicationType());
        m.put(Fields.GatewayServerUri, getGatewayServerUri());
        m.put(Fields.DiscoveryProfileUri, getDiscoveryProfileUri());
        m.put(Fields.DiscoveryUrls, getDiscoveryUrls());
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        // Only the constants of this Fields enum are recognised. Any other FieldSpecification,
        // even one with the same name, ends in IllegalArgumentException.
        if (Fields.ApplicationUri.equals(field)) {
            return getApplicationUri();
        }
        if (Fields.ProductUri.equals(field)) {
            return getProductUri();
        }
        if (Fields.ApplicationName.equals(field)) {
            return getApplicationName();
        }
        if (Fields.ApplicationType.equals(field)) {
            return getApplicationType();
        }
        if (Fields.GatewayServerUri.equals(field)) {
            return getGatewayServerUri();
        }
        if (Fields.DiscoveryProfileUri.equals(field)) {
            return getDiscoveryProfileUri();
        }
        if (Fields.DiscoveryUrls.equals(field)) {
            return getDiscoveryUrls();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        if (Fields.ApplicationUri.equals(field)) {
            setApplicationUri((String) value);
            return;
        }
        if (Fields.ProductUri.equals(field)) {
            setProductUri((String) value);
            return;
        }
        if (Fields.ApplicationName.equals(field)) {
            setApplicationName((LocalizedText) value);
            return;
        }
        if (Fields.ApplicationType.equals(field)) {
            setApplicationType((ApplicationType) value);
            return;
        }
        if (Fields.GatewayServerUri.equals(field)) {
            setGatewayServerUri((String) value);
            return;
        }
        if (Fields.DiscoveryProfileUri.equals(field)) {
            setDiscoveryProfileUri((String) value);
            return;
        }
        if (Fields.DiscoveryUrls.equals(field)) {
            // The cast needs a String[]. A single String or an Object[] throws ClassCastException,
            // while null passes and clears the field.
            setDiscoveryUrls((String[]) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Builder toBuilder() {
        // Each value goes through StructureUtils.clone, the same treatment clone() gives it,
        // before it is placed in the builder.
        final Builder b = builder();
        b.setApplicationUri(StructureUtils.clone(getApplicationUri()));
        b.setProductUri(StructureUtils.clone(getProductUri()));
        b.setApplicationName(StructureUtils.clone(getApplicationName()));
        b.setApplicationType(StructureUtils.clone(getApplicationType()));
        b.setGatewayServerUri(StructureUtils.clone(getGatewayServerUri()));
        b.setDiscoveryProfileUri(StructureUtils.clone(getDiscoveryProfileUri()));
        b.setDiscoveryUrls(StructureUtils.clone(getDiscoveryUrls()));
        return b;
    }

    /**
     * Each constant is its own FieldSpecification. The metadata getters forward to delegate, but
     * equality and hashing are those of the enum constant.
     */
    public enum Fields implements FieldSpecification {
        ApplicationUri("ApplicationUri", String.class, UaIds.String, -1),
        ProductUri("ProductUri", String.class, UaIds.String, -1),
        ApplicationName("ApplicationName", LocalizedText.class, UaIds.LocalizedText, -1),
        ApplicationType("ApplicationType", ApplicationType.class, UaIds.ApplicationType, -1),
        GatewayServerUri("GatewayServerUri", String.class, UaIds.String, -1),
        DiscoveryProfileUri("DiscoveryProfileUri", String.class, UaIds.String, -1),
        /**
         * DiscoveryUrls is the only field with value rank 1. Its Java class is String[], while its
         * data type id is String, the element type.
         */
        DiscoveryUrls("DiscoveryUrls", String[].class, UaIds.String, 1);

        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            // Every field is required and accepts no subtypes. For example, DiscoveryUrls with
            // rank 1 gets UaArrayDimensions.zeros(1), and the six scalar fields with rank -1 get
            // null dimensions.
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

        /**
         * Returns the constant itself rather than delegate, so the result still matches in get and
         * set.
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
        private String f_applicationUri;
        private String f_productUri;
        private LocalizedText f_applicationName;
        private ApplicationType f_applicationType;
        private String f_gatewayServerUri;
        private String f_discoveryProfileUri;
        private String[] f_discoveryUrls;

        protected Builder() {
        }

        public String getApplicationUri() {
            return f_applicationUri;
        }

        public Builder setApplicationUri(final String applicationUri) {
            this.f_applicationUri = applicationUri;
            return this;
        }

        public String getProductUri() {
            return f_productUri;
        }

        public Builder setProductUri(final String productUri) {
            this.f_productUri = productUri;
            return this;
        }

        public LocalizedText getApplicationName() {
            return f_applicationName;
        }

        public Builder setApplicationName(final LocalizedText applicationName) {
            this.f_applicationName = applicationName;
            return this;
        }

        public ApplicationType getApplicationType() {
            return f_applicationType;
        }

        public Builder setApplicationType(final ApplicationType applicationType) {
            this.f_applicationType = applicationType;
            return this;
        }

        public String getGatewayServerUri() {
            return f_gatewayServerUri;
        }

        public Builder setGatewayServerUri(final String gatewayServerUri) {
            this.f_gatewayServerUri = gatewayServerUri;
            return this;
        }

        public String getDiscoveryProfileUri() {
            return f_discoveryProfileUri;
        }

        public Builder setDiscoveryProfileUri(final String discoveryProfileUri) {
            this.f_discoveryProfileUri = discoveryProfileUri;
            return this;
        }

        public String[] getDiscoveryUrls() {
            return f_discoveryUrls;
        }

        public Builder setDiscoveryUrls(final String[] discoveryUrls) {
            this.f_discoveryUrls = discoveryUrls;
            return this;
        }

        @Override
        public boolean equals(final Object obj) {
            // Two builders are equal when the structures they would build are equal. A new
            // structure is built on every call, so the result follows the builder's current
            // values.
            return obj instanceof Builder && build().equals(((Builder) obj).build());
        }

        @Override
        public int hashCode() {
            // The hash is built from the current values, as equals is, so it changes after any
            // setter. A builder held in a hash-based collection must not be modified while it is
            // there.
            return build().hashCode();
        }

        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.ApplicationUri.equals(field)) {
                return getApplicationUri();
            }
            if (Fields.ProductUri.equals(field)) {
                return getProductUri();
            }
            if (Fields.ApplicationName.equals(field)) {
                return getApplicationName();
            }
            if (Fields.ApplicationType.equals(field)) {
                return getApplicationType();
            }
            if (Fields.GatewayServerUri.equals(field)) {
                return getGatewayServerUri();
            }
            if (Fields.DiscoveryProfileUri.equals(field)) {
                return getDiscoveryProfileUri();
            }
            if (Fields.DiscoveryUrls.equals(field)) {
                return getDiscoveryUrls();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            if (Fields.ApplicationUri.equals(field)) {
                return setApplicationUri((String) value);
            }
            if (Fields.ProductUri.equals(field)) {
                return setProductUri((String) value);
            }
            if (Fields.ApplicationName.equals(field)) {
                return setApplicationName((LocalizedText) value);
            }
            if (Fields.ApplicationType.equals(field)) {
                return setApplicationType((ApplicationType) value);
            }
            if (Fields.GatewayServerUri.equals(field)) {
                return setGatewayServerUri((String) value);
            }
            if (Fields.DiscoveryProfileUri.equals(field)) {
                return setDiscoveryProfileUri((String) value);
            }
            if (Fields.DiscoveryUrls.equals(field)) {
                // Returning the setter's result keeps calls chainable. The cast needs a String[],
                // and null clears the field.
                return setDiscoveryUrls((String[]) value);
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            super.clear();
            this.f_applicationUri = null;
            this.f_productUri = null;
            this.f_applicationName = null;
            this.f_applicationType = null;
            this.f_gatewayServerUri = null;
            this.f_discoveryProfileUri = null;
            this.f_discoveryUrls = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public ApplicationDescription build() {
            // The builder's references go straight to the constructor, the DiscoveryUrls array
            // included. Later writes to that array's elements also change every structure built
            // from it.
            return new ApplicationDescription(f_applicationUri, f_productUri, f_applicationName, f_applicationType, f_gatewayServerUri, f_discoveryProfileUri, f_discoveryUrls);
        }
    }
}
