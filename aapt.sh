#!/usr/bin/env bash
# Compile Android resources with Debian's aapt (v1).
# usage: aapt.sh <basedir> <builddir> [framework-res.apk]
# In:  <basedir>/src/main/{AndroidManifest.xml,res,assets}, <builddir>/aars/*.aar
# Out: <builddir>/generated-sources/aapt/**/R.java (app + every AAR package), <builddir>/resources.ap_
set -euo pipefail
base=$1; target=$2; fw=${3:-/usr/share/android-framework-res/framework-res.apk}
gen=$target/generated-sources/aapt
rm -rf "$gen"; mkdir -p "$gen"
args=(package -f -m --auto-add-overlay
      -M "$base/src/main/AndroidManifest.xml" -I "$fw"
      -J "$gen" -F "$target/resources.ap_" -S "$base/src/main/res")
# assets: the project's own, plus jQuery from its webjar (unpacked by maven-dependency-plugin)
rm -rf "$target/assets"; mkdir -p "$target/assets/html"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/assets/"
python3 -c 'import sqlite3,sys; c=sqlite3.connect(sys.argv[2]); c.executescript(open(sys.argv[1]).read()); c.commit()' \
  "$base/src/main/sql/mpo_v9.sql" "$target/assets/mpo_v9.sqlite"  # the bundled database, from its schema
cp "$target/webjars/META-INF/resources/webjars/jquery/3.4.1/jquery.min.js" "$target/assets/html/jquery-3.4.1.min.js"
args+=(-A "$target/assets")
# unpack each AAR into its own folder (copied there by maven-dependency-plugin copy-dependencies)
rm -rf "$target/aar"; mkdir -p "$target/aar"
for f in "$target"/aars/*.aar; do
  [ -e "$f" ] || continue
  d="$target/aar/$(basename "$f" .aar)"
  mkdir -p "$d"
  if command -v unzip >/dev/null; then unzip -q -o "$f" -d "$d"; else (cd "$d" && jar xf "$f"); fi  # jar: ~20x slower
done
# aapt2-only syntax that aapt v1 rejects: <id name="x"/>  ->  <item type="id" name="x"/>
find "$target/aar" -path '*/res/values*' -name '*.xml' -print0 \
  | xargs -0 -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'

pkgs=()
if [ -d "$target/aar" ]; then
  for d in "$target"/aar/*/; do
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && args+=(-S "${d}res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" 2>/dev/null | head -1 | cut -d'"' -f2 || true)
    [ -n "$p" ] && pkgs+=("$p")
  done
fi
if [ ${#pkgs[@]} -gt 0 ]; then
  args+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
fi
echo "aapt ${args[*]}" > "$target/aapt-command.txt"
exec aapt "${args[@]}"
