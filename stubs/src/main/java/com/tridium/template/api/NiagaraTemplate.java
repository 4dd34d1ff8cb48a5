// Stand-in for the host framework's template module (absent): the application template a station holds, read through its template configuration.
package com.tridium.template.api;

import com.tridium.template.BTemplateConfig;

import javax.baja.security.BPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

public class NiagaraTemplate
{
  private NiagaraTemplate(BComponent root, BTemplateConfig config)
  {
    this.root = root;
    this.config = config;
  }

  /** The template deployed at the component, which must hold a template configuration. */
  public static NiagaraTemplate open(BComponent root) throws Exception
  {
    BTemplateConfig config = BTemplateConfig.getConfigForRoot(root);
    if (config == null) throw new IllegalArgumentException("No template configuration in " + root.getName());
    return new NiagaraTemplate(root, config);
  }

  public BComponent getRoot() { return root; }

  public BTemplateConfig getConfig() { return config; }

  /** True when the configuration holds a password. */
  public boolean hasSensitiveDataConfig()
  {
    for (Property p : config.getPropertiesArray())
    {
      BValue v = config.get(p);
      if (v instanceof BPassword) return true;
    }
    return false;
  }

  public void close()
  {
    root = null;
    config = null;
  }

  private BComponent root;
  private BTemplateConfig config;
}
