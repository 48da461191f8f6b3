// Example project used to try the plugin: Java 8 code for its desugar mode (-Pjava8=true, app/build.gradle).
// The lambda and the method reference capture no values: on JDK 15 and later the desugar engine cannot
// desugar lambdas that capture values.
package com.example.jra;

final class Java8Code {
    interface Named {
        String name();

        default String greeting() {
            return "Hello, " + name();
        }
    }

    private Java8Code() {
    }

    /**
     * Returns "Hello, lambda and Hello, method reference": both calls run Named's default method.
     */
    static String greetings() {
        Named lambda = () -> "lambda";
        Named reference = Java8Code::referenced;
        return lambda.greeting() + " and " + reference.greeting();
    }

    private static String referenced() {
        return "method reference";
    }
}
