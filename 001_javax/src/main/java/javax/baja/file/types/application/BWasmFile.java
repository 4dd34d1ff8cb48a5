package javax.baja.file.types.application;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A WebAssembly module.
 */
@NiagaraType(ext = @FileExt(name = "wasm"))
public class BWasmFile
  extends BApplicationFile
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWasmFile.class);

  public BWasmFile(BIFileStore fileStore)
  {
    super(fileStore);
  }

  public BWasmFile()
  {
  }

  /**
   * Browsers need application/wasm to compile a module straight from a streamed response.
   */
  @Override
  public String getMimeType() { return "application/wasm"; }
}
