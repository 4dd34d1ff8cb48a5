// Stand-in for the embedded Chromium browser library (no registry serves it): the options an engine starts with, its licence key among them.
package com.teamdev.jxbrowser.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.teamdev.jxbrowser.net.Scheme;
import com.teamdev.jxbrowser.net.callback.InterceptUrlRequestCallback;

public final class EngineOptions
{
  public static Builder newBuilder(RenderingMode mode) { return new Builder(mode); }

  private EngineOptions(Builder b)
  {
    this.mode = b.mode;
    this.language = b.language;
    this.licenseKey = b.licenseKey;
    this.remoteDebuggingPort = b.remoteDebuggingPort;
    this.schemes = Collections.unmodifiableMap(new LinkedHashMap<>(b.schemes));
    this.switches = Collections.unmodifiableList(new ArrayList<>(b.switches));
  }

  public RenderingMode renderingMode() { return mode; }
  public Language language() { return language; }
  /**
   * Only the builder's key counts here; the library also reads the jxbrowser.license.key system
   * property.
   */
  public String licenseKey() { return licenseKey; }
  public int remoteDebuggingPort() { return remoteDebuggingPort; }
  public Map<Scheme, InterceptUrlRequestCallback> schemes() { return schemes; }
  public List<String> switches() { return switches; }

  public static final class Builder
  {
    private Builder(RenderingMode mode) { this.mode = mode; }

    public Builder language(Language l) { language = l; return this; }
    public Builder licenseKey(String key) { licenseKey = key; return this; }
    public Builder addScheme(Scheme scheme, InterceptUrlRequestCallback callback) { schemes.put(scheme, callback); return this; }
    public Builder remoteDebuggingPort(int port) { remoteDebuggingPort = port; return this; }
    public Builder addSwitch(String sw) { switches.add(sw); return this; }
    public EngineOptions build() { return new EngineOptions(this); }

    private final RenderingMode mode;
    private Language language = Language.ENGLISH_US;
    private String licenseKey;
    private int remoteDebuggingPort;
    private final Map<Scheme, InterceptUrlRequestCallback> schemes = new LinkedHashMap<>();
    private final List<String> switches = new ArrayList<>();
  }

  private final RenderingMode mode;
  private final Language language;
  private final String licenseKey;
  private final int remoteDebuggingPort;
  private final Map<Scheme, InterceptUrlRequestCallback> schemes;
  private final List<String> switches;
}
