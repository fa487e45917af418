#!/usr/bin/env bash
# Starts the app as the README says: the stub backend on this machine (port 8080), then SinglePost
# under Robolectric on one of its mangas (pedang-senja unless another is named, e.g. langit-biru).
set -euo pipefail
cd "$(dirname "$0")"
java stubs/server/StubServer.java stubs/server/data 8080 &
server=$!
trap 'kill $server' EXIT
for i in $(seq 100); do (exec 3<>/dev/tcp/127.0.0.1/8080) 2>/dev/null && break; sleep 0.2; done
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dmanga="${1:-pedang-senja}"
