/*
 * Holds the OPC UA StructureDescription data type. It is a DataTypeDescription that adds a
 * StructureDefinition to the DataType id and name it inherits, and it exposes all three to generic
 * structure code. A static SPECIFICATION is built once from the Fields enum and the encoding ids,
 * and both the value and its Builder return it. Code that sees only a specification can therefore
 * create builders, read fields by FieldSpecification and write them back. Values arrive through
 * the constructors and setters, or through Builder.set and build, which calls the three-argument
 * constructor; toBuilder goes the other way. equals, hashCode, get, set and toFieldsMap cover the
 * same three fields.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describes a structured DataType: its DataType id, its name and its
 * StructureDefinition.
 *
 * @see StructureDefinition
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15487")
public class StructureDescription extends DataTypeDescription {

    /**
     * The four deprecated ids below are read by the static block and returned by the deprecated
     * getters. Static initializers run in textual order, so they must stay above the block; moved
     * below it, the block would read null.
     */
    @Deprecated
    public static final ExpandedNodeId BINARY = Ids.StructureDescription_DefaultBinary;
    @Deprecated
    public static final ExpandedNodeId XML = Ids.StructureDescription_DefaultXml;
    @Deprecated
    public static final ExpandedNodeId JSON = Ids.StructureDescription_DefaultJson;
    @Deprecated
    public static final ExpandedNodeId ID = Ids.StructureDescription;
    /**
     * The specification for the fields of this OPC UA structure.
     */
    public static final StructureSpecification SPECIFICATION;

    static {
        // Fields are registered in the order DataTypeId, Name, StructureDefinition, the same order
        // toFieldsMap inserts them and the Fields enum declares them.
        final StructureSpecification.Builder b = StructureSpecification.builder();

        {
            b.addField(Fields.DataTypeId);
        }
        {
            b.addField(Fields.Name);
        }
        {
            b.addField(Fields.StructureDefinition);
        }

        // Each encoding id is converted from its deprecated ExpandedNodeId constant through
        // UaNodeId.fromLocal, so the specification and the deprecated getters report the same ids.
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        // Both DataTypeDescription and Structure are recorded as supertypes of this type.
        b.addSuperTypeId(UaIds.DataTypeDescription);
        b.addSuperTypeId(UaIds.Structure);
        b.setName("StructureDescription");
        b.setJavaClass(StructureDescription.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        // The supplier lets code that holds only SPECIFICATION make a fresh, empty Builder. The
        // protected constructor is reachable here because the method reference is written inside
        // this class.
        b.setBuilderSupplier(StructureDescription.Builder::new);
        SPECIFICATION = b.build();
    }

    /**
     * This is the only field stored at this level; DataType id and name live in
     * DataTypeDescription and are reached through its getters and setters.
     */
    private StructureDefinition structureDefinition;

    /**
     * No-arg constructor; all fields are left unset.
     */
    public StructureDescription() {
    }

    /**
     * Creates a StructureDescription with only the structure definition set.
     *
     * @param structureDefinition the definition of a data type, a subtype of
     *                            Structure with fields.
     * @see #setStructureDefinition(StructureDefinition)
     */
    public StructureDescription(StructureDefinition structureDefinition) {
        // The implicit super() call runs first, so DataType id and name stay as the superclass
        // no-arg constructor leaves them.
        this.structureDefinition = structureDefinition;
    }

    /**
     * Creates a StructureDescription with all fields set.
     *
     * @param dataTypeId          the NodeId for the DataType that this describes
     * @param name                the name of the data type
     * @param structureDefinition the definition of a data type, a subtype of
     *                            Structure with fields.
     * @see #setDataTypeId(NodeId)
     * @see #setName(QualifiedName)
     * @see #setStructureDefinition(StructureDefinition)
     */
    public StructureDescription(NodeId dataTypeId, QualifiedName name,
                                StructureDefinition structureDefinition) {
        super(dataTypeId, name);
        this.structureDefinition = structureDefinition;
    }

    public StructureDefinition getStructureDefinition() {
        return this.structureDefinition;
    }

    /**
     * Sets the StructureDefinition.
     *
     * @param structureDefinition the definition of a data type, a subtype of
     *                            Structure with fields.
     */
    public void setStructureDefinition(StructureDefinition structureDefinition) {
        this.structureDefinition = structureDefinition;
    }

    @Override
    public StructureDescription clone() {
        // super.clone carries over the inherited values; the definition is then replaced by the
        // result of StructureUtils.clone, so the copy does not keep the field exactly as
        // super.clone left it.
        final StructureDescription o = (StructureDescription) super.clone();
        o.structureDefinition = StructureUtils.clone(this.structureDefinition);
        return o;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The classes must match exactly, so a subclass instance never equals a plain
        // StructureDescription, even when all three values match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final StructureDescription other = (StructureDescription) obj;
        // Each of the three values is compared with scalarOrArrayEquals, and hashCode below hashes
        // the same three, which keeps equal objects at equal hash codes.
        if (!StructureUtils.scalarOrArrayEquals(getDataTypeId(), other.getDataTypeId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getName(), other.getName())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getStructureDefinition(), other.getStructureDefinition())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return StructureUtils.hashCode(
                getDataTypeId(),
                getName(),
                getStructureDefinition()
        );
    }

    @Override
    public void clear() {
        // The superclass handles its own state, and this level adds only the definition, so after
        // both steps the subclass field is null.
        super.clear();
        this.structureDefinition = null;
    }

    /**
     * The deprecated getters return the same constants the specification was built from, whatever
     * the instance holds.
     */
    @Override
    @Deprecated
    public ExpandedNodeId getBinaryEncodeId() {
        return StructureDescription.BINARY;
    }

    @Override
    @Deprecated
    public ExpandedNodeId getXmlEncodeId() {
        return StructureDescription.XML;
    }

    @Override
    @Deprecated
    public ExpandedNodeId getJsonEncodeId() {
        return StructureDescription.JSON;
    }

    @Override
    @Deprecated
    public ExpandedNodeId getTypeId() {
        return StructureDescription.ID;
    }

    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        // LinkedHashMap keeps insertion order, so iteration yields DataTypeId, Name,
        // StructureDefinition. Null values are kept as entries, and the returned unmodifiable view
        // throws UnsupportedOperationException on any put or remove.
        final Map<FieldSpecification, Object> builder = new LinkedHashMap<>();
        builder.put(Fields.DataTypeId, this.getDataTypeId());
        builder.put(Fields.Name, this.getName());
        builder.put(Fields.StructureDefinition, this.getStructureDefinition());
        return Collections.unmodifiableMap(builder);
    }

    @Override
    public StructureSpecification specification() {
        // Returns the one shared static instance, so every StructureDescription reports the same
        // specification.
        return SPECIFICATION;
    }

    /**
     * The new Builder starts with all three values null until they are set.
     */
    public static StructureDescription.Builder builder() {
        return new StructureDescription.Builder();
    }

    @Override
    public Object get(FieldSpecification field) {
        // Fields are matched with equals on the enum constants. Any other FieldSpecification, even
        // one with the same name from another type, and null all fall through to
        // IllegalArgumentException.
        if (Fields.DataTypeId.equals(field)) {
            return getDataTypeId();
        }
        if (Fields.Name.equals(field)) {
            return getName();
        }
        if (Fields.StructureDefinition.equals(field)) {
            return getStructureDefinition();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(FieldSpecification field, Object value) {
        // The value is cast to the field's Java type, so a value of the wrong type throws
        // ClassCastException before anything is set. A null value passes the cast and unsets the
        // field.
        if (Fields.DataTypeId.equals(field)) {
            setDataTypeId((NodeId) value);
            return;
        }
        if (Fields.Name.equals(field)) {
            setName((QualifiedName) value);
            return;
        }
        if (Fields.StructureDefinition.equals(field)) {
            setStructureDefinition((StructureDefinition) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public StructureDescription.Builder toBuilder() {
        final StructureDescription.Builder builder = StructureDescription.builder();
        // Each value is passed through StructureUtils.clone before it enters the builder, rather
        // than handing over this instance's own references.
        builder.setDataTypeId(StructureUtils.clone(this.getDataTypeId()));
        builder.setName(StructureUtils.clone(this.getName()));
        builder.setStructureDefinition(StructureUtils.clone(this.getStructureDefinition()));
        return builder;
    }

    /**
     * Each constant is a FieldSpecification for one structure field. Its data is built once into a
     * delegate, and every interface method forwards to that delegate.
     */
    public static enum Fields implements FieldSpecification {

        /**
         * Specifies the NodeId of the DataType defined by DataTypeDescription.
         */
        DataTypeId("DataTypeId", NodeId.class, false, UaIds.NodeId, -1, null, false),
        /**
         * The name of the data type.
         */
        Name("Name", QualifiedName.class, false, UaIds.QualifiedName, -1, null, false),
        /**
         * The structure definition of the data type.
         */
        StructureDefinition("StructureDefinition", StructureDefinition.class, false, UaIds.StructureDefinition, -1, null, false),;

        private final FieldSpecification delegate;

        /**
         * Every constant passes optional false, value rank -1 (the OPC UA value rank for a
         * scalar), null array dimensions and allowSubTypes false. All three fields are therefore
         * mandatory scalars that do not allow subtypes.
         */
        private Fields(String name, Class<?> javaType, boolean optional, UaNodeId dataTypeId, int valueRank, UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
            FieldSpecification.Builder b = FieldSpecification.builder();
            b.setName(name);
            b.setJavaClass(javaType);
            b.setIsOptional(optional);
            b.setDataTypeId(dataTypeId);
            b.setValueRank(valueRank);
            b.setArrayDimensions(arrayDimensions);
            b.setAllowSubTypes(allowSubTypes);
            delegate = b.build();
        }

        /**
         * Returns the constant itself, since each constant already implements FieldSpecification.
         */
        @Deprecated
        public FieldSpecification getSpecification() {
            return Fields.this;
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
         * No description or maximum string length is set in the constructor, so these two getters
         * return whatever the built delegate holds by default.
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
     * This mutable counterpart is produced by the SPECIFICATION supplier and by toBuilder. Setters
     * return this for chaining, and build hands the three values to the full constructor.
     */
    public static class Builder extends DataTypeDescription.Builder {

        /**
         * The builder keeps its own dataTypeId and name and overrides the superclass accessors to
         * read and write them.
         */
        private NodeId dataTypeId;
        private QualifiedName name;
        private StructureDefinition structureDefinition;

        protected Builder() {
        }

        @Override
        public NodeId getDataTypeId() {
            return this.dataTypeId;
        }

        @Override
        public StructureDescription.Builder setDataTypeId(final NodeId dataTypeId) {
            this.dataTypeId = dataTypeId;
            return this;
        }

        @Override
        public QualifiedName getName() {
            return this.name;
        }

        @Override
        public StructureDescription.Builder setName(final QualifiedName name) {
            this.name = name;
            return this;
        }

        public StructureDefinition getStructureDefinition() {
            return this.structureDefinition;
        }

        public StructureDescription.Builder setStructureDefinition(final StructureDefinition structureDefinition) {
            this.structureDefinition = structureDefinition;
            return this;
        }

        /**
         * The rules match the structure's equals: exact class, then the three values through
         * scalarOrArrayEquals. Because builders are mutable, one changed after being put in a
         * hash-based collection no longer hashes to the bucket it was stored under.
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
            final StructureDescription.Builder other = (StructureDescription.Builder) obj;
            if (!StructureUtils.scalarOrArrayEquals(getDataTypeId(), other.getDataTypeId())) {
                return false;
            }
            if (!StructureUtils.scalarOrArrayEquals(getName(), other.getName())) {
                return false;
            }
            if (!StructureUtils.scalarOrArrayEquals(getStructureDefinition(), other.getStructureDefinition())) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return StructureUtils.hashCode(
                    getDataTypeId(),
                    getName(),
                    getStructureDefinition()
            );
        }

        @Override
        public Object get(FieldSpecification field) {
            if (Fields.DataTypeId.equals(field)) {
                return getDataTypeId();
            }
            if (Fields.Name.equals(field)) {
                return getName();
            }
            if (Fields.StructureDefinition.equals(field)) {
                return getStructureDefinition();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public StructureDescription.Builder set(FieldSpecification field, Object value) {
            // Each match returns this so calls can be chained; the cast and unknown-field rules
            // are the same as in the structure's set.
            if (Fields.DataTypeId.equals(field)) {
                setDataTypeId((NodeId) value);
                return this;
            }
            if (Fields.Name.equals(field)) {
                setName((QualifiedName) value);
                return this;
            }
            if (Fields.StructureDefinition.equals(field)) {
                setStructureDefinition((StructureDefinition) value);
                return this;
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public StructureDescription.Builder clear() {
            // The superclass clear runs first, then the definition is nulled; returning this keeps
            // the call chainable.
            super.clear();
            this.structureDefinition = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public StructureDescription build() {
            // The three values are passed as they are, with no clone, so the built
            // StructureDescription and the builder refer to the same objects.
            return new StructureDescription(this.dataTypeId, this.name, this.structureDefinition);
        }
    }
}
