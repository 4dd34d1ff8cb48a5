/*
 * Walks a directory tree depth-first and yields each directory only after all of its contents.
 * Each cursor holds one directory's entries, sorted by file path, and an index into them. When it
 * reaches a BDirectory it starts a nested cursor and forwards next and get to it until that cursor
 * runs out, then yields the directory itself. The filtering methods call next repeatedly, and
 * close sets a flag that makes next and get throw.
 */
package com.tridium.platform.daemon.file;

import java.io.IOException;
import java.util.Comparator;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.CursorException;
import javax.baja.sys.IterableCursor;

/**
 * A recursive cursor.
 * This will iterate a file tree, returning all of the files and
 * directories; each directory is returned after its contents.
 */
public class DirectoryCursor implements IterableCursor<BObject>
{
    public DirectoryCursor(BIDirectory dir)
    {
      // The listing is read once at construction, so later changes to the directory are not seen.
      dirContents = new Array(dir.listFiles()).sort(Comparator.comparing(BIFile::getFilePath));
    }

    public Context getContext() { return null; }

    /**
     * Traced for a directory d that holds file f. The first call starts a nested cursor and yields
     * f while carat stays on d. The next call finds the nested cursor empty, yields d and moves
     * carat past it. An empty directory is yielded at once.
     */
    public boolean next()
    {
      if (closed) throw new CursorException("closed");

      // The first call only moves carat to 0 and then falls through to the entry check below.
      if (carat < 0)
      {
        carat = 0;
      }
      else if (current != null && current instanceof DirectoryCursor)
      {
        DirectoryCursor cur = (DirectoryCursor)current;
        if (cur.next())
          return true;
        // The nested cursor is exhausted, so the directory it walked, still at carat, is yielded
        // now.
        current = dirContents.get(carat);
        ++carat;
        return true;
      }

      if (carat < dirContents.size())
      {
        // Only BDirectory entries are descended into; any other entry is yielded as a leaf.
        if (dirContents.get(carat) instanceof BDirectory)
        {
          DirectoryCursor cur = new DirectoryCursor((BDirectory)dirContents.get(carat));
          if (cur.next())
            current = cur;
          else
          {
            current = dirContents.get(carat);
            ++carat;
          }
          return true;
        }
        else
        {
          current = dirContents.get(carat);
          ++carat;
          return true;
        }
      }
      else
      {
        // Past the end, next keeps returning false and get returns null.
        current = null;
        return false;
      }
    }

    public boolean nextComponent()
    {
      return next(BComponent.class);
    }

    public boolean next(Class<?> cls)
    {
      boolean result = next();

      // The class test applies to the innermost current item. The loop stops at the first match or
      // when next returns false.
      while (result && !cls.isAssignableFrom(get().getClass()))
        result = next();
      return result;
    }

    public boolean nextNonDirectory()
    {
        boolean result = next();
        while (result && getFile() instanceof BDirectory)
            result = next();
        return result;
    }

    public BObject get()
    {
      if (closed) throw new CursorException("closed");
      // When current is a nested cursor, the item comes from the innermost cursor.
      if (current != null && current instanceof DirectoryCursor)
        return ((DirectoryCursor)current).get();
      else
        return (BObject)current;
    }

    public void close()
    {
      // Nested cursors are not flagged, but next and get check the outer flag before delegating.
      closed = true;
    }

    public BIFile getFile()
    {
      return (BIFile)get();
    }

    /**
     * carat is -1 before the first next. While a nested cursor is active it points at that
     * directory; otherwise it points at the next entry to yield.
     */
    private int carat = -1;
    /**
     * Holds either a BIFile entry or a nested DirectoryCursor.
     */
    private Object current = null;
    /**
     * volatile, so a close from another thread is seen by next and get.
     */
    private volatile boolean closed;
    private Array<BIFile> dirContents;

    /**
     * Builds a small tree under "^testCursor", prints a full walk and a directories-only walk,
     * then calls System.exit(0) even after an IOException.
     */
    public static void main(String[] args)
    {
        try
        {
            BFileSystem.INSTANCE.makeDir(new FilePath("^testCursor"));
            BFileSystem.INSTANCE.makeDir(new FilePath("^testCursor/0"));
            BFileSystem.INSTANCE.makeDir(new FilePath("^testCursor/0/0.0"));
            BFileSystem.INSTANCE.makeDir(new FilePath("^testCursor/1"));
            BFileSystem.INSTANCE.makeFile(new FilePath("^testCursor/a.txt"));
            BFileSystem.INSTANCE.makeFile(new FilePath("^testCursor/0/0a.txt"));
            BFileSystem.INSTANCE.makeFile(new FilePath("^testCursor/0/0b.txt"));
            BFileSystem.INSTANCE.makeFile(new FilePath("^testCursor/0/0.0/0.0a.txt"));
            BFileSystem.INSTANCE.makeFile(new FilePath("^testCursor/0/0.0/0.0b.txt"));

            BIDirectory dir = (BIDirectory)BFileSystem.INSTANCE.findFile(new FilePath("^testCursor"));
            System.out.println("full iteration");
            DirectoryCursor c = new DirectoryCursor(dir);
            while (c.next())
            {
                BIFile f = (BIFile)c.get();
                System.out.println(" " + f.getFilePath().getBody());
            }

            System.out.println("directories only");
            c = new DirectoryCursor(dir);
            while (c.next(BIDirectory.class))
            {
                BIFile f = (BIFile)c.get();
                System.out.println(" " + f.getFilePath().getBody());
            }
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }

        System.exit(0);
    }
}
