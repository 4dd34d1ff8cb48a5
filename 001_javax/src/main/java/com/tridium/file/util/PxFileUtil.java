package com.tridium.file.util;

import com.tridium.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.file.types.text.BPxFile;
import javax.baja.naming.BOrd;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Utility class for the PxFile.
 *
 */
public final class PxFileUtil
{
  private static final String WB_MEDIA_TYPE = "workbench:WbPxMedia";

  /**  This is a utility class and cannot be instantiated  */
  private PxFileUtil() {}

   /**
   * Get the media attribute of a .px file.
   */
  public synchronized static String getMedia(BPxFile file)
  {
    // The nav ord string is the cache key.
    BOrd navOrd = file.getNavOrd();
    // without a nav ord there is no cache key, so always parse the file
    if (navOrd == null)
    {
      return getMediaFromFile(file);
    }
    // A newer modification time than the cached one forces a re-parse, so edits are picked up.
    long lastModified = file.getLastModified().getMillis();
    // The parse runs only when the key is absent; the whole method is synchronized, so two threads
    // never parse the same new file at once.
    MediaInfo mInfo = MEDIA_MAP.computeIfAbsent(navOrd.toString(), k -> new MediaInfo(lastModified, getMediaFromFile(file)));
    // here we make sure we have the correct lastModified and media
    if (lastModified > mInfo.lastModified)
    {
      mInfo.lastModified = lastModified;
      mInfo.mediaType = getMediaFromFile(file); // re-parse file to get correct media since lastModified is updated
    }
    return mInfo.mediaType;
  }

  /**
   * Get the media of the file.
   */
  private  static String getMediaFromFile(BPxFile file)
  {
    XMLStreamReader parser = null;
    try (InputStream in = file.getInputStream())
    {
      try
      {
        parser = StreamUtil.getFactory().createXMLStreamReader(in);
        // Only the first element named px, compared case-insensitively, is used; the reader stops
        // there.
        while (parser.next() != XMLStreamConstants.END_DOCUMENT)
        {
          if (parser.getEventType() == XMLStreamConstants.START_ELEMENT &&
              "px".equals(parser.getLocalName().toLowerCase()))
          {
            String media = parser.getAttributeValue(null, "media");
            // A px element without a media attribute defaults to the workbench media type.
            return media != null ? media : WB_MEDIA_TYPE;
          }
        }
      }
      finally
      {
        if (parser != null)
        {
          parser.close();
        }
      }
    }
    catch(XMLStreamException|IOException e)
    {
      // Read or parse failures are printed and fall back to the default media type rather than
      // propagating.
      e.printStackTrace();
    }
    // Reached also when the document has no px element.
    return WB_MEDIA_TYPE;
  }

  /** Cached media type of a px file and the time it was read */
  private static class MediaInfo
  {
    public MediaInfo(long lastModified, String mediaType)
    {
      this.lastModified = lastModified;
      this.mediaType = mediaType;
    }
    private long lastModified;
    private String mediaType;
  }

  /** Media Cache Size  */
  private static final int MEDIA_CACHE_SIZE = AccessController.doPrivileged((PrivilegedAction<Integer>)
    () -> Integer.getInteger("niagara.pxFile.media.size", 500));

  /**
   * Cache to store ord to Media mapping. The oldest inserted entries are
   * removed once the cache grows beyond MEDIA_CACHE_SIZE.
   */
  private static final Map<String, MediaInfo> MEDIA_MAP =
    Collections.synchronizedMap(new LinkedHashMap<String, MediaInfo>() {
      @Override
      protected boolean removeEldestEntry(Map.Entry<String, MediaInfo> eldest)
      {
        // Insertion-ordered map, so with the default size of 500 the 501st insert evicts the
        // earliest inserted entry.
        return size() > MEDIA_CACHE_SIZE;
      }
    });
}
