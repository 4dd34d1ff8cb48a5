/*
 * Holds the two values of the OPC UA DeleteAtTimeDetails structure, a NodeId and an array of
 * DateTime values. Callers reach them through typed getters and setters, or through a generic
 * interface keyed by the Fields enum. The static SPECIFICATION is built once when the class loads
 * and lists those same Fields constants, in order, with the encoding and type ids. Code that works
 * from a StructureSpecification therefore reads and writes instances through get, set and
 * toFieldsMap instead of the typed accessors. Builder mirrors the two fields: toBuilder fills a
 * builder from an instance, and build() turns it back into a new instance.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DateTime;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * DeleteAtTimeDetails
 * <p>
 * http://opcfoundation.org/UA/;i=689
 * </p>
 **/
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=689")
public class DeleteAtTimeDetails extends HistoryUpdateDetails {
    /**
     * Encoding and type ids kept as public constants. The static block at the end of the class
     * reads all four, and static initializers run in textual order, so these must stay declared
     * above that block.
     */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.DeleteAtTimeDetails_DefaultBinary;

    @Deprecated
    public static final ExpandedNodeId XML = Ids.DeleteAtTimeDetails_DefaultXml;

    @Deprecated
    public static final ExpandedNodeId JSON = Ids.DeleteAtTimeDetails_DefaultJson;

    /**
     * http://opcfoundation.org/UA/;i=689
     **/
    @Deprecated
    public static final ExpandedNodeId ID = Ids.DeleteAtTimeDetails;

    /**
     * Assigned only in the static block at the end of the class, which runs after BINARY, XML,
     * JSON and ID already hold their values.
     */
    public static final StructureSpecification SPECIFICATION;

    private NodeId f_nodeId;

    /**
     * Stored and returned as the same array reference, because the constructor, getter and setter
     * do no copying. A caller that changes the array afterwards changes this object.
     */
    private DateTime[] f_reqTimes;

    public DeleteAtTimeDetails() {
    }

    /**
     * Keeps both arguments exactly as given, null included; Builder.build() ends here with the
     * builder's own references.
     */
    public DeleteAtTimeDetails(NodeId f_nodeId, DateTime[] f_reqTimes) {
        this.f_nodeId = f_nodeId;
        this.f_reqTimes = f_reqTimes;
    }

    public NodeId getNodeId() {
        return this.f_nodeId;
    }

    public void setNodeId(NodeId f_nodeId) {
        this.f_nodeId = f_nodeId;
    }

    public DateTime[] getReqTimes() {
        return this.f_reqTimes;
    }

    public void setReqTimes(DateTime[] f_reqTimes) {
        this.f_reqTimes = f_reqTimes;
    }

    @Override
    public DeleteAtTimeDetails clone() {
        // super.clone() supplies the instance of this class. Each field is then reassigned from
        // StructureUtils.clone of this object's value instead of keeping the reference the
        // superclass clone left in place.
        DeleteAtTimeDetails result = (DeleteAtTimeDetails) super.clone();
        result.f_nodeId = StructureUtils.clone(this.f_nodeId);
        result.f_reqTimes = StructureUtils.clone(this.f_reqTimes);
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
        // Requires an exact class match, so a subclass instance never equals an instance of this
        // class even when its field values are the same.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DeleteAtTimeDetails other = (DeleteAtTimeDetails) obj;
        // Compares NodeId, then ReqTimes, returning false at the first mismatch; the same helper
        // handles both the scalar id and the DateTime array.
        if (!StructureUtils.scalarOrArrayEquals(this.getNodeId(), other.getNodeId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(this.getReqTimes(), other.getReqTimes())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same two values that equals compares.
        return StructureUtils.hashCode(this.getNodeId(), this.getReqTimes());
    }

    @Override
    public void clear() {
        // Clears the superclass state first, then returns both fields of this class to null, as
        // after the no-argument constructor.
        super.clear();
        this.f_nodeId = null;
        this.f_reqTimes = null;
    }

    /**
     * These deprecated accessors only return the matching constant; the same ids are also recorded
     * in SPECIFICATION.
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
        // LinkedHashMap keeps insertion order, so iteration yields NodeId and then ReqTimes, the
        // order the static block adds fields. The returned map is unmodifiable, but its values are
        // the live field references.
        Map<FieldSpecification, Object> map = new LinkedHashMap<>();
        map.put(Fields.NodeId, getNodeId());
        map.put(Fields.ReqTimes, getReqTimes());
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
        // Matches by equals against the enum constants. A null or foreign FieldSpecification
        // matches neither, so for example get(null) throws with the message "Unknown field: null".
        if (Fields.NodeId.equals(field)) {
            return getNodeId();
        }
        if (Fields.ReqTimes.equals(field)) {
            return getReqTimes();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(FieldSpecification field, Object value) {
        // The value is cast to the field's Java class, so a wrongly typed value fails with
        // ClassCastException before anything is stored. A null value passes the cast and is
        // stored.
        if (Fields.NodeId.equals(field)) {
            setNodeId((NodeId) value);
        } else if (Fields.ReqTimes.equals(field)) {
            setReqTimes((DateTime[]) value);
        } else {
            throw new IllegalArgumentException("Unknown field: " + field);
        }
    }

    @Override
    public Builder toBuilder() {
        Builder builder = builder();
        // Each value passes through StructureUtils.clone before reaching the builder, whereas
        // build() hands the builder's references to the constructor unchanged.
        builder.setNodeId(StructureUtils.clone(this.getNodeId()));
        builder.setReqTimes(StructureUtils.clone(this.getReqTimes()));
        return builder;
    }

    /**
     * Mutable counterpart of the structure whose setters return this for chaining. Its protected
     * constructor is reached through builder() or through the supplier registered in
     * SPECIFICATION.
     */
    public static class Builder extends HistoryUpdateDetails.Builder {
        private NodeId f_nodeId;

        private DateTime[] f_reqTimes;

        protected Builder() {
        }

        public NodeId getNodeId() {
            return this.f_nodeId;
        }

        public Builder setNodeId(NodeId f_nodeId) {
            this.f_nodeId = f_nodeId;
            return this;
        }

        public DateTime[] getReqTimes() {
            return this.f_reqTimes;
        }

        public Builder setReqTimes(DateTime[] f_reqTimes) {
            this.f_reqTimes = f_reqTimes;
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
            // Applies the same exact-class rule and field order as the outer equals, here to the
            // builder's pending values.
            if (getClass() != obj.getClass()) {
                return false;
            }
            final Builder other = (Builder) obj;
            if (!StructureUtils.scalarOrArrayEquals(this.getNodeId(), other.getNodeId())) {
                return false;
            }
            if (!StructureUtils.scalarOrArrayEquals(this.getReqTimes(), other.getReqTimes())) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return StructureUtils.hashCode(this.getNodeId(), this.getReqTimes());
        }

        @Override
        public Object get(FieldSpecification field) {
            if (Fields.NodeId.equals(field)) {
                return getNodeId();
            }
            if (Fields.ReqTimes.equals(field)) {
                return getReqTimes();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(FieldSpecification field, Object value) {
            if (Fields.NodeId.equals(field)) {
                setNodeId((NodeId) value);
            } else if (Fields.ReqTimes.equals(field)) {
                setReqTimes((DateTime[]) value);
            } else {
                throw new IllegalArgumentException("Unknown field: " + field);
            }
            return this;
        }

        @Override
        public Builder clear() {
            // Returns this, so a reset can be chained with further setters.
            super.clear();
            this.f_nodeId = null;
            this.f_reqTimes = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return DeleteAtTimeDetails.SPECIFICATION;
        }

        @Override
        public DeleteAtTimeDetails build() {
            // Reads the fields at call time, so later setter calls on the builder leave an already
            // built instance untouched; the array itself, however, is shared with that instance.
            return new DeleteAtTimeDetails(f_nodeId, f_reqTimes);
        }
    }

    /**
     * Each constant describes one field and implements FieldSpecification by forwarding every call
     * to a FieldSpecification built from its constructor arguments.
     */
    public enum Fields implements FieldSpecification {
        /**
         * Value rank -1 marks a scalar in OPC UA, which is why no array dimensions are given.
         */
        NodeId("NodeId", NodeId.class, false, UaIds.NodeId, -1, null, false),

        /**
         * Value rank 1 means a one-dimensional array, and an array dimension of 0 leaves its
         * length unspecified. The data type is UtcTime while the Java class is DateTime[].
         */
        ReqTimes("ReqTimes", DateTime[].class, false, UaIds.UtcTime, 1, UaArrayDimensions.valueOf(new long[] { 0 }), false);

        private final FieldSpecification delegate;

        /**
         * Passes the arguments straight into a FieldSpecification builder. Description and maximum
         * string length are not set here, so their getters return whatever that builder produces
         * by default.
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
        // Adds fields in declaration order, the same order toFieldsMap uses, and converts the four
        // ids with fromLocal. It lists HistoryUpdateDetails and then Structure as super types.
        StructureSpecification.Builder builder = StructureSpecification.builder();
        builder.addField(Fields.NodeId);
        builder.addField(Fields.ReqTimes);
        builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
        builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        builder.setTypeId(UaNodeId.fromLocal(ID));
        builder.addSuperTypeId(UaIds.HistoryUpdateDetails);
        builder.addSuperTypeId(UaIds.Structure);
        builder.setName("DeleteAtTimeDetails");
        builder.setJavaClass(DeleteAtTimeDetails.class);
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Registers Builder::new so that code holding only the specification can create an empty
        // builder for this structure.
        builder.setBuilderSupplier(Builder::new);
        SPECIFICATION = builder.build();
    }
}
