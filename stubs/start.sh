#!/usr/bin/env bash
# Starts the stand-ins a run of the app needs, on this machine, and returns once they answer:
#  - Debian's mosquitto as the MQTT broker on 127.0.0.1:1883 (left running if it already is);
#  - the backend stand-in (stubs/backend), with the ad server stand-in under /ad/, on 127.0.0.1:$STUB_PORT (default 18080), restarted
#    each time; its log, with the SMS codes it "sends" and the watches it made, is
#    target/stubs/backend.log.
# Maven runs it before the tests; run it by hand before starting the app.
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${STUB_PORT:-18080}
OUT=target/stubs
mkdir -p "$OUT"

up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
wait_up() { for _ in $(seq 100); do up "$1" && return 0; sleep 0.2; done; echo "start.sh: $2 did not start" >&2; exit 1; }

if ! up 1883; then
  command -v mosquitto >/dev/null || { echo "start.sh: needs 'apt-get install -y mosquitto'" >&2; exit 1; }
  printf 'listener 1883 127.0.0.1\nallow_anonymous true\n' > "$OUT/mosquitto.conf"
  mosquitto -c "$OUT/mosquitto.conf" > "$OUT/mosquitto.log" 2>&1 < /dev/null &
  wait_up 1883 mosquitto
fi

# the backend's class path: gson, paho and protobuf-lite, as Maven resolved them for the app; the
# ad server stand-in shares the ad SDK's messages (ad/proto) and its key (AdErrorFactory)
grep -qs protobuf-lite "$OUT/cp.txt" || mvn -q dependency:build-classpath -Dmdep.outputFile="$OUT/cp.txt" \
  -DincludeArtifactIds=gson,org.eclipse.paho.client.mqttv3,protobuf-lite
rm -rf "$OUT/classes"
javac -encoding UTF-8 -d "$OUT/classes" -cp "$(cat "$OUT/cp.txt")" \
  $(find stubs/backend/java src/main/java/ad/proto -name '*.java') \
  src/main/java/sdk/error/AdErrorFactory.java src/main/java/com/dm/sdk/common/util/AdError.java

if [ -f "$OUT/backend.pid" ]; then kill "$(cat "$OUT/backend.pid")" 2>/dev/null || true; fi
for _ in $(seq 50); do up "$PORT" || break; sleep 0.1; done
java -cp "$OUT/classes:$(cat "$OUT/cp.txt")" stub.backend.BackendServer "$PORT" \
  > "$OUT/backend.log" 2>&1 < /dev/null &
echo $! > "$OUT/backend.pid"
wait_up "$PORT" backend
echo "stand-ins up: MQTT on 127.0.0.1:1883, backend on http://127.0.0.1:$PORT/ (log: $OUT/backend.log)"
