package com.galbevo.ua.stack.core;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.stack.builtintypes.Enumeration;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.typedictionary.EnumerationSpecification;

import java.util.HashMap;
import java.util.Map;

/**
 * The NodeClass enumeration of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=257")
public enum NodeClass implements Enumeration {
    /**
     * Apart from Unspecified, each value is a single bit. valueOf matches exact values only, so a
     * combined value such as 3 gives null.
     */
    Unspecified(0),
    Object(1),
    Variable(2),
    Method(4),
    ObjectType(8),
    VariableType(16),
    ReferenceType(32),
    DataType(64),
    View(128);

    public static final EnumerationSpecification SPECIFICATION;
    private static final Map<Integer, NodeClass> map = new HashMap<>();
    static {
        // The map is filled here, not in the constructor, because static fields are still null
        // while the constants are being created.
        for (NodeClass v : values()) {
            map.put(v.value, v);
        }
        final EnumerationSpecification.Builder b = EnumerationSpecification.builder();
        b.setName("NodeClass");
        b.setJavaClass(NodeClass.class);
        b.setTypeId(UaIds.NodeClass);
        // These mappings repeat the constant values and names above and must be kept in step with
        // them.
        b.addMapping(0, "Unspecified");
        b.addMapping(1, "Object");
        b.addMapping(2, "Variable");
        b.addMapping(4, "Method");
        b.addMapping(8, "ObjectType");
        b.addMapping(16, "VariableType");
        b.addMapping(32, "ReferenceType");
        b.addMapping(64, "DataType");
        b.addMapping(128, "View");
        b.setBuilderSupplier(NodeClass::builder);
        SPECIFICATION = b.build();
    }

    private final int value;

    NodeClass(final int value) {
        this.value = value;
    }

    public static NodeClass valueOf(final int value) {
        return map.get(value);
    }

    public static NodeClass valueOf(final UnsignedInteger value) {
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
        private NodeClass value;

        private Builder() {
        }

        /**
         * Returns null when setValue was never called.
         */
        @Override
        public NodeClass build() {
            return value;
        }

        @Override
        public Builder setValue(final int value) {
            this.value = NodeClass.valueOf(value);
            if (this.value == null) {
                throw new IllegalArgumentException("Unknown enum NodeClass int value: " + value);
            }
            return this;
        }
    }
}
