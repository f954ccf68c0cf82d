#!/bin/bash
# android-prepare.sh BASEDIR TARGETDIR FRAMEWORK
#  - unzips each target/aar-files/*.aar into target/aars/<name>/
#  - extracts classes.jar and libs/*.jar of each AAR into target/classes
#  - aapt: R.java for the app package, extra app packages and every AAR package that has res/,
#    and target/resources.ap_ (binary manifest + resources.arsc + res/) for Robolectric.
set -euo pipefail
base=$1; target=$2; fw=$3
gen=$target/generated-sources/aapt
mkdir -p "$gen" "$target/aars" "$target/classes"
for f in "$target"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d=$target/aars/$n
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    # aapt (v1) does not know aapt2's <id name="x"/> shorthand, and rejects a format= on
    # a reference to a framework attr inside <declare-styleable> ("already been defined")
    [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
                -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
    # API 29's framework-res.apk lacks android:lStar (androidx.core >= 1.7): drop it from the unpacked copy
    [ -d "$d/res" ] && { grep -rl 'android:lStar' "$d/res" || true; } | xargs -r sed -i -E \
      -e '/<attr name="android:lStar"[^>]*\/>/d' -e 's#[[:space:]]android:lStar="[^"]*"##g'
  fi
  # keep META-INF/*.kotlin_module: kotlinc needs them to see top-level functions (e.g. viewModelScope)
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$target/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
  done
done
sargs=(-S "$base/src/main/res")
# own R packages the code imports besides the manifest package
pkgs="com.lorsavio.base:com.lorsavio.database:com.lorsavio.form:com.lorsavio.html:com.lorsavio.workflow"
pkgs="$pkgs:com.lorsavio.lib.comment:com.lorsavio.lib.common:com.lorsavio.lib.component:com.lorsavio.lib.core"
pkgs="$pkgs:com.lorsavio.lib.im:com.lorsavio.lib.main:com.lorsavio.lib.net:com.lorsavio.lib.tool:com.vivojsft.vmail"
for d in "$target"/aars/*/; do
  [ -d "$d/res" ] || continue
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  sargs+=(-S "$d/res")
  pkgs="$pkgs:$p"
done
aargs=(); [ -d "$base/src/main/assets" ] && aargs=(-A "$base/src/main/assets")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${sargs[@]}" \
  "${aargs[@]}" -I "$fw" -J "$gen" --extra-packages "$pkgs" \
  --min-sdk-version 21 --target-sdk-version 30 \
  -F "$target/resources.ap_"
