// Stand-in for the crypto core's host exemption store (crypto core absent): the exempted hosts by name, in memory or in a file of one encoded exemption a line.
package com.tridium.crypto.core.io;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.tridium.crypto.core.cert.NHostExemption;

public class CoreExemptionStore
  implements ICoreExemptionStore
{
  /** A store kept in the file (read now if it is there), or only in memory when the file is null. */
  public CoreExemptionStore(File file)
  {
    this.file = file;
    try
    {
      if (file != null && file.exists())
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
          if (!line.trim().isEmpty()) setExemption(NHostExemption.make(line));
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Cannot read exemptions from " + file, e);
    }
  }

  public synchronized Enumeration<NHostExemption> exemptions() { return Collections.enumeration(new ArrayList<>(byHost.values())); }

  public synchronized void setExemption(NHostExemption exemption) { byHost.put(exemption.getHost(), exemption); }

  public synchronized void deleteExemption(String host) { byHost.remove(host); }

  /** The exemption of the host, or null. */
  public synchronized NHostExemption getExemption(String host) { return byHost.get(host); }

  /** Writes the exemptions that are not transient to the file. */
  public synchronized void save() throws Exception
  {
    if (file == null) return;
    List<String> lines = new ArrayList<>();
    for (NHostExemption e : byHost.values()) if (!e.isTransient()) lines.add(e.encodeToString());
    Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
  }

  private final File file;
  private final Map<String, NHostExemption> byHost = new LinkedHashMap<>();
}
