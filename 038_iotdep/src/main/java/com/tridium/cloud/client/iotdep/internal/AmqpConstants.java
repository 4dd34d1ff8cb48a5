/*
 * Holds the fixed strings and limits that go into AMQP messages and link setup. The auth links use
 * the CBS addresses and put-token properties, the auth receiver reads the status keys from
 * replies, and the client uses the web socket path, query and protocol when web sockets are on.
 */
package com.tridium.cloud.client.iotdep.internal;

/**
 * A collection of the hard coded string
 * constants that need to appear at various times in the AMQP packets sent to the Azure IoT Hub.
 */
public final class AmqpConstants
{
  private AmqpConstants()
  {
  }

  public static final String JAVA_RUNTIME = System.getProperty("java.version");

  /**
   * Reports "Android" when the runtime name contains "android" in any case; otherwise it uses
   * os.name.
   */
  public static final String OPERATING_SYSTEM = System.getProperty("java.runtime.name").toLowerCase().contains("android") ? "Android" : System.getProperty("os.name");

  public static final String PROCESSOR_ARCHITECTURE = System.getProperty("os.arch");

  public static final String IOTHUB_API_VERSION = "2020-05-31-preview";

  public static final String API_VERSION_KEY = "com.microsoft:api-version";

  public static final String VERSION_IDENTIFIER_KEY = "com.microsoft:client-version";

  /**
   * Used as the link address of both auth links and as the "to" of the token message.
   */
  public static final String CBS_TO = "$cbs";

  public static final String CBS_REPLY = "cbs";

  public static final String OPERATION_KEY = "operation";

  public static final String TYPE_KEY = "type";

  public static final String NAME_KEY = "name";

  public static final String WEB_SOCKET_PATH = "/$iothub/websocket";

  public static final String WEB_SOCKET_QUERY = "iothub-no-client-cert=true";

  public static final String WEB_SOCKET_PROTOCOL = "AMQPWSB10";

  public static final String OPERATION_VALUE = "put-token";

  public static final String TYPE_VALUE = "servicebus.windows.net:sastoken";

  public static final String DEVICES_PATH = "/devices/";

  public static final String APPLICATION_PROPERTY_STATUS_CODE = "status-code";

  public static final String APPLICATION_PROPERTY_STATUS_DESCRIPTION = "status-description";

  public static final String CORRELATION_ID_KEY = "com.microsoft:channel-correlation-id";

  /**
   * 256 * 1024 = 262144 bytes.
   */
  public static final int MAX_MESSAGE_SIZE = 256 * 1024; // 256kb
}
