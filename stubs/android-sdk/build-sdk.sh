#!/usr/bin/env bash
# Stand-in: assembles an Android SDK folder from Debian packages and Maven Central jars, since no real
# Android SDK can be had here. Enough for AGP 2.3.0, 3.0.1 and 3.1.4 on Gradle 4.4.1 to build an APK.
#
# Usage: bash stubs/android-sdk/build-sdk.sh [DIR]     (DIR defaults to <repo root>/build/android-sdk)
# Idempotent: a complete SDK (marker file written last) is left as is; a half-made one is completed.
# Run as root it apt-get installs what is missing; Maven Central jars are fetched with mvn.
set -euo pipefail

STAMP="build-sdk 1"
REPO_ROOT=$(cd "$(dirname "${BASH_SOURCE[0]}")/../.." && pwd)
SDK=${1:-$REPO_ROOT/build/android-sdk}
mkdir -p "$SDK"
SDK=$(cd "$SDK" && pwd)
MARKER=$SDK/.build-sdk.done
DEB=/usr/lib/android-sdk/build-tools/debian          # where Debian's build tools land
DEB_TOOLS="aapt aapt2 aidl zipalign dexdump split-select apksigner"
BUILD_TOOLS="25.0.0 26.0.2 27.0.3 28.0.3"
ANDROID_ALL=org.robolectric:android-all:9-robolectric-4913185-2
BUILDER=com.android.tools.build:builder:3.1.4

log() { echo "build-sdk: $*" >&2; }
die() { log "error: $*"; exit 1; }

tools_present() {
  local t
  for t in $DEB_TOOLS apksigner.jar; do [ -e "$DEB/$t" ] || return 1; done
  command -v gradle >/dev/null && command -v mvn >/dev/null && command -v javac >/dev/null
}

# Quick path: complete SDK and tools present.
if [ "$(cat "$MARKER" 2>/dev/null)" = "$STAMP" ] && tools_present; then
  echo "$SDK"
  exit 0
fi

# --- Debian packages -----------------------------------------------------------------------------
if ! tools_present; then
  PKGS="gradle aapt zipalign apksigner aidl dexdump split-select maven"
  command -v javac >/dev/null || PKGS="$PKGS default-jdk-headless"
  [ "$(id -u)" = 0 ] || die "missing tools; run as root or install: apt-get install $PKGS"
  log "installing $PKGS"
  apt-get update -q >&2
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q --no-install-recommends $PKGS >&2
  tools_present || die "tools still missing after apt-get install"
fi

# --- JDK (arch-neutral: from JAVA_HOME or the javac on PATH) -------------------------------------
if [ -n "${JAVA_HOME:-}" ] && [ -x "$JAVA_HOME/bin/javac" ]; then
  JDK=$JAVA_HOME
else
  JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
[ -f "$JDK/lib/modules" ] && [ -x "$JDK/bin/jimage" ] || die "$JDK is not a JDK 9+ (no lib/modules or jimage)"
JAVA=$JDK/bin/java

WORK=$SDK/.work
mkdir -p "$WORK"

# Write FILE with the given content, only if it differs (keeps re-runs from changing anything).
put() {
  local f=$1 content=$2
  if [ ! -f "$f" ] || [ "$(cat "$f")" != "$content" ]; then
    mkdir -p "$(dirname "$f")"
    printf '%s\n' "$content" > "$f.tmp" && mv -f "$f.tmp" "$f"
  fi
}
# Symlink LINK -> TARGET, only if not already so.
link() {
  [ "$(readlink "$2" 2>/dev/null)" = "$1" ] || ln -sfn "$1" "$2"
}
# Copy a Maven Central artifact (group:artifact:version) into $WORK; prints the jar path.
fetch() {
  local a=$1 g n v
  IFS=: read -r g n v <<< "$a"
  local jar=$WORK/$n-$v.jar
  if [ ! -f "$jar" ]; then
    log "fetching $a"
    # run from $WORK, so that no project pom.xml is picked up
    # (into a temporary folder, then moved: an interrupted copy is not taken for a complete jar)
    rm -rf "$WORK/dl" && mkdir -p "$WORK/dl"
    (cd "$WORK" && mvn -B -q dependency:copy -Dartifact="$a" -DoutputDirectory="$WORK/dl" >"$WORK/mvn.log" 2>&1) \
      || { cat "$WORK/mvn.log" >&2; die "mvn could not fetch $a"; }
    mv -f "$WORK/dl/$n-$v.jar" "$jar"
  fi
  echo "$jar"
}

# --- platforms/android-28 ------------------------------------------------------------------------
PLAT=$SDK/platforms/android-28
mkdir -p "$PLAT"
if [ ! -f "$PLAT/android.jar" ] || [ ! -f "$PLAT/build.prop" ]; then
  ALL_JAR=$(fetch "$ANDROID_ALL")
  log "extracting JDK classes from $JDK/lib/modules"
  rm -rf "$WORK/jdk"
  "$JDK/bin/jimage" extract --dir "$WORK/jdk" \
    --include 'regex:/(java\.base|java\.logging|java\.sql|java\.xml|java\.prefs)/(java|javax|org)/.*' \
    "$JDK/lib/modules"
  # Helper: android-all classes + JDK classes (JDK wins on overlap; class-file major version lowered to
  # 52), signature files dropped; also writes build.prop from the jar.
  cat > "$WORK/MakeAndroidJar.java" <<'EOF'
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import java.util.zip.*;

public class MakeAndroidJar {
  public static void main(String[] a) throws IOException {
    Path allJar = Paths.get(a[0]), jdkDir = Paths.get(a[1]), out = Paths.get(a[2]), buildProp = Paths.get(a[3]);
    Map<String, Path> jdk = new TreeMap<>();
    try (DirectoryStream<Path> mods = Files.newDirectoryStream(jdkDir)) {
      for (Path m : mods) {
        try (Stream<Path> s = Files.walk(m)) {
          s.filter(Files::isRegularFile).forEach(p -> jdk.put(m.relativize(p).toString().replace(File.separatorChar, '/'), p));
        }
      }
    }
    int lowered = 0;
    try (ZipFile in = new ZipFile(allJar.toFile());
         ZipOutputStream zo = new ZipOutputStream(new BufferedOutputStream(Files.newOutputStream(out)))) {
      for (ZipEntry e : Collections.list(in.entries())) {
        String n = e.getName();
        if (e.isDirectory() || jdk.containsKey(n) || isSignature(n)) continue;
        byte[] b;
        try (InputStream is = in.getInputStream(e)) { b = is.readAllBytes(); }
        if (n.equals("build.prop")) Files.write(buildProp, b);
        put(zo, n, b, e.getTime());
      }
      for (Map.Entry<String, Path> j : jdk.entrySet()) {
        byte[] b = Files.readAllBytes(j.getValue());
        if (j.getKey().endsWith(".class") && b.length > 8 && (b[0] & 0xff) == 0xCA && (b[1] & 0xff) == 0xFE
            && (((b[6] & 0xff) << 8) | (b[7] & 0xff)) > 52) {
          b[6] = 0; b[7] = 52; lowered++;
        }
        put(zo, j.getKey(), b, 1199145600000L);
      }
    }
    System.err.println("android.jar: " + jdk.size() + " JDK entries, " + lowered + " class versions lowered to 52");
  }

  static boolean isSignature(String n) {
    String u = n.toUpperCase(Locale.ROOT);
    return u.startsWith("META-INF/") && (u.endsWith(".SF") || u.endsWith(".RSA") || u.endsWith(".DSA") || u.endsWith(".EC"));
  }

  static void put(ZipOutputStream zo, String name, byte[] b, long time) throws IOException {
    ZipEntry e = new ZipEntry(name);
    e.setTime(time);
    zo.putNextEntry(e);
    zo.write(b);
    zo.closeEntry();
  }
}
EOF
  log "writing $PLAT/android.jar"
  "$JAVA" "$WORK/MakeAndroidJar.java" "$ALL_JAR" "$WORK/jdk" "$WORK/android.jar" "$WORK/build.prop"
  mv -f "$WORK/build.prop" "$PLAT/build.prop"
  mv -f "$WORK/android.jar" "$PLAT/android.jar"     # last: its presence means this step is done
fi
put "$PLAT/source.properties" "Pkg.Desc=Android SDK Platform 28 (stand-in from robolectric android-all)
Pkg.UserSrc=false
Pkg.Path=platforms;android-28
Pkg.Revision=6
Platform.Version=9
Platform.CodeName=Pie
AndroidVersion.ApiLevel=28
Layoutlib.Api=15
Layoutlib.Revision=1"
[ -f "$PLAT/framework.aidl" ] || : > "$PLAT/framework.aidl"

# --- build-tools/<version> -----------------------------------------------------------------------
DX_JAR=
make_dx_jar() {   # dx.jar: the com/android/dx + com/android/dex classes of the builder jar
  [ -n "$DX_JAR" ] && return 0
  local builder
  builder=$(fetch "$BUILDER")
  rm -rf "$WORK/dx" && mkdir -p "$WORK/dx"
  (cd "$WORK/dx" && "$JDK/bin/jar" xf "$builder" com/android/dx com/android/dex)
  [ -f "$WORK/dx/com/android/dx/command/Main.class" ] || die "no dx classes in $builder"
  rm -f "$WORK/dx.jar"
  "$JDK/bin/jar" --create --file "$WORK/dx.jar" --main-class com.android.dx.command.Main -C "$WORK/dx" .
  DX_JAR=$WORK/dx.jar
}
FAIL_SCRIPT='#!/bin/sh
# Stand-in SDK: this tool (RenderScript) is not available here.
echo "$(basename "$0"): not available in this stand-in Android SDK (no RenderScript support)" >&2
exit 1'
DX_SCRIPT='#!/bin/sh
# Stand-in SDK: dx, run from lib/dx.jar (dx classes of com.android.tools.build:builder:3.1.4).
dir=$(cd "$(dirname "$0")" && pwd)
java=java
[ -n "${JAVA_HOME:-}" ] && [ -x "$JAVA_HOME/bin/java" ] && java=$JAVA_HOME/bin/java
exec "$java" -Xmx1024M -jar "$dir/lib/dx.jar" "$@"'

for v in $BUILD_TOOLS; do
  bt=$SDK/build-tools/$v
  mkdir -p "$bt/lib" "$bt/renderscript/include" "$bt/renderscript/clang-include"
  for t in $DEB_TOOLS; do link "$DEB/$t" "$bt/$t"; done
  link "$DEB/apksigner.jar" "$bt/lib/apksigner.jar"
  if [ ! -f "$bt/lib/dx.jar" ]; then
    make_dx_jar
    cp "$DX_JAR" "$bt/lib/dx.jar.tmp" && mv -f "$bt/lib/dx.jar.tmp" "$bt/lib/dx.jar"
  fi
  put "$bt/dx" "$DX_SCRIPT"
  [ -x "$bt/dx" ] || chmod +x "$bt/dx"
  if [ ! -f "$bt/lib/core-lambda-stubs.jar" ]; then
    rm -rf "$WORK/empty" && mkdir -p "$WORK/empty"
    "$JDK/bin/jar" --create --file "$bt/lib/core-lambda-stubs.jar.tmp" -C "$WORK/empty" .
    mv -f "$bt/lib/core-lambda-stubs.jar.tmp" "$bt/lib/core-lambda-stubs.jar"
  fi
  for t in llvm-rs-cc bcc_compat arm-linux-androideabi-ld aarch64-linux-android-ld i686-linux-android-ld \
           x86_64-linux-android-ld mipsel-linux-android-ld; do
    put "$bt/$t" "$FAIL_SCRIPT"
    [ -x "$bt/$t" ] || chmod +x "$bt/$t"
  done
  put "$bt/source.properties" "Pkg.Desc=Android SDK Build-Tools $v (stand-in from Debian packages)
Pkg.UserSrc=false
Pkg.Path=build-tools;$v
Pkg.Revision=$v"
done

# --- platform-tools (only its source.properties: without it AGP tries to download an index) -------
put "$SDK/platform-tools/source.properties" "Pkg.Desc=Android SDK Platform-Tools (stand-in)
Pkg.UserSrc=false
Pkg.Path=platform-tools
Pkg.Revision=28.0.1"

rm -rf "$WORK"
printf '%s\n' "$STAMP" > "$MARKER.tmp" && mv -f "$MARKER.tmp" "$MARKER"
log "Android SDK ready"
echo "$SDK"
