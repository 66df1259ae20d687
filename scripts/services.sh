#!/usr/bin/env bash
# Starts what the gateway and its tests need on this machine, on loopback only:
# a PostgreSQL 15 cluster (database/user/password "artemis") and Redis. Safe to run again.
set -euo pipefail

PGDATA="${PGDATA:-/var/tmp/artemis-pg}"
PGBIN="$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)"

# Debian's packages: Redis, and nginx for the TLS front stand-in (stubs/start-stubs.sh).
if ! command -v redis-server >/dev/null || ! command -v nginx >/dev/null; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq redis-server nginx >/dev/null
fi
if ! redis-cli -h 127.0.0.1 ping >/dev/null 2>&1; then
  redis-server --bind 127.0.0.1 --port 6379 --daemonize yes --save "" --appendonly no
fi

run_pg() { if [ "$(id -u)" = 0 ]; then su postgres -c "$*"; else eval "$*"; fi; }
if [ ! -f "$PGDATA/PG_VERSION" ]; then
  mkdir -p "$PGDATA"
  [ "$(id -u)" = 0 ] && chown postgres "$PGDATA"
  run_pg "$PGBIN/initdb -D $PGDATA -U postgres -A trust -E UTF8 >/dev/null"
fi
if ! run_pg "$PGBIN/pg_ctl -D $PGDATA status" >/dev/null 2>&1; then
  run_pg "$PGBIN/pg_ctl -D $PGDATA -l $PGDATA/server.log -w -o \"-c listen_addresses=127.0.0.1 -p 5432 -k /tmp\" start" >/dev/null
fi
psql() { "$PGBIN/psql" -h 127.0.0.1 -U postgres -tAq "$@"; }
if [ -z "$(psql -c "select 1 from pg_roles where rolname='artemis'")" ]; then
  psql -c "create role artemis login password 'artemis'"
fi
if [ -z "$(psql -c "select 1 from pg_database where datname='artemis'")" ]; then
  psql -c "create database artemis owner artemis"
fi
echo "PostgreSQL and Redis are up on 127.0.0.1"
