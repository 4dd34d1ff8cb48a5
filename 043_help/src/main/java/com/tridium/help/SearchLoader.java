/*
 * Rebuilds the help search index as a progress-dialog worker, running findModules, initProgress,
 * createSearch and persist in that order. Cancelling only clears isAlive, which is checked between
 * steps and inside the zip entry loops, so a cancelled run stops early and reports failure.
 * createSearch wipes the help directory and makes two passes over the modules. The first maps
 * qualified type names to module parts; the second parses every bajadoc into the hierarchy builder
 * and bajadocEntries, and either unpacks a module's shipped index files or builds a new index with
 * SearchBuilder. At the end, finished either deletes the help directory or notifies Hierarchy and
 * BajadocIndex, and the onComplete callback receives the result.
 */
package com.tridium.help;

import com.tridium.help.bajadoc.ClassDoc;
import com.tridium.help.bajadoc.ClassSummary;
import com.tridium.help.bajadoc.Doc;
import com.tridium.help.bajadoc.ModuleDoc;
import com.tridium.help.bajadoc.PackageDoc;
import com.tridium.help.bajadoc.parser.BajadocParser;
import com.tridium.sys.module.NModule;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.baja.file.BajaFileUtil;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.ui.BProgressDialog;
import javax.baja.ui.util.UiLexicon;

public class SearchLoader
  extends BProgressDialog.Worker
{
  public void doRun()
  {
    try
    {
      // Reset first, so any early return or exception leaves the result false for finished and the
      // callback.
      succeeded = false;
      isAlive = true;

      findModules();
      // Each check lets a doCancel call end the run at the next step boundary, with succeeded
      // still false.
      if (!isAlive) return;
      initProgress();
      if (!isAlive) return;
      createSearch();
      if (!isAlive) return;
      persist();
      if (!isAlive) return;
      succeeded = true;
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      // Runs on success, cancel and exception alike, so the help directory is either removed or
      // announced before the callback fires.
      finished(succeeded);
      try
      {
        // onComplete stays null if setOnComplete was never called; a throwing callback is caught
        // here so it cannot escape doRun.
        if (onComplete != null)
          onComplete.accept(succeeded);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  public void doCancel()
  {
    // Cooperative only: the running thread sees this at its next isAlive check.
    isAlive = false;
  }

  /**
   * Method to run when the task is complete.
   */
  public void setOnComplete(Consumer<Boolean> onComplete)
  {
    this.onComplete = onComplete;
  }

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  private void initProgress()
    throws Exception
  {
    updateProgress(UiLexicon.bajaui().getText("help.load.scanning"));
    currentTask = 0;
    // One scanning step plus two passes per module; with 5 modules totalTasks is 11, and the 10
    // updateProgressBar calls end at (int)(10/11*100) = 90.
    totalTasks = 1 + 2 * modules.length;
  }

  //update progress from 0 to 100
  private void updateProgressBar()
  {
    // Without a dialog, currentTask is not advanced either.
    if (getDialog() == null) return;
    currentTask++;
    // Casting to double avoids integer division, which would give 0 until the last task.
    double prog = (double) currentTask / (double) totalTasks;
    updateProgress((int) (prog*100.0));
  }

  private void findModules()
  {
    // Must run before initProgress, which sizes totalTasks from this array's length.
    modules = HelpSystem.getModulesForHelp()
      .toArray(NModule[]::new);
  }

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  private void saveBajadocEntry(String docModule, String fileName, Doc doc)
  {
    String entryName = makeEntryName(fileName);
    List<BajadocIndex.Entry> entries = bajadocEntries.get(entryName);
    // Several docs can share one entry name; they are appended to the same list and written
    // together on one line.
    if (entries == null)
    {
      entries = new ArrayList<>();
      bajadocEntries.put(entryName, entries);
    }
    entries.add(makeEntry(docModule, doc));
  }

  private String makeEntryName(String name)
  {
    // Examples: "doc/a/module-index.bajadoc" gives "a"; "doc/a/b/c/package-index.bajadoc" joins
    // parts 2 through length-2 into "b.c"; "doc/a/b/Foo.bajadoc" gives "Foo".
    String[] parts = name.split("/");
    // first: "doc"
    // second: probably <moduleName>
    // third: probably 'javadoc'
    if (name.endsWith("module-index.bajadoc"))
      return parts[1];
    else if (name.endsWith("package-index.bajadoc"))
    {
      // The entire package name relative to the doc folder
      StringBuilder sb = new StringBuilder();
      for (int i=2; i<parts.length-1; ++i)
      {
        if (sb.length() > 0) sb.append('.');
        sb.append(parts[i]);
      }
      return sb.toString();
    }
    // Keeps only the last path segment, minus the ".bajadoc" suffix.
    return name.substring(name.lastIndexOf('/')+1, name.length()-".bajadoc".length());
  }

  private BajadocIndex.Entry makeEntry(String docModule, Doc doc)
  {
    // Module docs fill only the module part, package docs add the package name, and class docs add
    // the class name; any other Doc type yields null.
    if (doc instanceof ModuleDoc)
    {
      ModuleDoc modDoc = (ModuleDoc)doc;
      return new BajadocIndex.Entry(docModule, modDoc.modulePart(), null, null);
    }
    else if (doc instanceof PackageDoc)
    {
      PackageDoc packageDoc = (PackageDoc)doc;
      return new BajadocIndex.Entry(docModule, packageDoc.modulePart(), packageDoc.name(), null);
    }
    else if (doc instanceof ClassDoc)
    {
      ClassDoc classDoc = (ClassDoc)doc;
      return new BajadocIndex.Entry(docModule, classDoc.modulePart(), classDoc.packageName(), classDoc.name());
    }
    return null;
  }

  private void persistBajadocEntries()
    throws Exception
  {
    AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () -> {
      File file = new File(HelpSystem.HELP, "bajadoc.dat");
      try (
        BufferedWriter writer = new BufferedWriter(new FileWriter(file))
      ) {
        // Because bajadocEntries is a TreeMap, lines come out sorted by key, each written as
        // key|entry;entry in encodeForIndex form.
        for (Map.Entry<String, List<BajadocIndex.Entry>> mapEntry : bajadocEntries.entrySet())
        {
          List<BajadocIndex.Entry> entries = mapEntry.getValue();
          writer.write(mapEntry.getKey());
          writer.write("|");
          for (int i=0; i<entries.size(); ++i)
          {
            if (i > 0) writer.write(";");
            writer.write(entries.get(i).encodeForIndex());
          }
          writer.write("\n");
        }
      }
      return null;
    });
  }

////////////////////////////////////////////////////////////////
// Attribute
////////////////////////////////////////////////////////////////

  //things we'll use in building the search index
  private final Map<String, List<BajadocIndex.Entry>> bajadocEntries
    = new TreeMap<>();

  /**
   * Manage all Bajadoc parsing and DocHierarchy building.
   */
  private final HierarchyBuilder hbuilder = new HierarchyBuilder();

  /**
   * contains a mapping of a fully qualified module
   * type name to the module part name in which it lives,
   * to help disambiguate documentation type references.
   */
  private final Map<String, String> qnamesToModulePart = new HashMap<>();

  /**
   * Null until findModules runs; both loops in createSearch and the task count depend on it.
   */
  private NModule[] modules;         //modules whose help is processed

  //Other files to process
  private static final String
    WORDS = "doc/words.dat",
    WORDDOCS = "doc/worddocs.dat",
    POSTINGS = "doc/postings.dat",
    DOCUMENTS = "doc/documents.dat";

  /**
   * Static, so the value is shared by every SearchLoader instance; doRun sets it to true only
   * after persist finishes without cancellation.
   */
  static boolean  succeeded;           //index created successfully

  private Consumer<Boolean> onComplete;

  /**
   * totalTasks is set by initProgress; currentTask counts calls to updateProgressBar.
   */
  private int currentTask, totalTasks;
  /**
   * Set true at the start of doRun and cleared only by doCancel.
   */
  private boolean isAlive;                   //set false if dialog is canceled

////////////////////////////////////////////////////////////////
// Utilities
////////////////////////////////////////////////////////////////

  private static void transfer(final ZipFile zip, final ZipEntry entry,
                               final File outDir, final String fileName)
    throws Exception
  {
    try (
      BufferedInputStream in = new BufferedInputStream(zip.getInputStream(entry))
    ) {
      try (
        FileOutputStream out = new FileOutputStream(new File(outDir, fileName))
      ) {
        // Copies in 1024-byte chunks until read returns a non-positive count (-1 at end of
        // stream); both streams are closed by try-with-resources.
        int BUFSIZE = 1024;
        byte[] buf = new byte[BUFSIZE];
        int len;
        len = in.read(buf, 0, BUFSIZE);
        while (len > 0)
        {
          out.write(buf, 0, len);
          len = in.read(buf);
        }
      }
    }
  }

  private void preProcessBajadocs(final NModule nm)
    throws Exception
  {
    final ZipFile zip = nm.getZipFile();
    // Only module-index entries are parsed here. If a qualified name appears in several module
    // parts, the one processed last wins.
    for (Enumeration<? extends ZipEntry> e = zip.entries(); isAlive && e.hasMoreElements();)
    {
      ZipEntry entry = e.nextElement();

      if (entry.getName().endsWith("module-index.bajadoc"))
      {
        try (BufferedInputStream in = new BufferedInputStream(zip.getInputStream(entry)))
        {
          // The cast relies on module-index.bajadoc parsing to a ModuleDoc.
          ModuleDoc doc = (ModuleDoc) new BajadocParser().parse(in, nm.getModuleName());
          for (ClassSummary cls: doc.types())
            qnamesToModulePart.put(cls.qualifiedName(), doc.modulePart());
        }
      }
    }
  }

  /**
   * Loop through all file entries zip giving them to the appropriate processor.
   */
  private void loadEntries(String module, final ZipFile zip, final File outDir, boolean saveEntries)
    throws Exception
  {
    for (Enumeration<? extends ZipEntry> e = zip.entries(); isAlive && e.hasMoreElements();)
    {
      ZipEntry entry = e.nextElement();

      if (saveEntries)
      {
        if (entry.getName().equals(WORDS))
          transfer(zip, entry, outDir, "words.dat");
        else if (entry.getName().equals(WORDDOCS))
          transfer(zip, entry, outDir, "worddocs.dat");
        else if (entry.getName().equals(POSTINGS))
          transfer(zip, entry, outDir, "postings.dat");
        else if (entry.getName().equals(DOCUMENTS))
          transfer(zip, entry, outDir, "documents.dat");
      }

      // Every bajadoc entry feeds the hierarchy and the bajadoc index, whether or not index files
      // are copied.
      if (entry.getName().endsWith(".bajadoc"))
      {
        try (BufferedInputStream in = new BufferedInputStream(zip.getInputStream(entry)))
        {
          Doc doc = new BajadocParser().parse(in, module);
          hbuilder.loadBajadoc(doc, qnamesToModulePart);
          saveBajadocEntry(module, entry.getName(), doc);
        }
      }
    }
  }

  /**
   * Create the help directory for the module part and either build
   * its search index or unpack the index files it already contains.
   */
  private void decompress(final NModule nm)
    throws Exception
  {
    AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () -> {
      final File moduleDir = new File(HelpSystem.HELP, nm.getModuleName());
      // Checking exists first means a directory left by an earlier module part is reused rather
      // than treated as an error.
      if (!moduleDir.exists() && !moduleDir.mkdirs())
        throw new BajaRuntimeException("cannot create " + moduleDir.getAbsolutePath());

      final File outDir = new File(moduleDir, nm.getModulePartName());
      if (!outDir.exists() && !outDir.mkdirs())
        throw new BajaRuntimeException("cannot create " + outDir.getAbsolutePath());

      ZipFile zip = nm.getZipFile();
      // The presence of doc/words.dat is taken to mean the zip ships a complete index.
      ZipEntry zipKeys = zip.getEntry(WORDS);
      if (zipKeys == null)  //this module is not indexed so index it
      {
        loadEntries(nm.getModuleName(), zip, outDir, false);
        // With saveEntries false nothing is copied, so SearchBuilder writes the index files into
        // outDir itself.
        new SearchBuilder().build(outDir, nm.getZipFile());
      }
      else                  //unpack the module's existing index files
      {
        loadEntries(nm.getModuleName(), zip, outDir, true);
      }

      return null;
    });
  }

  /**
   * Recreate the help directory, then loop through all modules to
   * collect bajadoc type information and build or unpack each
   * module's search index.
   */
  private void createSearch()
    throws Exception
  {
    AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () -> {
      // Removes output from any earlier run so stale module directories cannot remain.
      BajaFileUtil.delete(HelpSystem.HELP);

      if (!HelpSystem.HELP.exists() && !HelpSystem.HELP.mkdirs())
        throw new BajaRuntimeException("cannot mkdirs " + HelpSystem.HELP.getAbsolutePath());

      //First loop through all modules for bajadoc indexing
      for (final NModule nm: modules)
      {
        // This whole pass must finish before any decompress, because loadBajadoc resolves
        // references against qnamesToModulePart for all modules.
        preProcessBajadocs(nm);
        updateProgressBar();
      }

      //Next loop for words, postings, and documents
      for (final NModule nm: modules)
      {
        // The second pass can stop partway if cancelled, since loadEntries checks isAlive.
        decompress(nm);
        updateProgressBar();
      }
      return null;
    });
  }

  private void persist()
    throws Exception
  {
    //write the indexing files
    hbuilder.persist();
    // Writes bajadoc.dat into the help directory that createSearch recreated, so it must follow
    // createSearch.
    persistBajadocEntries();
    //a new instance will load these new files
    Searcher.getInstance();
  }

  /**
   * If creating the search index did not succeed, remove the whole
   * help directory.
   */
  private void finished(boolean succeeded)
  {
    // A failed or cancelled run leaves no partial index; a failed delete is only printed, not
    // rethrown.
    if (!succeeded)
    {
      try
      {
        AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () -> {
          BajaFileUtil.delete(HelpSystem.HELP);
          return null;
        });
      }
      catch(PrivilegedActionException e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      // The singletons are told only after bajadoc.dat and the hierarchy files are fully written.
      Hierarchy.instance().helpCreated();
      BajadocIndex.instance().helpCreated();
    }
  }

}
