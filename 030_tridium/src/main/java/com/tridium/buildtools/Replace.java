/*
 * Rewrites files in place by extending Search. The inherited walk feeds each line to doLine, which
 * buffers it, and to doFind on a match, which swaps in the substituted line; doFile then writes
 * the buffer back when anything matched.
 */
package com.tridium.buildtools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public class Replace
  extends Search
{
  public Replace(String pattern, String to, String file)
  {
    super(pattern, file);
    this.to = to;
  }
  
  /**
   * Buffer and count are cleared first because one instance walks every file under the starting
   * path; files with no match are never rewritten.
   */
  public void doFile(File f)
    throws Exception
  {
    buffer.removeAllElements();
    count = 0;
    super.doFile(f);
    if (count > 0)
    {
      println(f + " (" + count + ")");
      doReplace(f);
    }
  }
  
  public void doLine(String line, int lineNum)
  {
    buffer.addElement(line);
  }

  /**
   * Only the first occurrence on a line is substituted, into the last buffered entry, because
   * Search calls doLine before doFind. Example: pattern "ab", to "X", line "cabd\n" gives i=1,
   * end=3, result "cXd\n".
   */
  public void doFind(File f, String line, int lineNum, boolean firstMatch)
  {
    count++;
    int i = line.indexOf(pattern);
    int end   = i + pattern.length();
    String prefix = line.substring(0, i);
    String suffix = "";
    if (end < line.length())
      suffix = line.substring(end);
    String result = prefix + this.to + suffix;
    buffer.setElementAt(result, buffer.size()-1);
  }
  
  /**
   * Buffered lines keep their terminators, so printing them with no added newlines reproduces the
   * original line endings.
   */
  public void doReplace(File f)
    throws IOException
  {
    PrintWriter out = new PrintWriter(new FileWriter(f));
    for(int i=0; i<buffer.size(); ++i)
      out.print(buffer.elementAt(i));
    out.flush();
    out.close();
    
  }

////////////////////////////////////////////////////////////////
// Main
////////////////////////////////////////////////////////////////

  public static void main(String[] args)
    throws Exception
  {
    if (args.length <2) { usage(); return; }
    String pattern  = args[0];
    String to       = args[1];
    String file = null;
    if (args.length > 2)  file = args[2];
    new Replace(pattern, to, file).doIt();
  }

  public static void usage()
  {
    println("");
    println("usage: replace <from> <to> [file | dir]");
    println("  <from>   String to search for");
    println("  <to>     String to replace with");
    println("  [file]   File to search");
    println("  [dir]    Directory to search");
    println("");
  }

  protected String to;
  protected int count;
  protected Vector buffer = new Vector();
}
