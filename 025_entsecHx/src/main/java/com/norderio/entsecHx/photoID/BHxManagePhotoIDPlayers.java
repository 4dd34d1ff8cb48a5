/*
 * Hx table view, registered as an agent on the PhotoIDViewers type for users with rR permission,
 * that lists photo ID viewer components and adds new ones. The toolbar puts an add command first,
 * followed by the inherited column, filter, hyperlink, delete, rename, report and export commands.
 * Adding is a one-step wizard. Its dialog asks for a name, and its handler creates a photo ID
 * viewer component under the current container.
 */
package com.norderio.entsecHx.photoID;

import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.DialogWizardCommand;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsec.photoID.video.BPhotoIDViewerComponent;
import com.norderio.entsecHx.securityUtilHx.manager.ManageDevicesCommand;
import com.norderio.entsecHx.securityUtilHx.query.BHxQueryTableView;

import javax.baja.driver.BDevice;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

@NiagaraType(
    agent = {@AgentOn(
        types = {"entsec:PhotoIDViewers"},
        app = "entsec",
        requiredPermissions = "rR"
    )}
)
@NiagaraSingleton
public class BHxManagePhotoIDPlayers extends BHxQueryTableView {

    // The add command is registered as an event so the page can invoke it by id. This runs when
    // INSTANCE is built; viewLex is declared earlier, so it is already set by then.
    protected BHxManagePhotoIDPlayers() {
        //addCommand
        registerEvent(addCommand = new AddSurveillanceViewerCommand(this));
    }

    public static Lexicon viewLex = Lexicon.make(Sys.getModuleForClass(BHxManagePhotoIDPlayers.class).getModuleName());

    /*-
     Singleton Property
     */
    public static final BHxManagePhotoIDPlayers INSTANCE = new BHxManagePhotoIDPlayers();

    /*-
     Class Details
     */
    public Type getType() {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BHxManagePhotoIDPlayers.class);

    @Override
    public SmartCommand[] getButtonCommands(HxOp op) {
        // The array order is the order of the toolbar buttons.
        return new SmartCommand[]{addCommand, columnsCommand, filterCommand, hyperlinkCommand, deleteCommand, renameCommand, reportCommand, exportCommand};
    }

    /*-
     Commands
     */
    public class AddSurveillanceViewerCommand extends ManageDevicesCommand {

        public AddSurveillanceViewerCommand(BHxView view) {
            super(view);
        }

        /**
         * A single step; its name must equal the one returned by getFirstStepName so the wizard
         * starts on it.
         */
        public DialogWizardCommand.Step[] makeSteps() {
            return new DialogWizardCommand.Step[]{new AddDialog2("addDevice2", this)};
        }

        public String getName(HxOp op) {
            return "add";
        }

        public BCommandEnablePolicy getEnablePolicy() {
            // Enabled whatever the current selection is.
            return BCommandEnablePolicy.always;
        }

        public BTypeSpec getTypeSpec(HxOp op) {
            return SURVEILLANCE_VIEWER_TYPESPEC;
        }

        public String getFirstStepName(HxOp op) {
            return "addDevice2";
        }

        class AddDialog2 extends DialogWizardCommand.Step {

            public AddDialog2(String title, Command handler) {
                super(AddSurveillanceViewerCommand.this, title, handler);
            }

            protected String getTitle(HxOp op) {
                return viewLex.getText("HxManagePhotoIDPlayers.add.title");
            }

            /**
             * Builds a new viewer from the shared type spec and adds it to the current container
             * under the typed name. The name is slot-escaped, so spaces or punctuation still give
             * a valid slot name.
             */
            public String handle(HxOp op) throws Exception {
                BComponent container = getContainer(op);
                String addName = op.getFormValue("addName");
                BObject instance = SURVEILLANCE_VIEWER_TYPESPEC.getInstance();
                container.add(SlotPath.escape(addName) + "?", instance.asValue(), op);
                // Devices are pinged straight after being added; other component types skip this.
                if (instance instanceof BDevice) {
                    ((BDevice) instance).ping();
                }
                added(instance.asValue(), op);
                return null;
            }

            protected void writeContent(HxOp op) throws Exception {
                HtmlWriter out = op.getHtmlWriter();

                out.w("<table>");
                String strDefaultName = viewLex.getText("HxManagePhotoIDPlayers.add.defaultName");
                out.w("<tr>");
                out.w("<td><b>").safe(lexModule.getText("name", op)).w("</b>");
                out.w("</td><td>");
                // Pre-filled with the lexicon's default name, which the user can edit before
                // submitting.
                out.w("<input type='text' name='").w(op.scope("addName")).w("' width='40'");
                out.attr("value", strDefaultName);
                out.w("/>");
                out.w("</td>");
                out.w("</tr>");
                out.w("</table>");
            }
        }
    }

    /*-
     Properties
     */
    public BTypeSpec SURVEILLANCE_VIEWER_TYPESPEC = BPhotoIDViewerComponent.TYPE.getTypeSpec();
}
