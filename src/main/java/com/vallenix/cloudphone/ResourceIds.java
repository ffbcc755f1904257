/*
 * The private constructor makes this a holder that can't be instantiated.
 */
package com.vallenix.cloudphone;

public final class ResourceIds {
  private ResourceIds() {}
}
