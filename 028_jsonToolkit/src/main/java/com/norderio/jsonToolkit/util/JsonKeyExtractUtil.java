package com.norderio.jsonToolkit.util;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONException;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONTokener;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.baja.sys.BajaRuntimeException;

/**
 * Common methods for extracting the associated key values from a given JSON message.
 */
public interface JsonKeyExtractUtil
{

  /**
   * Interface fields are implicitly public static final, so this pattern and this logger are
   * shared by every implementer.
   */
  Pattern WHITESPACE = Pattern.compile( "[\t\n\r]" );
  /**
   * Used by sanityCheck and failSanity. Methods that take a Logger parameter named log shadow this
   * field and write to the caller's logger instead.
   */
  Logger log = BJsonSchemaService.childLogger( "JsonKeyExtract" );

  /**
   * Find a top level key and its associated value.
   * @param message valid json object message.
   * @param log in API may be invoked from multiple classes.
   * @param allowEmptyValue Whether to throw MissingJsonValueException
   * @param key The key name.
   * @return The value.
   * @throws MissingJsonValueException If empty value not allowed and value missing.
   */
  default Object lookupKey( String message, Logger log, boolean allowEmptyValue, String key )
  {
    // Only the first value is returned. Null covers both unparseable JSON and a non-object message
    // when empty values are allowed, since those give null or an empty array.
    Object[] ret = lookupKeys( message, log, allowEmptyValue, key );
    return ret != null && ret.length > 0 ? ret[0] : null;
  }

  /**
   * Search the given JSON Object message for values associated with keys.
   * @param message valid json object message.
   * @param log in API may be invoked from multiple classes.
   * @param allowMissingValue whether to return key:null when key value is not found
   * @param keys Given one or more keys to search in the JSON
   * @return A collection of found values, or null on invalid JSON
   * @throws MissingJsonValueException if key is not found in the requested json message.
   */
  default Object[] lookupKeys( String message,
                               Logger log,
                               boolean allowMissingValue,
                               String... keys )
  {
    if ( log.isLoggable( Level.FINEST ) )
    {
      log.finest( "lookupKeys asked to find " + keys.length + " keys" );
    }
    // Values, nulls included, are added in the order of keys, so index i of the result matches
    // keys[i].
    ArrayList<Object> result = new ArrayList<>();
    try
    {
      Object token = new JSONTokener( message ).nextValue();
      if ( token instanceof JSONObject )
      {
        JSONObject jsonObject = ( JSONObject ) token;
        for ( String k : keys )
        {
          // A key that is absent gives null here and counts as missing.
          Object value = jsonObject.opt( k );
          if ( value == null )
          {
            if ( log.isLoggable( Level.FINE ) )
            {
              String msg = "Extracted *null* for key: " + k + " from " + loggableJson( message );
              log.fine( msg );
            }
            if ( !allowMissingValue )
            {
              throw new MissingJsonValueException( k );
            }
          }
          result.add( value );
          if ( log.isLoggable( Level.FINEST ) )
          {
            log.finest( "lookupKeys extracted: " + k + " : " + value );
          }
        }
      }
      else if ( !allowMissingValue )
      {
        // A top-level array or scalar holds no keys. When missing values are allowed the result is
        // then an empty array, not null.
        throw new MissingJsonValueException();
      }
    }
    catch ( JSONException je )
    {
      // Only the first 60 characters of the message are logged, with tabs and line breaks removed.
      log.log( Level.WARNING, String.format( "Failed to extract keys: [%s] from [%s]", String.join( ",", keys ), loggableJson( message ) ) );
      return null;
    }

    Object[] returnObjects = result.toArray();
    if ( log.isLoggable( Level.FINEST ) )
    {
      log.finest( "lookupKeys found " + returnObjects.length );
    }
    return returnObjects;
  }


  /**
   * Key/Values from a JSON object message
   * @param message valid json object string.
   * @param keys The keys to include in the result
   * @param log in API may be invoked from multiple classes.
   * @return A collection of found key-value pairs or key:null if not found.
   */
  default Map< String, Object > lookupKeyValues( String message,
                                                 Logger log,
                                                 String... keys )
  {
    if ( log.isLoggable( Level.FINEST ) )
    {
      log.finest( "lookupKeyValues asked to find " + keys.length + " keys" );
    }
    Map< String, Object > result = new HashMap<>();
    // Parse errors are not caught here and reach the caller. A message that is not an object gives
    // an empty map.
    Object value = new JSONTokener( message ).nextValue();
    if ( value instanceof JSONObject )
    {
      JSONObject jsonObject = ( JSONObject ) value;
      for ( String key : keys )
      {
        try
        {
          // Every requested key gets an entry, null when the lookup throws. A key passed twice
          // collapses into one entry.
          result.put( key, jsonObject.get( key ) );
        }
        catch ( JSONException e )
        {
          if ( log.isLoggable( Level.FINEST ) )
          {
            log.finest( "Extracted *null* for key: " + key + " from " + loggableJson( message ) );
          }
          result.put( key, null );
        }
      }
    }
    return result;
  }

  /**
   * All key-value pairs
   * @param message json string
   * @return Map of all key-value pairs or empty Map on empty input or no child objects
   * @throws JSONException on parse fail
   */
  default Map< String, Object > lookupKeyValues( String message )
  {
    // HashMap does not keep the JSON key order.
    Map< String, Object > result = new HashMap<>();
    Object object = new JSONTokener( message ).nextValue();
    if ( object instanceof JSONObject )
    {
      JSONObject jsonObject = ( JSONObject ) object;
      Iterator< ? > keys = jsonObject.keys();
      while ( keys.hasNext() )
      {
        String key = keys.next().toString();
        // Nested objects and arrays are stored as they are, not converted to maps.
        result.put( key, jsonObject.get( key ) );
      }
    }
    return result;
  }



  /**
   * Does an object have the identified key
   * @param message The json message.
   * @param log      Where to put logging.
   * @param key      The key to identify
   * @return Whether it has the key or not.
   * @throws JSONException When the JSON is invalid.
   */
  default boolean hasKey( String message, Logger log, String key )
  {
    Object object = new JSONTokener( message ).nextValue();
    // JSON that is not an object, such as an array, gives false rather than an error.
    boolean result = ( object instanceof JSONObject ) && ( ( JSONObject ) object ).has( key );
    if ( log.isLoggable( Level.FINE ) )
    {
      log.fine( object.toString() + " has " + key + " = " + result );
    }
    return result;
  }

  /**
   * Lookup the value at the given array index. A JSON null at the index gives null.
   * @param message The json message.
   * @param log      Where to put logging.
   * @param index    The index to find.
   * @return The value at that index, if any.
   * @throws JSONException When the JSON is invalid.
   */
  default Object atArrayIndex( String message, Logger log, int index )
  {
    if ( log.isLoggable( Level.FINEST ) )
    {
      log.finest( "atArrayIndex asked to find " + index + " from " + loggableJson( message ) );
    }
    Object o = new JSONTokener( message ).nextValue();
    if ( o instanceof JSONArray )
    {
      JSONArray array = ( JSONArray ) o;
      // This guards the isNull call. An out-of-range index skips it and goes straight to get.
      boolean inRange = index >= 0 && index < array.length();
      // An explicit JSON null at a valid index is returned as Java null.
      if ( inRange && array.isNull( index ) )
      {
        return null;
      }
      else
      {
        Object result = array.get( index );
        if ( log.isLoggable( Level.FINE ) )
        {
          log.fine( array + " idx "+index+" = "+result );
        }
        return result;
      }
    }
    // A message that is not an array also gives null, the same as a JSON null element.
    return null;
  }

  /**
   * Lookup a child by its key.
   * @param message The json message.
   * @param key      The key to lookup.
   * @param log      Where to put logging.
   * @return The index of the child, or -1.
   * @throws JSONException When the JSON maybe invalid.
   */
  default int indexOfKey( String message, String key, Logger log )
  {
    if ( log.isLoggable( Level.FINEST ) )
    {
      log.finest( "indexOfKey asked to find " + key + " from " + loggableJson( message ) );
    }
    Object o = new JSONTokener( message ).nextValue();
    if ( o instanceof JSONObject )
    {
      // The index counts positions in keys() iteration order, so it only means something against
      // that same order.
      Iterator< ? > keys = ( ( JSONObject ) o ).keys();
      int index = 0;
      while ( keys.hasNext() )
      {
        if ( key.equals( keys.next().toString() ) ) { return index; }
        index++;
      }
    }
    return -1;
  }


  /**
   * Transform into a particular type of Json element.
   * @param message The json message.
   * @param expectedType The type to attempt to cast into.
   * @param <T> The type to transform into.
   * @return An instance of the Json element for the message.
   * @throws JSONException When the JSON is invalid.
   */
  default <T> T parse( String message, Class<T> expectedType )
  {
    Object value = new JSONTokener( message ).nextValue();
    if ( expectedType.isInstance( value ) )
    {
      return expectedType.cast( value );
    }
    else
    {
      // The message names the expected class and the simple class name of what was parsed, e.g.
      // JSONArray when an object was expected.
      throw new JSONException( String.format( "Expected json type %s but found %s", expectedType, value.getClass().getSimpleName() ) );
    }
  }


  /**
   * Quick check that a payload could contain JSON: long enough and starting with a bracket.
   * No deep JSON validation is done here.
   * @param msg the text to check.
   */
  default void sanityCheck( String msg )
  {
    if ( log.isLoggable( Level.FINE ) )
    {
      log.fine( "JSON Extractor receives: " + msg );
    }
    // This must run before the charAt checks, because null or an empty string would throw there.
    // failSanity always throws, so the next test only sees strings of two or more characters.
    if ( !JsonStringUtil.isViableJSONLength( msg ) ) { failSanity( "JSON input too short to extract from ", msg ); }
    // Leading whitespace fails this check, e.g. " {}" is rejected.
    if ( '{' != msg.charAt( 0 ) && '[' != msg.charAt( 0 ) )
    {
      failSanity( "JSON input should begin with { or [, not " + msg.charAt( 0 ) + ". ", msg );
    }
  }

  default void failSanity( String why, String msg )
  {
    // The full, untruncated message is appended to the reason, unlike loggableJson output.
    final BajaRuntimeException ae = new BajaRuntimeException( why + msg );
    // Logged with its stack trace before throwing, so the failure is recorded even if a caller
    // swallows the exception.
    log.log( Level.WARNING, ae.getMessage(), ae );
    throw ae;
  }

  default String loggableJson( String message )
  {
    // Truncation to 60 characters happens first, then tab, CR and LF are stripped. Spaces are
    // kept, so a 100-character message yields at most 60 characters.
    String loggable = message.length() > 60 ? message.substring( 0, 60 ) : message;
    return WHITESPACE.matcher( loggable ).replaceAll( "" );
  }


}
