package com.tridium.slottool;

import com.tridium.slottool.parsers.java.JavaParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.zip.CRC32;

public class JavaFile
  implements Constants
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////
      
  public JavaFile(File inputFile)
  {
    this.inputFile = inputFile;
    this.source = new String(readFileAsChars(inputFile));

    // Parsing happens inside the constructor, so the package, name and interface getters report
    // what `CompilationUnit` found. A parse failure propagates out, and `Compiler` reports it as
    // "Cannot parse".
    JavaParser parser = new JavaParser(new StringReader(source));
    parser.CompilationUnit();
    this.packageName = parser.getPackageName();
    this.name = parser.getName();
    this.isInterface = parser.isInterface();
    
    this.baja = makeBajaBlock(source);
    // The generated section is searched for only when a slot block exists, so a file without one
    // reports no generated code even when it has the markers.
    if (this.baja != null)
    {
      this.oldGen = makeGeneratedBlock(source);
    }
  }
  
  /**
   * Sizes the buffer from the file length in bytes, reads until end of file, and returns only the
   * chars actually read.
   */
  private static char[] readFileAsChars(File f)
  {
    try
    {
      BufferedReader reader = new BufferedReader(new FileReader(f));

      // `f.length()` counts bytes, but the reader decodes characters, so fewer characters than
      // bytes may arrive. For example, 100 bytes holding four two-byte characters yield 96
      // characters, and the copy below trims the array to those 96.
      int len = (int)f.length();
      char[] source = new char[len];
      int n = 0;
      int r;
      while ((n < len) && ((r = reader.read(source, n, len-n)) != -1))
      {
        n += r;
      }
      reader.close();
      
      char[] result = new char[n];
      System.arraycopy(source, 0, result, 0, n);
      return result;
    }
    catch(IOException e) { throw new RuntimeException(e); }
  }
  
  /**
   * Parse the java source file looking for a comment of
   * the form startTag ... endTag.
   * @return the block of the comment, or null if not found.
   */
  private static Block makeBajaBlock(String s)
  {
    int start = -1;
    boolean started = false;
    final int startLen = 3;
    final char[] startTagChars = {'/', '*', '-'};
    final int endLen = 3;
    final char[] endTagChars = {'-', '*', '/'};

    // Only start positions up to three characters before the end are checked, so a closing tag
    // whose last character is the very last character of the source is not matched.
    for (int i=0; i<s.length()-(Math.max(startLen, endLen)); ++i)
    {
      if (!started)
      {
        if ((s.charAt(i+0) == startTagChars[0])
            && (s.charAt(i+1) == startTagChars[1])
            && (s.charAt(i+2) == startTagChars[2]))
        {
          start = i;
          started = true;
        }
      }
      else
      {
        if ((s.charAt(i+0) == endTagChars[0])
            && (s.charAt(i+1) == endTagChars[1])
            && (s.charAt(i+2) == endTagChars[2]))
        {
          int end = i;
          // The length covers both tags. A block starting at offset 10 whose end tag begins at 50
          // has length 43, spanning offsets 10 through 52.
          return new Block(start, end-start+3);
        }
      }
    }
    return null;
  }

  /**
   * Parse the java source file looking for the generated code
   * between the begin and end markers.
   * @return the block of the generated code, or null if not found.
   */
  private static Block makeGeneratedBlock(String s)
  {
    // A missing start marker means there is no generated section. A start marker without an end
    // marker throws `IllegalStateException`, which reaches `Compiler` as a parse failure.
    int start = s.indexOf(TOKENS[BAJAGENSTART]);
    if (start == -1)
    {
      return null;
    }

    int end = s.indexOf(TOKENS[BAJAGENEND]);
    if (end == -1)
    {
      // this really should have matched in this case
      throw new IllegalStateException();
    }
    // The length runs through the whole END marker, so replacing this block also removes both
    // markers.
    return new Block(start, end-start+TOKENS[BAJAGENEND].length());
  }

////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////
  
  public long getBajaChecksum()
  {
    return getBajaChecksum("");
  }
  
  /**
   * An empty or null `sub` checksums the block text as it stands; any other value first replaces
   * every line ending with `sub`. Each result is cached per `sub` in `bajaChecksum`.
   */
  public long getBajaChecksum(String sub)
  {
    if (sub == null)
    {
      sub = "";
    }

    Object o = bajaChecksum.get(sub);
    if (o != null)
    {
      return ((Long)o).longValue();
    }

    char[] chars = new char[baja.len];
    System.arraycopy(getBajaCode().toCharArray(), 0, chars, 0, baja.len);
    String s = new String(chars);
    if (sub.length() != 0)
    {
      s = TextUtil.replace(s, "\r\n", "\uffff");
      s = TextUtil.replace(s, "\n", "\uffff");
      s = TextUtil.replace(s, "\uffff", sub);
    }

    CRC32 crc = new CRC32();
    // `getBytes` uses the platform default charset, so for non-ASCII block text the CRC depends on
    // that charset.
    crc.update(s.getBytes());
    long result = crc.getValue();

    bajaChecksum.put(sub, new Long(result));
    return result;
  }
  
  public long getGeneratedChecksum()
  {
    if (oldChecksum != -1L)
    {
      return oldChecksum;
    }
    
    final String checksumStart = "/*@";
    final String checksumEnd = "@*/";

    int a = oldGen.begin+TOKENS[BAJAGENSTART].length();
    int b = source.indexOf(checksumStart, a);
    if (b == -1)
    {
      throw new CompileException("Cannot find generated checksum", null);
    }
    int c = source.indexOf(checksumEnd, b);
    if (c == -1)
    {
      throw new CompileException("Cannot find generated checksum", null);
    }
    
    String s = source.substring(b, c);
    int d = s.indexOf("(");
    int e = s.indexOf(")");
    if ((d == -1) || (e == -1))
    {
      throw new CompileException("Cannot find generated checksum", null);
    }
    
    String bit = s.substring(d+1, e);
    oldChecksum = Long.parseLong(bit);
    return oldChecksum;
  }

////////////////////////////////////////////////////////////////
// Block
////////////////////////////////////////////////////////////////

  private static class Block
  {
    /**
     * Holds a start offset and a length into the `source` string; `asString` cuts exactly that
     * span.
     */
    private Block(int begin, int len)
    {
      this.begin = begin;
      this.len = len;
    }
    private String asString(String source)
    {
      return source.substring(begin, begin+len);
    }
    private final int begin;
    private final int len;
  }

////////////////////////////////////////////////////////////////
// Writing
////////////////////////////////////////////////////////////////
  
  public void write(File out, String code)
    throws IOException
  {
    BufferedWriter writer = new BufferedWriter(new FileWriter(out));
    // Writes the source up to the end of the slot block, a newline, the new code, then the source
    // from the end of the old generated section. For a slot block ending at 120 and an old section
    // spanning 130 to 400, offsets 0 to 119 are kept, 120 to 399 are replaced, and the rest
    // follows.
    int start = baja.begin+baja.len;
    writer.write(source, 0, start);
    writer.write("\n");
    writer.write(code);
    int end;
    if (oldGen != null)
    {
      end = oldGen.begin+oldGen.len;
    }
    else
    {
      // With no old section, the new code is inserted right after the slot block and nothing is
      // removed.
      end = start;
    }
    writer.write(source, end, source.length()-end);
    writer.close();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public File getFile()
  {
    return inputFile;
  }
  
  public String getPackageName()
  {
    return packageName;
  }
  
  public String getName()
  {
    return name;
  }
  
  public boolean isInterface()
  {
    return isInterface;
  }
  
  public boolean hasBajaCode()
  {
    return this.baja != null;
  }

  public boolean hasGeneratedCode()
  {
    return this.oldGen != null;
  }

  public String getBajaCode()
  {
    return baja.asString(source);
  }

  public String getGeneratedCode()
  {
    return oldGen.asString(source);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private File inputFile;
  private String packageName;
  private String name;
  private boolean isInterface;
  private String source;
  private Block baja;
  /**
   * Maps each line-ending substitution string to its CRC, so the three checks in `needsRecompile`
   * compute each value once.
   */
  private HashMap bajaChecksum = new HashMap();
  private Block oldGen;
  /**
   * -1 marks that the recorded checksum has not been read yet.
   */
  private long oldChecksum = -1L;

}
