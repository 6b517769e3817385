#!/usr/bin/env bash
# Stand-in for the phone: builds the app, then runs it from its launcher under Robolectric with the stand-in
# server on 127.0.0.1. Commands come from standard input (see the README).
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" \
  org.junit.runner.JUnitCore standin.launcher.Phone
