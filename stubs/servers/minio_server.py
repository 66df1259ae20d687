# Stand-in for the MinIO (S3) object store the portal keeps its files in, covering the calls the
# Java client io.minio:minio:3.0.12 makes for FileServiceImpl: list buckets, bucket exists,
# make bucket, bucket location, get/set bucket policy, put object (plain or aws-chunked body,
# single or multipart), get object (with Range), stat object, remove object. Also serves the
# proxy's "/ngx/proxy?i=<Base64 URL>" links (ImageUrlServiceImpl) by fetching the decoded
# URL, which must point at a loopback address. Objects are kept on disk; request signatures
# are not checked, so unsigned GETs always work. Python 3 standard library only.
#
#   python3 minio_server.py [--port 19000] [--data-dir /var/tmp/artemis-stubs/minio]
import argparse
import base64
import binascii
import datetime
import email.utils
import hashlib
import json
import os
import re
import shutil
import sys
import tempfile
import threading
import urllib.error
import urllib.request
import uuid
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit
from xml.sax.saxutils import escape

from stub_http import read_body as read_request_body

S3_NS = "http://s3.amazonaws.com/doc/2006-03-01/"
BUCKET_NAME = re.compile(r"[a-z0-9][a-z0-9.\-]{1,61}[a-z0-9]")
STREAMING = "STREAMING-AWS4-HMAC-SHA256-PAYLOAD"
OWNER = "<ID>stand-in</ID><DisplayName>stand-in</DisplayName>"
LOOPBACK = {"127.0.0.1", "localhost", "::1"}


class S3Error(Exception):
    def __init__(self, status, code, message, **extra):
        super().__init__(message)
        self.status, self.code, self.message, self.extra = status, code, message, extra


def iso(ts):
    return datetime.datetime.fromtimestamp(ts, datetime.timezone.utc).strftime("%Y-%m-%dT%H:%M:%S.000Z")


def http_date(ts):
    return email.utils.formatdate(ts, usegmt=True)


def write_atomic(path, data):
    d = os.path.dirname(path)
    fd, tmp = tempfile.mkstemp(dir=d, prefix=".tmp-")
    with os.fdopen(fd, "wb") as f:
        f.write(data)
    os.replace(tmp, path)


def decode_aws_chunked(raw):
    """Strips the aws-chunked framing: <hex-size>;chunk-signature=<sig>\\r\\n<data>\\r\\n ... 0;...\\r\\n\\r\\n"""
    out = bytearray()
    pos = 0
    while True:
        eol = raw.find(b"\r\n", pos)
        if eol < 0:
            raise S3Error(400, "IncompleteBody", "aws-chunked body ends inside a chunk header")
        header = raw[pos:eol].split(b";", 1)[0].strip()
        try:
            size = int(header, 16)
        except ValueError:
            raise S3Error(400, "InvalidRequest", "bad aws-chunked chunk header")
        start = eol + 2
        if start + size > len(raw):
            raise S3Error(400, "IncompleteBody", "aws-chunked body shorter than its chunk sizes")
        out += raw[start:start + size]
        pos = start + size
        if raw[pos:pos + 2] == b"\r\n":
            pos += 2
        if size == 0:
            return bytes(out)


class Store:
    """Buckets are folders under root; each object is <sha256(key)>.data plus a .json sidecar."""

    def __init__(self, root):
        self.root = os.path.abspath(root)
        self.uploads = os.path.join(self.root, ".uploads")
        os.makedirs(self.uploads, exist_ok=True)
        self.lock = threading.RLock()

    # buckets
    def bucket_dir(self, bucket):
        if not BUCKET_NAME.fullmatch(bucket) or ".." in bucket:
            raise S3Error(400, "InvalidBucketName", "The specified bucket is not valid.", BucketName=bucket)
        return os.path.join(self.root, bucket)

    def require_bucket(self, bucket):
        d = self.bucket_dir(bucket)
        if not os.path.isdir(d):
            raise S3Error(404, "NoSuchBucket", "The specified bucket does not exist", BucketName=bucket)
        return d

    def buckets(self):
        out = []
        for name in sorted(os.listdir(self.root)):
            meta = os.path.join(self.root, name, "bucket.json")
            if os.path.isfile(meta):
                with open(meta) as f:
                    out.append((name, json.load(f)["created"]))
        return out

    def make_bucket(self, bucket):
        d = self.bucket_dir(bucket)
        with self.lock:
            if os.path.isdir(d):
                raise S3Error(409, "BucketAlreadyOwnedByYou",
                              "Your previous request to create the named bucket succeeded and you already own it.",
                              BucketName=bucket)
            os.makedirs(os.path.join(d, "objects"))
            write_atomic(os.path.join(d, "bucket.json"), json.dumps({"created": datetime.datetime.now().timestamp()}).encode())

    def remove_bucket(self, bucket):
        d = self.require_bucket(bucket)
        with self.lock:
            if any(n.endswith(".json") for n in os.listdir(os.path.join(d, "objects"))):
                raise S3Error(409, "BucketNotEmpty", "The bucket you tried to delete is not empty", BucketName=bucket)
            shutil.rmtree(d)

    def get_policy(self, bucket):
        p = os.path.join(self.require_bucket(bucket), "policy.json")
        if not os.path.isfile(p):
            raise S3Error(404, "NoSuchBucketPolicy", "The bucket policy does not exist", BucketName=bucket)
        with open(p, "rb") as f:
            return f.read()

    def set_policy(self, bucket, body):
        d = self.require_bucket(bucket)
        try:
            json.loads(body.decode("utf-8"))
        except (ValueError, UnicodeDecodeError):
            raise S3Error(400, "MalformedPolicy", "Policy has invalid resource.", BucketName=bucket)
        write_atomic(os.path.join(d, "policy.json"), body)

    def delete_policy(self, bucket):
        p = os.path.join(self.require_bucket(bucket), "policy.json")
        if os.path.isfile(p):
            os.remove(p)

    # objects
    def paths(self, bucket, key):
        d = self.require_bucket(bucket)
        h = hashlib.sha256(key.encode("utf-8")).hexdigest()
        base = os.path.join(d, "objects", h)
        return base + ".data", base + ".json"

    def put(self, bucket, key, data, content_type, user_meta, etag=None):
        data_path, meta_path = self.paths(bucket, key)
        meta = {
            "key": key,
            "size": len(data),
            "etag": etag or hashlib.md5(data).hexdigest(),
            "contentType": content_type or "application/octet-stream",
            "lastModified": datetime.datetime.now().timestamp(),
            "userMeta": user_meta,
        }
        with self.lock:
            write_atomic(data_path, data)
            write_atomic(meta_path, json.dumps(meta).encode("utf-8"))
        return meta

    def stat(self, bucket, key):
        data_path, meta_path = self.paths(bucket, key)
        if not os.path.isfile(meta_path):
            raise S3Error(404, "NoSuchKey", "The specified key does not exist.", BucketName=bucket, Key=key)
        with open(meta_path) as f:
            return json.load(f), data_path

    def delete(self, bucket, key):
        data_path, meta_path = self.paths(bucket, key)
        with self.lock:
            for p in (meta_path, data_path):
                if os.path.isfile(p):
                    os.remove(p)

    # multipart uploads
    def upload_dir(self, upload_id, bucket=None, key=None):
        if not re.fullmatch(r"[0-9a-f]{32}", upload_id or ""):
            raise S3Error(404, "NoSuchUpload", "The specified multipart upload does not exist.")
        d = os.path.join(self.uploads, upload_id)
        info_path = os.path.join(d, "info.json")
        if not os.path.isfile(info_path):
            raise S3Error(404, "NoSuchUpload", "The specified multipart upload does not exist.", UploadId=upload_id)
        with open(info_path) as f:
            info = json.load(f)
        if (bucket is not None and info["bucket"] != bucket) or (key is not None and info["key"] != key):
            raise S3Error(404, "NoSuchUpload", "The specified multipart upload does not exist.", UploadId=upload_id)
        return d, info

    def init_upload(self, bucket, key, content_type, user_meta):
        self.require_bucket(bucket)
        upload_id = uuid.uuid4().hex
        d = os.path.join(self.uploads, upload_id)
        os.makedirs(d)
        info = {"bucket": bucket, "key": key, "contentType": content_type, "userMeta": user_meta,
                "initiated": datetime.datetime.now().timestamp()}
        write_atomic(os.path.join(d, "info.json"), json.dumps(info).encode("utf-8"))
        return upload_id

    def put_part(self, bucket, key, upload_id, number, data):
        d, _ = self.upload_dir(upload_id, bucket, key)
        etag = hashlib.md5(data).hexdigest()
        write_atomic(os.path.join(d, "part-%05d" % number), data)
        write_atomic(os.path.join(d, "part-%05d.json" % number), json.dumps(
            {"etag": etag, "size": len(data), "lastModified": datetime.datetime.now().timestamp()}).encode())
        return etag

    def parts(self, upload_id, bucket, key):
        d, _ = self.upload_dir(upload_id, bucket, key)
        out = []
        for n in sorted(os.listdir(d)):
            m = re.fullmatch(r"part-(\d{5})\.json", n)
            if m:
                with open(os.path.join(d, n)) as f:
                    p = json.load(f)
                p["number"] = int(m.group(1))
                out.append(p)
        return out

    def complete(self, bucket, key, upload_id, wanted):
        d, info = self.upload_dir(upload_id, bucket, key)
        have = {p["number"]: p for p in self.parts(upload_id, bucket, key)}
        data = bytearray()
        digests = b""
        last = 0
        for number, etag in wanted:
            p = have.get(number)
            if p is None or etag.strip('"') != p["etag"]:
                raise S3Error(400, "InvalidPart", "One or more of the specified parts could not be found.",
                              UploadId=upload_id)
            if number <= last:
                raise S3Error(400, "InvalidPartOrder", "The list of parts was not in ascending order.")
            last = number
            with open(os.path.join(d, "part-%05d" % number), "rb") as f:
                data += f.read()
            digests += binascii.unhexlify(p["etag"])
        etag = "%s-%d" % (hashlib.md5(digests).hexdigest(), len(wanted))
        meta = self.put(bucket, key, bytes(data), info.get("contentType"), info.get("userMeta") or {}, etag)
        shutil.rmtree(d)
        return meta

    def abort(self, bucket, key, upload_id):
        d, _ = self.upload_dir(upload_id, bucket, key)
        shutil.rmtree(d)

    def list_uploads(self, bucket, prefix):
        self.require_bucket(bucket)
        out = []
        for upload_id in os.listdir(self.uploads):
            p = os.path.join(self.uploads, upload_id, "info.json")
            if os.path.isfile(p):
                with open(p) as f:
                    info = json.load(f)
                if info["bucket"] == bucket and info["key"].startswith(prefix):
                    out.append((info["key"], upload_id, info["initiated"]))
        return sorted(out)


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "minio-stand-in/1.0"
    store = None  # set by main()

    def log_message(self, fmt, *args):
        sys.stderr.write("%s [%s] %s\n" % (self.address_string(), self.log_date_time_string(), fmt % args))

    # ---- plumbing -------------------------------------------------------------------------

    def read_body(self):
        raw = read_request_body(self)
        sha = self.headers.get("x-amz-content-sha256") or ""
        encoding = [e.strip() for e in (self.headers.get("Content-Encoding") or "").split(",") if e.strip()]
        if sha == STREAMING or "aws-chunked" in encoding:
            raw = decode_aws_chunked(raw)
            declared = self.headers.get("x-amz-decoded-content-length")
            if declared is not None and int(declared) != len(raw):
                raise S3Error(400, "IncompleteBody", "You did not provide the number of bytes specified by "
                                                     "the x-amz-decoded-content-length header.")
        return raw

    def send(self, status, body=b"", content_type="application/xml", headers=None):
        self.send_response(status)
        self.send_header("x-amz-request-id", uuid.uuid4().hex[:16].upper())
        if body or content_type != "application/xml":
            self.send_header("Content-Type", content_type)
        for k, v in (headers or {}).items():
            self.send_header(k, v)
        if not (headers and "Content-Length" in headers):
            self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD" and body:
            self.wfile.write(body)

    def send_xml(self, status, root_name, inner):
        body = ('<?xml version="1.0" encoding="UTF-8"?>\n<%s xmlns="%s">%s</%s>'
                % (root_name, S3_NS, inner, root_name)).encode("utf-8")
        self.send(status, body)

    def send_error_xml(self, e, resource):
        extra = "".join("<%s>%s</%s>" % (k, escape(str(v)), k) for k, v in e.extra.items())
        body = ('<?xml version="1.0" encoding="UTF-8"?>\n<Error><Code>%s</Code><Message>%s</Message>%s'
                '<Resource>%s</Resource><RequestId>%s</RequestId><HostId></HostId></Error>'
                % (e.code, escape(e.message), extra, escape(resource), uuid.uuid4().hex[:16].upper())).encode("utf-8")
        self.send(e.status, b"" if self.command == "HEAD" else body)

    def dispatch(self):
        parts = urlsplit(self.path)
        path = unquote(parts.path)
        query = parse_qs(parts.query, keep_blank_values=True)
        try:
            body = self.read_body()
            if path == "/ngx/proxy" and self.command in ("GET", "HEAD"):
                self.proxy(parts.query)
                return
            segments = path.lstrip("/").split("/", 1)
            bucket = segments[0]
            key = segments[1] if len(segments) > 1 else ""
            if not bucket:
                self.service(query)
            elif not key:
                self.bucket(bucket, query, body)
            else:
                self.object(bucket, key, query, body)
        except S3Error as e:
            self.send_error_xml(e, path)
        except OSError as e:
            self.send_error_xml(S3Error(500, "InternalError", "We encountered an internal error: %s" % e), path)

    do_GET = do_HEAD = do_PUT = do_POST = do_DELETE = dispatch

    def user_meta(self):
        return {k.lower(): v for k, v in self.headers.items() if k.lower().startswith("x-amz-meta-")}

    # ---- service ---------------------------------------------------------------------------

    def service(self, query):
        if self.command != "GET":
            raise S3Error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.")
        items = "".join("<Bucket><Name>%s</Name><CreationDate>%s</CreationDate></Bucket>"
                        % (escape(name), iso(created)) for name, created in self.store.buckets())
        self.send_xml(200, "ListAllMyBucketsResult", "<Owner>%s</Owner><Buckets>%s</Buckets>" % (OWNER, items))

    # ---- buckets ---------------------------------------------------------------------------

    def bucket(self, bucket, query, body):
        s, m = self.store, self.command
        if "location" in query and m == "GET":
            s.require_bucket(bucket)
            self.send_xml(200, "LocationConstraint", "")
        elif "policy" in query:
            if m == "GET":
                self.send(200, s.get_policy(bucket), "application/json")
            elif m == "PUT":
                s.set_policy(bucket, body)
                self.send(204)
            elif m == "DELETE":
                s.delete_policy(bucket)
                self.send(204)
            else:
                raise S3Error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.")
        elif "uploads" in query and m == "GET":
            prefix = query.get("prefix", [""])[-1]
            ups = "".join(
                "<Upload><Key>%s</Key><UploadId>%s</UploadId><Initiator>%s</Initiator><Owner>%s</Owner>"
                "<StorageClass>STANDARD</StorageClass><Initiated>%s</Initiated></Upload>"
                % (escape(k), u, OWNER, OWNER, iso(t)) for k, u, t in s.list_uploads(bucket, prefix))
            self.send_xml(200, "ListMultipartUploadsResult",
                          "<Bucket>%s</Bucket><KeyMarker></KeyMarker><UploadIdMarker></UploadIdMarker>"
                          "<NextKeyMarker></NextKeyMarker><NextUploadIdMarker></NextUploadIdMarker>"
                          "<Prefix>%s</Prefix><MaxUploads>1000</MaxUploads><IsTruncated>false</IsTruncated>%s"
                          % (escape(bucket), escape(prefix), ups))
        elif query:
            raise S3Error(501, "NotImplemented", "This stand-in does not implement that bucket request: "
                          + ",".join(sorted(query)))
        elif m == "HEAD":
            s.require_bucket(bucket)
            self.send(200)
        elif m == "PUT":
            s.make_bucket(bucket)
            self.send(200, headers={"Location": "/" + bucket})
        elif m == "DELETE":
            s.remove_bucket(bucket)
            self.send(204)
        else:
            raise S3Error(501, "NotImplemented", "This stand-in does not list objects.")

    # ---- objects ---------------------------------------------------------------------------

    def object(self, bucket, key, query, body):
        s, m = self.store, self.command
        upload_id = query.get("uploadId", [None])[-1]
        if m == "POST" and "uploads" in query:
            uid = s.init_upload(bucket, key, self.headers.get("Content-Type"), self.user_meta())
            self.send_xml(200, "InitiateMultipartUploadResult", "<Bucket>%s</Bucket><Key>%s</Key><UploadId>%s</UploadId>"
                          % (escape(bucket), escape(key), uid))
        elif upload_id is not None and m == "PUT":
            try:
                number = int(query.get("partNumber", ["0"])[-1])
            except ValueError:
                number = 0
            if not 1 <= number <= 10000:
                raise S3Error(400, "InvalidArgument", "Part number must be an integer between 1 and 10000.")
            etag = s.put_part(bucket, key, upload_id, number, body)
            self.send(200, headers={"ETag": '"%s"' % etag})
        elif upload_id is not None and m == "GET":
            items = "".join("<Part><PartNumber>%d</PartNumber><LastModified>%s</LastModified><ETag>\"%s\"</ETag>"
                            "<Size>%d</Size></Part>" % (p["number"], iso(p["lastModified"]), p["etag"], p["size"])
                            for p in s.parts(upload_id, bucket, key))
            self.send_xml(200, "ListPartsResult",
                          "<Bucket>%s</Bucket><Key>%s</Key><UploadId>%s</UploadId><Initiator>%s</Initiator>"
                          "<Owner>%s</Owner><StorageClass>STANDARD</StorageClass><PartNumberMarker>0</PartNumberMarker>"
                          "<NextPartNumberMarker>0</NextPartNumberMarker><MaxParts>1000</MaxParts>"
                          "<IsTruncated>false</IsTruncated>%s" % (escape(bucket), escape(key), upload_id, OWNER, OWNER, items))
        elif upload_id is not None and m == "POST":
            try:
                root = ET.fromstring(body)
            except ET.ParseError:
                raise S3Error(400, "MalformedXML", "The XML you provided was not well-formed.")
            wanted = []
            for part in root.iter():
                if part.tag.split("}")[-1] == "Part":
                    fields = {c.tag.split("}")[-1]: (c.text or "") for c in part}
                    try:
                        wanted.append((int(fields.get("PartNumber", "")), fields.get("ETag", "")))
                    except ValueError:
                        raise S3Error(400, "MalformedXML", "The XML you provided was not well-formed.")
            if not wanted:
                raise S3Error(400, "MalformedXML", "The XML you provided was not well-formed.")
            meta = s.complete(bucket, key, upload_id, wanted)
            self.send_xml(200, "CompleteMultipartUploadResult",
                          "<Location>/%s/%s</Location><Bucket>%s</Bucket><Key>%s</Key><ETag>\"%s\"</ETag>"
                          % (escape(bucket), escape(key), escape(bucket), escape(key), meta["etag"]))
        elif upload_id is not None and m == "DELETE":
            s.abort(bucket, key, upload_id)
            self.send(204)
        elif query and not set(query) <= {"response-content-type", "response-content-disposition"}:
            raise S3Error(501, "NotImplemented", "This stand-in does not implement that object request: "
                          + ",".join(sorted(query)))
        elif m == "PUT":
            if self.headers.get("x-amz-copy-source"):
                raise S3Error(501, "NotImplemented", "This stand-in does not copy objects.")
            content_type = self.headers.get("Content-Type")
            meta = s.put(bucket, key, body, content_type, self.user_meta())
            self.send(200, headers={"ETag": '"%s"' % meta["etag"]})
        elif m in ("GET", "HEAD"):
            self.get_object(bucket, key, query)
        elif m == "DELETE":
            s.require_bucket(bucket)
            s.delete(bucket, key)
            self.send(204)
        else:
            raise S3Error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.")

    def get_object(self, bucket, key, query):
        meta, data_path = self.store.stat(bucket, key)
        size = meta["size"]
        headers = {
            "ETag": '"%s"' % meta["etag"],
            "Last-Modified": http_date(meta["lastModified"]),
            "Accept-Ranges": "bytes",
        }
        headers.update(meta.get("userMeta") or {})
        if "response-content-disposition" in query:
            headers["Content-Disposition"] = query["response-content-disposition"][-1]
        content_type = query.get("response-content-type", [meta["contentType"]])[-1]
        status, start, end = 200, 0, size - 1
        rng = self.headers.get("Range")
        if rng:
            m = re.fullmatch(r"\s*bytes=(\d*)-(\d*)\s*", rng)
            if not m or (m.group(1) == "" and m.group(2) == ""):
                raise S3Error(416, "InvalidRange", "The requested range is not satisfiable")
            if m.group(1) == "":
                start, end = max(0, size - int(m.group(2))), size - 1
            else:
                start = int(m.group(1))
                end = min(int(m.group(2)), size - 1) if m.group(2) else size - 1
            if start >= size or start > end:
                raise S3Error(416, "InvalidRange", "The requested range is not satisfiable")
            status = 206
            headers["Content-Range"] = "bytes %d-%d/%d" % (start, end, size)
        length = end - start + 1 if size else 0
        headers["Content-Length"] = str(length)
        self.send_response(status)
        self.send_header("x-amz-request-id", uuid.uuid4().hex[:16].upper())
        self.send_header("Content-Type", content_type)
        for k, v in headers.items():
            self.send_header(k, v)
        self.end_headers()
        if self.command == "GET" and length:
            with open(data_path, "rb") as f:
                f.seek(start)
                remaining = length
                while remaining:
                    chunk = f.read(min(remaining, 1 << 20))
                    if not chunk:
                        break
                    self.wfile.write(chunk)
                    remaining -= len(chunk)

    # ---- /ngx/proxy?i=<Base64 URL> ---------------------------------------------------------

    def proxy(self, raw_query):
        # the link carries raw Base64, so '+' must not be read as a space
        value = None
        for pair in raw_query.split("&"):
            if pair.startswith("i="):
                value = unquote(pair[2:]).replace(" ", "+")
        if not value:
            raise S3Error(400, "InvalidArgument", "missing parameter i")
        value = value.replace("-", "+").replace("_", "/")  # also take the URL-safe alphabet
        try:
            url = base64.b64decode(value + "=" * (-len(value) % 4)).decode("utf-8")
        except (binascii.Error, UnicodeDecodeError):
            raise S3Error(400, "InvalidArgument", "parameter i is not Base64")
        target = urlsplit(url)
        if target.scheme not in ("http", "https") or target.hostname not in LOOPBACK:
            raise S3Error(403, "AccessDenied", "only loopback http(s) addresses are proxied: " + url)
        req = urllib.request.Request(url, method=self.command)
        if self.headers.get("Range"):
            req.add_header("Range", self.headers["Range"])
        try:
            resp = urllib.request.urlopen(req, timeout=30)
        except urllib.error.HTTPError as e:
            resp = e
        except (urllib.error.URLError, OSError) as e:
            raise S3Error(502, "BadGateway", "cannot reach %s: %s" % (url, e))
        with resp:
            data = resp.read() if self.command == "GET" else b""
            headers = {k: resp.headers[k] for k in ("ETag", "Last-Modified", "Content-Range", "Accept-Ranges")
                       if resp.headers.get(k)}
            if self.command == "HEAD":
                headers["Content-Length"] = resp.headers.get("Content-Length", "0")
            self.send(resp.getcode(), data,
                      resp.headers.get("Content-Type") or "application/octet-stream", headers)


def main():
    p = argparse.ArgumentParser(description="MinIO (S3) stand-in")
    p.add_argument("--port", type=int, default=19000)
    p.add_argument("--data-dir", default="/var/tmp/artemis-stubs/minio")
    a = p.parse_args()
    os.makedirs(a.data_dir, exist_ok=True)
    Handler.store = Store(a.data_dir)
    server = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    server.daemon_threads = True
    sys.stderr.write("minio stand-in on 127.0.0.1:%d data %s\n" % (a.port, Handler.store.root))
    server.serve_forever()


if __name__ == "__main__":
    main()
