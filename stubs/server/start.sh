#!/bin/bash
# Starts the stand-in backend (server.py: game API, express query, service text, mail, pages) on
# 127.0.0.1:80 and :443, making a self-signed certificate first if missing or its host names changed. Usage: start.sh [DATA.json]
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
OUT=$(cd "$HERE/../.." && pwd)/target/stub-server
PASS=stubpass
HTTPS_HOSTS="api.doll-login.example api.doll.example api.example service.example www.kuaidi100.com doll.example doll.api.example
api.wawa.example game.server.example doll-api.example config.example mailhost.example"
DATA=$(realpath "${1:-${STUB_DATA:-$HERE/data.json}}")
mkdir -p "$OUT"
if [ ! -f "$OUT/server.pem" ] || [ ! -f "$OUT/server.p12" ] || [ "$(cat "$OUT/names" 2>/dev/null)" != "$HTTPS_HOSTS" ]; then
    rm -f "$OUT/server.p12"
    SAN=$(echo $HTTPS_HOSTS | sed 's/^/dns:/; s/ /,dns:/g')
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server \
        -ext "SAN=$SAN" -keystore "$OUT/server.p12" -storetype PKCS12 -storepass $PASS -keypass $PASS
    keytool -exportcert -rfc -alias stub -keystore "$OUT/server.p12" -storepass $PASS -file "$OUT/cert.pem"
    openssl pkcs12 -in "$OUT/server.p12" -passin pass:$PASS -nocerts -nodes -out "$OUT/key.pem"
    cat "$OUT/cert.pem" "$OUT/key.pem" > "$OUT/server.pem"
    echo "$HTTPS_HOSTS" > "$OUT/names"
fi
[ -f "$OUT/pid" ] && "$HERE/stop.sh"
python3 "$HERE/server.py" "$DATA" "$OUT/server.pem" > "$OUT/server.log" 2>&1 &
echo $! > "$OUT/pid"
for i in $(seq 100); do
    if (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then exit 0; fi
    kill -0 $(cat "$OUT/pid") 2>/dev/null || break
    sleep 0.1
done
echo "stub server did not start; see $OUT/server.log" >&2
cat "$OUT/server.log" >&2
exit 1
