/*
 * Names the NRIO point types as plain string keys and groups them by kind of IO: five types under
 * universal inputs, and one type each under relay outputs and analog outputs.
 */
package com.norderio.entsecHx.nrio.util;

import javax.baja.util.Lexicon;

public interface INrioPointCategories {
    public static Lexicon lex = Lexicon.make("entsecHx");
    
    public static String VOLTAGE_SENSOR = "voltageInput";
    public static String TEMPERATURE_SENSOR = "temperatureInput";
    public static String RESISTANCE_SENSOR = "resistiveInput";
    public static String DIGITAL_INPUT_SENSOR = "digitalInput";
    public static String HIGH_SPEED_COUNTER = "highSpeedCounter";
    public static String RELAY_OUTPUT = "relayOutput";
    public static String VOLTAGE_OUTPUT = "voltageOutput";
    /**
     * Belongs to none of the three groups below.
     */
    public static String UNKNOWN_TYPE = "unknownType";
    
    public static String[] uiArray = { VOLTAGE_SENSOR, TEMPERATURE_SENSOR, RESISTANCE_SENSOR, DIGITAL_INPUT_SENSOR, HIGH_SPEED_COUNTER };
    public static String[] roArray = { RELAY_OUTPUT };
    public static String[] aoArray = { VOLTAGE_OUTPUT };
}
