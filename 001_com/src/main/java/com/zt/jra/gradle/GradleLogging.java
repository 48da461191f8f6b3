/*
 * slf4j service provider that is also its own logger factory, and each logger it hands out
 * forwards to the Gradle logger of the same name. getInstance() asks slf4j for the bound factory
 * once and caches it. Each GradleLogger asks Gradle which levels are enabled and formats the
 * message before passing it on, so level filtering is left to Gradle.
 */
package com.zt.jra.gradle;

import com.zt.shaded.org.slf4j.ILoggerFactory;
import com.zt.shaded.org.slf4j.IMarkerFactory;
import com.zt.shaded.org.slf4j.LoggerFactory;
import com.zt.shaded.org.slf4j.Marker;
import com.zt.shaded.org.slf4j.event.Level;
import com.zt.shaded.org.slf4j.helpers.BasicMarkerFactory;
import com.zt.shaded.org.slf4j.helpers.LegacyAbstractLogger;
import com.zt.shaded.org.slf4j.helpers.MessageFormatter;
import com.zt.shaded.org.slf4j.helpers.NOPLogger;
import com.zt.shaded.org.slf4j.helpers.NOPMDCAdapter;
import com.zt.shaded.org.slf4j.spi.MDCAdapter;
import com.zt.shaded.org.slf4j.spi.SLF4JServiceProvider;

import org.gradle.api.logging.LogLevel;
import org.gradle.api.logging.Logger;
import org.gradle.api.logging.Logging;

/**
 * Binds the plugin's own slf4j to Gradle's logging, so plugin log calls come out at the matching
 * Gradle levels. slf4j finds this provider through META-INF/services; in a JVM without Gradle (the
 * HTTP library used on its own) its loggers log nothing.
 */
public class GradleLogging implements SLF4JServiceProvider, ILoggerFactory {
  private static GradleLogging instance;

  private final IMarkerFactory markerFactory = new BasicMarkerFactory();
  /**
   * MDC values are dropped, since this adapter stores nothing.
   */
  private final MDCAdapter mdcAdapter = new NOPMDCAdapter();

  /**
   * Binds slf4j on first use, before any plugin logger is created.
   */
  public static synchronized GradleLogging getInstance() {
    if (instance == null) {
      // The cast holds only while slf4j has bound this provider. If another provider wins, this
      // throws ClassCastException.
      instance = (GradleLogging) LoggerFactory.getILoggerFactory();
    }
    return instance;
  }

  @Override
  public com.zt.shaded.org.slf4j.Logger getLogger(String name) {
    try {
      return new GradleLogger(name, Logging.getLogger(name));
    } catch (NoClassDefFoundError noGradle) {
      return NOPLogger.NOP_LOGGER;
    }
  }

  @Override
  public ILoggerFactory getLoggerFactory() {
    return this;
  }

  @Override
  public IMarkerFactory getMarkerFactory() {
    return markerFactory;
  }

  @Override
  public MDCAdapter getMDCAdapter() {
    return mdcAdapter;
  }

  @Override
  public String getRequestedApiVersion() {
    return "2.0.99";
  }

  @Override
  public void initialize() {
  }

  private static class GradleLogger extends LegacyAbstractLogger {
    private final Logger gradle;

    GradleLogger(String name, Logger gradle) {
      this.name = name;
      this.gradle = gradle;
    }

    @Override
    public boolean isTraceEnabled() {
      // Gradle's LogLevel has no trace level, so trace goes through the Logger's own trace calls,
      // here and in the switch below.
      return gradle.isTraceEnabled();
    }

    @Override
    public boolean isDebugEnabled() {
      return gradle.isEnabled(LogLevel.DEBUG);
    }

    @Override
    public boolean isInfoEnabled() {
      return gradle.isEnabled(LogLevel.INFO);
    }

    @Override
    public boolean isWarnEnabled() {
      return gradle.isEnabled(LogLevel.WARN);
    }

    @Override
    public boolean isErrorEnabled() {
      return gradle.isEnabled(LogLevel.ERROR);
    }

    @Override
    protected String getFullyQualifiedCallerName() {
      return null;
    }

    @Override
    protected void handleNormalizedLoggingCall(Level level, Marker marker, String pattern, Object[] arguments, Throwable throwable) {
      // Placeholders are filled in before Gradle sees the text: the pattern "project {}" with the
      // argument ":app" becomes "project :app".
      String message = MessageFormatter.basicArrayFormat(pattern, arguments);
      switch (level) {
        case TRACE:
          gradle.trace(message, throwable);
          break;
        case DEBUG:
          gradle.log(LogLevel.DEBUG, message, throwable);
          break;
        case INFO:
          gradle.log(LogLevel.INFO, message, throwable);
          break;
        case WARN:
          gradle.log(LogLevel.WARN, message, throwable);
          break;
        // ERROR and any other level land here.
        default:
          gradle.log(LogLevel.ERROR, message, throwable);
      }
    }
  }
}
