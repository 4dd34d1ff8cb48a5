// Stand-in for the LonWorks driver's resource cross reference (driver module absent): the type files found for a device, by file name.
package com.tridium.lonworks.resource;

import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.file.BDirectory;

public class CrossReference
{
  /** A resource file added twice. */
  public static class DuplicateResourceException
    extends Exception
  {
    public DuplicateResourceException(String name) { super("Duplicate resource file " + name); }
  }

  public CrossReference(PrintStream out) { this.out = out; }

  public void setUnitPrompt(Conversion.UnitPrompt prompt) { this.prompt = prompt; }
  public Conversion.UnitPrompt getUnitPrompt() { return prompt; }

  public void addResource(BDirectory dir, String name, TypeFile file)
    throws DuplicateResourceException
  {
    if (typeFiles.containsKey(name)) throw new DuplicateResourceException(name);
    typeFiles.put(name, file);
    out.println("  " + file.types.size() + " types in " + name);
  }

  public TypeFile[] getTypeFiles(boolean all) { return typeFiles.values().toArray(new TypeFile[0]); }

  /** The type file of the scope, standing in for its language file; null when none has it. */
  public TypeFile getLanguageFile(int scope)
  {
    for (TypeFile t : typeFiles.values()) if (t.scope == scope) return t;
    return null;
  }

  /** Nothing is kept between files in the stand-in. */
  public void flush() {}
  public void clearMarks() {}

  private final PrintStream out;
  private final Map<String, TypeFile> typeFiles = new LinkedHashMap<>();
  private Conversion.UnitPrompt prompt;
}
