/*
 * Serves and fetches one station's security dashboard data over a Fox channel named
 * securityDashboard, and relays it across routed circuits. On the serving side, circuitOpened
 * hands the getStationDashboardInfo command to the private getStationDashboardInfo, which writes a
 * metadata message with a status and, on success, a random IV, then streams the JSON encrypted
 * with the session's shared key. On the requesting side, getStationDashboardInfo(String...) opens
 * that circuit, reads the metadata, then reads the rest of the stream and decrypts it with the
 * sent IV. When the circuit passes through other stations, the router decrypts and re-encrypts at
 * each hop.
 */
package com.tridium.nss.dashboard;

import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.session.FoxCircuit;
import com.tridium.fox.session.FoxRequest;
import com.tridium.fox.session.FoxResponse;
import com.tridium.fox.session.InvalidCommandException;
import com.tridium.fox.sys.BFoxChannel;
import com.tridium.fox.sys.UnreachableStationException;
import com.tridium.json.JSONObject;
import com.tridium.nre.security.Aes256PasswordManager;
import com.tridium.nre.security.ISecretBytesSupplier;
import com.tridium.nss.BSecurityService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.SecureRandom;
import java.util.Optional;
import java.util.function.BiConsumer;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.PasswordEncodingContext;
import javax.baja.sys.BIService;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;

/**
 * Provides necessary commands for remote stations to fetch
 * dashboard information from a station running NSS.
 */
@NiagaraType
public class BFoxSecurityDashboardChannel extends BFoxChannel
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxSecurityDashboardChannel.class);

  public BFoxSecurityDashboardChannel()
  {
    super("securityDashboard");
  }

  /**
   * Plain requests are never accepted here; the channel works only through circuits, so any
   * request command throws InvalidCommandException.
   */
  public FoxResponse process(FoxRequest req)
    throws Throwable
  {
    throw new InvalidCommandException(req.command);
  }

  public void circuitOpened(FoxCircuit circuit)
    throws Throwable
  {
    // Only getStationDashboardInfo is served; any other circuit command throws before anything is
    // written to the circuit.
    if (GET_STATION_DASHBOARD_INFO_COMMAND.equals(circuit.command))
    {
      getStationDashboardInfo(circuit);
    }
    else
    {
      throw new InvalidCommandException(circuit.command);
    }
  }

  protected boolean useSharedKeyEncryption()
  {
    return true;
  }

  protected boolean allowRoutingCircuitToReachableStation(FoxCircuit circuit)
  {
    return true;
  }

  protected Version getMinReachableStationVersionForCircuit(FoxCircuit circuit)
  {
    return VERSION_4_8;
  }

  /**
   * The route minimum, 4.14, is the same version the requester passes to
   * makeFoxMessageWithReachableStationRoute, while the reached station itself may be as old as
   * 4.8.
   */
  protected Version getMinVersionAlongRouteForCircuit(FoxCircuit circuit)
  {
    return VERSION_4_14;
  }

  protected BiConsumer<FoxCircuit, FoxCircuit> getCircuitRouter(String sourceCircuitCommand,
                                                                BFoxChannel sourceChannel)
  {
    // destCircuit faces the next station and sourceCircuit faces the caller. The metadata message
    // is forwarded first and unchanged, so the caller reads the same status and IV it would get
    // from a direct circuit.
    return (sourceCircuit, destCircuit) -> {
      try
      {
        InputStream destInput = destCircuit.getInputStream();
        OutputStream sourceOutput = sourceCircuit.getOutputStream();
        FoxMessage metadata = destCircuit.readMessage();
        sourceCircuit.writeMessage(metadata);

        // A success payload cannot be copied as is because each hop uses its own session key: it
        // is decrypted with this channel's key and re-encrypted with the source channel's key
        // under the IV already forwarded.
        switch (metadata.getString(STATUS))
        {
          case STATUS_SUCCESS:
            try
            {
              byte[] iv = metadata.getBlob(IV);
              byte[] encryptedDashboardData = readAllBytes(destCircuit.getInputStream());
              byte[] decryptedDashboardData = decryptData(encryptedDashboardData, iv);
              byte[] reencryptedDashboardData = ((BFoxSecurityDashboardChannel) sourceChannel).encryptData(decryptedDashboardData,
                                                                                                           iv);
              sourceOutput.write(reencryptedDashboardData);
            }
            catch (Exception e)
            {
              throw new Exception(Lexicon.make("nss")
                                         .getText("foxDashboardChannel.remoteSuccess.localFail", new Object[] { e.getMessage() }),
                                  e);
            }
            break;
          case STATUS_FAILED:
          // Failed and unknown statuses carry no encrypted payload, so any bytes that follow are
          // copied through in buffer-sized chunks until read returns -1.
          default:
            // just echo the response back
            byte[] byteBuffer = new byte[ROUTED_CIRCUIT_BUFFER_SIZE];
            int len;
            while ((len = destInput.read(byteBuffer, 0, ROUTED_CIRCUIT_BUFFER_SIZE)) >= 0)
            {
              sourceOutput.write(byteBuffer, 0, len);
            }
            break;
        }
      }
      catch (Exception e)
      {
        Throwable t;
        // An unsupported-version error from the next hop is reworded as an along-route version
        // error with the same lexicon arguments; every other failure becomes
        // UnreachableStationException.
        if (e instanceof LocalizableRuntimeException && "fox.channel.unsupportedRemoteVersion".equals(
          ((LocalizableRuntimeException) e).getLexiconKey()))
        {
          t = new LocalizableRuntimeException(
            "fox", "fox.channel.unsupportedRemoteVersionAlongRoute",
            ((LocalizableRuntimeException) e).getLexiconArguments());
        }
        else
        {
          t = new UnreachableStationException(e);
        }
        // rethrow lets this Throwable leave a BiConsumer, which declares no checked exceptions;
        // rethrow never returns, and the throw keyword only ends the lambda's flow here.
        throw BFoxSecurityDashboardChannel.<RuntimeException>rethrow(t);
      }
    };
  }

  private void getStationDashboardInfo(FoxCircuit circuit)
    throws Exception
  {
    try
    {
      Context context = circuit.session().getSessionContext();

      Optional<BIService> service = Sys.findService(BSecurityService.TYPE);

      BSecurityService securityService = (BSecurityService) service.orElseThrow(
        () -> new IllegalStateException(Lexicon.make("nss").get("foxDashboardChannel.noSecurityService")));

      if (!securityService.getEnabled())
      {
        throw new IllegalStateException(Lexicon.make("nss").get("foxDashboardChannel.noSecurityService"));
      }

      try
      {
        JSONObject stationSecurityDashboardData = securityService.getStationDashboardData(context);
        byte[] dashboardData = stationSecurityDashboardData.toString().getBytes(StandardCharsets.UTF_8);
        // A fresh 16-byte random IV is made for each response and sent in the metadata so the
        // receiver can decrypt; only the IV travels, the key stays in the session.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] encryptedDashboardData = encryptData(dashboardData, iv);

        FoxMessage metadata = new FoxMessage();
        metadata.add(STATUS, STATUS_SUCCESS);
        metadata.add(IV, iv);
        // The metadata must go before the ciphertext, because readers take one message first and
        // then treat the rest of the stream as encrypted data.
        circuit.writeMessage(metadata);
        circuit.getOutputStream().write(encryptedDashboardData);
      }
      catch (Exception e)
      {
        // Errors while building or encrypting the data are reported in-band as a failed status
        // carrying the exception message, which the requester turns into a localized error.
        FoxMessage metadata = new FoxMessage();
        metadata.add(STATUS, STATUS_FAILED);
        metadata.add(FAILURE_CAUSE, e.getMessage());
        circuit.writeMessage(metadata);
      }
    }
    finally
    {
      circuit.close();
    }
  }

  /**
   * With no station names the circuit opens to the station this channel is connected to; with one
   * or more names, the route metadata lets intermediate stations relay it.
   */
  protected JSONObject getStationDashboardInfo(String... reachableStations)
    throws Exception
  {
    FoxMessage metadata = null;
    if (reachableStations != null && reachableStations.length != 0)
    {
      metadata = makeFoxMessageWithReachableStationRoute(this, null, VERSION_4_14,
                                                         reachableStations);
    }

    FoxCircuit circuit = openCircuit(GET_STATION_DASHBOARD_INFO_COMMAND, metadata);
    FoxMessage response = circuit.readMessage();

    // A success response is followed by ciphertext to the end of the stream; failed carries only a
    // cause; any other status is reported as an unknown response.
    switch (response.getString(STATUS))
    {
      case STATUS_SUCCESS:
        try
        {
          byte[] iv = response.getBlob(IV);
          byte[] encryptedDashData = readAllBytes(circuit.getInputStream());
          byte[] dashboardData = decryptData(encryptedDashData, iv);
          return new JSONObject(new String(dashboardData, StandardCharsets.UTF_8));
        }
        catch (Exception e)
        {
          throw new Exception(Lexicon.make("nss")
                                     .getText("foxDashboardChannel.remoteSuccess.localFail", new Object[] { e.getMessage() }),
                              e);
        }
      case STATUS_FAILED:
        String message = response.getString(FAILURE_CAUSE);
        throw new Exception(
          Lexicon.make("nss").getText("foxDashboardChannel.getDashboardDataFailed", new Object[] { message }));
      default:
        throw new Exception(Lexicon.make("nss").get("foxDashboardChannel.unknownResponse"));
    }
  }

  /**
   * Encrypts the data with the fox session's shared encryption key.
   */
  private byte[] encryptData(byte[] data, byte[] iv)
    throws Exception
  {
    return Aes256PasswordManager.encrypt(
      data, iv, getEncryptionKey(),
      getAesTransformation());
  }

  /**
   * Decrypts the data with the fox session's shared encryption key.
   */
  private byte[] decryptData(byte[] encryptedData, byte[] iv)
    throws Exception
  {
    return Aes256PasswordManager.decrypt(
      getEncryptionKey(), encryptedData,
      iv, getAesTransformation());
  }

  /**
   * The key comes from this channel's encoding context, read inside a privileged block; an empty
   * Optional raises SecurityException, and the chained get calls unwrap the supplier down to the
   * key bytes used by encryptData and decryptData.
   */
  private byte[] getEncryptionKey()
    throws SecurityException
  {
    PasswordEncodingContext encodingContext =
      (PasswordEncodingContext) makeEncodingContext(new BasicContext());

    Optional<ISecretBytesSupplier> encryptionKeySupplier =
      AccessController.doPrivileged(
        (PrivilegedAction<Optional<ISecretBytesSupplier>>) encodingContext::getEncryptionKey);

    return encryptionKeySupplier.orElseThrow(
             () -> new SecurityException("Failed to acquire fox session shared encryption key"))
                                .get()
                                .get();
  }

  // Reads the stream to its end.
  private static byte[] readAllBytes(InputStream inputStream) throws IOException
  {
    // Reads 8 KB chunks until -1, so it returns only once the sender ends the stream; an empty
    // stream yields an empty array.
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    byte[] data = new byte[8192];
    int numRead;
    while ((numRead = inputStream.read(data, 0, data.length)) != -1)
    {
      buffer.write(data, 0, numRead);
    }
    return buffer.toByteArray();
  }

  // Throws the given throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

  /**
   * The command name and metadata keys and status values that the serving, routing and requesting
   * code must all agree on.
   */
  private static final String GET_STATION_DASHBOARD_INFO_COMMAND = "getStationDashboardInfo";
  private static final String STATUS = "status";
  private static final String STATUS_SUCCESS = "success";
  private static final String STATUS_FAILED = "failed";
  private static final String FAILURE_CAUSE = "failureCause";
  private static final String IV = "iv";

  public static final Version VERSION_4_8 = new Version("4.8");
  public static final Version VERSION_4_14 = new Version("4.14");
}
