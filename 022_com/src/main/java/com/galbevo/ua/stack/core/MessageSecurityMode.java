package com.galbevo.ua.stack.core;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.stack.builtintypes.Enumeration;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.typedictionary.EnumerationSpecification;

import java.util.HashMap;
import java.util.Map;

/**
 * The MessageSecurityMode enumeration of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=302")
public enum MessageSecurityMode implements Enumeration {
    /**
     * Here 0 maps to Invalid, so valueOf(0) returns a constant rather than null.
     */
    Invalid(0),
    None(1),
    Sign(2),
    SignAndEncrypt(3);

    public static final EnumerationSpecification SPECIFICATION;
    private static final Map<Integer, MessageSecurityMode> map = new HashMap<>();
    static {
        for (MessageSecurityMode v : values()) {
            map.put(v.value, v);
        }
        final EnumerationSpecification.Builder b = EnumerationSpecification.builder();
        b.setName("MessageSecurityMode");
        b.setJavaClass(MessageSecurityMode.class);
        b.setTypeId(UaIds.MessageSecurityMode);
        // These numbers must match the constructor values, or the specification and valueOf
        // disagree.
        b.addMapping(0, "Invalid");
        b.addMapping(1, "None");
        b.addMapping(2, "Sign");
        b.addMapping(3, "SignAndEncrypt");
        b.setBuilderSupplier(MessageSecurityMode::builder);
        SPECIFICATION = b.build();
    }

    private final int value;

    MessageSecurityMode(final int value) {
        this.value = value;
    }

    public static MessageSecurityMode valueOf(final int value) {
        // An unknown number yields null; a null UnsignedInteger does too.
        return map.get(value);
    }

    public static MessageSecurityMode valueOf(final UnsignedInteger value) {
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
        // This cannot throw, because value always comes from an existing constant.
        return builder().setValue(value);
    }

    public static class Builder implements Enumeration.Builder {
        private MessageSecurityMode value;

        private Builder() {
        }

        @Override
        public MessageSecurityMode build() {
            return value;
        }

        @Override
        public Builder setValue(final int value) {
            // Unknown numbers throw here. A builder never given a value builds null.
            this.value = MessageSecurityMode.valueOf(value);
            if (this.value == null) {
                throw new IllegalArgumentException("Unknown enum MessageSecurityMode int value: " + value);
            }
            return this;
        }
    }
}
