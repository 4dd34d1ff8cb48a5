/*
 * Flattens a parsed JSON object tree into a flat list of start and end elements, so a
 * ValueDocDecoder can walk it like a streamed, XML-style document. Construction visits each nested
 * object depth-first. It appends a start element before the object's children and a copy marked as
 * end after them. A cursor index then moves forward through that list via next, and type, depth
 * and elem all read the element under the cursor. Both decodeDocument and unmarshal advance once
 * before calling decode. Simple values must pass a security check first, and passwords are built
 * directly from their encoded string.
 */
package com.tridium.box.json;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONException;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONTokener;
import com.tridium.json.JSONUtil;
import com.tridium.nre.util.IElement;
import com.tridium.util.SecurableContext;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.baja.io.ValueDocDecoder;
import javax.baja.nre.util.Array;
import javax.baja.security.BPassword;
import javax.baja.sys.BComplex;
import javax.baja.sys.BModule;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.ModuleException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeNotFoundException;
import javax.baja.web.BWebService;

/**
 * The BSON decoder for treating a parsed JSON object as an IElement tree
 *
 */
public final class BsonDecoderPlugin
  implements ValueDocDecoder.IDecoderPlugin
{

  /**
   * The whole stream is parsed as one UTF-8 JSON object before any flattening happens.
   */
  public BsonDecoderPlugin(InputStream in) throws Exception {
    this(toJsonObject(in));
  }


  /**
   * Flattening is eager, so the element list is complete before any cursor call; the cursor stays
   * at -1, before the root, until the first next.
   */
  public BsonDecoderPlugin(JSONObject obj) throws Exception {
    add(obj, 0);
  }

  @Override
  public BValue decodeDocument(ValueDocDecoder decoder) throws Exception {
    // Moving from -1 to 0 puts the cursor on the root start element, which decode reads first.
    this.next();
    return decoder.decode();
  }

  @Override
  public int next() throws Exception {
    // Past the last element, next returns -1 without moving, so index never goes beyond
    // elems.size().
    if (index >= elems.size()) {
      return -1;
    }
    // For a root with one child the list is root-start, child-start, child-end, root-end;
    // successive calls return 1, 1, 2, 2, then -1 once index reaches 4, where it stays.
    index++;
    return type();
  }

  @Override
  public IElement elem() {
    // Returns null both before the first next and after the cursor has run past the end.
    if (index >= elems.size())
    {
      return null;
    }
    if (index < 0)
    {
      return null;
    }
    return elems.get(index);
  }

  @Override
  public void skip() throws Exception {
    // Skips the rest of the current element, children included, by looking for the end element at
    // the current depth.
    skip(depth());
  }

  @Override
  public void skip(int toDepth) throws Exception {
    // The current element is checked before advancing, so if the cursor already sits on an end at
    // toDepth nothing moves. Children sit one level deeper, so the first end found at toDepth
    // closes the element that started there. Running off the list makes type -1 and raises
    // EOFException.
    for (;;) {
      // 2 = element end
      if ((type() == 2) && (depth() == toDepth)) {
        break;
      }
      next();
      if (type() == -1) {
        throw new EOFException();
      }
    }
  }

  @Override
  public int type() {

    // Also gives -1 before the first next, because elem is then null.
    if (index >= elems.size()) {
      return -1;
    }
    if(elem() != null)
    {
      // 2 = element end, 1 = element start
      return ((BsonElement)elem()).isEnd() ? 2 : 1;
    }
    return -1;
  }

  @Override
  public int line() {
    return -1;
  }

  @Override
  public int column() {
    return -1;
  }

  @Override
  public void close() {
  }

  @Override
  public int depth() {

    // Before the start and past the end both report 0, the same depth as the root.
    if (index < 0)
    {
      return 0;
    }

    if (index >= elems.size())
    {
      return 0;
    }
    else {
      return elems.get(index).depth;
    }
  }

  /**
   * Pre-order walk: the start element is added first, then each nested object at depth+1, in the
   * order obj.keys() yields them. Array entries are visited only when they are themselves objects.
   * Scalars stay inside the JSONObject and are read through the element's attribute getters.
   */
  private void add(JSONObject obj, int depth) {
    BsonElement elem = new BsonElement(obj, depth);
    elems.add(elem);

    depth++;
    for (Iterator<?> it = obj.keys(); it.hasNext();) {
      Object val = obj.get(it.next().toString());
      if (val instanceof JSONObject) {
        add((JSONObject) val, depth);
      }
      else if (val instanceof JSONArray) {
        JSONArray array = (JSONArray) val;
        for (int i = 0; i < array.length(); i++) {
          if (array.get(i) instanceof JSONObject) {
            add((JSONObject) array.get(i), depth);
          }
        }
      }
    }

    // The end marker wraps the same JSONObject and depth, so it reports the same name and
    // attributes. Setting its flag on the copy leaves the start element unchanged.
    BsonElement endElem = (BsonElement) elem.copy();
    endElem.end = true;
    elems.add(endElem);
  }

  @Override
  public String getEncoding() throws IOException {
    // No text encoding or compression applies, since the input is already a parsed object.
    return "";
  }

  @Override
  public boolean isZipped() throws IOException {
    return false;
  }

  @Override
  public IElement parse() throws Exception {
    return parse(true);
  }

  @Override
  public IElement parse(boolean close) throws Exception {
    // 1 = element start
    if (next() != 1) {
      if (close) {
        close();
      }
      throw err("Expecting element start");
    }
    return parseCurrent(close);
  }

  @Override
  public IElement parseCurrent() throws Exception {
    return parseCurrent(false);
  }

  @Override
  public IElement parseCurrent(boolean close) throws Exception {
    return elem();
  }

  @Override
  public ValueDocDecoder.ITypeResolver getTypeResolver() {
    return typeResolver;
  }

  @Override
  public void setTypeResolver(ValueDocDecoder.ITypeResolver typeResolver) {
    // A null argument restores the shared default resolver, so getTypeResolver never returns null
    // after this call.
    if (typeResolver == null) {
      this.typeResolver = defaultTypeResolver;
    }
    else {
      this.typeResolver = typeResolver;
    }
  }

  @Override
  public RuntimeException err(String msg, Throwable cause) {
    // The message carries the current element's JSON, pretty-printed; if the cursor is off the
    // list, only the plain message is used.
    return new BsonException(msg, (BsonElement) elem(), cause);
  }

  @Override
  public RuntimeException err(String msg) {
    return new BsonException(msg, (BsonElement) elem());
  }

  @Override
  public void warningAndSkip(String msg) throws RuntimeException {
    // The warning is logged and counted before skipping. Checked exceptions from skip, such as
    // EOFException, are wrapped in BsonException, so callers only see runtime exceptions.
    warning(msg);
    try {
      skip();
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (Exception e) {
      throw new BsonException(e);
    }
  }

  @Override
  public void warning(String msg) throws RuntimeException {
    log.warning(msg);
    warningCount++;
  }

  @Override
  public Logger getLog() {
    return log;
  }

  @Override
  public void setLog(Logger log) {
    this.log = log;
  }

  @Override
  public int getWarningCount() {
    return warningCount;
  }

  @Override
  public BSimple decodeSimple(ValueDocDecoder decoder, Type type, String encoding,
                              Context cx) throws IOException
  {
    // The security check runs before every type, the password branch included.
    if (!canSecurelyDecode(type, cx))
    {
      throw new IllegalStateException(
          "Tried to decode a security-sensitive value in an insecure environment");
    }
    if (type == BPassword.TYPE)
    {
      // Passwords are built straight from the encoded string; every other type uses the
      // interface's default decoding.
      return BPassword.make(encoding);
    }
    return ValueDocDecoder.IDecoderPlugin.super.decodeSimple(decoder, type, encoding, cx);
  }


  private static boolean canSecurelyDecode(Type type, Context cx)
  {
    // Blacklisted types are always refused. Any other type passes if the context is secure, the
    // process is not a station, the type is not sensitive, or the web service does not require
    // HTTPS for passwords. So a sensitive type is refused only in a station, under an insecure
    // SecurableContext, with HTTPS required.
    if (BlackListedTypes.isTypeBlackListedForDecoding(type))
    {
      return false;
    }
    return isSecureContext(cx)
        || !Sys.isStation()
        || !BlackListedTypes.isTypeSensitive(type)
        || !BWebService.getMainService().getRequireHttpsForPasswords();
  }


  private static boolean isSecureContext(Context cx)
  {
    // Contexts that are not SecurableContext, null included, are treated as secure.
    if (cx instanceof SecurableContext)
    {
      return ((SecurableContext) cx).isSecure();
    }
    return true;
  }

/////////////////////////////////////////////////////////////////
// Utility methods
/////////////////////////////////////////////////////////////////
  @Deprecated
  public static BValue unmarshal(String json) throws Exception {
    return unmarshal(json, null);
  }

  public static BValue unmarshal(String json, Context cx) throws Exception {
    return unmarshal(json, null, cx);
  }

  public static BValue unmarshal(String json, ValueDocDecoder.ITypeResolver typeResolver, Context cx) throws Exception {

    //do not close the byte array stream as it's operation is unnecessary and only uses synchronized methods.
    @SuppressWarnings("resource")
    ByteArrayInputStream byteStream = new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));

    return unmarshal(toJsonObject(byteStream), typeResolver, cx);
  }


  @Deprecated
  public static BValue unmarshal(JSONObject obj) throws Exception {
    return unmarshal(obj, null);
  }


  public static BValue unmarshal(JSONObject obj, Context cx) throws Exception {
    return unmarshal(obj, null, cx);
  }


  public static BValue unmarshal(JSONObject obj, ValueDocDecoder.ITypeResolver typeResolver,
                                 Context cx) throws Exception {
    BsonDecoderPlugin plugin = new BsonDecoderPlugin(obj);
    ValueDocDecoder decoder = new ValueDocDecoder(plugin, cx);

    // With a null resolver the decoder keeps its own resolver.
    if (typeResolver != null) {
      decoder.setTypeResolver(typeResolver);
    }
    // Puts the cursor on the root start element before decoding, just as decodeDocument does.
    decoder.next();

    return decoder.decode();
  }


/////////////////////////////////////////////////////////////////
// BsonElement
/////////////////////////////////////////////////////////////////
  /**
   * BsonElement wraps a JSONObject returned from BOX as an IElement object. It stores the given {@link JSONObject}
   * and the calculated depth.
   *
   */
  public static final class BsonElement
    implements IElement
  {

    /**
     * Keys are captured once, so attribute indexes stay stable. Interning lets equal attribute
     * names share one String instance.
     */
    private BsonElement(JSONObject obj, int depth) {
      this.obj = obj;
      this.depth = depth;
      keys = JSONObject.getNames(obj);
      for (int i = 0; i < keys.length; i++) {
        keys[i] = keys[i].intern();
      }
    }

    @Override
    public String name() {
      try {
        // The element name comes from the "nm" attribute; a missing or unreadable value surfaces
        // as BsonException.
        return JSONUtil.getString(obj, "nm");
      }
      catch (JSONException e) {
        throw new BsonException(e);
      }
    }

    @Override
    public String get(String attrName) {
      try {
        return JSONUtil.getString(obj, attrName);
      }
      catch (JSONException e) {
        throw new BsonException(e);
      }
    }

    @Override
    public String get(String attrName, String def) {
      try {
        // The default is returned only when the key is absent; a value that is present but cannot
        // be converted still throws.
        if (!obj.has(attrName)) {
          return def;
        }
        return JSONUtil.getString(obj, attrName);
      }
      catch (JSONException e) {
        throw new BsonException(e);
      }
    }

    @Override
    public int geti(String attrName) {
      try {
        return obj.getInt(attrName);
      }
      catch (JSONException e) {
        throw new BsonException(e);
      }
    }

    @Override
    public int geti(String attrName, int def) {
      try {
        if (!obj.has(attrName)) {
          return def;
        }
        return obj.getInt(attrName);
      }
      catch (JSONException e) {
        throw new BsonException(e);
      }
    }

    @Override
    public double getd(String attrName) {
      try {
        return obj.getDouble(attrName);
      }
      catch (JSONException e) {
        throw new BsonException(e);
      }
    }

    @Override
    public double getd(String attrName, double def) {
      try {
        if (!obj.has(attrName)) {
          return def;
        }
        return obj.getDouble(attrName);
      }
      catch (JSONException e) {
        throw new BsonException(e);
      }
    }

    @Override
    public float getf(String attrName) {
      // The float variants narrow the double lookup, so a value beyond float range becomes
      // infinity.
      return (float) getd(attrName);
    }

    @Override
    public float getf(String attrName, float def) {
      return (float) getd(attrName, def);
    }

    @Override
    public long getl(String attrName) {
      try {
        return obj.getLong(attrName);
      }
      catch (JSONException e) {
        throw new BsonException(e);
      }
    }

    @Override
    public long getl(String attrName, long def) {
      try {
        if (!obj.has(attrName)) {
          return def;
        }
        return obj.getLong(attrName);
      }
      catch (JSONException e) {
        throw new BsonException(e);
      }
    }

    @Override
    public int attrSize() {
      return keys.length;
    }

    @Override
    public String attrName(int index) {
      // The index follows the key order captured in the constructor; attrValue uses that same
      // order.
      return keys[index];
    }

    @Override
    public String attrValue(int index) {
      try {
        return JSONUtil.getString(obj, keys[index]);
      }
      catch (JSONException e) {
        throw new BsonException(e);
      }
    }

    @Override
    public IElement copy() {
      // The copy shares the JSONObject and depth, and it always starts as a non-end element
      // because end defaults to false.
      return new BsonElement(obj, depth);
    }

    @Override
    public String toString() {
      try {
        JSONObject x = obj;
        // Pretty-printed with an indent of 2; a serialization failure returns fixed text instead
        // of throwing.
        return x.toString(2);
      }
      catch (JSONException e) {
        return "error in generating BSON";
      }
    }

    public JSONObject getJsonObject() {
      return obj;
    }

    public boolean isEnd() {
      return end;
    }

    private final JSONObject obj;
    private final int depth;
    private final String[] keys;
    /**
     * Only add sets this, and only on the copy that closes an object.
     */
    private boolean end = false;

  }

/////////////////////////////////////////////////////////////////
// BsonTypeResolver
/////////////////////////////////////////////////////////////////

  /**
   * The default type resolver implementation.
   */
  public static class BsonTypeResolver
    implements ValueDocDecoder.ITypeResolver
  {
    @Override
    public BModule loadModule(ValueDocDecoder decoder, BComplex parent,
                              String propName, String moduleStr, String typeStr) {
      try {
        // A ModuleException is reported with its cause as a load failure; any other exception
        // becomes an invalid-type error without a cause.
        return Sys.loadModule(moduleStr);
      }
      catch (ModuleException e) {
        throw decoder.err("Cannot load module '" + typeStr + "'", e);
      }
      catch (Exception e) {
        throw decoder.err("Invalid Type '" + typeStr + "'");
      }
    }

    @Override
    public BValue newInstance(ValueDocDecoder decoder, BComplex parent,
                              String propName, Property prop, String typeStr) {
      // With no type string, the property's default value is used. If there is no property either,
      // the element is warned about and skipped, and null is returned.
      if (typeStr == null) {
        if (prop != null) {
          return prop.getDefaultValue();
        } else {
          decoder.warningAndSkip("Missing frozen property: " + propName);
          return null;
        }
      }

      try {
        // TypeNotFoundException warns, skips the element and falls through to return null. Any
        // other Throwable, Errors included, becomes a decoder error.
        return (BValue) Sys.getType(typeStr).getInstance();
      }
      catch (TypeNotFoundException e) {
        decoder.warningAndSkip("Type \"" + e.getMessage() + "\" not found: " + propName);
      }
      catch (Throwable e) {
        throw decoder.err("Cannot instantiate type '" + typeStr + "'", e);
      }
      return null;
    }
  }

  /**
   * BsonException is a RuntimeException implementation specific to BSON decoding. It extends {@link RuntimeException}
   * and is thrown internally while decoding the BSON.
   *
   */
  public static class BsonException
    extends RuntimeException
  {
    public BsonException(Throwable cause) {
      super(cause);
    }

    public BsonException(String msg, BsonElement elem) {
      super(format(msg, elem));
    }

    public BsonException(String msg, BsonElement elem, Throwable cause) {
      super(format(msg, elem), cause);
    }

    /**
     * The JSON is appended after " -> " with an indent of 2; if serialization fails or elem is
     * null, the message is left as it is.
     */
    private static String format(String msg, BsonElement elem) {
      if (elem != null) {
        try {
          JSONObject x = elem.obj;
          return msg + " -> " + x.toString(2);
        }
        catch (JSONException e) {
          return msg;
        }
      }
      return msg;
    }
  }

  /**
   * toJsonObject converts the given resource into a {@link JSONObject}. The given resource is passed as a
   * {@link BufferedInputStream} wrapped with a {@link InputStreamReader}, and then a {@link JSONTokener} which uses
   * that {@link InputStreamReader}. The {@link JSONTokener} is then used to build a {@link JSONObject}.
   *
   * @param in
   *          an {@link InputStream} to read data from.
   * @return a newly created {@link JSONObject JSONObject}
   */
  private static JSONObject toJsonObject(InputStream in) {

    // The stream is buffered and decoded as UTF-8, and the tokener is expected to hold one
    // top-level JSON object.
    JSONTokener tok = new JSONTokener(new InputStreamReader(new BufferedInputStream(in), StandardCharsets.UTF_8));

    return new JSONObject(tok);
  }


  /**
   * index is the cursor into elems; it runs from -1, before the first next, up to elems.size(),
   * past the end.
   */
  private final Array<BsonElement> elems = new Array<>(BsonElement.class);
  private int index = -1;

  private ValueDocDecoder.ITypeResolver typeResolver = new BsonTypeResolver();

  /**
   * The shared resolver that setTypeResolver falls back to when given null.
   */
  public static final ValueDocDecoder.ITypeResolver defaultTypeResolver = new BsonTypeResolver();

  private static final Logger defaultLog = Logger.getLogger("sys.json");
  /**
   * Every instance starts on the shared "sys.json" logger; warningCount is tallied per instance by
   * warning.
   */
  private Logger log = defaultLog;
  private int warningCount;

}
