package com.norderio.entsecHx.photoID;

import com.norderio.entsec.photoID.BPhotoIDDevice;
import com.norderio.entsec.photoID.BPhotoIDNetwork;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.SmartCommand;

import javax.baja.gx.BImage;
import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHxPortraitFE edits the ord of a person's portrait: the portrait image, with the capture and
 * crop wizards that make a new one.
 */
@NiagaraType
@NiagaraSingleton
public class BHxPortraitFE
  extends BHxFieldEditor
{
  public static final BHxPortraitFE INSTANCE = new BHxPortraitFE();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxPortraitFE.class);

  protected BHxPortraitFE()
  {
    // Both wizards are registered in the constructor, so their events reach the singleton.
    registerEvent(captureWizard = new CaptureWizard(this));
    registerEvent(cropWizard = new CropWizard(this));
  }

  /** The image shown while there is no portrait. */
  public static final BImage blank = BImage.make("module://entsecHx/com/norderio/entsecHx/photoID/blankPortrait.png");

  /** The height, in pixels, that a portrait is shown at most. */
  public static final int PORTRAIT_HEIGHT = 200;

  /** The devices of the photo ID network that can capture a portrait. */
  public BPhotoIDDevice[] getPhotoIDDevices(HxOp op)
  {
    BPhotoIDNetwork network = (BPhotoIDNetwork)Sys.getService(BPhotoIDNetwork.TYPE);
    // Only direct children of the network are returned.
    return network.getChildren(BPhotoIDDevice.class);
  }

  /** Writes the script that shows the image of the ord as the portrait and posts it as the value. */
  public static void setMainImage(String ord, HxOp op)
    throws Exception
  {
    // The posted value and the shown image change together, so a save stores the ord the user
    // sees.
    SmartCommand.setFormValue("value", ord, op);
    CropWizard.updateImageWithMaxHeight(BImage.make(ord), op.scope("mainImage"), op);
  }

  public void write(HxOp op)
    throws Exception
  {
    BOrd ord = (BOrd)op.get();
    HtmlWriter out = op.getHtmlWriter();
    out.w("<div").attr("id", op.scope("mainImage")).w(">");
    // A null ord shows the blank image, while the posted value stays that ord's string.
    HxUtil.makeImageJS(ord.isNull() ? blank : BImage.make(ord), op);
    out.w("</div>");
    // The value is written on read-only pages too, so a save there posts the ord unchanged.
    BHxSmartTableView.writeFormValue("value", ord.toString(), op);
    // Read-only pages get the image and the value but no capture or crop buttons.
    if (op.isReadonly()) return;
    out.w("<button type='button' onclick='").w(captureWizard.getInvokeCode(op)).w("'>Capture</button>");
    out.w("<button type='button' onclick='").w(cropWizard.getInvokeCode(op)).w("'>Crop</button>");
  }

  /** The ord posted as the value, else the portrait as it was. */
  public BObject save(HxOp op)
    throws Exception
  {
    String value = op.getFormValue("value");
    // No posted value means the field was not on the form, so the portrait is kept.
    return value == null ? op.get() : BOrd.make(value);
  }

  public final javax.baja.hx.Command captureWizard;
  public final javax.baja.hx.Command cropWizard;
}
