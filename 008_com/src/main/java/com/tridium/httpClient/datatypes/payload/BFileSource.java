package com.tridium.httpClient.datatypes.payload;

import java.io.IOException;
import java.io.InputStream;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(
  name = "fileOrd",
  type = "BOrd",
  defaultValue = "BOrd.DEFAULT",
  facets = @Facet(value = "BFacets.make(BFacets.FIELD_EDITOR, BString.make(\"httpClient:FileOrdFE\"))")
)
public class BFileSource
  extends BAbstractPayloadSource
{
//region Property "fileOrd"

  /**
   * Slot for the {@code fileOrd} property.
   * @see #getFileOrd
   * @see #setFileOrd
   */
  public static final Property fileOrd = newProperty(0, BOrd.DEFAULT, BFacets.make(BFacets.FIELD_EDITOR, BString.make("httpClient:FileOrdFE")));

  /**
   * Get the {@code fileOrd} property.
   * @see #fileOrd
   */
  public BOrd getFileOrd() { return (BOrd)get(fileOrd); }

  /**
   * Set the {@code fileOrd} property.
   * @see #fileOrd
   */
  public void setFileOrd(BOrd v) { set(fileOrd, v, null); }

//endregion Property "fileOrd"

//region Type
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BFileSource.class);
//endregion Type

//region Members
  private BIFile file;
//endregion Members

//region Static Factoring

  /**
   * Factory method which initializes an instance of this class.
   *
   * @param fileOrd The file to reference.
   * @return an instance of {@code BFileSource}
   */
  public static BFileSource make(BOrd fileOrd)
  {
    BFileSource fileSource = new BFileSource();
    fileSource.setFileOrd(fileOrd);
    return fileSource;
  }

//endregion Static Factoring

//region Concrete Methods

  @Override
  public void changed(Property property, Context context)
  {
    // Drops the cached file so the next send resolves the new ord; while stopped the cache is
    // kept.
    if (isRunning() && property.equals(fileOrd))
    {
      file = null;
    }
  }

  @Override
  public void prepareToSend()
  {
    // Resolves early so a bad ord fails before any stream or length is requested.
    resolveFile();
  }

  @Override
  public InputStream getStream()
    throws IOException
  {
    // Each call opens a new input stream on the cached file.
    return resolveFile().getInputStream();
  }

  @Override
  public long length()
  {
    return resolveFile().getSize();
  }

  @Override
  public String identifierForLogs()
  {
    return getFileOrd().encodeToString();
  }
//endregion Concrete Methods

//region Resolution Methods

  private BIFile resolveFile()
  {
    if (file == null)
    {
      // Resolved against the station; any non-file target throws instead of returning null.
      BObject value = getFileOrd().get(Sys.getStation());
      if (value instanceof BIFile)
      {
        // Cached until the ord changes, so later calls skip the lookup.
        file = (BIFile)value.as(BIFile.class);
      }
      else
      {
        throw new BajaRuntimeException(getClass().getSimpleName() + " only supports file ords");
      }
    }
    return file;
  }
//endregion Resolution Methods

//region Misc Methods
  @Override
  public BIcon getIcon()
  {
    return BIcon.std("files/xml.png");
  }
//endregion Misc Methods
}
