/*
 * Reports station facts to the cloud as one flat JSON object: the cloud connector module's name
 * and version, the current station time, a system type read from the connector implementation, and
 * the core framework module's name and version. getProperties supplies the shared headers keyed by
 * this class's command, version and connector id.
 */
package com.tridium.nc.devices.sentience;

import com.tridium.cloud.client.NiagaraMessageType;
import com.tridium.json.JSONStringer;
import com.tridium.json.JSONWriter;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.devices.CloudEncodeMsg;

import java.util.Map;

import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BModule;
import javax.baja.sys.Sys;

public class SentienceSystemInfoMessageV1 implements CloudEncodeMsg
{

    public SentienceSystemInfoMessageV1(BCloudDevice cloudConnectorDevice)
    {
        this.cloudConnectorDevice = cloudConnectorDevice;
    }

    @Override
    public String getCommand()
    {
        return command;
    }

    @Override
    public String encode(Map<String, Object> properties)
    {
        JSONWriter writer = new JSONStringer();
        
        BModule bajaModule = Sys.getBajaModule();
        // Each version string is "moduleName vendorVersion" for the runtime profile, joined by one
        // space.
        String systemVersion = bajaModule.getModuleName() + ' ' + bajaModule.getVendorVersion(RuntimeProfile.rt);
        // The module reported is the one that defines the connector's own type.
        BModule cloudConnectorModule = cloudConnectorDevice.resolveConnector().getType().getModule();
        String ccVersion = cloudConnectorModule.getModuleName() + ' ' + cloudConnectorModule.getVendorVersion(RuntimeProfile.rt);

        writer.object();
        writer.key("CloudConnectorVersion").value(ccVersion);
        // The time is taken when encode runs, so each call reports a fresh timestamp.
        writer.key("SystemTime").value(BAbsTime.now().encodeToString());
        // The value is read from the connector implementation's "systemType" slot at encode time.
        writer.key("SystemType").value(cloudConnectorDevice.resolveConnector().getConnectorImpl().get("systemType"));
        writer.key("SystemVersion").value(systemVersion);
        writer.endObject();

        return writer.toString();
    }

    @Override
    public Map<String, String> getProperties(Map<String, Object> properties)
    {
        Map<String, String> props = SentienceCloudUtilities.buildProperties(command, version,
                cloudConnectorDevice.resolveConnector().getId());
        props.put("NiagaraMessageType", NiagaraMessageType.cmdResp.name());

        return props;
    }

    private final BCloudDevice cloudConnectorDevice;

    public static final String command = "SystemInfoMessage";
    public static final String version = "1";
}
