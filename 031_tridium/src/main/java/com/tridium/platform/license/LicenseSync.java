package com.tridium.platform.license;

import java.util.ArrayList;
import java.util.List;

/**
 * What a licence sync decided: licences to add, to update in place and to remove.
 */
public class LicenseSync<T>
{
  /**
   * Callers fill these lists directly; they start empty, and unchanged() is true until something
   * is appended.
   */
  public final List<T> toAdd = new ArrayList<>();
  public final List<T> toUpdate = new ArrayList<>();
  public final List<T> toRemove = new ArrayList<>();

  /** True when nothing is to be added, updated or removed. */
  public boolean unchanged() { return toAdd.isEmpty() && toUpdate.isEmpty() && toRemove.isEmpty(); }
}
