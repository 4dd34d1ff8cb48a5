/*
 * Presents the files reachable through a daemon session as a read-only file space. Navigation
 * children are the roots that init() fills. Lookups go through the five-argument findStore, which
 * checks an optional StoreCache and only then asks the daemon for a file header. The header
 * decides whether a directory store or a single file store is built. For a nested file with
 * sendCrc set, the parent directory store is built instead and the child is taken from it. Create,
 * delete and move calls all throw, and child listing is delegated to the directory store behind a
 * BDirectory parent.
 */
package com.tridium.platform.daemon.file;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.message.FileHeaderMessage;

import java.io.IOException;
import java.net.ConnectException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.BIcon;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(
  agent = @AgentOn(types = { "platform:DaemonSession" })
)
public class BDefaultDaemonFileSpace extends BDaemonFileSpace
{
  public Type getType() { return TYPE; }
  /** Type information for BDefaultDaemonFileSpace. */
  public static final Type TYPE = Sys.loadType(BDefaultDaemonFileSpace.class);

  /**
   * Get the DaemonSession that the DefaultDaemonFileSpace communicates with.
   * The bootstrap daemon session is used if set; otherwise the
   * DaemonFileSpace should be a child of a DaemonSession.
   */
  public BDaemonSession getDaemonSession()
  {
    // While the bootstrap session is set it takes precedence over the nav parent. Otherwise the
    // nav parent is cast, so a nav parent that is not a BDaemonSession throws ClassCastException.
    if (bootstrapDaemonSession != null)
    {
      if (log.isLoggable(Level.FINE))
        log.fine("getDaemonSession using bootstrap daemon session");

      return bootstrapDaemonSession;
    }

    return (BDaemonSession)getNavParent();
  }

  /**
   * Set the bootstrap daemon session, which is returned by
   * getDaemonSession() in place of the nav parent while it is set.
   */
  @Deprecated
  public void setBootstrapDaemonSession(BDaemonSession bootstrapDaemonSession)
  {
    if (log.isLoggable(Level.FINE))
    {
      log.fine("setBootstrapDaemonSession called with daemon session: " + bootstrapDaemonSession);
    }

    this.bootstrapDaemonSession = bootstrapDaemonSession;
  }

  @Override
  protected void init() throws ConnectException, AuthenticationException
  {
    // Once roots is non-null, later calls return here and super.init() is not run again.
    if (roots != null)
      return;

    super.init();
  }

  public boolean hasNavChildren() { return true; }

  public BINavNode getNavChild(String navName)
  {
    try
    {
      // init may throw ConnectException or AuthenticationException. The catch blocks below rethrow
      // runtime exceptions unchanged and wrap checked ones in BajaRuntimeException.
      init();
      // A linear scan by file name in which the first equal root wins; no match gives null.
      for (int i=0; i<roots.length; ++i)
        if (roots[i].getFileName().equals(navName))
          return roots[i];
      return null;
    }
    catch (RuntimeException re)
    {
      throw re;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  public BINavNode[] getNavChildren()
  {
    try
    {
      init();
      // The clone is a new array, so callers cannot replace entries in roots, but the root objects
      // themselves are shared.
      return (BINavNode[])roots.clone();
    }
    catch (RuntimeException re)
    {
      throw re;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  /**
   * The ORD of this file space relative to its daemon session.
   */
  public BOrd getOrdInSession() { return ordInSession; }

  public String getNavDescription(Context cx)
  {
    // The text comes from the lexicon key alone; the context argument is not used.
    return getLexicon().getText("DaemonFileSpace.navDesc");
  }

  public BIcon getIcon() { return icon; }

  public BDirectory makeDir(FilePath path, Context cx) throws IOException
  {
    // this file space is read-only
    throw new LocalizableRuntimeException("platform", "DaemonFileSpace.readonly");
  }

  public BIFile makeFile(FilePath path, Context cx) throws IOException
  {
    throw new LocalizableRuntimeException("platform", "DaemonFileSpace.readonly");
  }

  public void delete(FilePath path, Context cx) throws IOException
  {
    throw new LocalizableRuntimeException("platform", "DaemonFileSpace.readonly");
  }

  public void move(FilePath from, FilePath to, Context cx) throws IOException
  {
    throw new LocalizableRuntimeException("platform", "DaemonFileSpace.readonly");
  }

  public BIFile findFile(FilePath path, BCacheAccessPolicy cachePolicy)
  {
    try
    {
      // There is no cache, no recursion and no CRC. With a null cache the status is always
      // UNKNOWN, so a cacheOnly policy always returns null here and other policies ask the daemon.
      BIFileStore store = findStore(null, path, false, false, cachePolicy);
      if (store == null) return null;
      // Directory stores are wrapped in BDirectory; every other store goes through makeFile.
      if (store instanceof BDaemonDirectoryStore)
        return new BDirectory(store);
      else
        return makeFile(store);
    }
    catch (RuntimeException re)
    {
      throw re;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  @Override
  public BIFileStore findStore(FilePath path)
  {
    try
    {
      // Unlike the overload that takes a policy, this one uses the path as given, without
      // getLocalizedFilePath.
      return findStore(null, path, false, false, BCacheAccessPolicy.lazyFetch);
    }
    catch (RuntimeException re)
    {
      throw re;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  @Override
  public BIFileStore findStore(FilePath path, BCacheAccessPolicy policy)
  {
    try
    {
      return findStore(null, getLocalizedFilePath(path), false, false, policy);
    }
    catch (RuntimeException re)
    {
      throw re;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  public BIFileStore findStore(StoreCache cache, FilePath path, boolean recurseDirs, boolean sendCrc) throws AuthenticationException, IOException
  {
    return findStore(cache, path, recurseDirs, sendCrc, BCacheAccessPolicy.lazyFetch);
  }

  public BIFileStore findStore(StoreCache cache, FilePath path, boolean recurseDirs, boolean sendCrc, BCacheAccessPolicy cachePolicy) throws AuthenticationException, IOException
  {
    // forceFetch or a null cache skips the lookup. For example, a non-null cache with lazyFetch
    // and a path recorded as not found returns null with no daemon request.
    int cacheStatus = cachePolicy == BCacheAccessPolicy.forceFetch || cache == null ? StoreCache.UNKNOWN : cache.getCacheStatus(path);
    if (cacheStatus == StoreCache.NOT_FOUND) return null;
    if (cacheStatus == StoreCache.FOUND) return cache.getStore(path);
    if (cachePolicy == BCacheAccessPolicy.cacheOnly) return null; // UNKNOWN: was not in the cache and we're not going to make a network round trip

    // This is one daemon round trip. A null header means the path does not exist, and recording
    // that lets later lookups with the same cache return null without asking.
    FileHeaderInfo header = DaemonFileUtil.getFileHeaderInfo(getDaemonSession(), new FileHeaderMessage(path, this));
    if (header == null)
    {
      if (cache != null)
        cache.cacheNotFound(path);
      return null;
    }
    BIFileStore store;
    if (header.isDirectory())
    {
      // recurseDirs, sendCrc and the cache are passed through to the directory store.
      store = BDaemonDirectoryStore.make(this, path, recurseDirs, sendCrc, false, cache);
    }
    else
    {
      // the parent must be retrieved to calculate crc on the child
      if(path.depth() != 1 && sendCrc)
      {
        // Files at depth 1 skip this branch. A depth-2 file with sendCrc builds its depth-1 parent
        // store with sendCrc forced true.
        final BDaemonDirectoryStore parentStore = BDaemonDirectoryStore.make(this, path.getParent(), recurseDirs, true, false, cache);
        if (parentStore == null)
        {
          // If the parent store cannot be built, this falls back to the same store the non-CRC
          // branch makes.
          store = new BDaemonFileStore(this, path, header.getContentLength(), -1);
          if (cache != null) cache.cacheResult(store);
        }
        else
        {
          // The child is taken from the parent's contents and is not cached separately here.
          store = parentStore.getChild(path.getName());
        }
      }
      else
      {
        // Used for depth-1 paths or when sendCrc is false; the store is built from the header's
        // content length and cached when a cache is given.
        store = new BDaemonFileStore(this, path, header.getContentLength(), -1);
        if (cache != null) cache.cacheResult(store);
      }
    }
    return store;
  }

  @Override
  public BIFile getChild(BIFile parent, String childName, BCacheAccessPolicy cachePolicy)
  {
    if (parent.isDirectory())
    {
      // The parent's store must be a BDaemonDirectoryStore or the cast throws ClassCastException.
      BDaemonDirectoryStore store = (BDaemonDirectoryStore)parent.getStore();
      BIFileStore childStore = store.getChild(childName, cachePolicy);
      return childStore == null ? null : makeFile(childStore);
    }
    else
    {
      // A non-directory parent gives null rather than throwing.
      return null;
    }
  }

  @Override
  public BIFile[] getChildren(BIFile parent, BCacheAccessPolicy cachePolicy)
  {
    if (parent.isDirectory())
    {
      BDaemonDirectoryStore store = (BDaemonDirectoryStore)parent.getStore();
      Array<BIFileStore> kids = store.getChildren(cachePolicy);
      // The result keeps the order the directory store returns, one makeFile wrapper per child
      // store.
      BIFile[] result = new BIFile[kids.size()];
      for (int i=0; i<result.length; ++i)
        result[i] = makeFile(kids.get(i));
      return result;
    }
    else
    {
      // A non-directory parent gives null here, not an empty array.
      return null;
    }
  }

  private final BOrd ordInSession = BOrd.make("file:");

  private static final BIcon icon = BIcon.std("drive.png");

  // One public, non-final logger shared by all instances; the session methods log at FINE.
  public static Logger log = Logger.getLogger("platform.daemonFileSpace");
}
