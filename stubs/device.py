#!/usr/bin/env python3
# Stand-in for one storage device on this machine, so that every job of the program can run
# where no real device can be had. It plays the device's side of ../shared/DEVICE.md from a JSON
# file (stubs/device.json is a sample) and keeps what the program changes in memory.
#
# Run it as root: it reads the program's UDP requests for port 33306 through a raw socket,
# because the program itself holds that port. Usage: sudo python3 stubs/device.py stubs/device.json
import base64
import email
import hashlib
import ipaddress
import json
import socket
import struct
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

SEARCH_PORT = 33306
ANSWER_PORT = 33305
ERROR_UNKNOWN = 1
ERROR_INCORRECT_PASSWORD = 3
ERROR_INVALID_JSON = 4
# disks needed and disks of capacity kept, per RAID level the program sends
LEVELS = {"raid0": (2, lambda n: n), "raid10": (4, lambda n: n // 2), "raid5": (3, lambda n: n - 1),
	"raid6": (4, lambda n: n - 2), "raid5h": (4, lambda n: n - 2)}
LEVEL_NAMES = {"raid0": "RAID 0", "raid10": "RAID 10", "raid5": "RAID 5", "raid6": "RAID 6", "raid5h": "RAID 5"}
SMART_NAMES = {"5": "Reallocated_Sector_Ct", "9": "Power_On_Hours", "194": "Temperature_Celsius",
	"197": "Current_Pending_Sector", "198": "Offline_Uncorrectable"}

lock = threading.Lock()
state = json.load(open(sys.argv[1] if len(sys.argv) > 1 else "stubs/device.json"))
device = state["device"]
servers = {}


def sha(text):
	return hashlib.sha256(text.encode("utf-8")).hexdigest()


def tb(capacity):
	value, unit = capacity.split(" ")
	return float(value) if unit == "TB" else float(value) / 1024


def disks_of(adapter):
	slot = sum(len(a["disks"]) for a in state["adapters"][:state["adapters"].index(adapter)])
	return [dict(disk, slot=slot + i + 1, devicefile="/dev/sd" + chr(ord("a") + slot + i))
		for i, disk in enumerate(adapter["disks"])]


def raid_capacity(adapter, level):
	n = len(adapter["disks"])
	return round(tb(adapter["disks"][0]["capacity"]) * LEVELS[level][1](n), 1)


def create_raid(adapter, level, volumes):
	if adapter.get("raid") or len(adapter["disks"]) < LEVELS[level][0]:
		return ERROR_UNKNOWN
	capacity = raid_capacity(adapter, level)
	adapter["raid"] = {"level": level, "capacity": capacity, "volumes": volumes}
	return None


def raid_info(adapter):
	info = {"exists": "raid" in adapter and adapter["raid"] is not None, "disk_numbers": len(adapter["disks"]),
		"disk_capacity": adapter["disks"][0]["capacity"] if adapter["disks"] else "0 TB",
		"quad_model": adapter.get("quad_model")}
	if info["exists"]:
		raid = adapter["raid"]
		info.update({"level": LEVEL_NAMES[raid["level"]], "num_spare_devices": 1 if raid["level"] == "raid5h" else 0,
			"capacity": "%.1f TB" % raid["capacity"], "state": "IDLE, CLEAN"})
	return info


def targets_info(adapter):
	raid = adapter.get("raid")
	if not raid:
		return None
	index = state["adapters"].index(adapter)
	return [{"iqn": "iqn.2026-12.storage:%s.a%d.t%d" % (device["serial"].lower(), index, i + 1),
		"capacity": "%.1f TB" % (raid["capacity"] / raid["volumes"]), "lun": [{"id": 0}]}
		for i in range(raid["volumes"])]


def disks_info(adapter):
	raid = adapter.get("raid")
	data = []
	for i, disk in enumerate(disks_of(adapter)):
		disk_state = "FREE"
		if raid:
			spare = raid["level"] == "raid5h" and i == len(adapter["disks"]) - 1
			disk_state = "SPARE" if spare else "IDLE, CLEAN"
		data.append({"chassisnum": str(disk["slot"]), "model": disk["model"], "serialnumber": disk["serial"],
			"capacity": disk["capacity"], "state": disk_state, "devicefile": disk["devicefile"]})
	return {"data": data}


def smart_attributes(devicefile):
	for adapter in state["adapters"]:
		for disk in disks_of(adapter):
			if disk["devicefile"] == devicefile:
				return [{"id": int(key), "attrname": SMART_NAMES.get(key, "Unknown_Attribute"), "rawvalue": value}
					for key, value in disk["smart"].items()]
	return []


def one_touch():
	made = False
	for adapter in state["adapters"]:
		if not adapter.get("raid") and len(adapter["disks"]) >= 3:
			capacity = raid_capacity(adapter, "raid5")
			volumes = int(capacity / 16) + 1 if device["io_mode"] == "file" else 1
			made = create_raid(adapter, "raid5", volumes) is None or made
	return None if made else ERROR_UNKNOWN


def answer(method, params, basic_password):
	"""Returns (payload, error) for one /json request."""
	first = params[0] if params else None
	if isinstance(first, dict) and "password" in first and first["password"] != sha(state["password"]):
		return None, ERROR_INCORRECT_PASSWORD
	if basic_password is not None and basic_password != state["password"]:
		return None, ERROR_INCORRECT_PASSWORD
	adapters = state["adapters"]
	if isinstance(first, dict) and "adapter_id" in first:
		if first["adapter_id"] >= len(adapters):
			return None, None
		adapter = adapters[first["adapter_id"]]
	if method == "get_device_info":
		return {"fwversion": state["fwversion"]}, None
	if method == "login":
		return None, None
	if method == "get_raid_info":
		return raid_info(adapter), None
	if method == "get_targets_info":
		return targets_info(adapter), None
	if method == "get_disks_info":
		return disks_info(adapter), None
	if method == "get_smart_attributes":
		return smart_attributes(first), None
	if method == "customsetting_storage":
		return None, create_raid(adapter, first["raid_level"], first["volume_numbers"])
	if method == "onetouch_storage":
		return None, one_touch()
	if method == "reset_storage":
		if not any(a.get("raid") for a in adapters):
			return None, ERROR_UNKNOWN
		for a in adapters:
			a["raid"] = None
		return None, None
	if method == "update_firmware_request":
		return None, None if basic_password is not None else ERROR_INCORRECT_PASSWORD
	if method == "update_firmware_reboot":
		if basic_password is None or "upload" not in state:
			return None, ERROR_UNKNOWN
		state["fwversion"] = state.pop("upload")
		return None, None
	return None, ERROR_INVALID_JSON


class Handler(BaseHTTPRequestHandler):

	def basic_password(self):
		header = self.headers.get("Authorization", "")
		if not header.startswith("Basic "):
			return None
		user, _, password = base64.b64decode(header[6:]).decode("utf-8").partition(":")
		return password if user == "admin" else ""

	def reply(self, status, body, content_type="application/json"):
		data = body.encode("utf-8")
		self.send_response(status)
		self.send_header("Content-Type", content_type)
		self.send_header("Content-Length", str(len(data)))
		self.end_headers()
		self.wfile.write(data)

	def do_GET(self):
		if self.path != "/":
			return self.reply(404, "{}")
		with lock:
			page = "<html><head><title>%s</title></head><body>%s firmware %s</body></html>" % (
				device["devicename"], device["devicename"], state["fwversion"])
		self.reply(200, page, "text/html")

	def do_POST(self):
		body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
		password = self.basic_password()
		with lock:
			if self.path == "/json":
				try:
					request = json.loads(body)
					payload, error = answer(request["method"], request.get("params") or [], password)
				except (ValueError, KeyError, TypeError):
					payload, error = None, ERROR_INVALID_JSON
				return self.reply(200, json.dumps({"response": payload, "error": error}))
			if self.path == "/upgrade":
				if password != state["password"]:
					return self.reply(401, "{}")
				message = email.message_from_bytes(b"Content-Type: " + self.headers["Content-Type"].encode() + b"\r\n\r\n" + body)
				parts = [p for p in message.get_payload() if p.get_param("name", header="content-disposition") == "file"]
				version = parts[0].get_payload(decode=True).split(b"\n")[0].strip().decode("utf-8", "replace") if parts else ""
				if not version:
					return self.reply(200, json.dumps({"error": ERROR_INVALID_JSON}))
				state["upload"] = version
				return self.reply(200, json.dumps({"error": None}))
		self.reply(404, "{}")


def serve(address):
	if address not in servers:
		servers[address] = ThreadingHTTPServer((address, device["httpport"]), Handler)
		threading.Thread(target=servers[address].serve_forever, daemon=True).start()


def set_network(request):
	if request.get("password") != sha(state["password"]):
		return ERROR_INCORRECT_PASSWORD
	try:
		address = ipaddress.IPv4Address(request["ipv4_address"])
		ipaddress.IPv4Address(request["ipv4_subnet"])
		ipaddress.IPv4Address(request["ipv4_gateway"])
	except (KeyError, ValueError):
		return ERROR_INVALID_JSON
	# This stand-in lives on loopback: an address elsewhere would send the program's traffic off
	# this machine.
	if not address.is_loopback:
		return ERROR_INVALID_JSON
	for key in ("ipv4_method", "ipv4_address", "ipv4_subnet", "ipv4_gateway", "ipv4_defaultgateway"):
		device[key] = request[key]
	serve(device["ipv4_address"])
	return 0


def main():
	serve(device["ipv4_address"])
	raw = socket.socket(socket.AF_INET, socket.SOCK_RAW, socket.IPPROTO_UDP)
	out = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
	print("device %s serving http on port %d" % (device["devicename"], device["httpport"]), flush=True)
	while True:
		packet = raw.recv(65535)
		header = (packet[0] & 0x0f) * 4
		sender = socket.inet_ntoa(packet[12:16])
		if struct.unpack("!H", packet[header + 2:header + 4])[0] != SEARCH_PORT:
			continue
		try:
			request = json.loads(packet[header + 8:])
			command = request["command"]
		except (ValueError, KeyError, TypeError):
			continue
		with lock:
			if command == 1:
				reply = dict(device, command=2, error=0, uuid=request.get("uuid", ""))
			elif command == 10:
				reply = {"command": 11, "error": set_network(request), "uuid": request.get("uuid", "")}
			else:
				continue
		print("%s command %d -> %s" % (sender, command, reply), flush=True)
		out.sendto(json.dumps(reply).encode("utf-8"), (sender, ANSWER_PORT))


if __name__ == "__main__":
	main()
