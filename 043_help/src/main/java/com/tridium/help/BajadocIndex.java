package com.tridium.help;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.util.PatternFilter;

/**
 * BajadocIndex provides lookup of bajadoc files from the bajadoc.dat index.
 * A name is first looked up as an exact "package.Class" match; otherwise it is
 * used as a pattern matched against the index tag names.
 */
public final class BajadocIndex
{
// private methods

  /**
   * Private constructor defaults the entries to null.
   */
  private BajadocIndex() {}

// public methods

  /**
   * Return the single shared instance of this class.
   */
  public static synchronized BajadocIndex instance()
  {
    // Created lazily under the class lock, so concurrent first callers share one instance.
    if (instance == null) instance = new BajadocIndex();
    return instance;
  }

  /**
   * Get the first entry matching the given name and module part.
   */
  public Entry getFirstEntry(String qualifiedName, Optional<String> doc)
  {
    // find the entries
    Entry[] entries = getEntries(qualifiedName,doc);
    if (entries == null || entries.length <= 0) return null;

    // return the first entry only
    return entries[0];
  }
  /**
   * Return entries matching given input parameters
   */
  public Entry[] getEntries(String qualifiedName, Optional<String> modulePart)
  {
    // make sure tags are loaded
    if (!ensureTagsLoaded()) return null;

    // find the matching entries
    Entry[] entries = lookup(qualifiedName);
    // lookup returns an empty array when no tag matched; this turns that into null, so callers of
    // getEntries only need to test for null.
    if (entries == null || entries.length == 0) return null;

    // if we are okay with the base case, return it
    if (!modulePart.isPresent()) return entries;

    // if a module part is specified, then filter
    List<Entry> known = new ArrayList<>();
    for(Entry entry : entries)
      if (modulePart.get().equals(entry.modulePart)) known.add(entry);
    // A module filter that removes every entry also gives null, never an empty array.
    if (known.isEmpty()) return null;
    return known.toArray(new Entry[0]);
  }

  /**
   * Return entries matching given input parameters
   */
  public Entry[] getEntries(String packageName, String className, Optional<String> modulePart)
  {
    // retrieve the list of entries by the class name
    Entry[] entries = getEntries(className, modulePart);
    if (entries == null) return null;

    // include only those entries which match the package we are looking for
    List<Entry> known = new ArrayList<>();
    // The package must match exactly, while the class name can also match as a pattern against tag
    // names.
    for(Entry entry : entries)
      if (packageName.equals(entry.pkg)) known.add(entry);
    if (known.isEmpty()) return null;
    return known.toArray(new Entry[0]);
  }

  /**
   * @param qualifiedName The name of the class in either fully qualified or
   * pattern form.
   */
  private Entry[] lookup(String qualifiedName)
  {
    // if we have a specific match, return that
    if (qnames.containsKey(qualifiedName))
    {
      // An exact "package.Class" hit skips pattern matching, so only that one entry is returned
      // even if tag names would also match.
      return new Entry[] {qnames.get(qualifiedName)};
    }

    // otherwise match the name as a pattern against the tag names
    PatternFilter filter = new PatternFilter(qualifiedName);
    List<Entry> matched = new ArrayList<>();
    for (Tag tag : tags)
      if (filter.accept(tag.name)) Collections.addAll(matched, tag.entries);

    // and return the matching entries
    return matched.toArray(new Entry[0]);
  }

  /**
   * Synchronized so the index is loaded at most once. On an IOException, tags stays null and the
   * next call tries again.
   */
  private synchronized boolean ensureTagsLoaded()
  {
    if (!HelpSystem.exists()) return false;
    try
    {
      if (tags == null) loadAllEntries();
      return true;
    }
    catch(IOException e)
    {
      e.printStackTrace();
      return false;
    }
  }

// package helpers

  synchronized void helpCreated()
  {
    // Both structures are dropped so the next lookup reloads from the newly created bajadoc.dat.
    tags = null;
    qnames.clear();
  }

// private helpers

  /**
   * Load all entries hidden inside bajadoc.dat file.
   */
  private void loadAllEntries()
    throws IOException
  {
    try
    {
      AccessController.doPrivileged(new PrivilegedExceptionAction<Void>()
      {

        @Override
        public Void run()
          throws IOException
        {
          List<Tag> tagList = new ArrayList<>();

          // load bajadoc.dat
          try(BufferedReader in = new BufferedReader(new FileReader(new File(HelpSystem.HELP, "bajadoc.dat"))))
          {
            // tags is assigned only after the whole file is read, so a read error leaves it null.
            for(String line = in.readLine(); line != null; line = in.readLine())
            {
              // Each line is expected as "tag|entry;entry...", with each entry as
              // "modulePart:package:class:docModule".
              int sep = line.indexOf('|');
              Entry[] entries = loadEntries(TextUtil.split(line.substring(sep + 1), ';'));
              // Only class-level entries go into qnames, keyed "pkg.Cls"; a later duplicate key
              // replaces the earlier one.
              for(Entry e : entries) if (e.cls != null) qnames.put(e.pkg + '.' + e.cls, e);
              tagList.add(new Tag(line.substring(0, sep), entries));
            }

            // store result
            tags = tagList.toArray(new Tag[0]);
          }
          return null;
        }

      });
    }
    catch(PrivilegedActionException pae)
    {
      pae.printStackTrace();
      // An IOException is rethrown unchanged so ensureTagsLoaded can report false; any other cause
      // is wrapped unchecked.
      if (pae.getException() instanceof IOException) throw (IOException)pae.getException();
      else throw new BajaRuntimeException(pae.getException());
    }
  }

  private static Entry[] loadEntries(String[] parts)
  {
    Entry[] entries = new Entry[parts.length];
    for(int i = 0; i<parts.length; i++)
      entries[i] = new Entry(TextUtil.split(parts[i], ':'));
    return entries;
  }

// static

  private static BajadocIndex instance;

// inner classes

  /**
   * Tag entry (string/value) pair from the index.
   */
  static class Tag
  {
    Tag(String name, Entry[] entries)
    {
      this.name = name;
      this.entries = entries;
    }
    
    String name;
    Entry[] entries;
  }

  /**
   * Bajadoc entry.
   */
  public static class Entry
  {
    Entry(String docModule, String mod, String pkg, String cls)
    {
      // A class needs a package. A null package marks a module-level entry, and a null class marks
      // a package-level entry.
      if (pkg == null && cls != null) throw new IllegalStateException();
      this.docModule = docModule.intern();
      this.modulePart = mod.intern();
      this.pkg = (pkg == null) ? null : pkg.intern();
      this.cls = (cls == null) ? null : cls.intern();
    }

    /**
     * Tokens are module part, package, class and doc module, in that order.
     */
    private Entry(String[] tokens)
    {
      // An empty or absent token leaves the field null, e.g. "m::" gives an entry with no package
      // or class, which maps to the module index.
      if (tokens.length > 0 && tokens[0] != null && !tokens[0].isEmpty()) this.modulePart = tokens[0].intern();
      if (tokens.length > 1 && tokens[1] != null && !tokens[1].isEmpty()) this.pkg = tokens[1].intern();
      if (tokens.length > 2 && tokens[2] != null && !tokens[2].isEmpty()) this.cls = tokens[2].intern();
      if (tokens.length > 3 && tokens[3] != null && !tokens[3].isEmpty()) this.docModule = tokens[3].intern();
    }

    public String docModule() { return docModule; }

    public BOrd toOrd() { return BOrd.make(ordString()); }

    public String ordString()
    {
      // if in root directory, ord should be different
      if (pkg == null)
        return String.format("local:|module://%s/doc/%s/module-index.bajadoc", docModule, modulePart);

      // otherwise the conventional path
      String pkgPath = pkg.replace('.','/');

      // and class/package index are different as well
      return (cls == null)
        ?String.format("local:|module://%s/doc/%s/%s/package-index.bajadoc", docModule, modulePart, pkgPath)
        : String.format("local:|module://%s/doc/%s/%s/%s.bajadoc", docModule, modulePart, pkgPath, cls);
    }

    /**
     * Writes the same token order the private constructor reads, with null package or class
     * written as empty, so an entry survives a round trip.
     */
    String encodeForIndex()
    {
      StringBuilder s = new StringBuilder();
      s.append(modulePart).append(':');
      if (pkg != null) s.append(pkg);
      s.append(':');
      if (cls != null) s.append(cls);
      s.append(':');
      s.append(docModule);
      return s.toString();
    }

    /**
     * Leaves out the doc module, e.g. "m:a.b:C"; a module-level entry prints just its module part.
     */
    @Override
    public String toString()
    {
      StringBuilder s = new StringBuilder();
      s.append(modulePart);
      if (pkg != null)
      {
        s.append(':').append(pkg);
        s.append(':');
        if (cls != null) s.append(cls);
      }
      return s.toString();
    }

    String docModule;
    String modulePart;
    String pkg;
    String cls;
  }

// fields
  private Tag[] tags;
  private final Map<String,Entry> qnames = new HashMap<>();
}
