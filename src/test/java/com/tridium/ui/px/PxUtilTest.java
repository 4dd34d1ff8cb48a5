package com.tridium.ui.px;

import static org.junit.Assert.*;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BString;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BCanvasPane;
import javax.baja.ui.px.PxProperty;

import org.junit.Test;

public class PxUtilTest
{
  @Test
  public void pxPropertiesAreGroupedByTheComponentTheyDrive()
  {
    BCanvasPane root = new BCanvasPane();
    BLabel a = new BLabel("a"), b = new BLabel("b");
    root.add("a", a);
    root.add("b", b);
    PxProperty title = new PxProperty("title", BString.make("T"), new SlotPath[] { new SlotPath("a/text"), new SlotPath("b/text") });
    PxProperty tip = new PxProperty("tip", BString.make("t"), new SlotPath[] { new SlotPath("a/styleClasses") });
    PxPropertyComponentArray comps = new PxPropertyComponentArray();
    try
    {
      // One bad target makes the whole load throw.
      PxUtil.loadProperties(root, new PxProperty[] { title, tip }, comps);
      fail("a target that is no property is refused");
    }
    catch (RuntimeException e)
    {
      // "styleClasses" is no slot of a label
    }
    // A fresh array, so entries left by the failed load cannot count.
    comps = new PxPropertyComponentArray();
    PxUtil.loadProperties(root, new PxProperty[] { title }, comps);
    // A component gets one target per property it drives; the pane itself drives none and has no
    // entry.
    PxPropertyComponent.Target[] ta = comps.get(a).getTargets();
    assertEquals(1, ta.length);
    assertSame(title, ta[0].pxProperty);
    assertEquals("text", ta[0].propertyName);
    assertEquals("text", comps.get(b).getTargets()[0].propertyName);
    assertNull(comps.get(root));
  }
}
