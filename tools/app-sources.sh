#!/usr/bin/env bash
# app-sources.sh BASEDIR "FILE FILE ..."
# Run by Maven (exec-maven-plugin, phase generate-sources): mirrors src/main/java into target/app-src
# as symbolic links, leaving out the files that are not in the build yet (the pom's app.not.built list,
# paths relative to src/main/java). Both compilers read target/app-src.
set -euo pipefail
base=${1:?basedir}; out=$base/target/app-src
rm -rf "$out"; mkdir -p "$out"
cp -rs "$base/src/main/java/." "$out/"
for f in ${2:-}; do
  [ -e "$base/src/main/java/$f" ] || { echo "app.not.built: no such file src/main/java/$f" >&2; exit 1; }
  rm -f "$out/$f"
done
echo "app-sources: $(find "$out" -name '*.java' -o -name '*.kt' | wc -l) files in the build, $(wc -w <<<"${2:-}") left out"
