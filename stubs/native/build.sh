#!/bin/bash
# Builds the stand-in "codec" native library (stubs/native/codec.c) into <target>/native.
set -e
T="$1"; D="$(cd "$(dirname "$0")" && pwd)"
JH="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p "$T/native"
if [ ! -f "$T/native/libcodec.so" ] || [ "$D/codec.c" -nt "$T/native/libcodec.so" ]; then
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" "$D/codec.c" -o "$T/native/libcodec.so"
fi
