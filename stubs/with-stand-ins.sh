#!/usr/bin/env bash
# Installs and starts the S3 and Azure Blob stand-ins (s3rver and azurite, from the npm registry) on
# loopback, runs the command given, then stops them. The tests start the admin service stand-in,
# stubs/AdminService.java, themselves.
#   bash stubs/with-stand-ins.sh mvn -B test
set -u
cd "$(dirname "$0")/.."
npm ci --no-audit --no-fund --loglevel=error || exit 1
data=$(mktemp -d)
node node_modules/.bin/s3rver -d "$data/s3" -a 127.0.0.1 -p 4568 --silent --configure-bucket backups &
s3rver=$!
node node_modules/.bin/azurite-blob --blobHost 127.0.0.1 --blobPort 10000 --location "$data/azure" \
  --silent --skipApiVersionCheck --disableTelemetry &
azurite=$!
stop() { kill "$s3rver" 2>/dev/null; kill -9 "$azurite" 2>/dev/null; wait 2>/dev/null; rm -rf "$data"; }
trap stop EXIT
for port in 4568 10000; do
  for _ in $(seq 60); do (echo > /dev/tcp/127.0.0.1/$port) 2>/dev/null && break; sleep 0.5; done
done
"$@"
