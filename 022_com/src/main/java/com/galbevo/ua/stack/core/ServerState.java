package com.galbevo.ua.stack.core;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.stack.builtintypes.Enumeration;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.typedictionary.EnumerationSpecification;

import java.util.HashMap;
import java.util.Map;

/**
 * The ServerState enumeration of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=852")
public enum ServerState implements Enumeration {
    Running(0),
    Failed(1),
    NoConfiguration(2),
    Suspended(3),
    Shutdown(4),
    Test(5),
    CommunicationFault(6),
    Unknown(7);

    public static final EnumerationSpecification SPECIFICATION;
    private static final Map<Integer, ServerState> map = new HashMap<>();
    static {
        // The lookup map is filled before SPECIFICATION is built. valueOf(int) returns null for
        // any number outside 0 to 7.
        for (ServerState v : values()) {
            map.put(v.value, v);
        }
        final EnumerationSpecification.Builder b = EnumerationSpecification.builder();
        b.setName("ServerState");
        b.setJavaClass(ServerState.class);
        b.setTypeId(UaIds.ServerState);
        // These numbers and names repeat the constructor arguments and constant names; keep both
        // lists in step.
        b.addMapping(0, "Running");
        b.addMapping(1, "Failed");
        b.addMapping(2, "NoConfiguration");
        b.addMapping(3, "Suspended");
        b.addMapping(4, "Shutdown");
        b.addMapping(5, "Test");
        b.addMapping(6, "CommunicationFault");
        b.addMapping(7, "Unknown");
        b.setBuilderSupplier(ServerState::builder);
        SPECIFICATION = b.build();
    }

    private final int value;

    ServerState(final int value) {
        this.value = value;
    }

    public static ServerState valueOf(final int value) {
        return map.get(value);
    }

    public static ServerState valueOf(final UnsignedInteger value) {
        // A null argument gives null rather than an exception.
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
        private ServerState value;

        private Builder() {
        }

        @Override
        public ServerState build() {
            // Returns null if setValue was never called.
            return value;
        }

        @Override
        public Builder setValue(final int value) {
            this.value = ServerState.valueOf(value);
            // Unknown numbers are rejected here, so a builder never holds an invalid value, though
            // it may hold none.
            if (this.value == null) {
                throw new IllegalArgumentException("Unknown enum ServerState int value: " + value);
            }
            return this;
        }
    }
}
