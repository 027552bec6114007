#!/usr/bin/env bash
# Starts the stand-in for the app's servers (local testing only), all on 127.0.0.1:
#   PostgreSQL 15 + PostGIS (Debian cluster 15/main)  -> database for Parse
#   RabbitMQ on 5672, user galnodor/galnodor, vhost /  -> realtime channel of the app
#   Node: Parse Server on http://127.0.0.1:1337/parse (app id galnodor), LiveQuery, /public pages,
#         the drivers' side (drivers.js); pid and log in stubs/server/run/
# Idempotent: what is already running is left running. Run as root; installs nothing except
# `npm ci` when node_modules is missing (run install.sh first on a fresh machine).
set -euo pipefail
HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
RUN="$HERE/run"
mkdir -p "$RUN"

PARSE_PORT="${PARSE_PORT:-1337}"
PARSE_APP_ID="${PARSE_APP_ID:-galnodor}"
DB_NAME=galnodor DB_USER=galnodor DB_PASS=galnodor
MQ_USER=galnodor MQ_PASS=galnodor
PG_VERSION=15 PG_CLUSTER=main
DEADLINE=$((SECONDS + ${START_TIMEOUT:-90}))

die() { echo "start.sh: $*" >&2; exit 1; }
say() { echo "start.sh: $*"; }
left() { [ $SECONDS -lt $DEADLINE ]; }

# RabbitMQ: local node name and loopback-only listeners (AMQP, Erlang distribution, epmd).
export RABBITMQ_NODENAME=rabbit@localhost
export RABBITMQ_NODE_IP_ADDRESS=127.0.0.1
export RABBITMQ_NODE_PORT=5672
export ERL_EPMD_ADDRESS=127.0.0.1
export RABBITMQ_SERVER_ADDITIONAL_ERL_ARGS="-kernel inet_dist_use_interface {127,0,0,1}"

for tool in pg_ctlcluster pg_lsclusters psql rabbitmq-server rabbitmqctl node curl; do
  command -v "$tool" >/dev/null || die "'$tool' not found: run stubs/server/install.sh first"
done
[ -d /usr/share/postgresql/$PG_VERSION/extension ] && ls /usr/share/postgresql/$PG_VERSION/extension/postgis.control >/dev/null 2>&1 \
  || die "PostGIS for PostgreSQL $PG_VERSION is missing: run stubs/server/install.sh first"

if [ ! -d "$HERE/node_modules" ]; then
  say "node_modules missing: npm ci"
  (cd "$HERE" && npm ci --no-audit --no-fund --loglevel=error) || die "npm ci failed"
fi

# ------------------------------------------------------------------ PostgreSQL
if ! pg_lsclusters -h | awk '{print $1"/"$2}' | grep -qx "$PG_VERSION/$PG_CLUSTER"; then
  say "creating PostgreSQL cluster $PG_VERSION/$PG_CLUSTER"
  pg_createcluster "$PG_VERSION" "$PG_CLUSTER" >/dev/null || die "pg_createcluster failed"
fi
PG_PORT="$(pg_lsclusters -h | awk -v v="$PG_VERSION" -v c="$PG_CLUSTER" '$1==v && $2==c {print $3}')"
if ! pg_lsclusters -h | awk -v v="$PG_VERSION" -v c="$PG_CLUSTER" '$1==v && $2==c {print $4}' | grep -q online; then
  say "starting PostgreSQL $PG_VERSION/$PG_CLUSTER on port $PG_PORT"
  pg_ctlcluster "$PG_VERSION" "$PG_CLUSTER" start || die "PostgreSQL did not start (see /var/log/postgresql/postgresql-$PG_VERSION-$PG_CLUSTER.log)"
fi
until su postgres -c "pg_isready -q -p $PG_PORT"; do
  left || die "PostgreSQL is not accepting connections on port $PG_PORT"
  sleep 0.5
done
pgsql() { su postgres -c "psql -X -q -v ON_ERROR_STOP=1 -p $PG_PORT $*"; }
pgsql "-v role=$DB_USER -v pw=$DB_PASS -v db=$DB_NAME" <<'SQL' >/dev/null || die "could not create the database role/database"
SELECT format('CREATE ROLE %I LOGIN PASSWORD %L', :'role', :'pw')
 WHERE NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = :'role') \gexec
SELECT format('ALTER ROLE %I LOGIN PASSWORD %L', :'role', :'pw') \gexec
SELECT format('CREATE DATABASE %I OWNER %I', :'db', :'role')
 WHERE NOT EXISTS (SELECT 1 FROM pg_database WHERE datname = :'db') \gexec
SQL
pgsql "-d $DB_NAME" <<'SQL' >/dev/null || die "could not create the postgis extension"
SET client_min_messages = warning;
CREATE EXTENSION IF NOT EXISTS postgis;
-- As on MongoDB, a $regex on an Array field matches when one of its elements does: Parse's
-- Postgres adapter sends it as `<jsonb column> ~ '<pattern>'`.
CREATE OR REPLACE FUNCTION jsonb_array_regex(arr jsonb, pattern text) RETURNS boolean LANGUAGE sql IMMUTABLE
  AS $$ SELECT jsonb_typeof(arr) = 'array' AND EXISTS (SELECT 1 FROM jsonb_array_elements_text(arr) e WHERE e ~ pattern) $$;
DO $$ BEGIN
  IF NOT EXISTS (SELECT 1 FROM pg_operator WHERE oprname = '~' AND oprleft = 'jsonb'::regtype AND oprright = 'text'::regtype) THEN
    CREATE OPERATOR ~ (LEFTARG = jsonb, RIGHTARG = text, FUNCTION = jsonb_array_regex);
  END IF;
END $$;
SQL

# ------------------------------------------------------------------ RabbitMQ
mq_up() { rabbitmqctl -q status >/dev/null 2>&1; }
if ! mq_up; then
  say "starting RabbitMQ"
  rabbitmq-server -detached >"$RUN/rabbitmq-start.log" 2>&1 || die "rabbitmq-server failed to start (see $RUN/rabbitmq-start.log)"
  until mq_up; do
    left || die "RabbitMQ did not start in time (see /var/log/rabbitmq/)"
    sleep 1
  done
  rabbitmqctl -q await_startup >/dev/null 2>&1 || true
fi
if ! rabbitmqctl -q list_users 2>/dev/null | awk '{print $1}' | grep -qx "$MQ_USER"; then
  rabbitmqctl -q add_user "$MQ_USER" "$MQ_PASS" >/dev/null || die "could not add the RabbitMQ user $MQ_USER"
fi
rabbitmqctl -q change_password "$MQ_USER" "$MQ_PASS" >/dev/null || die "could not set the RabbitMQ password"
rabbitmqctl -q set_permissions -p / "$MQ_USER" ".*" ".*" ".*" >/dev/null || die "could not set RabbitMQ permissions"

# ------------------------------------------------------------------ Node (Parse + drivers' side)
health() { curl -sf -m 2 "http://127.0.0.1:$PARSE_PORT/stub/health" 2>/dev/null | grep -q '"amqp":true'; }
PID_FILE="$RUN/server.pid"
if [ -f "$PID_FILE" ] && kill -0 "$(cat "$PID_FILE")" 2>/dev/null && health; then
  say "Node server already running (pid $(cat "$PID_FILE"))"
else
  if [ -f "$PID_FILE" ] && kill -0 "$(cat "$PID_FILE")" 2>/dev/null; then
    kill "$(cat "$PID_FILE")" 2>/dev/null || true
    sleep 1
  fi
  say "starting the Node server (log $RUN/server.log)"
  cd "$HERE"
  DATABASE_URI="postgres://$DB_USER:$DB_PASS@127.0.0.1:$PG_PORT/$DB_NAME" \
    setsid nohup node server.js >>"$RUN/server.log" 2>&1 </dev/null &
  echo $! >"$PID_FILE"
  cd - >/dev/null
fi
until curl -sf -m 2 "http://127.0.0.1:$PARSE_PORT/parse/health" >/dev/null 2>&1 && health; do
  if ! kill -0 "$(cat "$PID_FILE")" 2>/dev/null; then
    tail -n 30 "$RUN/server.log" >&2 || true
    die "the Node server exited (log above, full log in $RUN/server.log)"
  fi
  left || { tail -n 30 "$RUN/server.log" >&2; die "Parse /parse/health or the RabbitMQ connection not ready in time"; }
  sleep 0.5
done
say "ready: Parse http://127.0.0.1:$PARSE_PORT/parse/ (app id $PARSE_APP_ID), RabbitMQ 127.0.0.1:5672 ($MQ_USER), pages http://127.0.0.1:$PARSE_PORT/public/"
