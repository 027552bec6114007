#!/usr/bin/env bash
# Stand-in for the app's servers (Parse + RabbitMQ + drivers' side): installs what the stand-in
# needs on a Debian 12 machine: PostgreSQL 15 + PostGIS 3, RabbitMQ, Node packages (npm ci).
# Idempotent, non-interactive; run as root.
set -euo pipefail
HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
export DEBIAN_FRONTEND=noninteractive

need=()
dpkg -s postgresql-15 >/dev/null 2>&1 || need+=(postgresql-15)
dpkg -s postgresql-15-postgis-3 >/dev/null 2>&1 || need+=(postgresql-15-postgis-3)
dpkg -s rabbitmq-server >/dev/null 2>&1 || need+=(rabbitmq-server)
if [ ${#need[@]} -gt 0 ]; then
  echo "install.sh: installing Debian packages: ${need[*]}"
  # Services must not be started by the package scripts (no systemd here).
  printf '#!/bin/sh\nexit 101\n' > /usr/sbin/policy-rc.d && chmod +x /usr/sbin/policy-rc.d
  trap 'rm -f /usr/sbin/policy-rc.d' EXIT
  apt-get update -q || { echo "install.sh: apt-get update failed" >&2; exit 1; }
  apt-get install -y -q --no-install-recommends "${need[@]}" \
    || { echo "install.sh: apt-get install ${need[*]} failed" >&2; exit 1; }
fi

command -v node >/dev/null || { echo "install.sh: node (>=20.19) is required but not found" >&2; exit 1; }
command -v npm >/dev/null || { echo "install.sh: npm is required but not found" >&2; exit 1; }

cd "$HERE"
if [ -f package-lock.json ]; then
  npm ci --no-audit --no-fund --loglevel=error || { echo "install.sh: npm ci failed" >&2; exit 1; }
else
  npm install --no-audit --no-fund --loglevel=error || { echo "install.sh: npm install failed" >&2; exit 1; }
fi
echo "install.sh: done"
