package com.zt.jrebel.android.java.incremental.tools;

/**
 * Chooses which -proc flag Javac adds; PROCESS_AND_COMPILE adds none.
 */
enum InvokeType {

    /**
     * Labels a javac call to involve only annotation processing, not compilation.
     */
    PROCESS_ONLY,

    /**
     * Labels a javac call to involve only compilation, not annotation processing.
     */
    COMPILE_ONLY,

    /**
     * Labels a javac call to involve both annotation processing and compilation.
     */
    PROCESS_AND_COMPILE

}
