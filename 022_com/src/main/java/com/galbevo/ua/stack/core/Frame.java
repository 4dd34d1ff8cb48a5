/*
 * Describes an abstract OPC UA structure that has no fields of its own and is the base for
 * concrete frame structures and their builders. A static initializer builds one immutable
 * SPECIFICATION from the deprecated ID and names Structure as the supertype. It sets no encoding
 * ids and no builder supplier. Because there are no fields, equality comes down to a runtime-class
 * check, the hash is constant, the field map is empty, and the generic get and set reject every
 * field specification. Concrete Builder subclasses must supply build.
 */
package com.galbevo.ua.stack.core;

/**
 * Abstract OPC UA Frame structure.
 */
@java.lang.SuppressWarnings({
        "checkstyle:FinalClass",
        "PMD.UseUtilityClass",
})
@com.galbevo.ua.TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=18813")
public abstract class Frame extends com.galbevo.ua.stack.utils.AbstractStructure {
    /**
     * @deprecated
     * @see #SPECIFICATION
     */
    @Deprecated()
    public static final com.galbevo.ua.stack.builtintypes.ExpandedNodeId ID = com.galbevo.ua.types.opcua.Ids.Frame;

    /**
     * Immutable OPC-UA structure specification.
     */
    public static final com.galbevo.ua.typedictionary.StructureSpecification SPECIFICATION;

    static {
        com.galbevo.ua.typedictionary.StructureSpecification.Builder builder = com.galbevo.ua.typedictionary.StructureSpecification.builder();
        // ID is declared above this block, so Java's textual order of static initialization
        // guarantees it is already assigned when fromLocal converts it into the type id.
        builder.setTypeId(com.galbevo.ua.UaNodeId.fromLocal(ID));
        builder.addSuperTypeId(com.galbevo.ua.UaIds.Structure);
        builder.setName("Frame");
        builder.setJavaClass(com.galbevo.ua.stack.core.Frame.class);
        builder.setStructureType(com.galbevo.ua.typedictionary.StructureSpecification.StructureType.NORMAL);
        SPECIFICATION = builder.build();
    }

    @java.lang.Override()
    public com.galbevo.ua.stack.core.Frame clone() {
        // There are no fields to copy, so the result of the superclass clone only needs its type
        // narrowed.
        return (com.galbevo.ua.stack.core.Frame) super.clone();
    }

    @java.lang.Override()
    public boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact runtime classes keeps two different concrete subclasses unequal. Two
        // objects of the same class are always equal, since there are no fields left to compare.
        if (getClass() != obj.getClass()) {
            return false;
        }
        com.galbevo.ua.stack.core.Frame other = (com.galbevo.ua.stack.core.Frame) obj;
        return true;
    }

    @java.lang.Override()
    public int hashCode() {
        // A constant 0 stays consistent with equals, which treats every instance of a given class
        // as equal.
        return 0;
    }

    @java.lang.Override()
    public void clear() {
        super.clear();
    }

    @Deprecated()
    @java.lang.Override()
    public com.galbevo.ua.stack.builtintypes.ExpandedNodeId getTypeId() {
        return ID;
    }

    @java.lang.Override()
    public java.util.Map<com.galbevo.ua.typedictionary.FieldSpecification, java.lang.Object> toFieldsMap() {
        java.util.Map<com.galbevo.ua.typedictionary.FieldSpecification, java.lang.Object> map = new java.util.LinkedHashMap<>();
        // The map is always empty and read-only, which matches a specification with no added
        // fields.
        return java.util.Collections.unmodifiableMap(map);
    }

    @java.lang.Override()
    public com.galbevo.ua.typedictionary.StructureSpecification specification() {
        return SPECIFICATION;
    }

    @java.lang.Override()
    public java.lang.Object get(com.galbevo.ua.typedictionary.FieldSpecification specification) {
        // No field belongs to this type, so every specification, null included, ends in
        // IllegalArgumentException.
        throw new java.lang.IllegalArgumentException("Unknown field: " + specification);
    }

    @java.lang.Override()
    public void set(com.galbevo.ua.typedictionary.FieldSpecification specification, java.lang.Object value) {
        throw new java.lang.IllegalArgumentException("Unknown field: " + specification);
    }

    /**
     * Builder for {@link com.galbevo.ua.stack.core.Frame}
     * @see com.galbevo.ua.stack.core.Frame
     */
    public abstract static class Builder extends com.galbevo.ua.stack.utils.AbstractStructure.Builder {
        /**
         * @see com.galbevo.ua.stack.core.Frame.Builder
         */
        protected Builder() {
        }

        @java.lang.Override()
        public boolean equals(java.lang.Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            com.galbevo.ua.stack.core.Frame.Builder other = (com.galbevo.ua.stack.core.Frame.Builder) obj;
            return true;
        }

        @java.lang.Override()
        public int hashCode() {
            return 0;
        }

        @java.lang.Override()
        public java.lang.Object get(com.galbevo.ua.typedictionary.FieldSpecification specification) {
            throw new java.lang.IllegalArgumentException("Unknown field: " + specification);
        }

        @java.lang.Override()
        public com.galbevo.ua.stack.core.Frame.Builder set(com.galbevo.ua.typedictionary.FieldSpecification specification, java.lang.Object value) {
            throw new java.lang.IllegalArgumentException("Unknown field: " + specification);
        }

        @java.lang.Override()
        public com.galbevo.ua.stack.core.Frame.Builder clear() {
            super.clear();
            // Returning this keeps the builder chainable after clearing.
            return this;
        }

        /**
         * {@inheritDoc}
         */
        @java.lang.Override()
        public com.galbevo.ua.typedictionary.StructureSpecification specification() {
            return com.galbevo.ua.stack.core.Frame.SPECIFICATION;
        }

        /**
         * Left abstract, so each concrete subclass must create its own instance.
         */
        @java.lang.Override()
        public abstract com.galbevo.ua.stack.core.Frame build();
    }
}
