package com.tridium.httpClient.driver.point;

import com.tridium.httpClient.datatypes.options.BHttpHeaders;
import com.tridium.httpClient.datatypes.options.BHttpParameters;
import com.tridium.httpClient.datatypes.options.BIHttpOptionsSupplier;
import com.tridium.httpClient.driver.BHttpClientDevice;
import com.tridium.httpClient.driver.BHttpClientNetwork;
import com.tridium.httpClient.util.ParentLegal;
import com.tridium.ndriver.point.BNPointFolder;

import java.util.Arrays;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHttpClientPointFolder is the container of HTTP Client proxy points.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "defaultPath",
    type = "String",
    defaultValue = "/"
  ),
  @NiagaraProperty(
    name = "headers",
    type = "BHttpHeaders",
    defaultValue = "new BHttpHeaders()"
  ),
  @NiagaraProperty(
    name = "parameters",
    type = "BHttpParameters",
    defaultValue = "new BHttpParameters()"
  )
})
@NiagaraAction(
    name = "pollAll"
)
public class BHttpClientPointFolder
    extends BNPointFolder
    implements BIHttpOptionsSupplier
{

  /**
   * The default path of all descendant proxy points. The default path
   * is applied to the target device address if the target URI has no
   * path included. Optional.
   */
  public String getDefaultPath() { return getString(defaultPath); }

  /**
  * @see #getDefaultPath
   */
  public void setDefaultPath(String v) { setString(defaultPath, v, null); }

  /**
   * The headers of the BHttpClientPointFolder supplies the container of
   * headers for target proxy point. These are added to the headers list
   * of target proxy points. Optional.
   */
  public BHttpHeaders getHeaders() { return (BHttpHeaders)get(headers); }

  /**
   * @see #getHeaders
   */
  public void setHeaders(BHttpHeaders v) { set(headers, v, null); }

  /**
   * The parameters of the BHttpClientPointFolder supplies the container
   * of parameters for target proxy point. These are added to the
   * parameters list of target proxy points. Optional.
   */
  public BHttpParameters getParameters() { return (BHttpParameters)get(parameters); }

  /**
   * @see #getParameters
   */
  public void setParameters(BHttpParameters v) { set(parameters, v, null); }

  //region Action "pollAll"
  /**
   * The pollAll action polls all target points of the folder.
   */
  public void pollAll() {invoke(pollAll, null, null);}
  //endregion Action "pollAll"

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHttpClientPointFolder.class);

  /**
   * Poll all children points.
   */
  public void doPollAll() {
    // Only direct children are polled; points in nested subfolders are not reached by this
    // folder's pollAll.
    BControlPoint[] points = getChildren(BControlPoint.class);
    // Points whose proxy extension is not an HTTP client proxy are skipped, and each remaining
    // point sends its own request independently.
    Arrays.stream(points)
        .filter(point -> point.getProxyExt() instanceof BHttpClientProxyExt)
        .forEach(point -> point.getProxyExt().as(BHttpClientProxyExt.class).send());
  }

  /**
   * Override to enforce validation of legal parent types.
   */
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // A point folder may sit under the point device extension or be nested inside another folder
    // of this same type.
    return ParentLegal.is(this, parent, BHttpClientPointDeviceExt.TYPE, TYPE);
  }

  // Convenience methods

  public final BHttpClientNetwork getHttpNetwork()
  {
    // Cast assumes the folder lives under an HTTP client network; elsewhere it raises
    // ClassCastException.
    return (BHttpClientNetwork) this.getNetwork();
  }

  public final BHttpClientDevice getHttpDevice()
  {
    return (BHttpClientDevice) this.getDevice();
  }

  // Default path "/" is used only when a proxy point's target URI carries no path of its own.
  public final static Property defaultPath = newProperty(0, "/", null);
  // Folder headers and parameters are added to those of each descendant proxy point, not used in
  // their place.
  public final static Property headers = newProperty(0, new BHttpHeaders(), null);
  public final static Property parameters = newProperty(0, new BHttpParameters(), null);
  // pollAll takes no argument; invoking it runs doPollAll.
  public final static Action pollAll = newAction(0, null);

}
