package com.tridium.workbench.category;

import javax.baja.security.BPermissions;
import javax.baja.sys.Context;
import javax.baja.ui.BWidget;
import javax.baja.user.BUser;
import javax.baja.workbench.BWbEditor;

import com.tridium.workbench.util.WbUtil;

/**
 * CategoryViewSupport decides what the user of a category view may change: a category needs
 * admin write on it; the view needs admin read on some category. With no user (the local
 * workbench) everything is allowed.
 */
final class CategoryViewSupport
{
  CategoryViewSupport(BWidget owner)
  {
    this.owner = owner;
  }

  /** The categories now shown, whose permissions the checks read. */
  void updateNamedCategories(Category[] categories)
  {
    // Copied so that later changes to the caller's array do not change what the checks read.
    this.categories = categories.clone();
  }

  boolean hasCategoryPermissions(Category category)
  {
    BUser user = user();
    // No user and super users pass without reading any category mask.
    return user == null || user.isSuperUser() || permissions(user, category).hasAdminWrite();
  }

  boolean hasAdminRead()
  {
    BUser user = user();
    if (user == null || user.isSuperUser()) return true;
    // One category with admin read is enough. With no categories loaded, an ordinary user gets
    // false.
    for (Category c : categories) if (permissions(user, c).hasAdminRead()) return true;
    return false;
  }

  boolean hasDebugClickEnabled() { return debugClickEnabled; }

  private static BPermissions permissions(BUser user, Category c)
  {
    // The mask sets only the category's bit, written in hex. For example, index 5 gives "20".
    return user.getPermissions().getPermissions(c.toMask());
  }

  private BUser user()
  {
    // Only a BWbEditor owner supplies a context; any other owner passes null.
    Context cx = owner instanceof BWbEditor ? ((BWbEditor)owner).getCurrentContext() : null;
    return WbUtil.getUserFromContext(owner, cx);
  }

  /** Lets every category be edited whatever the permissions, for debugging. */
  static boolean debugClickEnabled = Boolean.getBoolean("niagara.category.debugClick");

  private final BWidget owner;
  private Category[] categories = new Category[0];
}
