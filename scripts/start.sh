#!/usr/bin/env bash
# Starts the gateway with what it needs: PostgreSQL and Redis (scripts/services.sh), the
# stand-ins of stubs/ (stubs/start-stubs.sh) and the example API pack, then runs the gateway in the
# foreground from /var/tmp/artemis/run (the code reads its packs from ../apidata, ../document,
# ../download beside that folder). The jar runs unpacked (/var/tmp/artemis/app): the code reads
# its class path resources as files (Word and SDK templates) and I18nConfig merges language packs
# into the class path's i18n folder, neither of which a packed jar allows. Extra arguments go to
# the gateway, e.g.
# --spring.profiles.active=independent for independent mode.
set -euo pipefail
cd "$(dirname "$0")/.."
HOME_DIR="$(pwd)"
RUN="${ARTEMIS_RUN_DIR:-/var/tmp/artemis}"

bash scripts/services.sh
bash stubs/start-stubs.sh
[ -f target/artemis.jar ] || mvn -B -q package -DskipTests

mkdir -p "$RUN/run" "$RUN/apidata" "$RUN/plugins"
# The example pack is imported once; the import moves it to ../completed/apidata.
[ -d "$RUN/completed/apidata" ] || cp stubs/apidata/* "$RUN/apidata/"

# Unpacked afresh at each start; classes first, then the jar's root (META-INF) and its libraries
# in the jar's order.
APP="$RUN/app"
rm -rf "$APP" && mkdir -p "$APP" && (cd "$APP" && jar xf "$HOME_DIR/target/artemis.jar")
CP="$APP/BOOT-INF/classes:$APP:$(jar tf "$HOME_DIR/target/artemis.jar" | grep '^BOOT-INF/lib/.*\.jar$' | sed "s|^|$APP/|" | paste -sd: -)"
# Plugin jars (the zuul.plugin interfaces, found by ZuulPluginLoader through ServiceLoader) come last.
CP="$CP$(find "$RUN/plugins" -maxdepth 1 -name '*.jar' -printf ':%p')"

cd "$RUN/run"
exec java --add-opens java.base/java.lang=ALL-UNNAMED --add-opens java.base/java.util=ALL-UNNAMED \
    --add-opens java.base/java.io=ALL-UNNAMED -cp "$CP" com.hikvision.artemis.ArtemisApplication "$@"
