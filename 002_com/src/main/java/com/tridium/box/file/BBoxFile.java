/*
 * Wraps a JSONObject as a BJsonSimple while declaring the BIFile interface, but every file,
 * navigation, permission, ORD and space method declared here throws UnsupportedOperationException.
 * The only working members in this class are the constructor, the make factory and getType. Empty
 * JSON always maps to the shared DEFAULT instance, and any non-empty JSON gets a new wrapper. A
 * value of this type can be stored and passed wherever a BIFile is expected, but any call to its
 * file operations fails at runtime.
 */
package com.tridium.box.file;

import com.tridium.box.json.BJsonSimple;
import com.tridium.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.category.BCategoryMask;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.naming.BHost;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPermissions;
import javax.baja.space.BSpace;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BBoxFile
  extends BJsonSimple
  implements BIFile
{
  /**
   * Wraps a fresh empty JSONObject; make hands back this same object for any empty input, so all
   * empty-data files are one shared instance.
   */
  public static final BBoxFile DEFAULT = new BBoxFile(new JSONObject());


////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBoxFile.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  protected BBoxFile(JSONObject data)
  {
    // Passes the JSON data to BJsonSimple; this class adds no checks on its keys or values.
    super(data);
  }

  @Override
  public BBoxFile make(JSONObject d)
  {
    // length() counts keys, so make(new JSONObject()) returns DEFAULT instead of allocating; a
    // null argument would throw NullPointerException here.
    if (d.length() == 0)
      return DEFAULT;

    // Any object with at least one key, for example {"name":"a.txt"}, gets its own new instance
    // wrapping that object.
    return new BBoxFile(d);
  }


////////////////////////////////////////////////////////////////
// BFile Overrides
////////////////////////////////////////////////////////////////

  public BIFileStore getStore()
  {
    // Store access throws instead of returning null, so code that looks up the store must not be
    // reached with this type.
    throw new UnsupportedOperationException();
  }

  public void setStore(BIFileStore store)
  {
    throw new UnsupportedOperationException();
  }

  public BFileSpace getFileSpace()
  {
    throw new UnsupportedOperationException();

  }

  @Override
  public FilePath getFilePath()
  {
    throw new UnsupportedOperationException();

  }

  @Override
  public String getFileName()
  {
    throw new UnsupportedOperationException();

  }

  @Override
  public String getExtension()
  {
    throw new UnsupportedOperationException();

  }

  @Override
  public boolean isDirectory()
  {
    // Throws rather than returning false, so callers cannot use this to tell folders from files.
    throw new UnsupportedOperationException();

  }

  @Override
  public String getMimeType()
  {
    throw new UnsupportedOperationException();

  }

  @Override
  public long getSize()
  {
    // No size is derived from the wrapped JSON; the call throws instead of returning zero.
    throw new UnsupportedOperationException();

  }

  @Override
  public BAbsTime getLastModified()
  {
    throw new UnsupportedOperationException();

  }

  public boolean isReadonly()
  {
    throw new UnsupportedOperationException();

  }

  public InputStream getInputStream() throws IOException
  {
    // The unchecked exception is thrown before any stream is opened, so the declared IOException
    // is never raised by this method or by read.
    throw new UnsupportedOperationException();

  }

  public byte[] read() throws IOException
  {
    throw new UnsupportedOperationException();

  }

  @Override
  public void delete() throws IOException
  {
    // Nothing is removed; callers get UnsupportedOperationException, not an IOException.
    throw new UnsupportedOperationException();

  }

  public OutputStream getOutputStream() throws IOException
  {
    throw new UnsupportedOperationException();

  }

  public void write(byte[] content) throws IOException
  {
    // Writing throws too, so the content of this file can never change through the BIFile methods.
    throw new UnsupportedOperationException();

  }

////////////////////////////////////////////////////////////////
// BINavNode Overrides
////////////////////////////////////////////////////////////////

  public String getNavName()
  {
    // All navigation methods throw, so this object cannot appear in a nav tree; hasNavChildren
    // fails rather than reporting no children.
    throw new UnsupportedOperationException();
  }

  public String getNavDisplayName(Context cx)
  {
    throw new UnsupportedOperationException();
  }

  public String getNavDescription(Context cx)
  {
    throw new UnsupportedOperationException();
  }

  public BINavNode getNavParent()
  {
    throw new UnsupportedOperationException();
  }

  public boolean hasNavChildren()
  {
    throw new UnsupportedOperationException();
  }

  public BINavNode getNavChild(String navName)
  {
    throw new UnsupportedOperationException();
  }

  public BINavNode resolveNavChild(String navName)
  {
    throw new UnsupportedOperationException();
  }

  public BINavNode[] getNavChildren()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public BOrd getNavOrd()
  {
    throw new UnsupportedOperationException();
  }

  public BIcon getNavIcon()
  {
    throw new UnsupportedOperationException();
  }

////////////////////////////////////////////////////////////////
// BIObject Overrides
////////////////////////////////////////////////////////////////

  @Override
  public BPermissions getPermissions(Context cx)
  {
    // Permission checks throw rather than deny, so a caller asking whether it may read, write or
    // invoke gets an exception, not false.
    throw new UnsupportedOperationException();
  }

  public boolean canRead(OrdTarget cx)
  {
    throw new UnsupportedOperationException();
  }

  public boolean canWrite(OrdTarget cx)
  {
    throw new UnsupportedOperationException();
  }

  public boolean canInvoke(OrdTarget cx)
  {
    throw new UnsupportedOperationException();
  }

////////////////////////////////////////////////////////////////
// BOComponent Overrides
////////////////////////////////////////////////////////////////

  public int compareTo(Object o)
  {
    // Comparison throws, so sorting any collection that contains one of these objects fails on the
    // first comparison that reaches it.
    throw new UnsupportedOperationException();
  }

  public BCategoryMask getAppliedCategoryMask()
  {
    throw new UnsupportedOperationException();
  }

  public BCategoryMask getCategoryMask()
  {
    throw new UnsupportedOperationException();
  }

  public BHost getHost()
  {
    throw new UnsupportedOperationException();
  }

  public BISession getSession()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public BFileSpace getSpace()
  {
    // Space, host and session lookups all throw, so no ORD can be built from this object.
    throw new UnsupportedOperationException();
  }

  public boolean isMounted()
  {
    throw new UnsupportedOperationException();
  }

  public BOrd getAbsoluteOrd()
  {
    throw new UnsupportedOperationException();
  }

  public BOrd getOrdInHost()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public BOrd getOrdInSession()
  {
    throw new UnsupportedOperationException();
  }

  public BOrd getOrdInSpace()
  {
    throw new UnsupportedOperationException();
  }

////////////////////////////////////////////////////////////////
// BISecurable Overrides
////////////////////////////////////////////////////////////////

  public boolean isPendingMove()
  {
    // No field backs the pending-move flag; both the getter and the setter throw.
    throw new UnsupportedOperationException();
  }

  public void setPendingMove(boolean pendingMove)
  {
    throw new UnsupportedOperationException();
  }
}
