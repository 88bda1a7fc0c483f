#!/usr/bin/env bash
# Run by the Maven build in generate-sources: R from the resources with Debian's aapt, the file
# through which Robolectric finds the compiled resources, androidx.test:monitor's classes, and the
# JNI libraries of src/main/c and stubs/c for this machine.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
mkdir -p target/generated-sources/r target/testcfg/com/android/tools target/native

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n 1)
cat > target/testcfg/com/android/tools/test_config.properties <<CFG
android_resource_apk=$top/target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=$package
CFG

if [ -f target/aar/monitor.aar ]; then
  unzip -o -q -p target/aar/monitor.aar classes.jar > target/aar/monitor.jar
fi

jhome=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for dir in src/main/c stubs/c; do
  [ -d "$dir" ] || continue
  for lib in "$dir"/*/; do
    [ -d "$lib" ] || continue
    name=$(basename "$lib")
    link=()
    [ "$name" = leshua ] && link=(-Ltarget/native -llepos -Wl,-rpath,'$ORIGIN')
    gcc -shared -fPIC -O2 -Wall -I"$jhome/include" -I"$jhome/include/linux" -I"$dir" \
      -o "target/native/lib$name.so" "$lib"*.c "${link[@]}"
  done
done
