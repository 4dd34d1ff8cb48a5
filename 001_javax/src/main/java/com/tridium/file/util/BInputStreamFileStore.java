package com.tridium.file.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.Supplier;

import javax.baja.file.BAbstractFileStore;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPermissions;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Implementation of a read-only FileStore whose content is
 * supplied as an InputStream.
 *
 */
@NiagaraType
public final class BInputStreamFileStore
  extends BAbstractFileStore
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInputStreamFileStore.class);


  /**
   * Create a BInputStreamFileStore from the supplied parameters.
   * @param filePath The file path
   * @param lastModified The last modified timestamp
   * @param permissions The Permissions object or null
   * @param supplier The supplier of InputStreams
   */
  public BInputStreamFileStore(FilePath filePath, BAbsTime lastModified, BPermissions permissions, Supplier<InputStream> supplier)
  {
    // There is no parent file space, which matches getFileSpace returning null.
    super(null, filePath);
    this.lastModified = lastModified;
    this.supplier = supplier;
    this.permissions = permissions;
  }

  // BAbstractFileStore
  @Override
  public boolean isReadonly() { return true; }

  @Override
  public BAbsTime getLastModified() { return lastModified; }

  /**
   * The store belongs to no space, so callers must handle a null space.
   */
  @Override
  public BFileSpace getFileSpace() { return null; }

  /**
   * Each call asks the supplier, so every read should get a fresh stream positioned at the start;
   * the caller closes it.
   */
  @Override
  public InputStream getInputStream() throws IOException
  {
    return supplier.get();
  }

  /**
   * Returns the permissions given at construction for any file and context, which may be null.
   */
  @Override
  public BPermissions getPermissions(BIFile file, Context cx)
  {
    return permissions;
  }

  private final BAbsTime lastModified;
  private final Supplier<InputStream> supplier;
  private final BPermissions permissions;
}
