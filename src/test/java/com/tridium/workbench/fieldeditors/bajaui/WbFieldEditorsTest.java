package com.tridium.workbench.fieldeditors.bajaui;

import static org.junit.Assert.*;

import com.tridium.workbench.category.BCategoryMaskFE;
import com.tridium.workbench.celleditors.BDoubleCE;
import com.tridium.workbench.celleditors.BIntegerCE;

import java.util.ArrayList;
import java.util.List;

import javax.baja.category.BCategoryMask;
import javax.baja.gx.BColor;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BasicContext;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.BLayout;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.Test;

public class WbFieldEditorsTest
{
  /** The layout editor is found for a label's layout, shows it, and saves an edited x back to the label. */
  @Test
  public void layoutEditorSavesEditBack() throws Exception
  {
    BLabel label = new BLabel("x");
    label.setLayout(BLayout.makeAbs(5, 10, 100, 20));
    // No facets are given, so the editor is found by the layout's type.
    BWbFieldEditor fe = BWbFieldEditor.makeFor(label.getLayout());
    assertTrue(fe instanceof BLayoutFE);
    // Before any edit, saving gives back the layout the editor was made for.
    assertEquals(label.getLayout(), fe.saveValue());

    // The first double cell editor holds x. Setting it to 7 must leave the height at 20.
    find(fe, BDoubleCE.class).get(0).getTextField().setText("7");
    label.setLayout((BLayout)fe.saveValue());
    assertEquals(7, label.getLayout().getX(), 0);
    assertEquals(20, label.getLayout().getHeight(), 0);
  }

  /** The border editor keeps each side's style, width and brush; the style survives encoding. */
  @Test
  public void borderEditorKeepsStyles() throws Exception
  {
    // One width, style and brush are given for all sides, so both the left style and the top width
    // reflect them.
    BBorder border = BBorder.make(2, BBorder.DASHED, BColor.red.toBrush());
    BWbFieldEditor fe = BWbFieldEditor.makeFor(border);
    assertTrue(fe instanceof BBorderFE);
    BBorder saved = (BBorder)fe.saveValue();
    assertEquals(BBorder.DASHED, saved.leftStyle);
    assertEquals(2, saved.topWidth, 0);
    // Encoding, decoding and encoding again gives the same string, and the style is written by
    // name.
    assertEquals(saved.encodeToString(), BBorder.make(saved.encodeToString()).encodeToString());
    assertTrue(saved.encodeToString().contains("dashed"));
  }

  /** The category mask editor shows and saves its mask; "*" is the wildcard. */
  @Test
  public void categoryMaskEditor() throws Exception
  {
    BWbFieldEditor fe = BWbFieldEditor.makeFor(BCategoryMask.make("5"));
    assertTrue(fe instanceof BCategoryMaskFE);
    assertEquals(BCategoryMask.make("5"), fe.saveValue());
    assertTrue(BCategoryMask.make("*").isWildcard());
    // make(int[]) sets the listed category indices, so index 2 is set.
    assertTrue(BCategoryMask.make(new int[] { 0, 2 }).get(2));
  }

  /** Number cell editors keep the old value for text outside the facets' limits or not a number. */
  @Test
  public void numberCellEditorsCheckLimits() throws Exception
  {
    BIntegerCE ce = new BIntegerCE();
    // With min 0 and max 10, "12" is refused and the loaded 5 is kept, while "8" is in range and
    // saved.
    ce.loadValue(BInteger.make(5), new BasicContext(null, BFacets.make(BFacets.make("min", 0), BFacets.make("max", 10))));
    ce.getTextField().setText("12");
    assertEquals(BInteger.make(5), ce.saveValue());
    ce.getTextField().setText("8");
    assertEquals(BInteger.make(8), ce.saveValue());

    BDoubleCE d = new BDoubleCE();
    // With precision 1, 1.5 shows as "1.5". Text that is no number keeps the loaded value.
    d.loadValue(javax.baja.sys.BDouble.make(1.5), new BasicContext(null, BFacets.make("precision", 1)));
    assertEquals("1.5", d.getTextField().getText());
    d.getTextField().setText("abc");
    assertEquals(javax.baja.sys.BDouble.make(1.5), d.saveValue());
  }

  /** Cell editors are found by their value's type; the facets and ord editors give back the value they show. */
  @Test
  public void cellEditorsFoundByType() throws Exception
  {
    for (javax.baja.sys.BSimple v : new javax.baja.sys.BSimple[] { BFacets.make("min", 1), javax.baja.naming.BOrd.make("station:|slot:/a") })
    {
      javax.baja.workbench.celleditor.BWbCellEditor ce = null;
      // Only the first cell editor agent is taken, as the shell would.
      for (javax.baja.agent.AgentInfo a : javax.baja.sys.Sys.getRegistry().getAgents(javax.baja.registry.TypeInfo.of(v.getType())).list())
        if (ce == null && a.getAgentType().is(javax.baja.workbench.celleditor.BWbCellEditor.TYPE))
          ce = (javax.baja.workbench.celleditor.BWbCellEditor)a.getAgentType().getInstance();
      assertNotNull(v.toString(), ce);
      ce.loadValue(v);
      assertEquals(v, ce.saveValue());
    }
  }

  /**
   * The search is depth first, each match before its own children, so index 0 is the first match
   * in that order.
   */
  private static <T> List<T> find(BComponent root, Class<T> cls)
  {
    List<T> found = new ArrayList<>();
    for (BComponent kid : root.getChildComponents())
    {
      if (cls.isInstance(kid)) found.add(cls.cast(kid));
      found.addAll(find(kid, cls));
    }
    return found;
  }
}
