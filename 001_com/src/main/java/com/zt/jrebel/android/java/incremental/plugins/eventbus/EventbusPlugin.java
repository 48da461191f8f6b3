/*
 * Many-to-one plugin for the EventBus Subscribe annotation, with persistence. Classes are matched
 * by name prefix, and the plugin's marked classes and annotation metadata round-trip through
 * EventBusPluginData. toWire leaves serviceInterfaces at the builder's empty list, and deserialize
 * does not read that field.
 */
package com.zt.jrebel.android.java.incremental.plugins.eventbus;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMetaData;
import com.zt.jrebel.android.java.incremental.plugins.ManyToOnePlugin;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.shaded.okio.ByteString;

import java.io.IOException;

public class EventbusPlugin extends ManyToOnePlugin {
    /**
     * A prefix matcher, unlike the single-name matchers of the hierarchy plugins.
     */
    private static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.prefix(
        "org.greenrobot.eventbus.Subscribe"
    );

    /**
     * Fresh plugin whose state comes from the ManyToOnePlugin defaults.
     */
    public EventbusPlugin() {}

    /**
     * Private: instances restored from bytes go through deserialize.
     */
    private EventbusPlugin(final EventBusPluginData data) {
        super(
            new MarkedClassManager(data.markedClasses),
            AnnotationMetaData.metaDataFromWire(data.metadata)
        );
    }

    /**
     * Fails with IOException on unreadable bytes, and in build when the required marked classes or
     * metadata are absent.
     */
    public static EventbusPlugin deserialize(final ByteString data) throws IOException {
        return new EventbusPlugin(EventBusPluginData.ADAPTER.decode(data));
    }

    @Override
    public byte[] toWire() {
        // build requires markerManager.toWire and metaDataToWire to produce non-null values, or
        // serialization throws.
        return new EventBusPluginData.Builder().markedClasses(markerManager.toWire())
            .metadata(AnnotationMetaData.metaDataToWire(metadata))
            .build()
            .encode();
    }

    @Override
    public AnnotationProcessorType getType() {
        return AnnotationProcessorType.EVENTBUS;
    }

    @Override
    public AnnotationMatcher getAnnotationMatcher() {
        return ANNOTATION_MATCHER;
    }
}
