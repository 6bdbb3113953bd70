#!/bin/sh
# Unpacks the AAR dependencies (classes onto Maven's class paths, res/ for aapt) and generates R
# for the app and each library package with Debian's aapt, into target/app.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/target"
rm -rf exploded gen && mkdir -p exploded gen classes/com/android/tools
libs=""
pkgs=""
for aar in aar/*.aar; do
  dir=exploded/$(basename "$aar" .aar)
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    libs="$libs -S $dir/res"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res $libs -A ../src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.ap_
echo "android_resource_apk=$(pwd)/app.ap_" > classes/com/android/tools/test_config.properties
