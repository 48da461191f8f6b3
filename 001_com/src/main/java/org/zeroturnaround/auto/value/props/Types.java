package org.zeroturnaround.auto.value.props;

import com.zt.shaded.com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

/**
 * Generic type helpers for adapter factories, backed by the bundled Gson's own type utilities.
 */
public final class Types {

  /**
   * Holds static helpers only.
   */
  private Types() {
  }

  /**
   * Returns the element type of a collection type, for example String for List&lt;String&gt;.
   */
  public static Type collectionElementType(Type context, Class<?> contextRawType) {
    // contextRawType must be the raw class of context.
    return $Gson$Types.getCollectionElementType(context, contextRawType);
  }

  /**
   * Returns the erased class, for example List for List&lt;String&gt;.
   */
  public static Class<?> getRawType(Type type) {
    return $Gson$Types.getRawType(type);
  }

  /**
   * Returns a parameterized type without an owner, equal to the JDK's for the same arguments.
   */
  public static Type newParameterizedType(Type rawType, Type... typeArguments) {
    return $Gson$Types.newParameterizedTypeWithOwner(null, rawType, typeArguments);
  }
}
