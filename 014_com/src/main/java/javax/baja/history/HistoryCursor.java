package javax.baja.history;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.util.BTypeSpec;

/**
 * HistoryCursor walks the records of a history query.  Its context may
 * carry the records just outside the queried range: the "pre" record
 * comes before the first record in iteration order, the "post" record
 * after the last.
 */
public abstract class HistoryCursor
  implements Cursor<BHistoryRecord>
{
  protected HistoryCursor(BHistoryConfig config, BHistoryRecord iteratorRec, Context cx)
  {
    this.config = config;
    this.iteratorRec = iteratorRec;
    this.cx = cx;
  }

  public BHistoryConfig getConfig() { return config; }

  /** The context of the client that asked for the records. */
  public void setConnectionContext(Context connectionCx) {}

  @Override
  public Context getContext() { return cx; }

  @Override
  public final boolean next()
  {
    // Once closed, next returns false without asking the subclass.
    return !closed && doNext(iteratorRec);
  }

  @Override
  public final BHistoryRecord get()
  {
    // By default this is the same record instance each time, the one passed to doNext.
    return doGet();
  }

  @Override
  public final void close()
  {
    // Repeated calls do nothing, so closeCursor runs only once.
    if (closed) return;
    closed = true;
    closeCursor();
  }

  /** Moves to the next record; false at the end. */
  protected abstract boolean doNext(BHistoryRecord iteratorRec);

  protected BHistoryRecord doGet() { return iteratorRec; }

  protected void closeCursor() {}

////////////////////////////////////////////////////////////////
// Boundary records and archive limit in the context
////////////////////////////////////////////////////////////////

  public static BFacets makeBoundaryRecordFacets(BHistoryRecord preRec, BHistoryRecord postRec)
    throws IOException
  {
    // Either record may be null; a null one is simply left out of the facets.
    BFacets f = BFacets.NULL;
    if (preRec != null) f = BFacets.make(f, PRE_REC, encode(preRec));
    if (postRec != null) f = BFacets.make(f, POST_REC, encode(postRec));
    return f;
  }

  public static BHistoryRecord extractPreRecord(BFacets facets) throws IOException
  {
    // Null facets or a missing key give null rather than an error.
    return decode(facets == null ? null : facets.get(PRE_REC));
  }

  public static BHistoryRecord extractPostRecord(BFacets facets) throws IOException
  {
    return decode(facets == null ? null : facets.get(POST_REC));
  }

  public static boolean archiveLimitExceeded(Context cx)
  {
    // Only a facet equal to BBoolean.TRUE counts; a missing facet or a null context gives false.
    return cx != null && BBoolean.TRUE.equals(cx.getFacet(ARCHIVE_LIMIT_EXCEEDED));
  }

  public static Context makeArchiveLimitExceededContext(Context cx)
  {
    BFacets f = BFacets.make(ARCHIVE_LIMIT_EXCEEDED, true);
    // The flag is layered over the caller's context; without one, the facets serve as the context.
    return cx == null ? f : new BasicContext(cx, f);
  }

  /** "module:Type;base64 of the binary form". */
  private static BString encode(BHistoryRecord rec) throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    rec.write(new DataOutputStream(bytes));
    // The type spec comes first so decode can make a record of that type before reading the bytes;
    // base64 has no ';', so the first ';' splits them.
    return BString.make(rec.getType().getTypeSpec() + ";" + Base64.getEncoder().encodeToString(bytes.toByteArray()));
  }

  private static BHistoryRecord decode(BObject facet) throws IOException
  {
    // Anything but a BString, null included, means there is no record.
    if (!(facet instanceof BString)) return null;
    String s = ((BString)facet).getString();
    int sep = s.indexOf(';');
    // A string without ';' is an error, not an empty result.
    if (sep < 0) throw new IOException("Invalid boundary record: " + s);
    BHistoryRecord rec = (BHistoryRecord)BTypeSpec.make(s.substring(0, sep)).getResolvedType().newInstance();
    // Reading throws an IOException when the bytes run out before the record's fields are read.
    return rec.read(new DataInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(s.substring(sep + 1)))));
  }

  private static final String PRE_REC = "historyCursorPreRec";
  private static final String POST_REC = "historyCursorPostRec";
  private static final String ARCHIVE_LIMIT_EXCEEDED = "archiveLimitExceeded";

  private final BHistoryConfig config;
  private final BHistoryRecord iteratorRec;
  private final Context cx;
  private boolean closed;
}
