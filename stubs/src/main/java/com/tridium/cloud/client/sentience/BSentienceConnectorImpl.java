// Stand-in for the cloud client module's Sentience connector implementation (module absent).
package com.tridium.cloud.client.sentience;

import com.tridium.cloud.client.BICloudConnector;
import com.tridium.cloud.client.iothub.BAbstractIotHubConnectorImpl;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSentienceConnectorImpl
  extends BAbstractIotHubConnectorImpl
{
  public static final Property cloudCertVerification = newProperty(0, true, null);
  public boolean getCloudCertVerification() { return getBoolean(cloudCertVerification); }
  public void setCloudCertVerification(boolean v) { setBoolean(cloudCertVerification, v, null); }

  public static final Property systemType = newProperty(0, "", null);
  public String getSystemType() { return getString(systemType); }
  public void setSystemType(String v) { setString(systemType, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSentienceConnectorImpl.class);

  public BICloudConnector getCloudConnector() { return connector; }
  public void setCloudConnector(BICloudConnector c) { connector = c; }

  private BICloudConnector connector;
}
