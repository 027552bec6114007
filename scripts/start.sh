#!/usr/bin/env bash
# Starts the stand-in servers, then the app in its host (Robolectric) from the manifest's launcher.
# Prints the screen it lands on (activity and visible texts) and writes target/screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/server/start.sh
mvn -B -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -Dtest.redirect=false
