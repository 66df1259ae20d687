#!/usr/bin/env bash
# Starts the gateway with what it needs: PostgreSQL and Redis (scripts/services.sh), the
# stand-ins of stubs/ (stubs/start-stubs.sh) and the example API pack, then runs the jar in the
# foreground from /var/tmp/artemis/run (the code reads its packs from ../apidata, ../document,
# ../download beside that folder). Extra arguments go to the gateway, e.g.
# --spring.profiles.active=independent for independent mode.
set -euo pipefail
cd "$(dirname "$0")/.."
HOME_DIR="$(pwd)"
RUN="${ARTEMIS_RUN_DIR:-/var/tmp/artemis}"

bash scripts/services.sh
bash stubs/start-stubs.sh
[ -f target/artemis.jar ] || mvn -B -q package -DskipTests

mkdir -p "$RUN/run" "$RUN/apidata"
# The example pack is imported once; the import moves it to ../completed/apidata.
[ -d "$RUN/completed/apidata" ] || cp stubs/apidata/* "$RUN/apidata/"

cd "$RUN/run"
exec java -jar "$HOME_DIR/target/artemis.jar" "$@"
