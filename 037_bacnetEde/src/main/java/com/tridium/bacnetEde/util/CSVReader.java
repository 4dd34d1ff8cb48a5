package com.tridium.bacnetEde.util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.baja.file.BIFile;

/**
 * CSVReader reads the lines of a CSV file as fields split at a delimiter. A field in double
 * quotes may hold the delimiter, and "" stands for a quote in it.
 */
public class CSVReader
  implements Closeable
{
  public CSVReader(BIFile file, char delimiter)
  {
    this.file = file;
    this.delimiter = delimiter;
  }

  public CSVReader(Reader in, char delimiter)
  {
    this.file = null;
    this.in = new BufferedReader(in);
    this.delimiter = delimiter;
  }

  /** The fields of the next line, or null at the end of the file. */
  public String[] readLine() throws IOException
  {
    // A file-backed reader opens its file on the first read, as UTF-8; after close, the next read
    // opens it again from the first line.
    if (in == null) in = new BufferedReader(new InputStreamReader(file.getInputStream(), StandardCharsets.UTF_8));
    currentLine = in.readLine();
    if (currentLine == null) return null;
    List<String> fields = new ArrayList<>();
    StringBuilder field = new StringBuilder();
    // Quotes may open and close anywhere in a field and are not kept, so x"a,b"y gives the single
    // field xa,by. A quote left open ends at the end of the line.
    boolean quoted = false;
    for (int i = 0; i < currentLine.length(); ++i)
    {
      char c = currentLine.charAt(i);
      if (quoted)
      {
        // Inside quotes a doubled quote is one literal quote and uses up both characters, so
        // "a""b" gives a"b; a lone quote ends the quoted part.
        if (c == '"' && i + 1 < currentLine.length() && currentLine.charAt(i + 1) == '"') { field.append('"'); ++i; }
        else if (c == '"') quoted = false;
        else field.append(c);
      }
      else if (c == '"') quoted = true;
      else if (c == delimiter) { fields.add(field.toString()); field.setLength(0); }
      else field.append(c);
    }
    // The last field is added after the loop, so an empty line gives one empty field and a
    // trailing delimiter gives a trailing empty field.
    fields.add(field.toString());
    return fields.toArray(new String[0]);
  }

  /** The text of the line last read. */
  public String getCurrentLine() { return currentLine; }

  public void close() throws IOException
  {
    if (in != null) in.close();
    in = null;
  }

  private final BIFile file;
  private final char delimiter;
  private BufferedReader in;
  private String currentLine;
}
