#!/usr/bin/env bash
# Starts the stand-ins for the servers the gateway and the 017 client talk to, in the background
# and on loopback only (PostgreSQL and Redis are real: scripts/services.sh):
#   - service directory + product list + user service  stubs/servers/bic_server.py   :18001 (/bic)
#   - MinIO (S3) object store                          stubs/servers/minio_server.py :19000
#   - door-events backend of the example API           stubs/servers/door_events_server.py :18002
#   - TLS front (nginx) for the gateway at :8080         stubs/nginx/artemis.conf      :8443
# Logs, pid files, MinIO data and the nginx certificate go to $ARTEMIS_STUBS_DIR
# (default /var/tmp/artemis-stubs). Safe to run again: running stand-ins are left alone.
# Ports and the directory context can be changed through the environment variables below.
set -euo pipefail

HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
RT="${ARTEMIS_STUBS_DIR:-/var/tmp/artemis-stubs}"
BIC_PORT="${BIC_PORT:-18001}"
BIC_CONTEXT="${BIC_CONTEXT:-/bic}"
MINIO_PORT="${MINIO_PORT:-19000}"
DOOR_PORT="${DOOR_PORT:-18002}"
NGINX_PORT="${NGINX_PORT:-8443}"
GATEWAY_PORT="${GATEWAY_PORT:-8080}"

mkdir -p "$RT"

# true when the pid file names a live process whose command line contains $2
running() {
  local pidfile="$1" marker="$2" pid
  [ -f "$pidfile" ] || return 1
  pid="$(cat "$pidfile")"
  [ -n "$pid" ] && alive "$pid" && tr '\0' ' ' < "/proc/$pid/cmdline" | grep -q -- "$marker"
}

# true when process $1 exists and is not a zombie
alive() {
  local state
  state="$(sed 's/.*) //' "/proc/$1/stat" 2>/dev/null | cut -d' ' -f1)"
  [ -n "$state" ] && [ "$state" != Z ]
}

listening() {
  (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null
}

port_free() {
  if listening "$1"; then
    echo "$2: 127.0.0.1:$1 is already in use by another process" >&2
    return 1
  fi
}

# waits until 127.0.0.1:$1 accepts connections while process $4 is alive
wait_port() {
  local port="$1" name="$2" log="$3" pid="$4" i
  for i in $(seq 1 50); do
    alive "$pid" || break
    if listening "$port"; then return 0; fi
    sleep 0.1
  done
  echo "$name did not start listening on 127.0.0.1:$port; last lines of $log:" >&2
  tail -n 20 "$log" >&2 || true
  return 1
}

start_py() {
  local name="$1" port="$2" script="$3"; shift 3
  local pidfile="$RT/$name.pid" log="$RT/$name.log"
  if running "$pidfile" "$script"; then
    echo "$name already running (pid $(cat "$pidfile"))"
    return 0
  fi
  port_free "$port" "$name"
  nohup python3 "$HERE/servers/$script" --port "$port" "$@" >>"$log" 2>&1 < /dev/null &
  echo $! > "$pidfile"
  wait_port "$port" "$name" "$log" "$(cat "$pidfile")"
  echo "$name started on 127.0.0.1:$port (pid $(cat "$pidfile"), log $log)"
}

start_py bic "$BIC_PORT" bic_server.py --context "$BIC_CONTEXT" --data "$HERE/servers/bic-data.json"
start_py minio "$MINIO_PORT" minio_server.py --data-dir "$RT/minio"
start_py door-events "$DOOR_PORT" door_events_server.py --data "$HERE/servers/door-events.json"

# ---- TLS front ---------------------------------------------------------------------------
if ! command -v nginx >/dev/null; then
  if [ "$(id -u)" = 0 ]; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq nginx >/dev/null
  else
    echo "nginx is missing; install it with: apt-get install -y nginx" >&2
    exit 1
  fi
fi
NG="$RT/nginx"
mkdir -p "$NG/tmp/client" "$NG/tmp/proxy" "$NG/tmp/fastcgi" "$NG/tmp/uwsgi" "$NG/tmp/scgi"
if [ ! -s "$NG/cert.pem" ] || [ ! -s "$NG/key.pem" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 825 -subj "/CN=localhost" \
    -addext "subjectAltName=DNS:localhost,IP:127.0.0.1" \
    -keyout "$NG/key.pem" -out "$NG/cert.pem" 2>/dev/null
  chmod 600 "$NG/key.pem"
fi
sed -e "s|@RUNTIME@|$RT|g" -e "s|@LISTEN_PORT@|$NGINX_PORT|g" \
    -e "s|@GATEWAY@|127.0.0.1:$GATEWAY_PORT|g" -e "s|@MINIO@|127.0.0.1:$MINIO_PORT|g" \
    "$HERE/nginx/artemis.conf" > "$NG/nginx.conf"
nginx -t -q -e "$NG/error.log" -p "$NG" -c "$NG/nginx.conf"
if running "$NG/nginx.pid" "$NG/nginx.conf"; then
  nginx -e "$NG/error.log" -p "$NG" -c "$NG/nginx.conf" -s reload
  echo "nginx already running (pid $(cat "$NG/nginx.pid")), configuration reloaded"
else
  port_free "$NGINX_PORT" nginx
  nginx -e "$NG/error.log" -p "$NG" -c "$NG/nginx.conf"
  for i in $(seq 1 20); do [ -s "$NG/nginx.pid" ] && break; sleep 0.1; done
  wait_port "$NGINX_PORT" nginx "$NG/error.log" "$(cat "$NG/nginx.pid")"
  echo "nginx started on https://127.0.0.1:$NGINX_PORT -> 127.0.0.1:$GATEWAY_PORT (pid $(cat "$NG/nginx.pid"), certificate $NG/cert.pem)"
fi
