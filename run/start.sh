#!/bin/bash
# Starts the MIDlet in MicroEmulator 2.0.4 on a 240x320 Series 40 touch device (run/skin), with the phone
# stand-ins of stubs/phone; under Xvfb when there is no display. The emulator's home (RMS, memory card,
# phone book) is target/emu-home unless EMU_HOME says otherwise.
set -e
cd "$(dirname "$0")/.."
mvn -q -B -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
H=$(realpath -m "${EMU_HOME:-target/emu-home}")
FS="$H/.microemulator/filesystem"
mkdir -p "$FS/C:/predefgallery/predefphotos" "$FS/C:/predefgallery/predefrecordings" "$FS/E:"
if [ -z "$DISPLAY" ]; then
  export DISPLAY=:99
  xdpyinfo >/dev/null 2>&1 || { Xvfb :99 -screen 0 800x600x24 -nolisten tcp & sleep 1; }
fi
# target/classes holds the app and the stand-ins; it comes first, so the javax stand-ins win over microemu-midp's.
exec java -Duser.home="$H" \
  -Dfileconn.dir.photos=file:///C:/predefgallery/predefphotos/ \
  -Dfileconn.dir.recordings=file:///C:/predefgallery/predefrecordings/ \
  -Dfileconn.dir.memorycard=file:///E:/ \
  $JAVA_OPTS \
  -cp "target/classes:$(cat target/cp.txt):run/skin" \
  org.microemu.app.Main -d s40/240x320/device.xml --propertiesjad run/app.jad App.MessengerMIDlet "$@"
