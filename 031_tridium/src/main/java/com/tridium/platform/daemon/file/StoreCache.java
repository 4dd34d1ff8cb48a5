package com.tridium.platform.daemon.file;

import com.tridium.platform.daemon.DaemonFileUtil;

import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;

/**
 * This class is not thread safe
 */
public class StoreCache
{
  /**
   * Get the cache status of a path
   * @param path the path
   * @return one of {@link #FOUND}, {@link #NOT_FOUND}, or {@link #UNKNOWN}
   */
  public int getCacheStatus(FilePath path)
  {
    // Known-missing paths are checked before stored results, so a path in both reports NOT_FOUND.
    if (pathsNotFound.contains(path))
    {
      return NOT_FOUND;
    }
    else if (storeByPath.containsKey(path))
    {
      return FOUND;
    }
    else
    {
      final FilePath parentPath = path.getParent();
      // A completed parent holds all its children, so an uncached child is known not to exist; a
      // top-level path has no parent and stays UNKNOWN.
      if (parentPath != null && completedPaths.contains(parentPath))
      {
        return NOT_FOUND;
      }
    }

    return UNKNOWN;
  }

  /**
   * Get the file store for a given path, assumes that the path is known in the cache.
   * This should be used after verifying that the cache status is FOUND.
   * @param path The path of the file
   */
  public BIFileStore getStore(FilePath path)
  {
    // Returns null for an uncached path instead of throwing.
    return storeByPath.get(path);
  }

  /**
   * Cache a result for a given file store.
   */
  public void cacheResult(BIFileStore store)
  {
    // A later store for the same path replaces the earlier one.
    storeByPath.put(store.getFilePath(), store);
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
  public void clear()
  {
    pathsNotFound.clear();
    storeByPath.clear();
    completedPaths.clear();
  }

  /**
   * Delete data from the cache that corresponds to a given path.
   * If the path corresponds to a directory, then its descendants are removed.
   */
  public void clear(FilePath pathToClear)
  {
    // Each collection is rebuilt without entries at or under pathToClear; the old ones are not
    // changed in place.
    pathsNotFound = pathsNotFound.stream()
      .filter(path -> !DaemonFileUtil.isSubPath(path, pathToClear))
      .collect(Collectors.toCollection(TreeSet::new));

    // A fresh map is filled and swapped in so the source map is not modified while being streamed.
    final TreeMap<FilePath, BIFileStore> newStoreByPath = new TreeMap<>();
    storeByPath.keySet().stream()
      .filter(path -> !DaemonFileUtil.isSubPath(path, pathToClear))
      .forEach(path -> { BIFileStore store = newStoreByPath.put(path, storeByPath.get(path)); });
    storeByPath = newStoreByPath;

    completedPaths = completedPaths.stream()
      .filter(path -> !DaemonFileUtil.isSubPath(path, pathToClear))
      .collect(Collectors.toCollection(TreeSet::new));
  }

  /**
   * Prints the three collections to standard output, mainly for debugging.
   */
  public void dump()
  {
    System.out.println("cached not found:");
    for (FilePath path : pathsNotFound)
      System.out.println("  " + path);

    System.out.println("cached stores:");
    for (FilePath filePath : storeByPath.keySet())
    {
      System.out.println("  " + filePath);
    }

    System.out.println("cached completed:");
    for (FilePath completedPath : completedPaths)
      System.out.println("  " + completedPath);
  }

  /**
   * File paths that are known not to exist
   */
  private TreeSet<FilePath> pathsNotFound = new TreeSet<FilePath>();

  /**
   * Cached mappings between file paths and BIFileStore objects
   */
  private TreeMap<FilePath, BIFileStore> storeByPath = new TreeMap<FilePath, BIFileStore>();

  /**
   * Paths completed in the cache, and subpaths of these paths are
   * guaranteed to be in the cache.
   */
  private TreeSet<FilePath> completedPaths = new TreeSet<FilePath>();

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
