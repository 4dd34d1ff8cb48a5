package com.tridium.workbench.category;

import java.math.BigInteger;

import javax.baja.category.BCategory;
import javax.baja.category.BCategoryMask;
import javax.baja.category.BCategoryService;
import javax.baja.sys.Sys;
import javax.baja.workbench.BWbShell;

import com.tridium.workbench.util.WbUtil;

/**
 * Category is one security category of the category service: its index in category masks and
 * the name it shows with.
 */
public final class Category
{
  Category(int index, String display, BCategory category)
  {
    this.index = index;
    this.display = display;
    this.category = category;
  }

  /** The mask of this category alone. */
  BCategoryMask toMask() { return BCategoryMask.make(BigInteger.ONE.shiftLeft(index).toString(16)); }

  /**
   * The categories of the service found from the shell (else the station's), by index from 0,
   * at least minSize of them; an index without a category shows its number.
   */
  public static Result load(BWbShell shell, int minSize)
  {
    BCategoryService service = (BCategoryService)WbUtil.findService(shell, BCategoryService.TYPE);
    // The station's service is used only when the shell has none and this runs inside a station.
    if (service == null && Sys.getStation() != null) service = (BCategoryService)Sys.getService(BCategoryService.TYPE);
    // With no service at all, every entry is a numbered placeholder.
    BCategory[] cats = service == null ? new BCategory[0] : service.getCategories();
    int size = minSize;
    // The array covers minSize and the highest category index. For example, minSize 8 with
    // categories at 2 and 11 gives 12 entries.
    for (BCategory c : cats) size = Math.max(size, c.getIndex() + 1);
    Category[] result = new Category[size];
    // Every index first gets a placeholder named by its number, so gaps between real categories
    // still show.
    for (int i = 0; i < size; ++i) result[i] = new Category(i, String.valueOf(i), null);
    // Real categories replace their placeholders. If two categories share an index, the later one
    // wins.
    for (BCategory c : cats) result[c.getIndex()] = new Category(c.getIndex(), c.getDisplayName(null), c);
    return new Result(result, service);
  }

  public static final class Result
  {
    Result(Category[] categories, BCategoryService service)
    {
      this.categories = categories;
      this.service = service;
    }

    public final Category[] categories;
    public final BCategoryService service;
  }

  public final int index;
  public final String display;
  public final BCategory category;
}
