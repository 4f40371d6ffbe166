#!/usr/bin/env bash
# Brings up N lamp stand-ins (LampStub.java), each in its own network namespace joined by a veth
# pair to a host bridge on link-local addresses, or takes them all down again. Needs root and
# iproute2. A lamp cannot share UDP port 50000 with the app on one host, hence the namespaces.
#   stubs/lamp/lamps.sh up [N]   then give the app the printed subnet
#   echo alarm > /tmp/lamps/lamp1.in   makes lamp 1 send its alarm; its output is in /tmp/lamps/lamp1.log
#   stubs/lamp/lamps.sh down
set -euo pipefail
dir=$(cd "$(dirname "$0")" && pwd)
run=/tmp/lamps
bridge=lampbr0
net=169.254.77
case "${1:-}" in
up)
	count=${2:-2}
	mkdir -p "$run"
	ip link add "$bridge" type bridge
	ip addr add "$net.1/24" dev "$bridge"
	ip link set "$bridge" up
	for i in $(seq 1 "$count"); do
		ns=lamp$i
		ip netns add "$ns"
		ip link add "vlamp$i" type veth peer name eth0 netns "$ns"
		ip link set "vlamp$i" master "$bridge" up
		ip -n "$ns" addr add "$net.$((i + 1))/24" dev eth0
		ip -n "$ns" link set eth0 up
		ip -n "$ns" link set lo up
		rm -f "$run/$ns.in"
		mkfifo "$run/$ns.in"
		ip netns exec "$ns" java "$dir/LampStub.java" --port 50000 --id "$(printf 'A0%08X' "$i")" \
			0<>"$run/$ns.in" > "$run/$ns.log" 2>&1 &
		echo $! > "$run/$ns.pid"
		echo "lamp $i at $net.$((i + 1))"
	done
	echo "subnet: $net.1/24"
	;;
down)
	for pidfile in "$run"/*.pid; do
		[ -e "$pidfile" ] || continue
		kill "$(cat "$pidfile")" 2> /dev/null || true
		rm -f "$pidfile"
	done
	for ns in $(ip netns list | awk '/^lamp[0-9]+/ {print $1}'); do
		ip netns delete "$ns"
	done
	ip link delete "$bridge" 2> /dev/null || true
	;;
*)
	echo "usage: $0 up [N] | down" >&2
	exit 1
	;;
esac
