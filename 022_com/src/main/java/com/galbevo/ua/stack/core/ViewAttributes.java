/*
 * Holds the attributes of a View node as a structure: the five attributes inherited from
 * NodeAttributes, plus ContainsNoLoops and EventNotifier. The static SPECIFICATION fixes the order
 * of the seven fields through the Fields enum. That same order is repeated in equals, hashCode,
 * toFieldsMap, get, set, toBuilder and Builder.build, so a field added in one place must be added
 * in all of them. Generic code reads and writes fields by FieldSpecification through get and set,
 * while typed code uses the getters and setters. The nested Builder keeps its own copy of all
 * seven values and passes them to the seven-argument constructor in build.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.UnsignedByte;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The type id in this annotation must name the same data type that the ID constant and
 * SPECIFICATION's type id point to.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=373")
public class ViewAttributes extends NodeAttributes {
  /**
   * These four deprecated constants are still the single source of the encoding and type ids. The
   * static block turns them into UaNodeId values for SPECIFICATION, and the deprecated instance
   * getters return them unchanged.
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.ViewAttributes_DefaultBinary;

  @Deprecated
  public static final ExpandedNodeId XML = Ids.ViewAttributes_DefaultXml;

  @Deprecated
  public static final ExpandedNodeId JSON = Ids.ViewAttributes_DefaultJson;

  @Deprecated
  public static final ExpandedNodeId ID = Ids.ViewAttributes;

  /**
   * Shared, immutable description of the structure, built once when the class loads. Both
   * specification() and Builder.specification() return this one instance.
   */
  public static final StructureSpecification SPECIFICATION;
  static {
    StructureSpecification.Builder b = StructureSpecification.builder();
    // The fields are added in the order they are declared, with the inherited ones first.
    // Reordering these calls changes the field order that generic encoders take from the
    // specification.
    b.addField(Fields.SpecifiedAttributes);
    b.addField(Fields.DisplayName);
    b.addField(Fields.Description);
    b.addField(Fields.WriteMask);
    b.addField(Fields.UserWriteMask);
    b.addField(Fields.ContainsNoLoops);
    b.addField(Fields.EventNotifier);
    // Each encode id is converted with UaNodeId.fromLocal from the matching deprecated constant,
    // so the specification and the instance getters always agree.
    b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    b.setXmlEncodeId(UaNodeId.fromLocal(XML));
    b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    b.setTypeId(UaNodeId.fromLocal(ID));
    // The supertypes are listed from the nearest ancestor outward: first NodeAttributes, then
    // Structure.
    b.addSuperTypeId(UaIds.NodeAttributes);
    b.addSuperTypeId(UaIds.Structure);
    b.setName("ViewAttributes");
    b.setJavaClass(ViewAttributes.class);
    b.setStructureType(StructureSpecification.StructureType.NORMAL);
    // Lets the specification create builders on its own, even though the Builder constructor is
    // protected.
    b.setBuilderSupplier(Builder::new);
    SPECIFICATION = b.build();
  }

  /**
   * The only two fields this class holds itself; the inherited attributes live in NodeAttributes.
   * A null here means the value is unset, and clear() puts the field back to that state.
   */
  private Boolean f_containsNoLoops;
  private UnsignedByte f_eventNotifier;


  /**
   * All fields stay null, or at whatever the NodeAttributes no-argument constructor sets.
   */
  public ViewAttributes() {
  }

  /**
   * Sets only the two fields this class adds; the inherited attributes keep whatever
   * NodeAttributes' no-argument constructor gives them.
   */
  public ViewAttributes(final Boolean containsNoLoops, final UnsignedByte eventNotifier) {
    this.f_containsNoLoops = containsNoLoops;
    this.f_eventNotifier = eventNotifier;
  }

  /**
   * Full constructor, taking the arguments in specification order. Builder.build relies on exactly
   * this parameter order.
   */
  public ViewAttributes(final UnsignedInteger specifiedAttributes, final LocalizedText displayName, final LocalizedText description, final UnsignedInteger writeMask, final UnsignedInteger userWriteMask, final Boolean containsNoLoops, final UnsignedByte eventNotifier) {
    super(specifiedAttributes, displayName, description, writeMask, userWriteMask);
    this.f_containsNoLoops = containsNoLoops;
    this.f_eventNotifier = eventNotifier;
  }

  /**
   * the ContainsNoLoops field of ViewAttributes.
   */
  public Boolean getContainsNoLoops() {
    return this.f_containsNoLoops;
  }

  /**
   * the ContainsNoLoops field of ViewAttributes.
   */
  public void setContainsNoLoops(final Boolean containsNoLoops) {
    this.f_containsNoLoops = containsNoLoops;
  }

  /**
   * the EventNotifier field of ViewAttributes.
   */
  public UnsignedByte getEventNotifier() {
    return this.f_eventNotifier;
  }

  /**
   * the EventNotifier field of ViewAttributes.
   */
  public void setEventNotifier(final UnsignedByte eventNotifier) {
    this.f_eventNotifier = eventNotifier;
  }

  @Override()
  public ViewAttributes clone() {
    // super.clone() handles the inherited attributes. The two local fields are then replaced with
    // values passed through StructureUtils.clone, so the result holds no field references that are
    // not routed through that helper.
    ViewAttributes result = (ViewAttributes)super.clone();
    result.f_containsNoLoops = StructureUtils.clone(this.f_containsNoLoops);
    result.f_eventNotifier = StructureUtils.clone(this.f_eventNotifier);
    return result;
  }

  @Override()
  public boolean equals(final Object obj) {
    // A reference check first, then null, then an exact class match. A subclass instance, or a
    // Builder, is never equal to a ViewAttributes even when every value matches.
    if (this == obj) return true;
    if (obj == null) return false;

    if (getClass() != obj.getClass()) {
      return false;
    }
    ViewAttributes other = (ViewAttributes) obj;
    // Compares all seven values through their getters, inherited ones included, in specification
    // order, and stops at the first mismatch.
    if (!StructureUtils.scalarOrArrayEquals(this.getSpecifiedAttributes(), other.getSpecifiedAttributes())) return false;
    if (!StructureUtils.scalarOrArrayEquals(this.getDisplayName(), other.getDisplayName())) return false;
    if (!StructureUtils.scalarOrArrayEquals(this.getDescription(), other.getDescription())) return false;
    if (!StructureUtils.scalarOrArrayEquals(this.getWriteMask(), other.getWriteMask())) return false;
    if (!StructureUtils.scalarOrArrayEquals(this.getUserWriteMask(), other.getUserWriteMask())) return false;
    if (!StructureUtils.scalarOrArrayEquals(this.getContainsNoLoops(), other.getContainsNoLoops())) return false;
    if (!StructureUtils.scalarOrArrayEquals(this.getEventNotifier(), other.getEventNotifier())) return false;
    return true;
  }

  @Override()
  public int hashCode() {
    // Hashes the same seven values that equals compares, so equal objects give equal hash codes.
    return StructureUtils.hashCode(this.getSpecifiedAttributes(), this.getDisplayName(), this.getDescription(), this.getWriteMask(), this.getUserWriteMask(), this.getContainsNoLoops(), this.getEventNotifier());
  }

  @Override()
  public void clear() {
    // The inherited attributes are reset first, then the two local fields are set to null.
    super.clear();
    this.f_containsNoLoops = null;
    this.f_eventNotifier = null;
  }

  /**
   * get the binary encode id for the ViewAttributes structure
   */
  @Override()
  @Deprecated()
  public ExpandedNodeId getBinaryEncodeId() {
    return BINARY;
  }

  /**
   * get the XML encode id for the ViewAttributes structure
   */
  @Override()
  @Deprecated()
  public ExpandedNodeId getXmlEncodeId() {
    return XML;
  }

  /**
   * get the JSON encode id for the ViewAttributes structure
   */
  @Override()
  @Deprecated()
  public ExpandedNodeId getJsonEncodeId() {
    return JSON;
  }

  /**
   * get the data type id for the ViewAttributes structure
   */
  @Override()
  @Deprecated()
  public ExpandedNodeId getTypeId() {
    return ID;
  }

  /**
   * get a Map containing all fields of ViewAttributes.
   */
  @Override()
  public Map<FieldSpecification, Object> toFieldsMap() {
    // A LinkedHashMap keeps the insertion order, so the map iterates in specification order. Null
    // values are stored as entries, which means the map always has seven keys.
    Map<FieldSpecification, Object> result = new LinkedHashMap<>();
    result.put(Fields.SpecifiedAttributes, getSpecifiedAttributes());
    result.put(Fields.DisplayName, getDisplayName());
    result.put(Fields.Description, getDescription());
    result.put(Fields.WriteMask, getWriteMask());
    result.put(Fields.UserWriteMask, getUserWriteMask());
    result.put(Fields.ContainsNoLoops, getContainsNoLoops());
    result.put(Fields.EventNotifier, getEventNotifier());
    // Callers get a read-only view; a call to put or remove on it throws
    // UnsupportedOperationException.
    return Collections.unmodifiableMap(result);
  }

  /**
   * get the specification for the ViewAttributes structure.
   */
  @Override()
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  /**
   * get a builder for ViewAttributes
   */
  public static ViewAttributes.Builder builder() {
    // The only public way to get a Builder, since its constructor is protected.
    return new Builder();
  }

  /**
   * {@inheritDoc}
   */
  @Override()
  public Object get(final FieldSpecification fieldSpec) {
    // The fieldSpec is matched against each Fields constant in turn. A null fieldSpec, or a
    // specification from another structure, matches none of them and ends in the exception below.
    if (Fields.SpecifiedAttributes.equals(fieldSpec)) return getSpecifiedAttributes();
    if (Fields.DisplayName.equals(fieldSpec)) return getDisplayName();
    if (Fields.Description.equals(fieldSpec)) return getDescription();
    if (Fields.WriteMask.equals(fieldSpec)) return getWriteMask();
    if (Fields.UserWriteMask.equals(fieldSpec)) return getUserWriteMask();
    if (Fields.ContainsNoLoops.equals(fieldSpec)) return getContainsNoLoops();
    if (Fields.EventNotifier.equals(fieldSpec)) return getEventNotifier();
    // The message includes the fieldSpec, so a null argument shows up as "Unknown field: null".
    throw new IllegalArgumentException("Unknown field: " + fieldSpec);
  }

  /**
   * {@inheritDoc}
   */
  @Override()
  public void set(final FieldSpecification fieldSpec, final Object value) {
    // The value is cast to the field's Java class. A value of the wrong type throws
    // ClassCastException, while null passes the cast and clears the field.
    if (Fields.SpecifiedAttributes.equals(fieldSpec)) { setSpecifiedAttributes((com.galbevo.ua.stack.builtintypes.UnsignedInteger) value); return; }
    if (Fields.DisplayName.equals(fieldSpec)) { setDisplayName((com.galbevo.ua.stack.builtintypes.LocalizedText) value); return; }
    if (Fields.Description.equals(fieldSpec)) { setDescription((com.galbevo.ua.stack.builtintypes.LocalizedText) value); return; }
    if (Fields.WriteMask.equals(fieldSpec)) { setWriteMask((com.galbevo.ua.stack.builtintypes.UnsignedInteger) value); return; }
    if (Fields.UserWriteMask.equals(fieldSpec)) { setUserWriteMask((com.galbevo.ua.stack.builtintypes.UnsignedInteger) value); return; }
    if (Fields.ContainsNoLoops.equals(fieldSpec)) { setContainsNoLoops((Boolean) value); return; }
    if (Fields.EventNotifier.equals(fieldSpec)) { setEventNotifier((com.galbevo.ua.stack.builtintypes.UnsignedByte) value); return; }
    throw new IllegalArgumentException("Unknown field: " + fieldSpec);
  }

  /**
   * create a builder initialized with the same values as this ViewAttributes.
   */
  @Override()
  public ViewAttributes.Builder toBuilder() {
    // Builds a fresh builder and fills in all seven values, each passed through
    // StructureUtils.clone the same way clone() does.
    ViewAttributes.Builder builder = ViewAttributes.builder();
    builder.setSpecifiedAttributes(StructureUtils.clone(this.getSpecifiedAttributes()));
    builder.setDisplayName(StructureUtils.clone(this.getDisplayName()));
    builder.setDescription(StructureUtils.clone(this.getDescription()));
    builder.setWriteMask(StructureUtils.clone(this.getWriteMask()));
    builder.setUserWriteMask(StructureUtils.clone(this.getUserWriteMask()));
    builder.setContainsNoLoops(StructureUtils.clone(this.getContainsNoLoops()));
    builder.setEventNotifier(StructureUtils.clone(this.getEventNotifier()));
    return builder;
  }

  /**
   * Field specifications for all fields of ViewAttributes.
   */
  public enum Fields implements FieldSpecification {
    /**
     * Every field is a required scalar: optional is false, valueRank is -1, arrayDimensions is
     * null, and subtypes are not allowed. Only the name, the Java class and the UA data type
     * differ from one field to the next.
     */
    SpecifiedAttributes("SpecifiedAttributes", UnsignedInteger.class, false, UaIds.UInt32, -1, null, false),
    DisplayName("DisplayName", LocalizedText.class, false, UaIds.LocalizedText, -1, null, false),
    Description("Description", LocalizedText.class, false, UaIds.LocalizedText, -1, null, false),
    WriteMask("WriteMask", UnsignedInteger.class, false, UaIds.UInt32, -1, null, false),
    UserWriteMask("UserWriteMask", UnsignedInteger.class, false, UaIds.UInt32, -1, null, false),
    ContainsNoLoops("ContainsNoLoops", Boolean.class, false, UaIds.Boolean, -1, null, false),
    EventNotifier("EventNotifier", UnsignedByte.class, false, UaIds.Byte, -1, null, false);

    private final FieldSpecification delegate;

    /**
     * Builds an immutable FieldSpecification once for each constant. The accessors below forward
     * to it, so each constant can be used anywhere a FieldSpecification is expected.
     */
    private Fields(final String name, final Class<?> javaClass, final boolean optional, final UaNodeId dataTypeId, final int valueRank, final UaArrayDimensions arrayDimensions, final boolean allowSubTypes) {
      FieldSpecification.Builder b = FieldSpecification.builder();
      b.setName(name);
      b.setJavaClass(javaClass);
      b.setIsOptional(optional);
      b.setDataTypeId(dataTypeId);
      b.setValueRank(valueRank);
      b.setArrayDimensions(arrayDimensions);
      b.setAllowSubTypes(allowSubTypes);
      this.delegate = b.build();
    }

    /**
     * Each constant already is a FieldSpecification, so this just returns the constant itself.
     */
    @Deprecated()
    public FieldSpecification getSpecification() {
      return this;
    }

    @Override()
    public UaArrayDimensions getArrayDimensions() {
      return this.delegate.getArrayDimensions();
    }

    @Override()
    public UaNodeId getDataTypeId() {
      return this.delegate.getDataTypeId();
    }

    /**
     * The constructor sets neither the description nor the maximum string length. Both return
     * whatever the built delegate holds without them.
     */
    @Override()
    public String getDescription() {
      return this.delegate.getDescription();
    }

    @Override()
    public Class<?> getJavaClass() {
      return this.delegate.getJavaClass();
    }

    @Override()
    public int getMaxStringLength() {
      return this.delegate.getMaxStringLength();
    }

    @Override()
    public String getName() {
      return this.delegate.getName();
    }

    @Override()
    public int getValueRank() {
      return this.delegate.getValueRank();
    }

    @Override()
    public boolean isAllowSubTypes() {
      return this.delegate.isAllowSubTypes();
    }

    @Override()
    public boolean isArray() {
      return this.delegate.isArray();
    }

    @Override()
    public boolean isOptional() {
      return this.delegate.isOptional();
    }

  }

  /**
   * Builder for ViewAttributes.
   */
  public static class Builder extends NodeAttributes.Builder {
    /**
     * The Builder stores all seven values itself, including the inherited ones, and overrides the
     * inherited getters and setters to read and write these fields. build() passes them to the
     * full constructor.
     */
    private UnsignedInteger f_specifiedAttributes;
    private LocalizedText f_displayName;
    private LocalizedText f_description;
    private UnsignedInteger f_writeMask;
    private UnsignedInteger f_userWriteMask;
    private Boolean f_containsNoLoops;
    private UnsignedByte f_eventNotifier;

    /**
     * Protected, so a Builder is obtained through ViewAttributes.builder(), toBuilder() or the
     * supplier registered in SPECIFICATION.
     */
    protected Builder() {
    }

    /**
     * the SpecifiedAttributes Scalar field of ViewAttributes.
     */
    @Override()
    public UnsignedInteger getSpecifiedAttributes() {
      return this.f_specifiedAttributes;
    }

    /**
     * the SpecifiedAttributes Scalar field of ViewAttributes.
     */
    @Override()
    public ViewAttributes.Builder setSpecifiedAttributes(final UnsignedInteger specifiedAttributes) {
      // Returns this builder with the ViewAttributes.Builder type, so calls can be chained without
      // a cast.
      this.f_specifiedAttributes = specifiedAttributes;
      return this;
    }

    /**
     * the DisplayName Scalar field of ViewAttributes.
     */
    @Override()
    public LocalizedText getDisplayName() {
      return this.f_displayName;
    }

    /**
     * the DisplayName Scalar field of ViewAttributes.
     */
    @Override()
    public ViewAttributes.Builder setDisplayName(final LocalizedText displayName) {
      this.f_displayName = displayName;
      return this;
    }

    /**
     * the Description Scalar field of ViewAttributes.
     */
    @Override()
    public LocalizedText getDescription() {
      return this.f_description;
    }

    /**
     * the Description Scalar field of ViewAttributes.
     */
    @Override()
    public ViewAttributes.Builder setDescription(final LocalizedText description) {
      this.f_description = description;
      return this;
    }

    /**
     * the WriteMask Scalar field of ViewAttributes.
     */
    @Override()
    public UnsignedInteger getWriteMask() {
      return this.f_writeMask;
    }

    /**
     * the WriteMask Scalar field of ViewAttributes.
     */
    @Override()
    public ViewAttributes.Builder setWriteMask(final UnsignedInteger writeMask) {
      this.f_writeMask = writeMask;
      return this;
    }

    /**
     * the UserWriteMask Scalar field of ViewAttributes.
     */
    @Override()
    public UnsignedInteger getUserWriteMask() {
      return this.f_userWriteMask;
    }

    /**
     * the UserWriteMask Scalar field of ViewAttributes.
     */
    @Override()
    public ViewAttributes.Builder setUserWriteMask(final UnsignedInteger userWriteMask) {
      this.f_userWriteMask = userWriteMask;
      return this;
    }

    /**
     * the ContainsNoLoops Scalar field of ViewAttributes.
     */
    public Boolean getContainsNoLoops() {
      return this.f_containsNoLoops;
    }

    /**
     * the ContainsNoLoops Scalar field of ViewAttributes.
     */
    public ViewAttributes.Builder setContainsNoLoops(final Boolean containsNoLoops) {
      this.f_containsNoLoops = containsNoLoops;
      return this;
    }

    /**
     * the EventNotifier Scalar field of ViewAttributes.
     */
    public UnsignedByte getEventNotifier() {
      return this.f_eventNotifier;
    }

    /**
     * the EventNotifier Scalar field of ViewAttributes.
     */
    public ViewAttributes.Builder setEventNotifier(final UnsignedByte eventNotifier) {
      this.f_eventNotifier = eventNotifier;
      return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override()
    public boolean equals(final Object obj) {
      // Compares builders by their current values. The exact class match means a Builder never
      // equals a built ViewAttributes.
      if (this == obj) return true;
      if (obj == null) return false;

      if (getClass() != obj.getClass()) {
        return false;
      }
      ViewAttributes.Builder other = (ViewAttributes.Builder) obj;
      if (!StructureUtils.scalarOrArrayEquals(this.getSpecifiedAttributes(), other.getSpecifiedAttributes())) return false;
      if (!StructureUtils.scalarOrArrayEquals(this.getDisplayName(), other.getDisplayName())) return false;
      if (!StructureUtils.scalarOrArrayEquals(this.getDescription(), other.getDescription())) return false;
      if (!StructureUtils.scalarOrArrayEquals(this.getWriteMask(), other.getWriteMask())) return false;
      if (!StructureUtils.scalarOrArrayEquals(this.getUserWriteMask(), other.getUserWriteMask())) return false;
      if (!StructureUtils.scalarOrArrayEquals(this.getContainsNoLoops(), other.getContainsNoLoops())) return false;
      if (!StructureUtils.scalarOrArrayEquals(this.getEventNotifier(), other.getEventNotifier())) return false;
      return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override()
    public int hashCode() {
      return StructureUtils.hashCode(this.getSpecifiedAttributes(), this.getDisplayName(), this.getDescription(), this.getWriteMask(), this.getUserWriteMask(), this.getContainsNoLoops(), this.getEventNotifier());
    }

    /**
     * {@inheritDoc}
     */
    @Override()
    public Object get(final FieldSpecification fieldSpec) {
      // Reads from the builder's own fields, with the same matching order and the same error for
      // an unknown or null fieldSpec as ViewAttributes.get.
      if (Fields.SpecifiedAttributes.equals(fieldSpec)) return getSpecifiedAttributes();
      if (Fields.DisplayName.equals(fieldSpec)) return getDisplayName();
      if (Fields.Description.equals(fieldSpec)) return getDescription();
      if (Fields.WriteMask.equals(fieldSpec)) return getWriteMask();
      if (Fields.UserWriteMask.equals(fieldSpec)) return getUserWriteMask();
      if (Fields.ContainsNoLoops.equals(fieldSpec)) return getContainsNoLoops();
      if (Fields.EventNotifier.equals(fieldSpec)) return getEventNotifier();
      throw new IllegalArgumentException("Unknown field: " + fieldSpec);
    }

    /**
     * {@inheritDoc}
     */
    @Override()
    public ViewAttributes.Builder set(final FieldSpecification fieldSpec, final Object value) {
      // Works like ViewAttributes.set with the same casts, but returns this so calls can be
      // chained.
      if (Fields.SpecifiedAttributes.equals(fieldSpec)) { setSpecifiedAttributes((com.galbevo.ua.stack.builtintypes.UnsignedInteger) value); return this; }
      if (Fields.DisplayName.equals(fieldSpec)) { setDisplayName((com.galbevo.ua.stack.builtintypes.LocalizedText) value); return this; }
      if (Fields.Description.equals(fieldSpec)) { setDescription((com.galbevo.ua.stack.builtintypes.LocalizedText) value); return this; }
      if (Fields.WriteMask.equals(fieldSpec)) { setWriteMask((com.galbevo.ua.stack.builtintypes.UnsignedInteger) value); return this; }
      if (Fields.UserWriteMask.equals(fieldSpec)) { setUserWriteMask((com.galbevo.ua.stack.builtintypes.UnsignedInteger) value); return this; }
      if (Fields.ContainsNoLoops.equals(fieldSpec)) { setContainsNoLoops((Boolean) value); return this; }
      if (Fields.EventNotifier.equals(fieldSpec)) { setEventNotifier((com.galbevo.ua.stack.builtintypes.UnsignedByte) value); return this; }
      throw new IllegalArgumentException("Unknown field: " + fieldSpec);
    }

    /**
     * {@inheritDoc}
     */
    @Override()
    public ViewAttributes.Builder clear() {
      // Calls super.clear() first and then nulls all seven local fields, leaving the builder empty
      // and ready to reuse.
      super.clear();
      this.f_specifiedAttributes = null;
      this.f_displayName = null;
      this.f_description = null;
      this.f_writeMask = null;
      this.f_userWriteMask = null;
      this.f_containsNoLoops = null;
      this.f_eventNotifier = null;
      return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override()
    public StructureSpecification specification() {
      return SPECIFICATION;
    }

    /**
     * {@inheritDoc}
     */
    @Override()
    public ViewAttributes build() {
      // Each call makes a new ViewAttributes from the current values, so a builder can build
      // several instances. The values are passed as they are, without StructureUtils.clone.
      return new ViewAttributes(this.f_specifiedAttributes, this.f_displayName, this.f_description, this.f_writeMask, this.f_userWriteMask, this.f_containsNoLoops, this.f_eventNotifier);
    }
  }
}
