package com.tridium.build;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * BuildClassLoader
 */
public class BuildClassLoader extends ClassLoader
{

//////////////////////////////////////////////////////////////////////////
// ClassLoader
//////////////////////////////////////////////////////////////////////////

  protected Class loadClass(String name, boolean resolve)
    throws ClassNotFoundException
  {
    // Child-first delegation: this module's classes and its dependencies' classes are defined here
    // before the parent is asked, so the same name is never defined twice by this loader.
    Class c = findLoadedClass(name);
    if (c != null) return c;
    c = findClass(name);
    if (resolve) resolveClass(c);
    return c;
  }

//////////////////////////////////////////////////////////////////////////
// Load class
//////////////////////////////////////////////////////////////////////////

  /**
   * Find and load the specified class.  We load from my own module
   * and then from my dependencies before falling back to the
   * parent ClassLoader.
   */
  public Class findClass(String name)
    throws ClassNotFoundException
  {
    String fileName = name.replace('.', '/') + ".class";

    // load from my own module's lib*.jar
    File file = new File(module.libJar, fileName);
    if (file.exists())
    {
      FileInputStream in = null;
      try
      {
        in = new FileInputStream(file);
        // A single read is assumed to fill the buffer; the dependency path below loops instead.
        byte[] buffer = new byte[(int)file.length()];
        in.read(buffer);
        return defineClass(name, buffer, 0, buffer.length);
      }
      catch(Exception e)
        { throw new ClassNotFoundException(name, e); }
      finally
        { if (in != null) try { in.close(); } catch(Exception e) {} }
    }

    // try each of my dependencies
    for(int i=0; i<module.dependencies.length; ++i)
    {
      // source the dependency's jar file
      JarFile jar = (JarFile)jarFiles.get(module.dependencies[i].name);
      // Any failure on a dependency jar, including a defineClass error, aborts with a
      // RuntimeException rather than trying the next dependency or the parent.
      try
      {
        if (jar == null)
        {
          // Jars are opened once per dependency name and kept open in jarFiles for later lookups.
          jar = new JarFile(module.dependencies[i].resolvedJar);
          jarFiles.put(module.dependencies[i].name, jar);
        }

        // check if entry exists
        ZipEntry entry = jar.getEntry(fileName);
        // A missing entry moves on to the next dependency in declaration order, so the first
        // dependency holding the class wins.
        if (entry == null) continue;

        // read from archive
        InputStream in = jar.getInputStream(entry);
        byte[] buffer = null;
        // Relies on the entry recording its size; an unknown size of -1 would make the array
        // allocation fail.
        int bufferSize = (int)entry.getSize();
        buffer = new byte[bufferSize];
        for(int offset=0; offset<bufferSize;)
        {
          int n = in.read(buffer, offset, bufferSize-offset);
          // Read loops until the recorded size is filled, since read may return fewer bytes.
          if (n < 0) throw new IOException("Unexpected EOF");
          offset += n;
        }
        in.close();
        try
        {
          return defineClass(name, buffer, 0, buffer.length);
        }
        catch (Exception notInThisJar)
        {
          // If an error occurs during the defineClass, fail hard, fix your
          // build.xml.
          throw new RuntimeException("Failed to load " + name + " from " + module.dependencies[i].name, notInThisJar);
        }
      }
      catch (Exception e)
      {
        throw new RuntimeException("Failed to load " + name, e);
      }
    }

    // pass onto parent CLassLoader
    return getParent().loadClass(name);
  }

//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////

  /**
   * Initialize fields.
   */
  private final void init()
  {
    jarFiles = new HashMap();
  }

  /**
   * Constructor.
   */
  public BuildClassLoader(Module module)
  {
    init();
    this.module = module;
  }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

  Module module;        // module who's ClassLoader this is
  HashMap jarFiles;     // cache of opened JarFiles for findClass

}
