#!/usr/bin/env bash
# Stand-in for the app's sticker pack server: serves the pack zips in packs/ on localhost:8000 with
# Python's http.server. With a command after it, serves while that command runs, then stops and
# exits with the command's status; without one, serves until stopped.
python3 -m http.server 8000 --bind 127.0.0.1 --directory "$(dirname "$0")/packs" >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/8000) 2>/dev/null; do kill -0 $server || exit 1; sleep 0.2; done
if [ $# -eq 0 ]; then wait $server; else "$@"; fi
