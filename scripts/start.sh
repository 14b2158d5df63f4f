#!/usr/bin/env bash
# The start (README "Start"): builds the app with its test-scope launcher, then runs
# standin.Launcher, which boots the app in Robolectric and reads one game call per line from
# standard input. Arguments go to java before the class: stand-in settings, e.g.
#   scripts/start.sh -Dstandin.google.account=someone@example.com < calls.txt
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
mvn -q -B -f "$root/pom.xml" test-compile dependency:build-classpath -Dmdep.outputFile="$root/target/launch.classpath" </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED "$@" \
  -cp "$root/target/test-classes:$root/target/classes:$(cat "$root/target/launch.classpath")" standin.Launcher
