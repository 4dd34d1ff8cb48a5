/*
 * Holds a history-update annotation as three scalar fields: message text, user name and a DateTime
 * timestamp, each left null until set. A static StructureSpecification is assembled from the
 * Fields enum and the deprecated encoding ids. It lets generic code list the fields, read and
 * write them through get, set and toFieldsMap, and create empty Builders through the registered
 * supplier. The nested Builder mirrors the three fields, and build() passes them straight to the
 * three-argument constructor. equals and hashCode use the same three fields, and clone and
 * toBuilder route every field through StructureUtils.clone.
 */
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
 * User provided annotation for history update.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=891")
public class Annotation extends AbstractStructure {
  /**
   * Various specification IDs for this structure.
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.Annotation_DefaultBinary;

  @Deprecated
  public static final ExpandedNodeId XML = Ids.Annotation_DefaultXml;

  @Deprecated
  public static final ExpandedNodeId JSON = Ids.Annotation_DefaultJson;

  /**
   * ID names the type itself and becomes the type id in SPECIFICATION; the other three constants
   * become the binary, XML and JSON encoding ids.
   */
  @Deprecated
  public static final ExpandedNodeId ID = Ids.Annotation;

  /**
   * Structure specification for the type.
   */
  public static final StructureSpecification SPECIFICATION;

  static {
    // Message, UserName and AnnotationTime are added in the same order the constructor, equals,
    // hashCode and toFieldsMap follow, so a new field belongs at the same position in each.
    StructureSpecification.Builder builder = StructureSpecification.builder();
    builder.addField(Fields.Message);
    builder.addField(Fields.UserName);
    builder.addField(Fields.AnnotationTime);
    // UaNodeId.fromLocal converts each deprecated ExpandedNodeId, so the specification and the
    // deprecated getters refer to the same four nodes.
    builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    builder.setTypeId(UaNodeId.fromLocal(ID));
    // The generic Structure type is the only supertype declared.
    builder.addSuperTypeId(UaIds.Structure);
    builder.setName("Annotation");
    builder.setJavaClass(Annotation.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    // This supplier is how code that knows only SPECIFICATION gets an empty Builder past its
    // protected constructor.
    builder.setBuilderSupplier(Annotation.Builder::new);
    SPECIFICATION = builder.build();
  }

  /**
   * All three fields start as null; the setters or set(FieldSpecification, Object) fill them in.
   */
  public Annotation() {
  }

  /**
   * Creates new Annotation with given attributes.
   *
   * @param message User supplied comment for the annotation.
   * @param userName User who made this annotation.
   * @param annotationTime The value of the UTC and local time on the client time when the
   * annotation was set.
   */
  public Annotation(String message, String userName, DateTime annotationTime) {
    // Values are stored as given, with no check for null or empty strings.
    this.message = message;
    this.userName = userName;
    this.annotationTime = annotationTime;
  }

  /**
   * Details - {@link Annotation#message}
   *
   * @return The message
   */
  public String getMessage() {
    return message;
  }

  /**
   * Details - {@link Annotation#message}
   *
   * @param message The message to set
   */
  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * Details - {@link Annotation#userName}
   *
   * @return The userName
   */
  public String getUserName() {
    return userName;
  }

  /**
   * Details - {@link Annotation#userName}
   *
   * @param userName The userName to set
   */
  public void setUserName(String userName) {
    this.userName = userName;
  }

  /**
   * Details - {@link Annotation#annotationTime}
   *
   * @return The annotationTime
   */
  public DateTime getAnnotationTime() {
    // Returns the stored DateTime as held, with no copy taken.
    return annotationTime;
  }

  /**
   * Details - {@link Annotation#annotationTime}
   *
   * @param annotationTime The annotationTime to set
   */
  public void setAnnotationTime(DateTime annotationTime) {
    this.annotationTime = annotationTime;
  }

  @Override
  public Annotation clone() {
    // super.clone() makes the copy; each of the three fields is then reassigned from
    // StructureUtils.clone.
    Annotation result = (Annotation) super.clone();
    result.message = StructureUtils.clone(this.message);
    result.userName = StructureUtils.clone(this.userName);
    result.annotationTime = StructureUtils.clone(this.annotationTime);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Classes are compared exactly, so a subclass of Annotation never equals an Annotation, even
    // with the same three values.
    if (getClass() != obj.getClass()) {
      return false;
    }

    final Annotation other = (Annotation) obj;
    // Fields are checked in declaration order, and the first mismatch returns false; for example,
    // equal messages but different user names stop at the second check.
    if (!(StructureUtils.scalarOrArrayEquals(getMessage(), other.getMessage()))) {
      return false;
    }
    if (!(StructureUtils.scalarOrArrayEquals(getUserName(), other.getUserName()))) {
      return false;
    }
    if (!(StructureUtils.scalarOrArrayEquals(getAnnotationTime(), other.getAnnotationTime()))) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes exactly the three values that equals compares, so instances that are equal always
    // share a hash code.
    return StructureUtils.hashCode(getMessage(), getUserName(), getAnnotationTime());
  }

  private String message;

  private String userName;

  private DateTime annotationTime;

  @Override
  public void clear() {
    // The base class is cleared first, then all three fields are set back to null, which matches a
    // freshly constructed instance.
    super.clear();
    message = null;
    userName = null;
    annotationTime = null;
  }

  /* Override methods from AbstractStructure */
  @Override
  @Deprecated
  public ExpandedNodeId getBinaryEncodeId() {
    // The same node also reaches SPECIFICATION as a UaNodeId from the static block.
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

  @Override
  public Map<FieldSpecification, Object> toFieldsMap() {
    // LinkedHashMap keeps the order Message, UserName, AnnotationTime, matching the specification.
    // The map returned is unmodifiable, so writes have to go through set.
    Map<FieldSpecification, Object> result = new LinkedHashMap<>();
    result.put(Fields.Message, getMessage());
    result.put(Fields.UserName, getUserName());
    result.put(Fields.AnnotationTime, getAnnotationTime());
    return Collections.unmodifiableMap(result);
  }

  @Override
  public StructureSpecification specification() {
    return Annotation.SPECIFICATION;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Object get(FieldSpecification field) {
    // Matching is by enum identity, so only these three constants are accepted; any other
    // FieldSpecification falls through to the IllegalArgumentException.
    if (Fields.Message.equals(field)) {
      return this.getMessage();
    }
    if (Fields.UserName.equals(field)) {
      return this.getUserName();
    }
    if (Fields.AnnotationTime.equals(field)) {
      return this.getAnnotationTime();
    }
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  @Override
  public void set(FieldSpecification field, Object value) {
    if (Fields.Message.equals(field)) {
      // The cast fails with ClassCastException for a value of another type, such as a DateTime
      // passed for Message; null is accepted and clears the field.
      this.setMessage((String) value);
      return;
    }
    if (Fields.UserName.equals(field)) {
      this.setUserName((String) value);
      return;
    }
    if (Fields.AnnotationTime.equals(field)) {
      // AnnotationTime is declared with the UtcTime data type but is held in Java as DateTime, so
      // only DateTime values pass this cast.
      this.setAnnotationTime((DateTime) value);
      return;
    }
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  @Override
  public Builder toBuilder() {
    // Each field value is passed through StructureUtils.clone before it is given to the builder,
    // the same handling clone() applies.
    Builder builder = builder();
    builder.setMessage(StructureUtils.clone(this.getMessage()));
    builder.setUserName(StructureUtils.clone(this.getUserName()));
    builder.setAnnotationTime(StructureUtils.clone(this.getAnnotationTime()));
    return builder;
  }

  /**
   * Field specifications for type Annotation.
   */
  public enum Fields implements FieldSpecification {
    /**
     * User supplied comment for the annotation.
     */
    Message("Message", String.class, false, UaIds.String, -1, null, false),

    /**
     * User who made this annotation.
     */
    UserName("UserName", String.class, false, UaIds.String, -1, null, false),

    /**
     * The value of the UTC and local time on the client time when the annotation was set.
     */
    AnnotationTime("AnnotationTime", DateTime.class, false, UaIds.UtcTime, -1, null, false);

    /**
     * Every constant keeps its own FieldSpecification built in the constructor, and each interface
     * method below forwards to it.
     */
    private final FieldSpecification delegate;

    /**
     * Each argument goes to the matching FieldSpecification.Builder setter; description and
     * maximum string length are never set, so their getters report the delegate's defaults. All
     * three fields are passed a value rank of -1 and no array dimensions, which in OPC UA marks
     * them as scalars.
     */
    Fields(String name, Class<?> javaClass, boolean isOptional, UaNodeId dataTypeId,
        int valueRank, UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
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

    @Deprecated
    public FieldSpecification getSpecification() {
      // The enum constant already implements FieldSpecification, so this returns this rather than
      // the delegate.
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
   * Mutable form of Annotation, reached through builder(), toBuilder() or the SPECIFICATION
   * supplier; each setter returns this so calls can be chained.
   */
  public static class Builder extends AbstractStructure.Builder {
    private String message;

    private String userName;

    private DateTime annotationTime;

    /* Use factory method instead */
    protected Builder() {
    }

    public String getMessage() {
      return message;
    }

    /**
     * Setters store the value as given; nothing is checked until the built Annotation is used.
     */
    public Builder setMessage(String message) {
      this.message = message;
      return this;
    }

    public String getUserName() {
      return userName;
    }

    public Builder setUserName(String userName) {
      this.userName = userName;
      return this;
    }

    public DateTime getAnnotationTime() {
      return annotationTime;
    }

    public Builder setAnnotationTime(DateTime annotationTime) {
      this.annotationTime = annotationTime;
      return this;
    }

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

      final Builder other = (Builder) obj;
      // Builders are equal when all three held values match under scalarOrArrayEquals, the same
      // rule the structure uses.
      if (!(StructureUtils.scalarOrArrayEquals(getMessage(), other.getMessage()))) {
        return false;
      }
      if (!(StructureUtils.scalarOrArrayEquals(getUserName(), other.getUserName()))) {
        return false;
      }
      if (!(StructureUtils.scalarOrArrayEquals(getAnnotationTime(), other.getAnnotationTime()))) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Uses the same three values as equals, so equal builders hash alike.
      return StructureUtils.hashCode(getMessage(), getUserName(), getAnnotationTime());
    }

    @Override
    public Object get(FieldSpecification field) {
      if (Fields.Message.equals(field)) {
        return this.getMessage();
      }
      if (Fields.UserName.equals(field)) {
        return this.getUserName();
      }
      if (Fields.AnnotationTime.equals(field)) {
        return this.getAnnotationTime();
      }
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public Builder set(FieldSpecification field, Object value) {
      // Returns this instead of void, unlike the structure's set, so field-by-field setting can be
      // chained.
      if (Fields.Message.equals(field)) {
        this.setMessage((String) value);
        return this;
      }
      if (Fields.UserName.equals(field)) {
        this.setUserName((String) value);
        return this;
      }
      if (Fields.AnnotationTime.equals(field)) {
        this.setAnnotationTime((DateTime) value);
        return this;
      }
      // Reached for any field that is not one of the three constants, including null.
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public Builder clear() {
      // The base builder's state is reset first, then the three fields, and the builder is
      // returned for reuse.
      super.clear();
      message = null;
      userName = null;
      annotationTime = null;
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return Annotation.SPECIFICATION;
    }

    @Override
    public Annotation build() {
      return new Annotation(this.message, this.userName, this.annotationTime);
    }
  }
}
