/*
 * Represents an outcome made of a status code plus diagnostic info, as a plain structure whose
 * only supertype listed in its specification is Structure. A static block assembles one
 * StructureSpecification from the Fields constants and the deprecated id constants, and that
 * specification is shared by the class and its Builder. Generic callers read and write the two
 * values through get, set and toFieldsMap keyed by Fields constants, while typed callers use the
 * getters and setters. toBuilder turns an instance into a Builder, and Builder.build turns values
 * back into a new instance. Either field may be null throughout.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Java class for StatusResult structure.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=299")
public class StatusResult extends AbstractStructure {
    /**
     * These deprecated constants feed the specification through UaNodeId.fromLocal in the static
     * block and are also what the deprecated id getters return.
     */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.StatusResult_DefaultBinary;
    @Deprecated
    public static final ExpandedNodeId XML = Ids.StatusResult_DefaultXml;
    @Deprecated
    public static final ExpandedNodeId JSON = Ids.StatusResult_DefaultJson;
    @Deprecated
    public static final ExpandedNodeId ID = Ids.StatusResult;
    /**
     * Assigned once in the static block and returned by specification() on both StatusResult and
     * its Builder.
     */
    public static final StructureSpecification SPECIFICATION;

    static {
        // StatusCode is added before DiagnosticInfo; the constructor, toFieldsMap, equals and
        // hashCode follow the same order.
        StructureSpecification.Builder structureBuilder = StructureSpecification.builder();
        structureBuilder.addField(Fields.StatusCode);
        structureBuilder.addField(Fields.DiagnosticInfo);
        structureBuilder.setBinaryEncodeId(UaNodeId.fromLocal(StatusResult.BINARY));
        structureBuilder.setXmlEncodeId(UaNodeId.fromLocal(StatusResult.XML));
        structureBuilder.setJsonEncodeId(UaNodeId.fromLocal(StatusResult.JSON));
        structureBuilder.setTypeId(UaNodeId.fromLocal(StatusResult.ID));
        structureBuilder.addSuperTypeId(UaIds.Structure);
        structureBuilder.setName("StatusResult");
        structureBuilder.setJavaClass(StatusResult.class);
        structureBuilder.setStructureType(StructureSpecification.StructureType.NORMAL);
        // The method reference reaches the protected Builder constructor, giving code that only
        // has the specification a way to create a builder.
        structureBuilder.setBuilderSupplier(Builder::new);
        SPECIFICATION = structureBuilder.build();
    }

    /**
     * Each constant wraps a FieldSpecification built in its constructor and forwards every
     * interface method to it, so the constant serves as both field metadata and the lookup key for
     * get and set.
     */
    public enum Fields implements FieldSpecification {
        /**
         * The constant shares its name with the imported StatusCode type: StatusCode.class here is
         * a class literal and so names the type, and other code reaches the constant as
         * Fields.StatusCode.
         */
        StatusCode("StatusCode", StatusCode.class, false, UaIds.StatusCode, -1, null, false),
        DiagnosticInfo("DiagnosticInfo", DiagnosticInfo.class, false, UaIds.DiagnosticInfo, -1, null, false);

        private final FieldSpecification delegate;

        /**
         * Builds the delegate once per constant during enum initialization; both constants mark
         * their field as a mandatory scalar (value rank -1) with null array dimensions and no
         * subtypes allowed.
         */
        private Fields(String name, Class<?> javaClass, boolean isOptional, UaNodeId dataTypeId, int valueRank, UaArrayDimensions arrayDimensions, boolean allowSubTypes)  {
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
         * Returns the constant itself, since it is already a FieldSpecification.
         */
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

    /**
     * Unset after the no-argument constructor and after clear; setters take null without
     * complaint.
     */
    private StatusCode f_statusCode;
    private DiagnosticInfo f_diagnosticInfo;

    /**
     * Constructor for StatusResult.
     */
    public StatusResult() {
    }

    public StatusResult(StatusCode statusCode, DiagnosticInfo diagnosticInfo) {
        this.f_statusCode = statusCode;
        this.f_diagnosticInfo = diagnosticInfo;
    }

    public StatusCode getStatusCode() {
        return this.f_statusCode;
    }

    public void setStatusCode(StatusCode statusCode) {
        this.f_statusCode = statusCode;
    }

    public DiagnosticInfo getDiagnosticInfo() {
        return this.f_diagnosticInfo;
    }

    public void setDiagnosticInfo(DiagnosticInfo diagnosticInfo) {
        this.f_diagnosticInfo = diagnosticInfo;
    }

    /**
     * super.clone supplies the copy, then each field is replaced with StructureUtils.clone of this
     * object's value, so the result's fields come from that helper and not from the shallow copy.
     */
    @Override
    public StatusResult clone() {
        StatusResult result = (StatusResult) super.clone();
        result.f_statusCode = StructureUtils.clone(f_statusCode);
        result.f_diagnosticInfo = StructureUtils.clone(f_diagnosticInfo);
        return result;
    }

    /**
     * Exact class match is required, so a subclass never equals a StatusResult; StatusCode is
     * compared before DiagnosticInfo, and the first difference returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        StatusResult other = (StatusResult) obj;
        if (!StructureUtils.scalarOrArrayEquals(getStatusCode(), other.getStatusCode())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getDiagnosticInfo(), other.getDiagnosticInfo())) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same fields, in the same order, as equals.
     */
    @Override
    public int hashCode() {
        return StructureUtils.hashCode(getStatusCode(), getDiagnosticInfo());
    }

    /**
     * Inherited state is cleared first, then both fields go back to null.
     */
    @Override
    public void clear() {
        super.clear();
        this.f_statusCode = null;
        this.f_diagnosticInfo = null;
    }

    /**
     * The deprecated getters hand back the static id constants directly.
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
     * Insertion order puts StatusCode first; nulls are kept as values, and the returned map is
     * read-only, so changes must go through set.
     */
    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        Map<FieldSpecification, Object> map = new LinkedHashMap<>();
        map.put(Fields.StatusCode, getStatusCode());
        map.put(Fields.DiagnosticInfo, getDiagnosticInfo());
        return Collections.unmodifiableMap(map);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Enum constants compare by identity, so a FieldSpecification from another structure with the
     * same name is rejected, as is null, with IllegalArgumentException.
     */
    @Override
    public Object get(FieldSpecification field) {
        if (Fields.StatusCode.equals(field)) {
            return getStatusCode();
        }
        if (Fields.DiagnosticInfo.equals(field)) {
            return getDiagnosticInfo();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    /**
     * A wrong value type throws ClassCastException at the cast; null is accepted and clears the
     * matching field.
     */
    @Override
    public void set(FieldSpecification field, Object value) {
        if (Fields.StatusCode.equals(field)) {
            setStatusCode((StatusCode) value);
            return;
        }
        if (Fields.DiagnosticInfo.equals(field)) {
            setDiagnosticInfo((DiagnosticInfo) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    /**
     * Each field passes through StructureUtils.clone before being stored in the new builder,
     * whereas build passes the builder's values to the constructor without that step.
     */
    @Override
    public Builder toBuilder() {
        Builder builder = builder();
        builder.setStatusCode(StructureUtils.clone(getStatusCode()));
        builder.setDiagnosticInfo(StructureUtils.clone(getDiagnosticInfo()));
        return builder;
    }

    /**
     * Holds values until build; setters chain by returning the builder, and nothing is validated,
     * so build accepts null fields.
     */
    public static class Builder extends AbstractStructure.Builder {
        private StatusCode f_statusCode;
        private DiagnosticInfo f_diagnosticInfo;

        protected Builder() {
        }

        public StatusCode getStatusCode() {
            return this.f_statusCode;
        }

        public Builder setStatusCode(StatusCode statusCode) {
            this.f_statusCode = statusCode;
            return this;
        }

        public DiagnosticInfo getDiagnosticInfo() {
            return this.f_diagnosticInfo;
        }

        public Builder setDiagnosticInfo(DiagnosticInfo diagnosticInfo) {
            this.f_diagnosticInfo = diagnosticInfo;
            return this;
        }

        /**
         * Mirrors StatusResult.equals over the builder's own fields; the class check keeps a
         * builder from ever equaling a built StatusResult.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            Builder other = (Builder) obj;
            if (!StructureUtils.scalarOrArrayEquals(getStatusCode(), other.getStatusCode())) {
                return false;
            }
            if (!StructureUtils.scalarOrArrayEquals(getDiagnosticInfo(), other.getDiagnosticInfo())) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return StructureUtils.hashCode(getStatusCode(), getDiagnosticInfo());
        }

        @Override
        public Object get(FieldSpecification field) {
            if (Fields.StatusCode.equals(field)) {
                return getStatusCode();
            }
            if (Fields.DiagnosticInfo.equals(field)) {
                return getDiagnosticInfo();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        /**
         * Dispatches like the structure's set and applies the same casts, but returns the builder
         * for chaining.
         */
        @Override
        public Builder set(FieldSpecification field, Object value) {
            if (Fields.StatusCode.equals(field)) {
                setStatusCode((StatusCode) value);
                return this;
            }
            if (Fields.DiagnosticInfo.equals(field)) {
                setDiagnosticInfo((DiagnosticInfo) value);
                return this;
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        /**
         * Returns the builder after nulling both fields so it can be reused.
         */
        @Override
        public Builder clear() {
            super.clear();
            this.f_statusCode = null;
            this.f_diagnosticInfo = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return StatusResult.SPECIFICATION;
        }

        /**
         * Creates a new StatusResult on every call with the builder's current references; the
         * builder is left unchanged.
         */
        @Override
        public StatusResult build() {
            return new StatusResult(f_statusCode, f_diagnosticInfo);
        }
    }
}
