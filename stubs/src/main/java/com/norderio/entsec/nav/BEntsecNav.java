// Stand-in for the security application's core module (absent): BEntsecNav, only the members the web UI parts call.
package com.norderio.entsec.nav;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEntsecNav extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BEntsecNav.class);
  @Override public Type getType() { return TYPE; }
  public java.lang.String getParentPath() { return getString(parentPath); }
  public javax.baja.sys.BIcon getIconOverride() { return (javax.baja.sys.BIcon)get(iconOverride); }
  public int getIndex() { return getInt(index); }
  public BEntsecNav() {}
  /** A nav entry under the parent path, shown by the format, with the icon ord (empty for none) at the index. */
  public BEntsecNav(java.lang.String parentPath, javax.baja.util.BFormat format, java.lang.String icon, int index)
  {
    setParentPath(parentPath);
    setNavDisplayFormat(format);
    if (icon.length() > 0) setIconOverride(javax.baja.sys.BIcon.make(icon));
    setIndex(index);
  }
  public void setParentPath(java.lang.String path) { setString(parentPath, path, null); }
  public void setNavDisplayFormat(javax.baja.util.BFormat format) { set(navDisplayFormat, format, null); }
  public void setIconOverride(javax.baja.sys.BIcon icon) { set(iconOverride, icon, null); }
  public void setIndex(int value) { setInt(index, value, null); }
  public static final javax.baja.sys.Property parentPath = newProperty(0, "", null);
  public static final javax.baja.sys.Property navDisplayFormat = newProperty(0, javax.baja.util.BFormat.make(""), null);
  public static final javax.baja.sys.Property index = newProperty(0, 0, null);
  public static final javax.baja.sys.Property isGroup = newProperty(0, "", null);
  public static final javax.baja.sys.Property childTypes = newProperty(0, "", null);
  public static final javax.baja.sys.Property navView = newProperty(0, "", null);
  public static final javax.baja.sys.Property iconOverride = newProperty(0, javax.baja.sys.BIcon.NULL, null);
}
