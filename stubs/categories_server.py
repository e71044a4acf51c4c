#!/usr/bin/env python3
"""Stand-in for the categories server, which can't be had here.

Listens on this machine at the address that Config.GET_CATEGORIES_JSON_URL gives, reads the
categories from categories.json beside this file at each request, and answers with the page that
min_count and max_count ask for, in the JSON that com.models.Data reads. It also serves the icons in
icons/ under /icons/NAME.png. Run: python3 stubs/categories_server.py
"""
import json
import os
import re
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
CONFIG = os.path.join(HERE, "..", "src", "main", "java", "com", "config", "Config.java")
URL = urlparse(re.search(r'GET_CATEGORIES_JSON_URL = "([^"]+)"', open(CONFIG).read()).group(1))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        request = urlparse(self.path)
        if request.path == URL.path:
            params = parse_qs(request.query)
            min_count = int(params.get("min_count", ["0"])[0])
            max_count = int(params.get("max_count", ["20"])[0])
            with open(os.path.join(HERE, "categories.json")) as data:
                categories = json.load(data)
            page = categories[min_count:min_count + max_count]
            body = json.dumps({"categories": page, "result_count": len(page),
                               "total_no_of_rows": len(categories)}).encode()
            self.send(200, "application/json", body)
        elif re.fullmatch(r"/icons/\w+\.png", request.path):
            icon = os.path.join(HERE, "icons", os.path.basename(request.path))
            if os.path.isfile(icon):
                with open(icon, "rb") as f:
                    self.send(200, "image/png", f.read())
            else:
                self.send(404, "text/plain", b"no such icon")
        else:
            self.send(404, "text/plain", b"not found")

    def send(self, status, content_type, body):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    print("categories server on %s://%s%s" % (URL.scheme, URL.netloc, URL.path), flush=True)
    HTTPServer((URL.hostname, URL.port), Handler).serve_forever()
