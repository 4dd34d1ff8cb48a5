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
    // station.home has to point at the temporary folder before the station is created, so the
    // captured and cropped files are written there.
    System.setProperty("station.home", home.getRoot().getPath());
    st = new SecurityStation();
    BPhotoIDNetwork network = new BPhotoIDNetwork();
    // jpg becomes the image format, which is the extension the captured file name is matched
    // against.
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

    // the capture wizard, fired from the portrait's page: the device step, then the waiting step, which has the page fetch the picture
    String js = post("event", "CaptureWizard");
    // The device step lists the cameras. The option for camB shows both are offered.
    assertTrue(js, js.contains("hx.setFormValue('CaptureWizardStep','deviceStep');") && js.contains("value=\\'camB\\'"));
    js = post("event", "CaptureWizard", "CaptureWizardSubmit", "true", "CaptureWizardStep", "deviceStep", "device", "camB");
    assertTrue(js, js.contains("hx.setFormValue('CaptureWizardStep','captureWaitingStep');") && js.endsWith("hx.fireEvent(\"/hx/page\",\"FinishCapture\");"));
    js = post("event", "FinishCapture", "device", "camB");
    // The captured picture is stored under portraits, named after the device and followed by a
    // number.
    Matcher picture = Pattern.compile("capturedImage','(file:\\^portraits/camB\\d+\\.jpg)'").matcher(js);
    assertTrue(js, picture.find());
    // the camera's 300 x 400 picture, shown 200 high
    assertTrue(js, js.contains("img.style.height='200.0px';img.style.width='150.0px';"));
    // Resubmitting the waiting step with the captured image writes its ord into the editor's value
    // field and closes the dialog.
    js = post("event", "CaptureWizard", "CaptureWizardSubmit", "true", "CaptureWizardStep", "captureWaitingStep", "device", "camB", "capturedImage", picture.group(1));
    assertTrue(js, js.startsWith("hx.setFormValue('value','" + picture.group(1) + "');") && js.endsWith("hx.closeDialog();"));

    // the crop wizard on the saved portrait: the ratio step, then the crop dialog
    portrait = BOrd.make(picture.group(1));
    // The ratio step offers 3:4, with the remaining captureData fields empty.
    assertTrue(post("event", "CropWizard").contains("value=\\'3:4||\\'"));
    js = post("event", "CropWizard", "CropWizardSubmit", "true", "CropWizardStep", "ratioStep", "captureData", "3:4||");
    assertTrue(js, js.contains("hx.setFormValue('CropWizardStep','cropWaitingStep');"));
    // The crop step puts its target file in the session under newFileOrd: a jpg in temp/orionImage
    // named by a uuid.
    String cropped = (String)page.session.get("newFileOrd");
    assertTrue(cropped, cropped.matches("file:\\^temp/orionImage/[-0-9a-f]+\\.jpg"));

    // the crop dialog saves the cropped portrait under the uuid of that file name
    BPersonPortrait saved = new BPersonPortrait();
    // The portrait id is the uuid between the last slash and the extension. FinishCrop finds the
    // portrait by it and posts back its image ord.
    saved.set(BPersonPortrait.portraitId, BUuid.make(cropped.substring(cropped.lastIndexOf('/') + 1, cropped.lastIndexOf('.'))));
    saved.set(BPersonPortrait.imageOrd, BOrd.make(picture.group(1)));
    try (OrionSession s = st.app.createSession(null)) { s.insert(saved); }
    js = post("event", "FinishCrop", "newFileOrd", cropped);
    assertTrue(js, js.contains("hx.setFormValue('capturedImage','" + picture.group(1) + "');"));
  }

  @After
  public void stop()
  {
    // st is still null if the test failed before the station was created.
    if (st != null) st.stop();
    System.clearProperty("station.home");
  }

  /** Posts the form to the page of the person's portrait: the portrait editor's command of the event handles it; answers the script written back. */
  private String post(String... form) throws Exception
  {
    // The op is made on the person and then retargeted to the portrait ord, so the editor gets the
    // portrait as its value.
    HxOp op = page.op(person, form);
    op = op.make(new OrdTarget(op, portrait));
    BHxPortraitFE.INSTANCE.getCommand(op.getFormValue("event")).handle(op);
    return page.out();
  }

  private final HxPage page = new HxPage();
  /**
   * Before the crop wizard runs, this is replaced by the captured picture.
   */
  private BOrd portrait = BOrd.make("file:^portraits/ada.png");
  private SecurityStation st;
  private BPerson person;
}
