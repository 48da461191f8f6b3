/*
 * Throwable rebuilt from ThrowableInfo data whose printed trace omits its own class name, so each
 * line starts with the carried message.
 */
package com.zt.jrebel.android.error;

import com.zt.shaded.org.apache.commons.lang3.StringUtils;
import com.zt.shaded.org.apache.commons.lang3.exception.ExceptionUtils;

public class RemoteThrowable extends Throwable {

    public RemoteThrowable(String message) {
        super(message);
    }

    public String getOriginalStackTrace() {
        String result = ExceptionUtils.getStackTrace(this);

        result = StringUtils.replace(result, RemoteThrowable.class.getName() + ": ", "");

        return result;
    }
}
