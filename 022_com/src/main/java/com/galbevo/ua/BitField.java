package com.galbevo.ua;

/**
 * A value read as a row of bits, as unsigned integers and option sets are.
 */
public interface BitField
{
  /** The bits, lowest bit first. */
  long toBits();
}
