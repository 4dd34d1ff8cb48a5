/*
 * Maps the OPC UA RedundancySupport numbers 0 to 5 to enum constants and back, and publishes an
 * EnumerationSpecification that lists the same name-to-number pairs plus a supplier of Builders. A
 * static lookup map filled from values() serves every scalar valueOf overload, and the array
 * overloads apply that lookup element by element. The Builder resolves an integer through the same
 * lookup and rejects numbers that have no constant.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.Enumeration;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.typedictionary.EnumerationSpecification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=851")
public enum RedundancySupport implements Enumeration {
  None(0), Cold(1), Warm(2), Hot(3), Transparent(4), HotAndMirrored(5);

  /**
   * An empty set; ALL below holds all six constants.
   */
  public static final EnumSet<RedundancySupport> NONE = EnumSet.noneOf(RedundancySupport.class);

  public static final EnumSet<RedundancySupport> ALL = EnumSet.allOf(RedundancySupport.class);

  /**
   * Keyed by each constant's number, for example 3 maps to Hot; the static block that fills it
   * runs after every constant has been constructed, so values() is complete.
   */
  private static final Map<Integer, RedundancySupport> map = new HashMap<>();
  static {
    for (RedundancySupport value : RedundancySupport.values()) {
      map.put(value.value, value);
    }
  }

  public static final EnumerationSpecification SPECIFICATION;

  static {
    EnumerationSpecification.Builder builder = EnumerationSpecification.builder();

    builder.setName("RedundancySupport");
    builder.setJavaClass(RedundancySupport.class);
    // Parsed from the same node id string as the class annotation.
    builder.setTypeId(UaNodeId.fromLocal(ExpandedNodeId.parseExpandedNodeId("nsu=http://opcfoundation.org/UA/;i=851")));

    // These pairs repeat the constants' numbers, while valueOf resolves through the map field
    // instead, so both must change together.
    builder.addMapping(0, "None");
    builder.addMapping(1, "Cold");
    builder.addMapping(2, "Warm");
    builder.addMapping(3, "Hot");
    builder.addMapping(4, "Transparent");
    builder.addMapping(5, "HotAndMirrored");

    builder.setBuilderSupplier(new EnumerationSpecification.EnumerationBuilderSupplier() {

      @Override
      public Enumeration.Builder get() {
        return RedundancySupport.builder();
      }

    });

    SPECIFICATION = builder.build();
  }

  @Override
  public EnumerationSpecification specification() {
    return SPECIFICATION;
  }

  private final int value;

  RedundancySupport(int value) {
    this.value = value;
  }

  /**
   * Returns null for a number with no constant, such as 6 or -1.
   */
  public static RedundancySupport valueOf(final int value) {
    return map.get(value);
  }

  public static RedundancySupport valueOf(final Integer value) {
    // A null argument yields null rather than throwing.
    return (value == null) ? null : valueOf(value.intValue());
  }

  public static RedundancySupport valueOf(final UnsignedInteger value) {
    // Takes intValue of the unsigned value, then uses the same lookup.
    return (value == null) ? null : valueOf(value.intValue());
  }

  /**
   * The result has the same length as the input, and an unknown number becomes a null entry; a
   * null array throws NullPointerException at values.length.
   */
  public static RedundancySupport[] valueOf(final int[] values) {
    RedundancySupport[] enumValues = new RedundancySupport[values.length];
    for (int i = 0; i < values.length; i++) {
      enumValues[i] = valueOf(values[i]);
    }
    return enumValues;
  }

  public static RedundancySupport[] valueOf(final Integer[] values) {
    RedundancySupport[] enumValues = new RedundancySupport[values.length];
    for (int i = 0; i < values.length; i++) {
      // A null element delegates to the Integer overload and becomes a null entry.
      enumValues[i] = valueOf(values[i]);
    }
    return enumValues;
  }

  public static RedundancySupport[] valueOf(final UnsignedInteger[] values) {
    RedundancySupport[] enumValues = new RedundancySupport[values.length];
    for (int i = 0; i < values.length; i++) {
      enumValues[i] = valueOf(values[i]);
    }
    return enumValues;
  }

  public static UnsignedInteger getMask(RedundancySupport... values) {
    int mask = 0;
    for (RedundancySupport value : values) {
      mask |= value.value;
    }
    return UnsignedInteger.getFromBits(mask);
  }

  public static UnsignedInteger getMask(Collection<RedundancySupport> values) {
    int mask = 0;
    for (RedundancySupport value : values) {
      mask |= value.value;
    }
    return UnsignedInteger.getFromBits(mask);
  }

  public static EnumSet<RedundancySupport> getSet(UnsignedInteger mask) {
    return getSet(mask.intValue());
  }

  public static EnumSet<RedundancySupport> getSet(int mask) {
    List<RedundancySupport> values = new ArrayList<>();
    for (RedundancySupport value : RedundancySupport.values()) {
      if ((mask & value.value) == value.value) {
        values.add(value);
      }
    }
    return EnumSet.copyOf(values);
  }

  @Override
  public int getValue() {
    return value;
  }

  public static RedundancySupport.Builder builder() {
    return new RedundancySupport.Builder();
  }

  @Override
  public RedundancySupport.Builder toBuilder() {
    RedundancySupport.Builder builder = RedundancySupport.builder();
    builder.setValue(getValue());
    return builder;
  }

  public static class Builder implements Enumeration.Builder {

    /**
     * Null until setValue first succeeds.
     */
    private RedundancySupport value;

    private Builder() {
    }

    @Override
    public RedundancySupport build() {
      return this.value;
    }

    @Override
    public RedundancySupport.Builder setValue(int value) {
      // For example, setValue(2) stores Warm; setValue(9) stores null from the lookup and then
      // throws IllegalArgumentException.
      this.value = RedundancySupport.valueOf(value);
      if (this.value == null) {
        throw new IllegalArgumentException("Unknown enum RedundancySupport int value: " + value);
      }
      return this;
    }
  }
}
