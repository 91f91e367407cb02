#!/bin/sh
# Makes the Modrinth stand-in's TLS key pair and the clients' trust store under target/tls, once.
set -e
cd "$(dirname "$0")"
KT=keytool
if [ -n "$1" ] && [ -x "$1/bin/keytool" ]; then KT="$1/bin/keytool"; fi
D=target/tls
if [ -f $D/server.p12 ] && [ -f $D/trust.p12 ]; then exit 0; fi
mkdir -p $D
rm -f $D/server.p12 $D/trust.p12 $D/server.pem
"$KT" -genkeypair -alias modrinth -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.modrinth.com \
    -ext SAN=dns:api.modrinth.com,dns:cdn.modrinth.com,dns:localhost,ip:127.0.0.1 \
    -storetype PKCS12 -keystore $D/server.p12 -storepass changeit -keypass changeit
"$KT" -exportcert -rfc -alias modrinth -keystore $D/server.p12 -storepass changeit -file $D/server.pem
"$KT" -importcert -noprompt -alias modrinth -file $D/server.pem -storetype PKCS12 -keystore $D/trust.p12 -storepass changeit
