/*
 * Builds Milestone video requests as XML method calls and turns the video socket into a stream for
 * the caller. For live playback, toByteArray or toOutputStream sends a "live" call, and
 * MilestoneLiveVideoStream skips the XML reply before exposing the raw socket input. For every
 * other playback type a "goto" call asks for a single frame. MilestonePlaybackInputStream copies
 * each frame's header lines into a buffer, serves them, then serves the JPEG body, and after each
 * frame sends the next goto chosen from playback type and speed. setVideoSocket, setPlaybackParams
 * and setVideoSource must be called before makeVideoStream, since the inner classes read those
 * shared fields.
 */
package com.tridium.nmilestone.messages;

import com.tridium.nmilestone.BMilestoneCamera;
import com.tridium.nmilestone.BMilestoneCameraDeviceId;
import com.tridium.nmilestone.util.MilestoneReqUtil;
import com.tridium.videoDriver.enums.BPlaybackTypeEnum;
import com.tridium.videoDriver.enums.BVideoCompressionEnum;
import com.tridium.videoDriver.enums.BVideoFrameRateEnum;
import com.tridium.videoDriver.videoStream.BIVideoSource;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoDestination;
import com.tridium.videoDriver.videoStream.IVideoStream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Objects;

import javax.baja.nre.util.ByteBuffer;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;

import org.owasp.encoder.Encode;

/**
 * Request JPEG video stream from Milestone Server.
 */
public class MilestoneVideoStreamReq 
  extends MilestoneReq
{
  public Object getTag() { return "VideoStream"; }

  /**
   * The id is taken from the camera-wide counter on the first call only, with -1 meaning
   * unassigned. Later calls return the same id unless setRequestId replaces it.
   */
  public int getRequestId() {
    if (requestId == -1) {
      requestId = BMilestoneCamera.getNextVideoRequestId();
    }
    return requestId;
  }

  public void setRequestId(int requestId) {
    this.requestId = requestId;
  }

  public int getMilestoneCameraId() {
    return getMilestoneCamera().getCameraId();
  }

  /**
   * Milestone playback will only return one frame at a time, and will only respond to playback requests with
   * one frame.  This class manages the input stream, requesting the next frame once the current one is consumed.
   */
  public class MilestonePlaybackInputStream
    extends InputStream
  {
    /**
     * The same socket stream carries both the header lines, which are copied into headerBuf, and
     * the JPEG bytes, which are returned directly.
     */
    protected InputStream videoSocketInput;
    protected ByteBuffer headerBuf; //dynamic buffer for processing header, unavoidable since buffer size is not known ahead of time
    protected int contentLength = -1;
    /**
     * The count of JPEG bytes still unread in the current frame. A value of -1 or 0 means the next
     * read must parse a new header first.
     */
    protected int remainingContentBytes = -1;
    /**
     * Time of the current frame, taken from the header's "Current:" line. Frame requests step
     * forward or back from it.
     */
    protected long frameMillis = -1;
    protected long lastRequestedMillis = -1;
    /**
     * Set from the header's "Next:" line. It starts at Long.MIN_VALUE so the forward clamping in
     * requestNextFrame cannot apply until a header has supplied a value.
     */
    protected long nextFrameMillis = Long.MIN_VALUE;
    /**
     * Set from the header's "Prev:" line. It starts at Long.MAX_VALUE so the rewind clamping
     * cannot apply before a header sets it.
     */
    protected long prevFrameMillis = Long.MAX_VALUE;
    protected boolean paused = false;
    /**
     * Tick count taken when a play-mode request is sent. It stays -1 until the first one, so
     * readVideoFrameHeader does no pacing before that.
     */
    protected long ticksBeforeRequestingFrameInPlaybackMode = -1;
    /**
     * The first header ends at its first blank line. Later headers must pass a line starting with
     * ImageResponse before a blank line ends them.
     */
    protected boolean firstHeader = true;

    public MilestonePlaybackInputStream() throws IOException {
      super();
      this.videoSocketInput = videoSocket.getInputStream();
      this.headerBuf = new ByteBuffer();
    }

    public long lastDelta = -1;

    public int read(byte[] buf) throws IOException {
      return read(buf, 0, buf.length);
    }

    /**
     * Works in three states: buffered header bytes are served first, then body bytes from the
     * socket, then a new header is read. A single call never mixes header and body bytes. The next
     * frame is requested when the body count reaches zero, and also when the socket returns 0 or
     * -1. Once paused, every call returns -1.
     */
    public int read(byte[] buf, final int off, final int len) throws IOException {
      int n = -1;

      if (paused) return n;

      //if there is header buffer, we need to return its header first.
      if (headerBuf.available() > 0) {
        n = headerBuf.read(buf, off, len);
      }
      else if (remainingContentBytes > 0) {
        n = videoSocketInput.read(buf, off, len);

        if (n > 0) {
          remainingContentBytes -= n;
          if (remainingContentBytes <= 0) {
            requestNextFrame();
          }
        } else {
          requestNextFrame();
        }
      } else {
        readVideoFrameHeader();//okay because read(byte[]) will not return until all the header is consumed.
        n = headerBuf.read(buf, off, len);
      }
      return n;
    }

    /**
     * Same state machine as the array read, one byte at a time. The body count is decremented
     * before the socket read, and the next frame is requested only when a real byte finishes the
     * frame.
     */
    public int read() throws IOException {
      int nextJpegByte = -1;

      if (paused) return nextJpegByte;

      //if there is header buffer, we need to return its header first.
      if (headerBuf.available() > 0) {
        int retVal = headerBuf.read();
        return retVal;
      }

      if (remainingContentBytes > 0) {

        if (remainingContentBytes == contentLength) {
        }

        remainingContentBytes--;
        nextJpegByte = videoSocketInput.read();

        if (nextJpegByte != -1 && remainingContentBytes == 0)
          requestNextFrame();
      } else {
        readVideoFrameHeader();//okay because read(byte[]) will not return until all the header is consumed.
        int retVal = headerBuf.read();
        return retVal;
      }
      return nextJpegByte;
    }


    /**
     * Picks the time of the next frame, sends a goto for it, then sleeps out the rest of a 100 ms
     * window in every mode except play. Examples: play with Current 10000 asks for 10100, or for
     * Next if Next is later. fastFwd at speed ordinal 2 asks for 10600. slowFwd steps from
     * lastRequestedMillis, so ordinal 0 goes from 10000 to 10090, but jumps to Next only when Next
     * is more than 2000 ms ahead. Pause sends nothing and sets paused.
     */
    public void requestNextFrame() throws IOException  {
      long nextMillis = -1;
      long rAfter;
      long realTimeSleep =  100;

      // Seeds the slow modes with the time of the first frame, so they step from
      // lastRequestedMillis, not frameMillis.
      if (lastRequestedMillis == -1) {
        lastRequestedMillis = frameMillis;
      }

      long rBefore = Clock.ticks();
      if (getPlaybackParams().getPlaybackType() == BPlaybackTypeEnum.play) {
        nextMillis = frameMillis + 100;
        if (nextMillis < nextFrameMillis) nextMillis = nextFrameMillis;
        ticksBeforeRequestingFrameInPlaybackMode = Clock.ticks();
        realTimeSleep = 0;
      } else if (getPlaybackParams().getPlaybackType() == BPlaybackTypeEnum.fastFwd) {
        nextMillis = frameMillis + FFWD_RWD_FACTOR_ARRAY[getPlaybackParams().getPlaybackSpeed().getOrdinal()];
        if (nextMillis < nextFrameMillis) nextMillis = nextFrameMillis;
      } else if (getPlaybackParams().getPlaybackType() == BPlaybackTypeEnum.slowFwd) {
        nextMillis = lastRequestedMillis +
                SLOW_FWD_RWD_FACTOR_ARRAY[getPlaybackParams().getPlaybackSpeed().getOrdinal()];

        if ((nextMillis < nextFrameMillis) && ((nextFrameMillis - nextMillis) > 2000)) {
          nextMillis = nextFrameMillis;
        }
      } else if (getPlaybackParams().getPlaybackType() == BPlaybackTypeEnum.fastRew) {
        nextMillis = frameMillis - FFWD_RWD_FACTOR_ARRAY[getPlaybackParams().getPlaybackSpeed().getOrdinal()];
        if (nextMillis > prevFrameMillis) nextMillis = prevFrameMillis;
      } else if (getPlaybackParams().getPlaybackType() == BPlaybackTypeEnum.slowRew) {
        nextMillis = lastRequestedMillis -
                SLOW_FWD_RWD_FACTOR_ARRAY[getPlaybackParams().getPlaybackSpeed().getOrdinal()];

        if (nextMillis > prevFrameMillis && ((nextMillis - prevFrameMillis > 2000))) nextMillis = prevFrameMillis;
      } else if (getPlaybackParams().getPlaybackType() == BPlaybackTypeEnum.pause) {
        paused = true;
        return;
      } else {
        // Live playback never reaches this point because makeVideoStream builds a live stream for
        // it, so only an unknown playback type lands here.
        throw new IllegalStateException("The program should not have flowed to this line of code.");
      }

      final String nextXml = getGotoReqXmlString(nextMillis);


      // Recorded before sending, so the slow modes keep stepping from requested times even when
      // the server answers with a different frame.
      lastRequestedMillis = nextMillis;
      videoSocket.getOutputStream().write(nextXml.getBytes());
      videoSocket.getOutputStream().flush();
      rAfter = Clock.ticks();
      // Example: if the write took 30 ms, 100 - 30 leaves 70 ms of sleep. In play mode the window
      // is 0, so the result is negative and no sleep happens. Any remainder of 10 ms or less is
      // also skipped.
      long sleepTime = realTimeSleep - (rAfter - rBefore);

      if (sleepTime > 10) {
        try {
          Thread.sleep(realTimeSleep - (rAfter - rBefore));
        } catch (InterruptedException e) {
          throw new InterruptedIOException("Interrupted while sleeping to simulate the real time Milestone video stream.");
        }
      }
    }

    /**
     * Read line of text up to a CR LF and return the trimmed text.
     * The raw bytes are also copied into the header buffer.
     */
    protected String readHeaderLine() throws IOException
    {
      // b1 and b2 hold the last two bytes seen, so the loop stops right after a CR LF pair has
      // been buffered. A bare LF does not end the line, and trim removes the CR LF from the
      // returned text.
      StringBuilder sb = new StringBuilder();
      int b = videoSocketInput.read();
      int b1 = b;
      int b2 = -1;
      while (true) {
        if (b1 == 10 && b2 == 13) {
          break;
        } else if (b == -1) {
          throw new EOFException("End of video input stream while reading line of text.");
        }

        headerBuf.write(b);
        sb.append((char) b);
        b2 = b1;
        b1 = b;
        if (b1 == 10 && b2 == 13) {
          break;
        }
        b = videoSocketInput.read();
      }
      String retVal = sb.toString().trim();
      return retVal;
    }

    /**
     * Resets both byte counts, then parses lines until the blank line that ends the header,
     * filling the length and the Current, Next and Prev times. A malformed number throws
     * NumberFormatException. A header with no Content-length throws IllegalStateException.
     */
    public void readVideoFrameHeader() throws IOException {
      contentLength = -1;
      remainingContentBytes = -1;

      String nextLine = readHeaderLine();

      boolean imageResponseLineFound = false;
      if (firstHeader) {
        imageResponseLineFound = true;
        firstHeader = false;
      }

      while (true) {
        // Blank lines met before the ImageResponse line are skipped rather than ending the header.
        if (imageResponseLineFound && (nextLine == null || nextLine.length() == 0)) break;

        if (nextLine.startsWith("Content-length:")) {
          // The prefix "Content-length:" is 15 characters long. The prefixes for Current, Next and
          // Prev are cut the same way at 8, 5 and 5.
          contentLength = Integer.parseInt(nextLine.substring(15).trim());
          remainingContentBytes = contentLength;
        } else if (!imageResponseLineFound && nextLine.startsWith("ImageResponse")) {
          imageResponseLineFound = true;
        } else if (nextLine.startsWith("Current:")) {
          frameMillis = Long.parseLong(nextLine.substring(8).trim());
        } else if (nextLine.startsWith("Next:")) {
          nextFrameMillis = Long.parseLong(nextLine.substring(5).trim());
        } else if (nextLine.startsWith("Prev:")) {
          prevFrameMillis = Long.parseLong(nextLine.substring(5).trim());
        }

        nextLine = readHeaderLine();
      }

      // In play mode, paces frames at 80% of the gap between this frame and the previous one, less
      // the time spent since the request, capped at 1000 ms. Example: Current 10100, Prev 10000,
      // 20 ms in transit gives 80 ms, so the thread sleeps 64 ms.
      if (getPlaybackParams().getPlaybackType() == BPlaybackTypeEnum.play &&
          ticksBeforeRequestingFrameInPlaybackMode >= 0)  {
        try {
          long transitTime = Clock.ticks() - ticksBeforeRequestingFrameInPlaybackMode;
          long sleepTime = (frameMillis - prevFrameMillis) - transitTime;
          if (sleepTime > 1000) {
            sleepTime = 1000;
          }

          if (sleepTime > 10) {
            Thread.sleep(Math.round(sleepTime * 0.8));
          }
        } catch (InterruptedException e) {
          throw new InterruptedIOException("Interrupted while sleeping to simulated Milestone playback timing.");
        }
      }


      if (contentLength == -1) throw new IllegalStateException("Error reading milestone image header.");
    }
  }

  /**
   * Both stream types read this socket, and closing either stream closes it.
   */
  public void setVideoSocket(Socket videoSocket) {
    this.videoSocket = videoSocket;
  }


  /**
   * Live video stream read directly from the video socket.
   */
  public class MilestoneLiveVideoStream
    implements IVideoStream {

    /**
     * Skipping the XML reply here leaves the socket input positioned at the image data when
     * getInputStream is called.
     */
    public MilestoneLiveVideoStream() throws IOException {

      super();
      //consume and ignore the xml response before the image data.
      consumeXmlReply(videoSocket.getInputStream());
    }

    public void closeVideoStream() throws IOException {
      videoSocket.close();
    }

    public InputStream getInputStream() {
      try {
        return videoSocket.getInputStream();
      } catch (IOException ioe) {
        throw new BajaRuntimeException(ioe);
      }
    }

    public BPlaybackParams getPlaybackParams() {
      return MilestoneVideoStreamReq.this.getPlaybackParams();
    }
  }

  /**
   * Hands out the playbackInputStream field set by makeVideoStream instead of creating its own.
   */
  public class MilestonePlaybackStream
    implements IVideoStream {

    public void closeVideoStream() throws IOException {
      videoSocket.close();
    }

    public InputStream getInputStream() {
      return playbackInputStream;
    }

    public BPlaybackParams getPlaybackParams() {
      return MilestoneVideoStreamReq.this.getPlaybackParams();
    }
  }


  /**
   * Creates a stream of video, either live or playback depending on the playback params.
   * <br/><br/>
   * The caller MUST close the stream.
   * 
   * @return IVideoStream A stream of video instance that must be closed by the caller,
   *         or null if there is no video socket.
   */
  public IVideoStream makeVideoStream() {
    // In the playback branch an IOException from creating the input stream is printed, not thrown,
    // and a MilestonePlaybackStream is still returned.
    if (videoSocket == null) return null; //if socket cannot be created, stream cannot be made.

    BPlaybackParams playbackParams = getPlaybackParams();
    if (playbackParams.getPlaybackType() == BPlaybackTypeEnum.live) {
      try {
        return new MilestoneLiveVideoStream();
      } catch (IOException e) {
        throw new BajaRuntimeException(e);
      }
    } else {
      try {
        playbackInputStream = new MilestonePlaybackInputStream();
      } catch (IOException e) {
        e.printStackTrace();
      }
      return new MilestonePlaybackStream();
    }
  }

  /**
   * Reads the playbackParams field directly. Both none and high map to "100", and any other value
   * throws.
   */
  protected String getMilestoneCompressionRate() {
    BVideoCompressionEnum videoCompressionEnum = playbackParams.getCompression();

    if (videoCompressionEnum == BVideoCompressionEnum.none) {
      return "100";
    } else if (videoCompressionEnum == BVideoCompressionEnum.low) {
      return "66";
    } else if (videoCompressionEnum == BVideoCompressionEnum.medium) {
      return "33";
    } else if (videoCompressionEnum == BVideoCompressionEnum.high) {
      return "100";
    } else {
      throw new IllegalStateException("Unrecognized videoCompressionEnum: " + videoCompressionEnum);
    }
  }

  /**
   * Any frame rate other than high, medium or low, including null, is sent as "full".
   */
  protected String getMilestoneFrameRate() {
    BPlaybackParams p = getPlaybackParams();
    BVideoFrameRateEnum f = p.getFrameRate();
    if (f == BVideoFrameRateEnum.high) {
      return "full";
    } else if (f == BVideoFrameRateEnum.medium) {
      return "medium";
    } else if (f == BVideoFrameRateEnum.low) {
      return "low";
    } else {
      return "full";
    }
  }


  //expected to return array of bytes representing the request buffer to be sent to the video server.
  public byte[] toByteArray() {
    String ret;
    BPlaybackParams playbackParams = getPlaybackParams();

    if (playbackParams.getPlaybackType() == BPlaybackTypeEnum.live) {
      ret = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
        "<methodcall>" +
        "<requestid>" + getRequestId() + "</requestid>" +
        "<methodname>live</methodname>" +
        "<sendinitialimage>no</sendinitialimage>";

        ret += "<compressionrate>" + Encode.forXmlContent(getMilestoneCompressionRate()) + "</compressionrate>";

        ret += "<attributes FrameRate=\"" + Encode.forXmlAttribute(getMilestoneFrameRate()) + "\"/>";

      ret += "</methodcall>\r\n\r\n";

      return ret.getBytes();
    } else {
      long millis = playbackParams.getTimeIndex().getMillis();
      byte[] retVal = getGotoReqXml(millis);

      return retVal;
    }
  }

  /**
   * Flushes the PrintWriter without closing it, so the caller's stream stays open. The shown code
   * always returns false.
   */
  public boolean toOutputStream(OutputStream out)
  {
    PrintWriter buf = new PrintWriter(out);
    String ret;
    BPlaybackParams playbackParams = getPlaybackParams();

    if (playbackParams.getPlaybackType() == BPlaybackTypeEnum.live) {
      ret = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
        "<methodcall>" +
        "<requestid>" + getRequestId() + "</requestid>" +
        "<methodname>live</methodname>" +
        "<sendinitialimage>no</sendinitialimage>";

      // When compression is high, the live request carries no compressionrate element at all.
      if (playbackParams.getCompression() != BVideoCompressionEnum.high)
        ret += "<compressionrate>" + Encode.forXmlContent(getMilestoneCompressionRate()) + "</compressionrate>";

      ret += "<attributes FrameRate=\"" + Encode.forXmlAttribute(getMilestoneFrameRate()) + "\"/>";

      ret += "</methodcall>\r\n\r\n";

      buf.write(ret);
    } else {
      long millis = playbackParams.getTimeIndex().getMillis();
      buf.write(new String(getGotoReqXml(millis)));
    }

    buf.flush();

    return false;
  }

  /**
   * Takes a fresh id from the camera counter on every call rather than reusing getRequestId.
   * Example: time 10100 with medium compression produces compressionrate 33 and time 10100, ending
   * with CR LF CR LF.
   */
  public String getGotoReqXmlString(long time) {
    String ret = new String(
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
        "<methodcall>" +
        "<requestid>" + BMilestoneCamera.getNextVideoRequestId() + "</requestid>" +
        "<methodname>goto</methodname>");

    //A compression rate of 100 is sent as 90.
    if (!Objects.equals(getMilestoneCompressionRate(), "100"))
      ret += "<compressionrate>" + Encode.forXmlContent(getMilestoneCompressionRate()) + "</compressionrate>";
    else
      ret += "<compressionrate>90</compressionrate>";

    ret += "<time>" + time + "</time>" +
      "</methodcall>\r\n\r\n";


    return ret;
  }


  public byte[] getGotoReqXml(long time) {
    return getGotoReqXmlString(time).getBytes();
  }

  /**
   * Throws ClassCastException if the video source is not a BMilestoneCamera.
   */
  public BMilestoneCamera getMilestoneCamera() {
    return (BMilestoneCamera) getVideoSource();
  }

  /**
   * Get connect xml template and populate appropriate fields.
   */
  public String getLiveConnectXml(String userName, String password, boolean requestMotionJpegData)
  {
    //Send ping just to get guid
    if (((BMilestoneCameraDeviceId) getMilestoneCamera().getVideoDeviceId()).getCameraGuid().length() == 0) {
      // A ping failure is only printed, so the connect XML is then built with whatever guid the
      // device id holds.
      try {
        getMilestoneCamera().doPing();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return MilestoneReqUtil.getCameraConnectXml(userName, password, ((BMilestoneCameraDeviceId)getMilestoneCamera().getVideoDeviceId()).getCameraGuid(), requestMotionJpegData);
  }

  /**
   * Reads and discards the xml reply from the stream up to the blank line that ends it
   * (LF LF or CR LF CR LF), leaving the stream positioned at the data that follows.
   *
   * @param rawVideoIn
   * @throws java.io.IOException
   */
  public void consumeXmlReply(InputStream rawVideoIn) throws IOException {
    // Keeps a sliding window of four bytes. The loop stops on LF LF at any adjacent pair, on CR LF
    // CR LF across all four bytes, or when the newest byte is -1. End of stream returns quietly,
    // without an exception. If the first four bytes already match, nothing more is consumed.
    final int b[] = new int[4];

    //keep a sliding window of the last four bytes read.
    b[0] = rawVideoIn.read();
    b[1] = rawVideoIn.read();
    b[2] = rawVideoIn.read();
    b[3] = rawVideoIn.read();

    //stop at the blank line, or when end of stream is reached
    while ((b[0] != 10 || b[1] != 10) &&
      (b[1] != 10 || b[2] != 10) &&
      (b[2] != 10 || b[3] != 10) &&
      (b[0] != 13 || b[1] != 10 || b[2] != 13 || b[3] != 10) &&
      b[3] != -1
      ) {
      b[0] = b[1];
      b[1] = b[2];
      b[2] = b[3];
      b[3] = rawVideoIn.read();
    }
  }

  public void setPlaybackParams(BPlaybackParams playbackParams) {
    this.playbackParams = playbackParams;
  }

  public BPlaybackParams getPlaybackParams() {
    return playbackParams;
  }

  public void setVideoDestination(IVideoDestination videoDestination) {
    this.videoDestination = videoDestination;
  }

  public IVideoDestination getVideoDestination() {
    return videoDestination;
  }

  public BIVideoSource getVideoSource() {
    return videoSource;
  }

  public void setVideoSource(BIVideoSource videoSource) {
    this.videoSource = videoSource;
  }

  private int requestId = -1;

  protected IVideoDestination videoDestination;
  protected BPlaybackParams playbackParams;
  protected BIVideoSource videoSource;
  /**
   * Both arrays are indexed by the playback speed ordinal, and an ordinal of 10 or more throws
   * ArrayIndexOutOfBoundsException. Slow entries are millisecond steps from the last requested
   * time. Fast entries are millisecond jumps from the current frame.
   */
  public static final int[] SLOW_FWD_RWD_FACTOR_ARRAY =  {90, 80, 70, 60, 50, 40, 30, 20, 10, 5};
  public static final int[] FFWD_RWD_FACTOR_ARRAY  =     {200, 400, 600, 800, 1000, 3000, 6000, 60000, 120000, 240000};

  protected Socket videoSocket;
/**
 * Set by makeVideoStream in the playback branch and returned by
 * MilestonePlaybackStream.getInputStream.
 */
protected MilestonePlaybackInputStream playbackInputStream;

}
