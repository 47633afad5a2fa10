#!/usr/bin/env bash
# Starts the backend stand-in of stubs/server on 127.0.0.1, then the app from its launcher activity
# under Robolectric with the bbs.server setting pointing at the stand-in; prints what each screen shows.
set -euo pipefail
cd "$(dirname "$0")/.."
log=$(mktemp)
java stubs/server/BbsServer.java 0 stubs/server/data > "$log" &
server=$!
trap 'kill $server 2>/dev/null; rm -f "$log"' EXIT
for _ in $(seq 150); do grep -q '^listening on ' "$log" && break; sleep 0.2; done
port=$(sed -n 's/^listening on //p' "$log")
echo "stand-in server on 127.0.0.1:$port"
mvn -B -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -Dbbs.server="http://127.0.0.1:$port"
