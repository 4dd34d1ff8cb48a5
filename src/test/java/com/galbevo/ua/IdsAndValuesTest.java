package com.galbevo.ua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.UUID;

import org.junit.Test;

import com.galbevo.ua.stack.builtintypes.ByteString;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.UnsignedByte;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.builtintypes.UnsignedShort;
import com.galbevo.ua.stack.common.NamespaceTable;
import com.galbevo.ua.stack.core.JsonNetworkMessageContentMask;
import com.galbevo.ua.stack.core.StatusCodes;

public class IdsAndValuesTest
{
  private static void refused(Runnable r)
  {
    try
    {
      r.run();
      fail("accepted");
    }
    catch (IllegalArgumentException expected)
    {
      // refused as it should be
    }
  }

  @Test
  public void nodeIdFormsRoundTripThroughNamespaceTables()
  {
    NamespaceTable file = new NamespaceTable();
    file.add("urn:a");
    NamespaceTable server = new NamespaceTable();
    server.add("urn:b");
    server.add("urn:a");
    // The file table has urn:a at 1; the server table has urn:b at 1 and urn:a at 2. So ns=1
    // becomes ns=2 against the server, while i=85 stays in namespace 0.
    for (String form : new String[] { "ns=1;s=Pump.Speed", "ns=1;i=4294967295", "ns=1;g=" + new UUID(1, 2), "ns=1;b=AQID", "i=85" })
    {
      UaNodeId id = UaNodeId.fromLocal(NodeId.parseNodeId(form), file);
      assertEquals(form, id.asNodeId(file).toString());
      assertEquals(id, UaNodeId.fromLocal(ExpandedNodeId.parseExpandedNodeId(id.toString())));
      assertEquals(form.startsWith("ns=1") ? 2 : 0, id.asNodeId(server).getNamespaceIndex());
    }
    // The string form names the namespace by its URI, not by a table index.
    assertEquals("nsu=urn:a;s=Pump", UaNodeId.fromLocal(NodeId.parseNodeId("ns=1;s=Pump"), file).toString());
    assertEquals(ExpandedNodeId.parseExpandedNodeId("i=85"), UaIds.ObjectsFolder.asExpandedNodeId());
    assertEquals(ByteString.valueOf(new byte[] { 1, 2, 3 }), NodeId.parseNodeId("b=AQID").getValue());
    refused(() -> NodeId.parseNodeId("x=1"));
    // 4294967296 is one past the largest UInt32 identifier, 4294967295.
    refused(() -> NodeId.parseNodeId("i=4294967296"));
    // Namespace indexes are UInt16, so 70000 is above the limit of 65535.
    refused(() -> NodeId.parseNodeId("ns=70000;i=1"));
    // The file table has no index 5.
    refused(() -> UaNodeId.fromLocal(NodeId.parseNodeId("ns=5;i=1"), file));
    // urn:c is not in the file table.
    refused(() -> UaNodeId.numeric(UaNamespace.from("urn:c"), 1).asNodeId(file));
  }

  @Test
  public void unsignedValuesKeepTheirRanges()
  {
    // getFromBits reads the signed bits as unsigned: -1 is all ones, which is 2^32 - 1.
    assertEquals(4294967295L, UnsignedInteger.getFromBits(-1).longValue());
    assertEquals(255, UnsignedByte.getFromBits((byte) -1).getValue());
    assertEquals(65535, UnsignedShort.getFromBits((short) -1).getValue());
    refused(() -> UnsignedInteger.valueOf(-1));
    refused(() -> UnsignedInteger.MAX_VALUE.add(1));
    refused(() -> UnsignedByte.valueOf(256));
    refused(() -> UnsignedShort.valueOf(65536));
    refused(() -> UaArrayDimensions.valueOf(-1L));
    assertEquals(UaArrayDimensions.valueOf(2L, 3L), UaArrayDimensions.parse(UaArrayDimensions.valueOf(2L, 3L).toString()));
    // 40 = PublisherId (8) + ReplyTo (32).
    assertEquals(UnsignedInteger.valueOf(40), JsonNetworkMessageContentMask.of(JsonNetworkMessageContentMask.Options.PublisherId,
      JsonNetworkMessageContentMask.Options.ReplyTo).getValue());
    int[][] grid = { { 1 }, { 2 } };
    int[][] copy = StructureUtils.clone(grid);
    // clone copies the inner arrays too, while the equality check still compares their contents.
    assertNotSame(grid[0], copy[0]);
    assertTrue(StructureUtils.scalarOrArrayEquals(grid, copy));
  }

  @Test
  public void statusCodeSeverityBits()
  {
    // Setting the low bit 0x400 keeps the code bad, and getName and getCode ignore that bit.
    StatusCode bad = new StatusCode(UnsignedInteger.valueOf(StatusCodes.Bad_NoData.longValue() | 0x400));
    assertTrue(bad.isBad());
    assertEquals("Bad_NoData", bad.getName());
    assertEquals(StatusCodes.Bad_NoData, bad.getCode());
    assertTrue(new StatusCode(StatusCodes.Uncertain).isUncertain());
    assertFalse(new StatusCode(StatusCodes.Uncertain).isBad());
    assertTrue(StatusCode.GOOD.isGood());
    // With both top bits set, the code counts as bad.
    assertTrue(new StatusCode(UnsignedInteger.valueOf(0xC0000000L)).isBad());
    // A code with no known name is printed as hex.
    assertEquals("0x80FF0000", new StatusCode(UnsignedInteger.valueOf(0x80FF0000L)).getName());
  }
}
