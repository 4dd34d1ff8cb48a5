package javax.baja.mqttClientDriver.authenticator;

import com.tridium.mqttClientDriver.BAbstractMqttDevice;
import com.tridium.mqttClientDriver.authenticator.gcp.BMqttCallbackRouter;
import com.tridium.mqttClientDriver.clients.INiagaraMqttClient;
import com.tridium.mqttClientDriver.util.MqttActions;
import com.tridium.mqttClientDriver.util.MqttSubscriberTopics;
import com.tridium.ndriver.BNDevice;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

@NiagaraProperties({
        @NiagaraProperty(
                name = "brokerEndpoint",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "clientID",
                type = "String",
                defaultValue = ""
                , flags= 64
        ),
        @NiagaraProperty(
                name = "brokerPort",
                type = "int",
                defaultValue = "1883",
                facets = {
                        @Facet(name = "BFacets.MIN",value = "0"),
                        @Facet(name = "BFacets.MAX",value = "100000")
                }
        ),
        @NiagaraProperty(
                name = "callbackRouter",
                type = "BMqttCallbackRouter",
                defaultValue = "new BMqttCallbackRouter()"
        )
        /*
         *  Add properties as per requirement and use them in subclasses
         */

})


public abstract class BAbstractMqttAuthenticator
        extends BComponent {
    /*- DO NOT EDIT THIS SECTION - BEGIN AUTO-GENERATED CODE -*/
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    //region Property "brokerEndpoint"

    /**
     * Slot for the {@code brokerEndpoint} property.
     * @see #getBrokerEndpoint
     * @see #setBrokerEndpoint
     */
    public static final Property brokerEndpoint = newProperty(0, "",null);

    /**
     * Get the {@code brokerEndpoint} property.
     * @see #brokerEndpoint
     */
    public String getBrokerEndpoint() { return getString(brokerEndpoint); }

    /**
     * Set the {@code brokerEndpoint} property.
     * @see #brokerEndpoint
     */
    public void setBrokerEndpoint(String v) { setString(brokerEndpoint, v, null); }

    //endregion Property "brokerEndpoint"

    //region Property "clientID"

    /**
     * Slot for the {@code clientID} property.
     * @see #getClientID
     * @see #setClientID
     */
    public static final Property clientID = newProperty(64, "",null);

    /**
     * Get the {@code clientID} property.
     * @see #clientID
     */
    public String getClientID() { return getString(clientID); }

    /**
     * Set the {@code clientID} property.
     * @see #clientID
     */
    public void setClientID(String v) { setString(clientID, v, null); }

    //endregion Property "clientID"

    //region Property "brokerPort"

    /**
     * Slot for the {@code brokerPort} property.
     * @see #getBrokerPort
     * @see #setBrokerPort
     */
    public static final Property brokerPort = newProperty(0, 1883,BFacets.make(BFacets.make("min",0),BFacets.make("max",100000)));

    /**
     * Get the {@code brokerPort} property.
     * @see #brokerPort
     */
    public int getBrokerPort() { return getInt(brokerPort); }

    /**
     * Set the {@code brokerPort} property.
     * @see #brokerPort
     */
    public void setBrokerPort(int v) { setInt(brokerPort, v, null); }

    //endregion Property "brokerPort"

    //region Property "callbackRouter"

    /**
     * Slot for the {@code callbackRouter} property.
     * @see #getCallbackRouter
     * @see #setCallbackRouter
     */
    public static final Property callbackRouter = newProperty(0, new BMqttCallbackRouter(),null);

    /**
     * Get the {@code callbackRouter} property.
     * @see #callbackRouter
     */
    public BMqttCallbackRouter getCallbackRouter() { return (BMqttCallbackRouter)get(callbackRouter); }

    /**
     * Set the {@code callbackRouter} property.
     * @see #callbackRouter
     */
    public void setCallbackRouter(BMqttCallbackRouter v) { set(callbackRouter, v, null); }

    //endregion Property "callbackRouter"

    //region Type

    @Override
    public Type getType() { return TYPE; }
    /** Instance of {@link Type}. **/
    public static final Type TYPE = Sys.loadType(BAbstractMqttAuthenticator.class);

    //endregion Type

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    /*- DO NOT EDIT THIS SECTION - END AUTO-GENERATED CODE -*/

    public void setCurrentMqttAction(MqttActions action){
        currentMqttAction = action;
    }
    public MqttActions getCurrentMqttAction(){
        return currentMqttAction;
    }
    private MqttActions currentMqttAction = MqttActions.NONE;
    public MqttSubscriberTopics getSubscriberMap(){
        return subscriberMaps;
    }
    private MqttSubscriberTopics subscriberMaps = new MqttSubscriberTopics();

    public void preRemove(){
    }

    public INiagaraMqttClient connect(BAbstractMqttDevice device) throws Exception {
        throw new RuntimeException("connect method should be overridden");
    }

    public void disconnect() throws Exception {
        throw new RuntimeException("disconnect method should be overridden");
    }

    public abstract void enableAndDisableFields(int capabilities);

    public BNDevice getDevice(){
        return (BNDevice)getParent();
    }

}
