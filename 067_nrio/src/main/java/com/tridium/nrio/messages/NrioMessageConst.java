package com.tridium.nrio.messages;

/**
 * Frame layout and commands of the NRIO bus. A frame is a start byte, a length byte counting the
 * transaction id and the data, the transaction id and the data. Request data is the module
 * address, the command and its parameters; reply data is the address, the reply length, the
 * command, a status byte and the values.
 */
public interface NrioMessageConst
{
  /**
   * Start byte of every frame; NrioMessage puts it at index 0.
   */
  int SOH = 0x02;
  /** Index of the first data byte in a frame. */
  int DATA_START = 3;

  /**
   * Commands go in the byte after the module address.
   */
  int READ_IO_STATUS = 0x01;
  /** Parameters: output number from 1, then 1 for on or 0 for off. */
  int WRITE_DO = 0x02;
  /** Parameters: startup and comm loss timeouts (16 bits each), then the output default bytes. */
  int WRITE_OUTPUT_DEFAULTS = 0x03;
  /** Parameter: the 16-bit mask of all outputs that are on. */
  int WRITE_DO_MASK = 0x04;
  /** Parameter: the 16-bit configuration word. */
  int WRITE_CONFIG = 0x05;
  /** Sent to address 0: each module with no address answers with its uid (6 bytes) and module type. */
  int DISCOVER = 0x06;
  /** Sent to address 0; parameters: the uid (6 bytes) and the new address. */
  int SET_ADDRESS = 0x07;
  /** Reply values: the firmware version as text. */
  int READ_BUILD_INFO = 0x08;
  /** The module forgets its address. */
  int RESET = 0x09;
  /** Sent to address 0; parameters: the uid (6 bytes) and the seconds to wink the module's LEDs, 0 to stop. */
  int WINK = 0x0A;
  /** Parameters: the firmware image (its version text); the module then reports it by READ_BUILD_INFO. */
  int WRITE_FIRMWARE = 0x0B;
  /** Module types that unconfigured modules report. */
  int TYPE_IO16 = 1;
  /**
   * Module types are compared against the type byte that follows the six uid bytes in a discover
   * reply.
   */
  int TYPE_IO34 = 2;
  /**
   * Types 4 and 5 are the ones UnconfiguredModuleReply.isReader treats as readers.
   */
  int TYPE_BASE_READER = 4;
  int TYPE_REMOTE_READER = 5;
}
