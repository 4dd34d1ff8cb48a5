/*
 * Holds one subscription acknowledgement, a pair of unsigned integers naming a subscription and a
 * message sequence number, and describes it to the generic structure code. The static block builds
 * SPECIFICATION from the Fields enum and the deprecated ids, so code that only has a
 * FieldSpecification can read and write values through get, set and toFieldsMap. Instances are
 * made either directly or through the nested Builder, which holds the same two fields and passes
 * them to a new object on build; toBuilder goes the other way. The accessors, equals and hashCode
 * all work on the same two fields in the same order.
 */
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
 * An acknowledgment for a message received on a subscription.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=821")
public class SubscriptionAcknowledgement extends AbstractStructure {
    /**
     * These constants must stay above the static block: Java runs static initializers in textual
     * order, and the block reads BINARY, XML, JSON and ID, so moving them below it would hand null
     * to UaNodeId.fromLocal.
     */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.SubscriptionAcknowledgement_DefaultBinary;
    @Deprecated
    public static final ExpandedNodeId XML = Ids.SubscriptionAcknowledgement_DefaultXml;
    @Deprecated
    public static final ExpandedNodeId JSON = Ids.SubscriptionAcknowledgement_DefaultJson;
    @Deprecated
    public static final ExpandedNodeId ID = Ids.SubscriptionAcknowledgement;

    /**
     * Built once in the static block and returned by specification() of both this class and its
     * Builder, so every instance shares one description.
     */
    public static final StructureSpecification SPECIFICATION;

    static {
        final StructureSpecification.Builder builder = StructureSpecification.builder();
        // Fields are added in declaration order, the same order toFieldsMap, equals and hashCode
        // use; a new field has to be added to each of them as well.
        builder.addField(Fields.SubscriptionId);
        builder.addField(Fields.SequenceNumber);
        builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
        builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        builder.setTypeId(UaNodeId.fromLocal(ID));
        builder.addSuperTypeId(UaIds.Structure);
        builder.setName("SubscriptionAcknowledgement");
        builder.setJavaClass(SubscriptionAcknowledgement.class);
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Lets generic code obtain an empty Builder; the Builder constructor is protected, so
        // outside the package and subclasses this supplier and builder() are the ways to create
        // one.
        builder.setBuilderSupplier(SubscriptionAcknowledgement.Builder::new);
        SPECIFICATION = builder.build();
    }

    /**
     * Both fields may be null: the no-argument constructor and clear() leave them null, and no
     * method here checks for it.
     */
    private UnsignedInteger f_subscriptionId;
    private UnsignedInteger f_sequenceNumber;

    public SubscriptionAcknowledgement() {
    }

    /**
     * Stores the given references as they are, with no copy and no null check.
     */
    public SubscriptionAcknowledgement(
            final UnsignedInteger subscriptionId,
            final UnsignedInteger sequenceNumber
    ) {
        this.f_subscriptionId = subscriptionId;
        this.f_sequenceNumber = sequenceNumber;
    }

    /**
     * The ID for a subscription containing a message to acknowledge.
     */
    public UnsignedInteger getSubscriptionId() {
        return f_subscriptionId;
    }

    /**
     * Sets a new value for {@link SubscriptionAcknowledgement#getSubscriptionId()}
     *
     * @param subscriptionId the new value.
     */
    public void setSubscriptionId(final UnsignedInteger subscriptionId) {
        f_subscriptionId = subscriptionId;
    }

    /**
     * The sequence number for a message contained in the subscription.
     */
    public UnsignedInteger getSequenceNumber() {
        return f_sequenceNumber;
    }

    /**
     * Sets a new value for {@link SubscriptionAcknowledgement#getSequenceNumber()}
     *
     * @param sequenceNumber the new value.
     */
    public void setSequenceNumber(final UnsignedInteger sequenceNumber) {
        f_sequenceNumber = sequenceNumber;
    }

    @Override
    public SubscriptionAcknowledgement clone() {
        // After super.clone, each field is overwritten with StructureUtils.clone of this object's
        // value, so the copy's fields don't depend on how super.clone copied them.
        SubscriptionAcknowledgement copy = (SubscriptionAcknowledgement) super.clone();
        copy.f_subscriptionId = StructureUtils.clone(this.f_subscriptionId);
        copy.f_sequenceNumber = StructureUtils.clone(this.f_sequenceNumber);
        return copy;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // SubscriptionAcknowledgement and equals stays symmetric.
        if (this.getClass() != o.getClass()) {
            return false;
        }

        SubscriptionAcknowledgement that = (SubscriptionAcknowledgement) o;

        // Fields are compared one at a time and the first mismatch returns false.
        if (!StructureUtils.scalarOrArrayEquals(this.getSubscriptionId(), that.getSubscriptionId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(this.getSequenceNumber(), that.getSequenceNumber())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same two values that equals compares, in the same order, so equal objects
        // produce equal hash codes.
        return StructureUtils.hashCode(
                this.getSubscriptionId(),
                this.getSequenceNumber()
        );
    }

    @Override
    public void clear() {
        // The superclass is cleared first, then both fields go back to null, the same state as
        // after the no-argument constructor.
        super.clear();
        f_subscriptionId = null;
        f_sequenceNumber = null;
    }

    /**
     * Returns the constant directly; SPECIFICATION holds the same id after UaNodeId.fromLocal.
     */
    @Override
    @Deprecated
    public ExpandedNodeId getBinaryEncodeId() {
        return BINARY;
    }

    @Override
    @Deprecated
    public ExpandedNodeId getXmlEncodeId() {
        return XML;
    }

    @Override
    @Deprecated
    public ExpandedNodeId getJsonEncodeId() {
        return JSON;
    }

    @Override
    @Deprecated
    public ExpandedNodeId getTypeId() {
        return ID;
    }

    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        // LinkedHashMap keeps insertion order, so the map iterates SubscriptionId before
        // SequenceNumber; the values are the references this object holds, and only the map itself
        // is read-only.
        final Map<FieldSpecification, Object> map = new LinkedHashMap<>();
        map.put(Fields.SubscriptionId, this.getSubscriptionId());
        map.put(Fields.SequenceNumber, this.getSequenceNumber());
        return Collections.unmodifiableMap(map);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    /**
     * Returns a Builder with both fields null.
     */
    public static SubscriptionAcknowledgement.Builder builder() {
        return new SubscriptionAcknowledgement.Builder();
    }

    @Override
    public Object get(final FieldSpecification specification) {
        // Matches against the Fields constants; any other FieldSpecification, including null, ends
        // in IllegalArgumentException.
        if (Fields.SubscriptionId.equals(specification)) {
            return getSubscriptionId();
        } else if (Fields.SequenceNumber.equals(specification)) {
            return getSequenceNumber();
        }
        throw new IllegalArgumentException("Unknown field: " + specification);
    }

    @Override
    public void set(final FieldSpecification specification, final Object value) {
        if (Fields.SubscriptionId.equals(specification)) {
            // A value of another type fails the cast with ClassCastException; null passes the cast
            // and sets the field to null.
            setSubscriptionId((UnsignedInteger) value);
        } else if (Fields.SequenceNumber.equals(specification)) {
            setSequenceNumber((UnsignedInteger) value);
        } else {
            throw new IllegalArgumentException("Unknown field: " + specification);
        }
    }

    @Override
    public SubscriptionAcknowledgement.Builder toBuilder() {
        // Each value goes through StructureUtils.clone before reaching the builder, unlike
        // build(), which hands the builder's references straight to the constructor.
        SubscriptionAcknowledgement.Builder builder = builder();
        builder.setSubscriptionId(StructureUtils.clone(this.getSubscriptionId()));
        builder.setSequenceNumber(StructureUtils.clone(this.getSequenceNumber()));
        return builder;
    }

    public enum Fields implements FieldSpecification {
        /**
         * Both fields are required scalars: isOptional false, value rank -1, which OPC UA uses for
         * a scalar, no array dimensions and no subtypes. SubscriptionId is typed as IntegerId and
         * SequenceNumber as Counter, both held as UnsignedInteger in Java.
         */
        SubscriptionId(
                "SubscriptionId",
                UnsignedInteger.class,
                false,
                UaIds.IntegerId,
                -1,
                null,
                false
        ),
        SequenceNumber(
                "SequenceNumber",
                UnsignedInteger.class,
                false,
                UaIds.Counter,
                -1,
                null,
                false
        );

        /**
         * Each constant builds its own FieldSpecification from the constructor arguments and
         * forwards every interface method to it, so the constant itself serves as the field's
         * specification. Description and maximum string length are never set, so they come from
         * whatever FieldSpecification.Builder yields for unset values.
         */
        private final FieldSpecification delegate;

        Fields(
                final String name,
                final Class<?> javaClass,
                final boolean isOptional,
                final UaNodeId dataTypeId,
                final int valueRank,
                final UaArrayDimensions arrayDimensions,
                final boolean allowSubTypes
        ) {
            final FieldSpecification.Builder builder = FieldSpecification.builder();
            builder.setName(name);
            builder.setJavaClass(javaClass);
            builder.setIsOptional(isOptional);
            builder.setDataTypeId(dataTypeId);
            builder.setValueRank(valueRank);
            builder.setArrayDimensions(arrayDimensions);
            builder.setAllowSubTypes(allowSubTypes);
            delegate = builder.build();
        }

        @Deprecated
        public FieldSpecification getSpecification() {
            // Returns the constant itself, which already is the FieldSpecification.
            return this;
        }

        @Override
        public UaArrayDimensions getArrayDimensions() {
            return this.delegate.getArrayDimensions();
        }

        @Override
        public UaNodeId getDataTypeId() {
            return this.delegate.getDataTypeId();
        }

        @Override
        public String getDescription() {
            return this.delegate.getDescription();
        }

        @Override
        public Class<?> getJavaClass() {
            return this.delegate.getJavaClass();
        }

        @Override
        public int getMaxStringLength() {
            return this.delegate.getMaxStringLength();
        }

        @Override
        public String getName() {
            return this.delegate.getName();
        }

        @Override
        public int getValueRank() {
            return this.delegate.getValueRank();
        }

        @Override
        public boolean isAllowSubTypes() {
            return this.delegate.isAllowSubTypes();
        }

        @Override
        public boolean isArray() {
            return this.delegate.isArray();
        }

        @Override
        public boolean isOptional() {
            return this.delegate.isOptional();
        }
    }

    /**
     * Mutable holder for the same two fields; setters return this for chaining, and each build()
     * call makes a new instance from the current values, so one builder can produce several
     * objects.
     */
    public static class Builder extends AbstractStructure.Builder {
        private UnsignedInteger f_subscriptionId;
        private UnsignedInteger f_sequenceNumber;

        protected Builder() {
        }

        public UnsignedInteger getSubscriptionId() {
            return f_subscriptionId;
        }

        public SubscriptionAcknowledgement.Builder setSubscriptionId(
                final UnsignedInteger subscriptionId
        ) {
            f_subscriptionId = subscriptionId;
            return this;
        }

        public UnsignedInteger getSequenceNumber() {
            return f_sequenceNumber;
        }

        public SubscriptionAcknowledgement.Builder setSequenceNumber(
                final UnsignedInteger sequenceNumber
        ) {
            f_sequenceNumber = sequenceNumber;
            return this;
        }

        /**
         * Builders compare by their current field values, so two builders filled separately with
         * equal values are equal.
         */
        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }

            if (o == null) {
                return false;
            }

            if (this.getClass() != o.getClass()) {
                return false;
            }

            SubscriptionAcknowledgement.Builder that = (SubscriptionAcknowledgement.Builder) o;

            if (!StructureUtils.scalarOrArrayEquals(
                    this.getSubscriptionId(),
                    that.getSubscriptionId()
            )) {
                return false;
            }
            if (!StructureUtils.scalarOrArrayEquals(
                    this.getSequenceNumber(),
                    that.getSequenceNumber()
            )) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            return StructureUtils.hashCode(
                    this.getSubscriptionId(),
                    this.getSequenceNumber()
            );
        }

        @Override
        public Object get(final FieldSpecification specification) {
            if (Fields.SubscriptionId.equals(specification)) {
                return getSubscriptionId();
            } else if (Fields.SequenceNumber.equals(specification)) {
                return getSequenceNumber();
            }
            throw new IllegalArgumentException("Unknown field: " + specification);
        }

        @Override
        public SubscriptionAcknowledgement.Builder set(
                final FieldSpecification specification,
                final Object value
        ) {
            // Each branch returns this so calls can be chained; an unknown field throws without
            // changing anything.
            if (Fields.SubscriptionId.equals(specification)) {
                setSubscriptionId((UnsignedInteger) value);
                return this;
            } else if (Fields.SequenceNumber.equals(specification)) {
                setSequenceNumber((UnsignedInteger) value);
                return this;
            } else {
                throw new IllegalArgumentException("Unknown field: " + specification);
            }
        }

        @Override
        public SubscriptionAcknowledgement.Builder clear() {
            // Resets the parent's state first, then both fields, and returns this so the builder
            // can be reused.
            super.clear();

            f_subscriptionId = null;
            f_sequenceNumber = null;

            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SubscriptionAcknowledgement.SPECIFICATION;
        }

        @Override
        public SubscriptionAcknowledgement build() {
            // Passes the held references directly, so the new object and this builder share the
            // same values until one side is reassigned.
            return new SubscriptionAcknowledgement(
                    f_subscriptionId,
                    f_sequenceNumber
            );
        }
    }
}
