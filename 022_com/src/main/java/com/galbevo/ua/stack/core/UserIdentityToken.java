/*
 * Defines the abstract structure for a user identity token, whose only field is the policy id
 * string. The static block builds SPECIFICATION from Fields.PolicyId, the type id and the
 * Structure supertype; it sets no encoding ids and no builder supplier. The clone, equals,
 * hashCode, get, set and toFieldsMap methods all handle just this one field. The abstract Builder
 * stores the policy id, and its build() is left for each concrete subclass to implement.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Abstract base type for user identity tokens.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=316")
public abstract class UserIdentityToken extends AbstractStructure {
    /**
     * ID for UserIdentityToken
     */
    @Deprecated
    public static final ExpandedNodeId ID = Ids.UserIdentityToken;

    /**
     * StructureSpecification for UserIdentityToken
     */
    public static final StructureSpecification SPECIFICATION;

    /**
     * The only state held at this level; null until set, and clear() resets it.
     */
    private String policyId;

    static {
        StructureSpecification.Builder builder = StructureSpecification.builder();
        builder.addField(Fields.PolicyId);
        builder.setTypeId(UaNodeId.fromLocal(ID));
        builder.addSuperTypeId(UaIds.Structure);
        builder.setName("UserIdentityToken");
        builder.setJavaClass(UserIdentityToken.class);
        // No builder supplier is registered here; Builder is abstract, so Builder::new would not
        // compile.
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);
        SPECIFICATION = builder.build();
    }

    /**
     * Creates an empty instance of UserIdentityToken.
     */
    public UserIdentityToken() {
    }

    /**
     * Creates an instance of UserIdentityToken with the given policy id.
     *
     * @param policyId the policy id.
     */
    public UserIdentityToken(String policyId) {
        this.policyId = policyId;
    }

    /**
     * Get the policy id.
     *
     * @return the policy id.
     */
    public String getPolicyId() {
        return policyId;
    }

    /**
     * Set the policy id.
     *
     * @param policyId to be set
     */
    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    /**
     * Clone this instance of UserIdentityToken.
     */
    @Override
    public UserIdentityToken clone() {
        // Subclass clone methods can call this to copy policyId through StructureUtils.clone
        // before copying their own fields.
        UserIdentityToken c = (UserIdentityToken) super.clone();
        c.policyId = StructureUtils.clone(this.policyId);
        return c;
    }

    /**
     * Compare if the object is equals to this UserIdentityToken.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing getClass means tokens of two different subclasses are never equal, even with
        // the same policy id.
        if (getClass() != obj.getClass())
            return false;
        UserIdentityToken um = (UserIdentityToken) obj;
        if (!StructureUtils.scalarOrArrayEquals(this.getPolicyId(), um.getPolicyId()))
            return false;
        return true;
    }

    /**
     * Get hash code for this UserIdentityToken.
     */
    @Override
    public int hashCode() {
        // Uses only policyId, the one field equals compares at this level.
        return StructureUtils.hashCode(this.getPolicyId());
    }

    /**
     * Clear this UserIdentityToken.
     */
    @Override
    public void clear() {
        super.clear();
        this.policyId = null;
    }

    @Override
    @Deprecated
    public ExpandedNodeId getTypeId() {
        return ID;
    }

    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        // A single-entry map keyed by Fields.PolicyId; a null policy id stays as a null value, and
        // the returned view rejects changes.
        Map<FieldSpecification, Object> map = new LinkedHashMap<>();
        map.put(Fields.PolicyId, this.getPolicyId());
        return Collections.unmodifiableMap(map);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(FieldSpecification specification) {
        // Only Fields.PolicyId is recognized here; any other spec, including null, throws
        // IllegalArgumentException.
        if (Fields.PolicyId.equals(specification))
            return this.getPolicyId();

        throw new IllegalArgumentException("Unknown field: " + specification);
    }

    @Override
    public void set(FieldSpecification specification, Object value) {
        // A value that is not a String fails the cast with ClassCastException; null clears the
        // policy id.
        if (Fields.PolicyId.equals(specification))
            this.setPolicyId((String) value);
        else
            throw new IllegalArgumentException("Unknown field: " + specification);
    }

    /**
     * Fields of UserIdentityToken.
     */
    public enum Fields implements FieldSpecification {

        /**
         * A mandatory scalar string field: value rank -1, no array dimensions, subtypes not
         * allowed.
         */
        PolicyId("PolicyId", String.class, false, UaIds.String, -1, null, false);

        /**
         * Built once in the constructor; every FieldSpecification method of the constant forwards
         * to it.
         */
        private final FieldSpecification delegate;

        /**
         * The constructor never sets description or maximum string length, so those getters return
         * the builder's defaults.
         */
        Fields(String name, Class<?> javaClass, boolean isOptional, UaNodeId dataTypeId, int valueRank, UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
            FieldSpecification.Builder builder = FieldSpecification.builder();
            builder.setName(name);
            builder.setJavaClass(javaClass);
            builder.setIsOptional(isOptional);
            builder.setDataTypeId(dataTypeId);
            builder.setValueRank(valueRank);
            builder.setArrayDimensions(arrayDimensions);
            builder.setAllowSubTypes(allowSubTypes);
            this.delegate = builder.build();
        }

        @Deprecated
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
     * Builder for UserIdentityToken.
     */
    public static abstract class Builder extends AbstractStructure.Builder {
        /**
         * Copied by concrete subclass builders into the token they create; null until setPolicyId
         * or set is called.
         */
        private String policyId;

        protected Builder() {
        }

        /**
         * Get the policy id.
         *
         * @return the policy id.
         */
        public String getPolicyId() {
            return policyId;
        }

        /**
         * Set the policy id.
         *
         * @param policyId the policy id.
         */
        public Builder setPolicyId(String policyId) {
            // Returns this typed as the abstract Builder, so a chained call after it sees only
            // this class's methods unless the caller casts.
            this.policyId = policyId;
            return this;
        }

        /**
         * Compare if the object is equals to this Builder.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // An exact class match keeps builders of different token subclasses from being equal.
            if (getClass() != obj.getClass())
                return false;
            Builder builder = (Builder) obj;
            if (!StructureUtils.scalarOrArrayEquals(this.getPolicyId(), builder.getPolicyId()))
                return false;
            return true;
        }

        /**
         * Get hash code for this Builder.
         */
        @Override
        public int hashCode() {
            // Hashes the same single field that equals compares.
            return StructureUtils.hashCode(this.getPolicyId());
        }

        /**
         * Get value of a field.
         */
        @Override
        public Object get(FieldSpecification specification) {
            if (Fields.PolicyId.equals(specification))
                return this.getPolicyId();

            throw new IllegalArgumentException("Unknown field: " + specification);
        }

        /**
         * Set a field.
         */
        @Override
        public Builder set(FieldSpecification specification, Object value) {
            if (Fields.PolicyId.equals(specification)) {
                this.setPolicyId((String) value);
                return this;
            }

            // Any spec other than Fields.PolicyId reaches this exception.
            throw new IllegalArgumentException("Unknown field: " + specification);
        }

        /**
         * Clear this instance.
         */
        @Override
        public Builder clear() {
            // Parent builder state is cleared first, then policyId; returning this allows reuse.
            super.clear();
            this.policyId = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            // Returns the base specification, so a subclass builder reports this one unless it
            // overrides specification().
            return UserIdentityToken.SPECIFICATION;
        }

        /**
         * Builds the abstract base type for user identity tokens.
         *
         * @return an instance of a subtype of UserIdentityToken.
         */
        @Override
        public abstract UserIdentityToken build();

    }

}
