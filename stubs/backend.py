#!/usr/bin/env python3
"""Stand-in for the app's backend (WebService.BASE_URL), which can't be had here.

Serves on 127.0.0.1 only. It reads the app's form-encoded POSTs and answers JSON as the app
parses it:
  action=GetSettings  -> the prefix and suffix this server was started with
  action=AddCredit    -> keeps passport_no, phone_no and credit_amt when all three are given
Usage: python3 stubs/backend.py PORT PREFIX SUFFIX   (PORT 0 picks a free port; the first line
printed is "listening on PORT").
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

PREFIX, SUFFIX = sys.argv[2], sys.argv[3]
credits = []


def answer(form):
    action = form.get("action", "")
    if action == "GetSettings":
        return {"status": "1", "msg": "Settings",
                "data": {"settings": {"prefix": PREFIX, "sufix": SUFFIX}}}
    if action == "AddCredit":
        missing = [k for k in ("passport_no", "phone_no", "credit_amt") if not form.get(k)]
        if missing:
            return {"status": "0", "msg": "Missing " + ", ".join(missing) + "."}
        credits.append({k: form[k] for k in ("passport_no", "phone_no", "credit_amt")})
        return {"status": "1", "msg": "Credit %s recorded for passport %s, phone %s (credit no. %d)."
                % (form["credit_amt"], form["passport_no"], form["phone_no"], len(credits))}
    return {"status": "0", "msg": "Unknown action: " + action}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        form = {k: v[0] for k, v in parse_qs(body).items()}
        reply = json.dumps(answer(form)).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(reply)))
        self.end_headers()
        self.wfile.write(reply)


server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
print("listening on %d" % server.server_address[1], flush=True)
server.serve_forever()
