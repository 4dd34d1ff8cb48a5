package javax.baja.ui.event;

import static org.junit.Assert.*;

import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScaleMode;
import javax.baja.ui.enums.BWindowSizeEnum;

import org.junit.Test;

public class BMouseEventTest
{
  @Test
  public void modifiersAreKeptInOldAndNewMasks()
  {
    BLabel w = new BLabel("w");
    BMouseEvent old = new BMouseEvent(BMouseEvent.MOUSE_PRESSED, w, 8 | 1, 3, 4, 1, false);
    assertTrue(old.isButton2Down());
    assertFalse(old.isButton1Down());
    assertEquals("shift alt 2", old.modifiersToString());
    assertEquals("MousePressed src=bajaui:Label pt=3.0,4.0 mods=shift alt 2", old.toString(null));

    BMouseEvent ex = new BMouseEvent(BMouseEvent.MOUSE_RELEASED, w, 0x400 | 0x80 | 0x1000, 0, 0, 2, false);
    assertEquals(0x400 | 0x80 | 0x1000, ex.getModifiersEx());
    assertEquals("ctrl 1 3", ex.modifiersToString());
    assertEquals("null", new BMouseEvent().toString(null));
    assertEquals("FocusLost src=?", new BFocusEvent(BFocusEvent.FOCUS_LOST, null, false).toString(null));
  }

  @Test
  public void enumsEncodeByTag()
  {
    assertSame(BHalign.fill, BHalign.make("fill"));
    assertEquals("zoomRatio", BScaleMode.zoomRatio.encodeToString());
    assertSame(BScaleMode.fitRatio, BScaleMode.none.decodeFromString("fitRatio"));
    assertSame(BWindowSizeEnum.fitPreferredSize, BWindowSizeEnum.make(3));
  }
}
