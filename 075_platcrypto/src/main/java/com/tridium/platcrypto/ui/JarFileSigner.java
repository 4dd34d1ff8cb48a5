package com.tridium.platcrypto.ui;

import com.tridium.crypto.core.cert.SigningUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.AccessController;
import java.security.Key;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A class to sign JAR files with a key from a key store, using the alias,
 * password, and TSA supplied during construction.
 */
public class JarFileSigner
{
  private KeyStore keyStore;
  private String   alias;
  private char[]   password;
  private String   tsa;
  
  public JarFileSigner(KeyStore keyStore, String alias, String password, String tsa)
  {
    this.keyStore = keyStore;
    this.alias    = alias;
    this.password = password.toCharArray();
    this.tsa      = tsa;
  }

  /**
   * Signs an existing JAR file, with the alias, password, and TSA supplied
   * during construction.  The signed file replaces the original file.
   * @param src    the file to sign
   * @exception Exception  if an error occurs
   */
  public void signFile(Path src) throws Exception
  {
    // Signs into a temp file first so src is untouched if signing fails.
    Path dest = Files.createTempFile("signjar_", ".working");
    signFile(src, dest);
    
    // Backup sits beside src, so the rollback move stays on the same file system.
    Path bu = src.resolveSibling(src.getFileName() + ".bu");

    // Backup src in case the move of dest to src fails
    Files.move(src, bu, StandardCopyOption.REPLACE_EXISTING);
    try
    {
      // Now move the new file
      Files.move(dest, src, StandardCopyOption.REPLACE_EXISTING);
    }
    catch (Exception e)
    {
      // Rollback
      Files.move(bu, src, StandardCopyOption.REPLACE_EXISTING);
      throw e;
    }
    finally
    {
      // Runs after both success and rollback, so the backup never outlives this call.
      Files.deleteIfExists(bu);
    }
  }

  /**
   * Signs the existing JAR file, with the
   * alias, password, and TSA supplied during construction.  The signed
   * JAR file is written to dest; the original file is left unchanged.
   * @param src the file to sign
   * @param dest the new signed file
   * @exception Exception error occurs
   */
  public void signFile(Path src, Path dest) throws Exception
  {
    try
    {
      Manifest manifest = new Manifest();
      byte[]   mfBytes  = null;
      boolean  wasSigned  = false;
      boolean  mfModified = false;
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
  
      // The temp or caller-supplied destination's parent may not exist yet.
      Files.createDirectories(dest.toAbsolutePath().getParent());
      try(JarFile jarFile = new JarFile(src.toFile());
          OutputStream out = Files.newOutputStream(dest);
          BufferedOutputStream bout = new BufferedOutputStream(out);
          ZipOutputStream zos = new ZipOutputStream(bout);)
      {
        // Read the manifest
        JarEntry mfEntry = jarFile.getJarEntry("META-INF/MANIFEST.MF");
        if (mfEntry != null)
        {
          // The original manifest bytes are kept so its main section can be reused byte for byte
          // if the jar was already signed.
          mfBytes = getBytes(jarFile, mfEntry);
          manifest.read(new ByteArrayInputStream(mfBytes));
        }
        // Generate a new manifest
        else
        {
          Attributes mainAttr = manifest.getMainAttributes();
          mainAttr.putValue(Attributes.Name.MANIFEST_VERSION.toString(), "1.0");
          String javaVendor = System.getProperty("java.vendor");
          String jdkVersion = System.getProperty("java.version");
          mainAttr.putValue("Created-By", jdkVersion + " (" + javaVendor + ")");
          mfEntry = new JarEntry("META-INF/MANIFEST.MF");
          mfModified = true;
        }
  
        /*
         * Source jar may already be signed. Note that, and add or update digest entries for the content.
         */
        Enumeration<JarEntry> entries = jarFile.entries();
        while (entries.hasMoreElements())
        {
          JarEntry entry = entries.nextElement();
          // Upper-cased only for the signature-file test; manifest lookups below still use the
          // original name.
          String name = entry.getName().toUpperCase();
          if (name.startsWith("META-INF/") &&
              (name.endsWith(".SF") || name.endsWith(".DSA") ||
              name.endsWith(".RSA") || name.endsWith(".EC")))
          {
            // Existing signature files get no digest; they are copied unchanged below.
            wasSigned = true;
          }
          else if (name.equals("META-INF/MANIFEST.MF") ||
                  entry.isDirectory())
          {
            continue;
          }
          else if (manifest.getAttributes(entry.getName()) != null)
          {
            // An existing section gets its SHA-256-Digest replaced only when the stored value
            // differs; the comparison ignores case.
            if (updateDigest(entry, manifest, jarFile, digest))
              mfModified = true;
          }
          else
          {
            addDigest(entry, manifest, jarFile, digest);
            mfModified = true;
          }
        }
  
        // write out new manifest unless no updates were really made
        if (mfModified)
        {
          // create new mfEntry with new modtime
          mfEntry = new JarEntry("META-INF/MANIFEST.MF");
  
          ByteArrayOutputStream bos = new ByteArrayOutputStream();
          // The rewritten manifest may reorder or re-wrap the main attributes, which would break
          // existing signatures over the main section.
          manifest.write(bos); // may throw some exception
  
          // regenerate mfBytes so that sfBytes are correct
          if (wasSigned)
          {
            byte[] newBytes = bos.toByteArray();
            if (mfBytes != null)
            {
              // calc position and length of main attributes section
              int newMainEnd  = getNextSectionEnd(newBytes, 0);
              int origMainEnd = getNextSectionEnd(mfBytes, 0);
  
              // generic case: append non-main attributes to new MANIFEST.MF
              // must compare the length of main attributes sections to
              // determine if the sections are already compatible
              if (newMainEnd == origMainEnd)
              {
                // compatible main attributes sections: replace main attributes
                // section in the new MANIFEST.MF with that of the orig MANIFEST.MF
                System.arraycopy(mfBytes, 0, newBytes, 0, origMainEnd);
              }
              else
              {
                // incompatible main attributes sections: prepend main
                // attributes of orig MANIFEST.MF to entries of new MANIFEST.MF
                byte[] lastBytes = new byte[origMainEnd + newBytes.length - newMainEnd];
                System.arraycopy(mfBytes, 0, lastBytes, 0, origMainEnd);
                System.arraycopy(newBytes, newMainEnd, lastBytes, origMainEnd,
                                  newBytes.length - newMainEnd);
                newBytes = lastBytes;
              }
            }
  
            mfBytes = newBytes;
          }
          else
          {
            mfBytes = bos.toByteArray();
          }
        }
  
        // **********************************
        // GENERATE THE BK FILE
        // **********************************
        Manifest sigFile = generateSigFile(mfBytes, digest);
  
        // convert sigFile to byte[] for generateSignature()
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        sigFile.write(bos);
        byte[] sfBytes = bos.toByteArray();
  
        // Now sign the SF file
        byte[] bkBytes = SigningUtil.generateSignature(sfBytes, alias, tsa, password, keyStore);
  
        // **********************************
        // WRITE OUT THE FULL ZIP FILE
        // **********************************
        zos.putNextEntry(mfEntry);
        zos.write(mfBytes);
  
        Key key;
        try
        {
          // The key is fetched only to read its algorithm, which becomes the signature-block
          // extension such as RSA or EC.
          key = AccessController.doPrivileged
          (
            (PrivilegedExceptionAction<Key>) () -> keyStore.getKey(alias, password)
          );
        }
        catch (PrivilegedActionException ex)
        {
          throw ex.getException();
        }
  
        if (!(key instanceof PrivateKey))
        {
          throw new SecurityException("not private key");
        }
  
        PrivateKey privateKey = (PrivateKey)key;
        String keyAlg = privateKey.getAlgorithm();
        String sfFileName;
        String bkFileName;
        // Picks the first base name whose .SF is not already in the source, so earlier signatures
        // are preserved.
        for (int i = 0; true; i++)
        {
          String sigFileBaseName = getSigFileName(alias, i);
          sfFileName = "META-INF/" + sigFileBaseName + ".SF";
          bkFileName = "META-INF/" + sigFileBaseName + "." + keyAlg;
          if (jarFile.getEntry(sfFileName) == null)
            break;
        }
  
        ZipEntry sfFile = new ZipEntry(sfFileName);
        ZipEntry bkFile = new ZipEntry(bkFileName);
  
        // Both signature files share one timestamp.
        long time = System.currentTimeMillis();
        sfFile.setTime(time);
        bkFile.setTime(time);
  
        // The manifest, then the .SF, then the block are written before all other entries.
        zos.putNextEntry(sfFile);
        sigFile.write(zos);
  
        zos.putNextEntry(bkFile);
        zos.write(bkBytes);
  
        entries = jarFile.entries();
        while (entries.hasMoreElements())
        {
          JarEntry entry = entries.nextElement();
          // Skips the old manifest, and a source entry that would clash with the new signature
          // names; startsWith also drops names that only begin with the manifest path.
          if (!entry.getName().startsWith("META-INF/MANIFEST.MF") &&
              !entry.getName().equalsIgnoreCase(sfFileName) &&
              !entry.getName().equalsIgnoreCase(bkFileName))
          {
            writeEntry(jarFile, entry, zos);
          }
        }
      }
    }
    catch (Exception e)
    {
      // A partial output is never left behind on failure.
      Files.deleteIfExists(dest);
      throw e;
    }
  }

  /*
   * Reads all the bytes for an archive entry
   * from the specified JarFile. Closes
   * the entry input stream upon completion.
   */
  private synchronized byte[] getBytes(JarFile jarFile, JarEntry entry)
  throws IOException
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    try (InputStream is = new BufferedInputStream(jarFile.getInputStream(entry)))
    {
      baos.reset();
      int n;
      // Stops at the declared size or end of stream; an unknown size of -1 reads nothing.
      for (long left = entry.getSize(); left > 0; left -= n)
      {
        n = is.read(buffer, 0, buffer.length);
        if (n == -1)
          break;
        baos.write(buffer, 0, n);
      }
    }
    return baos.toByteArray();
  }

  /*
   * Updates the digest attribute of the manifest
   * for the specified entry and returns true if
   * the digest was updated, or false if it wasn't.
   */
  private boolean updateDigest(JarEntry entry, Manifest manifest,
                                JarFile jarFile, MessageDigest digest)
  throws IOException
  {
    Attributes attributes = manifest.getAttributes(entry.getName());
    String base64Digest = getDigest(entry, jarFile, digest);
    String digestName = digest.getAlgorithm() + "-Digest";
    String digestStr = attributes.getValue(digestName);
    if (!base64Digest.equalsIgnoreCase(digestStr))
    {
      attributes.putValue(digestName, base64Digest);
      return true;
    }
    return false;
  }

  /*
   * Computes and returns the message digest of the
   * specified entry as a String.
   */
  private String getDigest(JarEntry entry, JarFile jarFile,
                           MessageDigest digest)
  throws IOException
  {
    byte[] buffer = new byte[8192];
    try (InputStream is = new BufferedInputStream(jarFile.getInputStream(entry)))
    {
      int n;
      long left = entry.getSize();
      while ((left > 0) &&
            (n = is.read(buffer, 0, buffer.length)) != -1)
      {
        digest.update(buffer, 0, n);
        left -= n;
      }
    }
    // digest() also resets the shared MessageDigest for the next use.
    return Base64.getEncoder().encodeToString(digest.digest());
  }

  /*
   * Adds the digest of an unsigned entry
   * to the manifest.
   */
  private void addDigest(JarEntry entry, Manifest manifest,
                         JarFile jarFile, MessageDigest digest)
  throws IOException
  {
    String base64Digest = getDigest(entry, jarFile, digest);
    Attributes attributes = new Attributes();
    attributes.putValue(digest.getAlgorithm() + "-Digest", base64Digest);
    // If the entry does not have an attribute, add it.
    manifest.getEntries().put(entry.getName(), attributes);
  }

  /*
   * Gets the end position of the next section in the
   * MANIFEST.MF or .SF file represented by <code>mfBytes</code>
   * starting at position <code>offset</code> (inclusive).
   */
  private int getNextSectionEnd(byte[] mfBytes, int offset)
  {
    int len = mfBytes.length;
    int next;
    boolean eolOnly = true;
    for (next = offset; next < len; next++)
    {
      switch (mfBytes[next])
      {
        // CR LF counts as one line end, so the blank-line test sees it once.
        case '\r':
          if (next + 1 < len && mfBytes[next+1] == '\n')
            next++;
          // Fall-through
        case '\n':
        {
          // A line end right after another line end marks an empty line, the section boundary.
          if (eolOnly || next == len-1)
          {
            return next + 1;
          }
          eolOnly = true;
          break;
        }
        default:
          eolOnly = false;
          break;
      }
    }
    return -1;
  }

  /*
   * Generates the content of an SF file from the manifest bytes.
   *
   * @param mfBytes The bytes of the MANIFEST.MF
   * @param digest The message digest object used to hash data.
   */
  private Manifest generateSigFile(byte[] mfBytes, MessageDigest digest)
  {
    Manifest sigFile = new Manifest();
    java.util.jar.Attributes mainAttrs = sigFile.getMainAttributes();
    mainAttrs.putValue(Attributes.Name.SIGNATURE_VERSION.toString(), "1.0");
    String version = System.getProperty("java.version");
    String javaVendor = System.getProperty("java.vendor");
    mainAttrs.putValue("Created-By", version + " (" + javaVendor + ")");

    mainAttrs.putValue(digest.getAlgorithm() + "-Digest-Manifest",
                      getManifestDigest(mfBytes, digest));

    Map<String, java.util.jar.Attributes> digests = getManifestEntryDigests(mfBytes, digest);

    // Every manifest yields this key because the section at offset 0 is always named so, making
    // the value non-null.
    java.util.jar.Attributes mainAttributeDigest = digests.remove("Manifest-Main-Attributes");

    mainAttrs.putValue(digest.getAlgorithm() + "-Digest-Manifest-Main-Attributes",
                      mainAttributeDigest.getValue(digest.getAlgorithm() + "-Digest"));

    Map<String, java.util.jar.Attributes> entries = sigFile.getEntries();
    for (Map.Entry<String,java.util.jar.Attributes> entry : digests.entrySet())
    {
      // Add per-entry digest
      entries.put(entry.getKey(), entry.getValue());
    }

    return sigFile;
  }

  /*
   * Map the digest of each section in the input bytes, keyed by section name.
   */
  private Map<String, java.util.jar.Attributes> getManifestEntryDigests(byte[] mfBytes,
                                                                        MessageDigest digest)
  {
    Map<String, java.util.jar.Attributes> digests = new HashMap<>();

    int len = 0;
    // Stops when getNextSectionEnd returns -1.
    for (int offset = 0; offset < mfBytes.length && offset > -1; offset += len)
    {
      int nextOffset = getNextSectionEnd(mfBytes, offset);
      len = nextOffset - offset;

      String sectionName = extractSectionName(mfBytes, offset, len);
      if (sectionName != null)
      {
        digest.update(mfBytes, offset, len);
        String digestString = Base64.getEncoder().encodeToString(digest.digest());

        java.util.jar.Attributes attr = new java.util.jar.Attributes();
        attr.putValue(digest.getAlgorithm() + "-Digest", digestString);

        digests.put(sectionName, attr);
      }
    }
    return digests;
  }

  /*
   * If this is the start of a new entry section, extract its name.
   *
   * @param mfBytes array from MANIFEST.MF (or .SF) file.
   * @param offset the logical zero based start index into mfBytes
   * @param len the logical number of bytes starting from offset considered part of mfBytes.
   * @return the section name key for the new Map entry or null if this section should be ignored.
   */
  private String extractSectionName(byte[] mfBytes, int offset, int len)
  {
    // The first section holds the main attributes.
    if (offset == 0)
    {
      // The main section gets a fixed key and is split out by generateSigFile into its own main
      // attribute.
      return "Manifest-Main-Attributes";
    }
    else if (!isNameAttr(mfBytes, offset, len))
    {
      // Some other form of key:value pair.
      return null;
    }
    else
    {
      int firstLine = getEndOfFirstLine(mfBytes, offset);
      // firstLine is the last byte before the line end, so nameLen covers "Name: " plus the value.
      int nameLen = (firstLine - offset) + 1;

      StringBuilder nameBuilder = new StringBuilder(len);
      // drop Name:<space> from start, new line from end
      nameBuilder.append(new String(mfBytes, (offset + 6), nameLen - 6, StandardCharsets.UTF_8));

      // Now look for any continuation lines
      int next = offset + nameLen;

      // skip the line terminator (CR LF or LF)
      next += (mfBytes[next] == (byte)'\r') ? 2 : 1;

      // A continuation line starts with one space, which is consumed by the condition.
      while ((next - offset) < len && ((char)mfBytes[next++] == ' '))
      {
        int lastNameOffset = next;
        while ((next - offset) < len && ((char)mfBytes[next++] != '\n')) {}

        // drop leading space and trailing new line
        int contNameLen = next - lastNameOffset - ((mfBytes[next - 2] == (byte)'\r') ? 2 : 1);
        nameBuilder.append(new String(mfBytes, lastNameOffset, contNameLen, StandardCharsets.UTF_8));
      }

      return nameBuilder.toString();
    }
  }

  /*
   * Is the first Attribute in mfBytes "Name:"?
   * @param bytes array from MANIFEST.MF (or .SF) file.
   * @param start the logical zero based start index into mfBytes
   * @param len the logical number of bytes starting from start considered part of mfBytes.
   */
  private boolean isNameAttr(byte[] bytes, int start, int len)
  {
    // "Name: " alone is six bytes; a name needs at least one more.
    if (len <= 6) // Name:_
    {
      return false;
    }

    // case-insensitive match
    return (bytes[start] == (byte)'N' || bytes[start] == (byte)'n') &&
          (bytes[start+1] == (byte)'a' || bytes[start+1] == (byte)'A') &&
          (bytes[start+2] == (byte)'m' || bytes[start+2] == (byte)'M') &&
          (bytes[start+3] == (byte)'e' || bytes[start+3] == (byte)'E') &&
          bytes[start+4] == (byte)':' &&
          bytes[start+5] == (byte)' ';
  }

  /*
   * Starting from offset, find the next newline (cr or nl) and return the position just before it,
   * or -1 if there is none.
   * @param mfBytes The byte array to check
   * @param offset starting offset to begin checking
   */
  private int getEndOfFirstLine(byte[] mfBytes, int offset)
  {
    int len;
    int next;

    len = mfBytes.length;
    next = offset;

    for (next = offset; next < len; next++)
    {
      if (mfBytes[next] == (byte)'\r' || mfBytes[next] == (byte)'\n')
      {
        return next - 1;
      }
    }
    return -1;
  }

  /*
   * Returns the manifest digest as a string.
   */
  private String getManifestDigest(byte[] mfBytes, MessageDigest digest)
  {
    digest.update(mfBytes, 0, mfBytes.length);
    return Base64.getEncoder().encodeToString(digest.digest());
  }

  /**
   * Builds at most eight upper-case characters from A-Z, 0-9, '-' and '_', replacing any other
   * with '_'.
   */
  private String getSigFileName(String alias, int index)
  {

    if (alias.length() > 8)
      alias = alias.substring(0, 8);

    alias = alias.toUpperCase();

    if (index > 0)
    {
      String indexString = String.valueOf(index);
      // The counter overwrites the tail of the name so the length stays the same, e.g. "MYKEY"
      // with 12 becomes "MYK12".
      alias = alias.substring(0, alias.length() - indexString.length()) + indexString;
    }
    StringBuilder builder = new StringBuilder(alias.length());
    for (int j = 0; j < alias.length(); j++)
    {
      char c = alias.charAt(j);
      if (!((c >= 'A' && c <= 'Z') ||
              (c >= '0' && c <= '9') ||
              (c == '-') ||
              (c == '_')))
      {
        c = '_';
      }
      builder.append(c);
    }
    return builder.toString();
  }

  /**
   * Writes one entry from the source JAR file to the destination JAR file.
   * @param jarFile         the jar file to read from
   * @param entry           the entry to read from jarFile
   * @param zos             the zip stream to write the entry to
   * @exception IOException if an error occurs
   */
  private void writeEntry(JarFile jarFile, JarEntry entry, ZipOutputStream zos)
    throws IOException
  {
    JarEntry newEntry = new JarEntry(entry.getName());
    newEntry.setMethod(entry.getMethod());
    newEntry.setTime(entry.getTime());
    newEntry.setComment(entry.getComment());
    newEntry.setExtra(entry.getExtra());
    // STORED entries need size and CRC before the data is written; DEFLATED entries get both
    // computed by the stream.
    if (entry.getMethod() == ZipEntry.STORED)
    {
      newEntry.setSize(entry.getSize());
      newEntry.setCrc(entry.getCrc());
    }
    zos.putNextEntry(newEntry);

    try(InputStream inStream = new BufferedInputStream(jarFile.getInputStream(entry)))
    {
      int n;
      long left = entry.getSize();
      byte[] buffer = new byte[8192];
      while (left > 0 && (n = inStream.read(buffer, 0, buffer.length)) != -1)
      {
        zos.write(buffer, 0, n);
        left -= n;
      }
    }
  }
}
