/*
 * Sentience cloud device: it owns its own protocol factory and hands itself to that factory on
 * start. Generic constant labels resolve to Sentience values through two lookup tables that
 * reflection fills once, when the class loads.
 */
package com.tridium.nc.devices.sentience;

import com.tridium.nc.BCloudDevice;
import com.tridium.nc.BCloudDeviceFolder;
import com.tridium.nc.BNiagaraCloudNetwork;
import com.tridium.nc.CloudConstantNames;
import com.tridium.nc.NumericConstant;
import com.tridium.nc.devices.CloudProtocolFactory;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Sentience implementation of BCloudDevice.
 *
 */
@NiagaraType
public class BCloudSentienceDevice
    extends BCloudDevice
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCloudSentienceDevice.class);

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // Only a cloud network or a device folder may hold this device; any other parent is refused.
    return parent instanceof BNiagaraCloudNetwork ||
            parent instanceof BCloudDeviceFolder;
  }

  @Override
  public void started() throws Exception
  {
    // the factory is given its device before the device starts, so that
    // initialization occurs in the proper order
    factory.setDevice(this);
    // resetFactory runs only after the superclass start has completed.
    super.started();
    resetFactory();
  }

  @Override
  public CloudProtocolFactory getFactory() {
    return factory;
  }

  @Override
  public String getConstant(String labelName)
  {
    // Returns null for a label the load-time mapping skipped because it had no Sentience
    // counterpart.
    return constantLookup.getProperty(labelName);
  }

  @Override
  public int getNumericConstant(String labelName) {
    // The label must be in the numeric table; otherwise get returns null and unboxing it throws
    // NullPointerException.
    return numericConstantLookup.get(labelName);
  }

  /**
   * Each device instance gets its own factory, while both lookup tables are static and shared by
   * every instance.
   */
  private CloudProtocolFactory factory = new SentienceCloudProtocolFactory();
  private static final Properties constantLookup = new Properties();
  private static final Map<String, Integer> numericConstantLookup = new HashMap<>();

  // maps each CloudConstantNames value to the same-named SentienceCloudConstants value
  static {
    // Each public field of CloudConstantNames gives its string value as the key, paired with the
    // value of the same-named field in SentienceCloudConstants. For example, a field named
    // CMD_RESP_CODE_OK marked NumericConstant would map its label to 200.
    Field[] fields = CloudConstantNames.class.getFields();
    for (int lcv = 0; lcv < fields.length; lcv++) {
      try {
          if (fields[lcv].getAnnotation(NumericConstant.class) == null) {
            constantLookup.setProperty((String)fields[lcv].get(null),
                    (String)SentienceCloudConstants.class.getField(fields[lcv].getName()).get(null));
          } else {
              // it is a numeric value
            numericConstantLookup.put((String)fields[lcv].get(null),
                    ((Integer)SentienceCloudConstants.class.getField(fields[lcv].getName()).get(null)).intValue());
          }
      } catch (IllegalAccessException |NoSuchFieldException e) {
        // A name with no Sentience counterpart is skipped and logged only at FINE level, so the
        // loop goes on with the next field.
        if (log.isLoggable(Level.FINE))
          log.log(Level.FINE, String.format("Unable to map CloudConstantNames.%s to SentienceCloudConstants", fields[lcv].getName()), e);
      }
    }
  }

}
