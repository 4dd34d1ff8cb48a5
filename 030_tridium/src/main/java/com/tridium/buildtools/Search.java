/*
 * Walks a file or directory tree and reports each line that contains a plain substring, printing
 * file, line number and line. doIt recurses into directories and hands each file to doFile, which
 * loads the whole file into buf via readBuffer and then splits it with readLine, using the shared
 * pos cursor. For each line, doLine runs first and doFind runs only when the line contains the
 * pattern; subclasses override these two hooks.
 */
package com.tridium.buildtools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class Search
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public Search(String pattern, String file)
  {
    this.pattern = pattern;
    // Without a path the search starts at the current directory; a missing path ends the process
    // through fatal.
    if (file == null) this.file = new File(".");
    else
    {
      this.file = new File(file);
      if (!this.file.exists())
        fatal("File or dir does not exist: " + this.file);
    }
  }
  
////////////////////////////////////////////////////////////////
// Workers
////////////////////////////////////////////////////////////////
  
  public void doIt()
    throws Exception
  {
    doIt(file);
  }
  
  public void doIt(File file)
    throws Exception
  {
    if (file.isDirectory())
    {
      String[] list = file.list();
      for(int i=0; i<list.length; ++i)
      {
        doIt(new File(file, list[i]));
      }
    }
    else
    {
      doFile(file);
    }
  }

  public void doFile(File f)
    throws Exception
  {
    readBuffer(f);
    int lineNum = 0;
    // Lets doFind tell the first matching line of each file from later ones; it is reset for every
    // file.
    boolean firstMatch = true;
    while(true)
    {
      String line = readLine();
      if (line == null) break;
      lineNum++;
  
      // Called before the match test so a subclass has already recorded the line when doFind sees
      // it.
      doLine(line, lineNum);
      if (line.indexOf(pattern) < 0) continue;
      doFind(f, line, lineNum, firstMatch);
      firstMatch = false;
    }
  }

  /**
   * Must run before readLine, because it resets pos and replaces buf with the file's decoded
   * characters.
   */
  private void readBuffer(File f)
    throws Exception
  {
    BufferedReader in = new BufferedReader(new FileReader(f));
    pos = 0;
    buf = new char[(int)f.length()];
    int i = 0, n;
    while((n = in.read()) >= 0)
      buf[i++] = (char)n;
    in.close();
    // multi-byte characters decode to fewer chars than the file has bytes
    if (i < buf.length)
    {
      char[] chars = new char[i];
      System.arraycopy(buf, 0, chars, 0, i);
      buf = chars;
    }
  }

  private String readLine()
    throws IOException
  {
    // An empty or fully consumed buffer yields null, which ends the loop in doFile.
    if (pos >= buf.length) return null;
    StringBuffer s = new StringBuffer();
    while(pos < buf.length)
    {
      char c = buf[pos++];

      s.append(c);
      // The terminator stays in the returned line, and CR followed by LF counts as one terminator:
      // "a\r\nb" yields "a\r\n" then "b"; a final line without a terminator is returned as is.
      if (c == '\r' || c == '\n') 
      {
        if (pos < buf.length && c == '\r' && buf[pos] == '\n') 
          s.append(buf[pos++]);
        break;
      }
    }
    return s.toString();
  }

  public void doLine(String line, int lineNum)
  {
  }

  public void doFind(File f, String line, int lineNum, boolean firstMatch)
  {
    // Long lines are cut to 77 characters plus "...\n". That drops the original terminator, so the
    // added newline keeps each report on its own line; shorter lines print with their own
    // terminator.
    int maxWid = 80;
    if (line.length() > maxWid)
    {
      line = line.substring(0, maxWid-3) + "...\n";
    }
    print("[" + f + "," + lineNum + "]  " + line);
  }
  
////////////////////////////////////////////////////////////////
// MAIN
////////////////////////////////////////////////////////////////

  public static void main(String[] args)
    throws Exception
  {
    if (args.length <1) { usage(); return; }
    String pattern = args[0];
    String file = null;
    if (args.length > 1)  file = args[1];
    new Search(pattern, file).doIt();
  }

  public static void usage()
  {
    println("");
    println("usage: search <pattern> [file | dir]");
    println("  <pattern>   String to search for");
    println("  [file]      File to search");
    println("  [dir]       Directory to search");
    println("");
  }

////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////
  
  public static void println(String msg) { System.out.println(msg); }
  public static void print(String msg) { System.out.print(msg); System.out.flush(); }
  /**
   * Prints the message, then exits the whole process with status -1.
   */
  public static void fatal(String msg) { System.out.println(msg); System.exit(-1); }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  protected String pattern;
  protected File file;
  protected char[] buf;
  protected int pos;

}
