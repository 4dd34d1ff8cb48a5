package com.tridium.cloud.client.iotdep;

import com.tridium.cloud.client.iothub.BAbstractIotHubConnectorImpl;
import com.tridium.cloud.client.iothub.BNullMessageClient;
import com.tridium.cloud.client.sentience.BSentienceConnectorImpl;

import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Swaps the parent connector's message client between the IoT Hub client and the null client.
 */
@NiagaraType
@NiagaraActions(
  {
    @NiagaraAction(name = "switchToIotHubMessageClient"),
    @NiagaraAction(name = "switchToNullMessageClient", flags = Flags.HIDDEN)
  }
)
public class BMessageClientUpgrader
  extends BComponent
{
/*+ ------------ BEGIN BAJADOC - Do not edit! ------------ +*/
/*@ BMessageClientUpgrader.switchToIotHubMessageClient(...) BEGIN @*/
  /**
   * Slot for the <code>switchToIotHubMessageClient</code> action.
   * @see BMessageClientUpgrader#switchToIotHubMessageClient()
   */
  public static final Action switchToIotHubMessageClient = newAction(0, null);

  /**
   * Invoke the <code>switchToIotHubMessageClient</code> action.
   */
  public void switchToIotHubMessageClient() { invoke(switchToIotHubMessageClient, null,
      null); }
/*@ BMessageClientUpgrader.switchToIotHubMessageClient(...) END @*/

/*@ BMessageClientUpgrader.switchToNullMessageClient(...) BEGIN @*/
  /**
   * Slot for the <code>switchToNullMessageClient</code> action.
   * @see BMessageClientUpgrader#switchToNullMessageClient()
   */
  public static final Action switchToNullMessageClient = newAction(Flags.HIDDEN, null);

  /**
   * Invoke the <code>switchToNullMessageClient</code> action.
   */
  public void switchToNullMessageClient() { invoke(switchToNullMessageClient, null,
      null); }
/*@ BMessageClientUpgrader.switchToNullMessageClient(...) END @*/

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMessageClientUpgrader.class);

//endregion Type

  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BAbstractIotHubConnectorImpl;
  }

  public void doSwitchToIotHubMessageClient()
  {
    BAbstractIotHubConnectorImpl dep = (BAbstractIotHubConnectorImpl)getParent().as(BAbstractIotHubConnectorImpl.class);
    Logger.getLogger("cloud.iotmsg").info(lex.getText("upgradeToIoT", new Object[]{dep.getName()}));
    dep.setMessageClient(new BIotHubMessageClient());
    if (dep instanceof BSentienceConnectorImpl) ((BSentienceConnectorImpl)dep).setCloudCertVerification(true);
    dep.getCloudConnector().reconnect();
  }

  public void doSwitchToNullMessageClient()
  {
    BAbstractIotHubConnectorImpl dep = (BAbstractIotHubConnectorImpl)getParent().as(BAbstractIotHubConnectorImpl.class);
    Logger.getLogger("cloud.iotmsg").info(lex.getText("downgradeToNull", new Object[]{dep.getName()}));
    dep.setMessageClient(new BNullMessageClient());
    if (dep instanceof BSentienceConnectorImpl) ((BSentienceConnectorImpl)dep).setCloudCertVerification(true);
    dep.getCloudConnector().reconnect();
  }

  ////////////////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////////////////

  private static final Lexicon lex = Lexicon.make("cloudIotHubDep");
}
