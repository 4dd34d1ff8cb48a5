package com.tridium.platform.daemon.file;

import com.tridium.net.HttpUtil;
import com.tridium.platform.SystemFilePaths;
import com.tridium.platform.daemon.BDaemonSession;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.BIFileSpace;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The file space of a platform daemon: the daemon's system home ("!" paths,
 * served under /niagara) and user home ("~" paths, served under /niagara_user).
 */
@NiagaraType
public abstract class BDaemonFileSpace
  extends BFileSpace
{
  public static final Type TYPE = Sys.loadType(BDaemonFileSpace.class);

  protected BDaemonFileSpace()
  {
    super("file");
  }

  public abstract BDaemonSession getDaemonSession();

  public abstract BIFileStore findStore(FilePath path, BCacheAccessPolicy policy);

  public abstract BIFile getChild(BIFile parent, String childName, BCacheAccessPolicy cachePolicy);

  public abstract BIFile[] getChildren(BIFile parent, BCacheAccessPolicy cachePolicy);

  public BIFile[] getChildren(BIFile parent)
  {
    return getChildren(parent, BCacheAccessPolicy.lazyFetch);
  }

  /**
   * True for the file space of a daemon older than Niagara 4.
   */
  public static boolean isAxDaemonFileSpace(BIFileSpace space)
  {
    if (!(space instanceof BDaemonFileSpace)) return false;
    BDaemonSession session = ((BDaemonFileSpace)space).getDaemonSession();
    // A session without host properties yet is taken as Niagara 4, not an older daemon.
    return session != null && session.getHostProperties() != null && !session.getHostProperties().isNiagara4();
  }

  /**
   * Loads the roots: the daemon's system and user homes.
   */
  protected void init()
    throws ConnectException, AuthenticationException
  {
    List<Root> found = new ArrayList<>();
    // The system home comes first, then the user home; a home that is missing or not a directory
    // is left out, so roots may be empty.
    for (String home : new String[] { "!", "~" })
    {
      BIFileStore store = findStore(new FilePath(home));
      if (store != null && store.isDirectory()) found.add(new Root(store));
    }
    roots = found.toArray(new Root[0]);
  }

  /**
   * The path as the daemon knows it: a station home path becomes the path of
   * the local station's home under the daemon's stations directory.
   */
  public FilePath getLocalizedFilePath(FilePath path)
  {
    // Paths stay as they are outside a station, or when they are not station home paths.
    if (Sys.getStation() == null || !(path.isStationHomeAbsolute() || path.isProtectedStationHomeAbsolute()))
      return path;
    BDaemonSession session = getDaemonSession();
    // Without a session or host properties, the daemon is taken to be Niagara 4.
    boolean n4 = session == null || session.getHostProperties() == null || session.getHostProperties().isNiagara4();
    return SystemFilePaths.translateStationPath(path, Sys.getStation().getStationName(), n4);
  }

  /**
   * The request uri of a path, each name URL-encoded.
   */
  public String filePathToUri(FilePath path)
  {
    return toDaemonUriPath(path).getBody();
  }

  /**
   * The path of the daemon's uri for a file path, e.g. /niagara/lib/brand.properties
   * for !lib/brand.properties.
   */
  public FilePath toDaemonUriPath(FilePath path)
  {
    StringBuilder s = new StringBuilder();
    if (path.isSysHomeAbsolute()) s.append("/niagara");
    else if (path.isUserHomeAbsolute()) s.append("/niagara_user");
    else throw new IllegalArgumentException("Not a path of the daemon's homes: " + path);
    // Names are encoded one at a time and joined by a plain '/'; depth 0 gives just /niagara or
    // /niagara_user.
    for (int i = 0; i < path.depth(); ++i) s.append('/').append(HttpUtil.encodeUrl(path.nameAt(i)));
    return new FilePath(s.length() == 0 ? "/" : s.toString());
  }

  /**
   * An absolute path that names the same file outside this space, or null
   * when there is none.
   */
  public FilePath getAltPath(FilePath path)
  {
    // This space has none; a subclass may return one.
    return null;
  }

  /**
   * Told of the paths a finished transfer removed and created; the space
   * keeps no copies of them to refresh.
   */
  public void notify(Set<FilePath> removed, Set<FilePath> created)
  {
  }

  /**
   * A root directory of the space, shown as a nav child of the space.
   */
  public class Root
    extends BDirectory
    implements BINavNode
  {
    Root(BIFileStore store) { super(store); }

    public String getNavName() { return getFileName(); }
    public String getNavDisplayName(Context cx) { return getFileName(); }
    public BINavNode getNavParent() { return BDaemonFileSpace.this; }
    /**
     * Always true, so no daemon request is made just to decide whether to offer children.
     */
    public boolean hasNavChildren() { return true; }
    public BINavNode getNavChild(String navName)
    {
      // Nav lookups use lazyFetch, so a directory not yet listed is fetched from the daemon.
      BIFile kid = getChild(this, navName, BCacheAccessPolicy.lazyFetch);
      return kid instanceof BINavNode ? (BINavNode)kid : null;
    }
    public BINavNode[] getNavChildren()
    {
      List<BINavNode> kids = new ArrayList<>();
      // Children that are not nav nodes are left out of the nav tree.
      for (BIFile kid : getChildren(this)) if (kid instanceof BINavNode) kids.add((BINavNode)kid);
      return kids.toArray(new BINavNode[0]);
    }
    public BIcon getNavIcon() { return BIcon.std("folder.png"); }
  }

  /**
   * Set by init; null before it runs.
   */
  protected Root[] roots;

  /**
   * A session to use before the space is placed under one.
   */
  protected BDaemonSession bootstrapDaemonSession;
}
