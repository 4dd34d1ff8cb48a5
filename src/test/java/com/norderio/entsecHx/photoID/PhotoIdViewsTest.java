package com.norderio.entsecHx.photoID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norderio.entsec.photoID.BIPhotoIDClientDevice;
import com.norderio.entsecHx.HxPage;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.junit.Test;

/** The photo ID portrait editor and the wake-up page its capture wizard signals a client device through. */
public class PhotoIdViewsTest
{
  /**
   * The wake-up page answers "wakeUp" to one poll only, then goes back to "sleep".
   */
  @Test
  public void theClientDeviceIsWokenOnce() throws Exception
  {
    Device device = new Device();
    assertEquals("sleep", poll(device));
    BHxPhotoIDWakeUpView.wakeUp(device, new HxPage().op(device));
    assertEquals("wakeUp", poll(device));
    assertEquals("sleep", poll(device));
  }

  @Test
  public void thePortraitEditorShowsThePortraitAndSavesTheNewOne() throws Exception
  {
    HxPage page = new HxPage();
    BOrd portrait = BOrd.make("file:^portraits/ada.png");
    BHxPortraitFE.INSTANCE.write(page.op(portrait));
    // In the image source the portrait ord is URL-encoded, so the caret becomes %5E.
    assertTrue(page.out(), page.out().contains("<img src='/ord/file:%5Eportraits/ada.png'/>"));
    assertEquals(BOrd.make("file:^portraits/new.png"), BHxPortraitFE.INSTANCE.save(page.op(portrait, "value", "file:^portraits/new.png")));
    // When no value is posted, save keeps the current portrait.
    assertEquals(portrait, BHxPortraitFE.INSTANCE.save(page.op(portrait)));
  }

  @Test
  public void theCropViewerEmbedsTheCropDialogOfTheSessionsCapture() throws Exception
  {
    HxPage page = new HxPage();
    page.session.put("imageRatio", "3:4");
    page.session.put("fileOrd", "file:^portraits/ada.png");
    page.session.put("newFileOrd", "file:^portraits/ada2.png");
    javax.baja.hx.HxOp op = page.op(new Device());
    BCropViewer.INSTANCE.write(op);
    assertTrue(page.out(), page.out().contains("<div id='appletdiv'></div>"));
    assertTrue(op.getOnload(), op.getOnload().startsWith("document.getElementById(&quot;appletdiv&quot;).innerHTML=&quot;<object"));
    assertTrue(op.getOnload(), op.getOnload().contains("view:entsec:ImageCropDialogView?file=file:^portraits/ada2.png;imageRatio=3:4"));
  }

  private static String poll(Device device) throws Exception
  {
    HxPage page = new HxPage();
    BHxPhotoIDWakeUpView.INSTANCE.write(page.op(device));
    return page.out();
  }

  /**
   * This is the smallest client device the wake-up page accepts. Its Type is loaded so Baja can
   * treat it as a component.
   */
  public static class Device extends BComponent implements BIPhotoIDClientDevice
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(Device.class);
  }
}
