/*
 * Holds the two values of the OPC UA DeleteEventDetails structure, a NodeId and an array of
 * ByteString event ids. They are reachable through typed accessors and through get, set and
 * toFieldsMap keyed by the Fields enum constants. The SPECIFICATION built in the static block
 * lists the same constants in the same order, with the encoding ids, type id and super types, so
 * generic code can drive the class from that description alone. Builder holds the same two fields;
 * toBuilder fills one from an instance and build() makes a new instance from it.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ByteString;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * DeleteEventDetails
 * <p>
 * http://opcfoundation.org/UA/;i=692
 * </p>
 **/
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=692")
public class DeleteEventDetails extends HistoryUpdateDetails {
    /**
     * Encoding and type ids. The static block at the bottom reads all four, so they must stay
     * declared above it to be initialized before it runs.
     */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.DeleteEventDetails_DefaultBinary;

    @Deprecated
    public static final ExpandedNodeId XML = Ids.DeleteEventDetails_DefaultXml;

    @Deprecated
    public static final ExpandedNodeId JSON = Ids.DeleteEventDetails_DefaultJson;

    /**
     * http://opcfoundation.org/UA/;i=692
     **/
    @Deprecated
    public static final ExpandedNodeId ID = Ids.DeleteEventDetails;

    /**
     * Set only by the static block, after BINARY, XML, JSON and ID have been assigned.
     */
    public static final StructureSpecification SPECIFICATION;

    private NodeId f_nodeId;

    /**
     * The same array reference is kept and handed out, since neither the constructor, the getter
     * nor the setter copies it.
     */
    private ByteString[] f_eventIds;

    public DeleteEventDetails() {
    }

    /**
     * Stores both arguments as given, including null; Builder.build() calls this with the
     * builder's own references.
     */
    public DeleteEventDetails(NodeId f_nodeId, ByteString[] f_eventIds) {
        this.f_nodeId = f_nodeId;
        this.f_eventIds = f_eventIds;
    }

    public NodeId getNodeId() {
        return this.f_nodeId;
    }

    public void setNodeId(NodeId f_nodeId) {
        this.f_nodeId = f_nodeId;
    }

    public ByteString[] getEventIds() {
        return this.f_eventIds;
    }

    public void setEventIds(ByteString[] f_eventIds) {
        this.f_eventIds = f_eventIds;
    }

    @Override
    public DeleteEventDetails clone() {
        // After super.clone(), both fields are reassigned from StructureUtils.clone of this
        // object's values rather than left as the references the superclass clone copied.
        DeleteEventDetails result = (DeleteEventDetails) super.clone();
        result.f_nodeId = StructureUtils.clone(this.f_nodeId);
        result.f_eventIds = StructureUtils.clone(this.f_eventIds);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses an exact class check, so a subclass instance is never equal to one of this class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DeleteEventDetails other = (DeleteEventDetails) obj;
        // Checks NodeId and then EventIds with the same helper for scalar and array values,
        // stopping at the first difference.
        if (!StructureUtils.scalarOrArrayEquals(this.getNodeId(), other.getNodeId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(this.getEventIds(), other.getEventIds())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same two values that equals compares.
        return StructureUtils.hashCode(this.getNodeId(), this.getEventIds());
    }

    @Override
    public void clear() {
        // Runs the superclass clear first, then nulls both fields of this class, matching the
        // no-argument constructor.
        super.clear();
        this.f_nodeId = null;
        this.f_eventIds = null;
    }

    /**
     * These deprecated getters return the constants that the static block also records in
     * SPECIFICATION.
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
        // Insertion order is kept, giving NodeId then EventIds as in the specification. The map
        // cannot be modified, though the arrays inside it are the object's own.
        Map<FieldSpecification, Object> map = new LinkedHashMap<>();
        map.put(Fields.NodeId, getNodeId());
        map.put(Fields.EventIds, getEventIds());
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
    public Object get(FieldSpecification field) {
        // Enum constants are compared with equals, so null or any other FieldSpecification falls
        // through to IllegalArgumentException, for example "Unknown field: null".
        if (Fields.NodeId.equals(field)) {
            return getNodeId();
        }
        if (Fields.EventIds.equals(field)) {
            return getEventIds();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(FieldSpecification field, Object value) {
        // Casting to NodeId or ByteString[] means a value of another type throws
        // ClassCastException and nothing is stored; null is stored as is.
        if (Fields.NodeId.equals(field)) {
            setNodeId((NodeId) value);
        } else if (Fields.EventIds.equals(field)) {
            setEventIds((ByteString[]) value);
        } else {
            throw new IllegalArgumentException("Unknown field: " + field);
        }
    }

    @Override
    public Builder toBuilder() {
        Builder builder = builder();
        // Values go through StructureUtils.clone on the way into the builder, while build() passes
        // the builder's fields on directly.
        builder.setNodeId(StructureUtils.clone(this.getNodeId()));
        builder.setEventIds(StructureUtils.clone(this.getEventIds()));
        return builder;
    }

    /**
     * Mutable staging object with chaining setters. Its protected constructor is used through
     * builder() or the supplier in SPECIFICATION.
     */
    public static class Builder extends HistoryUpdateDetails.Builder {
        private NodeId f_nodeId;

        private ByteString[] f_eventIds;

        protected Builder() {
        }

        public NodeId getNodeId() {
            return this.f_nodeId;
        }

        public Builder setNodeId(NodeId f_nodeId) {
            this.f_nodeId = f_nodeId;
            return this;
        }

        public ByteString[] getEventIds() {
            return this.f_eventIds;
        }

        public Builder setEventIds(ByteString[] f_eventIds) {
            this.f_eventIds = f_eventIds;
            return this;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // Uses the same exact-class rule and field order as the structure's own equals.
            if (getClass() != obj.getClass()) {
                return false;
            }
            final Builder other = (Builder) obj;
            if (!StructureUtils.scalarOrArrayEquals(this.getNodeId(), other.getNodeId())) {
                return false;
            }
            if (!StructureUtils.scalarOrArrayEquals(this.getEventIds(), other.getEventIds())) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return StructureUtils.hashCode(this.getNodeId(), this.getEventIds());
        }

        @Override
        public Object get(FieldSpecification field) {
            if (Fields.NodeId.equals(field)) {
                return getNodeId();
            }
            if (Fields.EventIds.equals(field)) {
                return getEventIds();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(FieldSpecification field, Object value) {
            if (Fields.NodeId.equals(field)) {
                setNodeId((NodeId) value);
            } else if (Fields.EventIds.equals(field)) {
                setEventIds((ByteString[]) value);
            } else {
                throw new IllegalArgumentException("Unknown field: " + field);
            }
            return this;
        }

        @Override
        public Builder clear() {
            // Clears the superclass state, then the two fields, and returns this for chaining.
            super.clear();
            this.f_nodeId = null;
            this.f_eventIds = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return DeleteEventDetails.SPECIFICATION;
        }

        @Override
        public DeleteEventDetails build() {
            // Takes the field references current at this moment, so later setter calls do not
            // change an instance already built, although the array object is shared.
            return new DeleteEventDetails(f_nodeId, f_eventIds);
        }
    }

    /**
     * Each constant both names a field and acts as its FieldSpecification by delegating to one
     * built in the constructor.
     */
    public enum Fields implements FieldSpecification {
        /**
         * Scalar field, given by value rank -1 in OPC UA, so there are no array dimensions.
         */
        NodeId("NodeId", NodeId.class, false, UaIds.NodeId, -1, null, false),

        /**
         * One-dimensional array, given by value rank 1; its dimension of 0 leaves the length open.
         * The OPC UA type is ByteString, matched by the Java class ByteString[].
         */
        EventIds("EventIds", ByteString[].class, false, UaIds.ByteString, 1, UaArrayDimensions.valueOf(new long[] { 0 }), false);

        private final FieldSpecification delegate;

        /**
         * Only name, Java class, optional flag, data type, value rank, dimensions and sub-type
         * flag are set, so description and maximum string length come from the builder's defaults.
         */
        Fields(String name, Class<?> javaClass, boolean isOptional, UaNodeId dataTypeId, int valueRank,
                UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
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

    static {
        // Fields are added in the order toFieldsMap uses, the four local ids are converted with
        // fromLocal, and the super types are listed as HistoryUpdateDetails then Structure.
        StructureSpecification.Builder builder = StructureSpecification.builder();
        builder.addField(Fields.NodeId);
        builder.addField(Fields.EventIds);
        builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
        builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        builder.setTypeId(UaNodeId.fromLocal(ID));
        builder.addSuperTypeId(UaIds.HistoryUpdateDetails);
        builder.addSuperTypeId(UaIds.Structure);
        builder.setName("DeleteEventDetails");
        builder.setJavaClass(DeleteEventDetails.class);
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);
        // The Builder::new supplier lets code holding only SPECIFICATION create an empty builder
        // for this type.
        builder.setBuilderSupplier(Builder::new);
        SPECIFICATION = builder.build();
    }
}
