/*
 * Yields true only for a list with at least one item. A null or empty list yields false, as
 * hasSessionsData relies on.
 */
package app.viewmodel;

import java.util.List;

public final class HasItemsFunction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
  public static final HasItemsFunction INSTANCE;

  @Override
  public Object invoke(Object value) {
    List<?> list = (List<?>) value;
    return (list != null ? list.size() : 0) > 0;
  }

  public HasItemsFunction() {
    super(1);
  }

  static {
    INSTANCE = new HasItemsFunction();
  }
}
