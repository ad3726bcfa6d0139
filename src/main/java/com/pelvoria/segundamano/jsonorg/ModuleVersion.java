/*
 * Provides a single shared ModuleVersion instance, a Jackson VersionUtil subclass, through a
 * static field.
 */
package com.pelvoria.segundamano.jsonorg;

import com.fasterxml.jackson.core.util.VersionUtil;

class ModuleVersion extends VersionUtil {
  public final static ModuleVersion instance = new ModuleVersion();
}
