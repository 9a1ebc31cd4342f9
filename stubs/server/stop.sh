#!/bin/bash
# Stops the stand-in backend started by start.sh.
PID_FILE=$(cd "$(dirname "$0")/../.." && pwd)/target/stub-server/pid
[ -f "$PID_FILE" ] || exit 0
PID=$(cat "$PID_FILE")
kill "$PID" 2>/dev/null
for i in $(seq 50); do kill -0 "$PID" 2>/dev/null || break; sleep 0.1; done
rm -f "$PID_FILE"
