package com.tridium.nrio.messages;

/**
 * Frame layout and commands of the NRIO bus. A frame is a start byte, a length byte counting the
 * transaction id and the data, the transaction id and the data. Request data is the module
 * address, the command and its parameters; reply data is the address, the reply length, the
 * command, a status byte and the values.
 */
public interface NrioMessageConst
{
  int SOH = 0x02;
  /** Index of the first data byte in a frame. */
  int DATA_START = 3;

  int READ_IO_STATUS = 0x01;
  /** Parameters: output number from 1, then 1 for on or 0 for off. */
  int WRITE_DO = 0x02;
  /** Parameters: startup and comm loss timeouts (16 bits each), then the output default bytes. */
  int WRITE_OUTPUT_DEFAULTS = 0x03;
}
