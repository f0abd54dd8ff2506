#!/bin/bash
# Resource step of the Maven build (generate-sources), run as: bash build/aapt.sh TARGET_DIR
# Unpacks each AAR that Maven copied to TARGET_DIR/aar: its classes.jar into TARGET_DIR/classes (so that javac and
# the tests see it), its res/ to Debian's aapt as an overlay (not for com.android.support, whose classes alone are
# wanted: their res clash with androidx). aapt compiles src/main/res with the manifest against the
# API 29 framework-res.apk, writes R for this package, for the other two R packages of the tree and for every library
# package, and the resource package that Robolectric loads (binary mode, found through test_config.properties).
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
out=$target/aapt
rm -rf "$out" "$target/generated-sources/r"
mkdir -p "$out" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res=(-S "$root/src/main/res")
packages=com.renvenix.x431frame:com.renvenix.EasyDiag
for aar in "$target"/aar/*.aar; do
  lib=$out/lib/$(basename "$aar" .aar)
  mkdir -p "$lib"
  unzip -q -o "$aar" -d "$lib"
  [[ -f $lib/classes.jar ]] && unzip -q -o "$lib/classes.jar" -d "$target/classes"
  if [[ -d $lib/res && $(basename "$aar") != com.android.support.* ]]; then
    # aapt 1 reads neither of two forms that aapt2 writes: <id name=".."/> and a format on an android: attr
    find "$lib/res" -path '*values*' -name '*.xml' -exec sed -i -E \
      's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[a-z|]+" name="(android:[A-Za-z]+)"\s*/>#<attr name="\1"/>#g' {} +
    res+=(-S "$lib/res")
  fi
  if [[ -s $lib/R.txt || -d $lib/res ]] && [[ $(basename "$aar") != com.android.support.* ]]; then
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)
  fi
done

assets=()
[[ -d $root/src/main/assets ]] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" -J "$target/generated-sources/r" -F "$out/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.renvenix.easydiag
PROPS
