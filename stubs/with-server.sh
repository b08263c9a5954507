#!/usr/bin/env bash
# Runs a command (e.g. `mvn test`) with the content server stand-in serving a copy of stubs/www
# (target/stubs/www, which tests may change) on ports 80 and 443; the tests' JVM reaches it through
# target/stubs/hosts (pom.xml's argLine).
set -e
cd "$(dirname "$0")/.."
sh stubs/server/make-cert.sh
rm -rf target/stubs/www
cp -r stubs/www target/stubs/www
java stubs/server/ContentServer.java target/stubs/www 80 443 > target/stubs/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 50); do
    (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && break
    sleep 0.2
done
"$@"
