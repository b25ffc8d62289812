#!/bin/bash
# The annotation processors (ButterKnife, Glide) write classes that may already stand in src/main/java
# (the checked-in *_ViewBinding.java files, app/GlideOptions.java): the ones in src are built, so the
# generated twins are deleted before the compile.
# Usage: drop-twins.sh <project dir> <generated sources dir>
set -euo pipefail
base="$1"; gen="$2"
[ -d "$gen" ] || exit 0
cd "$gen"
find . -name '*.java' | while read -r f; do
  if [ -f "$base/src/main/java/$f" ] || [ -f "$base/stubs/$f" ]; then rm -f "$f"; fi
done
