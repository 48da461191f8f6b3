package com.zt.jra.gradle;

import com.android.build.FilterData;
import com.android.build.VariantOutput;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.api.BaseVariantOutput;
import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.zt.jra.gradle.compat.VariantCompat;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Chooses which variant output best matches the device ABIs and screen density.
 */
public class Splits {
    public static BaseVariantOutput selectOutput(GradleArgs args, ApplicationVariant variant, VariantCompat variants) {
        return selectOutput(
                variants.outputs(variant),
                args,
                output -> output.getOutputs().stream().flatMap(of -> ((Collection<FilterData>) of.getFilters()).stream())
                        .collect(Collectors.toList()));
    }

    public static <T extends VariantOutput> T selectOutput(Collection<T> artifacts, GradleArgs args, Function<T, Collection<FilterData>> extractFilters) {
        return selectOutput(artifacts, args.deviceAbis(), args.deviceDensity(), extractFilters);
    }

    /**
     * Throws on null or empty input; a single artifact is returned without scoring.
     */
    private static <T extends VariantOutput> T selectOutput(Collection<T> artifacts, List<String> deviceAbis, Integer deviceDensity, Function<T, Collection<FilterData>> extractFilters) {
        if (artifacts == null) {
            throw new IllegalArgumentException("artifacts == null");
        }
        if (artifacts.isEmpty()) {
            throw new IllegalArgumentException("artifacts is empty");
        }
        if (artifacts.size() == 1) {
            return artifacts.iterator().next();
        }

        // there are many artifacts to choose from, find the default best artifact to use
        T bestArtifact = null;
        int bestScore = Integer.MIN_VALUE;

        for (T artifact : artifacts) {
            int score = computeScore(artifact, deviceAbis, deviceDensity, extractFilters);
            // Strict greater-than keeps the earliest artifact on a tie.
            if (score > bestScore) {
                bestScore = score;
                bestArtifact = artifact;
            }
        }

        // Reached only when every artifact scored Integer.MIN_VALUE, meaning all carried an
        // unsupported ABI.
        if (bestArtifact == null) {
            // fall back to the first artifact
            return artifacts.iterator().next();
        }

        return bestArtifact;
    }

    private static <T extends VariantOutput> int computeScore(T artifact, List<String> deviceAbis, Integer deviceDensity, Function<T, Collection<FilterData>> extractFilters)
    {
        // densityScore -1 marks that no density filter was seen.
        int abiScore = 0, densityScore = -1;
        for (FilterData filter : extractFilters.apply(artifact)) {
            if (filter.getFilterType().equals("ABI")) {
                // giving <Int>.MIN_VALUE a very high negative score to show that
                // it is the least desired option.
                int index = deviceAbis.indexOf(filter.getIdentifier());
                if (index == -1) {
                    return Integer.MIN_VALUE;
                }

                // the lower index of the abi, the better.
                abiScore = (deviceAbis.size() - index) << 16;
            }
            else if (filter.getFilterType().equals("DENSITY")) {
                // Without a known device density, 0xffff makes the highest bucket closest.
                int targetDensity = deviceDensity == null ? 0xffff : deviceDensity;
                Integer bucket = getDensity(filter.getIdentifier());
                if (bucket == null) {
                    // we don't understand the density bucket, maybe the platform added a new one
                    // let's give it a lowly score.
                    densityScore = 0;
                }
                else {
                    // let's penalize lower densities more so they have a slightly lower score.
                    int penalty = (bucket < targetDensity ? 2 : 1);

                    // the lower the absolute difference in densities, the better, but slightly
                    // prefer higher densities over lower ones.
                    densityScore = 0xffff - Math.abs(targetDensity - bucket) * penalty;
                }
            }
        }

        // Outputs with no density filter score best when density is unknown and lowest when it is
        // known.
        if (densityScore == -1) {
            densityScore = deviceDensity == null ? 0xffff : 0;
        }

        int score = abiScore;
        if (densityScore != -1)
            score += densityScore;

        return score;
    }

    /**
     * Maps a density bucket name to dpi; unknown names return null.
     */
    private static Integer getDensity(String value) {
        if ("xxxhdpi".equals(value))
            return 640;
        if ("xxhdpi".equals(value))
            return 480;
        if ("xhdpi".equals(value))
            return 320;
        if ("hdpi".equals(value))
            return 240;
        if ("mdpi".equals(value))
            return 160;
        if ("ldpi".equals(value))
            return 120;

        return null;
    }
}
