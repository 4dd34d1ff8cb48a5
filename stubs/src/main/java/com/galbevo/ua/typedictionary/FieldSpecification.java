// Stand-in for the OPC UA SDK's type dictionary (absent): one field of a structure type.
package com.galbevo.ua.typedictionary;

import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaNodeId;

public interface FieldSpecification
{
  UaArrayDimensions getArrayDimensions();
  UaNodeId getDataTypeId();
  String getDescription();
  Class<?> getJavaClass();
  int getMaxStringLength();
  String getName();
  int getValueRank();
  boolean isAllowSubTypes();
  boolean isArray();
  boolean isOptional();

  static Builder builder() { return new Builder(); }

  final class Builder
  {
    private String name;
    private String description;
    private Class<?> javaClass;
    private boolean optional;
    private UaNodeId dataTypeId;
    private int valueRank = -1;
    private UaArrayDimensions arrayDimensions;
    private boolean allowSubTypes;
    private int maxStringLength;

    public Builder setName(String v) { name = v; return this; }
    public Builder setDescription(String v) { description = v; return this; }
    public Builder setJavaClass(Class<?> v) { javaClass = v; return this; }
    public Builder setIsOptional(boolean v) { optional = v; return this; }
    public Builder setDataTypeId(UaNodeId v) { dataTypeId = v; return this; }
    public Builder setValueRank(int v) { valueRank = v; return this; }
    public Builder setArrayDimensions(UaArrayDimensions v) { arrayDimensions = v; return this; }
    public Builder setAllowSubTypes(boolean v) { allowSubTypes = v; return this; }
    public Builder setMaxStringLength(int v) { maxStringLength = v; return this; }

    public FieldSpecification build()
    {
      final String n = name, d = description;
      final Class<?> c = javaClass;
      final boolean o = optional, s = allowSubTypes;
      final UaNodeId t = dataTypeId;
      final int r = valueRank, m = maxStringLength;
      final UaArrayDimensions a = arrayDimensions;
      return new FieldSpecification()
      {
        @Override public UaArrayDimensions getArrayDimensions() { return a; }
        @Override public UaNodeId getDataTypeId() { return t; }
        @Override public String getDescription() { return d; }
        @Override public Class<?> getJavaClass() { return c; }
        @Override public int getMaxStringLength() { return m; }
        @Override public String getName() { return n; }
        @Override public int getValueRank() { return r; }
        @Override public boolean isAllowSubTypes() { return s; }
        /** A value rank of 0 or more, or a Java array class, is an array. */
        @Override public boolean isArray() { return r >= 0 || c != null && c.isArray(); }
        @Override public boolean isOptional() { return o; }
        @Override public String toString() { return "Field[" + n + ":" + (c == null ? null : c.getSimpleName()) + "]"; }
      };
    }
  }
}
