/*
 * Declares an abstract, memberless subtype of BaseType that adds no state or behavior.
 */
package app.base;

import core.BaseType;

public abstract class AbstractJ extends BaseType {
}
