/*
 * Models the Publish service request as a structure with two fields, a request header and an array
 * of subscription acknowledgements, described by a StructureSpecification that is built once when
 * the class loads. The nested Fields enum supplies the per-field metadata; the static block
 * registers those fields with the encoding and type ids. Generic code can read and write fields by
 * specification through get, set and toFieldsMap. The mutable Builder mirrors the same two fields,
 * and toBuilder and build convert between the two forms.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.ServiceRequest;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=824")
public class PublishRequest extends AbstractStructure implements ServiceRequest<PublishResponse> {


    /**
     * Encoding id of the binary form of this data type.
     */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.PublishRequest_DefaultBinary;

    /**
     * Encoding id of the xml form of this data type.
     */
    @Deprecated
    public static final ExpandedNodeId XML = Ids.PublishRequest_DefaultXml;

    /**
     * Encoding id of the json form of this data type.
     */
    @Deprecated
    public static final ExpandedNodeId JSON = Ids.PublishRequest_DefaultJson;

    /**
     * id of the nodes describing this data type.
     */
    @Deprecated
    public static final ExpandedNodeId ID = Ids.PublishRequest;

    public static final StructureSpecification SPECIFICATION;

    /**
     * Each constant both names a field and implements FieldSpecification, so it can be passed
     * wherever a specification is expected and compared by identity in get and set.
     */
    public enum Fields implements FieldSpecification {
        /**
         * A value rank of -1 with null dimensions describes a scalar, while rank 1 with dimensions
         * {0} describes a one-dimensional array of unspecified length.
         */
        RequestHeader("RequestHeader", RequestHeader.class, false, UaIds.RequestHeader, -1, null, false),
        SubscriptionAcknowledgements("SubscriptionAcknowledgements", SubscriptionAcknowledgement[].class, false, UaIds.SubscriptionAcknowledgement, 1, UaArrayDimensions.valueOf(new long[]{0}), false);

        private final FieldSpecification delegate;

        /**
         * The third argument is stored through setIsOptional; both constants pass false, so
         * neither field is optional. Every accessor below forwards to the delegate built here.
         */
        Fields(final String name, final Class<?> cls, boolean multivalue, final UaNodeId expectedNodeClass, final int valueRank, final UaArrayDimensions arrayDimensions, final boolean allowSubType) {
            final FieldSpecification.Builder b = FieldSpecification.builder();
            b.setName(name);
            b.setJavaClass(cls);
            b.setIsOptional(multivalue);
            b.setDataTypeId(expectedNodeClass);
            b.setValueRank(valueRank);
            b.setArrayDimensions(arrayDimensions);
            b.setAllowSubTypes(allowSubType);
            delegate = b.build();
        }

        /**
         * Returns the enum constant itself, since it already implements FieldSpecification.
         */
        @Deprecated
        public FieldSpecification getSpecification() {
            return Fields.this;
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

    static {
        // The fields are added in the same order that toFieldsMap later uses, RequestHeader first.
        final StructureSpecification.Builder b = StructureSpecification.builder();
        b.addField(Fields.RequestHeader);
        b.addField(Fields.SubscriptionAcknowledgements);
        // BINARY, XML, JSON and ID are declared above this block, so Java's textual
        // static-initialization order guarantees they are already set when read here.
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("PublishRequest");
        b.setJavaClass(PublishRequest.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        // The supplier creates an empty Builder; the constructor is protected, but the method
        // reference is legal because it appears inside the enclosing class.
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    private RequestHeader requestHeader;

    private SubscriptionAcknowledgement[] subscriptionAcknowledgements;

    public PublishRequest() {
    }

    /**
     * Stores the given references directly, so the caller and this instance share the same header
     * and array objects.
     */
    public PublishRequest(RequestHeader requestHeader, SubscriptionAcknowledgement[] subscriptionAcknowledgements) {
        this.requestHeader = requestHeader;
        this.subscriptionAcknowledgements = subscriptionAcknowledgements;
    }

    /**
     * Getter for field requestHeader.
     * @return the field requestHeader.
     */
    @Override
    public RequestHeader getRequestHeader() {
        return requestHeader;
    }

    /**
     * Setter for field requestHeader.
     * @param requestHeader the new field requestHeader.
     */
    @Override
    public void setRequestHeader(final RequestHeader requestHeader) {
        this.requestHeader = requestHeader;
    }

    /**
     * Getter for field subscriptionAcknowledgements.
     * @return the field subscriptionAcknowledgements.
     */
    public SubscriptionAcknowledgement[] getSubscriptionAcknowledgements() {
        return subscriptionAcknowledgements;
    }

    /**
     * Setter for field subscriptionAcknowledgements.
     * @param subscriptionAcknowledgements the new field subscriptionAcknowledgements.
     */
    public void setSubscriptionAcknowledgements(final SubscriptionAcknowledgement[] subscriptionAcknowledgements) {
        this.subscriptionAcknowledgements = subscriptionAcknowledgements;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PublishRequest clone() {
        // super.clone() copies only field references; each field is then reassigned from
        // StructureUtils.clone, so any field added later needs the same step here.
        final PublishRequest clone = (PublishRequest) super.clone();
        clone.requestHeader = StructureUtils.clone(requestHeader);
        clone.subscriptionAcknowledgements = StructureUtils.clone(subscriptionAcknowledgements);
        return clone;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses exact class equality rather than instanceof, so an instance of a subclass never
        // equals a plain PublishRequest, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PublishRequest other = (PublishRequest) obj;
        if (!StructureUtils.scalarOrArrayEquals(getRequestHeader(), other.getRequestHeader())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getSubscriptionAcknowledgements(), other.getSubscriptionAcknowledgements())) {
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares; the two methods must change together or
        // hash-based collections will misbehave.
        return StructureUtils.hashCode(getRequestHeader(), getSubscriptionAcknowledgements());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clear() {
        // Resets the superclass state first, then nulls both fields, which leaves the object as if
        // built by the no-argument constructor.
        super.clear();
        requestHeader = null;
        subscriptionAcknowledgements = null;
    }

    /**
     * Returns the deprecated constant; the same id is also available as a UaNodeId through
     * specification().
     */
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
        // LinkedHashMap keeps insertion order and accepts null values, so unset fields still
        // appear with a null entry. The returned view cannot be modified, but the array it holds
        // is the live field.
        final Map<FieldSpecification, Object> map = new LinkedHashMap<>();
        map.put(Fields.RequestHeader, getRequestHeader());
        map.put(Fields.SubscriptionAcknowledgements, getSubscriptionAcknowledgements());
        return Collections.unmodifiableMap(map);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Object get(final FieldSpecification fieldSpecification) {
        // Matching uses equals against the enum constants, so a null or foreign specification
        // matches neither branch and falls through to the exception.
        if (Fields.RequestHeader.equals(fieldSpecification)) {
            return getRequestHeader();
        }
        if (Fields.SubscriptionAcknowledgements.equals(fieldSpecification)) {
            return getSubscriptionAcknowledgements();
        }
        throw new IllegalArgumentException("Unknown field: " + fieldSpecification);
    }

    @Override
    public void set(final FieldSpecification fieldSpecification, final Object o) {
        // The value is cast without a check; for example, passing an Integer for
        // Fields.RequestHeader throws ClassCastException before any field is changed.
        if (Fields.RequestHeader.equals(fieldSpecification)) {
            setRequestHeader((RequestHeader) o);
            return;
        }
        if (Fields.SubscriptionAcknowledgements.equals(fieldSpecification)) {
            setSubscriptionAcknowledgements((SubscriptionAcknowledgement[]) o);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + fieldSpecification);
    }

    @Override
    public Builder toBuilder() {
        final Builder builder = builder();
        // Uses the same StructureUtils.clone step as clone(), so the builder starts with its own
        // copies of the current values.
        builder.setRequestHeader(StructureUtils.clone(getRequestHeader()));
        builder.setSubscriptionAcknowledgements(StructureUtils.clone(getSubscriptionAcknowledgements()));
        return builder;
    }

    /**
     * A mutable counterpart of PublishRequest holding the same two fields; it starts empty, and
     * build() may be called any number of times.
     */
    public static class Builder extends AbstractStructure.Builder  {
        private RequestHeader requestHeader;

        private SubscriptionAcknowledgement[] subscriptionAcknowledgements;

        protected Builder() {
        }

    /**
     * Getter for field requestHeader.
     * @return the field requestHeader.
     */
    public RequestHeader getRequestHeader() {
        return requestHeader;
    }

    /**
     * Setter for field requestHeader.
     * @param requestHeader the new field requestHeader.
     * @return Builder for chaining.
     */
    public Builder setRequestHeader(final RequestHeader requestHeader) {
        this.requestHeader = requestHeader;
        // Returning Builder.this allows setter calls to be chained; the structure's own setters
        // return void.
        return Builder.this;
    }

    /**
     * Getter for field subscriptionAcknowledgements.
     * @return the field subscriptionAcknowledgements.
     */
    public SubscriptionAcknowledgement[] getSubscriptionAcknowledgements() {
        return subscriptionAcknowledgements;
    }

    /**
     * Setter for field subscriptionAcknowledgements.
     * @param subscriptionAcknowledgements the new field subscriptionAcknowledgements.
     * @return Builder for chaining.
     */
    public Builder setSubscriptionAcknowledgements(final SubscriptionAcknowledgement[] subscriptionAcknowledgements) {
        this.subscriptionAcknowledgements = subscriptionAcknowledgements;
        return Builder.this;
    }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean equals(final Object obj) {
        // Compares only the two field values, with the same exact-class rule as the structure's
        // equals, so two builders holding equal values are equal.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Builder other = (Builder) obj;
        if (!StructureUtils.scalarOrArrayEquals(getRequestHeader(), other.getRequestHeader())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getSubscriptionAcknowledgements(), other.getSubscriptionAcknowledgements())) {
            return false;
        }
            return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int hashCode() {
        // Kept in step with the builder's equals, hashing exactly the same two fields.
        return StructureUtils.hashCode(getRequestHeader(), getSubscriptionAcknowledgements());
        }

        @Override
        public Object get(FieldSpecification fieldSpecification) {
        if (Fields.RequestHeader.equals(fieldSpecification)) {
            return getRequestHeader();
        }
        if (Fields.SubscriptionAcknowledgements.equals(fieldSpecification)) {
            return getSubscriptionAcknowledgements();
        }
            throw new IllegalArgumentException("Unknown field: " + fieldSpecification);
        }

        @Override
    public Builder set(final FieldSpecification fieldSpecification, final Object o) {
        if (Fields.RequestHeader.equals(fieldSpecification)) {
            setRequestHeader((RequestHeader) o);
            return this;
        }
        if (Fields.SubscriptionAcknowledgements.equals(fieldSpecification)) {
            setSubscriptionAcknowledgements((SubscriptionAcknowledgement[]) o);
            return this;
        }
            throw new IllegalArgumentException("Unknown field: " + fieldSpecification);
        }

        /**
         * {@inheritDoc}
         */
        @Override
    public Builder clear() {
        // Returns this after nulling both fields, so a builder can be reset and reused in one
        // chained expression.
        super.clear();
        requestHeader = null;
        subscriptionAcknowledgements = null;
        return this;
        }

        @Override
        public StructureSpecification specification() {
        // Refers to the outer class's constant, so a builder and the structure it builds always
        // report the same specification.
        return PublishRequest.SPECIFICATION;
        }

        @Override
        public PublishRequest build() {
            // Passes the current references unchanged, with no null check or copy; two calls to
            // build() therefore return distinct objects that share the same header and array.
            return new PublishRequest(requestHeader, subscriptionAcknowledgements);
        }

    }

}
