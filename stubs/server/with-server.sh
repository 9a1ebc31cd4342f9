#!/bin/bash
# Runs CMD... with the stand-in backend up; stops it afterwards, even on failure; exits with CMD's status.
HERE=$(cd "$(dirname "$0")" && pwd)
"$HERE/start.sh" || exit 1
trap '"$HERE/stop.sh"' EXIT
"$@"
