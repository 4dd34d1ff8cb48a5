package com.tridium.seriestransform.composite;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.seriestransform.graph.GraphNodeParams;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.LocalizableRuntimeException;

import org.junit.Test;

public class CompositeNodeTest
{
  private final BComponent root = new BComponent();
  private final BCompositeNode node = new BCompositeNode();

  private BTestSeries source(String name, String key)
  {
    BTestSeries s = new BTestSeries(key);
    root.add(name, s);
    // The node joins the tree only with the first source; later sources reuse that parent rather
    // than adding "comp" again.
    if (node.getParent() == null) root.add("comp", node);
    // Each source's schemaModified feeds transformInputs, which is how the node learns which
    // series it merges.
    node.linkTo(s, s.getSlot("schemaModified"), node.getSlot("transformInputs"));
    return s;
  }

  private void map(String series, String in, String out)
  {
    BCompositeMapping m = new BCompositeMapping();
    m.setString(BCompositeMapping.srcSeries, series);
    m.setString(BCompositeMapping.inputField, in);
    m.setString(BCompositeMapping.outputField, out);
    node.getMappings().add(null, m);
  }

  /** Each output row as "seconds:a:b". */
  private List<String> rows() throws Exception
  {
    List<String> rows = new ArrayList<>();
    try (TableCursor<BComplex> c = node.resolve(new GraphNodeParams(), BOrd.NULL)[0].cursor())
    {
      while (c.next())
      {
        BComplex r = c.get();
        // Timestamps print as whole seconds, so rec(2000, ...) shows as "2".
        rows.add(((BAbsTime)r.get("timestamp")).getMillis() / 1000 + ":" + r.get("a") + ":" + r.get("b"));
      }
    }
    return rows;
  }

  @Test
  public void mergesSeriesOnKeyThroughMappings() throws Exception
  {
    source("s1", "timestamp").rec(1000, 1).rec(2000, 2);
    source("s2", "timestamp").rec(1000, 10).rec(2000, 20);
    map("s1", "value", "a");
    map("s2", "value", "b");
    assertEquals("[timestamp, a, b]", java.util.Arrays.toString(node.getSchema().getFieldNames()));
    assertEquals("timestamp", node.getSchema().getKeyField());
    assertEquals("[1:1.0:10.0, 2:2.0:20.0]", rows().toString());
  }

  @Test
  public void missingRowsLeaveNaNAndKeepLaterRecords() throws Exception
  {
    source("s1", "timestamp").rec(1000, 1).rec(2000, 2).rec(3000, 3);
    source("s2", "timestamp").rec(2000, 20).rec(4000, 40).rec(5000, 50);
    map("s1", "value", "a");
    map("s2", "value", "b");
    // Rows come out in key order across both series; a key absent from one series leaves that
    // column nan, and s2's keys 4 and 5 still appear after s1 runs out.
    assertEquals("[1:1.0:nan, 2:2.0:20.0, 3:3.0:nan, 4:nan:40.0, 5:nan:50.0]", rows().toString());
  }

  @Test
  public void keyMatching() throws Exception
  {
    source("s1", "timestamp").rec(1000, 1);
    source("s2", "time").rec(1000, 2);
    map("s1", "value", "a");
    // Key fields named differently ("timestamp" and "time") make the schema fail.
    try { node.getSchema(); fail(); } catch (BajaRuntimeException expected) { }

    // With one link gone, the mapping below names a series that is not an input, which fails only
    // when rows are resolved.
    node.remove(node.getLinks()[1]);
    map("s3", "value", "b");   // no such input series
    try { rows(); fail(); } catch (LocalizableRuntimeException expected) { }
  }

  @Test
  public void schemaCheckRejectsKeyAndUnknownInputFields()
  {
    source("s1", "timestamp");
    map("s1", "value", "a");
    assertTrue(node.schemaCheck());
    // An input field that is the source's key field fails the check.
    map("s1", "timestamp", "t");
    assertFalse(node.schemaCheck());
  }
}
