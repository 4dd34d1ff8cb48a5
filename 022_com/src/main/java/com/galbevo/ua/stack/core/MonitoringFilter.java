/*
 * Describes a structure with no fields of its own, the base type for monitoring filters, together
 * with its Builder. The static block puts only the type and encoding ids, the name, the Java class
 * and the Builder supplier into SPECIFICATION, so the field list is empty. Since an instance has
 * no state, equality depends only on the exact class, and hashCode is a constant. For the same
 * reason get and set reject every field, and the builder always produces a fresh empty instance.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.TypeDefinitionId;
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
 * The base type for monitoring filters; it has no fields of its own.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=719")
public class MonitoringFilter extends AbstractStructure {
    /**
     * Both the static block and the deprecated getters read these deprecated constants, which
     * keeps the two sources of ids identical.
     */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.MonitoringFilter_DefaultBinary;
    @Deprecated
    public static final ExpandedNodeId XML = Ids.MonitoringFilter_DefaultXml;
    @Deprecated
    public static final ExpandedNodeId JSON = Ids.MonitoringFilter_DefaultJson;
    @Deprecated
    public static final ExpandedNodeId ID = Ids.MonitoringFilter;

    public static final StructureSpecification SPECIFICATION;

    static {
        // There are no addField calls, so the specification describes zero fields. This matches
        // the empty toFieldsMap and the get and set methods that always throw.
        final StructureSpecification.Builder builder = StructureSpecification.builder();
        builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
        builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        builder.setTypeId(UaNodeId.fromLocal(ID));
        builder.addSuperTypeId(UaIds.Structure);
        builder.setName("MonitoringFilter");
        builder.setJavaClass(MonitoringFilter.class);
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);
        builder.setBuilderSupplier(Builder::new);
        SPECIFICATION = builder.build();
    }

    @Override
    public MonitoringFilter clone() {
        // Nothing beyond the base copy is needed, since there are no fields to copy.
        final MonitoringFilter result = (MonitoringFilter) super.clone();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        }
        final MonitoringFilter that = (MonitoringFilter) obj;
        return true;
    }

    @Override
    public int hashCode() {
        // A constant hash agrees with equals here, because every pair of equal instances carries
        // no state that could differ.
        return 0;
    }

    @Override
    public void clear() {
        super.clear();
    }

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
        Map<FieldSpecification, Object> map = new LinkedHashMap<>();
        // Always an empty, unmodifiable map.
        return Collections.unmodifiableMap(map);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    public static Builder builder() {
        return new MonitoringFilter.Builder();
    }

    @Override
    public Object get(FieldSpecification field) {
        // No field exists, so every argument, null included, is rejected with an
        // IllegalArgumentException.
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(FieldSpecification field, Object value) {
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public Builder toBuilder() {
        // A fresh builder already carries everything there is to copy.
        final Builder builder = builder();
        return builder;
    }

    public static class Builder extends AbstractStructure.Builder {
        protected Builder() {
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj == null) {
                return false;
            } else if (getClass() != obj.getClass()) {
                return false;
            }
            // As with the structure, any two builders of exactly this class are equal.
            final Builder that = (Builder) obj;
            return true;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public Object get(FieldSpecification field) {
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(FieldSpecification field, Object value) {
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            super.clear();
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return MonitoringFilter.SPECIFICATION;
        }

        @Override
        public MonitoringFilter build() {
            // Returns a new instance on each call rather than a shared one.
            return new MonitoringFilter();
        }
    }
}
