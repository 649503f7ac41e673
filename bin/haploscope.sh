#!/bin/sh
# Starts Haploscope. Run it from bin/: settings are read from ../resources/haploscope.properties.
# Build first with: mvn package (from the project folder)
here=$(dirname "$0")
exec java -cp "$here/../target/haploscope.jar:$here/../target/lib/*" net.nortaria.sanlucas.haploscope.Haploscope "$@"
