package com.tridium.slottool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

public class Compiler
{
  /**
   * `force` makes `needsRecompile` accept every file that has a slot block, and
   * `updateModuleIncludeFiles` enables `checkModuleInclude`.
   */
  public Compiler(boolean force, boolean updateModuleIncludeFiles)
  {
    forceRecompile = force;
    this.updateModuleIncludeFiles = updateModuleIncludeFiles;
    errors = new Errors();
    compileCount = 0;
  }

  public Errors getErrors()
  {
    return errors;
  }
  
  public int getCompileCount()
  {
    return compileCount;
  }

  /*
   *
   * Process a single file or all the files under a directory.
   *
   */
  public void compile(File file)
  {
    // Making the path absolute keeps the warning text and the temporary file path complete
    // whatever the working directory is.
    file = new File(file.getAbsolutePath());
    if (!file.exists())
    {
      System.out.println("WARNING: [" + file + "] does not exist");
      return;
    }

    if (!file.isDirectory())
    {
      process(file);
    }
    else
    {
      // Each entry is recursed into in the order `File.list` returns it, so nested directories are
      // handled depth first.
      String[] files = file.list();
      for(int i=0; i<files.length; ++i)
      {
        compile(new File(file, files[i]));
      }
    }
  }

  /*
   *
   * Process a single file.
   *
   */
  private void process(File f)
  {
    if (!checkName(f))
    {
      return;
    }

    // Output goes to a sibling file with an extra suffix, e.g. `BFoo.java.foobiebletch`, so the
    // original is replaced only after the whole new text has been written.
    File ff = new File(f.getAbsolutePath() + ".foobiebletch");
    try
    {
      if (compile(f, ff))
      {
        // `renameTo` does not reliably overwrite an existing file, so the original is deleted
        // first.
        f.delete();
        ff.renameTo(f);
      }
      else
      {
        ff.delete();
      }
    }
    catch(Exception e)
    {
      // Any failure while generating or writing leaves the original as it was and discards the
      // partial temporary file.
      e.printStackTrace();
      ff.delete();
    }
  }

  /**
   * Returns true only when new source was written to `outFile`. A parse failure, an interface, a
   * file without a slot block, or an up-to-date file returns false, and the caller then deletes
   * `outFile`.
   */
  private boolean compile(File inFile, File outFile)
    throws Exception
  {
    boolean compiled = false;
    JavaFile fin = null;
    {
      try
      {
        fin = new JavaFile(inFile);
      }
      catch (Exception e)
      {
        System.out.println("Cannot parse " + inFile.getAbsolutePath());
        e.printStackTrace();
        return compiled;
      }
    }

    // Interfaces are never regenerated but can still get a module-include entry.
    if (fin.isInterface())
    {
      checkModuleInclude(fin, inFile);
      return compiled;
    }

    if (!fin.hasBajaCode())
    {
      return compiled;
    }
    if (needsRecompile(fin))
    {
      System.out.println("  Compile " + inFile.getAbsolutePath());
      checkModuleInclude(fin, inFile);
      CodeGenerator g = new CodeGenerator(this, fin);
      String java = g.generate();
      fin.write(outFile, java);
      compiled = true;
      compileCount++;
    }

    return compiled;
  }

  /**
   * Staleness is judged by comparing the checksum recorded in the generated section with a CRC of
   * the current slot block. The answer is true when forced, when there is no generated section, or
   * when the recorded value cannot be found (`CompileException`).
   */
  private boolean needsRecompile(JavaFile java)
  {
    if (forceRecompile)
    {
      return true;
    }
    if (!java.hasGeneratedCode())
    {
      return true;
    }
    long oldChecksum;
    try
    {
      oldChecksum = java.getGeneratedChecksum();
    }
    catch (CompileException e)
    {
      return true;
    }
    // The block is checked as it stands, then with every line ending turned into CRLF, then into
    // LF. A file whose line endings were converted after generation therefore still matches, and
    // only when all three differ is it stale.
    long newChecksum = java.getBajaChecksum();
    if ((newChecksum != oldChecksum)
        && (java.getBajaChecksum("\r\n") != oldChecksum)
        && (java.getBajaChecksum("\n") != oldChecksum))
    {
      return true;
    }
    return false;
  }

  private static boolean checkName(File f)
  {
    String name = f.getName();

    if (!checkClassName(name))
    {
      return false;
    }

    // Besides the name pattern, the name must end in `.java` and the path must be a regular file.
    return (name.endsWith(".java") && f.isFile());
  }

  private static boolean checkClassName(String name)
  {
    // `BFoo.java` passes, while `Bar.java` and `Bfoo.java` fail because the second character is
    // not an ASCII capital.
    if (name.charAt(0) == 'B')
    {
      char c = name.charAt(1);
      if ((c >= 'A') && (c <= 'Z'))
      {
        return true;
      }
    }
    return false;
  }

  private void checkModuleInclude(JavaFile fin, File f)
  {
    if (updateModuleIncludeFiles)
    {
      // `make` may return null, in which case nothing is recorded; otherwise the parsed package
      // and type name are added.
      UpdateModuleInclude x = UpdateModuleInclude.make(f, errors);
      if (x != null)
        x.update(fin.getPackageName(), fin.getName());
    }
  }

  /**
   * Returns each line without its terminator; closing in `finally` releases the file even when
   * reading throws.
   */
  private static String[] readLines(File f)
    throws IOException
  {
    Reader r = new FileReader(f);
    try
    {
      ArrayList<String> acc = new ArrayList<String>();
      BufferedReader br = new BufferedReader(r);
      String line;
      while ((line = br.readLine()) != null)
      {
        acc.add(line);
      }
      br.close();
      return acc.toArray(new String[acc.size()]);
    }
    finally
    {
      r.close();
    }
  }

  /**
   * Together with `getMinorVersion` this reports version 1.0.
   */
  public int getMajorVersion()
  {
    return 1;
  }

  public int getMinorVersion()
  {
    return 0;
  }

  private boolean forceRecompile;
  private boolean updateModuleIncludeFiles;
  private Errors errors;
  private int compileCount;
}
