/*
 * Callable that may throw only IOException.
 */
package com.talnolio.jrebel.android.io.util;

import java.io.IOException;

public interface IOCallable<T> extends GeneralThrowingCallable<T, IOException> {}
