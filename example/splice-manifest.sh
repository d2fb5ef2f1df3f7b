#!/usr/bin/env bash
# Makes the example's manifest: the SDK's manifest with the game's part (AndroidManifest-game.xml) in its application.
set -e
mkdir -p target/example
awk -v part=example/AndroidManifest-game.xml '/<\/application>/ { while ((getline line < part) > 0) print line } { print }' \
    src/main/AndroidManifest.xml > target/example/AndroidManifest.xml
