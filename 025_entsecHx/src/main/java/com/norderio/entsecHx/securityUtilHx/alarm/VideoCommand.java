/*
 * Builds and applies the video setup for alarm source extensions in an Hx smart table. The command
 * opens a dialog whose form is a field sheet built by getTab, and on submit save reads the form
 * back into camera, preset and display facets. Pending facets are kept in a session attribute
 * keyed by facetsAttribute, so getDisplayName, getTab and save see edits before they reach the
 * extension's metaData slot; that slot is written only when save gets persistFacets true. Both
 * getTab and save build the form's slot names from localized lexicon text, so the two must use the
 * same keys. configureVideoRecipient separately links an alarm class to a video alarm recipient
 * under the alarm service.
 */
package com.norderio.entsecHx.securityUtilHx.alarm;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.DynamicDialog;
import com.tridium.smartTableHx.SaveCommand;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;
import com.tridium.videoDriver.camera.BIRemoteVideoCamera;
import com.tridium.videoDriver.ui.alarm.BVideoAlarmRecipient;
import com.norderio.entsec.orionTools.RemoteUtil;
import com.norderio.entsecHx.access.fieldeditors.BHxFacetsFE;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmService;
import javax.baja.data.BIDataValue;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Sys;

/**
 * Handles the toolbar command for video setup.
 */
public class VideoCommand extends SmartCommand
{
    /**
     *Constructor.
     *@param view The associated view.
     */
    public VideoCommand(BHxView view)
    {
        super(view);
        // The dialog title is taken with a null op, so it is the plain superclass display name
        // rather than the camera-qualified label built by getDisplayName.
        dlg = new VideoDialog(this, getDisplayName(null));
    }

    /**
     *Returns name of toolbar command.
     *@param op The associated op.
     */
    public String getName(HxOp op)
    {
        // Also the prefix of the lexicon label key, e.g. videoSetup.label, used by getDisplayName.
        return "videoSetup";
    }

    /**
     *Returns the enablePolicy of the command.
     */
    public BCommandEnablePolicy getEnablePolicy()
    {
        return BCommandEnablePolicy.always;
    }
    /**
     * Session attribute key for pending facets: the universal scope key for "facets" with
     * properties.alarmClass rewritten to properties.metaData, so every method here reads and
     * writes the same attribute.
     */
    private String facetsAttribute(HxOp op)
    {
        String attribute = SmartCommand.universalScope("facets", op);

        return TextUtil.replace(attribute, "properties.alarmClass", "properties.metaData");
    }

    public String getDisplayName(HxOp op)
    {
        if (op == null)
        {
            return super.getDisplayName(op);
        }

        BComponent[] exts = getAlarmSourceExts(op);
        if (exts != null && exts.length > 0)
        {
            BComponent ext = exts[0];

            // Session facets win over the stored metaData slot, so the label reflects unsaved
            // dialog edits; BFacets.DEFAULT is the last fallback.
            BFacets videoFacets = (BFacets)op.getRequest().getSession().getAttribute(facetsAttribute(op));
            if (videoFacets == null)
            {
                videoFacets = (BFacets)ext.get("metaData");
            }
            if (videoFacets == null)
            {
                videoFacets = BFacets.DEFAULT;
            }
            BString cameraHandleOrd = (BString)videoFacets.get("cameraHandleOrd");
            BString cameraOrd = (BString)videoFacets.get("cameraOrd");
            // Either camera ord counts only when it is present, not null-valued and non-empty.
            if ((cameraHandleOrd != null && !cameraHandleOrd.isNull()) && cameraHandleOrd.toString().length() != 0 ||
                (cameraOrd != null && !cameraOrd.isNull()) && cameraOrd.toString().length() != 0)
            {
               // try the handle ord first, then fall back to the slot path ord.
                BComponent camera = null;
                try
                {
                    // If the handle ord facet is absent, getString throws here and control drops
                    // into the catch, which then tries the slot path ord.
                    String cameraHandleOrdString = cameraHandleOrd.getString();
                    camera = (BComponent)BOrd.make(cameraHandleOrdString).get(ext);
                    return lexModule.getText(getName(op) + ".label", op)
                        + " - " + camera.getDisplayName(op);
                }
                catch (Exception e1)
                {
                    if (log.isLoggable(Level.FINE))
                    {
                        log.log(Level.FINE, "Error resolving camera handle ord", e1);
                    }
                    try
                    {
                        String cameraOrdString = cameraOrd.getString();
                        camera = (BComponent)BOrd.make(cameraOrdString).get(ext);
                        return lexModule.getText(getName(op) + ".label", op)
                            + " - " + camera.getDisplayName(op);
                    }
                    catch (Exception e2)
                    {
                        if (log.isLoggable(Level.FINE))
                        {
                            log.log(Level.FINE, "Error resolving camera slot path ord", e2);
                        }
                        // Neither ord resolved, so the label carries no camera name.
                        return lexModule.getText(getName(op) + ".label", op);
                    }
                }
            }
            else
            {
                return lexModule.getText(getName(op) + ".label", op);
            }
        }
        else
        {
            return lexModule.getText(getName(op) + ".label", op);
        }
    }

    /**
     *Returns enablePolicy invoke code of the command.
     *@param op The associated op.
     */
    public String getEnablePolicyInvokeCode(HxOp op)
    {
        // Read-only ops give "false" unless readonlyEnablePolicy allows them; otherwise the
        // client-side check is returned, e.g. entsecHx.sameStation('/some/path'); with the op's
        // outer quote character.
        if (!op.canWrite())
        {
         //  let readonlyEnablePolicy decide if the command
         //  is enabled when readonly

            if (!readonlyEnablePolicy(op))
            {
                return "false";
            }
        }

        String quote = HxUtil.getOuterQuote(op);
        return "entsecHx.sameStation("
            + quote + op.getPath() + quote
            + ");";
    }

    /**
     *Handles the save dialog opening and submission.
     *@param op The associated op.
     */
    public void handle(HxOp op)
        throws Exception
    {
        // The first request opens the dialog; the submitted form comes back through this same
        // handler.
        if (!dlg.isSubmit(op))
        {
            dlg.open(op);
            return;
        }

        // Passing false keeps the result in the session attribute only; the extension slot is not
        // written here.
        save(op, false);

        BHxFacetsFE.updateFacetsSummary(op);
        SaveCommand.setModified(op);
    }

    public BObject save(HxOp op, boolean persistFacets)
        throws Exception
    {
        // Form values are read back under the escaped, localized slot names that getTab created,
        // so getTab and save must build these names the same way.
        BComponent temp = (BComponent)getTab(op).save();
        String videoEnabledS = SlotPath.escape(lexModule.getText("videoEnabled", op));
        String cameraS = SlotPath.escape(lexModule.getText("camera", op));
        String goToPresetS = SlotPath.escape(lexModule.getText("goToPreset", op));
        String cameraPresetS = SlotPath.escape(lexModule.getText("cameraPreset", op));
        String sendAlarmToDisplayS = SlotPath.escape(lexModule.getText("sendAlarmToDisplay", op));

        boolean videoEnabled = ((BBoolean)temp.get(videoEnabledS)).getBoolean();
        BString cameraOrd = (BString)temp.get(cameraS);
        boolean goToPreset = ((BBoolean)temp.get(goToPresetS)).getBoolean();
        BEnum cameraPreset = (BEnum)temp.get(cameraPresetS);
        boolean sendAlarmToDisplay = ((BBoolean)temp.get(sendAlarmToDisplayS)).getBoolean();

        BComponent[] exts = getAlarmSourceExts(op);

        // Stays NULL when video is disabled; it is then unused, because the loop below removes
        // keys instead of merging.
        BFacets videoFacets = BFacets.NULL;
        BString nullCameraOrd = BString.make(BOrd.NULL.toString());

        if (!(cameraOrd == null || cameraOrd.isNull()))
        {
            try
            {
                // The picker value carries the station prefix added by getTab and is resolved
                // relative to the first extension.
                BComponent camera = (BComponent)BOrd.make(cameraOrd.getString())
                    .get(exts[0]).asComponent();

                // Store both the handle ord and the slot path ord of the camera.
                BString cameraHandleOrd = BString.make(camera.getHandleOrd().toString());
                BString cameraSlotPathOrd = BString.make(camera.getSlotPathOrd().toString());

                if (videoEnabled)
                {
                    // Ordinal 0 is replaced by 1, e.g. a picked ordinal 0 is stored as preset 1
                    // while ordinal 3 stays 3; the camera's own range is kept.
                    int preset = cameraPreset.getOrdinal();
                    if (preset == 0)
                    {
                        preset = 1;
                    }

                    // Both forms of the camera ord are stored; getDisplayName and getTab try
                    // cameraHandleOrd first.
                    videoFacets = BFacets.make(
                        new String[] { "cameraOrd", "cameraHandleOrd", "startRecording", "goToPreset", "cameraPreset", "sendAlarmToDisplay" },
                        new BIDataValue[] { cameraSlotPathOrd, cameraHandleOrd, BBoolean.make(videoEnabled), BBoolean.make(goToPreset),
                            BDynamicEnum.make(preset, cameraPreset.getRange()), BBoolean.make(sendAlarmToDisplay) });
                }
            }
            catch (Exception ex)
            {
                // A camera ord that fails to resolve yields the same cleared facets as no camera
                // at all: null ords, flags false, preset 1.
                videoFacets = BFacets.make(
                    new String[] { "cameraOrd", "cameraHandleOrd", "startRecording", "goToPreset", "cameraPreset", "sendAlarmToDisplay" },
                    new BIDataValue[] { nullCameraOrd, nullCameraOrd, BBoolean.make(false), BBoolean.make(false), BDynamicEnum.make(1),
                        BBoolean.make(false) });
            }
        }
        else
        {
            videoFacets = BFacets.make(
                new String[] { "cameraOrd", "cameraHandleOrd", "startRecording", "goToPreset", "cameraPreset", "sendAlarmToDisplay" },
                new BIDataValue[] { nullCameraOrd, nullCameraOrd, BBoolean.make(false), BBoolean.make(false), BDynamicEnum.make(1),
                    BBoolean.make(false) });
        }

        if (exts != null)
        {
            for (int i = 0; i < exts.length; i++)
            {
                BComponent alarmExt = exts[i];

                // Each extension is leased before its metaData slot is read or set.
                alarmExt.lease();
                // Starts from the pending session facets and falls back to the stored slot, so
                // repeated saves build on earlier unsaved edits.
                BFacets metaData = (BFacets)op.getRequest().getSession().getAttribute(facetsAttribute(op));
                if (metaData == null)
                {
                    metaData = (BFacets)alarmExt.get("metaData");
                }
                // Enabled merges the video keys into the existing facets; disabled strips all six
                // video keys and keeps every other key.
                if (videoEnabled)
                {
                    metaData = BFacets.make(metaData, videoFacets);
                }
                else
                {
                    metaData = BFacets.makeRemove(metaData, "cameraOrd");
                    metaData = BFacets.makeRemove(metaData, "cameraHandleOrd");
                    metaData = BFacets.makeRemove(metaData, "goToPreset");
                    metaData = BFacets.makeRemove(metaData, "cameraPreset");
                    metaData = BFacets.makeRemove(metaData, "startRecording");
                    metaData = BFacets.makeRemove(metaData, "sendAlarmToDisplay");
                }

                // The session attribute is written whether or not persistFacets is set, and before
                // updateText, so a label computed by getDisplayName sees the new facets.
                op.getRequest().getSession().setAttribute(facetsAttribute(op), metaData);
                updateText(op);

                // The slot itself changes only when persistFacets is true.
                if(persistFacets)
                {
                    alarmExt.set("metaData", metaData);
                }
            }
        }

        // Returns the form component read from the tab, not the facets.
        return temp;
    }

    /**
     * Makes sure an alarm class routes to the service's video recipient: the recipient child named
     * videoRecipient is created if missing, then one link from the class's alarm slot to
     * routeAlarm is added unless one already exists.
     */
    public static void configureVideoRecipient(BComponent alarmExt, String alarmClassName, HxOp op)
    {
        BAlarmService s = (BAlarmService)Sys.getService(BAlarmService.TYPE);
        BAlarmRecipient alarmRecipient = (BAlarmRecipient)s.get("videoRecipient");
        if (alarmRecipient == null)
        {
            alarmRecipient = new BVideoAlarmRecipient();
            s.add("videoRecipient", alarmRecipient);
        }

        // With no class name given, the extension's alarmClass slot value is used as the name.
        if (alarmClassName == null)
            alarmClassName = alarmExt.get("alarmClass").toString();

        s.lease();

        BAlarmClass ac = s.lookupAlarmClass(alarmClassName);

        BLink[] links = alarmRecipient.getLinks(BAlarmRecipient.routeAlarm);
        // A link whose source is already this alarm class ends the method, so repeated calls add
        // no duplicate links.
        for (int l = 0; l < links.length; l++)
        {
            BLink link = links[l];
            if (link.getSourceComponent().equals(ac))
            {
                return;
            }
        }

        // The link is added only when checkLink approves it; the null slot name leaves naming to
        // the recipient.
        LinkCheck checkLink = alarmRecipient.checkLink(ac, BAlarmClass.alarm, BAlarmRecipient.routeAlarm, op);
        if (checkLink.isValid())
        {
            BLink link = alarmRecipient.makeLink(ac, BAlarmClass.alarm, BAlarmRecipient.routeAlarm, op);
            alarmRecipient.add(null, link);
        }
    }

    /**
     *Processes a request for the command and its tab.
     *@param op The associated op.
     *@return Whether the request was processed.
     */
    public boolean process(HxOp op)
        throws Exception
    {
        BComponent[] exts = getAlarmSourceExts(op);
        // Without an extension, only the superclass handles the request.
        if (exts == null || exts.length == 0)
        {
            return super.process(op);
        }

        // fieldOp targets the first extension and serves only the scope check below; the
        // superclass still gets the original op first.
        HxOp fieldOp = op.make("ext", exts[0], null);
        if (super.process(op))
        {
            return true;
        }

        // A new tab is built per request, so it reflects the current session facets.
        Tab tab = getTab(op);
        if (tab == null)
        {
            return false;
        }

        if (!matchesScope(fieldOp))
        {
            return false;
        }

        return tab.process();
    }

    /**
     *Returns the alarm source extension for a given op.
     *@param op The associated op.
     */
    public BComponent[] getAlarmSourceExts(HxOp op)
    {
        // Wraps the op's target in a one-element array; a null op gives null, which callers treat
        // like no extension.
        if (op != null)
        {
            return new BComponent[] { (BComponent)op.get() };
        }
        else
        {
            return null;
        }
    }

    /**
     *Resolves the remote component behind a remote camera point.
     *@param cameraPoint Remote camera ref.
     */
    private BComponent resolveRemoteCamera(BIRemoteVideoCamera cameraPoint)
        throws Exception
    {
        // Opens the fox session of the camera point's station and resolves its remote video ord
        // there, so presets come from the remote camera.
        BFoxSession foxSession = RemoteUtil.getFoxSession(cameraPoint.getNiagaraStation());

        return RemoteUtil.getRemoteComponent(foxSession,
            cameraPoint.getRemoteVideoOrd().toString());
    }

    /**
     *Gets the tab associated with the op's ext.
     *@param op The associated op.
     */
    public Tab getTab(HxOp op)
        throws Exception
    {
        BComponent[] exts = getAlarmSourceExts(op);
        if (exts == null || exts.length <= 0)
        {
            return null;
        }

        BComponent ext = exts[0];
        ext.lease();

        BFacets extensionFacets = getExtensionFacets(op, ext);
        // The handle ord is preferred, and the slot path ord is used only if no handle ord facet
        // exists; presence alone, even with an empty value, marks the camera as defined.
        BString cameraOrd = (BString)extensionFacets.get("cameraHandleOrd");
        if (cameraOrd == null)
        {
            cameraOrd = (BString)extensionFacets.get("cameraOrd");
        }

        boolean cameraOrdDefined = cameraOrd != null;
        // Defaults apply when a facet is missing: no preset jump, preset ordinal 0 and no display.
        boolean goToPreset = extensionFacets.getb("goToPreset", false);
        int cameraPreset = extensionFacets.geti("cameraPreset", 0);
        boolean sendAlarmToDisplay = extensionFacets.getb("sendAlarmToDisplay", false);
        BEnumRange range = BEnumRange.DEFAULT;

        if (cameraOrdDefined)
        {
            // the camera can be either local or remote.
            BComponent camera = null;
            try
            {
                String cameraOrdString = cameraOrd.getString();
                // Preset names come from the camera's presetText slot, and a remote camera point
                // is first followed to the remote station's component; any failure is logged at
                // FINE and leaves the default range.
                camera = (BComponent)BOrd.make(cameraOrdString).resolve(ext).get();
                if (camera instanceof BIRemoteVideoCamera)
                {
                    BComponent remoteCamera = resolveRemoteCamera((BIRemoteVideoCamera)camera);
                    remoteCamera.lease();
                    range = (BEnumRange)remoteCamera.get("presetText");
                }
                else
                {
                    range = (BEnumRange)camera.get("presetText");
                }
            }
            catch (Exception e)
            {
                if (log.isLoggable(Level.FINE))
                {
                    log.log(Level.FINE, "Error resolving camera", e);
                }
            }
        }

        // A camera without presetText gives null, which is replaced by the default range.
        if (range == null)
        {
            range = BEnumRange.DEFAULT;
        }

        BComponent temp = new BComponent();

        String videoEnabledS = SlotPath.escape(lexModule.getText("videoEnabled", op));
        String cameraS = SlotPath.escape(lexModule.getText("camera", op));
        String goToPresetS = SlotPath.escape(lexModule.getText("goToPreset", op));
        String cameraPresetS = SlotPath.escape(lexModule.getText("cameraPreset", op));
        String sendAlarmToDisplayS = SlotPath.escape(lexModule.getText("sendAlarmToDisplay", op));

        // The enable box starts checked exactly when a camera ord facet exists.
        temp.add(videoEnabledS, BBoolean.make(cameraOrdDefined));

        String stationName = getStationName(op);

        if (cameraOrdDefined)
        {
            // The picker works with station-qualified ords, e.g. slot:/Cameras/Cam1 on station
            // Site1 becomes station:Site1|slot:/Cameras/Cam1; with no camera it starts at
            // station:Site1.
            if (!cameraOrd.getString().startsWith("station:"))
            {
                cameraOrd = BString.make("station:" + stationName + "|" + cameraOrd.toString());
            }
        }
        else
        {
            cameraOrd = BString.make("station:" + stationName);
        }

        temp.add(cameraS, cameraOrd);
        temp.add(goToPresetS, BBoolean.make(goToPreset));
        temp.add(cameraPresetS, BDynamicEnum.make(cameraPreset, range));
        temp.add(sendAlarmToDisplayS, BBoolean.make(sendAlarmToDisplay));

        // fieldEditors runs parallel to fieldNames, one editor per field in the same order.
        String[] fieldNames = new String[] { videoEnabledS, cameraS, goToPresetS, cameraPresetS, sendAlarmToDisplayS };
        String[] fieldEditors = new String[] {
            "hx:HxBooleanFE",
            "videoHx:HxVideoCameraPickerFE",
            "hx:HxBooleanFE",
            "hx:HxEnumFE",
            "hx:HxBooleanFE" };

        BFacets facets = BFacets.make(
            BHxFieldSheet.getFieldsProvidedFacets(fieldNames),
            BHxFieldSheet.getFieldEditorsProvidedFacets(fieldEditors));
        // Nested ops place the form under the extension, and matchReadonly then makes it read-only
        // if the outer op is.
        HxOp fieldOp = op.make("ext", ext, null);
        fieldOp = fieldOp.make("videoSetup", temp, facets);

        SmartCommand.matchReadonly(fieldOp, op);

        Tab tab = new Tab(BHxFieldSheet.INSTANCE, "", fieldOp);
        return tab;
    }

    protected BFacets getExtensionFacets(HxOp op, BComponent ext)
    {
        BFacets extensionFacets = BFacets.DEFAULT;
        // The table variant reads the stored metaData slot directly, while the dialog variant
        // reads pending session facets first; both fall back to the slot and then to
        // BFacets.DEFAULT.
        if (this instanceof TableVideoCommand)
        {
            extensionFacets = (BFacets)ext.get("metaData");
        }
        else
        {
            extensionFacets = (BFacets)op.getRequest().getSession().getAttribute(facetsAttribute(op));
        }
        if (extensionFacets == null)
        {
            extensionFacets = (BFacets)ext.get("metaData");
        }
        if (extensionFacets == null)
        {
            extensionFacets = BFacets.DEFAULT;
        }
        return extensionFacets;
    }

    protected String getStationName(HxOp op)
    {
        // With a selection, the station is taken from the first row, e.g. row id My$20Station;42
        // gives My Station; that row id must contain ';' for the substring to succeed.
        String[] selectionList = getSelectionList(op);
        if (selectionList.length > 0)
        {
            // the row id starts with the escaped station name, followed by ';'
            String rowId = selectionList[0];
            int idx = rowId.indexOf(';');
            String stationName = SlotPath.unescape(rowId.substring(0, idx));

            return stationName;
        }

        // No selection means the local station.
        return Sys.getStation().getStationName();
    }

    protected class VideoDialog
        extends DynamicDialog
    {
        VideoDialog(Command handler, String title)
        {
            super(title, handler);
        }

        protected void writeContent(HxOp op)
            throws Exception
        {
            // Builds a fresh tab on each write, so the dialog shows the current session facets.
            VideoCommand.this.getTab(op).write();
        }
    }


    /**
     * Failures resolving cameras are logged here at FINE level only.
     */
    protected Logger log = Logger.getLogger("entsecHx.videoSetup");

    /**
     * Created once in the constructor and reused by handle for both opening and submission.
     */
    protected VideoDialog dlg;
}
