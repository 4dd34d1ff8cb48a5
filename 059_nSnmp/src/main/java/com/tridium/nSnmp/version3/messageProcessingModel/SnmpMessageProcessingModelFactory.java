package com.tridium.nSnmp.version3.messageProcessingModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one cached processing model for each SNMP version number.
 */
public class SnmpMessageProcessingModelFactory {

    private static Map<Integer, SnmpMessageProcessingModel> messageProcessingMap = new ConcurrentHashMap<Integer, SnmpMessageProcessingModel>();

    public static SnmpMessageProcessingModel getBSnmpMessageProcessingModelInstance(int version) {
        SnmpMessageProcessingModel snmpMessageProcessingModel = messageProcessingMap.get(version);

        // Only version 3 gets a model. For any other version, null is returned. Because the map is
        // a ConcurrentHashMap, which does not accept null values, a null result is not stored
        // in it.
        if (snmpMessageProcessingModel == null) {
            switch (version) {
                case 3:
                    snmpMessageProcessingModel = new SnmpMessageProcessingModel_V3();
                    break;
            }
            if (snmpMessageProcessingModel != null) {
                messageProcessingMap.put(version, snmpMessageProcessingModel);
            }
        }

        return snmpMessageProcessingModel;
    }
}
