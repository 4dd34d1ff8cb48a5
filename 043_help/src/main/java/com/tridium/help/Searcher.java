/*
 * Builds an in-memory word index from each module's help files on first use and answers free-text
 * queries against it. Construction walks the directories under the help root, treats each
 * subdirectory of a module that holds words.dat as a part, and keeps that part's map from word to
 * offset. A query is split into single words and quoted phrases. Each one is looked up per module
 * and part by seeking into worddocs.dat, documents.dat and, for phrases, postings.dat, giving
 * per-document counts. search keeps only documents matched by every word or phrase and sorts them;
 * the word maps are the only state kept between calls, and data files are reopened on each lookup.
 */
package com.tridium.help;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BajaRuntimeException;

/**
 * Searcher performs a search on a search string.
 */
public class Searcher
{

//////////////////////////////////////////////////////////
// Public
//////////////////////////////////////////////////////////

  /**
   * Get the singleton Searcher instance.
   */
  public static Searcher getInstance()
    throws IOException
  {
    // The first call scans the help directory and loads the word maps; later calls reuse that
    // instance, so help added afterwards is not seen.
    if (instance == null) instance = new Searcher();
    return instance;
  }

//////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////

  private Searcher()
    throws IOException
  {
    final List<Module> list = new ArrayList<Module>();
    try
    {
      // File access runs inside doPrivileged so it uses this code's permissions rather than the
      // caller's; checked exceptions thrown in the lambda arrive wrapped in
      // PrivilegedActionException.
      AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () ->
      {
        for(String child : HelpSystem.HELP.list())
        {
          File file = new File(HelpSystem.HELP, child);
          // Plain files in the help root are skipped; a module with no indexed part comes back
          // null and is left out.
          if (file.exists() && file.isDirectory())
          {
            Module m = loadModule(file);
            if (m != null) list.add(m);
          }
        }
        return null;
      });
    }
    catch (PrivilegedActionException pae)
    {
      pae.printStackTrace();
      // Unwraps the cause: an IOException is rethrown as is, and any other checked exception is
      // wrapped in BajaRuntimeException.
      if (pae.getException() instanceof IOException) throw (IOException) pae.getException(); else throw new BajaRuntimeException(pae.getException());
    }
    modules = list.toArray(new Module[0]);
  }

  /**
   * Treats each entry of the module directory as a part, but a part counts only if it holds
   * words.dat; the module is null when no part does.
   */
  private Module loadModule(File moduleDir)
    throws IOException
  {
    try
    {
      return AccessController.doPrivileged((PrivilegedExceptionAction<Module>) () ->
      {
        List<ModulePartWordMap> partMaps = new ArrayList<>();

        for(String part : moduleDir.list())
        {
          Map<String, Integer> wordMap = new HashMap<>();

          String name = part + '/' + WORDS;
          File file = new File(moduleDir, name);
          if (file.exists())
          {
            // After the header, words.dat is a run of (UTF word, int) pairs read until the file
            // pointer reaches the length; the int is the word's offset into worddocs.dat, and a
            // repeated word keeps its last offset.
            try (RandomAccessFile words = openFile(moduleDir, name))
            {
              // hash the words.dat file
              for (long len = words.length(); words.getFilePointer() < len;)
                wordMap.put(words.readUTF(), words.readInt());
            }

            partMaps.add(new ModulePartWordMap(part, wordMap));
          }

        }

        if (!partMaps.isEmpty())
          return new Module(moduleDir.getName(), partMaps);
        else
          return null;
      });
    }
    catch (PrivilegedActionException pae)
    {
      pae.printStackTrace();
      if (pae.getException() instanceof IOException) throw (IOException) pae.getException(); else throw new BajaRuntimeException(pae.getException());
    }
  }

  /**
   * Opens a data file read-only and positioned past its leading UTF header; if the header read
   * fails the file is closed before rethrowing, so callers only ever receive an open, usable
   * handle.
   */
  private RandomAccessFile openFile(File dir, String name)
    throws IOException
  {
    File file = new File(dir, name);
    RandomAccessFile raf = new RandomAccessFile(file, "r");
    try
    {
      // skip the version header
      raf.readUTF();
    }
    catch(IOException io)
    {
      raf.close();
      throw io;
    }
    return raf;
  }

  /**
   * One help module: its directory name under the help root, used to rebuild file paths and
   * document URLs, and its indexed parts.
   */
  private static class Module
  {
    private final String name;
    private final Collection<ModulePartWordMap> modulePartWordMaps;

    private Module(String name, Collection<ModulePartWordMap> modulePartWordMaps)
    {
      this.name = name;
      this.modulePartWordMaps = modulePartWordMaps;
    }
  }

  /**
   * One part's index: the part's directory name and the words.dat map from word to offset in
   * worddocs.dat.
   */
  private static class ModulePartWordMap
  {
    private final String modulePart;
    private final Map<String, Integer> wordMap;

    private ModulePartWordMap(String modulePart, Map<String, Integer> wordMap)
    {
      this.modulePart = modulePart;
      this.wordMap = wordMap;
    }
  }

//////////////////////////////////////////////////////////
// Search
//////////////////////////////////////////////////////////

  public SearchResult[] search(String searchStr)
    throws IOException
  {
    // hash table key=ord, value={score1, score2, ... }
    Map<BOrd, int[]> ordMap = new HashMap<BOrd, int[]>();

    // search each word and add to ordMap
    String[][] words = tokenize(searchStr);
    // Each group w owns slot w of a per-document score array: a single word stores its occurrence
    // count, a phrase its match count. E.g. `help "alarm console"` gives groups [help] and [alarm,
    // console]; a document with 4 hits of help and 1 phrase match ends with {4, 1}.
    for(int w = 0; w < words.length; w++)
    {
      // search for word(s)
      WordResult[] results;
      if (words[w].length == 1)
        results = searchWord(words[w][0]);
      else
        results = searchPhrase(words[w]);

      // add results to ordMap
      for(WordResult result : results)
      {
        int[] scores = ordMap.get(result.ord);
        if (scores == null)
        {
          // Sized to the number of groups, so a slot left at zero marks a group that did not match
          // this document.
          scores = new int[words.length];
          ordMap.put(result.ord, scores);
        }
        // If the same ord comes back twice for one group, such as from two parts, the later count
        // replaces the earlier one rather than adding to it.
        scores[w] = result.len;
      }
    }

    // We have our hash table ordMap, we need to build an
    // array of search results for all words.  Now a document
    // must have at least one occurrance of every word in order
    // to be a match
    List<SearchResult> results = new ArrayList<SearchResult>();
    ordLoop:
    for(BOrd ord : ordMap.keySet())
    {
      int[] scores = ordMap.get(ord);
      // An AND across groups: a document with any zero slot is dropped. A query that tokenizes to
      // no groups leaves ordMap empty and returns an empty array.
      for(int i=0; i<scores.length; ++i)
        if (scores[i] == 0) continue ordLoop;
      results.add(new SearchResult(ord, scores));
    }
    SearchResult[] arr = results.toArray(new SearchResult[0]);
    // Order comes from SearchResult's natural ordering.
    Arrays.sort(arr);
    return arr;
  }

  /**
   * Example: `The "Help System", index` lower-cases and turns the comma into a space, collapses
   * the double space, turns the quoted space into '_' and drops the quotes, giving "the
   * help_system index"; that splits into [the], [help, system], [index], and removing "the"
   * empties the first group, so the result is [[help, system], [index]].
   */
  private String[][] tokenize(String str)
  {
    // convert to lower case
    StringBuilder sb = new StringBuilder(TextUtil.toLowerCase(str));

    // transform separators to spaces
    for(int i=0; i<sb.length(); ++i)
      if (DELIM.indexOf(sb.charAt(i)) != -1)
        sb.setCharAt(i, ' ');

    // convert extra spaces
    for(int n=1; n<sb.length(); )
    {
      // Runs of spaces collapse to one; n is not advanced after a delete, so the next character is
      // again compared against the same space.
      if (sb.charAt(n-1) == ' ')
      {
        // delete extra space
        if (sb.charAt(n) == ' '){ sb.deleteCharAt(n); continue; }
      }
      n++;
    }

    // transform spaces inside quotes to _
    boolean quotes = false;
    // '"' and '_' are not in DELIM, so both survive to here; an unclosed quote keeps quotes true
    // to the end, joining every later word into one phrase, and a typed underscore also splits a
    // token into a phrase.
    for(int i=0; i<sb.length(); ++i)
    {
      if (quotes)
      {
        if (sb.charAt(i) == '"') quotes = false;
        else if (sb.charAt(i) == ' ') sb.setCharAt(i, '_');
      }
      else
      {
        if (sb.charAt(i) == '"') quotes = true;
      }
    }

    // delete quotes
    for(int n=sb.indexOf("\""); n != -1; n=sb.indexOf("\""))
      sb.deleteCharAt(n);

    // split on spaces to get words
    String[] tok1 = TextUtil.split(sb.toString().trim(), ' ');
    String[][] tok2 = new String[tok1.length][];
    for(int i=0; i<tok1.length; ++i)
    {
      // split on _ for phrases
      tok2[i] = TextUtil.split(tok1[i], '_');

      // remove stop words
      List<String> list = new ArrayList<String>();
      for(int j=0; j<tok2[i].length; ++j)
        if (!STOP_WORDS.contains(tok2[i][j]))
          list.add(tok2[i][j]);
      tok2[i] = list.toArray(new String[0]);
    }
    // Two passes: the first counts non-empty groups to size res, the second copies them in order.
    int len = 0;
    for(String[] aTok2 : tok2) if (aTok2.length > 0) len++;
    String[][] res = new String[len][];
    int n = 0;
    for(String[] aTok2 : tok2)
      if (aTok2.length > 0) res[n++] = aTok2;
    return res;
  }

//////////////////////////////////////////////////////////
// Word
//////////////////////////////////////////////////////////

  private class WordResult
  {
    /**
     * ord is the document's module URL; len is the score, an occurrence count for a word or the
     * number of phrase matches for a phrase; wnum holds word positions only when postings were
     * read, otherwise null.
     */
    private WordResult(BOrd ord, int len, int[] wnum)
    {
      this.ord = ord;
      this.len = len;
      this.wnum = wnum;
    }

    @Override
    public String toString()
    {
      StringBuilder sb = new StringBuilder();
      // Shows the score right-aligned in six columns, then the ord, then any positions on an
      // indented second line.
      sb.append(TextUtil.padLeft(Integer.toString(len), 6));
      sb.append("  ").append(ord.toString());
      if (wnum != null)
      {
        sb.append("\n        [");
        for(int i=0; i<wnum.length; ++i)
        {
          if (i > 0) sb.append(",");
          sb.append(wnum[i]);
        }
        sb.append("]");
      }
      return sb.toString();
    }

    private BOrd ord;
    private int len;
    private int[] wnum;
  }

  /**
   * Postings are not read for single words, so each result carries only its count; modules are
   * searched in array order and results concatenated.
   */
  private WordResult[] searchWord(String word)
    throws IOException
  {
    List<WordResult> list = new ArrayList<WordResult>();
    word = TextUtil.toLowerCase(word);
    for (Module module : modules)
      Collections.addAll(list, searchModuleForWord(module, word, false));
    return list.toArray(new WordResult[0]);
  }

  private WordResult[] searchPhrase(String[] phrase)
    throws IOException
  {
    List<WordResult> list = new ArrayList<WordResult>();

    // fetch the postings for every word
    Map<BOrd, int[][]> ordMap = new HashMap<BOrd, int[][]>();
    for(int i=0; i<phrase.length; ++i)
    {
      String word = TextUtil.toLowerCase(phrase[i]);
      for (Module module : modules)
      {
        for (WordResult res : searchModuleForWord(module, word, true))
        {
          // add postings
          int[][] ordWnum = ordMap.get(res.ord);
          if (ordWnum == null)
          {
            // Slot i stays null for any phrase word the document lacks, which the check below uses
            // to skip that document.
            ordWnum = new int[phrase.length][];
            ordMap.put(res.ord, ordWnum);
          }
          ordWnum[i] = res.wnum;
        }
      }
    }

    // go through each doc and see if all words exist, and if so
    // now check to see if the phrase is complete in order
    nextOrd:
    for(BOrd ord : ordMap.keySet())
    {
      int score = 0;
      int[][] wnum = ordMap.get(ord);

      // must have matched every word in phrase
      for(int i=0; i<phrase.length; ++i)
        if (wnum[i] == null)
          continue nextOrd;

      // for every occurance of first word
      for(int k=0; k<wnum[0].length; ++k)
      {
        // For each position n of the first word, word i must occur at n+i. Example: [alarm,
        // console] with alarm at {3, 10} and console at {4, 20}: n=3 finds 4, count 1 equals
        // length-1, score 1; n=10 finds no 11, so the score stays 1.
        int n = wnum[0][k];
        int count = 0;
        for(int i=1; i<phrase.length; ++i)
          for(int j=0; j<wnum[i].length; ++j)
            if (wnum[i][j] == (n+i))
              count++;

        // if every successive word in phrase follows,
        // then this is a match, this score doesn't matter
        // all we care about is if phrase exist or not
        if (count == phrase.length-1) score++;
      }

      // add a word result if positive score
      if (score > 0) list.add(new WordResult(ord, score, null));
    }

    return list.toArray(new WordResult[0]);
  }

  /**
   * Looks up one word in every part of a module and returns one result per listed document,
   * reading postings only when doPostings is true.
   */
  private WordResult[] searchModuleForWord(final Module module, final String word, final boolean doPostings)
    throws IOException
  {
    try
    {
      return AccessController.doPrivileged((PrivilegedExceptionAction<WordResult[]>) () ->
      {
        List<WordResult> list = new ArrayList<WordResult>();

        File moduleDir = new File(HelpSystem.HELP, module.name);

        for (ModulePartWordMap partMap : module.modulePartWordMaps)
        {
          String modulePart = partMap.modulePart;
          Map<String, Integer> wordMap = partMap.wordMap;

          // get the offset into worddocs.dat, skip this part if not found
          Integer offset = wordMap.get(word);
          // A word missing from a part's map means none of that part's files are opened.
          if (offset == null) continue;

          // When doPostings is false the postings resource is null, which try-with-resources
          // accepts and simply does not close.
          try (RandomAccessFile wordDocs = openFile(moduleDir, modulePart + "/" + WORDDOCS))
          {
            // open other random access files
            try (RandomAccessFile postings = (doPostings ? openFile(moduleDir, modulePart + "/" + POSTINGS) : null))
            {
              try (RandomAccessFile documents = openFile(moduleDir, modulePart + "/" + DOCUMENTS))
              {

                // The entry at this offset is a short count, then per document an int offset into
                // documents.dat, an int offset into postings.dat and a short occurrence count.
                wordDocs.seek(offset);
                int size = wordDocs.readShort();
                for(int j=0; j<size; ++j)
                {
                  int docId   = wordDocs.readInt();
                  int postId  = wordDocs.readInt();
                  int len     = wordDocs.readShort();

                  // read the document filename
                  documents.seek(docId);
                  // The name is a UTF string read at docId, so docId is a byte offset rather than
                  // an index.
                  String docName = documents.readUTF();

                  // iff postings flag set (we are searching for phrase) then read
                  // the postings for this document
                  int[] wnum = null;
                  if (doPostings)
                  {
                    postings.seek(postId);
                    wnum = new int[len];
                    // len shorts follow, one word position per occurrence, which searchPhrase
                    // compares for adjacency.
                    for (int i = 0; i < len; ++i) wnum[i] = postings.readShort();
                  }

                  // add as a word result
                  String url = "module://" + module.name + '/' + docName;
                  // Built only from the module name and document path, so the same document found
                  // in two parts gives the same URL.
                  BOrd ord = BOrd.make(url);
                  list.add(new WordResult(ord, len, wnum));
                }

              }
            }
          }
        }

        return list.toArray(new WordResult[0]);
      });
    }
    catch (PrivilegedActionException pae)
    {
      pae.printStackTrace();
      if (pae.getException() instanceof IOException) throw (IOException) pae.getException(); else throw new BajaRuntimeException(pae.getException());
    }
  }

//////////////////////////////////////////////////////////
// Constants
//////////////////////////////////////////////////////////

  private static final String DELIM = "\t\n\r\f.,-?;:[](){}!'<>/#$|+=\\/*&©®`~@%^";

  /**
   * Names of the four per-part index files; openFile skips the UTF header at the start of each.
   */
  public static final String WORDS = "words.dat";
  public static final String WORDDOCS = "worddocs.dat";
  public static final String POSTINGS = "postings.dat";
  public static final String DOCUMENTS = "documents.dat";
  public static final String VERSION = "3.0";

  /**
   * tokenize removes these both as single words and inside phrases, so a query made only of them
   * yields no results.
   */
  public static final Set<String> STOP_WORDS = new HashSet<String>();
  static
  {
    Collections.addAll(STOP_WORDS,
      new String[]{"the", "of", "a", "is", "to", "this", "and", "in", "for", "if", "be", "see", "an", "that", "or", "not", "by",
        "with", "are", "as", "name", "from", "will", "it", "which", "on", "since"});
  }
  /**
   * Set lazily by getInstance.
   */
  private static Searcher instance = null;

//////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////

  private Module[] modules;

}
