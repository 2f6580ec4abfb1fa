#!/bin/sh
# Starts the app as a user runs it here: the stand-in servers of stubs/server.py on 127.0.0.1:443
# (host names pointed at this machine by a JVM hosts file, their certificate trusted through a
# trust store), then MainActivity under Robolectric (src/test/.../Run.kt), which saves a screenshot.
# Usage: stubs/run.sh [action=VIEW|SEND] [file=PATH] [buka-tab=N] [tampil-kutipan=true] [out=PNG] [wait=SECONDS]
set -e
cd "$(dirname "$0")/.."
T=target/stubs; mkdir -p $T
HOSTS="library.example cdn.library.example cdn1.library.example cdn2.library.example cdn3.library.example push.bacaan.example radio.example radio.pustaka.example radio.bacaan.example itunes.apple.com"
if [ ! -f $T/trust.jks ]; then
  SAN=$(for h in $HOSTS; do printf 'DNS:%s,' $h; done | sed 's/,$//')
  openssl req -x509 -newkey rsa:2048 -nodes -days 30 -subj /CN=stubs -addext "subjectAltName=$SAN" -keyout $T/key.pem -out $T/cert.pem 2>/dev/null
  keytool -importcert -noprompt -alias stubs -file $T/cert.pem -keystore $T/trust.jks -storepass stubs123 >/dev/null
fi
for h in $HOSTS; do echo "127.0.0.1 $h"; done > $T/hosts
python3 stubs/server.py $T/cert.pem $T/key.pem & SERVER=$!
trap 'kill $SERVER' EXIT
ARGS=""; for a in "$@"; do ARGS="$ARGS -Drun.${a%%=*}=${a#*=}"; done
mvn -B -q test -Dtest=Run -Dsurefire.failIfNoSpecifiedTests=false \
  "-Drun.args=-Djdk.net.hosts.file=$PWD/$T/hosts -Djavax.net.ssl.trustStore=$PWD/$T/trust.jks -Djavax.net.ssl.trustStorePassword=stubs123 $ARGS"
