package com.tridium.bql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * RangeSetImpl is a set of ranges of one index; a value is in the set when
 * it is in any of its ranges.
 */
public class RangeSetImpl
  implements RangeSet
{
  public RangeSetImpl()
  {
  }

  /** The values in either set. */
  public RangeSetImpl(RangeSet a, RangeSet b)
  {
    // The ranges are only appended. Overlaps stay until union() merges them.
    ranges.addAll(Arrays.asList(a.getRanges()));
    ranges.addAll(Arrays.asList(b.getRanges()));
  }

  /** The values in both sets. */
  public static RangeSet crossProduct(RangeSet a, RangeSet b)
  {
    RangeSetImpl out = new RangeSetImpl();
    for (Range x : a.getRanges())
      for (Range y : b.getRanges())
      {
        Range r = x.intersect(y);
        if (r != null) out.add(r);
      }
    // Pairwise intersections: {[1,5]} with {[2,3],[4,9]} gives [2,3] and [4,5].
    return out.union();
  }

  void add(Range r) { ranges.add(r); }

  public Range[] getRanges() { return ranges.toArray(new Range[0]); }

  public RangeSet not()
  {
    // The complement of a union is the intersection of the complements. An empty set gives ALL.
    RangeSet out = Range.ALL;
    for (Range r : ranges) out = crossProduct(out, r.not());
    return out;
  }

  public RangeSet union()
  {
    // Sorts this set's own list in place before merging.
    sort();
    RangeSetImpl out = new RangeSetImpl();
    Range cur = null;
    for (Range r : ranges)
    {
      if (cur == null) { cur = r; continue; }
      // An unbounded side always counts as overlapping.
      int c = cur.getHigh() == null || r.getLow() == null ? -1 : Range.compare(r.getLow(), cur.getHigh());
      // Touching ranges merge when either includes the shared point: [1,2) and [2,3] give [1,3],
      // while [1,2) and (2,3] stay apart.
      if (c < 0 || (c == 0 && (cur.isHighInclusive() || r.isLowInclusive())))
      {
        int h = Range.compareHigh(r.getHigh(), cur.getHigh());
        if (h > 0 || (h == 0 && r.isHighInclusive()))
          cur = new Range(cur.getLow(), cur.isLowInclusive(), r.getHigh(), r.isHighInclusive());
      }
      else
      {
        out.add(cur);
        cur = r;
      }
    }
    if (cur != null) out.add(cur);
    return out;
  }

  public void sort()
  {
    ranges.sort((a, b) ->
    {
      int c = Range.compareLow(a.getLow(), b.getLow());
      // On equal lows the inclusive range comes first, so the merge starts from the wider one.
      return c != 0 ? c : Boolean.compare(b.isLowInclusive(), a.isLowInclusive());
    });
  }

  public String toString()
  {
    return ranges.isEmpty() ? "{}" : ranges.toString();
  }

  private final List<Range> ranges = new ArrayList<>();
}
