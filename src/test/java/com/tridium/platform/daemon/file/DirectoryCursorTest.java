package com.tridium.platform.daemon.file;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;

import org.junit.Test;

public class DirectoryCursorTest
{
  @Test
  public void contentsBeforeTheirDirectory() throws Exception
  {
    String root = BFileSystem.INSTANCE.localFileToPath(Files.createTempDirectory("cursor").toFile()).getBody();
    for (String d : new String[] { "/0/0.0", "/1" }) BFileSystem.INSTANCE.makeDir(new FilePath(root + d));
    for (String f : new String[] { "/a.txt", "/0/0a.txt", "/0/0.0/0.0a.txt" }) BFileSystem.INSTANCE.makeFile(new FilePath(root + f));
    BIDirectory dir = (BIDirectory)BFileSystem.INSTANCE.findFile(new FilePath(root));

    // A directory is listed only after everything beneath it. Here that puts the deepest file
    // first and the top-level file last.
    assertEquals(Arrays.asList("0/0.0/0.0a.txt", "0/0.0", "0/0a.txt", "0", "1", "a.txt"), walk(new DirectoryCursor(dir), null, root));
    // With a type filter, files are skipped but the directories keep the same relative order.
    assertEquals(Arrays.asList("0/0.0", "0", "1"), walk(new DirectoryCursor(dir), BIDirectory.class, root));
  }

  private static List<String> walk(DirectoryCursor c, Class<?> only, String root)
  {
    List<String> paths = new ArrayList<>();
    while (only == null ? c.next() : c.next(only)) paths.add(((BIFile)c.get()).getFilePath().getBody().substring(root.length() + 1));
    return paths;
  }
}
