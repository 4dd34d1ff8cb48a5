package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DateTime;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ModificationInfo structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=11216")
public class ModificationInfo extends AbstractStructure {
    /**
     * The encoding ids and the type id are read both by the getters below and by SPECIFICATION, so
     * they always agree.
     */
    public static final ExpandedNodeId BINARY = Ids.ModificationInfo_DefaultBinary;
    public static final ExpandedNodeId XML = Ids.ModificationInfo_DefaultXml;
    public static final ExpandedNodeId JSON = Ids.ModificationInfo_DefaultJson;
    public static final ExpandedNodeId ID = Ids.ModificationInfo;
    public static final StructureSpecification SPECIFICATION;
    static {
        // Field order here matches the constructor arguments and toFieldsMap. Keep all three in
        // step when a field is added.
        final StructureSpecification.Builder b = StructureSpecification.builder();
        b.addField(Fields.ModificationTime);
        b.addField(Fields.UpdateType);
        b.addField(Fields.UserName);
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("ModificationInfo");
        b.setJavaClass(ModificationInfo.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Builder::new compiles here only because the protected Builder constructor is visible
        // from the enclosing class.
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    private DateTime f_modificationTime;
    private HistoryUpdateType f_updateType;
    private String f_userName;

    public ModificationInfo() {
    }

    /**
     * Values are stored as given, and null is accepted for all three fields.
     */
    public ModificationInfo(final DateTime modificationTime, final HistoryUpdateType updateType, final String userName) {
        this.f_modificationTime = modificationTime;
        this.f_updateType = updateType;
        this.f_userName = userName;
    }

    public DateTime getModificationTime() {
        return f_modificationTime;
    }

    public void setModificationTime(final DateTime modificationTime) {
        this.f_modificationTime = modificationTime;
    }

    public HistoryUpdateType getUpdateType() {
        return f_updateType;
    }

    public void setUpdateType(final HistoryUpdateType updateType) {
        this.f_updateType = updateType;
    }

    public String getUserName() {
        return f_userName;
    }

    public void setUserName(final String userName) {
        this.f_userName = userName;
    }

    @Override
    public ModificationInfo clone() {
        // super.clone copies field references. Each field is then reassigned from
        // StructureUtils.clone instead of keeping those references.
        final ModificationInfo o = (ModificationInfo) super.clone();
        o.f_modificationTime = StructureUtils.clone(f_modificationTime);
        o.f_updateType = StructureUtils.clone(f_updateType);
        o.f_userName = StructureUtils.clone(f_userName);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass is compared instead of using instanceof, so a subclass instance never equals
        // this class. This keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ModificationInfo other = (ModificationInfo) obj;
        // Every field goes through the same helper used by the array-bearing structures.
        if (!StructureUtils.scalarOrArrayEquals(getModificationTime(), other.getModificationTime())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getUpdateType(), other.getUpdateType())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getUserName(), other.getUserName())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // This hashes the same three fields that equals compares. Keep both lists in step when a
        // field is added.
        return StructureUtils.hashCode(getModificationTime(), getUpdateType(), getUserName());
    }

    @Override
    public void clear() {
        // After super.clear every field is null, the same state the no-argument constructor
        // leaves.
        super.clear();
        this.f_modificationTime = null;
        this.f_updateType = null;
        this.f_userName = null;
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
        // LinkedHashMap keeps the specification's field order, and the returned view is read-only.
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.ModificationTime, getModificationTime());
        m.put(Fields.UpdateType, getUpdateType());
        m.put(Fields.UserName, getUserName());
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        // Only the three Fields constants match. Any other FieldSpecification, including null,
        // falls through to the exception.
        if (Fields.ModificationTime.equals(field)) {
            return getModificationTime();
        }
        if (Fields.UpdateType.equals(field)) {
            return getUpdateType();
        }
        if (Fields.UserName.equals(field)) {
            return getUserName();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        if (Fields.ModificationTime.equals(field)) {
            // A value of the wrong type throws ClassCastException before any field changes. Null
            // passes the cast and clears the field.
            setModificationTime((DateTime) value);
            return;
        }
        if (Fields.UpdateType.equals(field)) {
            setUpdateType((HistoryUpdateType) value);
            return;
        }
        if (Fields.UserName.equals(field)) {
            setUserName((String) value);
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
        // Each value is passed through StructureUtils.clone. build, by contrast, hands the
        // builder's references straight to the constructor.
        b.setModificationTime(StructureUtils.clone(getModificationTime()));
        b.setUpdateType(StructureUtils.clone(getUpdateType()));
        b.setUserName(StructureUtils.clone(getUserName()));
        return b;
    }

    /**
     * All three fields are scalars with a valueRank of -1, so none gets array dimensions. Each is
     * non-optional and disallows subtypes.
     */
    public enum Fields implements FieldSpecification {
        ModificationTime("ModificationTime", DateTime.class, UaIds.DateTime, -1),
        /**
         * The data type is the HistoryUpdateType enumeration id, and the Java class is the enum
         * declared alongside it.
         */
        UpdateType("UpdateType", HistoryUpdateType.class, UaIds.HistoryUpdateType, -1),
        UserName("UserName", String.class, UaIds.String, -1);

        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

        /**
         * The constant itself is returned, since each constant implements FieldSpecification by
         * forwarding to its delegate.
         */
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
            // The constructor never sets a description, so this returns whatever the delegate
            // builder leaves by default.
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
     * The builder holds the same three fields as the structure, and its setters return this for
     * chaining.
     */
    public static class Builder extends AbstractStructure.Builder {
        private DateTime f_modificationTime;
        private HistoryUpdateType f_updateType;
        private String f_userName;

        protected Builder() {
        }

        public DateTime getModificationTime() {
            return f_modificationTime;
        }

        public Builder setModificationTime(final DateTime modificationTime) {
            this.f_modificationTime = modificationTime;
            return this;
        }

        public HistoryUpdateType getUpdateType() {
            return f_updateType;
        }

        public Builder setUpdateType(final HistoryUpdateType updateType) {
            this.f_updateType = updateType;
            return this;
        }

        public String getUserName() {
            return f_userName;
        }

        public Builder setUserName(final String userName) {
            this.f_userName = userName;
            return this;
        }

        @Override
        public boolean equals(final Object obj) {
            // Two builders are equal when the structures they build are equal. Every call
            // allocates new instances through build.
            return obj instanceof Builder && build().equals(((Builder) obj).build());
        }

        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.ModificationTime.equals(field)) {
                return getModificationTime();
            }
            if (Fields.UpdateType.equals(field)) {
                return getUpdateType();
            }
            if (Fields.UserName.equals(field)) {
                return getUserName();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            if (Fields.ModificationTime.equals(field)) {
                return setModificationTime((DateTime) value);
            }
            if (Fields.UpdateType.equals(field)) {
                return setUpdateType((HistoryUpdateType) value);
            }
            if (Fields.UserName.equals(field)) {
                return setUserName((String) value);
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            // The builder returns to the state of a new one, and it returns this so calls can be
            // chained.
            super.clear();
            this.f_modificationTime = null;
            this.f_updateType = null;
            this.f_userName = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public ModificationInfo build() {
            // The builder's current references are handed over unchanged, so each call builds a
            // new instance with the same values.
            return new ModificationInfo(f_modificationTime, f_updateType, f_userName);
        }
    }
}
