/*
 * Holds one history update request for structured data as three fields: a target node id, an
 * update type and an array of data values. The static block builds SPECIFICATION from the Fields
 * constants, the encoding and type ids and two supertypes, and specification() returns that
 * instance. Fields can be read and written through typed getters and setters or through generic
 * get/set keyed by a Fields constant. toFieldsMap, equals and hashCode walk the fields in the same
 * order. Builder holds the same three fields and build() feeds them to the three-argument
 * constructor, while toBuilder fills a new Builder from StructureUtils.clone of each field.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DataValue;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Used to update structured data history in the server.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=11295")
public class UpdateStructureDataDetails extends HistoryUpdateDetails {
    /**
     * DefaultBinary ID for UpdateStructureDataDetails
     */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.UpdateStructureDataDetails_DefaultBinary;

    /**
     * DefaultXml ID for UpdateStructureDataDetails
     */
    @Deprecated
    public static final ExpandedNodeId XML = Ids.UpdateStructureDataDetails_DefaultXml;

    /**
     * DefaultJson ID for UpdateStructureDataDetails
     */
    @Deprecated
    public static final ExpandedNodeId JSON = Ids.UpdateStructureDataDetails_DefaultJson;

    /**
     * ID for UpdateStructureDataDetails
     */
    @Deprecated
    public static final ExpandedNodeId ID = Ids.UpdateStructureDataDetails;

    /**
     * StructureSpecification for UpdateStructureDataDetails
     */
    public static final StructureSpecification SPECIFICATION;

    /**
     * Null until set through the constructor, setter or generic set; clear() puts it back to null.
     */
    private NodeId nodeId;

    private PerformUpdateType performInsertReplace;

    /**
     * Declared by Fields.UpdateValues as a one-dimensional array; the getter and setter pass the
     * array reference itself, without copying.
     */
    private DataValue[] updateValues;

    static {
        // The order of addField calls fixes the field order of the specification, and it matches
        // the constructor, toFieldsMap, equals and hashCode.
        StructureSpecification.Builder builder = StructureSpecification.builder();
        builder.addField(Fields.NodeId);
        builder.addField(Fields.PerformInsertReplace);
        builder.addField(Fields.UpdateValues);
        // Static initializers run in textual order, so BINARY, XML, JSON and ID are already
        // assigned when the block converts them with UaNodeId.fromLocal.
        builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
        builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        builder.setTypeId(UaNodeId.fromLocal(ID));
        // Two supertypes are recorded, the direct parent HistoryUpdateDetails first and then
        // Structure.
        builder.addSuperTypeId(UaIds.HistoryUpdateDetails);
        builder.addSuperTypeId(UaIds.Structure);
        builder.setName("UpdateStructureDataDetails");
        builder.setJavaClass(UpdateStructureDataDetails.class);
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Lets code that holds only the specification obtain a fresh Builder; the method reference
        // can reach the protected constructor because Builder is nested in this class.
        builder.setBuilderSupplier(UpdateStructureDataDetails.Builder::new);
        // Assigned exactly once; specification() and Builder.specification() both return this same
        // instance.
        SPECIFICATION = builder.build();
    }

    /**
     * Creates an empty instance of UpdateStructureDataDetails.
     */
    public UpdateStructureDataDetails() {
    }

    /**
     * Creates an instance of UpdateStructureDataDetails with the given field values.
     *
     * @param nodeId               the node id.
     * @param performInsertReplace the update type.
     * @param updateValues         the values to update.
     */
    public UpdateStructureDataDetails(NodeId nodeId, PerformUpdateType performInsertReplace, DataValue[] updateValues) {
        // Arguments are stored as given, with no null check or copy, so any of the three may be
        // null.
        this.nodeId = nodeId;
        this.performInsertReplace = performInsertReplace;
        this.updateValues = updateValues;
    }

    /**
     * Get the node id.
     *
     * @return the node id.
     */
    public NodeId getNodeId() {
        return nodeId;
    }

    /**
     * Set the node id.
     *
     * @param nodeId to be set
     */
    public void setNodeId(NodeId nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Get the update type.
     *
     * @return the update type.
     */
    public PerformUpdateType getPerformInsertReplace() {
        return performInsertReplace;
    }

    /**
     * Set the update type.
     *
     * @param performInsertReplace to be set
     */
    public void setPerformInsertReplace(PerformUpdateType performInsertReplace) {
        this.performInsertReplace = performInsertReplace;
    }

    /**
     * Get the values to update.
     *
     * @return the values to update.
     */
    public DataValue[] getUpdateValues() {
        return updateValues;
    }

    /**
     * Set the values to update.
     *
     * @param updateValues to be set
     */
    public void setUpdateValues(DataValue[] updateValues) {
        this.updateValues = updateValues;
    }

    /**
     * Clone this instance of UpdateStructureDataDetails.
     */
    @Override
    public UpdateStructureDataDetails clone() {
        // super.clone() copies inherited state; then each of the three fields is replaced by
        // StructureUtils.clone of the original field.
        UpdateStructureDataDetails c = (UpdateStructureDataDetails) super.clone();
        c.nodeId = StructureUtils.clone(this.nodeId);
        c.performInsertReplace = StructureUtils.clone(this.performInsertReplace);
        c.updateValues = StructureUtils.clone(this.updateValues);
        return c;
    }

    /**
     * Compare if the object is equals to this UpdateStructureDataDetails.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // An exact class match, rather than instanceof, means an instance of a subclass never
        // equals an instance of this class, even with equal fields, which keeps equals symmetric.
        if (getClass() != obj.getClass())
            return false;
        UpdateStructureDataDetails um = (UpdateStructureDataDetails) obj;
        // scalarOrArrayEquals handles the two scalar fields and the DataValue array with the same
        // call; the first field that differs returns false.
        if (!StructureUtils.scalarOrArrayEquals(this.getNodeId(), um.getNodeId()))
            return false;
        if (!StructureUtils.scalarOrArrayEquals(this.getPerformInsertReplace(), um.getPerformInsertReplace()))
            return false;
        if (!StructureUtils.scalarOrArrayEquals(this.getUpdateValues(), um.getUpdateValues()))
            return false;
        return true;
    }

    /**
     * Get hash code for this UpdateStructureDataDetails.
     */
    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects get equal hash
        // codes.
        return StructureUtils.hashCode(this.getNodeId(), this.getPerformInsertReplace(), this.getUpdateValues());
    }

    /**
     * Clear this UpdateStructureDataDetails.
     */
    @Override
    public void clear() {
        // Parent state is cleared first, then the three fields of this class.
        super.clear();
        this.nodeId = null;
        this.performInsertReplace = null;
        this.updateValues = null;
    }

    /**
     * Each deprecated accessor returns the matching ExpandedNodeId constant; the same ids are also
     * stored in SPECIFICATION as UaNodeId values.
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
        // LinkedHashMap keeps insertion order, so iteration gives NodeId, PerformInsertReplace,
        // UpdateValues; null values stay as entries, and the returned view rejects changes.
        Map<FieldSpecification, Object> map = new LinkedHashMap<>();
        map.put(Fields.NodeId, this.getNodeId());
        map.put(Fields.PerformInsertReplace, this.getPerformInsertReplace());
        map.put(Fields.UpdateValues, this.getUpdateValues());
        return Collections.unmodifiableMap(map);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    /**
     * Creates a builder for UpdateStructureDataDetails.
     *
     * @return a builder
     */
    public static Builder builder() {
        // Each call returns a new Builder whose three fields start null.
        return new Builder();
    }

    @Override
    public Object get(FieldSpecification specification) {
        // The given spec is compared with each Fields constant in turn; anything else, including
        // null, reaches the IllegalArgumentException.
        if (Fields.NodeId.equals(specification))
            return this.getNodeId();

        if (Fields.PerformInsertReplace.equals(specification))
            return this.getPerformInsertReplace();

        if (Fields.UpdateValues.equals(specification))
            return this.getUpdateValues();

        throw new IllegalArgumentException("Unknown field: " + specification);
    }

    @Override
    public void set(FieldSpecification specification, Object value) {
        // The value is cast to the field's Java type, so a value of the wrong type fails with
        // ClassCastException and leaves the field unchanged; null passes the cast and clears the
        // field.
        if (Fields.NodeId.equals(specification))
            this.setNodeId((NodeId) value);
        else if (Fields.PerformInsertReplace.equals(specification))
            this.setPerformInsertReplace((PerformUpdateType) value);
        else if (Fields.UpdateValues.equals(specification))
            this.setUpdateValues((DataValue[]) value);
        else
            throw new IllegalArgumentException("Unknown field: " + specification);
    }

    @Override
    public Builder toBuilder() {
        // The builder receives StructureUtils.clone of each field, the same treatment clone()
        // gives them.
        Builder builder = builder();
        builder.setNodeId(StructureUtils.clone(this.getNodeId()));
        builder.setPerformInsertReplace(StructureUtils.clone(this.getPerformInsertReplace()));
        builder.setUpdateValues(StructureUtils.clone(this.getUpdateValues()));
        return builder;
    }

    /**
     * Fields of UpdateStructureDataDetails.
     */
    public enum Fields implements FieldSpecification {

        /**
         * Each constant passes name, Java class, optional flag, data type id, value rank, array
         * dimensions and subtype flag; value rank -1 marks the two scalar fields and 1 marks the
         * one-dimensional array.
         */
        NodeId("NodeId", NodeId.class, false, UaIds.NodeId, -1, null, false),
        PerformInsertReplace("PerformInsertReplace", PerformUpdateType.class, false, UaIds.PerformUpdateType, -1, null, false),
        /**
         * The array dimensions list a single entry 0, that is one dimension whose length is not
         * fixed.
         */
        UpdateValues("UpdateValues", DataValue[].class, false, UaIds.DataValue, 1, UaArrayDimensions.valueOf(new long[]{0L}), false);

        /**
         * Each constant builds one FieldSpecification in its constructor and forwards every
         * interface method to it, so the constants themselves serve as the field specs used as map
         * keys and in get/set.
         */
        private final FieldSpecification delegate;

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

        /**
         * Returns the constant itself, since it already implements FieldSpecification.
         */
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

        /**
         * The constructor never sets description or maximum string length, so these two getters
         * return whatever FieldSpecification.Builder leaves by default.
         */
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
     * Builder for UpdateStructureDataDetails.
     */
    public static class Builder extends HistoryUpdateDetails.Builder {
        /**
         * Mirrors the structure's three fields; all start null and build() passes them on
         * unchanged.
         */
        private NodeId nodeId;
        private PerformUpdateType performInsertReplace;
        private DataValue[] updateValues;

        protected Builder() {
        }

        /**
         * Get the node id.
         *
         * @return the node id.
         */
        public NodeId getNodeId() {
            return nodeId;
        }

        /**
         * Set the node id.
         *
         * @param nodeId the node id.
         */
        public Builder setNodeId(NodeId nodeId) {
            // Each setter returns this for chaining, as in
            // builder().setNodeId(id).setUpdateValues(values).build().
            this.nodeId = nodeId;
            return this;
        }

        /**
         * Get the update type.
         *
         * @return the update type.
         */
        public PerformUpdateType getPerformInsertReplace() {
            return performInsertReplace;
        }

        /**
         * Set the update type.
         *
         * @param performInsertReplace the update type.
         */
        public Builder setPerformInsertReplace(PerformUpdateType performInsertReplace) {
            this.performInsertReplace = performInsertReplace;
            return this;
        }

        /**
         * Get the values to update.
         *
         * @return the values to update.
         */
        public DataValue[] getUpdateValues() {
            return updateValues;
        }

        /**
         * Set the values to update.
         *
         * @param updateValues the values to update.
         */
        public Builder setUpdateValues(DataValue[] updateValues) {
            this.updateValues = updateValues;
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
            // The exact class check keeps a builder of a subclass from equalling this builder.
            if (getClass() != obj.getClass())
                return false;
            Builder builder = (Builder) obj;
            if (!StructureUtils.scalarOrArrayEquals(this.getNodeId(), builder.getNodeId()))
                return false;
            if (!StructureUtils.scalarOrArrayEquals(this.getPerformInsertReplace(), builder.getPerformInsertReplace()))
                return false;
            if (!StructureUtils.scalarOrArrayEquals(this.getUpdateValues(), builder.getUpdateValues()))
                return false;
            return true;
        }

        /**
         * Get hash code for this Builder.
         */
        @Override
        public int hashCode() {
            return StructureUtils.hashCode(this.getNodeId(), this.getPerformInsertReplace(), this.getUpdateValues());
        }

        /**
         * Get value of a field.
         */
        @Override
        public Object get(FieldSpecification specification) {
            if (Fields.NodeId.equals(specification))
                return this.getNodeId();

            if (Fields.PerformInsertReplace.equals(specification))
                return this.getPerformInsertReplace();

            if (Fields.UpdateValues.equals(specification))
                return this.getUpdateValues();

            throw new IllegalArgumentException("Unknown field: " + specification);
        }

        /**
         * Set a field.
         */
        @Override
        public Builder set(FieldSpecification specification, Object value) {
            // Each match returns this right away; a spec that is not one of the three throws
            // IllegalArgumentException.
            if (Fields.NodeId.equals(specification)) {
                this.setNodeId((NodeId) value);
                return this;
            }

            if (Fields.PerformInsertReplace.equals(specification)) {
                this.setPerformInsertReplace((PerformUpdateType) value);
                return this;
            }

            if (Fields.UpdateValues.equals(specification)) {
                this.setUpdateValues((DataValue[]) value);
                return this;
            }

            throw new IllegalArgumentException("Unknown field: " + specification);
        }

        /**
         * Clear this instance.
         */
        @Override
        public Builder clear() {
            // Inherited builder state is cleared first, then these three fields; returning this
            // lets the builder be refilled and reused.
            super.clear();
            this.nodeId = null;
            this.performInsertReplace = null;
            this.updateValues = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            // Points at the outer class's SPECIFICATION, so a builder reports the same
            // specification as the structures it builds.
            return UpdateStructureDataDetails.SPECIFICATION;
        }

        /**
         * Build the structure UpdateStructureDataDetails.
         */
        @Override
        public UpdateStructureDataDetails build() {
            // The builder's references go straight to the constructor without cloning, so the
            // built instance and the builder hold the same NodeId and the same array object.
            return new UpdateStructureDataDetails(
                    this.nodeId,
                    this.performInsertReplace,
                    this.updateValues
            );
        }

    }

}
