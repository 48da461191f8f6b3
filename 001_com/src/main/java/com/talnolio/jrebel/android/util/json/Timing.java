/*
 * Abstract immutable record of a timed step with project, name, type, start, finish and report
 * fields. Callers create instances through builder() and get JSON conversion from typeAdapter();
 * both hand out the generated implementation classes. getDescription produces a readable label.
 */
package com.talnolio.jrebel.android.util.json;

import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

public abstract class Timing {

    @Nullable
    public abstract String project();
    @Nullable
    public abstract String name();
    public abstract String type();

    public abstract long start();

    public abstract long finish();

    public abstract boolean report();


    /**
     * With project "app", name "build" and type "Total", this returns "app:build Total"; if either
     * project or name is null, only the type is returned.
     */
    public String getDescription() {
        if (project() != null && name() != null) {
            return project() + ":" + name() + " " + type();
        } else {
            return type();
        }
    }

    public static final String TOTAL = "Total";

    /**
     * Each call makes a new adapter whose defaults are all null, 0 or false.
     */
    public static TypeAdapter<Timing> typeAdapter(Gson gson) {
        return new AutoValue_Timing.GsonTypeAdapter(gson);
    }

    public static Builder builder() {
        return new $AutoValue_Timing.Builder();
    }

    public abstract static class Builder {
        public abstract Builder project(@Nullable String project);

        public abstract Builder name(@Nullable String name);

        public abstract Builder type(String type);

        public abstract Builder start(long start);

        public abstract Builder finish(long finish);

        public abstract Builder report(boolean report);

        public abstract Timing build();
    }
}
