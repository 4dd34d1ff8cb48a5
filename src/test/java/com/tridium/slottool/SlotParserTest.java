package com.tridium.slottool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.junit.Test;

import com.tridium.slottool.parsers.baja.AstAnnotation;
import com.tridium.slottool.parsers.baja.AstClass;
import com.tridium.slottool.parsers.baja.AstEnum;
import com.tridium.slottool.parsers.baja.AstJavaExpressionList;
import com.tridium.slottool.parsers.baja.AstProperty;
import com.tridium.slottool.parsers.baja.AstRange;
import com.tridium.slottool.parsers.baja.AstRangeBlock;
import com.tridium.slottool.parsers.baja.AstUnit;
import com.tridium.slottool.parsers.baja.BajaParser;
import com.tridium.slottool.parsers.baja.ParseException;
import com.tridium.slottool.parsers.java.JavaParser;

public class SlotParserTest
{
  static AstUnit parse(String s)
  {
    // Unit() parses the whole text, and ParseException reaches the caller.
    return new BajaParser(new StringReader(s)).Unit();
  }

  @Test
  public void propertyKeepsExpressionTextCommentAndFlags()
  {
    AstClass c = (AstClass)parse("class BX\n{\n  properties\n  {\n    range: BString\n      -- first line\n"
      + "      -- second line\n      default {[ BString.make( \"caf\u00e9\" ) ]}\n      flags { hidden, operator }\n"
      + "    flags: int\n  }\n}\n").get(0);
    AstProperty p = (AstProperty)c.getPropertyBlock().get(0);
    assertEquals("range", p.getName());
    assertEquals("BString", p.getType().getName());
    // Comment lines are joined with one space.
    assertEquals("first line second line", p.getComment());
    assertEquals("BString.make( \"caf\\u00e9\" )", p.getDefault());
    // Flags become Flags constants joined with |.
    assertEquals("Flags.HIDDEN|Flags.OPERATOR", p.getFlags());
    AstProperty q = (AstProperty)c.getPropertyBlock().get(1);
    assertEquals("flags", q.getName());
    // A property with no flags gives "0", and "flags" still works as a property name.
    assertEquals("0", q.getFlags());
  }

  @Test
  public void enumRangesNumberImplicitOrdinalsOnly()
  {
    AstEnum e = (AstEnum)parse("enum BFan { range { off, low = 5, high } default {[ high ]} }").get(0);
    AstRangeBlock r = (AstRangeBlock)e.getFirstOfType(AstRangeBlock.class);
    // An explicit ordinal does not shift the count: off is 0, low is 5, and high is 1, not 6.
    r.initOrdinals();
    assertEquals("0", ((AstRange)r.get(0)).getOrdinal());
    assertEquals("5", ((AstRange)r.get(1)).getOrdinal());
    assertEquals("1", ((AstRange)r.get(2)).getOrdinal());
  }

  @Test
  public void annotationsBelongToUnitBlockOrSlot()
  {
    // An annotation before the class belongs to the unit; one inside the block belongs to the
    // block and takes index 0; one after a slot's type belongs to that slot.
    AstUnit u = parse("@Mode(Orion)\nclass BX\n{\n  properties\n  {\n    @Index(name=byKey, fields={a, (b)})\n"
      + "    a: BRef @Ref(BY)\n    b: int default {[ (int)-x.y[2] + (true ? 1 : 0) ]}\n  }\n}\n");
    assertEquals("Orion", u.getAnnotations("Mode")[0].getValue("value").toString());
    AstClass c = (AstClass)u.get(1);
    AstAnnotation index = c.getPropertyBlock().getAnnotations("Index")[0];
    assertEquals(2, ((AstJavaExpressionList)index.getValue("fields")).size());
    // A member left unset reads as null.
    assertEquals(null, index.getValue("unique"));
    AstProperty a = (AstProperty)c.getPropertyBlock().get(1);
    assertEquals("BY", a.getAnnotations("Ref")[0].getValue("value").toString());
    // Casts, indexing and a conditional in the default are kept as written.
    assertEquals("(int)-x.y[2] + (true ? 1 : 0)", ((AstProperty)c.getPropertyBlock().get(2)).getDefault());
  }

  @Test
  public void malformedBlockIsRejectedWithItsPosition()
  {
    try
    {
      parse("class BX\n{\n  properties\n  {\n    speed int\n  }\n}\n");
      fail();
    }
    catch (ParseException e)
    {
      // Column 11 is where "int" starts, where the missing colon was expected.
      assertTrue(e.getMessage(), e.getMessage().contains("line 5, column 11"));
    }
  }

  @Test
  public void javaParserFindsPackageAndFirstTypeOnly()
  {
    // Words in comments and string literals, and the nested class, must not count; only the first
    // top-level type is read.
    JavaParser p = new JavaParser(new StringReader("/* class Nope */ package a.b;\nimport x.Y;\n"
      + "// interface Nope\n@Anno(value = Foo.class, s = \"class Nope\", a = { 1, 2 })\npublic @interface BMark { class Inner {} }\n"));
    p.CompilationUnit();
    assertEquals("a.b", p.getPackageName());
    assertEquals("BMark", p.getName());
    assertTrue(p.isInterface());

    p = new JavaParser(new StringReader("public final class BY extends BX implements BI {}"));
    p.CompilationUnit();
    // A file with no package gives an empty name.
    assertEquals("", p.getPackageName());
    assertEquals("BY", p.getName());
    assertFalse(p.isInterface());
  }
}
