/*
 * Builds a class inheritance tree from Bajadoc class entries and writes it out as nested XML.
 * loadBajadoc fills two maps: upwards, from class to parent, and downwards, from parent to
 * children. persist sorts every child list, picks as roots the parents that were never loaded as
 * classes, then walks downwards from each root in sorted order, nesting one c element per class.
 */
package com.tridium.help;

import com.tridium.help.bajadoc.ClassDoc;
import com.tridium.help.bajadoc.Doc;
import com.tridium.help.bajadoc.JavaType;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * HierarchyBuilder processes Bajadoc entries, building an ordered
 * collection of module hierarchies.  Use the loadBajadoc() method
 * to read each Bajadoc entry and use persist() to write the 
 * collected hierarchy entries out to the persistent hierarchy
 * file.
 */
public class HierarchyBuilder
{

////////////////////////////////////////////////////////////////
// Loading
////////////////////////////////////////////////////////////////

  /**
   * Load a Bajadoc entry into the hierarchy collection.
   */
  public void loadBajadoc(Doc doc, Map<String, String> qnamesToModulePart) throws Exception
  {
    // Each class is recorded both upwards (class to superclass) and
    // downwards (superclass to its subclasses); classes without a
    // superclass hang below the empty root entry.
    if (doc instanceof ClassDoc)
    {
      ClassDoc c = (ClassDoc)doc;
      JavaType s = c.superClass();
      
      if (s == null)
      {
        upwards.put(new Hierarchy.Entry(c.modulePart(), c.packageName(), c.name()), new Hierarchy.Entry());
        
        Hierarchy.Entry root = new Hierarchy.Entry(c.modulePart(), c.packageName(), c.name());
        downwardsPut(new Hierarchy.Entry(), root);
      }
      else
      {
        // The superclass's module part is looked up by its qualified name; a superclass missing
        // from the map gets an empty module part.
        String m = qnamesToModulePart.getOrDefault(s.qualifiedName(),"");

        upwards.put(new Hierarchy.Entry(c.modulePart(), c.packageName(), c.name()), 
                    new Hierarchy.Entry(m, s.packageName(), s.name()));
        downwardsPut(new Hierarchy.Entry(m, s.packageName(), s.name()),
                     new Hierarchy.Entry(c.modulePart(), c.packageName(), c.name()));
      }
    }
  }
  
  /**
   * Add a child entry to the list of children kept for the
   * given parent in the downwards map.
   */
  private void downwardsPut(Hierarchy.Entry parent, Hierarchy.Entry child)
  {
    List<Hierarchy.Entry> list = downwards.get(parent);
    if (list == null)
    {
      list = new ArrayList<Hierarchy.Entry>();
      downwards.put(parent, list);
    }
    // Children are appended in load order and duplicates are kept, so loading a class twice lists
    // it twice; persist sorts each list before writing.
    list.add(child);
  }
    
////////////////////////////////////////////////////////////////
// Persist
////////////////////////////////////////////////////////////////
  
  private void dump(Writer writer, Hierarchy.Entry key, int indent) throws Exception
  {
    // Writes key and its subtree depth first, two spaces per indent level. A key with no children
    // becomes a self-closing element. Otherwise it gets an opening tag, its children at indent+1
    // and a closing tag at its own indent. A key flagged isRoot writes no element, and its
    // children keep the same indent.
    List<Hierarchy.Entry> list = downwards.get(key);
    if (list == null)
    {
      if (!key.isRoot)
      {
        for (int i=0; i<indent; ++i) writer.write("  ");
        writeEntryElem(writer, key, true);
      }
    }
    else
    {
      int n = indent;
      if (!key.isRoot)
      {
        n = indent+1;
        for (int i=0; i<indent; ++i) writer.write("  ");
        writeEntryElem(writer, key, false);
      }
      for (Object item : list)
      {
        dump(writer, (Hierarchy.Entry)item, n);
      }
      if (!key.isRoot)
      {
        for (int i=0; i<indent; ++i) writer.write("  ");
        writer.write("</c>" + '\n');
      }
    }
    
  }
  
  /**
   * The empty flag picks between a self-closing tag and an opening tag that dump later closes with
   * </c>.
   */
  private static void writeEntryElem(Writer writer, Hierarchy.Entry key, boolean empty) throws IOException
  {
    writer.write("<c m=\"" + key.modulePart + "\" p=\"" + key.pkg + "\" n=\"" + key.name);
    if (empty)
    {
      writer.write("\"/>" + '\n');
    }
    else
    {
      writer.write("\">" + '\n');
    }
  }
  
  public void persist(Writer writer) throws Exception
  {
    for (Hierarchy.Entry key : downwards.keySet())
    {
      List<Hierarchy.Entry> list = downwards.get(key);
      // Sorting in place orders every child list before anything is written, which fixes the
      // sibling order of the output.
      Collections.sort(list);
    }

    // Roots are every value of upwards minus every key. Example: load B with no superclass, then A
    // extends B; upwards is {B→root entry, A→B}, so roots = {root entry, B} − {B, A} = {root
    // entry}. B is then written at indent 1 holding A at indent 2.
    Set<Hierarchy.Entry> roots = new HashSet<Hierarchy.Entry>(upwards.values());
    roots.removeAll(upwards.keySet());
    
    writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + '\n');
    writer.write("<hierarchy>" + '\n');

    List<Hierarchy.Entry> rootList = new ArrayList<Hierarchy.Entry>(roots);
    Collections.sort(rootList);
    
    for (Hierarchy.Entry root : rootList)
    {
      dump(writer, root, 1);
    }
    
    writer.write("</hierarchy>" + '\n');
  }
  
  public void persist() throws Exception
  {
    // Replaces the contents of the fixed Hierarchy.FILE; try-with-resources flushes and closes the
    // writer even when persist throws.
    try (BufferedWriter writer = new BufferedWriter(new FileWriter(Hierarchy.FILE))){
      persist(writer);
    }
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  private final Map<Hierarchy.Entry, Hierarchy.Entry> upwards = new HashMap<Hierarchy.Entry, Hierarchy.Entry>();
  /**
   * An entry with no key here is written as a leaf.
   */
  private final Map<Hierarchy.Entry, List<Hierarchy.Entry>> downwards = new HashMap<Hierarchy.Entry, List<Hierarchy.Entry>>();
}
