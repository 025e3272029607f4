#!/usr/bin/env bash
# Inicia o CNBackup nesta máquina com os stand-ins de stubs/: a API (porta 18080), o S3Proxy no
# lugar do Amazon S3 (18443), o SQL Server (14330) e o sqlcmd.exe de stubs/bin. O programa roda na
# pasta run/, onde fica o seu arquivo de configuração. Sem DISPLAY, usa o Xvfb com trayer.
set -e
cd "$(dirname "$0")/.."
raiz=$PWD
[ -f target/cnbackup.jar ] && [ -f target/test-classes/stubs/Stubs.class ] || mvn -q -B -DskipTests package
if ! (exec 3<>/dev/tcp/127.0.0.1/18080) 2>/dev/null; then
  java -cp "target/test-classes:$(cat target/stubs-classpath.txt)" stubs.Stubs target/stubs 18080 18443 14330 > target/stubs.log 2>&1 &
  for _ in $(seq 120); do grep -q "Stand-ins prontos" target/stubs.log && break; sleep 0.5; done
fi
mkdir -p run
cd run
PATH="$raiz/stubs/bin:$PATH" exec bash "$raiz/stubs/desktop.sh" java \
  -Dcnbackup.api=http://127.0.0.1:18080/backupapi/ \
  -Dcom.amazonaws.regions.RegionUtils.fileOverride="$raiz/target/stubs/regions.xml" \
  -Dcom.amazonaws.sdk.disableCertChecking=true \
  -jar "$raiz/target/cnbackup.jar" "$@"
