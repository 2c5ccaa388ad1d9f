#!/bin/bash
# Compiles the app's resources with Debian's aapt (v1) against framework-res.apk:
# unpacks the AARs that maven-dependency-plugin copied, puts their classes on the
# class path, and writes R (app + AAR packages) and target/resources.ap_.
set -e
T="$(cd "$1" && pwd)"; B="$(cd "$(dirname "$0")/.." && pwd)"
AARS="$T/aars"; X="$T/aar-x"; RDIR="$T/generated-sources/r"
mkdir -p "$X" "$RDIR" "$T/classes" "$T/test-classes"
RES_ARGS=(); PKGS=()
for a in "$AARS"/*.aar; do
  n=$(basename "$a" .aar); d="$X/$n"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; (cd "$d" && unzip -qo "$a")
    # aapt v1 rejects <id name="x"/> in values
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
  fi
  case "$n" in
    monitor-*|espresso-idling-resource-*|core-1.[0-9]*.[0-9]*-test*) dest="$T/test-classes";;
    *) dest="$T/classes";;
  esac
  case "$n" in monitor-*|espresso-*) dest="$T/test-classes";; esac
  [ -f "$d/classes.jar" ] && (cd "$dest" && unzip -qo "$d/classes.jar")
  if [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
    RES_ARGS+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$RDIR" -F "$T/resources.ap_" --custom-package com.dordenex.NVRIPC \
  --extra-packages "${EXTRA:+$EXTRA:}com.handmark.pulltorefresh.library"
