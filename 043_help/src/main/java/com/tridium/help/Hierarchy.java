package com.tridium.help;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * This class provides access to the hierarchy tree for the class view.
 *
 */
public class Hierarchy
{
// private constructors

  private Hierarchy() {}

// public methods

  public static synchronized Hierarchy instance()
  {
    // Created lazily under the class lock.
    if (instance == null) instance = new Hierarchy();
    return instance;
  }

// private helpers

  private void loadEntryHash(XElem rootElm, XElem elm)
  {
    // load "this" element (unless it's the root of the tree)
    if (!elm.equals(rootElm))
    {
      // Every element except the root is keyed by its entry. If two elements give an equal entry,
      // the later one wins.
      Entry entry = toEntry(elm);
      entryHash.put(entry,elm);
    }

    // map the kid elements
    XElem[] kidElms = elm.elems();
    for(XElem kid : kidElms)
      loadEntryHash(rootElm, kid);
  }

  private static Entry toEntry(XElem elm)
  {
    // get the attribute indexes
    int mIdx = elm.attrIndex("m");
    int pIdx = elm.attrIndex("p");
    int nIdx = elm.attrIndex("n");

    // turn this element into an entry object
    Entry entry = new Entry(
      elm.attrValue(mIdx).intern(),
      elm.attrValue(pIdx).intern(),
      elm.attrValue(nIdx).intern()
    );
    return entry;
  }

// static

  static final File FILE =
    AccessController.doPrivileged(new PrivilegedAction<File>() { @Override public File run() { return new File(HelpSystem.HELP, "hierarchy.xml"); } });

  private static Hierarchy instance;

// public methods

  /**
   * make sure hierarchy tree has been depersisted
   */
  public synchronized void ensureDepersisted()
  throws Exception
  {
    if (!depersisted) depersist();
  }

  /**
   * Invoked when new help file created.
   */
  synchronized void helpCreated()
  {
    // Cleared so the next access parses the new hierarchy file.
    if (depersisted)
    {
      entryHash.clear();
      depersisted = false;
    }
  }

  /**
   * Load the hierarchy file from disk
   */
  private void depersist()
    throws Exception
  {
    AccessController.doPrivileged(new PrivilegedExceptionAction<Void>()
    {
      public Void run()
        throws Exception
      {
        try(InputStream in = new BufferedInputStream(new FileInputStream(FILE)))
        {
          depersist(in);
        }
        return null;
      }
    });
  }

  private void depersist(InputStream in)
    throws Exception
  {
    // parse out all the relevant elements
    XElem rootElm = XParser.make(in).parse();
    // A new map replaces the old one. depersisted becomes true only after a full parse, so a parse
    // failure leaves it false and the next call retries.
    entryHash = new HashMap<Entry, XElem>();

    // populate the hashmap
    loadEntryHash(rootElm,rootElm);

    // we're a go for the sub-entries
    depersisted = true;
  }

  /**
   * This method is intended to be called in the Html Compiler extract logic.
   * Essentially, this method is equivalent to the depersist, except the calling
   * class is passing in the InputStream.
   */
  public void htmlCompilerDepersist(InputStream in)
    throws Exception
  {
    // Parses from the caller's stream instead of FILE, then marks the hierarchy as loaded just
    // like depersist().
    depersist(in);
  }


// inner classes

  /**
   * Individual element of the hierarchy.
   */
  public static class Entry
    implements Comparable<Entry>
  {
    /**
     * Root of the entire hierarchy tree.
     */
    Entry()
    {
      // Root fields stay null. equals, hashCode and compareTo test isRoot first, so they never
      // read those fields for a root.
      isRoot = true;
    }

    public Entry(String modulePart, String pkg, String name)
    {
      // A null module part or package becomes "" so comparisons don't hit null; the name is not
      // defaulted.
      this.modulePart = (modulePart == null) ? "" : modulePart;
      this.pkg = (pkg == null) ? "" : pkg;
      this.name = name;
      isRoot = false;
    }

    /**
     * Example: "m:a.b.C".
     */
    @Override
    public String toString() { return modulePart+':'+pkg+'.'+name; }

    @Override
    public boolean equals(Object obj)
    {
      if (obj == null) return false;
      Entry e = (Entry)obj;

      // root entry doesn't equal non-root entry (and vice-versa)
      if (isRoot) return e.isRoot;
      if (e.isRoot) return false;

      return modulePart.equals(e.modulePart) && pkg.equals(e.pkg) && name.equals(e.name);
    }

    @Override
    public int hashCode()
    {
      // All roots hash alike, which matches equals treating any two roots as equal.
      if (isRoot) return 0;
      return Objects.hash(modulePart, pkg, name);
    }

    /**
     * Perform a comparison based on module part, then package, then name.
     * Root entry compares before any non-root entry.
     */
    @Override
    public int compareTo(Entry e)
    {
      if (isRoot)
      {
        return (e.isRoot ? 0 : -1);
      }
      else if (e.isRoot)
      {
        return 1;
      }

      int cmp = modulePart.compareTo(e.modulePart);
      if (cmp != 0) return cmp;

      cmp = pkg.compareTo(e.pkg);
      if (cmp != 0) return cmp;

      return name.compareTo(e.name);
    }

    public String modulePart() { return modulePart; }

    public String packageName() { return pkg; }

    public String name() { return name; }

    public String qualifiedName() { return pkg+'.'+name; }

    boolean isRoot;
    String modulePart;
    String pkg;
    String name;
  }

  /**
   * @return <code>true</code> if the hierarchy has been depersisted
   */
  public synchronized boolean available()
  {
    return depersisted;
  }

  public boolean hasSubEntries(Entry look)
  {
    try
    {
      // A load failure is reported as having no children.
      ensureDepersisted();
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return false;
    }

    // look up the element for this entry
    XElem found = entryHash.get(look);
    // An entry that is not in the hierarchy has no children.
    if (found == null) return false;
    return (found.elems().length > 0);
  }

  public Entry[] getSubEntries(Entry look)
  {
    try
    {
      // A load failure returns null rather than an empty array. Otherwise look must be present in
      // the hierarchy.
      ensureDepersisted();
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return null;
    }

    // look up the element for this entry
    XElem found = entryHash.get(look);

    // unroll into entries
    XElem[] kidElms = found.elems();
    // New entries are built for each call, in the order the child elements appear in the file.
    Entry[] entries = new Entry[kidElms.length];
    for(int i=0; i<kidElms.length; ++i)
    {
      entries[i] = toEntry(kidElms[i]);
    }

    return entries;
  }

  private boolean depersisted;
  private Map<Entry,XElem> entryHash;
}
