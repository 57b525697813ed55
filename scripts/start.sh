#!/usr/bin/env bash
# Builds the plug-in, assembles an Eclipse 4.34 IDE workbench from the Maven Central jars in
# target/workbench (plugins/ and configuration/), and starts it with the plug-in installed.
#   scripts/start.sh [--no-build] [extra Eclipse arguments]
# --no-build skips `mvn package` (and starts without the plug-in if target/test-1.0.0.jar is missing).
# Starts Xvfb :99 when DISPLAY is unset. The working directory is target/run, where ctav/ is
# stubs/ctav (the checker stand-in). The workspace is target/workspace.
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
T=$ROOT/target
WB=$T/workbench
cd "$ROOT"

build=1
if [ "${1:-}" = "--no-build" ]; then build=0; shift; fi

# never reassemble under a running workbench
if [ -f "$WB/pid" ] && kill -0 "$(cat "$WB/pid")" 2>/dev/null; then
  echo "a workbench is running from $WB (pid $(cat "$WB/pid")): stop it first" >&2
  exit 1
fi

if [ $build = 1 ]; then mvn -q -B -DskipTests package; fi

rm -rf "$WB"
mkdir -p "$WB/plugins"
mvn -q -B dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory="$WB/plugins"
if [ -f "$T/test-1.0.0.jar" ]; then
  cp "$T/test-1.0.0.jar" "$WB/plugins/"
else
  echo "warning: $T/test-1.0.0.jar is missing: starting without the plug-in" >&2
fi

# the two fragments of stubs/ that give GEF 3.2 the classes the platform removed
for f in jface-assert workbench-dragcursors; do
  rm -rf "$T/stubs/$f" && mkdir -p "$T/stubs/$f"
  javac -nowarn --release 17 -cp "$WB/plugins/*" -d "$T/stubs/$f" $(find "stubs/$f" -name '*.java')
  jar --create --file "$WB/plugins/stub.$f.jar" --manifest "stubs/$f/MANIFEST.MF" -C "$T/stubs/$f" .
done

# OSGi manifests for the plain jars, and configuration/config.ini
java "$ROOT/scripts/Bundles.java" "$WB/plugins" "$WB/configuration"

mkdir -p "$T/run"
if [ -d "$ROOT/stubs/ctav" ]; then
  ln -sfn "$ROOT/stubs/ctav" "$T/run/ctav"
else
  echo "warning: stubs/ctav is missing: the Verification view's Check will fail" >&2
fi

xvfb=
if [ -z "${DISPLAY:-}" ]; then
  if ! { [ -f /tmp/.X99-lock ] && kill -0 "$(tr -d ' ' </tmp/.X99-lock)" 2>/dev/null; }; then
    Xvfb :99 -screen 0 1400x900x24 -nolisten tcp >"$T/xvfb.log" 2>&1 &
    xvfb=$!
    for _ in $(seq 50); do [ -e /tmp/.X11-unix/X99 ] && break; sleep 0.1; done
  fi
  export DISPLAY=:99
fi

osgi=$(ls "$WB"/plugins/org.eclipse.osgi-[0-9]*.jar)
cd "$T/run"
java -Xmx1g -cp "$osgi" org.eclipse.core.runtime.adaptor.EclipseStarter \
  -configuration "$WB/configuration" -data "$T/workspace" -clean -consoleLog "$@" &
pid=$!
echo $pid >"$WB/pid"
trap 'kill "$pid" 2>/dev/null || true' INT TERM
rc=0
wait "$pid" || rc=$?
while kill -0 "$pid" 2>/dev/null; do sleep 0.2; done
rm -f "$WB/pid"
if [ -n "$xvfb" ]; then kill "$xvfb" 2>/dev/null || true; fi
exit $rc
