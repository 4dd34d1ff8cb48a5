package com.tridium.bql.compiler;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class BqlParserTest
{
  @Test
  public void debugMainsPrintTheQueryAndItsTokens()
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream old = System.out;
    // Both mains print to System.out, so it is captured with autoflush and restored in finally
    // even if a main throws.
    System.setOut(new PrintStream(out, true));
    try
    {
      BqlParser.main(new String[] { "select top 2 name from baja:Component where value >= 2 order by name" });
      BqlTokenizer.main(new String[] { "select top 2 name" });
    }
    finally
    {
      System.setOut(old);
    }
    String s = out.toString();
    // Keywords come back upper-cased, while names and literals keep their case.
    assertTrue(s, s.contains("QUERY = bql:SELECT TOP 2 name FROM baja:Component WHERE value >= 2 ORDER BY name"));
    assertTrue(s, s.contains("<select>: 'select'\n<whitespace>: ' '\n<top>: 'top'\n<whitespace>: ' '\n<number>: '2'"));
  }
}
