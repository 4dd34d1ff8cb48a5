package com.norderio.analytics.data;

/**
 * A collection of StatusValue elements.
 * 
 */
public interface StatusValues
{
  /**
   * Return the number of StatusValue elements in this object.
   */
  int count();
  /**
   * Return StatusValue value for specified index.
   */
  StatusValue get(int index);
}
