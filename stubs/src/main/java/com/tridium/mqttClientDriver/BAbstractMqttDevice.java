// Stand-in for the MQTT client driver's device (driver module absent; concrete here so a station or test can hold one): session settings and the connect through its authenticator child.
package com.tridium.mqttClientDriver;

import com.tridium.mqttClientDriver.clients.INiagaraMqttClient;
import com.tridium.ndriver.BNDevice;

import javax.baja.mqttClientDriver.authenticator.BAbstractMqttAuthenticator;
import javax.baja.sys.Action;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

public class BAbstractMqttDevice
  extends BNDevice
{
  public static final Property cleanSession = newProperty(0, true, null);
  public static final Property keepAlive = newProperty(0, 60, null);
  public static final Property connectionTimeout = newProperty(0, 30, null);
  public static final Property connectionLostWaitingTime = newProperty(0, BRelTime.makeSeconds(30), null);
  public static final Property enableLWT = newProperty(0, false, null);
  public static final Property topicForLWT = newProperty(0, "", null);
  public static final Property qosForLWT = newProperty(0, BDynamicEnum.make(0), null);
  public static final Property retainedForLWT = newProperty(0, false, null);
  public static final Property messageForLWT = newProperty(0, "", null);
  public static final Property statusMessage = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public static final Action connect = newAction(0, null);

  public boolean getCleanSession() { return getBoolean(cleanSession); }
  public int getKeepAlive() { return getInt(keepAlive); }
  public int getConnectionTimeout() { return getInt(connectionTimeout); }
  public BRelTime getConnectionLostWaitingTime() { return (BRelTime)get(connectionLostWaitingTime); }
  public boolean getEnableLWT() { return getBoolean(enableLWT); }
  public void setEnableLWT(boolean v) { setBoolean(enableLWT, v, null); }
  public String getTopicForLWT() { return getString(topicForLWT); }
  public void setTopicForLWT(String v) { setString(topicForLWT, v, null); }
  public BEnum getQosForLWT() { return (BEnum)get(qosForLWT); }
  public boolean getRetainedForLWT() { return getBoolean(retainedForLWT); }
  public String getMessageForLWT() { return getString(messageForLWT); }
  public void setMessageForLWT(String v) { setString(messageForLWT, v, null); }
  public String getStatusMessage() { return getString(statusMessage); }
  public void setStatusMessage(String v) { setString(statusMessage, String.valueOf(v), null); }

  public void connect() { invoke(connect, null, null); }

  /** Connects through the authenticator child and claims its client id on the network. */
  public void doConnect() throws Exception
  {
    BAbstractMqttAuthenticator auth = getAuthenticator(true);
    client = auth.connect(this);
    if (getMqttClientDriverNetwork() != null) getMqttClientDriverNetwork().addClientIdToList(auth.getClientID());
    setStatusMessage(lex.getText("connected"));
  }

  public boolean isClientConnectedToBroker() { return client != null && client.isConnected(); }

  /** The authenticator child; the flag of the absent driver is not used here. */
  public BAbstractMqttAuthenticator getAuthenticator(boolean flag)
  {
    BAbstractMqttAuthenticator[] a = getChildren(BAbstractMqttAuthenticator.class);
    return a.length == 0 ? null : a[0];
  }

  public BMqttClientDriverNetwork getMqttClientDriverNetwork() { return (BMqttClientDriverNetwork)getNetwork(); }

  /** Applies the flag to the session settings while the authenticator locks its own fields. */
  public void enableAndDisableFields(int flag)
  {
    setFlags(cleanSession, flag);
    setFlags(keepAlive, flag);
    setFlags(connectionTimeout, flag);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractMqttDevice.class);

  public static final Lexicon lex = Lexicon.make("abstractMqttDriver");

  private volatile INiagaraMqttClient client;
}
