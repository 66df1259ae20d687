# Stand-in for the access-control backend behind the gateway's door-events API
# (POST /api/acs/v2/door/events), the API the door-events client (com.obtazo.OpenApiAT) pages through to
# write its CSV file. Events come from a JSON data file whose entries carry a day offset and a
# local time of day; eventTime is made from them at each request, so the data always lies in
# today and yesterday. Python 3 standard library only.
#
#   python3 door_events_server.py [--port 18002] [--data door-events.json]
#
# Request body (JSON): pageNo, pageSize (1..1000), doorIndexCodes[], doorRegionIndexCodes[],
# eventTypes[], startTime, endTime (ISO-8601 with offset; startTime <= eventTime < endTime),
# sort ("eventTime"/"startTime"), order ("asc"/"desc"). Empty or missing filters select all.
# The path is accepted with or without one leading prefix segment (e.g. /acs/api/acs/v2/...).
import argparse
import datetime
import json
import math
import os
import re
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

from stub_http import read_body, send_json

PATH = re.compile(r"(/[^/]+)?/api/acs/v2/door/events/?")
MAX_PAGE_SIZE = 1000


def load_events(path):
    with open(path, encoding="utf-8") as f:
        return json.load(f)["events"]


def materialize(raw_events, today):
    """Turns day offset + time of day into eventTime (local zone, ISO-8601 with offset)."""
    out = []
    for e in raw_events:
        t = datetime.time.fromisoformat(e["time"])
        d = today + datetime.timedelta(days=int(e.get("day", 0)))
        when = datetime.datetime.combine(d, t).astimezone()
        ev = {k: v for k, v in e.items() if k not in ("day", "time")}
        ev["eventTime"] = when.isoformat(timespec="seconds")
        out.append((when, ev))
    return out


def parse_time(value, name):
    try:
        when = datetime.datetime.fromisoformat(value)
    except (TypeError, ValueError):
        raise BadRequest("%s is not an ISO-8601 time: %r" % (name, value))
    if when.tzinfo is None:
        when = when.astimezone()
    return when


def as_list(value, name):
    if value is None or value == "":
        return None
    if isinstance(value, str):
        value = [v for v in value.split(",")]
    if not isinstance(value, list):
        raise BadRequest("%s must be an array" % name)
    value = [str(v).strip() for v in value if str(v).strip()]
    return set(value) or None


def as_int(value, name, default):
    if value is None or value == "":
        return default
    try:
        return int(value)
    except (TypeError, ValueError):
        raise BadRequest("%s must be an integer" % name)


class BadRequest(Exception):
    pass


def query(raw_events, body):
    page_no = as_int(body.get("pageNo"), "pageNo", 1)
    page_size = as_int(body.get("pageSize"), "pageSize", 20)
    if page_no < 1:
        raise BadRequest("pageNo must be >= 1")
    if not 1 <= page_size <= MAX_PAGE_SIZE:
        raise BadRequest("pageSize must be between 1 and %d" % MAX_PAGE_SIZE)
    doors = as_list(body.get("doorIndexCodes"), "doorIndexCodes")
    regions = as_list(body.get("doorRegionIndexCodes"), "doorRegionIndexCodes")
    types = as_list(body.get("eventTypes"), "eventTypes")
    start = parse_time(body["startTime"], "startTime") if body.get("startTime") else None
    end = parse_time(body["endTime"], "endTime") if body.get("endTime") else None
    sort = body.get("sort") or "eventTime"
    if sort not in ("eventTime", "startTime"):
        raise BadRequest("sort must be eventTime or startTime")
    order = (body.get("order") or "asc").lower()
    if order not in ("asc", "desc"):
        raise BadRequest("order must be asc or desc")

    selected = []
    for when, ev in materialize(raw_events, datetime.date.today()):
        if doors is not None and ev.get("doorIndexCode") not in doors:
            continue
        if regions is not None and ev.get("doorRegionIndexCode") not in regions:
            continue
        if types is not None and str(ev.get("eventType")) not in types:
            continue
        if start is not None and when < start:
            continue
        if end is not None and when >= end:
            continue
        selected.append((when, ev))
    selected.sort(key=lambda p: (p[0], p[1].get("eventId", "")), reverse=(order == "desc"))

    total = len(selected)
    first = (page_no - 1) * page_size
    return {
        "list": [ev for _, ev in selected[first:first + page_size]],
        "total": total,
        "totalPage": math.ceil(total / page_size),
        "pageNo": page_no,
        "pageSize": page_size,
    }


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "door-events-stand-in/1.0"
    data_path = None  # set by main()

    def log_message(self, fmt, *args):
        sys.stderr.write("%s [%s] %s\n" % (self.address_string(), self.log_date_time_string(), fmt % args))

    send_json = send_json

    def do_POST(self):
        raw = read_body(self)
        if not PATH.fullmatch(urlsplit(self.path).path):
            self.send_json(404, {"code": "404", "msg": "no such resource: POST " + self.path})
            return
        try:
            body = json.loads(raw.decode("utf-8")) if raw.strip() else {}
            if not isinstance(body, dict):
                raise BadRequest("request body must be a JSON object")
            data = query(load_events(self.data_path), body)
        except (ValueError, UnicodeDecodeError) as e:
            self.send_json(200, {"code": "0x00052101", "msg": "request body is not JSON: %s" % e})
            return
        except BadRequest as e:
            self.send_json(200, {"code": "0x00052102", "msg": str(e)})
            return
        self.send_json(200, {"code": "0", "msg": "success", "data": data})

    def do_GET(self):
        read_body(self)
        if PATH.fullmatch(urlsplit(self.path).path):
            self.send_json(405, {"code": "405", "msg": "use POST"})
        else:
            self.send_json(404, {"code": "404", "msg": "no such resource: GET " + self.path})


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    p = argparse.ArgumentParser(description="door events backend stand-in")
    p.add_argument("--port", type=int, default=18002)
    p.add_argument("--data", default=os.path.join(here, "door-events.json"))
    a = p.parse_args()
    load_events(a.data)  # fail early on a broken data file
    Handler.data_path = a.data
    server = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    server.daemon_threads = True
    sys.stderr.write("door events stand-in on 127.0.0.1:%d data %s\n" % (a.port, a.data))
    server.serve_forever()


if __name__ == "__main__":
    main()
