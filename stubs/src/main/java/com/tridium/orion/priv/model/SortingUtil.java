// Stand-in for the Orion module's ordering of types for copying: a type comes after the types it extends.
package com.tridium.orion.priv.model;

import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.OrionType;

import java.util.ArrayList;
import java.util.List;

public final class SortingUtil
{
  private SortingUtil() {}

  /** The types, each after every other type of the list that it extends, else in the given order. */
  public static OrionType[] sortTypes(BOrionDatabase db, OrionType[] types)
  {
    List<OrionType> sorted = new ArrayList<>();
    for (OrionType t : types)
    {
      int at = sorted.size();
      for (int i = 0; i < sorted.size(); ++i)
      {
        if (at == sorted.size() && sorted.get(i) != t && sorted.get(i).is(t)) at = i;
      }
      sorted.add(at, t);
    }
    return sorted.toArray(new OrionType[0]);
  }
}
