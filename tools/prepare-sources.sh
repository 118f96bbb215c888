#!/usr/bin/env bash
# Copies the in-build sources into one folder that Kotlin and javac compile:
# src/main/java and stubs/, less the paths in build-excludes.txt.
# Run by Maven (exec-maven-plugin, phase initialize) as
#   bash tools/prepare-sources.sh <basedir> <output dir>
# build-excludes.txt: one path a line, relative to src/main/java, shell globs allowed;
# "!path" takes a path back in after a wider exclusion; "#" starts a comment.
set -euo pipefail
shopt -s globstar nullglob
BASE=${1:?usage: prepare-sources.sh <basedir> <output dir>}
OUT=${2:?usage: prepare-sources.sh <basedir> <output dir>}
rm -rf "$OUT"; mkdir -p "$OUT"
cp -r "$BASE/src/main/java/." "$OUT/"
[ -d "$BASE/stubs" ] && cp -r "$BASE/stubs/." "$OUT/"
while IFS= read -r line || [ -n "$line" ]; do
  line=${line%%#*}; line=$(echo "$line" | xargs)
  [ -n "$line" ] || continue
  if [ "${line:0:1}" = "!" ]; then
    path=${line:1}
    mkdir -p "$OUT/$(dirname "$path")"
    cp -r "$BASE/src/main/java/$path" "$OUT/$path"
  else
    for f in "$OUT"/$line; do rm -rf "$f"; done
  fi
done < "$BASE/build-excludes.txt"
find "$OUT" -type d -empty -delete
