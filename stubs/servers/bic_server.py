# Stand-in for the platform's service directory (BIC "svrService"), its product list
# ("productService") and its user service (xauth "upm" and the xauth-authc fallback), as the
# gateway calls them (BicDirectoryService, NetDomainServiceImpl, UpmServiceImpl;
# HelloController.products). Answers come from a JSON data file; Python 3 standard library only.
#
#   python3 bic_server.py [--port 18001] [--context /bic] [--data bic-data.json]
#
# Directory and product calls live under <context> (config.properties
# @bic.serviceDirectory.context); the user service is reached at its own address (the xauth_upm
# entry of the directory) without the context. Every call needs a non-empty "Token" header.
import argparse
import json
import os
import re
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

from stub_http import read_body, send_json


class Directory:
    """The data file, re-read whenever it changes on disk."""

    def __init__(self, path):
        self.path = path
        self.mtime = None
        self.data = {}
        self.lock = threading.Lock()

    def get(self):
        with self.lock:
            mtime = os.stat(self.path).st_mtime
            if mtime != self.mtime:
                with open(self.path, encoding="utf-8") as f:
                    self.data = json.load(f)
                self.mtime = mtime
            return self.data

    def nodes(self, component_id, service_type):
        for svc in self.get().get("services", []):
            if svc.get("componentId") == component_id and svc.get("serviceType") == service_type:
                return svc.get("serviceNodes", [])
        return None


def envelope(data, code="0", msg=""):
    return {"code": code, "msg": msg, "data": data}


def page(items, page_no, page_size):
    start = (page_no - 1) * page_size
    return {
        "total": len(items),
        "pageNo": page_no,
        "pageSize": page_size,
        "list": items[start:start + page_size],
    }


def to_xauth_user(u):
    # field names of the xauth user record (see UpmUserMapper for the mapping back)
    return {
        "userIndexCode": u.get("userId"),
        "username": u.get("userName"),
        "priority": u.get("userLevel"),
        "remark": u.get("description"),
        "deptIndexCode": u.get("groupId"),
        "deptName": u.get("groupName"),
        "creator": u.get("creator"),
        "createTime": u.get("createTime"),
    }


def filter_users(users, user_name, group_id):
    out = []
    for u in users:
        if user_name and user_name.lower() not in (u.get("userName") or "").lower():
            continue
        if group_id and u.get("groupId") != group_id:
            continue
        out.append(u)
    return out


def positive_int(value, default):
    try:
        n = int(value)
    except (TypeError, ValueError):
        return default
    return n if n > 0 else default


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "bic-stand-in/1.0"

    # set by main()
    directory = None
    context = ""

    def log_message(self, fmt, *args):
        sys.stderr.write("%s [%s] %s\n" % (self.address_string(), self.log_date_time_string(), fmt % args))

    # ---- plumbing -------------------------------------------------------------------------

    send_json = send_json
    read_body = read_body

    def read_json(self):
        raw = self.read_body()
        if not raw.strip():
            return {}
        return json.loads(raw.decode("utf-8"))

    def route(self, method):
        parts = urlsplit(self.path)
        path = parts.path.rstrip("/") or "/"
        query = {k: v[-1] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}
        # the body must be consumed before any answer so keep-alive connections stay in step
        try:
            body = self.read_json()
        except (ValueError, UnicodeDecodeError):
            self.send_json(400, envelope(None, "400", "request body is not JSON"))
            return
        if not (self.headers.get("Token") or "").strip():
            self.send_json(401, envelope(None, "401", "missing Token header"))
            return
        ctx = self.context
        if ctx and (path == ctx or path.startswith(ctx + "/")):
            sub = path[len(ctx):] or "/"
            if self.directory_call(method, sub, query, body):
                return
        if self.user_call(method, path, query, body):
            return
        self.send_json(404, envelope(None, "404", "no such resource: %s %s" % (method, parts.path)))

    def do_GET(self):
        self.route("GET")

    def do_POST(self):
        self.route("POST")

    # ---- service directory and products ----------------------------------------------------

    def directory_call(self, method, path, query, body):
        d = self.directory
        m = re.fullmatch(r"/svrService/v1/service/([^/]+)/([^/]+)", path)
        if m and method == "GET":
            nodes = d.nodes(m.group(1), m.group(2))
            if not nodes:
                self.send_json(200, envelope(None, "0x00e00404",
                                             "service %s_%s not registered" % (m.group(1), m.group(2))))
            else:
                self.send_json(200, envelope(nodes[0]))
            return True
        if path == "/svrService/v1/serviceNodes" and method == "POST":
            wanted = body.get("service") if isinstance(body, dict) else None
            if not isinstance(wanted, list):
                self.send_json(200, envelope(None, "0x00e00400", "body must be {\"service\":[...]}"))
                return True
            groups = []
            for w in wanted:
                w = w if isinstance(w, dict) else {}
                nodes = d.nodes(w.get("componentId"), w.get("serviceType")) or []
                groups.append({"serviceNodes": nodes})
            self.send_json(200, envelope({"list": groups}))
            return True
        if path == "/svrService/v1/serviceNodes/netdomains" and method == "GET":
            codes = [c.strip() for c in (query.get("serviceNodeCodes") or "").split(",") if c.strip()]
            per_node = d.get().get("nodeNetDomains", {})
            found = [{"address": per_node[c]} for c in codes if c in per_node]
            self.send_json(200, envelope({"list": found}))
            return True
        if path == "/svrService/v1/netdomains" and method == "GET":
            domains = d.get().get("netDomains", [])
            self.send_json(200, envelope({"list": domains}))
            return True
        if path == "/productService/v1/products" and method == "GET":
            products = d.get().get("products", [])
            self.send_json(200, envelope({"total": len(products), "list": products}))
            return True
        return False

    # ---- user service ----------------------------------------------------------------------

    def user_call(self, method, path, query, body):
        users = self.directory.get().get("users", [])
        if path == "/api/userService/v1/users" and method == "POST":
            body = body if isinstance(body, dict) else {}
            page_no = positive_int(body.get("pageNo"), 1)
            page_size = positive_int(body.get("pageSize"), 20)
            found = filter_users(users, body.get("userName"), body.get("groupId"))
            self.send_json(200, envelope(page(found, page_no, page_size), "0", "success"))
            return True
        if path == "/service/rs/userService/v1/users" and method == "GET":
            # "start" is the page number and "limit" the page size (UpmServiceImpl)
            page_no = positive_int(query.get("start"), 1)
            page_size = positive_int(query.get("limit"), 20)
            found = filter_users(users, query.get("username"), query.get("deptIndexCode"))
            data = page([to_xauth_user(u) for u in found], page_no, page_size)
            self.send_json(200, envelope(data, "0", "success"))
            return True
        return False


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    p = argparse.ArgumentParser(description="service directory / product / user service stand-in")
    p.add_argument("--port", type=int, default=18001)
    p.add_argument("--context", default="/bic", help="context of directory and product calls")
    p.add_argument("--data", default=os.path.join(here, "bic-data.json"))
    a = p.parse_args()
    ctx = a.context.strip()
    if ctx and not ctx.startswith("/"):
        ctx = "/" + ctx
    Handler.context = ctx.rstrip("/")
    Handler.directory = Directory(a.data)
    Handler.directory.get()  # fail early on a broken data file
    server = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    server.daemon_threads = True
    sys.stderr.write("bic stand-in on 127.0.0.1:%d context '%s' data %s\n" % (a.port, Handler.context, a.data))
    server.serve_forever()


if __name__ == "__main__":
    main()
