#!/usr/bin/env python3
"""Stand-in for the app's backend (serverUrl, 127.0.0.1:8080) and for the weather service
wthrcdn.etouch.cn (127.0.0.1:80; the test JVM maps the name there through stubs/hosts), neither of
which can be reached here. Start it with: python3 stubs/server.py

Each reply is built per request from the records in data.json: lists are built from the records,
a detail is looked up by the id in its query, spot and folk-custom rows are joined with their
area's name, and saveAnswers keeps the answers it is sent. An unknown id gets HTTP 404 with an
empty body. Pictures are small solid PNGs made per path.
"""
import gzip
import json
import os
import re
import struct
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
KINDS = ("delicacy", "hotel", "shopping", "hapy")
ANSWERS = []  # (qid, answer) pairs received by saveAnswers


def pick(record, *fields):
    return {name: record[name] for name in fields}


def find(records, key, value):
    return next((r for r in records if str(r[key]) == value), None)


def with_area(record):
    return dict(record, jqName=find(DATA["areas"], "jqInfoId", str(record["jqInfoId"]))["jqName"])


def png(path):
    """A solid 120x80 PNG whose colour follows the path."""
    width, height, crc = 120, 80, zlib.crc32(path.encode())
    rows = b"".join(b"\0" + bytes((crc >> 16 & 255, crc >> 8 & 255, crc & 255)) * width for _ in range(height))

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def backend(path, query):
    """The reply object for a backend request, or None when there is nothing under that path or id."""
    one = lambda name: query.get(name, [""])[0]
    areas, spots = DATA["areas"], DATA["spots"]
    if path == "/app/jqjk/jqjkList.do":
        return [dict(pick(a, "jqName", "jqInfoId"), jqImgUrl=a["jqImgUrls"][0]) for a in areas]
    if path == "/app/jqjk/jqjkEguideList.do":
        return [dict(pick(a, "jqName", "jqInfoId", "jqYxms", "jqAudioUrl", "jqVideoUrl"), jqImgUrl=a["jqImgUrls"][0])
                for a in areas]
    if path == "/app/jqjk/jqjkXq.do":
        a = find(areas, "jqInfoId", one("jqInfoId"))
        return a and pick(a, "jqName", "jqImgUrls", "jqTicketPrice", "jqIntroduce", "jqPosition", "jqHistory")
    if path == "/app/jdjk/jdjkSyList.do":
        return [dict(pick(with_area(s), "jdName", "jdInfoId", "jqInfoId", "jqName"), jdImgUrl=s["jdImgUrls"][0])
                for s in spots]
    if path == "/app/jdjk/jdjkAllList.do":
        if not find(areas, "jqInfoId", one("jqInfoId")):
            return None
        return [dict(pick(s, "jdName", "jdInfoId"), jdImgUrl=s["jdImgUrls"][0])
                for s in spots if str(s["jqInfoId"]) == one("jqInfoId")]
    if path == "/app/jdjk/jdjkXq.do":
        s = find(spots, "jdInfoId", one("jdInfoId"))
        return s and pick(s, "jdImgUrls", "jdIntroduce", "jdCulture", "jdAudioUrl", "jdVideoUrl")
    if path == "/app/msjk/msjkListXq.do":
        return [pick(with_area(m), "jqName", "msName", "msYxms", "msIntroduce", "msImgUrls") for m in DATA["folk"]]
    kind = re.fullmatch(r"/app/(\w+)jk/\1jk(List|Xq)\.do", path)
    if kind and kind.group(1) in KINDS:
        k = kind.group(1)
        if kind.group(2) == "List":
            return [dict(pick(r, k + "InfoId", k + "Name", k + "Yxms"), **{k + "ImgUrl": r[k + "ImgUrls"][0]})
                    for r in DATA[k]]
        r = find(DATA[k], k + "InfoId", one(k + "InfoId"))
        return r and pick(r, k + "Name", k + "Introduce", k + "ImgUrls")
    if path == "/app/helpjk/helpjkList.do":
        return DATA["help"]
    if path == "/app/appQuestionnaire/queryQuestionsAndSelections.do":
        return [dict(pick(n, "id", "name", "createDate"), qCount=len(n["questions"]), tSinoCompQuestion=[
            dict(pick(x, "id", "title"), tsinoCompSelections=[{"selection": s} for s in x["selections"]])
            for x in n["questions"]]) for n in DATA["questionnaires"]]
    if path == "/app/appQuestionnaire/saveAnswers.do":
        pairs = []
        while "tSinoCompAnswers[%d].qid" % len(pairs) in query:
            i = len(pairs)
            pairs.append((one("tSinoCompAnswers[%d].qid" % i), one("tSinoCompAnswers[%d].answer" % i)))
        ANSWERS.extend(pairs)
        return {"success": True, "count": len(pairs)}
    if path == "/lushan/out/jdjs/jdglList.action":
        return {"datas": DATA["guides"]}
    if path == "/lushan/out/jdjs/jdjsList.action":
        return {"datas": DATA["audioGuides"]}
    return None


def backend_reply(path, query):
    if path.endswith(".png") and path.startswith(("/upload/images/", "/lushan/upload/")):
        return 200, png(path), {"Content-Type": "image/png"}
    reply = backend(path, query)
    if reply is None:
        return 404, b"", {}
    return 200, json.dumps(reply, ensure_ascii=False).encode(), {"Content-Type": "application/json;charset=UTF-8"}


def weather_reply(path, query):
    city = DATA["weather"].get(query.get("citykey", [""])[0])
    if path != "/weather_mini" or city is None:
        return 404, b"", {}
    body = json.dumps({"data": city, "status": 1000, "desc": "OK"}, ensure_ascii=False).encode()
    return 200, gzip.compress(body), {"Content-Type": "application/json;charset=UTF-8", "Content-Encoding": "gzip"}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        status, body, headers = self.server.reply(url.path, parse_qs(url.query))
        self.send_response(status)
        for name, value in dict(headers, **{"Content-Length": str(len(body))}).items():
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


def serve(port, reply):
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.reply = reply
    return server


if __name__ == "__main__":
    weather = serve(80, weather_reply)
    threading.Thread(target=weather.serve_forever, daemon=True).start()
    serve(8080, backend_reply).serve_forever()
