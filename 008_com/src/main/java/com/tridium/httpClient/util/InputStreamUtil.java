package com.tridium.httpClient.util;

import com.tridium.util.PrefixLogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.stream.Collectors;

/**
 * Utility class for common interactions with an input stream
 */
public final class InputStreamUtil
{

  private InputStreamUtil()
  {
  }

  /**
   * Converts an InputStream into a String.
   *
   * @param is The InputStream to convert.
   * @return A String representation of the InputStream.
   * @throws IOException - if an I/O error occurs.
   */
  public static String streamToString(InputStream is)
    throws IOException
  {
    if (is != null)
    {
      // The stream is closed when done. Joining lines with "\n" normalises "\r\n" and drops a
      // trailing newline.
      try (BufferedReader buffer = new BufferedReader(
        new InputStreamReader(is, StandardCharsets.UTF_8)))
      {
        return buffer.lines()
          .collect(Collectors.joining("\n"));
      }
    }
    return "";
  }

  /**
   * Converts an InputStream into a String of at most maxLength.
   *
   * @param is The InputStream to convert.
   * @param maxLength The maximum length of the String.
   * @return A String representation of the InputStream.
   * @throws IOException - if an I/O error occurs.
   */
  public static String streamToBoundedString(InputStream is, long maxLength)
    throws IOException
  {
    // A null stream or a maxLength of zero or less returns "" without reading.
    if (is != null && maxLength > 0)
    {
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      byte[] bytes = new byte[1024];
      int read;

      while ((read = is.read(bytes)) != -1)
      {
        // The limit counts bytes, not characters, so a multi-byte UTF-8 character may be cut at
        // the boundary. The stream is left open.
        int bytesToCopy = (int) Math.min(read, maxLength - os.size());
        os.write(bytes, 0, bytesToCopy);

        // Reaching the limit logs a warning and stops reading, even if the input ends exactly at
        // maxLength.
        if (os.size() >= maxLength)
        {
          PrefixLogUtil.logWithPrefix(
            HttpClientUtils.MAIN_LOGGER,
            Level.WARNING,
            "Input truncated at " + maxLength,
            null);
          break;
        }
      }
      os.flush();
      return os.toString(StandardCharsets.UTF_8.name());
    }
    return "";
  }
}
