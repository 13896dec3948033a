#!/bin/bash
# Starts the stand-in backend (stubs/server) unless one already answers on its port, then the MIDlet in
# MicroEmulator 2.0.4 on a 240x320 Series 40 touch device (run/skin), with the phone stand-ins of stubs/phone;
# under Xvfb when there is no display. The emulator's home (RMS, memory card, phone book) is target/emu-home
# unless EMU_HOME says otherwise; a second emulator needs its own EMU_HOME. The client reaches the stand-in
# through the JVM's HTTP(S) proxy settings and the stand-in's trust store; the login reply names its sockets.
set -e
cd "$(dirname "$0")/.."
PORT=${STUB_PORT:-18080}
DATA=$(realpath -m "${STUB_DATA:-target/stub-data}")
mvn -q -B -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
if ! (exec 3<>/dev/tcp/localhost/$PORT) 2>/dev/null; then
  java -cp target/classes stubserver.Main --port "$PORT" --data "$DATA" > target/stub-server.log 2>&1 &
  for i in $(seq 50); do [ -f "$DATA/tls/truststore.p12" ] && (exec 3<>/dev/tcp/localhost/$PORT) 2>/dev/null && break; sleep 0.2; done
  echo "stand-in server on port $PORT, log (with the activation codes): target/stub-server.log"
fi
H=$(realpath -m "${EMU_HOME:-target/emu-home}")
FS="$H/.microemulator/filesystem"
mkdir -p "$FS/C:/predefgallery/predefphotos" "$FS/C:/predefgallery/predefrecordings" "$FS/C:/predefjava/predefcollections" "$FS/E:"
if [ -z "$DISPLAY" ]; then
  export DISPLAY=:99
  xdpyinfo >/dev/null 2>&1 || { Xvfb :99 -screen 0 800x600x24 -nolisten tcp & sleep 1; }
fi
# target/classes holds the app and the stand-ins; it comes first, so the javax stand-ins win over microemu-midp's.
exec java -Duser.home="$H" \
  -Dhttp.proxyHost=localhost -Dhttp.proxyPort="$PORT" -Dhttps.proxyHost=localhost -Dhttps.proxyPort="$PORT" \
  -Djavax.net.ssl.trustStore="$DATA/tls/truststore.p12" -Djavax.net.ssl.trustStorePassword=changeit \
  -Djavax.net.ssl.trustStoreType=PKCS12 \
  -Dfileconn.dir.photos=file:///C:/predefgallery/predefphotos/ \
  -Dfileconn.dir.recordings=file:///C:/predefgallery/predefrecordings/ \
  -Dfileconn.dir.memorycard=file:///E:/ \
  -Dcom.nokia.mid.cellid=1234 -Dcom.nokia.mid.lac=10 -Dcom.nokia.mid.countrycode=452 -Dcom.nokia.mid.networkid=4 \
  $JAVA_OPTS \
  -cp "target/classes:$(cat target/cp.txt):run/skin" \
  org.microemu.app.Main -d s40/240x320/device.xml --propertiesjad run/app.jad App.MessengerMIDlet "$@"
