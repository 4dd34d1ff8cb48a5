package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DateTime;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.ExtensionObject;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ResponseHeader structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=392")
public class ResponseHeader extends AbstractStructure {
    public static final ExpandedNodeId BINARY = Ids.ResponseHeader_DefaultBinary;
    public static final ExpandedNodeId XML = Ids.ResponseHeader_DefaultXml;
    public static final ExpandedNodeId JSON = Ids.ResponseHeader_DefaultJson;
    public static final ExpandedNodeId ID = Ids.ResponseHeader;
    /**
     * Built once in the static block below. The addField order sets the field order of the type.
     * The Fields enum and toFieldsMap list the same six fields in the same order, so keep all
     * three in step when a field is added or moved.
     */
    public static final StructureSpecification SPECIFICATION;
    static {
        final StructureSpecification.Builder b = StructureSpecification.builder();
        b.addField(Fields.Timestamp);
        b.addField(Fields.RequestHandle);
        b.addField(Fields.ServiceResult);
        b.addField(Fields.ServiceDiagnostics);
        b.addField(Fields.StringTable);
        b.addField(Fields.AdditionalHeader);
        // The three encoding ids and the type id come from the constants above. That way
        // getBinaryEncodeId and the other id getters report the same ids as this specification.
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("ResponseHeader");
        b.setJavaClass(ResponseHeader.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Lets generic code create an empty builder through the specification. Builder's
        // constructor is protected, and this reference compiles because the nested class is in
        // scope.
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    private DateTime f_timestamp;
    private UnsignedInteger f_requestHandle;
    private StatusCode f_serviceResult;
    private DiagnosticInfo f_serviceDiagnostics;
    private String[] f_stringTable;
    private ExtensionObject f_additionalHeader;

    public ResponseHeader() {
    }

    /**
     * Values are stored as given, with no copy and no null check. The stringTable array stays
     * shared with the caller.
     */
    public ResponseHeader(final DateTime timestamp, final UnsignedInteger requestHandle, final StatusCode serviceResult, final DiagnosticInfo serviceDiagnostics, final String[] stringTable, final ExtensionObject additionalHeader) {
        this.f_timestamp = timestamp;
        this.f_requestHandle = requestHandle;
        this.f_serviceResult = serviceResult;
        this.f_serviceDiagnostics = serviceDiagnostics;
        this.f_stringTable = stringTable;
        this.f_additionalHeader = additionalHeader;
    }

    public DateTime getTimestamp() {
        return f_timestamp;
    }

    public void setTimestamp(final DateTime timestamp) {
        this.f_timestamp = timestamp;
    }

    public UnsignedInteger getRequestHandle() {
        return f_requestHandle;
    }

    public void setRequestHandle(final UnsignedInteger requestHandle) {
        this.f_requestHandle = requestHandle;
    }

    public StatusCode getServiceResult() {
        return f_serviceResult;
    }

    public void setServiceResult(final StatusCode serviceResult) {
        this.f_serviceResult = serviceResult;
    }

    public DiagnosticInfo getServiceDiagnostics() {
        return f_serviceDiagnostics;
    }

    public void setServiceDiagnostics(final DiagnosticInfo serviceDiagnostics) {
        this.f_serviceDiagnostics = serviceDiagnostics;
    }

    /**
     * Returns the stored array itself, so writing into it changes this header and anything else
     * holding the same array.
     */
    public String[] getStringTable() {
        return f_stringTable;
    }

    public void setStringTable(final String[] stringTable) {
        this.f_stringTable = stringTable;
    }

    public ExtensionObject getAdditionalHeader() {
        return f_additionalHeader;
    }

    public void setAdditionalHeader(final ExtensionObject additionalHeader) {
        this.f_additionalHeader = additionalHeader;
    }

    @Override
    public ResponseHeader clone() {
        // Every field is reassigned from StructureUtils.clone after super.clone. A field added to
        // the class but not listed here keeps whatever super.clone left in it.
        final ResponseHeader o = (ResponseHeader) super.clone();
        o.f_timestamp = StructureUtils.clone(f_timestamp);
        o.f_requestHandle = StructureUtils.clone(f_requestHandle);
        o.f_serviceResult = StructureUtils.clone(f_serviceResult);
        o.f_serviceDiagnostics = StructureUtils.clone(f_serviceDiagnostics);
        o.f_stringTable = StructureUtils.clone(f_stringTable);
        o.f_additionalHeader = StructureUtils.clone(f_additionalHeader);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class comparison, not instanceof, so a subclass instance never equals a
        // ResponseHeader and equals stays symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ResponseHeader other = (ResponseHeader) obj;
        if (!StructureUtils.scalarOrArrayEquals(getTimestamp(), other.getTimestamp())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getRequestHandle(), other.getRequestHandle())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getServiceResult(), other.getServiceResult())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getServiceDiagnostics(), other.getServiceDiagnostics())) {
            return false;
        }
        // StringTable is an array, and an array's own equals compares identity, so it goes through
        // the same helper as the scalar fields.
        if (!StructureUtils.scalarOrArrayEquals(getStringTable(), other.getStringTable())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getAdditionalHeader(), other.getAdditionalHeader())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Must hash exactly the fields compared in equals; change both together.
        return StructureUtils.hashCode(getTimestamp(), getRequestHandle(), getServiceResult(), getServiceDiagnostics(), getStringTable(), getAdditionalHeader());
    }

    @Override
    public void clear() {
        // Leaves every field null, the same state the no-argument constructor gives.
        super.clear();
        this.f_timestamp = null;
        this.f_requestHandle = null;
        this.f_serviceResult = null;
        this.f_serviceDiagnostics = null;
        this.f_stringTable = null;
        this.f_additionalHeader = null;
    }

    @Override
    public ExpandedNodeId getBinaryEncodeId() {
        return BINARY;
    }

    @Override
    public ExpandedNodeId getXmlEncodeId() {
        return XML;
    }

    @Override
    public ExpandedNodeId getJsonEncodeId() {
        return JSON;
    }

    @Override
    public ExpandedNodeId getTypeId() {
        return ID;
    }

    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        // LinkedHashMap keeps insertion order, so callers iterate the fields in declaration order.
        // The map is read-only, but its values, including the StringTable array, are the live
        // field objects.
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.Timestamp, getTimestamp());
        m.put(Fields.RequestHandle, getRequestHandle());
        m.put(Fields.ServiceResult, getServiceResult());
        m.put(Fields.ServiceDiagnostics, getServiceDiagnostics());
        m.put(Fields.StringTable, getStringTable());
        m.put(Fields.AdditionalHeader, getAdditionalHeader());
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        // Fields constants are enum values, so equals here is identity. A FieldSpecification from
        // another structure, or any other object with the same name, falls through to the
        // exception, and so does null.
        if (Fields.Timestamp.equals(field)) {
            return getTimestamp();
        }
        if (Fields.RequestHandle.equals(field)) {
            return getRequestHandle();
        }
        if (Fields.ServiceResult.equals(field)) {
            return getServiceResult();
        }
        if (Fields.ServiceDiagnostics.equals(field)) {
            return getServiceDiagnostics();
        }
        if (Fields.StringTable.equals(field)) {
            return getStringTable();
        }
        if (Fields.AdditionalHeader.equals(field)) {
            return getAdditionalHeader();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        // A value of the wrong type fails the cast with ClassCastException before anything is
        // assigned. Null is accepted and clears the field.
        if (Fields.Timestamp.equals(field)) {
            setTimestamp((DateTime) value);
            return;
        }
        if (Fields.RequestHandle.equals(field)) {
            setRequestHandle((UnsignedInteger) value);
            return;
        }
        if (Fields.ServiceResult.equals(field)) {
            setServiceResult((StatusCode) value);
            return;
        }
        if (Fields.ServiceDiagnostics.equals(field)) {
            setServiceDiagnostics((DiagnosticInfo) value);
            return;
        }
        if (Fields.StringTable.equals(field)) {
            setStringTable((String[]) value);
            return;
        }
        if (Fields.AdditionalHeader.equals(field)) {
            setAdditionalHeader((ExtensionObject) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Builder toBuilder() {
        final Builder b = builder();
        // Each value goes through StructureUtils.clone here, whereas build() hands the builder's
        // own references to the new instance.
        b.setTimestamp(StructureUtils.clone(getTimestamp()));
        b.setRequestHandle(StructureUtils.clone(getRequestHandle()));
        b.setServiceResult(StructureUtils.clone(getServiceResult()));
        b.setServiceDiagnostics(StructureUtils.clone(getServiceDiagnostics()));
        b.setStringTable(StructureUtils.clone(getStringTable()));
        b.setAdditionalHeader(StructureUtils.clone(getAdditionalHeader()));
        return b;
    }

    public enum Fields implements FieldSpecification {
        /**
         * A value rank of -1 marks a scalar and 1 a one-dimensional array, following the OPC UA
         * value-rank convention.
         */
        Timestamp("Timestamp", DateTime.class, UaIds.DateTime, -1),
        RequestHandle("RequestHandle", UnsignedInteger.class, UaIds.UInt32, -1),
        ServiceResult("ServiceResult", StatusCode.class, UaIds.StatusCode, -1),
        ServiceDiagnostics("ServiceDiagnostics", DiagnosticInfo.class, UaIds.DiagnosticInfo, -1),
        /**
         * The data type is the element type String. The array shape is carried only by the value
         * rank of 1 and the String[] Java class.
         */
        StringTable("StringTable", String[].class, UaIds.String, 1),
        AdditionalHeader("AdditionalHeader", ExtensionObject.class, UaIds.Structure, -1);

        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            // Every field is marked non-optional with subtypes disallowed. Array fields get
            // dimensions of zeros(valueRank), so StringTable gets a single 0 (length not fixed),
            // and scalars get null.
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

        /**
         * Returns the constant itself rather than the delegate, because get, set and toFieldsMap
         * compare and key on the constant.
         */
        public FieldSpecification getSpecification() {
            return this;
        }

        @Override
        public UaArrayDimensions getArrayDimensions() {
            // The enum holds no data of its own; this and the accessors below read from the
            // delegate built in the constructor.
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
     * Mutable counterpart of ResponseHeader with the same six fields. Obtained through builder(),
     * toBuilder() or the specification's builder supplier.
     */
    public static class Builder extends AbstractStructure.Builder {
        private DateTime f_timestamp;
        private UnsignedInteger f_requestHandle;
        private StatusCode f_serviceResult;
        private DiagnosticInfo f_serviceDiagnostics;
        private String[] f_stringTable;
        private ExtensionObject f_additionalHeader;

        protected Builder() {
        }

        public DateTime getTimestamp() {
            return f_timestamp;
        }

        public Builder setTimestamp(final DateTime timestamp) {
            this.f_timestamp = timestamp;
            return this;
        }

        public UnsignedInteger getRequestHandle() {
            return f_requestHandle;
        }

        public Builder setRequestHandle(final UnsignedInteger requestHandle) {
            this.f_requestHandle = requestHandle;
            return this;
        }

        public StatusCode getServiceResult() {
            return f_serviceResult;
        }

        public Builder setServiceResult(final StatusCode serviceResult) {
            this.f_serviceResult = serviceResult;
            return this;
        }

        public DiagnosticInfo getServiceDiagnostics() {
            return f_serviceDiagnostics;
        }

        public Builder setServiceDiagnostics(final DiagnosticInfo serviceDiagnostics) {
            this.f_serviceDiagnostics = serviceDiagnostics;
            return this;
        }

        public String[] getStringTable() {
            return f_stringTable;
        }

        public Builder setStringTable(final String[] stringTable) {
            this.f_stringTable = stringTable;
            return this;
        }

        public ExtensionObject getAdditionalHeader() {
            return f_additionalHeader;
        }

        public Builder setAdditionalHeader(final ExtensionObject additionalHeader) {
            this.f_additionalHeader = additionalHeader;
            return this;
        }

        @Override
        public boolean equals(final Object obj) {
            // Compares by building both sides, so two builders with equal field values are equal.
            // Each call allocates two headers, and changing a builder after storing it in a
            // hash-based collection changes its hash.
            return obj instanceof Builder && build().equals(((Builder) obj).build());
        }

        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.Timestamp.equals(field)) {
                return getTimestamp();
            }
            if (Fields.RequestHandle.equals(field)) {
                return getRequestHandle();
            }
            if (Fields.ServiceResult.equals(field)) {
                return getServiceResult();
            }
            if (Fields.ServiceDiagnostics.equals(field)) {
                return getServiceDiagnostics();
            }
            if (Fields.StringTable.equals(field)) {
                return getStringTable();
            }
            if (Fields.AdditionalHeader.equals(field)) {
                return getAdditionalHeader();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            if (Fields.Timestamp.equals(field)) {
                return setTimestamp((DateTime) value);
            }
            if (Fields.RequestHandle.equals(field)) {
                return setRequestHandle((UnsignedInteger) value);
            }
            if (Fields.ServiceResult.equals(field)) {
                return setServiceResult((StatusCode) value);
            }
            if (Fields.ServiceDiagnostics.equals(field)) {
                return setServiceDiagnostics((DiagnosticInfo) value);
            }
            if (Fields.StringTable.equals(field)) {
                return setStringTable((String[]) value);
            }
            if (Fields.AdditionalHeader.equals(field)) {
                return setAdditionalHeader((ExtensionObject) value);
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            super.clear();
            this.f_timestamp = null;
            this.f_requestHandle = null;
            this.f_serviceResult = null;
            this.f_serviceDiagnostics = null;
            this.f_stringTable = null;
            this.f_additionalHeader = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public ResponseHeader build() {
            // No copy and no check. Unset fields stay null, and every header built from one
            // builder shares its StringTable array and other field objects.
            return new ResponseHeader(f_timestamp, f_requestHandle, f_serviceResult, f_serviceDiagnostics, f_stringTable, f_additionalHeader);
        }
    }
}
