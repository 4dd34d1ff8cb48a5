package com.tridium.httpClient.util.trigger;

import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.comm.client.HttpCommResponse;
import com.tridium.httpClient.conditions.BConditions;
import com.tridium.httpClient.util.BIHttpConsumer;
import com.tridium.httpClient.util.HttpConsumable;

import java.net.HttpURLConnection;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties(  {
  @NiagaraProperty(
    name = "enabled",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "fireOn",
    type = "BFireOn",
    defaultValue = "BFireOn.DEFAULT"
  ),
  @NiagaraProperty(
    name = "conditions",
    type = "BConditions",
    defaultValue = "new BConditions()"
  ),
  @NiagaraProperty(
    name = "triggered",
    type = "boolean",
    defaultValue = "false",
    flags = 1
  ),
})
@NiagaraTopic(
  name= "trigger",
  eventType = "BString",
  flags = 8
)
public class BResponseTrigger
  extends BComponent
  implements BIHttpConsumer {

  //region Properties

  public static final Property enabled = newProperty(0, true, null);

  public boolean getEnabled() { return getBoolean(enabled); }

  public void setEnabled(boolean v) { setBoolean(enabled, v,null); }

  public static final Property fireOn = newProperty(0, BFireOn.DEFAULT, null);

  public BFireOn getFireOn() { return (BFireOn) get(fireOn); }

  public void setFireOn(BFireOn v) { set(fireOn, v, null); }

  public static final Property conditions = newProperty(0, new BConditions(), null);

  public BConditions getConditions() { return (BConditions) get(conditions); }

  public void setConditions(BConditions v) { set(conditions, v, null); }

  public static final Property triggered = newProperty(1, false, null);

  public boolean getTriggered() { return getBoolean(triggered); }

  public void setTriggered(boolean v) { setBoolean(triggered, v, null); }

  //endregion Properties

  //region Topics

  public static final Topic trigger = newTopic(8, null);

  public void fireTrigger(BString event) { fire(trigger, event, null); }

  //endregion Topics

  //region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BResponseTrigger.class);

  //endregion Type

  //region Misc Overrides

  public boolean isParentLegal(BComponent parent) { return parent instanceof BIHttpCommClient; }

  // Shown as a link icon because the trigger hands responses on to other targets.
  public BIcon getIcon() { return BIcon.std("linkFrom.png"); }

  //endregion Misc Overrides

  //region Consumer

  @Override
  public void consume(HttpConsumable consumable) {

    synchronized (mutex) {
      // Responses are ignored while the component is not running or is disabled; the mutex keeps
      // lastResponseCode and triggered consistent across concurrent responses.
      if(isRunning() && getEnabled() && (consumable instanceof HttpCommResponse)) {
        HttpCommResponse response = (HttpCommResponse) consumable;
        boolean shouldFire = shouldFire(response);

        // exec runs before triggered is set, so listeners on the topic see the previous triggered
        // value.
        if(shouldFire)
          exec(response);

        // Triggered is rewritten on every accepted response, so it shows only whether the latest
        // response fired.
        setTriggered(shouldFire);
        // The code is recorded whether or not the trigger fired, so responseCodeChanged compares
        // with the immediately preceding response.
        lastResponseCode = response.getResponseCode();
      }
    }
  }

  /**
   * This gets invoked as the action when the trigger fires on the response.
   * Fires the trigger topic conveying the body of the fired response.
   * Override this for new behavior
   * @param response the HttpCommResponse that triggered this action
   */
  protected void exec(HttpCommResponse response) {
    // normal trigger action:
    // fire the trigger passing the body that energized it
    fireTrigger(BString.make(response.getBody()));
  }

  @SuppressWarnings("RedundantIfStatement")
  private boolean shouldFire(HttpCommResponse response) {
    // Only one branch can match, since fireOn holds a single value.
    int responseCode = response.getResponseCode();

    // decide if fireOn condition is satisfied
    boolean responseCodeCheck =
         getFireOn().equals(BFireOn.always)
      || (getFireOn().equals(BFireOn.responseCodeChanged) && lastResponseCode != responseCode)
      || (getFireOn().equals(BFireOn.on200) && responseCode == HttpURLConnection.HTTP_OK )
      || (getFireOn().equals(BFireOn.on2xx) && response.isSuccessResponse() )
      || (getFireOn().equals(BFireOn.non2xx) && !response.isSuccessResponse() )
      || (getFireOn().equals(BFireOn.unauthOrForbidden) && (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED || responseCode == HttpURLConnection.HTTP_FORBIDDEN));

    // see if the configured conditions accept the response
    return responseCodeCheck && getConditions().accept(response);
  }

  //endregion Consumer

  //region Fields

  private final Object mutex = new Object();
  // Starting at -1 lets responseCodeChanged fire on the first response, because no real HTTP code
  // is negative.
  private int lastResponseCode = -1;

  //endregion Fields
}
