#!/usr/bin/env bash
# mllink 스키마를 이 머신의 MariaDB(mlinkdw, mlink_db)와 PostgreSQL(recommend)에 적용한다. 다시 실행해도 안전하다.
#   MLLINK_DB_HOST/PORT/USER, MLLINK_PG_HOST/PORT/USER/DB 로 바꿀 수 있다.
set -euo pipefail
dir="$(cd "$(dirname "$0")/../mllink/src/main/resources/db" && pwd)"
mysql -h "${MLLINK_DB_HOST:-127.0.0.1}" -P "${MLLINK_DB_PORT:-3306}" -u "${MLLINK_DB_USER:-root}" \
  ${MLLINK_DB_PASSWORD:+-p"$MLLINK_DB_PASSWORD"} < "$dir/mariadb.sql"
pg=(env PGOPTIONS="-c client_min_messages=warning" psql -q -v ON_ERROR_STOP=1 -h "${MLLINK_PG_HOST:-127.0.0.1}" -p "${MLLINK_PG_PORT:-5432}" -U "${MLLINK_PG_USER:-postgres}")
pgdb="${MLLINK_PG_DB:-mlink_recommend}"
"${pg[@]}" -d postgres -tAc "SELECT 1 FROM pg_database WHERE datname = '$pgdb'" | grep -q 1 \
  || "${pg[@]}" -d postgres -c "CREATE DATABASE $pgdb"
"${pg[@]}" -d "$pgdb" -f "$dir/recommend-pg.sql"
echo "schema applied"
