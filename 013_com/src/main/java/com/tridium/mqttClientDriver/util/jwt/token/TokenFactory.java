/*
 * Builds signed JWT strings whose claims are issue time, expiry and audience (the project id), and
 * keeps them in a BToken. update picks the signing algorithm from the enum ordinal and hands off
 * to make. make signs the claims with the given private key. It then refreshes the passed token in
 * place, or creates a new token when none is passed, so callers should keep the returned token.
 */
package com.tridium.mqttClientDriver.util.jwt.token;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator;
import com.tridium.mqttClientDriver.authenticator.gcp.datatypes.BJwtEncAlgorithm;

import io.jsonwebtoken.JwtBuilder;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.jackson.io.JacksonSerializer;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;

public final class TokenFactory
{
  private TokenFactory()
  {
    /* Class used for creating temporary token */
  }

  /* Update/create new token.
   * @throws InvalidKeySpecException bad key param
   * @throws NoSuchAlgorithmException bad algorithm param*/
  public static BToken update(BToken token, PrivateKey key, BRelTime expirationInterval, BJwtEncAlgorithm alg, String projectId)
    throws InvalidKeySpecException, NoSuchAlgorithmException, IOException
  {
    BToken retTok;
    // Ordinals 0 and 1 both sign with RS256.
    switch (alg.getOrdinal())
    {
      case 0:
      case 1:
        retTok = make(token, key, expirationInterval, SignatureAlgorithm.RS256, "RSA", projectId);
        break;

      // Any other ordinal only logs and returns a fresh empty BToken. The caller's token is left
      // unchanged and no JWT is produced.
      default:
        log.severe("JWT Enc Algorithm Unsupported " + alg.getTag());
        retTok = new BToken();
    }

    return retTok;
  }

  private static BToken make(BToken token, PrivateKey key, BRelTime expirationInterval, SignatureAlgorithm algorithm,
 String keyFactoryType, String projectId) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException
  {
    if (log.isLoggable(Level.FINE))
    {
      log.fine("Creating JWT with " + algorithm);
    }

    ObjectMapper objectMapper = new ObjectMapper();

    BAbsTime now = BAbsTime.now();

    // Expiry is the issue time plus the interval. With a 20-minute interval and an issue time of
    // 10:00:00, the exp claim is 10:20:00.
    BAbsTime expiration = now.add(expirationInterval);

    // Create the token claims through the JWT builder.
    JwtBuilder jwtBuilder = Jwts.builder()
      .serializeToJsonWith(new JacksonSerializer<>(objectMapper))
      .setIssuedAt(new Date(now.getMillis()))
      .setExpiration(new Date(expiration.getMillis()))
      .setAudience(projectId)
    ;

    // Sign the token and generate the JWT string
    jwtBuilder.signWith(key, algorithm);

    // compact serializes the header and claims through the Jackson serializer, signs them and
    // returns the dot-separated JWT string.
    String tokenValue = jwtBuilder.compact();

    // When a token is passed in, that same object is updated, so any holder of the reference sees
    // the new value.
    if (token == null)
    {
      token = new BToken(now, expiration, tokenValue);
    }
    else
    {
      token.updateToken(now, expiration, tokenValue);
    }

    return token;
  }

  static final Logger log = BGcpAuthenticator.GCP_LOGGER;
}
