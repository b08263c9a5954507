#!/bin/sh
# Stand-in tooling for the content server stand-in (ContentServer.java). Run from the repo root.
# Makes with keytool (password changeit):
#   target/stubs/server.p12      self-signed certificate + key for the content hosts (server keystore)
#   target/stubs/truststore.p12  that certificate only, stored without protection so clients need
#                                only -Djavax.net.ssl.trustStore=... (a trustStorePassword does no harm)
#   target/stubs/hosts           the hosts -> 127.0.0.1 (clients: -Djdk.net.hosts.file=...)
set -e
D=target/stubs
HOSTS="www.pinyin-app.example files.example downloads.example www.learnsite.example"
SAN=$(for h in $HOSTS; do printf 'dns:%s,' "$h"; done)
mkdir -p $D
rm -f $D/server.p12 $D/truststore.p12 $D/server.cer
keytool -genkeypair -keystore $D/server.p12 -storetype PKCS12 -storepass changeit -alias server \
    -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=www.pinyin-app.example, O=stand-in" -ext "SAN=${SAN%,}"
keytool -exportcert -keystore $D/server.p12 -storepass changeit -alias server -file $D/server.cer
keytool -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -J-Dkeystore.pkcs12.macAlgorithm=NONE \
    -importcert -noprompt -keystore $D/truststore.p12 -storetype PKCS12 -storepass changeit -alias server -file $D/server.cer
rm $D/server.cer
{ echo "127.0.0.1 localhost"; for h in $HOSTS; do echo "127.0.0.1 $h"; done; } > $D/hosts
