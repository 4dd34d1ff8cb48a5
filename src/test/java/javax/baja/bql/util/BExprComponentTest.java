package javax.baja.bql.util;

import static org.junit.Assert.assertEquals;

import com.tridium.bql.SelectQueryTest;

import javax.baja.status.BStatus;
import javax.baja.sys.BInteger;

import org.junit.Test;

public class BExprComponentTest
{
  @Test
  public void evaluatesItsExpressionIntoAliasedProperties()
  {
    BExprComponent ec = new BExprComponent();
    ec.add("a", BInteger.make(2));
    ec.add("b", BInteger.make(3));
    ec.add("sum", BInteger.make(0));
    // This shares SelectQueryTest's station, so each test adds its component under its own name.
    SelectQueryTest.station().add("ec", ec);

    // The result goes to the property that the alias names.
    ec.setExpr("a + b as 'sum'");
    assertEquals(BInteger.make(5), ec.get("sum"));
    assertEquals(BStatus.ok, ec.getStatus());

    ec.setExpr("a * b as 'product'");
    // No "product" property exists, so evaluation faults and names the missing slot.
    assertEquals("javax.baja.sys.NoSuchSlotException: product", ec.getFaultCause());
  }

  @Test
  public void convertsANumberOfAnotherTypeToItsProperty()
  {
    BExprComponent ec = new BExprComponent();
    ec.add("a", BInteger.make(2));
    ec.add("b", BInteger.make(3));
    ec.add("sum", BInteger.make(0));
    SelectQueryTest.station().add("ec2", ec);

    ec.setExpr("(a + b) * 2 as 'sum'");
    // (2 + 3) × 2 = 10, stored as the sum property's BInteger. The fault cause is the message if
    // it is not.
    assertEquals(ec.getFaultCause(), BInteger.make(10), ec.get("sum"));
  }
}
