/*
 * Holds the two values of a ReadAtTimeDetails history-read request, a list of requested timestamps
 * and a simple-bounds flag, and exposes them through typed getters and setters and through a
 * generic get/set keyed by the Fields enum. A static initialiser builds one shared
 * StructureSpecification from the Fields constants, the encoding and type node ids and a supplier
 * of the nested Builder, so generic code can learn the layout and make builders without naming
 * this class. The nested Builder mirrors both fields, and build() hands them to the all-fields
 * constructor; toBuilder() goes the other way, passing each value through StructureUtils.clone
 * first.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DateTime;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Data structure for the ReadAtTimeDetails OPC UA structure.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=653")
public class ReadAtTimeDetails extends HistoryReadDetails {
    /** Default binary encoding node identifier. */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.ReadAtTimeDetails_DefaultBinary;
    /** Default XML encoding node identifier. */
    @Deprecated
    public static final ExpandedNodeId XML = Ids.ReadAtTimeDetails_DefaultXml;
    /** Default JSON encoding node identifier. */
    @Deprecated
    public static final ExpandedNodeId JSON = Ids.ReadAtTimeDetails_DefaultJson;
    /** Type definition node identifier. */
    @Deprecated
    public static final ExpandedNodeId ID = Ids.ReadAtTimeDetails;
    /** Structure specification. */
    public static final StructureSpecification SPECIFICATION;

    /** ReqTimes field */
    private DateTime[] f_reqTimes;

    /** UseSimpleBounds field */
    private Boolean f_useSimpleBounds;

    static {
        // Runs once, at class initialisation. BINARY, XML, JSON and ID are declared above this
        // block, and Java runs static initialisers in text order, so they are already assigned
        // here; moving the block above them would pass null to UaNodeId.fromLocal. The addField
        // order fixes the field order in the specification: ReqTimes, then UseSimpleBounds, the
        // same order the constructor and toFieldsMap use.
        final StructureSpecification.Builder builder = StructureSpecification.builder();
        builder.addField(Fields.ReqTimes);
        builder.addField(Fields.UseSimpleBounds);
        builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
        builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        builder.setTypeId(UaNodeId.fromLocal(ID));
        // Both supertypes are registered: the parent HistoryReadDetails and the base Structure.
        builder.addSuperTypeId(UaIds.HistoryReadDetails);
        builder.addSuperTypeId(UaIds.Structure);
        builder.setName("ReadAtTimeDetails");
        builder.setJavaClass(ReadAtTimeDetails.class);
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);
        // The supplier lets code that holds only SPECIFICATION create an empty Builder; the method
        // reference can reach the protected constructor because it is written inside this class.
        builder.setBuilderSupplier(ReadAtTimeDetails.Builder::new);
        SPECIFICATION = builder.build();
    }

    /** Enumeration of fields. */
    public static enum Fields implements FieldSpecification {
        /**
         * Value rank 1 with dimensions {0} declares a one-dimensional array of UtcTime, and in OPC
         * UA a dimension length of 0 means the length is not fixed. The two constants are declared
         * in the same order as the fields added to SPECIFICATION.
         */
        ReqTimes("ReqTimes", DateTime[].class, false, UaIds.UtcTime, 1, UaArrayDimensions.valueOf(new long[] {0L}),
                false),
        /**
         * Value rank -1 marks a scalar, so no array dimensions are given.
         */
        UseSimpleBounds("UseSimpleBounds", Boolean.class, false, UaIds.Boolean, -1, null, false);

        /**
         * Each constant already implements FieldSpecification, so this returns the constant
         * itself.
         */
        @Deprecated
        public FieldSpecification getSpecification() {
            return this;
        }

        /**
         * Built once per constant by the constructor below; each FieldSpecification getter
         * forwards to it, so a constant compares by enum identity while its metadata lives in the
         * built object.
         */
        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final boolean isOptional, final UaNodeId dataTypeId,
                final int valueRank, final UaArrayDimensions dimensions, final boolean allowSubTypes) {
            final FieldSpecification.Builder builder = FieldSpecification.builder();
            builder.setName(name);
            builder.setJavaClass(javaClass);
            builder.setIsOptional(isOptional);
            builder.setDataTypeId(dataTypeId);
            builder.setValueRank(valueRank);
            builder.setArrayDimensions(dimensions);
            builder.setAllowSubTypes(allowSubTypes);
            delegate = builder.build();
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
     * Empty constructor.
     */
    public ReadAtTimeDetails() {
        // Initialize all to default values
    }

    /**
     * All fields constructor.
     *
     * @param reqTimes
     * @param useSimpleBounds
     */
    public ReadAtTimeDetails(final DateTime[] reqTimes, final Boolean useSimpleBounds) {
        // Both references are stored as given, so a caller that later writes into the array it
        // passed also changes what this object holds.
        f_reqTimes = reqTimes;
        f_useSimpleBounds = useSimpleBounds;
    }

    /**
     * Get ReqTimes.
     *
     * @return the field value.
     */
    public DateTime[] getReqTimes() {
        return f_reqTimes;
    }

    /**
     * Set ReqTimes.
     *
     * @param reqTimes field value.
     */
    public void setReqTimes(final DateTime[] reqTimes) {
        f_reqTimes = reqTimes;
    }

    /**
     * Get UseSimpleBounds.
     *
     * @return the field value.
     */
    public Boolean getUseSimpleBounds() {
        return f_useSimpleBounds;
    }

    /**
     * Set UseSimpleBounds.
     *
     * @param useSimpleBounds field value.
     */
    public void setUseSimpleBounds(final Boolean useSimpleBounds) {
        f_useSimpleBounds = useSimpleBounds;
    }

    /**
     * Starts from super.clone() and then overwrites the two fields declared here with the results
     * of StructureUtils.clone on this object's values.
     */
    @Override
    public ReadAtTimeDetails clone() {
        final ReadAtTimeDetails o = (ReadAtTimeDetails) super.clone();
        o.f_reqTimes = StructureUtils.clone(f_reqTimes);
        o.f_useSimpleBounds = StructureUtils.clone(f_useSimpleBounds);
        return o;
    }

    /**
     * An exact class match is required, so an instance of a subclass never equals a
     * ReadAtTimeDetails. Only the two fields declared here are compared, through
     * scalarOrArrayEquals, which takes the DateTime array as well as the scalar Boolean; hashCode
     * below uses the same two values in the same order.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final ReadAtTimeDetails other = (ReadAtTimeDetails) obj;
        if (!StructureUtils.scalarOrArrayEquals(getReqTimes(), other.getReqTimes()))
            return false;
        if (!StructureUtils.scalarOrArrayEquals(getUseSimpleBounds(), other.getUseSimpleBounds()))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return StructureUtils.hashCode(getReqTimes(), getUseSimpleBounds());
    }

    /**
     * super.clear() runs first, then both fields become null, so afterwards the getters here
     * return null just as on an instance made by the empty constructor.
     */
    @Override
    public void clear() {
        super.clear();
        f_reqTimes = null;
        f_useSimpleBounds = null;
    }

    /**
     * The four deprecated getters return the static node ids directly rather than reading them
     * from SPECIFICATION.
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

    /**
     * LinkedHashMap keeps insertion order, so iteration yields ReqTimes then UseSimpleBounds; the
     * unmodifiable view throws UnsupportedOperationException on put or remove. A field whose value
     * is null still appears as a key mapped to null.
     */
    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        final Map<FieldSpecification, Object> r = new LinkedHashMap<>();
        r.put(Fields.ReqTimes, getReqTimes());
        r.put(Fields.UseSimpleBounds, getUseSimpleBounds());
        return Collections.unmodifiableMap(r);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    /**
     * Create a new default ReadAtTimeDetails builder.
     *
     * @return the builder.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Fields are matched with equals against the enum constants, so a FieldSpecification of
     * another structure, or null, falls through to the IllegalArgumentException.
     */
    @Override
    public Object get(final FieldSpecification field) {
        if (Fields.ReqTimes.equals(field)) {
            return getReqTimes();
        }
        if (Fields.UseSimpleBounds.equals(field)) {
            return getUseSimpleBounds();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    /**
     * The cast runs only when the call is made: a value of the wrong type throws
     * ClassCastException before the setter runs, leaving the field as it was, while null passes
     * the cast and clears the field.
     */
    @Override
    public void set(final FieldSpecification field, final Object value) {
        if (Fields.ReqTimes.equals(field)) {
            setReqTimes((DateTime[]) value);
            return;
        }
        if (Fields.UseSimpleBounds.equals(field)) {
            setUseSimpleBounds((Boolean) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    /**
     * The new Builder receives the StructureUtils.clone results of both fields, not the references
     * stored in this object.
     */
    @Override
    public Builder toBuilder() {
        final Builder builder = builder();
        builder.setReqTimes(StructureUtils.clone(getReqTimes()));
        builder.setUseSimpleBounds(StructureUtils.clone(getUseSimpleBounds()));
        return builder;
    }

    /**
     * Builder for ReadAtTimeDetails.
     */
    public static class Builder extends HistoryReadDetails.Builder {
        /** ReqTimes field */
        private DateTime[] f_reqTimes;

        /** UseSimpleBounds field */
        private Boolean f_useSimpleBounds;

        /**
         * Empty builder.
         */
        protected Builder() {
        }

        /**
         * Get ReqTimes.
         *
         * @return the field value.
         */
        public DateTime[] getReqTimes() {
            return f_reqTimes;
        }

        /**
         * Set ReqTimes.
         *
         * @param reqTimes field value.
         * @return the builder.
         */
        public Builder setReqTimes(final DateTime[] reqTimes) {
            // Returns this so calls chain, for example
            // builder().setReqTimes(times).setUseSimpleBounds(true).build().
            f_reqTimes = reqTimes;
            return this;
        }

        /**
         * Get UseSimpleBounds.
         *
         * @return the field value.
         */
        public Boolean getUseSimpleBounds() {
            return f_useSimpleBounds;
        }

        /**
         * Set UseSimpleBounds.
         *
         * @param useSimpleBounds field value.
         * @return the builder.
         */
        public Builder setUseSimpleBounds(final Boolean useSimpleBounds) {
            f_useSimpleBounds = useSimpleBounds;
            return this;
        }

        /**
         * Compares only the builder's own two fields, with the same rules as the structure's
         * equals, so two builders that are equal here build equal objects.
         */
        @Override
        public boolean equals(final Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            final Builder other = (Builder) obj;
            if (!StructureUtils.scalarOrArrayEquals(getReqTimes(), other.getReqTimes()))
                return false;
            if (!StructureUtils.scalarOrArrayEquals(getUseSimpleBounds(), other.getUseSimpleBounds()))
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            return StructureUtils.hashCode(getReqTimes(), getUseSimpleBounds());
        }

        /**
         * Same dispatch as the structure's get: anything other than the two Fields constants
         * throws IllegalArgumentException.
         */
        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.ReqTimes.equals(field)) {
                return getReqTimes();
            }
            if (Fields.UseSimpleBounds.equals(field)) {
                return getUseSimpleBounds();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            if (Fields.ReqTimes.equals(field)) {
                setReqTimes((DateTime[]) value);
                return this;
            }
            if (Fields.UseSimpleBounds.equals(field)) {
                setUseSimpleBounds((Boolean) value);
                return this;
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        /**
         * Returns this, unlike the structure's void clear, so the call can chain with setters.
         */
        @Override
        public Builder clear() {
            super.clear();
            f_reqTimes = null;
            f_useSimpleBounds = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        /**
         * Passes the builder's references straight to the all-fields constructor, so the built
         * object and the builder share the same DateTime array; a later setter call on the builder
         * only swaps the builder's reference and leaves objects already built unchanged.
         */
        @Override
        public ReadAtTimeDetails build() {
            return new ReadAtTimeDetails(f_reqTimes, f_useSimpleBounds);
        }
    }
}
