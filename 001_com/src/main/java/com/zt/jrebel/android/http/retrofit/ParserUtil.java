/*
 * Converts request strings into the simple types that endpoint parameters may declare. A static
 * table, filled once when the class initializes, maps each supported class to a parser.
 * isSupported and valueOf both look up that table by exact class, so a type counts as supported
 * only if it was registered itself.
 */
package com.zt.jrebel.android.http.retrofit;

import java.util.HashMap;
import java.util.Map;

public class ParserUtil {
    private static final Map<Class<?>, Parser> parsers = new HashMap<Class<?>, Parser>();

    private static void add(Class<?> type, Parser parser) {
        parsers.put(type, parser);
    }

    /**
     * Registers boxed and primitive classes together, so Integer.class and int.class share one
     * parser; for a primitive parameter, Method.invoke unboxes the boxed value that the parser
     * returns.
     */
    private static void add(Class<?> type1, Class<?> type2, Parser parser) {
        parsers.put(type1, parser);
        parsers.put(type2, parser);
    }

    static {
        add(String.class, new Parser() {

            @Override
            public Object valueOf(String s) {
                return s;
            }
        });

        // Boolean.valueOf never throws: "true" in any letter case gives true, and anything else,
        // including null, gives false.
        add(Boolean.class, Boolean.TYPE, new Parser() {
            @Override
            public Object valueOf(String s) {
                return Boolean.valueOf(s);
            }
        });

        // The numeric parsers throw NumberFormatException on text they cannot parse, for example
        // "12a" for Long.
        add(Long.class, Long.TYPE, new Parser() {
            @Override
            public Object valueOf(String s) {
                return Long.valueOf(s);
            }
        });

        add(Integer.class, Integer.TYPE, new Parser() {
            @Override
            public Object valueOf(String s) {
                return Integer.valueOf(s);
            }
        });

        add(Short.class, Short.TYPE, new Parser() {
            @Override
            public Object valueOf(String s) {
                return Short.valueOf(s);
            }
        });

        add(Byte.class, Byte.TYPE, new Parser() {
            @Override
            public Object valueOf(String s) {
                return Byte.valueOf(s);
            }
        });

        add(Double.class, Double.TYPE, new Parser() {
            @Override
            public Object valueOf(String s) {
                return Double.valueOf(s);
            }
        });

        add(Float.class, Float.TYPE, new Parser() {
            @Override
            public Object valueOf(String s) {
                return Float.valueOf(s);
            }
        });

    }

    public static boolean isSupported(Class<?> type) {
        return parsers.containsKey(type);
    }

    public static Object valueOf(String s, Class<?> type) {
        return parsers.get(type).valueOf(s);
    }

    interface Parser {
        Object valueOf(String s);
    }
}
