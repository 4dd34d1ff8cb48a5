/*
 * Runs a two-step dialog wizard that crops a person's photo. The first step lists capture choices:
 * aspect ratios from photo-ID templates linked to badges, other photo template data on the
 * network, the network default, and freehand. Handling a choice stores its ratio, template-data
 * slot path and badge ref in HTTP session attributes. The second step shows a crop viewer for the
 * source image and names a temp output file from a fresh uuid. FinishCrop then polls once a second
 * until a portrait with that uuid can be read, and swaps in the cropped image. On submit, the step
 * can park an unsaved BBadgeTemplate in the session and always sets the main portrait image.
 */
package com.norderio.entsecHx.photoID;

import com.tridium.bql.cursor.BogCursor;
import com.tridium.hx.fieldeditors.BHxEnumFE;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.DialogWizardCommand;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.access.orion.BBadge;
import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsec.orionTools.MappingSupport;
import com.norderio.entsec.photoID.BPhotoIDNetwork;
import com.norderio.entsec.photoID.BPhotoIDTemplate;
import com.norderio.entsec.photoID.BPhotoIDTemplateData;
import com.norderio.entsec.photoID.crop.BPaperRatio;
import com.norderio.entsec.photoID.orion.BBadgeTemplate;
import com.norderio.entsec.photoID.orion.BOrionImageFormat;
import com.norderio.entsec.photoID.orion.BPersonPortrait;
import com.norderio.entsec.photoID.orion.BPhotoIDTemplateRec;

import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

/**
 * Both steps pass state through HTTP session attributes, not the wizard itself, so each request
 * reads what an earlier step wrote: imageRatio, templateData, badgeRef, fileOrd, newFileOrd and
 * saveBadgeTemplate.
 */
public class CropWizard extends DialogWizardCommand {

  public CropWizard(BHxView view) {
    super(view);
    // The poll command must be registered as an event on the view, or the onload invoke code
    // written by CropWaitingStep has nothing to reach; it is also kept in finishCrop for building
    // that code.
    view.registerEvent(finishCrop = new FinishCrop(view));
  }


////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  @Override
  public String getName(HxOp op) { return "cropWizard"; }

  /**
   * Returns the always policy, so the wizard is never greyed out by the table's selection state.
   */
  @Override
  public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }

  /**
   * Expects the op's target to be a BOrd to the source picture; any other target object fails the
   * cast with a ClassCastException.
   */
  public BImage getImage(HxOp op) {
    BOrd ord = (BOrd) op.get();
    return BImage.make(ord);
  }

////////////////////////////////////////////////////////////////
// Base Class Methods
////////////////////////////////////////////////////////////////

  public Step[] makeSteps() {
    // Step names here must match the strings returned by the handle methods and getFirstStepName.
    return new Step[]{
      new RatioStep("ratioStep", this),
      new CropWaitingStep("cropWaitingStep", this),
    };
  }

  /**
   * Names the first step that makeSteps creates.
   */
  public String getFirstStepName(HxOp op) { return "ratioStep"; }

////////////////////////////////////////////////////////////////
// Steps
////////////////////////////////////////////////////////////////

  public class RatioStep extends Step {
    public RatioStep(String name, Command handler) { super(name, handler); }

    /**
     * The submitted value is accepted only if it equals the encoding of one of the choices rebuilt
     * now, so a value that was never offered stops here with an IllegalArgumentException.
     */
    @Override
    public String handle(HxOp op) throws Exception {
      String captureData = op.getFormValue("captureData");
      if (!isOfferedChoice(captureData, op))
        throw new IllegalArgumentException("captureData");
      // Fields are positional as built by CaptureChoiceRenderer.getValue: ratio, template-data
      // slot path, badge ref, with an empty field for an absent part.
      String[] split = TextUtil.split(captureData, '|');

      String imageRatio = split[0];
      String templateData = split[1];
      String badgeRef = split[2];
      // Kept in the session, not in the form, because CropWaitingStep and getNewTemplateData run
      // in later requests.
      op.getRequest().getSession().setAttribute("imageRatio",imageRatio);
      op.getRequest().getSession().setAttribute("templateData",templateData);
      op.getRequest().getSession().setAttribute("badgeRef",badgeRef);
      return "cropWaitingStep";
    }
    @Override
    protected void writeContent(HxOp op) throws Exception {
      // Drops session state from an earlier pass, so a badge template queued by a previous crop is
      // not carried into this one.
      op.getRequest().getSession().removeAttribute("captureData");
      op.getRequest().getSession().removeAttribute("saveBadgeTemplate");

      op.getHtmlWriter();

      // Copied into an Object-typed Array because writeChoices takes plain objects; the renderer
      // casts each one back to CaptureData.
      Array<Object> choices = new Array<Object>(Object.class);
      choices.addAll(CropWizard.this.getChoices(op));
      writeChoices(choices.trim(), null, false, "captureData", new CaptureChoiceRenderer(), op);

    }

  }

  public class CropWaitingStep extends Step {
    public CropWaitingStep(String name, Command handler) { super(name, handler); }

    /**
     * Finishes the wizard. capturedImage is written by FinishCrop once the portrait exists; if the
     * user submits before that, the blank portrait is used instead.
     */
    @Override
    public String handle(HxOp op) throws Exception {
      String ord = op.getFormValue("capturedImage");
      if (ord == null) ord = BHxPortraitFE.blank.toString();

      String saveBadgeTemplate = op.getFormValue("saveBadgeTemplate");
      // The checkbox only posts a value when it is ticked, so a non-null value means the user
      // wants the chosen template stored against a badge.
      if (saveBadgeTemplate != null) {
        BPhotoIDTemplateData data = getNewTemplateData(op);
        BBadgeTemplate badgeTemplate = new BBadgeTemplate();
        // Links the record to the template that owns the selected template data, through its
        // mapped orion ref.
        badgeTemplate.setTemplate(MappingSupport.getMappedRef(data.getParent().asComponent()));
        BPerson person = (BPerson) getOrionObject(op);
        BOrionDatabase db = person.getOrionDatabase();
        OrionSession session = null;

        try {
          session = db.createSession(op);
          BBadge[] badges = (BBadge[]) person.getBadges(session).toArray();

          // The index matches the badge order used when the page was written: "0" from the hidden
          // field for a single badge, or the enum ordinal when there are several. It assumes
          // getBadges returns the same order both times.
          int index = Integer.parseInt(op.getFormValue("enum.value"));
          BBadge badge = badges[index];

          badgeTemplate.init(BBadgeTemplate.badge, BRef.make(badge));

          //since the badgeTemplate has not been saved yet, it can be stored in the session until later.
          op.getRequest().getSession().setAttribute("saveBadgeTemplate",badgeTemplate);

        } finally {
          // Closed in finally so a failed read or parse does not leak the orion session.
          if (session != null) {
            session.close();
            session = null;
          }
        }
      }

      BHxPortraitFE.setMainImage(ord, op);
      // Returning no next step name ends the wizard.
      return null;
    }

    @Override
    protected void writeContent(HxOp op) throws Exception {

      // A posted image form value overrides the op's target, which lets the step be re-rendered
      // against a different source picture.
      BImage image = null;
      String imageForm = op.getFormValue("image");
      if (imageForm == null) {
        image = CropWizard.this.getImage(op);
      } else {
        image = BImage.make(imageForm);
      }

      HtmlWriter out = op.getHtmlWriter();

      String fileOrd = image.getOrdList().toString();
      OrdTarget fileTarget = BOrd.make(fileOrd).resolve(null, op);
      // Refuses to render when the user cannot read the source file, before any crop UI is
      // written.
      if (!fileTarget.canRead())
        throw new SecurityException("fileOrd");
      BIFile file = (BIFile) fileTarget.get();
      BHxSmartTableView.writeFormValue("fileOrd", fileOrd, op);
      // Written both as a hidden form value and as a session attribute, so either later requests
      // or the client-side viewer can find the source.
      op.getRequest().getSession().setAttribute("fileOrd", fileOrd);


      // A new uuid per rendering names the output file; FinishCrop later reads it back out of
      // newFileOrd to find the portrait.
      BUuid uuid = BUuid.make();
      BPhotoIDNetwork network = (BPhotoIDNetwork) Sys.getService(BPhotoIDNetwork.TYPE);
      BOrionImageFormat imageFormat = network.getDefaultImageFormat();

      String templateDataSlotPath = (String) op.getRequest().getSession().getAttribute("templateData");
      // A chosen template's own image format replaces the network default. Freehand and default
      // choices leave templateData empty and keep the default.
      if (templateDataSlotPath != null && templateDataSlotPath.length() > 0) {
        BPhotoIDTemplateData templateData = (BPhotoIDTemplateData) BOrd.make("station:|"+templateDataSlotPath).get();
        imageFormat = (BOrionImageFormat) templateData.get("imageFormat");
      }


      // For uuid U and a format tag of png this yields file:^temp/orionImage/U.png.
      String newFileOrd = "file:^temp/orionImage/"+uuid.encodeToString()+"."+imageFormat.getTag();
      op.getRequest().getSession().setAttribute("newFileOrd", newFileOrd);
      BHxSmartTableView.writeFormValue("newFileOrd", newFileOrd, op);

      out.w("<div ");
      HxTabUtil.scope("waitingText", out, op);
      out.w(">");
      out.safe(lexModule.getText("waitingPhotoCapture", op));
      out.w("</div>");

      out.w("<div ");
      HxTabUtil.scope("waitingImage", out, op);
      out.w(">");
      HxUtil.makeImageJS(BHxPortraitFE.blank, op);
      out.w("</div>");

      // Submit stays disabled until FinishCrop finds the portrait and enables it again.
      op.addOnload(SmartCommand.disableInvokeCode(op.scope("submit"), HxUtil.getInnerQuote(op), true, op));
      // Starts the polling loop as soon as the page loads.
      op.addOnload(SmartCommand.getInvokeCode(finishCrop, HxUtil.getInnerQuote(op), op));
      HxOp fileOp = op.make("file", new OrdTarget(op, (BObject) file));
      // The crop viewer is rendered against the source file's target, not the wizard's own target.
      BHxView view = BCropViewer.INSTANCE;

      out.w("<div ");
      HxTabUtil.scope("captureImageDiv", out, op);
      out.w(">");
      view.write(fileOp);
      out.w("</div>");

      // Hidden until FinishCrop shows it; it holds the optional save-to-badge controls.
      out.w("<div ");
      out.attr("style", "display:none;");
      HxTabUtil.scope("waitingDiv", out, op);
      out.w(">");

      String badgeRef = (String) op.getRequest().getSession().getAttribute("badgeRef");
      // Saving a template to a badge is offered only when the choice did not already come from a
      // badge's template, a template data was chosen, and the person has at least one badge.
      if (badgeRef == null || badgeRef.length() == 0) {
        //Determine whether this crop came from a template or free-hand crop

        //Check for template data
        BPhotoIDTemplateData templateData = getNewTemplateData(op);
        if (templateData != null) {
          BPerson person = (BPerson) getOrionObject(op);
          BOrionDatabase db = person.getOrionDatabase();
          OrionSession session = null;

          try {
            session = db.createSession(op);
            BBadge[] badges = (BBadge[]) person.getBadges(session).toArray();
            if (badges.length > 0) {
              out.w("<input type='checkbox'");
              HxTabUtil.scope("saveBadgeTemplate", out, op);
              out.w(" checked/>");
              out.safe(" Save Template '").safe(templateData.getParent().getDisplayName(op)).safe("' to Badge: ");

              // With one badge there is nothing to pick, so only its name is shown and index 0 is
              // posted as enum.value for handle.
              if (badges.length == 1) {
                out.safe(badges[0].toDisplayString(op));
                BHxSmartTableView.writeFormValue("enum.value","0",op);
              } else {
                String[] tags = new String[badges.length];
                for (int i = 0; i < badges.length; i++) {
                  // Display names are slot-path escaped so they can be used as enum tags; ordinal
                  // i stands for badges[i].
                  tags[i] = SlotPath.escape(badges[i].toDisplayString(op));
                }
                BEnumRange range = BEnumRange.make(tags);
                BDynamicEnum dynamicEnum = BDynamicEnum.make(0, range);
                OrdTarget target = new OrdTarget(op.getBaseOrdTarget(), dynamicEnum);
                HxOp fieldOp = op.make("enum", target);
                fieldOp.mergeFacets(BHxEnumFE.PREFER_FROZEN_EDITOR);
                // Written under the name enum, so the chosen ordinal comes back to handle as the
                // enum.value form field.
                BHxEnumFE.INSTANCE.write(fieldOp);
              }
            }
          } finally {
            if (session != null) {
              session.close();
              session = null;
            }
          }
        }
      }
      out.w("</div>");

    }
  }

  /**
   * Walks from the op down through base targets until one holds an orion object, such as a person
   * or badge under the current view. The caller relies on such a target being somewhere in the
   * chain.
   */
  public static BOrionObject getOrionObject(HxOp op) {
    BObject obj = op.get();
    OrdTarget target = op;
    // walk down the base targets until the orion object is reached
    while (!(target.get() instanceof BIOrionObject)) {
      obj = target.get();
      target = target.getBaseOrdTarget();
    }
    return (BOrionObject) target.get();
  }

  /**
   * Resolves the template-data slot path stored by RatioStep under the station. It returns null
   * when the attribute is missing, holds the literal text null, or cannot be resolved or cast.
   */
  public static BPhotoIDTemplateData getNewTemplateData(HxOp op) {
    String templateDataSlotPath = (String) op.getRequest().getSession().getAttribute("templateData");
    if (templateDataSlotPath != null && !templateDataSlotPath.equals("null")) {
      BPhotoIDTemplateData templateData = null;
      try {
        templateData = (BPhotoIDTemplateData) BOrd.make("station:|"+templateDataSlotPath).get();
        return templateData;
      } catch (Exception e) {
        return null;
      }
    }
    return null;
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  public class FinishCrop extends SmartCommand {
    public FinishCrop(BHxView view) { super(view); }

    @Override
    public String getName(HxOp op) { return "finishCrop";}

    @Override
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }

    @Override
    public void handle(HxOp op) throws Exception {
      HtmlWriter out = op.getHtmlWriter();
      String fileBody = op.getFormValue("newFileOrd");
      // No newFileOrd form value means no crop step was rendered, so there is nothing to poll for.
      if (fileBody == null) return;

      // The uuid is the next-to-last dot-separated piece once slashes become dots:
      // file:^temp/orionImage/U.png becomes file:^temp.orionImage.U.png, giving pieces ending in U
      // and png. This assumes the encoded uuid holds no dot or slash.
      fileBody = TextUtil.replace(fileBody, "/", ".");
      String[] split = TextUtil.split(fileBody, '.');
      String stringUuid = split[split.length - 2];
      BUuid uuid = (BUuid) BUuid.DEFAULT.decodeFromString(stringUuid);

      BPerson person = (BPerson) getOrionObject(op);
      BOrionDatabase db = person.getOrionDatabase();
      OrionSession session = null;
      BPersonPortrait portrait = null;
      try {
        session = db.createSession(op);
        // A null read means the cropped portrait has not been stored yet under this uuid.
        portrait = (BPersonPortrait) session.read(BPersonPortrait.ORION_TYPE, uuid);
      } finally {
        if (session != null) {
          session.close();
          session = null;
        }
      }

      //poll until the portrait has been created
      if (portrait == null) {
        String quote = "'";
        // The invoke code sits inside a single-quoted setTimeout string, so its own quotes must be
        // escaped as \'.
        String quote2 = "\\'";
        out.w("setTimeout(").w(quote);
        out.w(SmartCommand.getInvokeCode(this, quote2, op));
        // Retries every 1000 ms for as long as the portrait is missing.
        out.w(quote).w(", 1000);");
      } else {
        BOrd fileOrd = portrait.getImageOrd();
        BImage image = BImage.make(fileOrd);

        // The DOM updates are wrapped in the try and catch script so a client error does not stop
        // the dialog.
        SmartCommand.tryException(op);
        SmartCommand.disable(op.scope("submit"), false, op);

        updateImageWithMaxHeight(image, op.scope("waitingImage"), op);
        // This is the value CropWaitingStep.handle reads as capturedImage on submit.
        SmartCommand.setFormValue(op.scope("capturedImage"), fileOrd, op);

        SmartCommand.hide(op.scope("captureImageDiv"), op);
        SmartCommand.hide(op.scope("waitingText"), op);
        SmartCommand.show(op.scope("waitingDiv"), op);

        SmartCommand.resizeCurrentDialog(op);
        SmartCommand.catchException(op);
      }
    }
  }

////////////////////////////////////////////////////////////////
// Utilities
////////////////////////////////////////////////////////////////
  public static void updateImageWithMaxHeight(BImage image, String formName, HxOp op) throws Exception {
    HtmlWriter out = op.getHtmlWriter();

    out.w("var img=$$('").safe(formName).w("').getElementsByTagName('IMG')[0];");

    // Dimensions must be synced before getWidth and getHeight return real values.
    image.syncDimensions();
    double width = image.getWidth();
    double height = image.getHeight();

    if (image.getHeight() > BHxPortraitFE.PORTRAIT_HEIGHT) {
      double ratio = image.getWidth() / image.getHeight();
      width = BHxPortraitFE.PORTRAIT_HEIGHT * ratio;
      height = BHxPortraitFE.PORTRAIT_HEIGHT;
    }

    out.w("img.src='ord?").w(image.getOrdList()).w("';");

    out.w("img.style.height='" + height + "px';");
    out.w("img.style.width='" + width + "px';");

  }

////////////////////////////////////////////////////////////////
// Capture Data
////////////////////////////////////////////////////////////////
  public static class CaptureData {
    /**
     * Null for the freehand choice's encoding path only if BPaperRatio.FREEHAND is null; every
     * shown choice sets it.
     */
    public BPaperRatio imageRatio;
    public String displayString;
    /**
     * Null for the default and freehand choices, which leaves the template field of the encoded
     * value empty.
     */
    public BPhotoIDTemplateData templateData;
    public BImage image;
    /**
     * Set only for choices built from a badge's template; RatioStep stores its encoding as
     * badgeRef.
     */
    public BRef  badgeRef;
    public boolean saveToBadge = false;
  }

  public static class CaptureChoiceRenderer implements DialogWizardCommand.ChoiceRenderer {

    @Override
    public String getValue(Object choice, HxOp op) {
      CaptureData captureData = (CaptureData) choice;
      // Produces ratio|slotPath|badgeRef. The String on the left makes the '|' chars concatenate
      // as text rather than add as numbers.
      return getImageRatioValue(captureData) + '|' + getTemplateDataValue(captureData) + '|' + getBadgeRef(captureData);
    }

    public String getImageRatioValue(CaptureData captureData) {
      if (captureData.imageRatio == null) return "";
      return captureData.imageRatio.encodeToString();
    }

    public String getTemplateDataValue(CaptureData captureData) {
      if (captureData.templateData == null) return "";
      return "" + captureData.templateData.getSlotPath();
    }

    public String getBadgeRef(CaptureData captureData) {
      if (captureData.badgeRef == null) return "";
      // A ref that cannot be encoded yields an empty badge field, so the choice looks like one
      // with no badge.
      try {
        return ""+captureData.badgeRef.encodeToString();
      } catch (Exception e) {
        e.printStackTrace();
        return "";
      }
    }

    @Override
    public String getDisplayName(Object choice, HxOp op) {
      CaptureData data = (CaptureData) choice;
      return data.displayString;
    }

    @Override
    public BImage getIcon(Object choice, HxOp op) {
      CaptureData data = (CaptureData) choice;
      return data.image;
    }
  }

  /**
   * The list is ordered: badge template choices first, then other photo template data on the
   * network, then the default ratio, and finally freehand. isOfferedChoice rebuilds this list, so
   * it must come out the same at render and submit time.
   */
  public Object[] getChoices(HxOp op) {
    Array<CaptureData> choices = new Array<CaptureData>(CaptureData.class);
    BEnterpriseSecurityService service = (BEnterpriseSecurityService) Sys.getService(BEnterpriseSecurityService.TYPE);
    OrionSession session = null;
    try {
      session = service.createSession(op);
      BIOrionObject orionObject = getOrionObject(op);
      if (orionObject instanceof BPerson) {
        BPerson person = (BPerson) orionObject;
        BBadge[] badges = (BBadge[]) person.getBadges(session).toArray();
        for (int i = 0; i < badges.length; i++) {
          // Each badge adds the photo template data of its own template, if it has one.
          choices.addAll(getChoices(badges[i], session, op));
        }
      } else if (orionObject instanceof BBadge) {
        choices.addAll(getChoices((BBadge) orionObject, session, op));
      }
    } finally {
      if (session != null) {
        session.close();
        session = null;
      }
    }


    BPhotoIDNetwork network = (BPhotoIDNetwork) Sys.getService(BPhotoIDNetwork.TYPE);
    BogCursor cursor = new BogCursor(network, 10,
            new Type[]{BPhotoIDTemplateData.TYPE}, true, op);
    while (cursor.next()) {
      BPhotoIDTemplateData templateData = (BPhotoIDTemplateData) cursor.get();
      // Only template data marked as photo data gives a crop ratio.
      if (templateData.isPhotoData() == false) continue;
      // Skips template data already offered through a badge, so the same template appears only
      // once, in its badge form.
      if (containsTemplateData(templateData, choices)) continue;

      BPhotoIDTemplate template = (BPhotoIDTemplate) templateData.getParent();
      CaptureData data = new CaptureData();
      data.imageRatio = (BPaperRatio) templateData.get("imageRatio");
      data.displayString = "Image Ratio " + data.imageRatio.toString(op) +
              " (Template " + template.getDisplayName(op) + '.' + templateData.getDisplayName(op) + ')';
      data.image = BImage.make(template.getIcon());
      data.templateData = templateData;
      data.saveToBadge = true;
      choices.add(data);
    }

    // The default and freehand choices carry no template data and no badge.
    CaptureData data = new CaptureData();
    data.imageRatio = network.getDefaultImageRatio();
    data.displayString = "Image Ratio " + network.getDefaultImageRatio().toString(op) +" (Default)";
    data.image = BImage.make(BIcon.std("shapes/diamondBlue.png"));
    choices.add(data);

    data = new CaptureData();
    data.displayString = "Freehand";
    data.image = BImage.make(BIcon.std("shapes/diamondRed.png"));
    data.imageRatio = BPaperRatio.FREEHAND;
    choices.add(data);

    return choices.trim();
  }

  /**
   * Looks up the stored badge template using a record that carries only the badge ref. A badge
   * without one adds nothing, and the result is an empty array.
   */
  public CaptureData[] getChoices(BBadge badge, OrionSession session, HxOp op) {
    Array<CaptureData> choices = new Array<CaptureData>(CaptureData.class);
    BBadgeTemplate badgeTemplate = new BBadgeTemplate();
    badgeTemplate.setBadge(BRef.make(badge));
    badgeTemplate = (BBadgeTemplate) session.read(badgeTemplate);
    if (badgeTemplate != null) {
      BPhotoIDTemplateRec rec = badgeTemplate.resolveTemplate(session);
      // The record's mapped ord leads to the station template, whose photo template data children
      // each become a choice.
      BPhotoIDTemplate template = (BPhotoIDTemplate) MappingSupport.getMappedOrd(rec).get();
      BPhotoIDTemplateData[] templateData = (BPhotoIDTemplateData[]) template.getChildren(BPhotoIDTemplateData.class);
      for (int j = 0; j < templateData.length; j++) {
        if (templateData[j].isPhotoData() == false) continue;
        CaptureData data = new CaptureData();
        data.imageRatio = (BPaperRatio) templateData[j].get("imageRatio");
        data.displayString = "Image Ratio " + data.imageRatio.toString(op) +
                " (Badge " + badge.toDisplayString(op) + ", Template " + template.getDisplayName(op) + '.' + templateData[j].getDisplayName(op) + ')';
        data.image = BImage.make(badge.getIcon());
        data.templateData = templateData[j];
        data.badgeRef = BRef.make(badge);
        choices.add(data);
      }
    }
    return (CaptureData[]) choices.trim();
  }

  /**
   * Membership is tested by exact string equality with each freshly rendered choice value; a null
   * value is never accepted.
   */
  private boolean isOfferedChoice(String value, HxOp op) {
    if (value == null) return false;
    CaptureChoiceRenderer renderer = new CaptureChoiceRenderer();
    Object[] choices = getChoices(op);
    for (int i = 0; i < choices.length; i++) {
      if (value.equals(renderer.getValue(choices[i], op))) return true;
    }
    return false;
  }

  /**
   * Compares by reference, so it matches only the same component instance, not an equal copy.
   */
  public static boolean containsTemplateData(BPhotoIDTemplateData templateData, Array<CaptureData> choices) {
    for (int i = 0; i < choices.size(); i++) {
      CaptureData data = (CaptureData) choices.get(i);
      if (data.templateData == null) continue;
      if (data.templateData == templateData) return true;
    }
    return false;
  }


////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  protected SmartCommand finishCrop;

}
