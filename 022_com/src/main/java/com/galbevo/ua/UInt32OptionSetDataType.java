package com.galbevo.ua;

import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.typedictionary.OptionSpecification;

/**
 * An option set carried in a UInt32.
 */
public interface UInt32OptionSetDataType<O extends OptionSpecification>
{
  /**
   * The option bits, held as an unsigned 32-bit value.
   */
  UnsignedInteger getValue();
}
