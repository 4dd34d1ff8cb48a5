/*
 * Point manager page for the points of an Nrio16 module in the entsec app, built on the generic
 * manager view by plugging in step handlers. The constructor creates the handlers for managing,
 * adding, renaming, deleting, cutting, copying and pasting points. It links them with addNextStep
 * so that adding runs select type, then select point, then configure, and then registers all nine.
 * Hyperlink slots are rendered by BHxNrio16ManageDeviceHyperlinks, which calls writeTypeHyperlinks
 * here for its rows and refreshes the span ids produced by getInstanceAndStatusValue. Tab titles
 * and page labels are replaced by lexicon constants, and the module hyperlink command is appended
 * to the buttons.
 */
package com.norderio.entsecHx.nrio.device;

import com.tridium.nrio.points.BNrio16ProxyExt;
import com.tridium.nrio.points.BNrioBooleanInputProxyExt;
import com.tridium.nrio.points.BNrioCounterInputProxyExt;
import com.tridium.nrio.points.BNrioRelayOutputProxyExt;
import com.tridium.nrio.points.BNrioResistiveInputProxyExt;
import com.tridium.nrio.points.BNrioVoltageInputProxyExt;
import com.tridium.nrio.points.BNrioVoltageOutputProxyExt;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsecHx.factory.SmartCommandArray;
import com.norderio.entsecHx.factory.device.BHxGenericManagerView;
import com.norderio.entsecHx.factory.handlers.StepHandler;
import com.norderio.entsecHx.nrio.commands.ModuleHyperlinkCommand;
import com.norderio.entsecHx.nrio.device.handlers.command.ConfigureIoPointCommandHandler;
import com.norderio.entsecHx.nrio.device.handlers.command.CopyIoPointsCommandHandler;
import com.norderio.entsecHx.nrio.device.handlers.command.CutIoPointsCommandHandler;
import com.norderio.entsecHx.nrio.device.handlers.command.DeleteIoPointsCommandHandler;
import com.norderio.entsecHx.nrio.device.handlers.command.PasteIoPointsCommandHandler;
import com.norderio.entsecHx.nrio.device.handlers.command.RenameIoPointCommandHandler;
import com.norderio.entsecHx.nrio.device.handlers.content.ConfigureIoPointContentHandler;
import com.norderio.entsecHx.nrio.device.handlers.content.CopyIoPointsContentHandler;
import com.norderio.entsecHx.nrio.device.handlers.content.CutIoPointsContentHandler;
import com.norderio.entsecHx.nrio.device.handlers.content.DeleteIoPointsContentHandler;
import com.norderio.entsecHx.nrio.device.handlers.content.PasteIoPointsContentHandler;
import com.norderio.entsecHx.nrio.device.handlers.content.RenameIoPointContentHandler;
import com.norderio.entsecHx.nrio.device.handlers.content.SelectIoPointContentHandler;
import com.norderio.entsecHx.nrio.device.handlers.content.SelectIoTypeContentHander;
import com.norderio.entsecHx.nrio.device.handlers.step.ConfigureIoPointStepHandler;
import com.norderio.entsecHx.nrio.device.handlers.step.CopyIoPointsStepHandler;
import com.norderio.entsecHx.nrio.device.handlers.step.CutIoPointsStepHandler;
import com.norderio.entsecHx.nrio.device.handlers.step.DeleteIoPointsStepHandler;
import com.norderio.entsecHx.nrio.device.handlers.step.ManageIoPointsStepHandler;
import com.norderio.entsecHx.nrio.device.handlers.step.PasteIoPointsStepHandler;
import com.norderio.entsecHx.nrio.device.handlers.step.RenameIoPointStepHandler;
import com.norderio.entsecHx.nrio.device.handlers.step.SelectIoPointStepHandler;
import com.norderio.entsecHx.nrio.device.handlers.step.SelectIoTypeStepHandler;
import com.norderio.entsecHx.nrio.util.INrioLexicon;
import com.norderio.entsecHx.nrio.util.INrioPointCategories;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDeviceHyperlinks;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.gx.BImage;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.units.UnitDatabase;
import javax.baja.util.BTypeSpec;

/**
 * Serves as the entsec view for nrio:Nrio16Points components and requires the rR permissions.
 */
@NiagaraType( agent=@AgentOn( types = {"nrio:Nrio16Points"},
                              app = "entsec",
                              requiredPermissions = "rR"))
@NiagaraSingleton
public class BHxNrio16PointManagerView extends BHxGenericManagerView implements INrioLexicon, INrioPointCategories
{
    public Type getType() { return TYPE; }

    @Override
    public void write(HxOp op) throws Exception
    {
    	// Set before the parent writes, so the page is treated as dynamic and receives update
    	// calls.
    	op.setDynamic();
    	super.write(op);
    }

    @Override
    public void update(HxOp op) throws Exception
    {
    	// Has no refresh of its own; all updating is left to the generic manager.
    	super.update(op);
    }

    public static final BHxNrio16PointManagerView INSTANCE = new BHxNrio16PointManagerView();

    public static final Type TYPE = Sys.loadType(BHxNrio16PointManagerView.class);

    @Override
    public BHxManageDeviceHyperlinks getHyperlinkView(BTypeSpec typeSpec, HxOp op) throws Exception
    {
        // Every type spec gets the same singleton, so all hyperlink slots share one renderer.
        return BHxNrio16ManageDeviceHyperlinks.INSTANCE;
    }

    // Writes rows only, so the caller must open and close the surrounding table, as
    // BHxNrio16ManageDeviceHyperlinks.write does. Each row holds the friendly IO type, the
    // instance with its live value, and the icon plus a link to the point.
    public static void writeTypeHyperlinks(BComponent parent, Type type, HxOp op) throws Exception
    {
    	// Writes one table row with a hyperlink for each
    	// visible point of the given type under the parent

    	// Out to the ether...
        HtmlWriter out = op.getHtmlWriter();

        // Write out hyperlinks to these point types as
        // children of the parent node of this slot sheet
        Object[] devices = parent.getChildren(type.getTypeClass());

        // Process all of them
        for (int i = 0; i < devices.length; i++)
        {
            // The cast assumes every child of the requested type is a control point.
            BControlPoint controlPoint = (BControlPoint)devices[i];
            // Hidden is read from the slot flags in the parent, not from the point itself.
            if (Flags.isHidden(controlPoint.getParent(), controlPoint.getPropertyInParent()))
            {
            	// Skip hidden points
            	continue;
            }

            // Each point is expected to carry an Nrio16 proxy extension; any other kind would fail
            // this cast.
            BNrio16ProxyExt ext = (BNrio16ProxyExt)controlPoint.getProxyExt();

            // Proceed with the write out
            out.w("<tr>");

            out.w("<td class='smartTable-setup-label'>");
            // The label is escaped, while the next cell is written raw because
            // getInstanceAndStatusValue returns markup containing the span that update looks up.
            out.safe(getExtensionType(ext, op));
            out.w("</td>");

            out.w("<td>");
            out.w(getInstanceAndStatusValue(ext, op));
            out.w("</td>");

            out.w("<td>");
            HxUtil.makeImageJS(BImage.make(controlPoint.getIcon()), op);
            // The href is the literal station:| prefix followed by the point's slot path ord, so
            // the link resolves within the station.
            String ps = "station:|" + controlPoint.getSlotPathOrd();
            out.w(" ").w("<a href='").w(ps).w("'>");
            HxTabUtil.safeString(out, controlPoint.getDisplayName(op));
            out.w("</a>");
            out.w("</td>");

            out.w("</tr>");
        }
    }

    /**
     * A method to return the correct extension type in friendly name
     * from a given extension.
     * 
     * @param ext - The extension for which we want to retrieve the type.
     * @param op - The current operation.
     * @return String - The friendly name representation of the type.
     */

    public static String getExtensionType(BNrio16ProxyExt ext, HxOp op)
    {
        // Checks run in this order and the first type match wins, so a subtype of an earlier type
        // gets that earlier label.
        Type type = ext.getType();
        
        if(type.is(BNrioVoltageInputProxyExt.TYPE))
        {
            // TextUtil.toFriendly turns the camel-case key into spaced, capitalized words, for
            // example voltageInput into Voltage Input.
            return TextUtil.toFriendly("voltageInput");
        }
        else if(type.is(BNrioResistiveInputProxyExt.TYPE))
        {
            UnitDatabase db = UnitDatabase.getDefault();
            BFacets pointFacets = ext.getPointFacets();
            
            // A resistive input without a units facet cannot be told apart, so it is labelled
            // unknownType.
            if (pointFacets.get("units") == null)
            {
                return TextUtil.toFriendly("unknownType");
            }
            else
            {
                BUnit units = (BUnit)pointFacets.get("units");
            
                UnitDatabase.Quantity quantity = db.getQuantity(units);
                
                // Units whose quantity is named electric resistance, such as ohms, mean a plain
                // resistive input; any other quantity, for example a temperature unit, is labelled
                // as a temperature input.
                if (quantity.getName().equals("electric resistance"))
                    {
                        return TextUtil.toFriendly("resistiveInput");
                    }
                    else
                    {
                        return TextUtil.toFriendly("temperatureInput");
                    }               
            }
            
        }
        else if(type.is(BNrioBooleanInputProxyExt.TYPE))
        {
            return TextUtil.toFriendly("digitalInput");
        }
        else if(type.is(BNrioCounterInputProxyExt.TYPE))
        {
            return TextUtil.toFriendly("highSpeedCounter");
        }
        else if(type.is(BNrioVoltageOutputProxyExt.TYPE))
        {
            return TextUtil.toFriendly("voltageOutput");
        }
        else if(type.is(BNrioRelayOutputProxyExt.TYPE))
        {
            return TextUtil.toFriendly("relayOutput");
        }
        else
        {
            // Fallback for any other proxy type: the display name of the extension's parent.
            return ext.getParent().getDisplayName(op);
        }
    }
    

    /**
     * A method which builds a string containing the instance configured
     * on the extension and the last status value, so the user can identify
     * which Input/Output instance corresponds to which point.
     * 
     * @param ext - The extension for which we want to retrieve the identity string.
     * @param op - The current operation.
     * @return String - the identity string representing the instance and status value.
     */
    private static String getInstanceAndStatusValue(BNrio16ProxyExt ext, HxOp op)
    {
    	// The prefix chosen here must match the one in BHxNrio16ManageDeviceHyperlinks.update, or
    	// its script will not find the span.
    	BControlPoint cp = ext.getParentPoint();
    	String ioDescription = null;
    	String spanId = null;

    	// Non-writable boolean and numeric points count as universal inputs, writable booleans as
    	// relay outputs, and everything else, such as numeric writables, as analog outputs.
    	if (cp instanceof BBooleanPoint && !(cp instanceof BBooleanWritable) ||
    		cp instanceof BNumericPoint && !(cp instanceof BNumericWritable))
    	{
    		ioDescription = universalInput + " " + ext.getInstance();
    		spanId = "ui" + ext.getInstance();
    	}
    	else if (cp instanceof BBooleanWritable)
    	{
    		ioDescription = relayOutput + " " + ext.getInstance();
    		spanId = "ro" + ext.getInstance();
    	}
    	else
    	{
    		ioDescription = analogOutput + " " + ext.getInstance();
    		spanId = "ao" + ext.getInstance();
    	}

    	// The span's text starts as the point's string form and is later overwritten by the update
    	// script; for a numeric writable on instance 2 the span id is ao2.
    	return "<b>[ " + ioDescription + " : " + "<span id='" + spanId +  "'>" + cp + "</span> ]</b>";
    }

    @Override
    public Tab[] getTabs(HxOp op) throws Exception
    {
    	// Only tabs whose title is exactly the English text Boolean Points or Numeric Points are
    	// renamed, in place in the array the parent returned; all other tabs keep their titles.
    	Tab[] tabs = super.getTabs(op);

    	for (int i = 0; i < tabs.length; i++)
    	{
    		if (tabs[i].title.equals("Boolean Points"))
    		{
    			tabs[i].title = booleanPointsTabTitle;
    		}
    		else if (tabs[i].title.equals("Numeric Points"))
    		{
    			tabs[i].title = numericPointsTabTitle;
    		}
    	}
    	return tabs;
    }

    public String getPageTitle(HxOp op) throws Exception
    {
    	// The title here, and the manager command label and icon below, come from constants
    	// inherited through the implemented interfaces.
    	return pointManagerPageTitle;
    }

    @Override
    protected String getManagerCommandDisplayName()
    {
    	return pointManagerManageCmdLabel;
    }

    @Override
    protected BIcon getManagerCommandIcon()
    {
        return BIcon.std(pointManagerManageCmdIcon);
    }

    public BHxNrio16PointManagerView()
    {
        // Order matters: the setup calls create the handlers that sequenceSteps links, and linking
        // or registering before they exist would pass null fields.
        setupPointManagement();
        setupPointAddition();
        setupPointRenaming();
        setupPointDeletion();
        setupPointCutting();
        setupPointCopying();
        setupPointPasting();
        
        sequenceSteps();
        registerHandlers();

        // The module hyperlink field is already built here because field initializers run before
        // the constructor body.
        registerEvent(moduleHyperlinkCommand);
    }

    @Override
    public SmartCommand[] getButtonCommands(HxOp op)
    {
    	// The module hyperlink command always comes after the generic manager's buttons.
    	return SmartCommandArray.make(super.getButtonCommands(op)).appendBack(moduleHyperlinkCommand);
    }
    
    private void setupPointManagement()
    {
        // The manage step is the root that the other operations are linked from in sequenceSteps.
        managePointsStepHandler = new ManageIoPointsStepHandler(this);
    }
    
    private void setupPointAddition()
    {
        // The first two steps of the add path only register content handlers; only the configure
        // step also gets a command handler.
        selectIoTypeStepHandler = new SelectIoTypeStepHandler(this);
        selectIoTypeStepHandler.registerContentHandler(new SelectIoTypeContentHander());
        
        selectIoPointStepHandler = new SelectIoPointStepHandler(this);
        selectIoPointStepHandler.registerContentHandler(new SelectIoPointContentHandler());
        
        configurePointStepHandler = new ConfigureIoPointStepHandler(this);
        // registerContentHandler returns an object that accepts the command handler, so both can
        // be attached in one chain.
        configurePointStepHandler.registerContentHandler(new ConfigureIoPointContentHandler())
        .registerCommandHandler(new ConfigureIoPointCommandHandler(this));
    }
    
    private void setupPointRenaming()
    {
        renamePointStepHandler = new RenameIoPointStepHandler(this);
        renamePointStepHandler.registerContentHandler(new RenameIoPointContentHandler())
        .registerCommandHandler(new RenameIoPointCommandHandler(this));
    }

    private void setupPointDeletion()
    {
        deleteIoPointsStepHandler = new DeleteIoPointsStepHandler(this);
        deleteIoPointsStepHandler.registerContentHandler(new DeleteIoPointsContentHandler())
        .registerCommandHandler(new DeleteIoPointsCommandHandler(this));
    }
    
    private void setupPointCutting()
    {
        cutIoPointsStepHandler = new CutIoPointsStepHandler(this);
        cutIoPointsStepHandler.registerContentHandler(new CutIoPointsContentHandler())
        .registerCommandHandler(new CutIoPointsCommandHandler(this));
    }
    
    private void setupPointCopying()
    {
        copyIoPointsStepHandler = new CopyIoPointsStepHandler(this);
        copyIoPointsStepHandler.registerContentHandler(new CopyIoPointsContentHandler())
        .registerCommandHandler(new CopyIoPointsCommandHandler(this));
    }
    
    private void setupPointPasting()
    {
        pasteIoPointsStepHandler = new PasteIoPointsStepHandler(this);
        pasteIoPointsStepHandler.registerContentHandler(new PasteIoPointsContentHandler())
        .registerCommandHandler(new PasteIoPointsCommandHandler(this));
    }
    
    private void sequenceSteps()
    {
        // The six operations are linked from the manage step in one addNextStep chain; select
        // point and configure are linked only after select type and select point below.
        managePointsStepHandler
        .addNextStep(selectIoTypeStepHandler)
        .addNextStep(renamePointStepHandler)
        .addNextStep(deleteIoPointsStepHandler)
        .addNextStep(cutIoPointsStepHandler)
        .addNextStep(copyIoPointsStepHandler)
        .addNextStep(pasteIoPointsStepHandler);
         
         selectIoTypeStepHandler
         .addNextStep(selectIoPointStepHandler);

         selectIoPointStepHandler.addNextStep(configurePointStepHandler);
    }
    
    private void registerHandlers()
    {
        // All nine handlers are registered, including the ones reached only through other steps.
        registerStepHandler(managePointsStepHandler);
        registerStepHandler(selectIoTypeStepHandler);
        registerStepHandler(selectIoPointStepHandler);
        registerStepHandler(configurePointStepHandler);
        registerStepHandler(renamePointStepHandler);
        registerStepHandler(deleteIoPointsStepHandler);
        registerStepHandler(cutIoPointsStepHandler);
        registerStepHandler(copyIoPointsStepHandler);
        registerStepHandler(pasteIoPointsStepHandler);
    }

    
    
    //Step handlers for this nrio manager
    private StepHandler managePointsStepHandler;
    // Each step handler field is set once by a setup method called from the constructor.
    private StepHandler selectIoTypeStepHandler;
    private StepHandler selectIoPointStepHandler;
    private StepHandler configurePointStepHandler;
    private StepHandler renamePointStepHandler;
    private StepHandler deleteIoPointsStepHandler;
    private StepHandler cutIoPointsStepHandler;
    private StepHandler copyIoPointsStepHandler;
    private StepHandler pasteIoPointsStepHandler;
    
    // Each view builds its own ModuleHyperlinkCommand, whose dialog lists the other modules of the
    // same network and redirects to the chosen one on submit.
    private SmartCommand moduleHyperlinkCommand = new ModuleHyperlinkCommand(this);
}
