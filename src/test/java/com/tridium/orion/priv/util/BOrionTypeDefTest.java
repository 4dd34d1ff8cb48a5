package com.tridium.orion.priv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.tridium.orion.BOrionTypeId;
import com.tridium.orion.BTypeDependency;
import com.tridium.orion.OrionException;
import com.tridium.orion.OrionType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BInteger;

import org.junit.Test;

public class BOrionTypeDefTest
{
  /** A temporary type's definition survives the binary and the string encodings, as in the main's round trip. */
  @Test
  public void temporaryTypeRoundTrip() throws Exception
  {
    BOrionTypeDef.Builder b = BOrionTypeDef.makeTypeBuilder(BOrionTypeId.TEMPORARY);
    b.addProperty("a", BInteger.TYPE, BInteger.make(7));
    // The value holds "|" and ",", so the string encoding must escape them to round-trip.
    b.addProperty("b", BString.TYPE, BString.make("x|y,z"), BFacets.make("width", 64), 2);
    BOrionTypeDef td = b.makeTypeDef();

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    td.encode(new DataOutputStream(bytes));
    // Decoding through DEFAULT returns a new definition read from the bytes.
    BOrionTypeDef td2 = (BOrionTypeDef)BOrionTypeDef.DEFAULT.decode(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    // The two definitions are compared through their string encodings.
    assertEquals(td.encodeToString(), td2.encodeToString());
    assertEquals(td.encodeToString(), BOrionTypeDef.DEFAULT.decodeFromString(td.encodeToString()).toString());

    OrionType t = td2.getDynamicType();
    assertEquals(BOrionTypeId.TEMPORARY, t.getOrionTypeId());
    assertEquals(BString.make("x|y,z"), t.getProperty("b").getDefaultValue());
    // The width facet must survive the round trip; 0 would mean it was lost.
    assertEquals(64, t.getProperty("b").getFacets().geti("width", 0));
  }

  /** Static ids carry no definition; only dynamic ids can be built, and nothing may depend on a temporary type. */
  @Test
  public void staticIdsAndDependencies() throws Exception
  {
    BOrionTypeId id = BOrionTypeId.make("orion", "OrionAudit");
    // A static id encodes only as "module:type", with no property definitions.
    assertEquals("orion:OrionAudit", BOrionTypeDef.make(id).encodeToString());
    assertSame(BOrionTypeDef.NULL, BOrionTypeDef.make(BOrionTypeId.NULL));
    try
    {
      // Only dynamic ids can be built, so a static id must throw OrionException.
      BOrionTypeDef.makeTypeBuilder(id);
      fail();
    }
    catch (OrionException expected) {}

    BTypeDependency d = BTypeDependency.make(id, "ref", BOrionTypeId.make("m", "T"), "id");
    assertEquals(d, BTypeDependency.DEFAULT.decodeFromString(d.encodeToString()));
    try
    {
      // A dependency may not point at a temporary type.
      BTypeDependency.make(id, "ref", BOrionTypeId.TEMPORARY, "id");
      fail();
    }
    catch (OrionException expected) {}
  }
}
