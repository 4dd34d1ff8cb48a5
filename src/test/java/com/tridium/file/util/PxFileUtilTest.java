package com.tridium.file.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.baja.file.FilePath;
import javax.baja.file.types.text.BPxFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PxFileUtilTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private File write(File f, String media, long modified) throws Exception
  {
    Files.write(f.toPath(), ("<?xml version=\"1.0\"?>\n<px version=\"1.0\" media=\"" + media + "\"/>").getBytes(StandardCharsets.UTF_8));
    // The cache goes by the last-modified time, so each write sets it explicitly and the test
    // controls it.
    f.setLastModified(modified);
    return f;
  }

  private static String media(File f)
  {
    return PxFileUtil.getMedia((BPxFile)BOrd.make("file:" + f.getAbsolutePath()).get());
  }

  @Test
  public void readsTheMediaOfAPxFile() throws Exception
  {
    assertEquals("ux:UxMedia", media(write(tmp.newFile("a.px"), "ux:UxMedia", 1000000L)));
    // This file comes from a stream, not a path. Its px element has no media attribute, so the
    // default media is returned.
    BPxFile noMedia = new BPxFile(new BInputStreamFileStore(new FilePath("b.px"), BAbsTime.now(), null,
      () -> new ByteArrayInputStream("<px version=\"1.0\"><content/></px>".getBytes(StandardCharsets.UTF_8))));
    assertEquals("workbench:WbPxMedia", PxFileUtil.getMedia(noMedia));
  }

  @Test
  public void cachedMediaIsReadAgainOnlyWhenTheFileIsNewer() throws Exception
  {
    File f = write(tmp.newFile("c.px"), "ux:UxMedia", 1000000L);
    assertEquals("ux:UxMedia", media(f));
    // Same timestamp as before: the cached media is kept even though the content changed.
    write(f, "hx:HxPxMedia", 1000000L);
    assertEquals("ux:UxMedia", media(f));
    // A later timestamp makes the file read again.
    write(f, "hx:HxPxMedia", 2000000L);
    assertEquals("hx:HxPxMedia", media(f));
  }
}
