/*
 * Models a structured value whose only field, Parameters, holds an array of KeyValuePair, and
 * describes it with metadata so generic code can read and write it by field. The Fields enum has
 * one constant built once through FieldSpecification.builder, and every getter forwards to that
 * delegate. The static block puts that field together with the encoding and type ids into
 * SPECIFICATION, which both the structure and its Builder return. Values reach an instance through
 * the constructors, the setter, set, or Builder.build, and toBuilder copies them back into a fresh
 * Builder.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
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

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=16313")
public class AdditionalParametersType extends AbstractStructure {

    /**
     * The deprecated getters below return these ids directly, while the static block converts them
     * with UaNodeId.fromLocal before storing them in SPECIFICATION.
     */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.AdditionalParametersType_DefaultBinary;
    @Deprecated
    public static final ExpandedNodeId XML = Ids.AdditionalParametersType_DefaultXml;
    @Deprecated
    public static final ExpandedNodeId JSON = Ids.AdditionalParametersType_DefaultJson;
    @Deprecated
    public static final ExpandedNodeId ID = Ids.AdditionalParametersType;

    /**
     * Each constant is itself a FieldSpecification, so it serves as the key in toFieldsMap and as
     * the value that get and set match against.
     */
    public static enum Fields implements FieldSpecification {

        /**
         * Arguments in constructor order: not optional, value rank 1, dimensions built from a
         * single 0, and subtypes not allowed.
         */
        Parameters("Parameters", KeyValuePair[].class, false, UaIds.KeyValuePair, 1, UaArrayDimensions.valueOf(new long[] {0L}), false);

        private final FieldSpecification delegate;

        /**
         * Runs once per constant when the enum initializes; description and max string length are
         * never set on the builder, so their getters return whatever the built delegate holds by
         * default.
         */
        Fields(final String name, final Class<?> javaClass, final boolean optional, final UaNodeId dataTypeId, final int valueRank, final UaArrayDimensions dimensions, final boolean allowSubTypes) {
            final FieldSpecification.Builder builder = FieldSpecification.builder();
            builder.setName(name);
            builder.setJavaClass(javaClass);
            builder.setIsOptional(optional);
            builder.setDataTypeId(dataTypeId);
            builder.setValueRank(valueRank);
            builder.setArrayDimensions(dimensions);
            builder.setAllowSubTypes(allowSubTypes);
            this.delegate = builder.build();
        }

        /**
         * Returns the constant itself, because the enum already implements FieldSpecification.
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

    public static final StructureSpecification SPECIFICATION;

    static {
        final StructureSpecification.Builder builder = StructureSpecification.builder();
        builder.addField(Fields.Parameters);
        builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
        builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        builder.setTypeId(UaNodeId.fromLocal(ID));
        builder.addSuperTypeId(UaIds.Structure);
        builder.setName("AdditionalParametersType");
        builder.setJavaClass(AdditionalParametersType.class);
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Lets generic code obtain a fresh Builder from the specification alone, even though the
        // Builder constructor is protected.
        builder.setBuilderSupplier(AdditionalParametersType.Builder::new);
        SPECIFICATION = builder.build();
    }

    /**
     * Null after the no-argument constructor and after clear, so readers of getParameters must
     * handle null.
     */
    private KeyValuePair[] f_parameters;

    public AdditionalParametersType() {
    }

    /**
     * Keeps the caller's array reference; no copy is made here.
     */
    public AdditionalParametersType(final KeyValuePair[] f_parameters) {
        this.f_parameters = f_parameters;
    }

    public KeyValuePair[] getParameters() {
        return this.f_parameters;
    }

    public void setParameters(final KeyValuePair[] f_parameters) {
        this.f_parameters = f_parameters;
    }

    /**
     * After super.clone, the field is replaced with the result of StructureUtils.clone on the
     * array, so the copy does not keep the reference that the shallow clone gave it.
     */
    @Override
    public AdditionalParametersType clone() {
        final AdditionalParametersType copy = (AdditionalParametersType) super.clone();
        copy.f_parameters = StructureUtils.clone(this.f_parameters);
        return copy;
    }

    /**
     * Requires the exact same runtime class, so an instance of a subclass never equals an instance
     * of this class; the field comparison goes through scalarOrArrayEquals, and hashCode below
     * uses the same single field.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final AdditionalParametersType other = (AdditionalParametersType) obj;
        if (!StructureUtils.scalarOrArrayEquals(this.getParameters(), other.getParameters())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return StructureUtils.hashCode(this.getParameters());
    }

    /**
     * Calls super.clear first, then drops the array so the instance looks freshly constructed.
     */
    @Override
    public void clear() {
        super.clear();
        this.f_parameters = null;
    }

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
     * LinkedHashMap keeps entries in the order the fields are declared; the value may be null, and
     * the returned view rejects changes.
     */
    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        final Map<FieldSpecification, Object> map = new LinkedHashMap<>();
        map.put(Fields.Parameters, this.getParameters());
        return Collections.unmodifiableMap(map);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    public static AdditionalParametersType.Builder builder() {
        return new AdditionalParametersType.Builder();
    }

    /**
     * Only Fields.Parameters is recognized; any other specification, null included, throws
     * IllegalArgumentException because equals returns false for it.
     */
    @Override
    public Object get(final FieldSpecification specification) {
        if (Fields.Parameters.equals(specification)) {
            return this.getParameters();
        }
        throw new IllegalArgumentException("Unknown field: " + specification);
    }

    /**
     * A value that is not a KeyValuePair array fails the cast with ClassCastException; null passes
     * the cast and clears the field.
     */
    @Override
    public void set(final FieldSpecification specification, final Object value) {
        if (Fields.Parameters.equals(specification)) {
            this.setParameters((KeyValuePair[]) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + specification);
    }

    /**
     * The array passed to the builder is the result of StructureUtils.clone on this instance's
     * array.
     */
    @Override
    public AdditionalParametersType.Builder toBuilder() {
        final AdditionalParametersType.Builder builder = builder();
        builder.setParameters(StructureUtils.clone(this.getParameters()));
        return builder;
    }

    /**
     * Mutable companion used to assemble instances; setters return this so calls chain, and the
     * constructor is protected so callers go through builder() or the specification's supplier.
     */
    public static class Builder extends AbstractStructure.Builder {

        private KeyValuePair[] f_parameters;

        protected Builder() {
        }

        public KeyValuePair[] getParameters() {
            return this.f_parameters;
        }

        public AdditionalParametersType.Builder setParameters(final KeyValuePair[] f_parameters) {
            this.f_parameters = f_parameters;
            return this;
        }

        /**
         * Compares builders the same way the structure compares instances, on the array alone and
         * with an exact class match.
         */
        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (this.getClass() != obj.getClass()) {
                return false;
            }
            final AdditionalParametersType.Builder other = (AdditionalParametersType.Builder) obj;
            if (!StructureUtils.scalarOrArrayEquals(this.getParameters(), other.getParameters())) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return StructureUtils.hashCode(this.getParameters());
        }

        @Override
        public Object get(final FieldSpecification specification) {
            if (Fields.Parameters.equals(specification)) {
                return this.getParameters();
            }
            throw new IllegalArgumentException("Unknown field: " + specification);
        }

        /**
         * Same dispatch as the structure's set, but returns the builder so calls can chain.
         */
        @Override
        public AdditionalParametersType.Builder set(final FieldSpecification specification, final Object value) {
            if (Fields.Parameters.equals(specification)) {
                this.setParameters((KeyValuePair[]) value);
                return this;
            }
            throw new IllegalArgumentException("Unknown field: " + specification);
        }

        /**
         * Returns this after nulling the array, so a cleared builder can be reused for a new
         * instance.
         */
        @Override
        public AdditionalParametersType.Builder clear() {
            super.clear();
            this.f_parameters = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        /**
         * Passes the builder's array reference straight to the constructor, so two build calls
         * without an intervening setParameters yield instances holding the same array.
         */
        @Override
        public AdditionalParametersType build() {
            return new AdditionalParametersType(this.f_parameters);
        }
    }
}
