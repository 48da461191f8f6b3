/**
 * Treats every method parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com.zt.desugar.shaded.net.orfjackal.retrolambda.google.common.base;

import javax.annotation.ParametersAreNonnullByDefault;
