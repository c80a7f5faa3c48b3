#!/usr/bin/env bash
# Starts a component of the app under Robolectric and prints what it shows or sends (see README).
cd "$(dirname "$0")" && exec mvn -q test-compile exec:java -Dexec.classpathScope=test \
  -Dexec.mainClass=com.weather.start.Start -Dstart.args="$(printf '%s\n' "$@")"
