package com.galbevo.ua.stack.core;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.stack.builtintypes.Enumeration;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.typedictionary.EnumerationSpecification;

import java.util.HashMap;
import java.util.Map;

/**
 * The ApplicationType enumeration of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=307")
public enum ApplicationType implements Enumeration {
    /**
     * The numbers passed here are the wire values that getValue returns and valueOf looks up; the
     * mappings added in the static block repeat them and must stay in step.
     */
    Server(0),
    Client(1),
    ClientAndServer(2),
    DiscoveryServer(3);

    public static final EnumerationSpecification SPECIFICATION;
    /**
     * Declared before the static block so it is already created when the block fills it; placed
     * after the block, the put calls would hit a null map.
     */
    private static final Map<Integer, ApplicationType> map = new HashMap<>();
    static {
        for (ApplicationType v : values()) {
            map.put(v.value, v);
        }
        final EnumerationSpecification.Builder b = EnumerationSpecification.builder();
        b.setName("ApplicationType");
        b.setJavaClass(ApplicationType.class);
        b.setTypeId(UaIds.ApplicationType);
        // These pairs must match the constants above, or the specification and valueOf will
        // disagree about which numbers are known.
        b.addMapping(0, "Server");
        b.addMapping(1, "Client");
        b.addMapping(2, "ClientAndServer");
        b.addMapping(3, "DiscoveryServer");
        b.setBuilderSupplier(ApplicationType::builder);
        SPECIFICATION = b.build();
    }

    private final int value;

    ApplicationType(final int value) {
        this.value = value;
    }

    /**
     * Returns null for a number no constant carries, for example 4, rather than throwing.
     */
    public static ApplicationType valueOf(final int value) {
        return map.get(value);
    }

    public static ApplicationType valueOf(final UnsignedInteger value) {
        // A null argument gives null instead of an exception.
        return value == null ? null : valueOf(value.intValue());
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public EnumerationSpecification specification() {
        return SPECIFICATION;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Builder toBuilder() {
        return builder().setValue(value);
    }

    public static class Builder implements Enumeration.Builder {
        private ApplicationType value;

        private Builder() {
        }

        @Override
        public ApplicationType build() {
            // Returns null when setValue was never called.
            return value;
        }

        @Override
        public Builder setValue(final int value) {
            // Unlike valueOf, an unknown number here is rejected with an exception, so build never
            // returns null after a call to this method.
            this.value = ApplicationType.valueOf(value);
            if (this.value == null) {
                throw new IllegalArgumentException("Unknown enum ApplicationType int value: " + value);
            }
            return this;
        }
    }
}
