package com.tridium.workbench.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.tagdictionary.BNiagaraTagDictionary;

import javax.baja.tag.TagDictionaryService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TagUtilTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  /** The workbench's tag dictionary service is the one the tag dictionary module's palette holds, with its Niagara dictionary. */
  @Test
  public void serviceIsMadeFromThePalettes()
  {
    System.setProperty("baja.userHome", home.getRoot().getPath());
    try
    {
      TagDictionaryService service = TagUtil.makeTagDictionaryService();
      assertTrue(service.getTagDictionary("n").get() instanceof BNiagaraTagDictionary);
      assertEquals(1, service.getTagDictionaries().size());
    }
    finally
    {
      System.clearProperty("baja.userHome");
    }
  }

  /** A '$' that starts no "$(" macro is copied as it is, also at the end of the input. */
  @Test
  public void loneDollarKeptByMacroLoad()
    throws Exception
  {
    java.util.Properties macros = new java.util.Properties();
    macros.put("x", "y");
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    WbUtil.loadWithMacros(new java.io.ByteArrayInputStream("a $5 $(x) b$".getBytes("UTF-8")), out, macros);
    assertEquals("a $5 y b$", out.toString("UTF-8"));
  }
}
