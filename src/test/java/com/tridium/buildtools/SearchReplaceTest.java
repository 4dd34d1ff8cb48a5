package com.tridium.buildtools;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SearchReplaceTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void searchListsMatchesAndReplaceChangesFirstPerLine()
    throws Exception
  {
    File dir = tmp.newFolder("docs");
    File a = new File(dir, "a.txt");
    Files.write(a.toPath(), "one foo foo\r\ntwo\nfoo three\n".getBytes(StandardCharsets.UTF_8));
    Files.write(new File(dir, "b.txt").toPath(), "nothing here\n".getBytes(StandardCharsets.UTF_8));

    assertEquals("[" + a + ",1]  one foo foo\r\n[" + a + ",3]  foo three\n", run(true, "foo", dir.getPath()));
    assertEquals(a + " (2)\n", run(false, "foo", "bar", dir.getPath()));
    assertEquals("one bar foo\r\ntwo\nbar three\n", new String(Files.readAllBytes(a.toPath()), StandardCharsets.UTF_8));
  }

  private static String run(boolean search, String... args)
    throws Exception
  {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try
    {
      if (search) Search.main(args);
      else Replace.main(args);
    }
    finally
    {
      System.setOut(old);
    }
    return buf.toString().replace(System.lineSeparator(), "\n");
  }
}
