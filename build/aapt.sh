#!/bin/bash
# Unpacks the AARs that Maven copied (classes into target/classes, test-only ones into target/test-classes),
# rewrites the newer res syntax that Debian's aapt v1 can't read, and links R for the app, its libraries
# and every AAR with resources into target/generated-sources/r and target/resources.ap_.
set -e
aar=$1; fw=$2; base=$(cd "$(dirname "$0")/.." && pwd); t=$base/target
rm -rf "$aar/x" "$t/generated-sources/r"; mkdir -p "$aar/x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=(); pkgs=com.vallator.auto.communication:com.vallator.auto.bluetooth:com.vallator.auto.converttool:com.vallator.auto.viewlib
for scope in main test; do
  out=$t/classes; [ $scope = test ] && out=$t/test-classes
  for f in "$aar/$scope"/*.aar; do
    [ -e "$f" ] || continue
    d=$aar/x/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
    if [ $scope = main ] && [ -d "$d/res" ]; then
      res+=(-S "$d/res")
      pkgs+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/="@id\//="@+id\//g' {} +
    fi
  done
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$fw" -S "$base/src/main/res" "${res[@]}" \
  -A "$base/src/main/assets" -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$pkgs"
