/*
 * Holds a notification that pairs a status code with diagnostic info, exposing the pair both as
 * typed getters and setters and, through the Fields constants, to generic code that works on any
 * structure. Class loading builds one shared StructureSpecification from the Fields constants and
 * the encode and type id constants. get, set and toFieldsMap dispatch on those constants, while
 * toBuilder and Builder.build move values between the structure and its mutable Builder. The
 * static block reads BINARY, XML, JSON and ID, which works because static initializers run in
 * textual order and those fields are declared above it. Neither field is ever checked for null.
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
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Java class for StatusChangeNotification structure.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=818")
public class StatusChangeNotification extends NotificationData {
    /**
     * The four deprecated id constants are still in use: the static block converts each with
     * UaNodeId.fromLocal to fill in the specification, and the deprecated getters further down
     * return them.
     */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.StatusChangeNotification_DefaultBinary;
    @Deprecated
    public static final ExpandedNodeId XML = Ids.StatusChangeNotification_DefaultXml;
    @Deprecated
    public static final ExpandedNodeId JSON = Ids.StatusChangeNotification_DefaultJson;
    @Deprecated
    public static final ExpandedNodeId ID = Ids.StatusChangeNotification;
    /**
     * Built once when the class loads; specification() on the structure and on its Builder both
     * return this same instance.
     */
    public static final StructureSpecification SPECIFICATION;

    static {
        // Status is added before DiagnosticInfo, which is the same order used by the constructor,
        // toFieldsMap, equals and hashCode.
        StructureSpecification.Builder structureBuilder = StructureSpecification.builder();
        structureBuilder.addField(Fields.Status);
        structureBuilder.addField(Fields.DiagnosticInfo);
        structureBuilder.setBinaryEncodeId(UaNodeId.fromLocal(StatusChangeNotification.BINARY));
        structureBuilder.setXmlEncodeId(UaNodeId.fromLocal(StatusChangeNotification.XML));
        structureBuilder.setJsonEncodeId(UaNodeId.fromLocal(StatusChangeNotification.JSON));
        structureBuilder.setTypeId(UaNodeId.fromLocal(StatusChangeNotification.ID));
        // NotificationData is listed before Structure, following the Java hierarchy in which this
        // class extends NotificationData.
        structureBuilder.addSuperTypeId(UaIds.NotificationData);
        structureBuilder.addSuperTypeId(UaIds.Structure);
        structureBuilder.setName("StatusChangeNotification");
        structureBuilder.setJavaClass(StatusChangeNotification.class);
        structureBuilder.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Builder::new lets generic code get a Builder through the specification even though the
        // Builder constructor is protected.
        structureBuilder.setBuilderSupplier(Builder::new);
        SPECIFICATION = structureBuilder.build();
    }

    /**
     * Each constant builds its own FieldSpecification once and forwards every interface method to
     * it, so the constant both describes a field and serves as the key that get, set and
     * toFieldsMap match on.
     */
    public enum Fields implements FieldSpecification {
        /**
         * Both fields are scalars (value rank -1), not optional, have no array dimensions and do
         * not allow subtypes.
         */
        Status("Status", StatusCode.class, false, UaIds.StatusCode, -1, null, false),
        DiagnosticInfo("DiagnosticInfo", DiagnosticInfo.class, false, UaIds.DiagnosticInfo, -1, null, false);

        private final FieldSpecification delegate;

        /**
         * Runs once per constant when the enum initializes; arrayDimensions may be null, and both
         * constants pass null.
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
         * Returns the constant itself, because it already implements FieldSpecification.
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
     * Both fields are null after the no-argument constructor and after clear, and the setters
     * accept null.
     */
    private StatusCode f_status;
    private DiagnosticInfo f_diagnosticInfo;

    /**
     * Constructor for StatusChangeNotification.
     */
    public StatusChangeNotification() {
    }

    public StatusChangeNotification(StatusCode status, DiagnosticInfo diagnosticInfo) {
        this.f_status = status;
        this.f_diagnosticInfo = diagnosticInfo;
    }

    public StatusCode getStatus() {
        return this.f_status;
    }

    public void setStatus(StatusCode status) {
        this.f_status = status;
    }

    public DiagnosticInfo getDiagnosticInfo() {
        return this.f_diagnosticInfo;
    }

    public void setDiagnosticInfo(DiagnosticInfo diagnosticInfo) {
        this.f_diagnosticInfo = diagnosticInfo;
    }

    /**
     * After super.clone produces the copy, each field is reassigned with StructureUtils.clone of
     * this object's value, so the copy's fields come from that helper and not from the shallow
     * copy.
     */
    @Override
    public StatusChangeNotification clone() {
        StatusChangeNotification result = (StatusChangeNotification) super.clone();
        result.f_status = StructureUtils.clone(f_status);
        result.f_diagnosticInfo = StructureUtils.clone(f_diagnosticInfo);
        return result;
    }

    /**
     * The getClass comparison means an instance of a subclass never equals a
     * StatusChangeNotification, even with equal fields; the fields are compared through
     * scalarOrArrayEquals, and the first mismatch returns false.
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
        StatusChangeNotification other = (StatusChangeNotification) obj;
        if (!StructureUtils.scalarOrArrayEquals(getStatus(), other.getStatus())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getDiagnosticInfo(), other.getDiagnosticInfo())) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the same two fields, in the same order, that equals compares.
     */
    @Override
    public int hashCode() {
        return StructureUtils.hashCode(getStatus(), getDiagnosticInfo());
    }

    /**
     * super.clear runs first for inherited state, then both fields return to null as after the
     * no-argument constructor.
     */
    @Override
    public void clear() {
        super.clear();
        this.f_status = null;
        this.f_diagnosticInfo = null;
    }

    /**
     * The deprecated id getters return the static constants unchanged; specification() gives the
     * same ids in UaNodeId form.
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
     * LinkedHashMap keeps Status ahead of DiagnosticInfo, null values are stored as they are, and
     * the read-only wrapper makes callers go through set to change anything.
     */
    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        Map<FieldSpecification, Object> map = new LinkedHashMap<>();
        map.put(Fields.Status, getStatus());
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
     * Enum equals is identity, so any other FieldSpecification, even one with the same name, falls
     * through, as does null, and IllegalArgumentException is thrown.
     */
    @Override
    public Object get(FieldSpecification field) {
        if (Fields.Status.equals(field)) {
            return getStatus();
        }
        if (Fields.DiagnosticInfo.equals(field)) {
            return getDiagnosticInfo();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    /**
     * A value of the wrong type fails the cast with ClassCastException, while null passes the cast
     * and clears the field.
     */
    @Override
    public void set(FieldSpecification field, Object value) {
        if (Fields.Status.equals(field)) {
            setStatus((StatusCode) value);
            return;
        }
        if (Fields.DiagnosticInfo.equals(field)) {
            setDiagnosticInfo((DiagnosticInfo) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    /**
     * Unlike build, which hands the builder's references straight to the constructor, this passes
     * each field through StructureUtils.clone before storing it in a new builder.
     */
    @Override
    public Builder toBuilder() {
        Builder builder = builder();
        builder.setStatus(StructureUtils.clone(getStatus()));
        builder.setDiagnosticInfo(StructureUtils.clone(getDiagnosticInfo()));
        return builder;
    }

    /**
     * Mutable staging for the two fields: setters return the builder for chaining, and build
     * passes the current values, nulls included, to the two-argument constructor.
     */
    public static class Builder extends NotificationData.Builder {
        private StatusCode f_status;
        private DiagnosticInfo f_diagnosticInfo;

        protected Builder() {
        }

        public StatusCode getStatus() {
            return this.f_status;
        }

        public Builder setStatus(StatusCode status) {
            this.f_status = status;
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
         * Compares builder contents the same way the structure's equals does; because classes must
         * match, a builder never equals a built StatusChangeNotification.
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
            if (!StructureUtils.scalarOrArrayEquals(getStatus(), other.getStatus())) {
                return false;
            }
            if (!StructureUtils.scalarOrArrayEquals(getDiagnosticInfo(), other.getDiagnosticInfo())) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return StructureUtils.hashCode(getStatus(), getDiagnosticInfo());
        }

        @Override
        public Object get(FieldSpecification field) {
            if (Fields.Status.equals(field)) {
                return getStatus();
            }
            if (Fields.DiagnosticInfo.equals(field)) {
                return getDiagnosticInfo();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        /**
         * Same dispatch and cast rules as the structure's set, but returns the builder so calls
         * can be chained.
         */
        @Override
        public Builder set(FieldSpecification field, Object value) {
            if (Fields.Status.equals(field)) {
                setStatus((StatusCode) value);
                return this;
            }
            if (Fields.DiagnosticInfo.equals(field)) {
                setDiagnosticInfo((DiagnosticInfo) value);
                return this;
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        /**
         * Resets both fields to null and returns this, so one builder can be reused for a fresh
         * build.
         */
        @Override
        public Builder clear() {
            super.clear();
            this.f_status = null;
            this.f_diagnosticInfo = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return StatusChangeNotification.SPECIFICATION;
        }

        /**
         * Each call makes a new instance, and the builder keeps its values, so repeated builds
         * share the same field objects.
         */
        @Override
        public StatusChangeNotification build() {
            return new StatusChangeNotification(f_status, f_diagnosticInfo);
        }
    }
}
