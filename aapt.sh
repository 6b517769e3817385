#!/usr/bin/env bash
# Unzips the AARs that Maven copied, makes R and the resource apk with Debian's aapt, and compiles R once.
# Called by maven-antrun-plugin in generate-sources; skipped while nothing it reads has changed.
# Args: build dir, main classes dir, test classes dir, framework-res.apk
set -euo pipefail
build=$1 classes=$2 test_classes=$3 framework=$4
stamp=$build/aar/.stamp
if [ -f "$stamp" ] && [ -z "$(find pom.xml aapt.sh src/main/AndroidManifest.xml src/main/res "$build/aar/files-main" "$build/aar/files-test" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi
rm -rf "$build/aar/main" "$build/aar/test" "$build/generated-sources/r" "$build/r-classes"
mkdir -p "$classes" "$test_classes" "$build/generated-sources/r" "$build/r-classes"
for kind in main test; do
  for f in "$build/aar/files-$kind"/*.aar; do
    [ -e "$f" ] || continue
    d="$build/aar/$kind/$(basename "$f" .aar)"
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    out=$classes; [ $kind = test ] && out=$test_classes
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -qo "$j" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; }
    done
  done
done
res_args=() pkgs=()
for d in "$build"/aar/main/*/; do
  [ -d "$d/res" ] || continue
  # aapt2-era resources need three fix-ups for aapt v1: <id> tags become <item type="id">, android: attrs lose
  # their format, and forward @id/ references in layouts become @+id/
  find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#(<attr name="android:[^"]+") format="[^"]*"#\1#g; s#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' {} +
  find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -v '^\s*<!--' "$d/AndroidManifest.xml" | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_args[@]}" ${extra:+--extra-packages "$extra"} \
  -J "$build/generated-sources/r" -F "$build/resources.ap_"
javac -nowarn -encoding UTF-8 -d "$classes" $(find "$build/generated-sources/r" -name R.java)
touch "$stamp"
