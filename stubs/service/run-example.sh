#!/usr/bin/env bash
# Runs the example project (example/) with the plugin against the service stand-in (stubs/service, standing in
# for the service that runs in the IDE in the real product): builds the plugin jar and the stand-in if absent,
# builds the Android SDK stand-in if absent, starts the service stand-in in the background, runs Gradle with the
# com.zt.jra.* properties it hands out and its init script, stops it and shows what it received.
#
# Usage: bash stubs/service/run-example.sh [gradle args...]
#   TASK=:app:jrebelCompileDebug   the task to run (default :app:jrebelPrepareDebug)
#   PREHEAT=BUILD|STOP             hand the build a preheat key and answer its poll with this
#   OUT=DIR                        the service's output folder (default <repo>/build/service)
#   ANDROID_HOME=DIR               the SDK (default: the stand-in SDK from stubs/android-sdk/build-sdk.sh)
# Extra args go to Gradle after the service's, so e.g. -PagpVersion=3.0.1 or -Pcom.zt.jra.sendSplitLayout=true
# pass through and override. AGP 2.x (or -Pandroid.enableAapt2=false on 3.x) takes the plugin's forked-aapt2
# path; the service ships that aapt2 under aapt2Root, and the stand-in links <aapt2Root>/aapt2 to Debian's aapt2
# (/usr/lib/android-sdk/build-tools/debian/aapt2), which stands in for the fork.
set -euo pipefail

REPO=$(cd "$(dirname "${BASH_SOURCE[0]}")/../.." && pwd)
PLUGIN_JAR=$REPO/001_com/target/001_com-1.0.0.jar
SERVICE_JAR=$REPO/stubs/service/target/service-stand-in-1.0.0.jar
OUT=${OUT:-$REPO/build/service}

if [ ! -f "$PLUGIN_JAR" ] || [ ! -f "$SERVICE_JAR" ]; then
  (cd "$REPO" && mvn -B -q -DskipTests install)
fi
export ANDROID_HOME=${ANDROID_HOME:-$(bash "$REPO/stubs/android-sdk/build-sdk.sh")}

mkdir -p "$OUT"
rm -f "$OUT/service.properties"
java -cp "$SERVICE_JAR:$PLUGIN_JAR" com.zt.jra.service.ServiceStandIn --out "$OUT" ${PREHEAT:+--preheat "$PREHEAT"} \
  > "$OUT/service.log" 2>&1 &
SERVICE_PID=$!
trap 'kill $SERVICE_PID 2>/dev/null || true' EXIT
for _ in $(seq 100); do
  [ -f "$OUT/service.properties" ] || ! kill -0 $SERVICE_PID 2>/dev/null && break
  sleep 0.1
done
[ -f "$OUT/service.properties" ] || { cat "$OUT/service.log"; exit 1; }

PROPS=()
while IFS= read -r line; do
  case $line in com.zt.jra.*) PROPS+=("-P$line") ;; esac
done < "$OUT/service.properties"

STATUS=0
gradle --no-daemon -p "$REPO/example" -I "$REPO/stubs/service/init.gradle" -PjraPluginJar="$PLUGIN_JAR" "${PROPS[@]}" \
  "${TASK:-:app:jrebelPrepareDebug}" "$@" || STATUS=$?

kill $SERVICE_PID
wait $SERVICE_PID 2>/dev/null || true
trap - EXIT
echo "--- service stand-in output ($OUT/service.log):"
cat "$OUT/service.log"
echo "--- received ($OUT/received):"
ls -1 "$OUT/received"
exit $STATUS
