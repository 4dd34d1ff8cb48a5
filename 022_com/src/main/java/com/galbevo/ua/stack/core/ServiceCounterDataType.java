/*
 * Models a structure holding two UnsignedInteger counts, a total and an error count, and describes
 * it to the generic structure code. The Fields enum names each field, and the static block joins
 * those fields with the encoding and type ids into SPECIFICATION. That block also registers
 * Builder::new as the way to get an empty builder. Generic callers read and write values through
 * get, set, toFieldsMap and the Builder, keyed by the Fields constants. Typed callers use the
 * getters and setters, and both paths touch the same two fields.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=871")
public class ServiceCounterDataType extends AbstractStructure {

    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.ServiceCounterDataType_DefaultBinary;

    @Deprecated
    public static final ExpandedNodeId XML = Ids.ServiceCounterDataType_DefaultXml;

    @Deprecated
    public static final ExpandedNodeId JSON = Ids.ServiceCounterDataType_DefaultJson;

    @Deprecated
    public static final ExpandedNodeId ID = Ids.ServiceCounterDataType;

    /**
     * Built once in the static block below; the structure and its Builder both return this same
     * object from specification().
     */
    public static final StructureSpecification SPECIFICATION;

    /**
     * May be null: the no-argument constructor, clear() and a Builder with no value set all leave
     * it so.
     */
    private UnsignedInteger totalCount;

    private UnsignedInteger errorCount;

    /**
     * Each constant builds its own FieldSpecification in its constructor and forwards every
     * interface getter to it, so the constant itself is the key in get, set and toFieldsMap. Enum
     * equality is identity, so a separately built FieldSpecification with the same name will not
     * match these constants.
     */
    public enum Fields implements FieldSpecification {
        /**
         * Arguments follow the constructor's order: name, Java class, optional flag, data type id,
         * value rank, array dimensions and subtype flag; both fields are non-optional and have no
         * array dimensions.
         */
        TotalCount("TotalCount", UnsignedInteger.class, false, UaIds.UInt32, -1, null, false),
        ErrorCount("ErrorCount", UnsignedInteger.class, false, UaIds.UInt32, -1, null, false);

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

            delegate = builder.build();
        }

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

    static {
        // This block must stay below the BINARY, XML, JSON and ID declarations: static
        // initializers run in textual order, and those fields are not compile-time constants, so
        // reading them earlier would give null.
        StructureSpecification.Builder builder = StructureSpecification.builder();

        // Fields are added TotalCount first and ErrorCount second, the same order toFieldsMap
        // uses.
        builder.addField(Fields.TotalCount);
        builder.addField(Fields.ErrorCount);
        builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
        builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        builder.setTypeId(UaNodeId.fromLocal(ID));
        builder.addSuperTypeId(UaIds.Structure);
        builder.setName("ServiceCounterDataType");
        builder.setJavaClass(ServiceCounterDataType.class);
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);

        // Lets generic code get an empty Builder even though the Builder constructor is protected.
        builder.setBuilderSupplier(com.galbevo.ua.stack.core.ServiceCounterDataType.Builder::new);

        SPECIFICATION = builder.build();
    }

    public ServiceCounterDataType() {
    }

    /**
     * Mutable holder for the two counts; build() can be called more than once, and each call makes
     * a new structure from the current values.
     */
    public static class Builder extends AbstractStructure.Builder {
        private UnsignedInteger totalCount;

        private UnsignedInteger errorCount;

        protected Builder() {
        }

        public UnsignedInteger getTotalCount() {
            return totalCount;
        }

        public Builder setTotalCount(UnsignedInteger totalCount) {
            this.totalCount = totalCount;
            return this;
        }

        public UnsignedInteger getErrorCount() {
            return errorCount;
        }

        public Builder setErrorCount(UnsignedInteger errorCount) {
            this.errorCount = errorCount;
            return this;
        }

        /**
         * Equality is by field values, and the getClass() check keeps a subclass builder from
         * being equal to this one, so two builders with the same counts compare equal and hash
         * alike.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Builder other = (Builder) obj;
            if (!StructureUtils.scalarOrArrayEquals(getTotalCount(), other.getTotalCount())) {
                return false;
            }
            if (!StructureUtils.scalarOrArrayEquals(getErrorCount(), other.getErrorCount())) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return StructureUtils.hashCode(getTotalCount(), getErrorCount());
        }

        @Override
        public Object get(FieldSpecification specification) {
            if (Fields.TotalCount.equals(specification)) {
                return getTotalCount();
            } else if (Fields.ErrorCount.equals(specification)) {
                return getErrorCount();
            }

            throw new IllegalArgumentException("Unknown field: " + specification);
        }

        /**
         * Unlike the structure's set, this returns the builder so calls can chain. A value of
         * another type fails with ClassCastException at the cast before any field changes, and an
         * unmatched specification throws IllegalArgumentException.
         */
        @Override
        public Builder set(FieldSpecification specification, Object value) {
            if (Fields.TotalCount.equals(specification)) {
                setTotalCount((UnsignedInteger) value);
                return this;
            } else if (Fields.ErrorCount.equals(specification)) {
                setErrorCount((UnsignedInteger) value);
                return this;
            }

            throw new IllegalArgumentException("Unknown field: " + specification);
        }

        @Override
        public Builder clear() {
            // The base state is cleared first, then both counts are dropped so the builder can be
            // filled again.
            super.clear();

            totalCount = null;

            errorCount = null;

            return this;
        }

        @Override
        public StructureSpecification specification() {
            return ServiceCounterDataType.SPECIFICATION;
        }

        @Override
        public ServiceCounterDataType build() {
            // Passes the current references straight to the constructor, unlike toBuilder, which
            // runs each value through StructureUtils.clone.
            return new ServiceCounterDataType(totalCount, errorCount);
        }
    }

    public ServiceCounterDataType(UnsignedInteger totalCount, UnsignedInteger errorCount) {
        this.totalCount = totalCount;
        this.errorCount = errorCount;
    }

    public UnsignedInteger getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(UnsignedInteger totalCount) {
        this.totalCount = totalCount;
    }

    public UnsignedInteger getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(UnsignedInteger errorCount) {
        this.errorCount = errorCount;
    }

    @Override
    public ServiceCounterDataType clone() {
        // After super.clone, each field is reassigned from StructureUtils.clone of this object's
        // value, so the copy holds what that helper returns rather than whatever super.clone left
        // there.
        ServiceCounterDataType copy = (ServiceCounterDataType) super.clone();

        copy.totalCount = StructureUtils.clone(this.totalCount);
        copy.errorCount = StructureUtils.clone(this.errorCount);

        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ServiceCounterDataType other = (ServiceCounterDataType) obj;
        if (!StructureUtils.scalarOrArrayEquals(getTotalCount(), other.getTotalCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getErrorCount(), other.getErrorCount())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return StructureUtils.hashCode(getTotalCount(), getErrorCount());
    }

    @Override
    public void clear() {
        // Base state is cleared before the two counts are set to null.
        super.clear();

        this.totalCount = null;
        this.errorCount = null;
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
        // LinkedHashMap keeps TotalCount before ErrorCount and stores null values, so callers
        // always see both keys; the returned view rejects changes.
        Map<FieldSpecification, Object> fieldsMap = new LinkedHashMap<>();

        fieldsMap.put(Fields.TotalCount, getTotalCount());
        fieldsMap.put(Fields.ErrorCount, getErrorCount());

        return Collections.unmodifiableMap(fieldsMap);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    public static ServiceCounterDataType.Builder builder() {
        return new ServiceCounterDataType.Builder();
    }

    @Override
    public Object get(FieldSpecification specification) {
        if (Fields.TotalCount.equals(specification)) {
            return getTotalCount();
        } else if (Fields.ErrorCount.equals(specification)) {
            return getErrorCount();
        }

        throw new IllegalArgumentException("Unknown field: " + specification);
    }

    @Override
    public void set(FieldSpecification specification, Object value) {
        // Mirrors the typed setters. A value of another type throws ClassCastException, and an
        // unknown specification throws IllegalArgumentException, and in both cases neither field
        // changes.
        if (Fields.TotalCount.equals(specification)) {
            setTotalCount((UnsignedInteger) value);
        } else if (Fields.ErrorCount.equals(specification)) {
            setErrorCount((UnsignedInteger) value);
        } else {
            throw new IllegalArgumentException("Unknown field: " + specification);
        }
    }

    @Override
    public Builder toBuilder() {
        // Each value goes through StructureUtils.clone before it reaches the new builder, which
        // then starts from this structure's counts.
        ServiceCounterDataType.Builder builder = ServiceCounterDataType.builder();

        builder.setTotalCount(StructureUtils.clone(getTotalCount()));
        builder.setErrorCount(StructureUtils.clone(getErrorCount()));

        return builder;
    }
}
