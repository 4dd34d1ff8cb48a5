package javax.baja.ui;

import static org.junit.Assert.*;

import javax.baja.gx.BSize;
import javax.baja.gx.Point;
import javax.baja.ui.enums.BScaleMode;
import javax.baja.ui.pane.BCanvasPane;
import javax.baja.ui.pane.BScrollPane;

import org.junit.Test;

public class BLayoutTest
{
  @Test
  public void layoutsRoundTripThroughText()
  {
    BLayout l = BLayout.make("10,20%,pref,50");
    assertEquals(BLayout.PERCENT, l.getYUnit());
    assertEquals(BLayout.PREF, l.getWidthUnit());
    assertEquals("10.0,20.0%,pref,50.0", l.encodeToString());
    assertEquals(l, BLayout.make(l.encodeToString()));
    assertSame(BLayout.FILL, BLayout.make("fill"));
    assertEquals("fill", BLayout.FILL.encodeToString());
    assertEquals(BLayoutDimension.PERCENT, BLayoutDimension.make("25%").getUnit());
    assertEquals("pref", BLayoutDimension.make("pref").encodeToString());
    assertEquals(BLayoutDimension.makeAbs(7), BLayoutDimension.make("7"));
  }

  @Test
  public void badLayoutsAreRefused()
  {
    for (String s : new String[] { "10,20,30", "10;20,30,40", "pref,0,1,1", "1,2,3,4px", "" })
    {
      try { BLayout.make(s); fail(s); }
      catch (IllegalArgumentException e) { assertEquals(s, e.getMessage()); }
    }
    try { BLayoutDimension.make("4px"); fail(); } catch (IllegalArgumentException e) { }
    try { BLayout.make(0, BLayout.PREF, 0, 0, 1, 0, 1, 0); fail(); } catch (IllegalArgumentException e) { }
  }

  @Test
  public void canvasPlacesAndScalesItsKidsByLayout()
  {
    BCanvasPane canvas = new BCanvasPane();
    canvas.setViewSize(BSize.make(200, 100));
    BLabel a = new BLabel("a");
    a.setLayout(BLayout.make("10,20%,50%,pref"));
    canvas.add("a", a);
    canvas.setBounds(0, 0, 200, 100);
    assertEquals(10, a.getX(), 0);
    assertEquals(20, a.getY(), 0);
    assertEquals(100, a.getWidth(), 0);
    assertEquals(a.getPreferredHeight(), a.getHeight(), 0);

    // fitRatio keeps the ratio: 2x on a 400x400 canvas, centered vertically
    canvas.setScale(BScaleMode.fitRatio);
    canvas.setBounds(0, 0, 400, 400);
    Point p = canvas.translateFromChild(a, new Point(0, 0));
    assertEquals(20, p.x, 0);
    assertEquals(140, p.y, 0);
    assertSame(a, canvas.childAt(new Point(21, 141)));
    assertNull(canvas.childAt(new Point(19, 141)));
  }

  @Test
  public void scrollPaneShowsContentAtItsScrollBarsPositions()
  {
    BCanvasPane content = new BCanvasPane();
    content.setViewSize(BSize.make(1000, 800));
    BScrollPane pane = new BScrollPane(content);
    pane.setBounds(0, 0, 300, 200);
    pane.getVscrollBar().setPosition(500);
    pane.getHscrollBar().setPosition(2000);
    pane.relayout();
    // the horizontal bar stops where the content's right edge meets the viewport's
    double viewportWidth = 300 - pane.getVscrollBar().getPreferredWidth();
    assertEquals(viewportWidth - 1000, content.getX(), 1);
    assertEquals(-500, content.getY(), 0);
  }
}
