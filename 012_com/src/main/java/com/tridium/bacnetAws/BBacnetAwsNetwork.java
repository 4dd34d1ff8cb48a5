package com.tridium.bacnetAws;

import com.tridium.bacnetAws.datatypes.BBackupConfig;
import com.tridium.bacnetAws.datatypes.BCommControlConfig;
import com.tridium.bacnetAws.datatypes.BReinitializeDeviceConfig;
import com.tridium.bacnetAws.datatypes.BRestoreConfig;
import com.tridium.bacnetAws.history.BBacnetAwsHistoryDeviceExt;
import com.tridium.bacnetAws.job.BBackupJob;
import com.tridium.bacnetAws.job.BDeviceCommControlJob;
import com.tridium.bacnetAws.job.BReinitializeDeviceJob;
import com.tridium.bacnetAws.job.BRestoreJob;
import com.tridium.bacnetOws.BBacnetOwsNetwork;
import com.tridium.box.json.BsonDecoderPlugin;

import java.util.logging.Level;

import javax.baja.agent.AgentList;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnetAws.config.BBacnetAwsConfigDeviceExt;
import javax.baja.license.Feature;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.security.BPassword;
import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BWebService;

/**
 * BACnet network of the Niagara BACnet Advanced Workstation.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "localDevice",
  type = "BLocalAwsDevice",
  override = true,
  defaultValue = "new BLocalBacnetAwsDevice()"
)
public class BBacnetAwsNetwork
    extends BBacnetOwsNetwork
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "localDevice"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code localDevice} property.
   */
  public static final Property localDevice = newProperty(0, new BLocalBacnetAwsDevice(), null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /**
   * Get the {@code Type} for this object.
   */
  @Override
  public  Type getType() { return TYPE; }
  
  /**
   * {@code Type} representing the component type of this object.
   */
  public static final Type TYPE = Sys.loadType(BBacnetAwsNetwork.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	/**
	 * Since this a licensed Niagara module, we want to be sure that this module
	 * is licensed, so the license is checked once the network has started.
	 * 
	 * A failed license check does not throw from this method; it puts the
	 * network into fatal fault with the configFatal method.
	 */
	@Override
	public void started() throws Exception
	{
		// The superclass starts first, so the network is already running when the license check
		// may put it into fatal fault.
		super.started();
		checkLicense();
	}

	/**
	 * Put all needed extensions for BACNET Advanced Workstation
	 */
	@Override
	protected void setDeviceExt(BBacnetDevice device)
	{
		// Each extension is replaced only when it is not already the AWS type. An existing AWS
		// extension, together with its children, is kept as it is.
		if (!(device.getTrendLogs() instanceof BBacnetAwsHistoryDeviceExt))
		{
			device.setTrendLogs(new BBacnetAwsHistoryDeviceExt());
		}

		if (!(device.getConfig() instanceof BBacnetAwsConfigDeviceExt))
		{
			device.setConfig(new BBacnetAwsConfigDeviceExt());
		}
	}

	/**
	 * Submit a job to the Device Manager.
	 */
	public BOrd doSubmitDeviceManagerJob(BValue arg, Context cx)
	{
		// The license is checked here too, because a job can be requested through this path
		// without relying on started() having run. After the first call the licenseChecked flag
		// makes this a no-op.
		checkLicense();
		if (isFatalFault())
			return null;

		// Type.is also matches subtypes, so the first matching branch wins. A config that
		// subclasses one of these types goes to that job, and any unmatched type falls through to
		// the superclass.
		Type t = arg.getType();
		if (t.is(BCommControlConfig.TYPE))
			return new BDeviceCommControlJob(this, (BCommControlConfig)arg).submit(cx);
		else if (t.is(BReinitializeDeviceConfig.TYPE))
			return new BReinitializeDeviceJob(this, (BReinitializeDeviceConfig)arg).submit(cx);
		else if (t.is(BBackupConfig.TYPE))
			return new BBackupJob(this, (BBackupConfig)arg).submit(cx);
		else if (t.is(BRestoreConfig.TYPE))
			return new BRestoreJob(this, (BRestoreConfig)arg).submit(cx);
		else
			return super.doSubmitDeviceManagerJob(arg, cx);
	}

	/**
	 * Rpc method that composes submitDeviceManagerJob arguments, setting the
	 * password separately from the encoded request value.
	 */
	@NiagaraRpc(isSecure = false, permissions = "i", transports = { @Transport(type = TransportType.box),
			@Transport(type = TransportType.web) })
	public BOrd doSubmitDeviceManagerJob(String valueEncoding, String password, Context cx) throws Exception
	{
		// Require https if it has been turned on
		if (!cx.getFacets().getb("isSecure", false))
		{
			// Just get a BWebService from the current server
			BWebService webService = (BWebService)Sys.getService(BWebService.TYPE);
			// This check runs before the value is decoded. When HTTPS is required and the context
			// is not secure, no password is decoded or set at all.
			if (webService.getRequireHttpsForPasswords())
				throw new Exception("HTTPS connection required for setting passwords.");
		}

		// decode the bson request value and attach the password
		BComplex v = BsonDecoderPlugin.unmarshal(valueEncoding, cx).asComplex();
		// The decoded value needs a "password" property, as the backup and comm-control configs
		// have. The separately passed password replaces whatever the encoding carried.
		v.set("password", BPassword.make(password));
		// Going through invoke, rather than calling the method directly, dispatches the standard
		// action to doSubmitDeviceManagerJob(BValue, Context), which checks the license again.
		return (BOrd)invoke(submitDeviceManagerJob, v, cx);
	}

	@Override
	public Type getDeviceType() {
		// Devices added by the device manager are created as AWS devices, which carry the AWS
		// create and delete actions.
		return BBacnetAwsDevice.TYPE;
	}

	@Override
	public Type getDeviceFolderType() {
		// Folders made under this network are AWS folders, which accept only AWS parents.
		return BBacnetAwsDeviceFolder.TYPE;
	}

	/*-----------
	 * License
	 *-----------*/

	/**
	 * Get the license Feature for the Bacnet Advanced workstation.
	 */
	protected Feature getAwsLicenseFeature()
	{
		// The feature is looked up by vendor and feature name. When the license manager returns
		// null, checkLicense treats the network as unchecked but allowed.
		return Sys.getLicenseManager().getFeature("tridium", "bacnetAws");
	}

	/**
	 * Flag that is true if license check has been done.
	 */
	private boolean licenseChecked = false;

	/**
	 * Check the license once; an unlicensed network is put into fatal fault.
	 * Nothing is checked when no feature is found.
	 */
	private void checkLicense()
	{
		// The check runs at most once per network instance. Both started() and job submission call
		// it, and only the first call does any work.
		if (licenseChecked)
			return;

		try
		{
			Feature feature = getAwsLicenseFeature();
			if (feature == null)
			{
				// Even on this early return the finally block still sets licenseChecked, so a
				// missing feature is never looked up again.
				return;
			}

			feature.check();
		}
		catch (Exception e)
		{
			getLogger().log(Level.SEVERE, "Unlicensed: " + toPathString(), e);
			// configFatal puts the network into fatal fault, and job submission then returns null.
			// The exception text is kept in the fault reason.
			configFatal("Unlicensed: " + e);
		}
		finally
		{
			// The flag is set on success, on failure and on the null-feature return. A failed
			// check therefore stays failed until the network is recreated, and is not retried.
			licenseChecked = true;
		}

	}

	/**
	 * Return true if this BACnet network is AWS.
	 * 
	 * @return true
	 */
	public boolean isAws()
	{
		// This is always true for this class, so code that asks isAws() can tell an AWS network
		// from other BACnet networks.
		return true;
	}

	/**
	 * Context object used to mark calls made by jobs.
	 */
	public static final Context jobContext = new BasicContext()
	{
		// Equality is by identity, so only this exact instance compares equal. Another
		// BasicContext with the same facets will never be taken for the job context.
		public boolean equals(Object o) { return this == o; }
		public String toString() { return "BacnetAws:jobContext"; }
		// The identity hash code matches the identity equals, so the context behaves correctly as
		// a map or set key.
		public int hashCode() { return System.identityHashCode(this); }
	};

	/**
	 * Override to remove the device manager agents we don't want
	 */
	public AgentList getAgents(Context cx)
	{
		// Unlike the AWS folder, the network keeps the generic BACnet device manager and removes
		// only the two OWS managers.
		AgentList agents = super.getAgents(cx);
		agents.remove("bacnetOws:BacnetOwsDeviceManager");
		agents.remove("bacnetOws:BacnetOwsDeviceUxManager");
		return agents;
	}
}
