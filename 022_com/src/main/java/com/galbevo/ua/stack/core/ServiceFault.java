/*
 * Models a structure whose only field is a ResponseHeader, and exposes it both as a
 * ServiceResponse and to the generic structure code. The Fields enum describes that one field, and
 * the static block combines it with the encoding and type ids into SPECIFICATION. That block also
 * registers Builder::new as the builder supplier. The header can be reached through the typed
 * accessors, through get and set keyed by Fields.ResponseHeader, or through toFieldsMap. A Builder
 * gathers a header, and each build() call makes a new instance from it.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.ServiceResponse;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=395")
public class ServiceFault extends AbstractStructure implements ServiceResponse {

    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.ServiceFault_DefaultBinary;

    @Deprecated
    public static final ExpandedNodeId XML = Ids.ServiceFault_DefaultXml;

    @Deprecated
    public static final ExpandedNodeId JSON = Ids.ServiceFault_DefaultJson;

    @Deprecated
    public static final ExpandedNodeId ID = Ids.ServiceFault;

    /**
     * Built once in the static block below and shared by every instance and Builder through
     * specification().
     */
    public static final StructureSpecification SPECIFICATION;

    /**
     * May be null after the no-argument constructor, clear(), or a build from a Builder with no
     * header set.
     */
    private ResponseHeader responseHeader;

    /**
     * The single constant shares its name with the ResponseHeader type. In ResponseHeader.class
     * the name is read as the type, and the outer class always qualifies the constant as
     * Fields.ResponseHeader. Enum equality is identity, so only this constant matches in get and
     * set.
     */
    public enum Fields implements FieldSpecification {
        ResponseHeader("ResponseHeader", ResponseHeader.class, false, UaIds.ResponseHeader, -1, null, false);

        private final FieldSpecification delegate;

        Fields(String name, Class<?> javaClass, boolean isOptional, UaNodeId dataTypeId, int valueRank, UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
            // Builds the delegate that every getter below forwards to; the field is non-optional,
            // has no array dimensions and does not allow subtypes.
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
            // Returns the constant itself, since it already implements FieldSpecification.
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
        // Must stay below the BINARY, XML, JSON and ID declarations, because static initializers
        // run in textual order and those non-constant fields would still be null if read earlier.
        StructureSpecification.Builder builder = StructureSpecification.builder();

        builder.addField(Fields.ResponseHeader);
        builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
        builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        builder.setTypeId(UaNodeId.fromLocal(ID));
        builder.addSuperTypeId(UaIds.Structure);
        builder.setName("ServiceFault");
        builder.setJavaClass(ServiceFault.class);
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);

        // Gives generic code a way to get an empty Builder despite its protected constructor.
        builder.setBuilderSupplier(com.galbevo.ua.stack.core.ServiceFault.Builder::new);

        SPECIFICATION = builder.build();
    }

    public ServiceFault() {
    }

    /**
     * Holds a header until build(), and can be reused because build() leaves its state unchanged.
     */
    public static class Builder extends AbstractStructure.Builder {
        private ResponseHeader responseHeader;

        protected Builder() {
        }

        public ResponseHeader getResponseHeader() {
            return responseHeader;
        }

        public Builder setResponseHeader(ResponseHeader responseHeader) {
            this.responseHeader = responseHeader;
            return this;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Builder other = (Builder) obj;
            if (!StructureUtils.scalarOrArrayEquals(getResponseHeader(), other.getResponseHeader())) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return StructureUtils.hashCode(getResponseHeader());
        }

        @Override
        public Object get(FieldSpecification specification) {
            if (Fields.ResponseHeader.equals(specification)) {
                return getResponseHeader();
            }

            throw new IllegalArgumentException("Unknown field: " + specification);
        }

        @Override
        public Builder set(FieldSpecification specification, Object value) {
            if (Fields.ResponseHeader.equals(specification)) {
                setResponseHeader((ResponseHeader) value);
                return this;
            }

            throw new IllegalArgumentException("Unknown field: " + specification);
        }

        @Override
        public Builder clear() {
            // Base state is cleared first, then the header is dropped.
            super.clear();

            responseHeader = null;

            return this;
        }

        @Override
        public StructureSpecification specification() {
            return ServiceFault.SPECIFICATION;
        }

        @Override
        public ServiceFault build() {
            // Hands over the current header reference as is, whereas toBuilder passes the header
            // through StructureUtils.clone.
            return new ServiceFault(responseHeader);
        }
    }

    public ServiceFault(ResponseHeader responseHeader) {
        this.responseHeader = responseHeader;
    }

    @Override
    public ResponseHeader getResponseHeader() {
        return responseHeader;
    }

    @Override
    public void setResponseHeader(ResponseHeader responseHeader) {
        this.responseHeader = responseHeader;
    }

    @Override
    public ServiceFault clone() {
        // After super.clone, the header is reassigned from StructureUtils.clone of this object's
        // header.
        ServiceFault copy = (ServiceFault) super.clone();

        copy.responseHeader = StructureUtils.clone(this.responseHeader);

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
        ServiceFault other = (ServiceFault) obj;
        if (!StructureUtils.scalarOrArrayEquals(getResponseHeader(), other.getResponseHeader())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return StructureUtils.hashCode(getResponseHeader());
    }

    @Override
    public void clear() {
        // Base state is cleared before the header is set to null.
        super.clear();

        this.responseHeader = null;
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
        // The map always holds the one key, even when the header is null, and the returned view
        // rejects changes.
        Map<FieldSpecification, Object> fieldsMap = new LinkedHashMap<>();

        fieldsMap.put(Fields.ResponseHeader, getResponseHeader());

        return Collections.unmodifiableMap(fieldsMap);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    public static ServiceFault.Builder builder() {
        return new ServiceFault.Builder();
    }

    @Override
    public Object get(FieldSpecification specification) {
        if (Fields.ResponseHeader.equals(specification)) {
            return getResponseHeader();
        }

        throw new IllegalArgumentException("Unknown field: " + specification);
    }

    @Override
    public void set(FieldSpecification specification, Object value) {
        if (Fields.ResponseHeader.equals(specification)) {
            setResponseHeader((ResponseHeader) value);
        } else {
            throw new IllegalArgumentException("Unknown field: " + specification);
        }
    }

    @Override
    public Builder toBuilder() {
        // The header goes through StructureUtils.clone before it is placed in the new builder.
        ServiceFault.Builder builder = ServiceFault.builder();

        builder.setResponseHeader(StructureUtils.clone(getResponseHeader()));

        return builder;
    }
}
