package com.tridium.nss.dashboard;

import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BAes256PasswordEncoder;
import javax.baja.security.BPassword;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The BDashboardData contains a station's security dashboard data. Data uses the naming conventions
 * from the JSON. The dashboard data is compressed and stored encrypted within a {@link BPassword}.
 */
@NiagaraType
@NiagaraProperty(
  name = "data",
  type = "BPassword",
  defaultValue = "BPassword.DEFAULT",
  flags = Flags.READONLY | Flags.HIDDEN
)
public final class BDashboardData extends BStruct
{
//region Properties
  /**
   * The encoded and compressed dashboard data encrypted within a BPassword.
   * <p/>
   * See {@link #isNull}.
   */
  public BPassword getData() { return (BPassword) get(data); }

  /**
   * @see #getData
   */
  public void setData(BPassword v) { set(data, v, null); }

  public Type getType() { return TYPE; }
  public static final Property data = newProperty(Flags.READONLY | Flags.HIDDEN, BPassword.DEFAULT, null);
//endregion

//region Fields
  public static final Type TYPE = Sys.loadType(BDashboardData.class);
  /*
   * This field is not saved as part of this class, it is meant to prevent
   * the timestamp from having to be parsed out of this object, instead
   * it is pulled from the JSONObject representing the dashboard data.
   */
  private String timestamp;
//endregion

//region Constructor
  static BDashboardData make(JSONObject dashboardDataJSON)
  {
    // Throws IllegalArgumentException if the JSON has no "timestamp".
    BDashboardData dashboardData = new BDashboardData();
    dashboardData.setFromJSON(dashboardDataJSON);
    return dashboardData;
  }
//endregion

//region Set & Get
  public boolean isNull()
  {
    // Empty means the password still holds its default value; DEFAULT and any struct never given
    // data count as null.
    return getData().isDefault();
  }

  public void setFromJSON(JSONObject dashboardDataJSON)
  {
    // Gzip JSON before encoding and encrypting to save space.
    String compressedDashboardData = compressDataAndEncode(dashboardDataJSON.toString().getBytes(StandardCharsets.UTF_8));
    BPassword encryptedDashboardData = BPassword.make(compressedDashboardData, BAes256PasswordEncoder.ENCODING_TYPE);

    // The timestamp is read before the data is set, so JSON without a timestamp throws and leaves
    // the existing data in place.
    setTimestampFromJSON(dashboardDataJSON);
    setData(encryptedDashboardData);
  }

  public JSONObject toJSON()
  {
    // Reading the password's plain value needs privileges the caller may lack, so it runs inside
    // doPrivileged.
    String compressedDashboardData = AccessController.doPrivileged((PrivilegedAction<String>)() -> getData().getValue());
    byte[] dashboardData = decodeAndDecompress(compressedDashboardData);
    return new JSONObject(new String(dashboardData, StandardCharsets.UTF_8));
  }

  private void setTimestampFromJSON(JSONObject dashboardDataJson)
  {
    if (!dashboardDataJson.has("timestamp"))
    {
      throw new IllegalArgumentException("Station dashboard data must contain timestamp");
    }

    timestamp = JSONUtil.getString(dashboardDataJson, "timestamp");
  }

  public String getTimestamp()
  {
    // The timestamp is only set when setFromJSON is called (not setData directly)
    // If someone includes this immutable BStruct as an immutable data type
    // without having constructed it via setFromJSON, it is possible for us to not have a timestamp
    // In this case, parse it out of the full data (may be compressed, that is handled inside the toJSON)
    if (timestamp == null && !isNull()) {
      try
      {
        JSONObject jsonObject = toJSON();
        setTimestampFromJSON(jsonObject);
      }
      catch(Throwable e)
      {
        // Any decode, decompress, parse or missing-timestamp failure is reported as one
        // IllegalStateException.
        throw new IllegalStateException("DashboardData is not in proper format." +
          " setData() may have been called directly instead of setFromJSON");
      }
    }
    return timestamp;
  }
//endregion

//region Encoding & Decoding
  private static String compressDataAndEncode(byte[] uncompressedData)
  {
    // Sized to the uncompressed length, which is more than the compressed output normally needs,
    // so the buffer rarely grows.
    try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(uncompressedData.length))
    {
      // The gzip stream must close before toByteArray, because closing writes the trailer; without
      // it the data would be truncated.
      try (GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream))
      {
        gzipOutputStream.write(uncompressedData);
      }

      byte[] compressedData = byteArrayOutputStream.toByteArray();
      return Base64.getEncoder().encodeToString(compressedData);
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  private static byte[] decodeAndDecompress(String compressedData)
  {
    byte[] compressedBytes = Base64.getDecoder().decode(compressedData);
    // Rejects data that does not start with the gzip header before any attempt to inflate it.
    if (!isGzipStream(compressedBytes))
    {
      throw new IllegalArgumentException("Invalid format for dashboard data");
    }

    try (ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(compressedBytes))
    {
      try (GZIPInputStream gzipInputStream = new GZIPInputStream(byteArrayInputStream))
      {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] data = new byte[8192];
        int numRead;

        while ((numRead = gzipInputStream.read(data, 0, data.length)) != -1)
        {
          byteArrayOutputStream.write(data, 0, numRead);
        }

        return byteArrayOutputStream.toByteArray();
      }
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  private static boolean isGzipStream(byte[] bytes)
  {
    // The gzip magic is stored little-endian: the first byte is the low byte and the second the
    // high byte. Input shorter than two bytes throws ArrayIndexOutOfBoundsException.
    int head = ((bytes[0] & 0xff) | ((bytes[1] << 8) & 0xff00));
    return GZIPInputStream.GZIP_MAGIC == head;
  }
//endregion

//region Default
  static final BDashboardData DEFAULT = new BDashboardData();
//endregion

}
