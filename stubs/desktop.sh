#!/usr/bin/env bash
# Executa o comando dado num desktop X com bandeja do sistema. Sem DISPLAY, inicia (uma vez) um
# Xvfb em :77 com o trayer (stand-in da bandeja do sistema do desktop) e o openbox (janelas), e roda
# o comando numa sessão D-Bus com o navegador stand-in (stubs/bin/navegador) para http e https.
if [ -z "$DISPLAY" ]; then
  export DISPLAY=:77
  if ! xdpyinfo >/dev/null 2>&1; then
    Xvfb :77 -screen 0 1280x1024x24 -nolisten tcp >/dev/null 2>&1 &
    for _ in $(seq 50); do xdpyinfo >/dev/null 2>&1 && break; sleep 0.2; done
  fi
  if ! pgrep -x trayer >/dev/null; then
    trayer --edge top --align right --widthtype request --height 24 >/dev/null 2>&1 &
    sleep 1
  fi
  pgrep -x openbox >/dev/null || { openbox >/dev/null 2>&1 & }
  export XDG_DATA_DIRS="$(cd "$(dirname "$0")" && pwd)/share:${XDG_DATA_DIRS:-/usr/local/share:/usr/share}"
  exec dbus-run-session -- "$@"
fi
exec "$@"
