/*
 * Adds one NRIO input or output point from a form that names a learned I/O channel, a point name
 * and a category. handle splits the learned value, addNrioPoint asks the point manager's learn
 * model for candidate point types and instantiates them in order, and checkProxyExt both tests
 * each candidate's proxy extension against the category and configures facets, conversion or flags
 * on it. The first candidate that passes is numbered, added to the device's point extension,
 * renamed and given a fresh fallback; later candidates are never built.
 */
package com.norderio.entsecHx.nrio.device.handlers.command;

import com.tridium.hx.ErrorDialog;
import com.tridium.nrio.components.BUIPointEntry;
import com.tridium.nrio.conv.BNrioThermistorType3Conversion;
import com.tridium.nrio.enums.BNrioIoTypeEnum;
import com.tridium.nrio.ext.BLinearCalibrationExt;
import com.tridium.nrio.points.BNrio16ProxyExt;
import com.tridium.nrio.points.BNrioBooleanInputProxyExt;
import com.tridium.nrio.points.BNrioCounterInputProxyExt;
import com.tridium.nrio.points.BNrioRelayOutputProxyExt;
import com.tridium.nrio.points.BNrioResistiveInputProxyExt;
import com.tridium.nrio.points.BNrioVoltageInputProxyExt;
import com.tridium.nrio.points.BNrioVoltageOutputProxyExt;
import com.tridium.nrio.ui.BNrio16PointManager;
import com.norderio.entsecHx.factory.handlers.CommandHandler;
import com.norderio.entsecHx.nrio.util.INrioPointCategories;
import com.norderio.entsecHx.nrio.util.NrioUtil;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.TextUtil;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.units.BUnit;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class
ConfigureIoPointCommandHandler
        extends CommandHandler
        implements INrioPointCategories
{

	
    public ConfigureIoPointCommandHandler(BHxView hxView)
    {
        super(hxView);
        setCommandLabel (COMMAND_LABEL);
    }


    @Override
    public void handle (HxOp op)
    {
        if (op.getFormValue("learnPoint") == null)
        {
            // user hasn't selected a learned point yet, so nothing to add
            return;
        }


        // The value has three colon-separated parts: the first (proxy id) is unused, the second
        // names the I/O type and the third is the channel number. Fewer than three parts or a
        // non-numeric third part throws here, before anything is added.
        String [] tokens    = parse (op.getFormValue("learnPoint"));
        String ioName       = op.getFormValue("ioName");

        BNrioIoTypeEnum ioType   = BNrioIoTypeEnum.make(tokens [1]);
        int ioInstance           = Integer.parseInt(tokens [2]);

        addNrioPoint(ioName, ioType, ioInstance, op);
    }

    private String[] parse(String formValue)
    {
        // proxyId:ioType:ioInstance
        return TextUtil.split(formValue, ':');
    }

    /*
	** Private Implementation
	 */

    private void addNrioPoint (String ioName, BNrioIoTypeEnum ioType, int ioInstance, HxOp op)
    {
        NrioUtil util = NrioUtil.make(op);

        BUIPointEntry info          = new BUIPointEntry(ioType, ioInstance);
        BNrio16PointManager mgr     = (BNrio16PointManager) util.getPointManager();
        MgrLearn learn              = mgr.getLearn();

        try
        {
            // One learned entry can map to several point types; the loop keeps the first whose
            // proxy extension matches the form's category. If none matches, the method ends with
            // no point added and no refresh.
            MgrTypeInfo [] nrioPointTypes   = learn.toTypes(info);
            BPointDeviceExt pointDevExt     = util.getPointDeviceExtension();

            for (int i = 0; i < nrioPointTypes.length; ++i)
            {
                BControlPoint point = (BControlPoint) nrioPointTypes[i].newInstance();

                BNrio16ProxyExt proxyExt = (BNrio16ProxyExt) point.getProxyExt();
                // set the hidden flag on the device facets slot
                proxyExt.setFlags(BNrio16ProxyExt.deviceFacets, proxyExt.getFlags(BNrio16ProxyExt.deviceFacets) | 4);

                // checkProxyExt may already have changed the candidate's facets, conversion or
                // flags; a rejected candidate is simply dropped, so those changes never reach the
                // station.
                if (checkProxyExt(proxyExt, op))
                {
                    proxyExt.setInstance(ioInstance);
                    // Added with a null name so the parent assigns a default one that the rename
                    // below replaces. The point is added before the name is checked, so an invalid
                    // name leaves it in place under that default name.
                    pointDevExt.add(null, point);

                    String category = op.getFormValue("ioType");
                    if ( category.equals("temperatureInput") && (proxyExt.getType().is(BNrioResistiveInputProxyExt.TYPE) ))
                    {
                        BLinearCalibrationExt calibration = (BLinearCalibrationExt) point.get("linearCalibration");
                        calibration.setUnits(BUnit.getUnit("fahrenheit"));
                    }

                    String name = SlotPath.escape(ioName);
                    // On a valid name the point is renamed and, for boolean or numeric writables,
                    // its fallback is set to a new status value of that kind; other point kinds
                    // keep theirs.
                    if (SlotPath.isValidName(name))
                    {
                        BComponent location = (BComponent) point.getParent();
                        location.rename(point.getPropertyInParent(), name);

                        if(point.getType().is(BBooleanWritable.TYPE))
                        {
                            BBooleanWritable pt = ((BBooleanWritable)point);
                            pt.setFallback(new BStatusBoolean());
                        } else if (point.getType().is(BNumericWritable.TYPE))
                        {
                            BNumericWritable pt = ((BNumericWritable)point);
                            pt.setFallback(new BStatusNumeric());
                        }
                    } else
                    {
                        ErrorDialog invalidName = new ErrorDialog("Add Point Error", new Exception ("The name '" + ioName + "' is an invalid component name"));
                        invalidName.open(op);
                    }

                    // only add once -- have to call before return
                    refresh(op);
                    return;
                }
            }
        } catch (Exception e)
        {
            // Any failure, such as a learn or add error, is only printed; the view is still
            // refreshed.
            e.printStackTrace();
            refresh (op);
        }
    }

    /**
     * Returns whether the extension fits the category in the form's ioType field and, for some
     * categories, configures the point as a side effect. Voltage input and output merge a 0 to 10
     * range into the point facets before the type test, so even a rejected candidate is changed;
     * temperature input accepts only resistive extensions, setting the thermistor type 3 default
     * conversion and Fahrenheit units; high-speed counter accepts only counter extensions. Any
     * other category string returns false.
     */
    private boolean checkProxyExt (BNrio16ProxyExt ext, HxOp op)
    {
        String category = op.getFormValue("ioType");

        BControlPoint point = ext.getParentPoint();
        BFacets facets      = point.getFacets();

        BFacets vfacet  = BFacets.make( BFacets.make("min", 0), BFacets.make("max", 10) );
        BFacets tfacet  = BFacets.makeInt( BUnit.getUnit("fahrenheit") );

        if (category.equals("voltageInput") == true)
        {
            point.setFacets( BFacets.make(facets, vfacet) );
            return ext.getType().is(BNrioVoltageInputProxyExt.TYPE);

        } else if (( category.equals("temperatureInput")) && (ext.getType().is(BNrioResistiveInputProxyExt.TYPE)) )
        {
            ext.setConversion(BNrioThermistorType3Conversion.DEFAULT);

            point.setFacets( BFacets.make(facets, tfacet) );

            return true;
        } else if (category.equals("resistiveInput"))
        {
            return ext.getType().is(BNrioResistiveInputProxyExt.TYPE);
        } else if (category.equals("digitalInput"))
        {
            return ext.getType().is(BNrioBooleanInputProxyExt.TYPE);
        } else if (category.equals("highSpeedCounter") && ext.getType().is(BNrioCounterInputProxyExt.TYPE))
        {
            // clear the read-only flag on the rate calculation slot
            ext.setFlags(BNrioCounterInputProxyExt.rateCalc, ext.getFlags(BNrioCounterInputProxyExt.rateCalc) & (~ 1));
            return true;
        } if (category.equals("relayOutput"))
        {
            return ext.getType().is(BNrioRelayOutputProxyExt.TYPE);
        } else if (category.equals("voltageOutput"))
        {
            point.setFacets( BFacets.make(facets, vfacet) );
            return ext.getType().is(BNrioVoltageOutputProxyExt.TYPE);
        } else
        {
            return false;
        }
    }


    /*
    ** Private Attributes
     */
    private static final String COMMAND_LABEL = "Add Point";
}
