// Stand-in for the crypto core's registry of module jar signatures (crypto core absent): reads the signers of a jar's entries, or why they cannot be verified.
package com.tridium.crypto.core.cert;

import java.io.File;
import java.io.InputStream;
import java.security.CodeSigner;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class JarSignatureRegistry
{
  /** Signatures are read afresh on each call, so nothing is cached to reload. */
  public void checkReload() {}

  /** Nothing is cached to save. */
  public void save() {}

  /** The signers of every signed entry of the jar; none for a missing or unsigned jar, or one whose signature does not verify. */
  public List<CodeSigner> getCodeSigners(File file)
    throws Exception
  {
    try
    {
      return verify(file);
    }
    catch (SecurityException e)
    {
      return new ArrayList<>();
    }
  }

  /** Why the jar's signature does not verify; empty when it does (or it is unsigned). */
  public String getSignatureFailureCause(File file)
  {
    try
    {
      verify(file);
      return "";
    }
    catch (Exception e)
    {
      return e.toString();
    }
  }

  /** Reads every entry of the jar, so each is checked against its signature; throws SecurityException when one does not match. */
  private static List<CodeSigner> verify(File file)
    throws Exception
  {
    Set<CodeSigner> signers = new LinkedHashSet<>();
    if (file == null || !file.isFile()) return new ArrayList<>(signers);
    try (JarFile jar = new JarFile(file, true))
    {
      byte[] buf = new byte[8192];
      for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();)
      {
        JarEntry entry = e.nextElement();
        try (InputStream in = jar.getInputStream(entry)) { while (in.read(buf) >= 0) { } }
        if (entry.getCodeSigners() != null) signers.addAll(Arrays.asList(entry.getCodeSigners()));
      }
    }
    return new ArrayList<>(signers);
  }
}
