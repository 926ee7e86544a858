#!/usr/bin/env python3
"""Working stand-in for the app's API server (http://api.example/videostatus/api/api.php), which
can't be had here. Every answer is computed from a data file; downloads counts live in memory.

    python3 stubs/api/server.py [data.json] [port]     (defaults: data.json beside it, port 80)

Also serves /videostatus/media/<file> from the media folder beside it.
"""
import json
import os
import sys
from http.server import ThreadingHTTPServer, BaseHTTPRequestHandler
from urllib.parse import urlsplit, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
MEDIA = os.path.join(HERE, "media")
LIMIT = 10


def page_of(rows, query):
    page = int(query.get("page", "1") or "1")
    return {"page": str(page), "total_rec": str(len(rows)), "limit": str(LIMIT),
            "data": rows[(page - 1) * LIMIT:page * LIMIT]}


def answer(data, query):
    """The JSON answer to one api.php request, or None for an unknown req."""
    req = query.get("req", "")
    statuses = data["statuses"]
    if req == "statuslist":
        category = query.get("category_id", "")
        rows = [s for s in statuses if not category or s["category_id"] == category]
        return page_of(sorted(rows, key=lambda s: s["datetime"], reverse=True), query)
    if req == "popularstatus":
        return page_of(sorted(statuses, key=lambda s: int(s["downloads"]), reverse=True), query)
    if req == "searchstatus":
        tag = query.get("tag", "").lower()
        return page_of([s for s in statuses if tag in s["tag"].lower()], query)
    if req == "cactegory":
        return {"data": sorted(data["categories"], key=lambda c: int(c["category_order"]))}
    if req == "downlodsstatus":
        for s in statuses:
            if s["id"] == query.get("id"):
                s["downloads"] = str(int(s["downloads"]) + 1)
                return {"sucess": "1"}
        return {"sucess": "0"}
    return None


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        if url.path == "/videostatus/api/api.php":
            query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
            body = answer(self.server.data, query)
            if body is None:
                return self.send_error(400, "unknown req")
            return self.send(json.dumps(body).encode(), "application/json")
        if url.path.startswith("/videostatus/media/"):
            path = os.path.join(MEDIA, os.path.basename(url.path))
            if os.path.isfile(path):
                with open(path, "rb") as f:
                    return self.send(f.read(), "application/octet-stream")
        self.send_error(404)

    def send(self, body, content_type):
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    data_file = sys.argv[1] if len(sys.argv) > 1 else os.path.join(HERE, "data.json")
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 80
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    with open(data_file) as f:
        server.data = json.load(f)
    print("API stand-in on 127.0.0.1:%d" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
