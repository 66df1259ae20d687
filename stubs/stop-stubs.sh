#!/usr/bin/env bash
# Stops the stand-ins started by stubs/start-stubs.sh, using the pid files in its runtime folder
# ($ARTEMIS_STUBS_DIR, default /var/tmp/artemis-stubs). A pid is only signalled when its command
# line still belongs to the stand-in it was recorded for. Data (MinIO objects, certificate) stays.
set -uo pipefail

RT="${ARTEMIS_STUBS_DIR:-/var/tmp/artemis-stubs}"

running() {
  local pidfile="$1" marker="$2" pid
  [ -f "$pidfile" ] || return 1
  pid="$(cat "$pidfile")"
  [ -n "$pid" ] && [ -r "/proc/$pid/cmdline" ] && tr '\0' ' ' < "/proc/$pid/cmdline" | grep -q -- "$marker"
}

stop_pid() {
  local name="$1" pidfile="$2" marker="$3" pid i
  if ! running "$pidfile" "$marker"; then
    echo "$name not running"
    rm -f "$pidfile"
    return 0
  fi
  pid="$(cat "$pidfile")"
  kill "$pid"
  for i in $(seq 1 50); do
    [ -d "/proc/$pid" ] || break
    sleep 0.1
  done
  if [ -d "/proc/$pid" ]; then kill -9 "$pid" 2>/dev/null || true; fi
  rm -f "$pidfile"
  echo "$name stopped (pid $pid)"
}

stop_pid nginx "$RT/nginx/nginx.pid" "$RT/nginx/nginx.conf"
stop_pid door-events "$RT/door-events.pid" door_events_server.py
stop_pid minio "$RT/minio.pid" minio_server.py
stop_pid bic "$RT/bic.pid" bic_server.py
