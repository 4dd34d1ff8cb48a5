package com.tridium.bql.expression;

import static com.tridium.bql.SelectQueryTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import com.tridium.bql.SelectQueryTest;
import com.tridium.bql.compiler.BqlTokenizer;
import com.tridium.bql.compiler.ComparableRequiredException;
import com.tridium.bql.compiler.ExprParser;
import com.tridium.bql.function.BAvg;
import com.tridium.bql.function.BCount;

import javax.baja.query.BNull;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BObject;

import org.junit.Test;

public class ExprEngineTest
{
  private static BObject eval(String expr)
  {
    BComponent target = new BComponent();
    target.add("i", BInteger.make(2));
    // The target has only slot i = 2, so any other name, such as "missing", evaluates as null.
    return ExprEngine.instantEval(new ExprParser().parse(new BqlTokenizer(expr)), target, null);
  }

  @Test
  public void operatorPrecedence()
  {
    assertEquals(BLong.make(7), eval("1 + 2 * 3"));
    assertEquals(BLong.make(9), eval("(1 + 2) * 3"));
    // Subtraction groups from the left: (10 - 4) - 3 = 3, not 10 - (4 - 3) = 9.
    assertEquals(BLong.make(3), eval("10 - 4 - 3"));
    // and binds tighter than or: true or (false and false).
    assertEquals(BBoolean.TRUE, eval("true or false and false"));
    assertEquals(BBoolean.TRUE, eval("2 * 3 > 5 and 1 + 1 = 2"));
    // not binds tighter than and: (not false) and false.
    assertEquals(BBoolean.FALSE, eval("not false and false"));
  }

  @Test
  public void nullHandling()
  {
    assertEquals(BBoolean.TRUE, eval("null = null"));
    assertEquals(BBoolean.FALSE, eval("i = null"));
    assertEquals(BNull.NULL, eval("missing"));
    assertEquals(BNull.NULL, eval("missing > 1"));
    assertEquals(BNull.NULL, eval("missing + 1"));
    assertEquals(BNull.NULL, eval("missing and true"));
    // false on the left decides the result, while "missing and true" above stays null.
    assertEquals(BBoolean.FALSE, eval("false and missing"));
    // Division by zero yields null rather than throwing.
    assertEquals(BNull.NULL, eval("5 / 0"));
    try
    {
      // Ordering against a literal null is refused while the expression is parsed, not when it is
      // evaluated.
      eval("1 > null");
      throw new AssertionError("ordering against a null literal must not compile");
    }
    catch (ComparableRequiredException expected)
    {
    }
    SelectQueryTest.station();
    // A null where-condition drops the row.
    assertEquals(Collections.emptyList(), rows("select name from baja:Component where missing > 0"));
  }

  @Test
  public void comparisonsOfMixedTypes()
  {
    assertEquals(BBoolean.TRUE, eval("i = 2"));
    assertEquals(BBoolean.TRUE, eval("i < 2.5"));
    assertEquals(BBoolean.TRUE, eval("3 = 3.0"));
    assertEquals(BBoolean.TRUE, eval("'5' = 5"));
    assertEquals(BBoolean.TRUE, eval("i in ['1', '2']"));
    assertEquals(BBoolean.TRUE, eval("'abc' > 1"));
    assertEquals(BBoolean.TRUE, eval("'TRUE' = true"));
    assertEquals(BLong.make(5), eval("i + 3"));
  }

  @Test
  public void aggregatesOnEmptySets()
  {
    SelectQueryTest.station();
    // Over no rows, aggregates give no result row at all. A fresh BCount commits 0 and a fresh
    // BAvg commits NaN.
    assertEquals(Collections.emptyList(), rows("select count(*), sum(value) from baja:Component where value > 9"));
    assertEquals(Collections.emptyList(), rows("select kind, avg(value) from baja:Component where value > 9"));
    assertEquals(BInteger.make(0), new BCount().commit());
    assertTrue(Double.isNaN(new BAvg().commit().getDouble()));
  }
}
