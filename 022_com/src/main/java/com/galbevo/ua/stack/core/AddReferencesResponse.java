/*
 * Holds the reply of the AddReferences service: a response header, an array of StatusCode results
 * and an array of DiagnosticInfo entries. A static StructureSpecification, built once from the
 * Fields enum and the encoding ids, lets generic code read and write the three values by field
 * through get, set and toFieldsMap instead of the typed accessors. The nested Builder gathers the
 * same three values and creates an instance through build, while toBuilder copies an instance's
 * values into a new Builder. It implements ServiceResponse with no type argument, so it names no
 * paired request type.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.ServiceResponse;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=495")
public class AddReferencesResponse extends AbstractStructure implements ServiceResponse {
    /**
     * Information about the encoding that is used in tcp binary encoding.
     */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.AddReferencesResponse_DefaultBinary;
    /**
     * Information about the encoding that is used in xml encoding.
     */
    @Deprecated
    public static final ExpandedNodeId XML = Ids.AddReferencesResponse_DefaultXml;
    /**
     * Information about the encoding that is used in JSON encoding.
     */
    @Deprecated
    public static final ExpandedNodeId JSON = Ids.AddReferencesResponse_DefaultJson;
    /**
     * Information about the variable that identifies the type.
     */
    @Deprecated
    public static final ExpandedNodeId ID = Ids.AddReferencesResponse;
    /**
     * Describes this structure to generic code: field order, the three encoding ids, the type id,
     * the super type and a way to get a Builder. The static block that fills it must stay below
     * BINARY, XML, JSON and ID; placed above them, those constants would still be null when handed
     * to UaNodeId.fromLocal.
     */
    public static final StructureSpecification SPECIFICATION;
    static {
        final StructureSpecification.Builder b = StructureSpecification.builder();
        // The order of the three addField calls sets the field order of the specification;
        // toFieldsMap puts the values in the same order, so the two must be changed together.
        b.addField(Fields.ResponseHeader);
        b.addField(Fields.Results);
        b.addField(Fields.DiagnosticInfos);
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("AddReferencesResponse");
        b.setJavaClass(AddReferencesResponse.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Gives code that holds only SPECIFICATION a way to get a new Builder; the method
        // reference can reach the protected constructor because it is written inside this class.
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }
    /**
     * All three fields start null with the no-args constructor and are stored by reference:
     * neither the constructor nor the setters copy the arrays, so a caller that keeps an array and
     * changes its elements also changes this response.
     */
    private ResponseHeader responseHeader;
    /**
     * In the OPC UA AddReferences service each entry answers one item of the request's
     * referencesToAdd, in the same order; nothing in this class checks that the lengths match.
     */
    private StatusCode[] results;
    private DiagnosticInfo[] diagnosticInfos;

    /**
     * No args constructor
     */
    public AddReferencesResponse() {
    }

    /**
     * All args constructor
     */
    public AddReferencesResponse(final ResponseHeader responseHeader, final StatusCode[] results, final DiagnosticInfo[] diagnosticInfos) {
        this.responseHeader = responseHeader;
        this.results = results;
        this.diagnosticInfos = diagnosticInfos;
    }

    @Override
    public ResponseHeader getResponseHeader() {
        return responseHeader;
    }

    @Override
    public void setResponseHeader(final ResponseHeader responseHeader) {
        this.responseHeader = responseHeader;
    }

    /**
     * Returns the stored array itself, not a copy; the same holds for getDiagnosticInfos.
     */
    public StatusCode[] getResults() {
        return results;
    }

    public void setResults(final StatusCode[] results) {
        this.results = results;
    }

    public DiagnosticInfo[] getDiagnosticInfos() {
        return diagnosticInfos;
    }

    public void setDiagnosticInfos(final DiagnosticInfo[] diagnosticInfos) {
        this.diagnosticInfos = diagnosticInfos;
    }

    @Override
    public AddReferencesResponse clone() {
        // The object from super.clone() still points at this object's header and arrays, so each
        // of the three is replaced by what StructureUtils.clone returns for it, the same step
        // toBuilder takes.
        final AddReferencesResponse clone = (AddReferencesResponse) super.clone();
        clone.responseHeader = StructureUtils.clone(responseHeader);
        clone.results = StructureUtils.clone(results);
        clone.diagnosticInfos = StructureUtils.clone(diagnosticInfos);
        return clone;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Comparing exact classes means an instance of a subclass never equals an
        // AddReferencesResponse, even with the same values, which keeps equals symmetric.
        if (getClass() != o.getClass()) {
            return false;
        }
        final AddReferencesResponse that = (AddReferencesResponse) o;
        // Each field goes through StructureUtils.scalarOrArrayEquals, which takes the scalar
        // header and the two arrays alike; hashCode uses the same three values in the same order,
        // so add any new field to both methods.
        if (!StructureUtils.scalarOrArrayEquals(getResponseHeader(), that.getResponseHeader())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getResults(), that.getResults())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getDiagnosticInfos(), that.getDiagnosticInfos())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return StructureUtils.hashCode(getResponseHeader(), getResults(), getDiagnosticInfos());
    }

    @Override
    public void clear() {
        // The parent's clear runs first so its own state is reset too; then all three fields go
        // back to null, the state the no-args constructor gives.
        super.clear();
        responseHeader = null;
        results = null;
        diagnosticInfos = null;
    }

    /**
     * Gets binary encoding id.
     *
     * @return the binary encoding id
     */
    @Override
    @Deprecated
    public ExpandedNodeId getBinaryEncodeId() {
        // Returns the same constant as BINARY; SPECIFICATION carries this id as well, converted
        // with UaNodeId.fromLocal.
        return BINARY;
    }

    /**
     * Gets xml encoding id.
     *
     * @return the xml encoding id
     */
    @Override
    @Deprecated
    public ExpandedNodeId getXmlEncodeId() {
        return XML;
    }

    /**
     * Gets json encoding id.
     *
     * @return the json encoding id
     */
    @Override
    @Deprecated
    public ExpandedNodeId getJsonEncodeId() {
        return JSON;
    }

    /**
     * Gets the id of the actual structure.
     *
     * @return the id of the structure
     */
    @Override
    @Deprecated
    public ExpandedNodeId getTypeId() {
        return ID;
    }

    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        // A LinkedHashMap keeps entries in the order they are put, matching the field order of
        // SPECIFICATION; the map itself is unmodifiable, but its values are this object's live
        // header and arrays.
        final Map<FieldSpecification, Object> map = new LinkedHashMap<>();
        map.put(Fields.ResponseHeader, getResponseHeader());
        map.put(Fields.Results, getResults());
        map.put(Fields.DiagnosticInfos, getDiagnosticInfos());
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
    public Object get(final FieldSpecification specification) {
        // Enum equals is identity, so only the constants of this Fields enum match; any other
        // FieldSpecification, even one with the same name, ends in IllegalArgumentException, and
        // so does null.
        if (Fields.ResponseHeader.equals(specification)) {
            return getResponseHeader();
        } else if (Fields.Results.equals(specification)) {
            return getResults();
        } else if (Fields.DiagnosticInfos.equals(specification)) {
            return getDiagnosticInfos();
        }
        throw new IllegalArgumentException("Unknown field: " + specification);
    }

    @Override
    public void set(final FieldSpecification specification, final Object value) {
        if (Fields.ResponseHeader.equals(specification)) {
            // A value of the wrong type fails its cast with ClassCastException before anything is
            // stored, for example a DiagnosticInfo[] passed for Results; null passes the cast and
            // clears the field.
            setResponseHeader((com.galbevo.ua.stack.core.ResponseHeader) value);
            return;
        } else if (Fields.Results.equals(specification)) {
            setResults((com.galbevo.ua.stack.builtintypes.StatusCode[]) value);
            return;
        } else if (Fields.DiagnosticInfos.equals(specification)) {
            setDiagnosticInfos((com.galbevo.ua.stack.builtintypes.DiagnosticInfo[]) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + specification);
    }

    @Override
    public Builder toBuilder() {
        // Each of the three values passes through StructureUtils.clone before reaching the
        // builder, as in clone(), rather than handing over this object's field references
        // directly.
        final Builder builder = builder();
        builder.setResponseHeader(StructureUtils.clone(getResponseHeader()));
        builder.setResults(StructureUtils.clone(getResults()));
        builder.setDiagnosticInfos(StructureUtils.clone(getDiagnosticInfos()));
        return builder;
    }

    public enum Fields implements FieldSpecification {
        /**
         * ResponseHeader is a scalar (value rank -1, no array dimensions); Results and
         * DiagnosticInfos are one-dimensional arrays (value rank 1) whose single dimension is 0,
         * which OPC UA uses for a length that is not fixed. No field is optional and none allows
         * subtypes.
         */
        ResponseHeader("ResponseHeader", ResponseHeader.class, false, UaIds.ResponseHeader, -1, null, false), Results("Results", StatusCode[].class, false, UaIds.StatusCode, 1, UaArrayDimensions.valueOf(new long[]{0L}), false), DiagnosticInfos("DiagnosticInfos", DiagnosticInfo[].class, false, UaIds.DiagnosticInfo, 1, UaArrayDimensions.valueOf(new long[]{0L}), false);
        /**
         * Each constant builds one FieldSpecification in its constructor and answers every
         * FieldSpecification method by forwarding to it.
         */
        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final boolean optional, final UaNodeId dataTypeId, final int valueRank, final UaArrayDimensions arrayDimensions, final boolean allowSubTypes) {
            final FieldSpecification.Builder b = FieldSpecification.builder();
            b.setName(name);
            b.setJavaClass(javaClass);
            b.setIsOptional(optional);
            b.setDataTypeId(dataTypeId);
            b.setValueRank(valueRank);
            b.setArrayDimensions(arrayDimensions);
            b.setAllowSubTypes(allowSubTypes);
            delegate = b.build();
        }

        /**
         * @return this {@link Fields} instance
         */
        @Deprecated
        public FieldSpecification getSpecification() {
            // The constant is itself a FieldSpecification, so there is nothing separate to return.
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

    /**
     * Mutable holder with the same three fields, whose setters return the builder so calls can be
     * chained. build passes the stored header and arrays straight to the all-args constructor, so
     * the built response and the builder share them until one side replaces its field.
     */
    public static class Builder extends AbstractStructure.Builder {
        private ResponseHeader responseHeader;
        private StatusCode[] results;
        private DiagnosticInfo[] diagnosticInfos;

        protected Builder() {
        }

        public ResponseHeader getResponseHeader() {
            return responseHeader;
        }

        public Builder setResponseHeader(final ResponseHeader responseHeader) {
            this.responseHeader = responseHeader;
            return this;
        }

        public StatusCode[] getResults() {
            return results;
        }

        public Builder setResults(final StatusCode[] results) {
            this.results = results;
            return this;
        }

        public DiagnosticInfo[] getDiagnosticInfos() {
            return diagnosticInfos;
        }

        public Builder setDiagnosticInfos(final DiagnosticInfo[] diagnosticInfos) {
            this.diagnosticInfos = diagnosticInfos;
            return this;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if (o == null) {
                return false;
            }
            if (getClass() != o.getClass()) {
                return false;
            }
            // Builders are compared by their current values, so two builders holding equal header,
            // results and diagnostics are equal even though either may change afterwards.
            final Builder that = (Builder) o;
            if (!StructureUtils.scalarOrArrayEquals(getResponseHeader(), that.getResponseHeader())) {
                return false;
            }
            if (!StructureUtils.scalarOrArrayEquals(getResults(), that.getResults())) {
                return false;
            }
            if (!StructureUtils.scalarOrArrayEquals(getDiagnosticInfos(), that.getDiagnosticInfos())) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return StructureUtils.hashCode(getResponseHeader(), getResults(), getDiagnosticInfos());
        }

        @Override
        public Object get(final FieldSpecification specification) {
            if (Fields.ResponseHeader.equals(specification)) {
                return getResponseHeader();
            } else if (Fields.Results.equals(specification)) {
                return getResults();
            } else if (Fields.DiagnosticInfos.equals(specification)) {
                return getDiagnosticInfos();
            }
            throw new IllegalArgumentException("Unknown field: " + specification);
        }

        @Override
        public Builder set(final FieldSpecification specification, final Object value) {
            // Same matching and cast rules as the outer set, but returns this so field-by-field
            // filling can be chained.
            if (Fields.ResponseHeader.equals(specification)) {
                setResponseHeader((com.galbevo.ua.stack.core.ResponseHeader) value);
                return this;
            } else if (Fields.Results.equals(specification)) {
                setResults((com.galbevo.ua.stack.builtintypes.StatusCode[]) value);
                return this;
            } else if (Fields.DiagnosticInfos.equals(specification)) {
                setDiagnosticInfos((com.galbevo.ua.stack.builtintypes.DiagnosticInfo[]) value);
                return this;
            }
            throw new IllegalArgumentException("Unknown field: " + specification);
        }

        @Override
        public Builder clear() {
            // Returns this after resetting all three fields, so one builder can be cleared and
            // refilled for another response.
            super.clear();
            responseHeader = null;
            results = null;
            diagnosticInfos = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public AddReferencesResponse build() {
            // The arguments follow the all-args constructor's order of header, results,
            // diagnostics; swapping the two arrays would not compile, since their element types
            // differ.
            return new AddReferencesResponse(responseHeader, results, diagnosticInfos);
        }
    }
}
