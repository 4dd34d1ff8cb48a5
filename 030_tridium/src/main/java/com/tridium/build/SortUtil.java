package com.tridium.build;

/**
 * SortUtil sorts a keys array while keeping a values array
 * coordinated with it.
 */
public class SortUtil
{
  /**
   * Sort the keys array into ascending order and simultaneously
   * modify the values array to keep it coordinated.  It is up to
   * the caller to ensure they match.  The keys array may contain
   * duplicates.  The implementation is based on a ShellSort.
   */
  public static void sort(Object keys[], Object values[])
  {
    // Shell sort with the gap halved each pass, for example 10 gives 5, 2, 1. It is not stable, so
    // equal keys may end up in a different order. Empty or one-element arrays are left unchanged.
    if (keys.length != values.length)
      throw new IllegalArgumentException("keys.length != values.length");
    
    int n = keys.length;
    for (int inc=n/2; inc>=1; inc /= 2)    // shell sort
    {
      for (int i=inc; i<n; i++)
      {
	Object v = keys[i];
	Object w = values[i];
	int j=i;
	// Only a strictly smaller key moves back, so elements equal within one gap stay where they
	// are. values moves in step with keys.
	while (j>=inc && compare(v, keys[j-inc])<0)
	{
	  keys[j] = keys[j-inc];
	  values[j] = values[j-inc];
	  j -= inc;
	}
	keys[j] = v;
	values[j] = w;
      }
    }

  }

  /**
   * Compare o1 against o2 returning a positive integer if o1 is greater
   * then o2, zero if equal, and a negative integer if o1 is less then o2.
   */
  public static int compare(Object o1, Object o2)
  {
    // if o1 is Comparable use it, otherwise default to Object.toString()
    if (o1 instanceof Comparable)
      return ((Comparable)o1).compareTo(o2);
    else
      return o1.toString().compareTo(o2.toString());
  }
}
