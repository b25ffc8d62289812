#!/bin/bash
# Unpacks each AAR that maven-dependency-plugin copied to target/aars: its classes.jar (and libs/*.jar)
# go into target/classes, its res/ joins the aapt run that makes R for the app and every library.
# Usage: aapt.sh <project dir> <build dir> <framework-res.apk>
set -euo pipefail
base="$1"; target="$2"; android="$3"
unpacked="$target/aar-unpacked"; classes="$target/classes"; gen="$target/generated-sources/r"
mkdir -p "$unpacked" "$classes" "$gen"
res_args=(-S "$base/src/main/res"); packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$unpacked/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$android" -J "$gen" -F "$target/sales.ap_" --extra-packages "$extra"
