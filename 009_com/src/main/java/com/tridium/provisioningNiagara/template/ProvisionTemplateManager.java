package com.tridium.provisioningNiagara.template;

import com.tridium.template.file.TemplateManager;

/**
 * The template files of this supervisor that provisioning steps deploy and upgrade from.
 */
public class ProvisionTemplateManager
  extends TemplateManager
{
}
