package javax.baja.provisioningNiagara;

import com.tridium.batchJob.driver.BIPrivilegedDeviceJobStep;
import com.tridium.nd.BNiagaraStation;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.message.AuthenticationInfoMessage;
import com.tridium.platform.daemon.message.SystemPasswordMessage;
import com.tridium.provisioningNiagara.NiagaraNetworkJobOp;
import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;
import com.tridium.provisioningNiagara.software.BAbstractSoftwareStep;
import com.tridium.provisioningNiagara.software.BStationInstallablesStep;

import java.util.ArrayList;
import java.util.List;

import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BForEachDeviceStage;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Version;
import javax.baja.xml.XElem;

/**
 * NiagaraForEachStationStage: contains logic to decide if should include
 * BStationInstallablesStep in the steps.
 *
 */
@NiagaraType
public class BForEachStationStage extends BForEachDeviceStage
{

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /** This class's Type. */
  public static final Type TYPE = Sys.loadType(BForEachStationStage.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Constructor.
   */
  public BForEachStationStage()
  {
    super("forEachStation");
  }

////////////////////////////////////////////////////////////////
// BForEachDeviceStage
////////////////////////////////////////////////////////////////

  protected BDeviceJobStep[] getCombinedSteps(DeviceNetworkJobOp op)
  {
    // Scans the selected stations and stops at the first one that has station installables; the
    // install step is added only when at least one does.
    boolean anyStationInstallables = false;
    NiagaraNetworkJobOp nop = (NiagaraNetworkJobOp)op;
    BDevice[] devices = getDevices();
    for (BDevice d : devices)
      if (nop.hasStationInstallables((BNiagaraStation)d))
      {
        anyStationInstallables = true; break;
      }

    if (anyStationInstallables)
    {
      BStationInstallablesStep installStep = new BStationInstallablesStep();

      // find where to insert in order
      List<Property> stepProps = new ArrayList<>();
      // Stays -1 when no step is a software step, and then the new step is left where add puts it.
      int insertAt = -1;
      SlotCursor<Property> c = getSteps().getProperties();
      while (c.next(BDeviceJobStep.class))
      {
        stepProps.add(c.property());
        // Records the position just after the first software step, so the install step runs right
        // after it; the later steps are still collected for the full reorder.
        if (insertAt < 0) // insert after the first software step
          if (c.get() instanceof BAbstractSoftwareStep)
            insertAt = stepProps.size();
      }

      // insert
      Property stepProp = getSteps().add("step?", installStep);
      if (insertAt >= 0)
      {
        stepProps.add(insertAt, stepProp);
        // Reorder is given every step property in the new order, including the one just added.
        getSteps().reorder(stepProps.toArray(new Property[0]));
      }
    }
    // The parent combines the steps, so the install step must already be in place here.
    return super.getCombinedSteps(op);
  }

  public boolean canPassDefaultCheck(BDevice d, BDeviceJobStep step)
  {
    // Privileged steps skip every security check below.
    if (step instanceof BIPrivilegedDeviceJobStep)
      return true;

    try
    {
      try (ProvisioningConnectionUtil connUtil = new ProvisioningConnectionUtil(d, null))
      {
        BDaemonSession session = null;
        try
        {
          session = connUtil.getDaemonSession();
          if (session == null)
          {
            getJob().log().failed("provisioningNiagara", "Provisioning.error.daemonSession");
            return false;
          }

          // A version string that cannot be parsed throws IllegalArgumentException, which is
          // caught below and lets the step pass.
          Version daemonVersion = new Version(connUtil.getDaemonSession().getHostProperties().getDaemonVersion());
          // For example 4.3.x is below 4.4 and passes at once; 4.4 and later go on to the
          // credential checks.
          if (daemonVersion.compareTo(new Version("4.4")) < 0)
            return true; // daemons older than 4.4 are not checked
        }
        catch (ProvisioningConnectionUtil.ProvisioningConnectionException connEx)
        {
          getJob().log().failed("provisioningNiagara", "Provisioning.error.daemonSession");
          return false;
        }
        catch (IllegalArgumentException ex)
        {
          // An unreadable daemon version is treated like an older daemon and passes.
          return true;
        }

        //DEFAULT PLATFORM CREDENTIALS
        XElem xAuthInfo = connUtil.getDaemonResponse(new AuthenticationInfoMessage(false));
        // Fails when the platform user still has the default credentials; a missing default
        // attribute counts as false.
        if (xAuthInfo.elem("auth").elem("user").getb("default", false))
        {
          getJob().log().failed("provisioningNiagara", "Provisioning.error.defaultPlatformCredentials");
          return false;
        }

        //DEFAULT SYSTEM PASSWORD
        XElem xSysPass = connUtil.getDaemonResponse(new SystemPasswordMessage());
        if (xSysPass.getb("default", false))
        {
          getJob().log().failed("provisioningNiagara", "Provisioning.error.defaultSystemPassphrase");
          return false;
        }

        //RESET PASSWORD REQUIRED
        if (connUtil.hasRunningStation())
        {
          if (connUtil.getEngagedFoxSession().getConnection().isPasswordResetRequired())
          {
            getJob().log().failed("provisioningNiagara", "Provisioning.error.stationPasswordResetRequired");
            return false;
          }
        }
      }//end try with resource
    }
    catch (Exception ex)
    {
      getJob().log().failed("provisioningNiagara", "Provisioning.error.securityCheckFailed", ex);
      return false;
    }
    return true;
  }
}
