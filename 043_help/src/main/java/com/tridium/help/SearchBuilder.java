/*
 * Builds a full-text search index from help documents read from a zip file (build) or a directory
 * tree (indexSourceDirectory, main). Each indexable document is first recorded in documents.dat;
 * its byte offset there becomes its id and the word position counter resets. Its text is then
 * split into lowercase words, and every non-stop word records its position under that id in the
 * in-memory words map. persist finally writes the map as three .dat files linked by byte offsets.
 * One instance builds one index, since persist discards the map.
 */
package com.tridium.help;

import com.tridium.html.util.HtmlTokenizer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.baja.nre.util.TextUtil;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * SearchBuilder parses HTML help doc files, building a search
 * dictionary.  Use the build() method with a doc zip file to
 * scan it and write out the completed .dat files.
 */
public class SearchBuilder
{
  
////////////////////////////////////////////////////////////////
// Indexing
////////////////////////////////////////////////////////////////

  /**
   * Loads all entries in the given source zip file into
   * the dest directory as index .dat flat files.
   */
  public void build(File base, ZipFile zip) throws Exception
  {
    // makeIndex must run first: it fills words and closes documents.dat before persist writes the
    // other files.
    makeIndex(base, zip);
    persist(base);
  }
  
  /**
   * Writes the collected words, word-to-document index and postings
   * into .dat files in the given directory.
   */
  private void persist(File base)
    throws Exception
  {
    // words.dat holds each word followed by an int offset into worddocs.dat. At that offset is a
    // short document count, then for each document an int doc id, an int offset into postings.dat
    // and a short position count. postings.dat holds the positions as shorts. Each offset is the
    // file's length just before writing, so the first is 5, the size of the "3.0" header.
    try(RandomAccessFile dat = createRandomAccessFile(base, "words.dat")) {  // word dictionary
      try(RandomAccessFile wordDocsDat = createRandomAccessFile(base, "worddocs.dat")) {  // word to doc index
        try(RandomAccessFile postingsDat = createRandomAccessFile(base, "postings.dat")) {
          // Words come out in HashMap order, not sorted; each is reached only through its own
          // offsets.
          Iterator<String> i = words.keySet().iterator();
          while (i.hasNext())
          {
            String word = i.next();
            Map<Integer,List<Integer>> wordDocs = words.get(word);
            dat.writeUTF(word);
            dat.writeInt((int)wordDocsDat.length());
            wordDocsDat.writeShort(wordDocs.size());
            for (Iterator<Integer> iter = wordDocs.keySet().iterator(); iter.hasNext(); )
            {
              Integer docId = iter.next();
              List<Integer> postings = wordDocs.get(docId);
              wordDocsDat.writeInt(docId.intValue());
              wordDocsDat.writeInt((int)postingsDat.length());
              wordDocsDat.writeShort(postings.size());
              for (int ii=0; ii<postings.size(); ++ii)
              {
                // writeShort keeps only the low 16 bits of each count and position.
                postingsDat.writeShort(postings.get(ii).intValue());
              }
            }
          }
        }
      }
    }
    
    // After this the instance cannot index further documents.
    words = null;
    System.gc();
  }
  
  private RandomAccessFile createRandomAccessFile(File base, String name)
    throws Exception
  {
    File file = new File(base, name);
    // The old file is deleted because opening with "rw" keeps any existing bytes beyond those
    // rewritten.
    if (file.exists()) file.delete();
    RandomAccessFile raf = new RandomAccessFile(file, "rw");
    try
    {
      raf.writeUTF("3.0");
      return raf;
    }
    catch (IOException io)
    {
      // Closes the file before rethrowing, because the caller never receives it to close.
      raf.close();
      throw io;
    }
  }
  
  private void loadWord(String word)
  {
    // Stop words return before wnum advances, so positions count only indexed words.
    if (Searcher.STOP_WORDS.contains(word))
    {
      return;
    }
    
    // Needs docId set by startNextDocument. Each occurrence appends the current position and
    // increments it; for "alpha beta alpha" in a new document, with neither a stop word, alpha
    // gets [0, 2] and beta gets [1].
    Map<Integer,List<Integer>> wordDocs = words.get(word);
    if (wordDocs == null)
    {
      wordDocs = new java.util.HashMap<>();
      words.put(word, wordDocs);

      List<Integer> postings = new ArrayList<>();
      wordDocs.put(docId, postings);
      postings.add(wnum++);
    }
    else
    {
      List<Integer> postings = wordDocs.get(docId);
      if (postings == null)
      {
        postings = new ArrayList<>();
        wordDocs.put(docId, postings);
      }
      postings.add(wnum++);
    }
  }
  
////////////////////////////////////////////////////////////////
// HtmlParser
////////////////////////////////////////////////////////////////
  
  private class HtmlParser
    extends HtmlTokenizer
  {

    ////////////////////////////////////////////////////////////////
    // HtmlTokenizer Cases
    ////////////////////////////////////////////////////////////////
  
    public void handleText(String str)
    {
      // Only text content is indexed; tags, attributes and comments are ignored. Letters, digits
      // and underscore are not in DELIM, so "Foo_Bar2, baz" yields "foo_bar2" and "baz".
      StringTokenizer parser = 
        new StringTokenizer(TextUtil.toLowerCase(replaceLiterals(str)), DELIM);
      while (parser.hasMoreTokens())
      {
        loadWord(parser.nextToken());
      }
    }
  
    public void handleComment(String str)
    {
    }
  
    public void handleStartTag(int row, String str, Map<String, String> attribs)
    {
    }
  
    public void handleEndTag(int row, String str)
    {
    }
  }

////////////////////////////////////////////////////////////////
// Bajadoc Indexing 
////////////////////////////////////////////////////////////////
  
  private void loadBajadocElement(XElem parentElm)
    throws Exception
  {
    // (1) parse myself if needed
    String text = parentElm.string();
    // Element text and the name, class and qualifiedName attribute values go through the HTML
    // parser, so only their text parts become words; other attributes are ignored.
    if (text != null) htmlParser.parse(text);
    for(int i=0; i<parentElm.attrSize(); ++i)
    {
      String name = parentElm.attrName(i);
      if (name.equals("name") || name.equals("class") || name.equals("qualifiedName"))
      {
        htmlParser.parse(parentElm.attrValue(i));
      }
    }
    
    // (2) descend through kids
    XElem[] kidElms = parentElm.elems();
    for (int i=0; i<kidElms.length; ++i)
    {
      loadBajadocElement(kidElms[i]);
    }
  }

  private void loadBajadoc(InputStream in)
    throws Exception
  {
    XElem rootElem = XParser.make(in).parse(false);
    // The root element's own text and attributes are skipped; only its descendants are indexed.
    XElem[] kidElms = rootElem.elems();
    for (int i=0; i<kidElms.length; ++i)
    {
      loadBajadocElement(kidElms[i]);
    }
  }

////////////////////////////////////////////////////////////////
// Java/Text Indexing 
////////////////////////////////////////////////////////////////
  
  private void loadText(InputStream stream)
    throws Exception
  {
    // Each line is split exactly as HTML text is, including literal replacement, so .java and .txt
    // files give words in the same form.
    BufferedReader in = new BufferedReader(new InputStreamReader(stream));
    String str;
    while((str = in.readLine()) != null)
    {
      StringTokenizer parser = 
        new StringTokenizer(TextUtil.toLowerCase(HtmlTokenizer.replaceLiterals(str)), DELIM);
      while (parser.hasMoreTokens())
      {
        loadWord(parser.nextToken());
      }
    }
  }
  
////////////////////////////////////////////////////////////////
// Indexing
////////////////////////////////////////////////////////////////
  
  private void makeIndex(File base, ZipFile zip)
    throws Exception
  {
    try(RandomAccessFile documents = createRandomAccessFile(base, "documents.dat")) {  // documents index
      for(Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); )
      {
        ZipEntry entry = entries.nextElement();
        String name = entry.getName();
        if (isFileForIndexing(name)) {
          // The document is recorded before it is read, so docId is set when loadWord runs.
          startNextDocument(documents, name);
          try (BufferedInputStream bin = new BufferedInputStream(zip.getInputStream(entry))) {
            indexFile(name, bin);
          }
        }
      }
    }
  }

  private void startNextDocument(RandomAccessFile documents, String name) throws Exception {
    // docId is the byte offset at which the name is stored in documents.dat.
    docId = storeDocument(documents, name);
    wnum = 0; // reset word counter
  }
  
  /**
   * The checks are case-sensitive and expect '/' separators, the form zip entry names use.
   */
  private static boolean isFileForIndexing(String name) {
    // These are excluded from indexing.
    if (name.contains("/scripts/prettify/") || name.endsWith("quicksearch.html"))
      return false;
    
    // Just don't include anything that doesn't look like document or source file
    if (name.endsWith(".html") || name.endsWith(".bajadoc") || name.endsWith(".java") ||name.endsWith(".txt"))
      return true;
    
    return false;
  }

  private void indexFile(String name, BufferedInputStream in)
      throws Exception {
    if (name.endsWith(".html"))  // parse my HTML into words
    {
      htmlParser.parse(in, false);
    }
    else if (name.endsWith(".bajadoc"))  // parse Bajadoc into words
    {
      loadBajadoc(in);
    }
    else if (name.endsWith(".java") || name.endsWith(".txt"))  // parse text files into words
    {
      loadText(in);
    }
  }
  
  private Integer storeDocument(RandomAccessFile documents, String name)
    throws Exception
  {
    // The length is read before writing, so the offset points at the start of this name.
    Integer ofs = Integer.valueOf((int)documents.length());
    documents.writeUTF(name);
    return ofs;
  }

  /**
   * Iterates over source directory and stores an index in the destination directory.
   * @param src the source directory to index
   * @param dst the directory the index files are written to
   */
  public static void indexSourceDirectory(File src, File dst) {

    // A missing or non-directory source returns silently; later failures are printed, not thrown.
    if (!src.exists() || !src.isDirectory()) {
      return;
    }

    try {
      doIndexSourceDir(src.toPath(), dst.toPath());
    } catch (Exception e) {
      System.out.println("index [ERROR: could not index - " + e.getMessage() + ']');
      e.printStackTrace();
    }
  }

  private static void doIndexSourceDir(Path src, Path dst) throws Exception {

    if (!Files.exists(dst)) {
      Files.createDirectories(dst);
    }

    SearchBuilder builder = new SearchBuilder();

    // documents.dat stays open for the whole walk and is closed before persist writes the other
    // files.
    try (RandomAccessFile documents = builder.createRandomAccessFile(dst.toFile(), "documents.dat")) { // Local variable to hold reference for file visitor

      Files.walkFileTree(src, new SimpleFileVisitor<Path>() {
        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {

          // \ in zip entries are '/' instead
          String path = src.relativize(file).toString().replace('\\', '/');

          // The relative path with '/' separators becomes the document name, matching zip entry
          // form so the same exclusions apply.
          if (isFileForIndexing(path)) {

            try (BufferedInputStream in = new BufferedInputStream(Files.newInputStream(file, StandardOpenOption.READ))) {
              // The document is recorded only once its file opens; if indexing then fails, its id
              // and the words read so far remain, and the walk goes on to the next file.
              builder.startNextDocument(documents, path);
              builder.indexFile(path, in);
            }
            catch (Exception e) {
              System.out.println("index [ERROR: failed to index document " + path + ": " + e.getMessage() + ']');
            }
          }

          return FileVisitResult.CONTINUE;
        }
      });
    }

    builder.persist(dst.toFile());
  }

  public static void main(String[] args) {

    // Arguments after the second are ignored; doIndexSourceDir creates a missing destination.
    if (args.length < 2) {
      usage();
      return;
    }

    try {
      final Path src;

      try {
        src = Paths.get(args[0]);
      }
      catch (InvalidPathException e) {
        System.out.print(args[0] + " is not a valid path.");
        return;
      }

      if (!Files.exists(src)) {
        System.out.println(String.format("Source path %s not found.", src.toAbsolutePath()));
        return;
      }

      if (!Files.isDirectory(src)) {
        System.out.println(String.format("Source path %s is not a directory.", src.toAbsolutePath()));
        return;
      }

      final Path dst;

      try {
        dst = Paths.get(args[1]);
      }
      catch (InvalidPathException e) {
        System.out.print(args[1] + " is not a valid path.");
        return;
      }

      doIndexSourceDir(src, dst);
    }
    catch (Exception e) {
      System.out.println(e.getMessage());
      e.printStackTrace();
    }
  }

  private static void usage()
  {
    System.out.println("usage: java com.tridium.help.SearchBuilder <srcdir> <destdir>");
    System.out.println("parameters:");
    System.out.println("srcdir         source directory containing files to index");
    System.out.println("destdir        destination directory for index data files");
  }

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  private static final String DELIM = " \"\t\n\r\f" + ".,-?;:[](){}!'<>/#$|+=\\/*&\u00a9\u00ae`~@%^";

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  private Map<String, Map<Integer,List<Integer>>> words = new HashMap<>();
  private Integer docId;
  private int wnum;
  private HtmlParser htmlParser = new HtmlParser();
  
}
