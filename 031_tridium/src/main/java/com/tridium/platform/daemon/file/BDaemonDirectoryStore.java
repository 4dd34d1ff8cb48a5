package com.tridium.platform.daemon.file;

import com.tridium.platform.daemon.message.GetDirectoryMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * A directory of a platform daemon's file space with the stores of its
 * children, read from the daemon's listing.
 */
@NiagaraType
public class BDaemonDirectoryStore
  extends BDaemonFileStore
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaemonDirectoryStore.class);

  public BDaemonDirectoryStore(BDaemonFileSpace space, FilePath path)
  {
    // A directory has no size or CRC, so both are -1.
    super(space, path, -1, -1);
  }

  /**
   * Lists the directory at path, with the listings of its subdirectories when
   * recurse is set; null when the daemon has no directory there. The stores
   * found go to the cache, and each listed directory is marked complete.
   */
  public static BDaemonDirectoryStore make(BDaemonFileSpace space, FilePath path, boolean recurse, boolean sendCrc, boolean sendPath, StoreCache cache)
    throws IOException
  {
    InputStream in = space.getDaemonSession().getInputStream(new GetDirectoryMessage(path, recurse, sendCrc, sendPath, space));
    if (in == null) return null;
    BDaemonDirectoryStore dir = new BDaemonDirectoryStore(space, path);
    dir.load(XParser.make(in).parse(), recurse, cache);
    return dir;
  }

  private void load(XElem listing, boolean recurse, StoreCache cache)
  {
    setLastModified(BAbsTime.make(listing.getl("lastModified", 0)));
    for (XElem kid : listing.elems())
    {
      FilePath kidPath = getFilePath().merge(kid.get("name"));
      BDaemonFileStore store;
      // Elements named "dir" are directories; every other element is taken as a file.
      if (kid.name().equals("dir"))
      {
        BDaemonDirectoryStore dir = new BDaemonDirectoryStore((BDaemonFileSpace)getFileSpace(), kidPath);
        // Without recurse a subdirectory stays empty and unloaded, so its children are fetched on
        // its first lookup.
        if (recurse) dir.load(kid, true, cache);
        store = dir;
      }
      else
      {
        store = new BDaemonFileStore((BDaemonFileSpace)getFileSpace(), kidPath, kid.getl("size", -1), kid.getl("crc", -1));
        store.setLastModified(BAbsTime.make(kid.getl("lastModified", 0)));
      }
      // Children keep listing order; a repeated name replaces the earlier store but keeps its
      // place.
      children.put(kidPath.getName(), store);
      if (cache != null) cache.cacheResult(store);
    }
    loaded = true;
    if (cache != null)
    {
      // The directory and its complete mark are cached only after all of its children are.
      cache.cacheResult(this);
      cache.cacheCompleted(getFilePath());
    }
  }

  public boolean isDirectory() { return true; }

  public InputStream getInputStream()
    throws IOException
  {
    throw new FileNotFoundException(getFilePath() + " is a directory");
  }

  public BIFileStore getChild(String name)
  {
    return getChild(name, BCacheAccessPolicy.lazyFetch);
  }

  public BIFileStore getChild(String name, BCacheAccessPolicy policy)
  {
    // A linear scan by file name; null when none matches.
    return getChildren(policy).stream().filter(s -> s.getFileName().equals(name)).findFirst().orElse(null);
  }

  /**
   * The stores of the children; a directory not yet listed is listed from the
   * daemon unless the policy is cacheOnly, and forceFetch lists it again.
   */
  public Array<BIFileStore> getChildren(BCacheAccessPolicy policy)
  {
    if (policy == BCacheAccessPolicy.forceFetch || (!loaded && policy != BCacheAccessPolicy.cacheOnly))
    {
      try
      {
        // No cache and no recursion are passed, so only this directory's own children change and
        // the store cache is left as it was.
        BDaemonDirectoryStore fresh = make((BDaemonFileSpace)getFileSpace(), getFilePath(), false, false, false, null);
        children.clear();
        // When the directory is gone, the children stay empty, yet the directory counts as loaded.
        if (fresh != null) children.putAll(fresh.children);
        loaded = true;
      }
      catch (IOException e)
      {
        // Wrapped because getChildren declares no checked exceptions.
        throw new javax.baja.sys.BajaRuntimeException(e);
      }
    }
    return new Array<>(BIFileStore.class).addAll(children.values());
  }

  private final Map<String, BDaemonFileStore> children = new LinkedHashMap<>();
  private boolean loaded;
}
