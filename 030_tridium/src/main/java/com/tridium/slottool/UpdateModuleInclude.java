/*
 * Keeps module-include.xml files in step with types found in source files. make walks up from a
 * source file to the nearest directory holding module-include.xml and returns one shared updater
 * per absolute path; its constructor reads the existing type entries into a table keyed by class
 * name. update queues a declaration for each package-qualified class not in that table. save, or
 * saveAll across every registered updater, writes a .bak copy of the original lines, splices the
 * queued declarations in before the closing types tag and overwrites the file. Read and parse
 * failures go to the Errors log, and a failed read leaves the table null so update ignores every
 * call.
 */
package com.tridium.slottool;

import com.tridium.build.xml.XElem;
import com.tridium.build.xml.XParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;

public class UpdateModuleInclude
{
  /**
   * Registry of updaters keyed by the absolute path of their module-include.xml; make fills it and
   * saveAll iterates it.
   */
  public static Hashtable modIncXmlUpdaters = new Hashtable();
  public static final String TYPES = "types";
  public static final String TYPE = "type";
  public static final String OPEN_TYPES = "<" + TYPES + ">";
  public static final String CLOSE_TYPES = "</" + TYPES + ">";
  public static final String CLASS = "class";
  public static final String NAME = "name";
  public static final String MODULE_INC_XML_FILE_NAME = "module-include.xml";

  /**
   * Save all registered updaters.
   */
  public static void saveAll()
  {
    // Each updater is saved on its own, so an exception from one is printed and the loop moves on
    // to the rest.
    for(Enumeration e = modIncXmlUpdaters.elements(); e.hasMoreElements(); )
    try
    {
      ((UpdateModuleInclude)e.nextElement()).save();
    }
    catch (Exception ex)
    {
      System.err.println(ex);
      ex.printStackTrace();
    }
  }

  /**
   * Make a new instance for the package containing a source file at the passed path.
   */
  public static UpdateModuleInclude make(File srcFile, Errors errorLog)
  {
    final File xmlFile = findModuleIncludeXmlFile(srcFile);
    if (xmlFile != null)
    {
      final String xmlFileName = xmlFile.getAbsolutePath();
      UpdateModuleInclude result = (UpdateModuleInclude)modIncXmlUpdaters.get(xmlFileName);
      // Only the first request for a given file constructs, and so parses, an updater; later
      // source files in the same module reuse it, so their new types accumulate in one place.
      if (result == null) modIncXmlUpdaters.put(xmlFileName, result = new UpdateModuleInclude(xmlFile, errorLog));
      return result;
    }
    else
    {
      return null;
    }
  }

  // Constructor
  private UpdateModuleInclude(File moduleIncludeXmlFile, Errors errorLog)
  {
    this.errorLog = errorLog;
    this.moduleIncludeXmlFile = moduleIncludeXmlFile;
    initTableOfTypes();
  }

  protected static File findModuleIncludeXmlFileInDir(File dir)
  {
    final File[] contents = dir.listFiles();
    for(int i=0; i<contents.length; ++i)
    {
      final String name = contents[i].getName();
      if (name != null && name.equals(MODULE_INC_XML_FILE_NAME)) return contents[i];
    }
    // Not in this directory, so the search continues in the parent; above the filesystem root
    // getParentFile yields null and the search ends with null.
    return findModuleIncludeXmlFile(dir.getParentFile());
  }

  /**
   * Look for package module-include.xml file in dir containing the source file specified by
   * fileOrDir, walking up the parent directories.
   * @param fileOrDir File containing the source file or a package directory
   */
  protected static File findModuleIncludeXmlFile(File fileOrDir)
  {
    if (fileOrDir == null)
    {
      return null;
    }
    else
    {
      if (fileOrDir.isDirectory())
        return findModuleIncludeXmlFileInDir(fileOrDir);
      else
        return findModuleIncludeXmlFile(fileOrDir.getParentFile());
    }
  }

  public void update(String typePackage, String typeName)
  {
    if (hashTableOfTypes == null) // means an error ocurred parsing module-include.xml
      return;
    else
    {
      // Must match the class attribute stored in the file, e.g. package "a.b" and type "BFoo" give
      // the key "a.b.BFoo".
      final String className = typePackage + '.' + typeName;
      if (hashTableOfTypes.get(className) == null) // if the class is NOT in module-include.xml
      {
        // Only the lookup table is consulted here; the declaration text is written to disk later
        // by save.
        textNewTypes += makeTypeDec(typeName, typePackage + '.' + typeName);
        numNewTypes++;
        modIncUpdated = true;
      }
    }
  }

  protected PrintWriter getModIncWriter()
  {
    return getPrintWriter(moduleIncludeXmlFile);
  }

  protected PrintWriter getModIncBkWriter()
  {
    // The backup sits beside the original as module-include.xml.bak.
    return getPrintWriter(
      new File(
        moduleIncludeXmlFile.getParentFile(),
        moduleIncludeXmlFile.getName() + ".bak"
      )
    ) ;
  }

  protected PrintWriter getPrintWriter(File f)
  {
    try
    {
      return new PrintWriter(f);
    }
    catch (FileNotFoundException ex)
    {
      errorLog.add(new CompileException("Error opening file:" + f.getAbsolutePath() + " - " + ex, null));
      return null;
    }
  }

  protected LineNumberReader getModIncReader()
  {
    return getLineReader(moduleIncludeXmlFile);
  }

  protected LineNumberReader getLineReader(File f)
  {
    try
    {
      return new LineNumberReader(new FileReader(f));
    }
    catch (FileNotFoundException ex)
    {
      errorLog.add(new CompileException("Error reading file:" + f.getAbsolutePath() + " - " + ex, null));
      return null;
    }
  }

  /**
   * Returns null both at end of file and on an I/O error, so the reading loop stops in either
   * case.
   */
  protected String readLine(LineNumberReader r, String f)
  {
    try
    {
      return r.readLine();
    }
    catch (IOException ex)
    {
      errorLog.add(new CompileException("Error reading file:" + f + " - " + ex, null));
      return null;
    }
  }


  /**
   * Back up the existing text of {@link #moduleIncludeXmlFile} and return the regenerated text, or
   * null if an error occurs.
   */
  private String backupModIncAndRegen()
  {
    final String modIncFilePathName = moduleIncludeXmlFile.getAbsolutePath();
    final StringWriter sw = new StringWriter();
    final PrintWriter regenWriter = new PrintWriter(sw);
    final PrintWriter bkWriter = getModIncBkWriter();
    if (bkWriter == null) return null;
    final LineNumberReader r = getModIncReader();
    if (r == null) return null;
    String line = readLine(r, modIncFilePathName);
    while (line != null)
    {
      // The queued declarations are spliced in front of the closing types tag. For "  </types>",
      // the prefix "  " is blank, so no extra line breaks are written; for "<types></types>", the
      // prefix "<types>" gets a line break before and after the inserted text.
      final int spotNewTypes = line.indexOf(CLOSE_TYPES);
      if (spotNewTypes >= 0)
      {
        final String preTypes = line.substring(0, spotNewTypes);
        regenWriter.print(preTypes);
        if (preTypes.trim().length() > 0) regenWriter.println();
        regenWriter.print(textNewTypes);
        if (preTypes.trim().length() > 0) regenWriter.println();
        regenWriter.print(line.substring(spotNewTypes));
      }
      else
      {
        regenWriter.println(line);
      }
      // The backup receives every original line unchanged, whatever goes into the regenerated
      // text.
      bkWriter.println(line);
      line = readLine(r, modIncFilePathName);
    }
    regenWriter.flush();
    bkWriter.flush();
    bkWriter.close();
    return sw.toString();
  }

  private void overWriteModInc(String newText)
  {
    final PrintWriter w = getModIncWriter();
    w.print(newText);
    w.flush();
    w.close();
  }


  public void save()
  {
    // The file is rewritten only when update found a new class, but the summary below is printed
    // either way, possibly reporting 0 types.
    if (modIncUpdated)
    {
      final String newText = backupModIncAndRegen();
      if (newText != null) overWriteModInc(newText);
    }

    String rootDirectory;
    try
    {
      // Only the name of the directory holding the file is used, for the message below.
      rootDirectory = moduleIncludeXmlFile.getParentFile().getName();
    }
    catch (Exception e)
    {
      rootDirectory = "";
    }
    System.out.println(
      "Added " +
      numNewTypes +
      " new type" +
      (numNewTypes == 1 ? "" : "s") +
      " to " +
      rootDirectory +
      File.separatorChar +
      MODULE_INC_XML_FILE_NAME
    );
  }

  protected XParser getModIncParser()
  {
    try
    {
      LineNumberReader r = getModIncReader();
      // Skip up to existing <types> line
      String line = r.readLine();
      while (!line.equals(OPEN_TYPES)) line = r.readLine();
      // Lines from "<types>" to end of file are joined without separators and handed to the parser
      // as one string.
      StringBuffer text = new StringBuffer();
      do
      {
        text.append(line);
        line = r.readLine();
      }
      while (line != null);
      return XParser.make(text.toString());
    }
    catch (Exception e)
    {
      errorLog.add(
        new CompileException(
          "Error reading existing " +
          MODULE_INC_XML_FILE_NAME +
          " file:" +
          moduleIncludeXmlFile.getAbsolutePath() +
          " - " +
          e,
          null
        )
      );
      return null;
    }
  }

  protected XElem parseModIncTypesParent(XParser parser)
  {
    try
    {
      // The root element is the one opened by the "<types>" line that getModIncParser skipped to.
      return parser.parse();
    }
    catch (Exception ex)
    {
      errorLog.add(
        new CompileException(
          "Error parsing existing " +
          MODULE_INC_XML_FILE_NAME +
          " file:" +
          moduleIncludeXmlFile.getAbsolutePath() +
          " - " +
          ex,
          null
        )
      );
      return null;
    }
  }

  protected void initTableOfTypes()
  {
    final XParser parser = getModIncParser();
    if (parser == null)
    {
      hashTableOfTypes = null;
    }
    else
    {
      final XElem types = parseModIncTypesParent(parser);
      // A null table makes update ignore every later call for this file.
      if (types == null) { hashTableOfTypes = null; return; }
      parser.close();
      // If the root is not a types element (case-insensitive), the empty table means every updated
      // class is treated as new.
      if (types != null && types.name().equalsIgnoreCase(TYPES))
      {
        hashTableOfTypes = getTableOfTypes(types.elems(TYPE));
      }
      else
      {
        hashTableOfTypes = new Hashtable();
      }
    }
  }

  private static Hashtable getTableOfTypes(XElem[] xElemTypes)
  {
    final Hashtable result = new Hashtable(xElemTypes.length);
    for(int i=0; i<xElemTypes.length; ++i)
    {
      // Entries without a class attribute are left out; when a class appears twice, the later
      // element wins.
      final String className = xElemTypes[i].get(CLASS, null);
      if (className != null)
      {
        result.put(className, xElemTypes[i]);
      }
    }
    return result;
  }

  private static String makeTypeDec(String typeName, String className)
  {
    // The leading character of the type name is dropped, e.g. "BFoo" in "a.b.BFoo" gives "  <type
    // name=\"Foo\" class=\"a.b.BFoo\"/>" followed by a newline.
    return "  <" + TYPE + ' ' + NAME + "=\"" + typeName.substring(1) + "\" " + CLASS + "=\"" + className + "\"/>\n";
  }

  /**
   * Accumulated declarations, each ending in a newline, ready to be inserted before the closing
   * types tag.
   */
  protected String textNewTypes = "";
  protected final File moduleIncludeXmlFile;
  protected final Errors errorLog;
  /**
   * Set by update when something new is queued; save rewrites the file only when this is true.
   */
  protected boolean modIncUpdated = false;

  protected int numNewTypes = 0;
  /**
   * Class name to its type element; null means the existing file could not be read or parsed.
   */
  protected Hashtable hashTableOfTypes;
}
