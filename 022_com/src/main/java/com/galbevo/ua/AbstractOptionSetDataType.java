package com.galbevo.ua;

import java.util.BitSet;
import java.util.EnumSet;

import com.galbevo.ua.stack.builtintypes.UnsignedByte;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.builtintypes.UnsignedLong;
import com.galbevo.ua.stack.builtintypes.UnsignedShort;
import com.galbevo.ua.typedictionary.OptionSetSpecification;
import com.galbevo.ua.typedictionary.OptionSpecification;

/**
 * An option set: named bits of an unsigned integer. Bits with no option may be set too.
 */
public abstract class AbstractOptionSetDataType<O extends OptionSpecification, V extends Number,
  T extends AbstractOptionSetDataType<O, V, T, B>, B extends AbstractOptionSetDataType.AbstractBuilder<O>> implements BitField
{
  private final long bits;
  private final Class<O> optionClass;
  private final Class<V> valueClass;
  private final UaNodeId baseTypeId;
  private final int bitSize;

  protected AbstractOptionSetDataType(BitField flags, Class<O> optionClass, Class<V> valueClass, UaNodeId baseTypeId, int bitSize)
  {
    // Null flags mean no bits are set.
    long b = flags == null ? 0 : flags.toBits();
    // Any bit at or past bitSize is rejected: with bitSize 8, 0x100 throws. A size of 64 skips the
    // check, because a long shift by 64 shifts by 0.
    if (bitSize < 64 && (b >>> bitSize) != 0)
    {
      throw new IllegalArgumentException("Bits beyond the " + bitSize + "-bit size: " + Long.toBinaryString(b));
    }
    this.bits = b;
    this.optionClass = optionClass;
    this.valueClass = valueClass;
    this.baseTypeId = baseTypeId;
    this.bitSize = bitSize;
  }

  protected static BitField computeBitField(OptionSpecification... options)
  {
    long b = 0;
    // Shift distances are taken mod 64, so bit positions must be 0 to 63. Position 64 would set
    // bit 0.
    for (OptionSpecification o : options) b |= 1L << o.getBitPosition();
    final long r = b;
    return () -> r;
  }

  protected static BitField computeBitField(BitField... fields)
  {
    long b = 0;
    for (BitField f : fields) b |= f.toBits();
    final long r = b;
    return () -> r;
  }

  protected static BitField computeBitField(BitSet set)
  {
    // Only the first 64 bits of the BitSet are kept.
    final long r = set.isEmpty() ? 0 : set.toLongArray()[0];
    return () -> r;
  }

  protected static <X extends OptionSpecification> BitField computeBitField(Iterable<X> options)
  {
    long b = 0;
    for (X o : options) b |= 1L << o.getBitPosition();
    final long r = b;
    return () -> r;
  }

  @Override
  public long toBits() { return bits; }

  /**
   * Shift binds tighter than &, so this tests the single bit at the option's position.
   */
  public boolean contains(O option) { return (bits & 1L << option.getBitPosition()) != 0; }

  /** The named options that are set. */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public EnumSet toSet()
  {
    // optionClass must be an enum. Bits that no option names are left out of the set.
    EnumSet set = EnumSet.noneOf((Class) optionClass);
    for (O o : optionClass.getEnumConstants())
    {
      if (contains(o)) set.add(o);
    }
    return set;
  }

  @SuppressWarnings("unchecked")
  public V getValue()
  {
    // The int cast keeps the low 32 bits, which the size check already bounds.
    if (valueClass == UnsignedByte.class) return (V) UnsignedByte.valueOf((int) bits);
    if (valueClass == UnsignedShort.class) return (V) UnsignedShort.valueOf((int) bits);
    // Built from the raw bits, so a set top bit still reads as a large unsigned value.
    if (valueClass == UnsignedLong.class) return (V) UnsignedLong.getFromBits(bits);
    // Any other value class gets an UnsignedInteger.
    return (V) UnsignedInteger.valueOf(bits);
  }

  public UaNodeId getBaseTypeId() { return baseTypeId; }
  public int getBitSize() { return bitSize; }

  public abstract OptionSetSpecification specification();

  /**
   * Only the class and the bits count; the base type id and the bit size are ignored.
   */
  @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((AbstractOptionSetDataType<?, ?, ?, ?>) o).bits == bits; }
  @Override public int hashCode() { return Long.hashCode(bits); }
  @Override public String toString() { return getClass().getSimpleName() + toSet(); }

  /**
   * Collects the bits of an option set under construction.
   */
  public abstract static class AbstractBuilder<O extends OptionSpecification>
  {
    protected final BitSet data = new BitSet();
    private final OptionSetSpecification specification;

    protected AbstractBuilder(OptionSetSpecification specification)
    {
      this.specification = specification;
    }

    public AbstractBuilder<O> set(O option, boolean value)
    {
      // The BitSet grows as needed. Bits past the type's size are only rejected when the value is
      // built.
      data.set(option.getBitPosition(), value);
      return this;
    }

    public OptionSetSpecification specification() { return specification; }

    public abstract Object build();
  }
}
