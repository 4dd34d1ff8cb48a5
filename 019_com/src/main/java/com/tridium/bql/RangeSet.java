package com.tridium.bql;

/**
 * RangeSet is a set of value ranges of one index, as solved by RangeUtil
 * from a query predicate.
 */
public interface RangeSet
{
  /** The ranges, in order once sorted. */
  Range[] getRanges();

  /** The values not in this set. */
  RangeSet not();

  /** This set with overlapping ranges merged. */
  RangeSet union();

  /** Orders the ranges by their lower bounds. */
  void sort();
}
