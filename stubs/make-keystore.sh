#!/bin/sh
# Backend stand-in (a small working replacement of the shop's server): makes with keytool the key
# pair its https port serves, for every host name in stubs/hosts (SAN dns entries), and a
# truststore holding its certificate. Output in target/ (not committed); does nothing if present.
#   target/shop-server-keystore.p12    -Dshop.server.keystore (password changeit)
#   target/shop-server-truststore.p12  -Djavax.net.ssl.trustStore (password changeit, not needed to read)
#   target/shop-server.crt             the certificate (PEM), e.g. for curl --cacert
set -e
cd "$(dirname "$0")/.."
keystore=target/shop-server-keystore.p12
truststore=target/shop-server-truststore.p12
cert=target/shop-server.crt
if [ -f "$keystore" ] && [ -f "$truststore" ] && [ -f "$cert" ]; then
    exit 0
fi
mkdir -p target
rm -f "$keystore" "$truststore" "$cert"
san=$(grep -v '^#' stubs/hosts | awk '{for (i = 2; i <= NF; i++) print "dns:" $i}' | sort -u | paste -sd, -)
keytool -genkeypair -alias shop-server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=shop backend stand-in" -ext "SAN=$san" \
    -keystore "$keystore" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias shop-server -keystore "$keystore" -storepass changeit -file "$cert"
# Certificates left unencrypted and no MAC: the JVM reads it with or without trustStorePassword.
keytool -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -J-Dkeystore.pkcs12.macAlgorithm=NONE \
    -importcert -noprompt -alias shop-server -file "$cert" \
    -keystore "$truststore" -storetype PKCS12 -storepass changeit
