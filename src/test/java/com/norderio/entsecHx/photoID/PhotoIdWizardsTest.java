package com.norderio.entsecHx.photoID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norderio.entsec.photoID.BPhotoIDDevice;
import com.norderio.entsec.photoID.BPhotoIDNetwork;
import com.norderio.entsec.photoID.orion.BOrionImageFormat;
import com.norderio.entsec.photoID.orion.BPersonPortrait;
import com.norderio.entsec.access.orion.BBadge;
import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsecHx.HxPage;
import com.norderio.entsecHx.SecurityStation;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.util.BUuid;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The portrait editor's capture and crop wizards, for a person with a badge, on a station with a photo ID network of two cameras. */
public class PhotoIdWizardsTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Test
  public void bothWizardsRunThroughOnTheCamerasPicture() throws Exception
  {
    System.setProperty("station.home", home.getRoot().getPath());
    st = new SecurityStation();
    BPhotoIDNetwork network = new BPhotoIDNetwork();
    network.getDefaultImageFormat().setString(BOrionImageFormat.tag, "jpg", null);
    network.add("camA", new BPhotoIDDevice());
    network.add("camB", new BPhotoIDDevice());
    st.station.getServices().add("PhotoIDNetwork", network);
    st.station.start();
    person = st.person("Ada", "Lovelace");
    BBadge badge = new BBadge();
    badge.setString(BBadge.badgeId, "B1", null);
    badge.set(BBadge.owner, BRef.make(person));
    try (OrionSession s = st.app.createSession(null)) { s.insert(badge); }

    CaptureWizard capture = (CaptureWizard)BHxPortraitFE.INSTANCE.captureWizard;
    HxOp op = portrait();
    assertEquals("deviceStep", capture.getFirstStepName(op));
    capture.getStep("deviceStep", op).open(op);
    assertTrue(page.out(), page.out().contains("value=\\'camB\\'"));
    assertEquals("captureWaitingStep", capture.getStep("deviceStep", op = portrait("device", "camB")).handle(op));
    capture.getStep("captureWaitingStep", op = portrait("device", "camB")).open(op);
    capture.finishCapture.handle(portrait("device", "camB"));
    Matcher picture = Pattern.compile("capturedImage','(file:\\^portraits/camB\\d+\\.jpg)'").matcher(page.out());
    assertTrue(page.out(), picture.find());
    // the camera's 300 x 400 picture, shown 200 high
    assertTrue(page.out(), page.out().contains("img.style.height='200.0px';img.style.width='150.0px';"));

    CropWizard crop = (CropWizard)BHxPortraitFE.INSTANCE.cropWizard;
    crop.getStep(crop.getFirstStepName(op = portrait()), op).open(op);
    assertTrue(page.out(), page.out().contains("value=\\'3:4||\\'"));
    assertEquals("cropWaitingStep", crop.getStep("ratioStep", op = portrait("captureData", "3:4||")).handle(op));
    crop.getStep("cropWaitingStep", op = portrait("image", picture.group(1))).open(op);
    String cropped = (String)page.session.get("newFileOrd");
    assertTrue(cropped, cropped.matches("file:\\^temp/orionImage/[-0-9a-f]+\\.jpg"));

    // the crop dialog saves the cropped portrait under the uuid of that file name
    BPersonPortrait saved = new BPersonPortrait();
    saved.set(BPersonPortrait.portraitId, BUuid.make(cropped.substring(cropped.lastIndexOf('/') + 1, cropped.lastIndexOf('.'))));
    saved.set(BPersonPortrait.imageOrd, BOrd.make(picture.group(1)));
    try (OrionSession s = st.app.createSession(null)) { s.insert(saved); }
    crop.finishCrop.handle(portrait("newFileOrd", cropped));
    assertTrue(page.out(), page.out().contains("hx.setFormValue('capturedImage','" + picture.group(1) + "');"));
  }

  @After
  public void stop()
  {
    if (st != null) st.stop();
    System.clearProperty("station.home");
  }

  /** The portrait editor's operation on the person's portrait, with the form values. */
  private HxOp portrait(String... form)
  {
    HxOp op = page.op(person, form);
    return op.make(new OrdTarget(op, BOrd.make("file:^portraits/ada.png")));
  }

  private final HxPage page = new HxPage();
  private SecurityStation st;
  private BPerson person;
}
