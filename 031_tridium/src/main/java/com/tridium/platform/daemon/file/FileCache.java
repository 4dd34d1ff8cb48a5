package com.tridium.platform.daemon.file;

import com.tridium.platform.daemon.DaemonFileUtil;

import java.util.Collection;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;

/**
 * This class is not thread safe
 */
public class FileCache extends StoreCache
{
  public FileCache(BFileSpace fileSpace)
  {
    space = fileSpace;
  }

  /**
   * Get the cache status of a path
   * @param path the path
   * @return one of {@link #FOUND}, {@link #NOT_FOUND}, or {@link #UNKNOWN}
   */
  public int getCacheStatus(FilePath path)
  {
    // Known-missing paths are checked before cached files, so a path in both reports NOT_FOUND.
    if (pathsNotFound.contains(path))
    {
      return NOT_FOUND;
    }
    else if (fileByPath.containsKey(path))
    {
      return FOUND;
    }
    else
    {
      final FilePath parentPath = path.getParent();
      // A completed parent lists every child, so a path missing under it is known not to exist
      // without a round trip.
      if (parentPath != null && completedPaths.contains(parentPath))
      {
        return NOT_FOUND;
      }
    }

    return UNKNOWN;
  }

  /**
   * Get the file for a given path, assumes that the path is known in the cache.
   * This should be used after verifying that the cache status is FOUND.
   * @param path The path of the file
   */
  public BIFile getFile(FilePath path)
  {
    return fileByPath.get(path);
  }

  /**
   * Get the file store for a given path, assumes that the path is known in the cache.
   * This should be used after verifying that the cache status is FOUND.
   * @param path The path of the file
   */
  public BIFileStore getStore(FilePath path)
  {
    BIFile file = getFile(path);
    // Returns null for a path never cached instead of throwing, so callers should still check the
    // status first.
    return file == null ? null : file.getStore();
  }

  /**
   * Get a collection of cached files.
   *
   * @return a collection of cached files; do not modify
   */
  public Collection<BIFile> getCachedFiles()
  {
    // This is a live view of the map; it reflects later additions, and clear(FilePath) replaces
    // the map so a held view stops updating.
    return fileByPath.values();
  }

  /**
   * Get the paths of cached files.
   *
   * @return a set of paths for cached files; do not modify
   */
  public Set<FilePath> getCachedFilePaths()
  {
    return fileByPath.keySet();
  }

  /**
   * Cache a result for a given file store.
   */
  @Override
  public void cacheResult(BIFileStore store)
  {
    // Stores are wrapped as files through the owning space and kept in fileByPath, not the
    // superclass map.
    cacheResult(space.makeFile(store));
  }

  /**
   * Cache a result for a given file
   */
  public void cacheResult(BIFile file)
  {
    // A later result for the same path replaces the earlier one.
    fileByPath.put(file.getFilePath(), file);
  }

  /**
   * Cache a File NOT_FOUND for a given path
   */
  public void cacheNotFound(FilePath path)
  {
    pathsNotFound.add(path);
  }

  /**
   * Cache a path completed in the cache, meaning all of its children (to
   * arbitrary depth) have been cached.
   */
  public void cacheCompleted(FilePath path)
  {
    completedPaths.add(path);
  }

  /**
   * Delete all data from the cache.
   */
  @Override
  public void clear()
  {
    pathsNotFound.clear();
    fileByPath.clear();
    completedPaths.clear();
  }

  /**
   * Delete data from the cache that corresponds to a given path.
   * If the path corresponds to a directory, then its descendants are removed.
   */
  @Override
  public void clear(FilePath pathToClear)
  {
    // New collections are built rather than removing during iteration, avoiding
    // ConcurrentModificationException.
    TreeSet<FilePath> newPathsNotFound = new TreeSet<FilePath>();
    for (FilePath path : pathsNotFound)
    {
      // A path is dropped when it equals pathToClear or lies beneath it, as isSubPath decides.
      if (!DaemonFileUtil.isSubPath(path, pathToClear))
      {
        newPathsNotFound.add(path);
      }
    }

    TreeMap<FilePath, BIFile> newFileByPath = new TreeMap<FilePath, BIFile>();
    for (FilePath path : fileByPath.keySet())
    {
      if (!DaemonFileUtil.isSubPath(path, pathToClear))
      {
        newFileByPath.put(path, fileByPath.get(path));
      }
    }

    TreeSet<FilePath> newCompleted = new TreeSet<FilePath>();
    for (FilePath path : completedPaths)
    {
      if (!DaemonFileUtil.isSubPath(path, pathToClear) &&
          !DaemonFileUtil.isSubPath(pathToClear, path))
      {
        newCompleted.add(path);
      }
    }

    pathsNotFound = newPathsNotFound;
    fileByPath = newFileByPath;
    completedPaths = newCompleted;
  }

  /**
   * File paths that are known not to exist
   */
  private TreeSet<FilePath> pathsNotFound = new TreeSet<FilePath>();

  /**
   * Cached mappings between file paths and files
   */
  private TreeMap<FilePath, BIFile> fileByPath = new TreeMap<FilePath, BIFile>();

  /**
   * Paths completed in the cache, and subpaths of these paths are
   * guaranteed to be in the cache.
   */
  private TreeSet<FilePath> completedPaths = new TreeSet<FilePath>();

  /**
   * The space is used to turn cached stores into files.
   */
  private final BFileSpace space;

  /** One of the possible result cases for {@link #getCacheStatus(FilePath)}. */
  public static final int FOUND      = 0x00;
  /** One of the possible result cases for {@link #getCacheStatus(FilePath)}. */
  public static final int NOT_FOUND  = 0x01;
  /**
   * One of the possible result cases for {@link #getCacheStatus(FilePath)}.
   * Used when it's not known if the file is in the cache or not.
   */
  public static final int UNKNOWN    = 0x02;
}
