#!/usr/bin/env bash
# Stops the stand-in for the app's servers: the Node server (pid file in stubs/server/run/),
# RabbitMQ and the PostgreSQL cluster 15/main. Idempotent: what is not running is skipped.
set -uo pipefail
HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
PID_FILE="$HERE/run/server.pid"
export RABBITMQ_NODENAME=rabbit@localhost

if [ -f "$PID_FILE" ]; then
  pid="$(cat "$PID_FILE")"
  if kill -0 "$pid" 2>/dev/null; then
    kill "$pid" 2>/dev/null
    for _ in $(seq 1 20); do kill -0 "$pid" 2>/dev/null || break; sleep 0.25; done
    kill -0 "$pid" 2>/dev/null && kill -9 "$pid" 2>/dev/null
    echo "stop.sh: Node server stopped (pid $pid)"
  fi
  rm -f "$PID_FILE"
fi

if command -v rabbitmqctl >/dev/null && rabbitmqctl -q status >/dev/null 2>&1; then
  rabbitmqctl -q stop >/dev/null 2>&1 && echo "stop.sh: RabbitMQ stopped"
fi

if command -v pg_lsclusters >/dev/null && pg_lsclusters -h 2>/dev/null | awk '$1=="15" && $2=="main" {print $4}' | grep -q online; then
  pg_ctlcluster 15 main stop && echo "stop.sh: PostgreSQL stopped"
fi
exit 0
