/*
 * Shared view of an installable license-related file: its backing file, display text, install name
 * and path, XML content and summary, and writing that content to a stream.
 */
package com.tridium.platform.license;

import java.io.OutputStream;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.sys.Context;

public interface IFileInfo {
    BIFile getFile();

    String toString(Context cx);

    String getInstalledFileName();

    /**
     * Delegates with the flag set to true.
     */
    default FilePath getInstalledFilePath() {
        return getInstalledFilePath(true);
    }

    FilePath getInstalledFilePath(boolean supportsLegacyOrb);

    FilePath getInstalledFilePath(boolean supportsLegacyOrb, boolean isPerpetual, boolean isNiagaraHomeReadonly);

    String getXmlContent();

    String getXmlSummary();

    void write(OutputStream out) throws Exception;

    void write(OutputStream out, boolean leaveOpen) throws Exception;
}
