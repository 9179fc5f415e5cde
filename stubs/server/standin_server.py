# Stand-in for the maker's servers: the setup zip (AppUtils.getSetupUrl()), the fonts zip that WaterMarkActivity fetches (its URL host reaches this server through the run's http.proxyHost/http.proxyPort), and the translation endpoint of lib.common.utils.TranslateRequest (handed to Debian's apertium).
"""Usage: python3 stubs/server/standin_server.py [port]   (listens on 127.0.0.1, port 8765 by default)

GET /setup.zip                 zip holding SETUP_FOLDER/libopencv_java3.so, a plain placeholder: the main
                               screen only checks that the file is there, no line loads it.
GET .../text.zip               zip holding fonts/<name>.ttf for each DejaVu font of the machine
                               (fonts-dejavu-core); the code lists no font names.
GET /translate?from=&to=&text= the text translated by apertium, as text/plain; "auto" counts as English.
                               A pair apertium does not have gives HTTP 400 with a message.
Requests in proxy form ("GET http://host/path") are answered by their path alike.
"""
import glob
import io
import os
import subprocess
import sys
import urllib.parse
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

# The folder AppUtils.getSetupPath(ctx) names; the app unzips the setup beside the zip and checks SETUP_FOLDER/<lib>.
SETUP_FOLDER = "CamScanner"
LIBRARY = "libopencv_java3.so"
FONTS = "/usr/share/fonts/truetype/dejavu"
# Two-letter codes of the app's language list to apertium's three-letter ones.
APERTIUM_CODES = {"en": "eng", "es": "spa", "fr": "fra", "de": "deu", "it": "ita", "pt": "por",
                  "ca": "cat", "hi": "hin", "ar": "ara", "ru": "rus", "zh": "zho", "ja": "jpn"}


def zip_bytes(entries):
    buffer = io.BytesIO()
    with zipfile.ZipFile(buffer, "w", zipfile.ZIP_DEFLATED) as archive:
        for name, data in entries:
            archive.writestr(name, data)
    return buffer.getvalue()


def setup_zip():
    return zip_bytes([(SETUP_FOLDER + "/" + LIBRARY, b"placeholder for " + LIBRARY.encode() + b"\n")])


def fonts_zip():
    entries = []
    for path in sorted(glob.glob(os.path.join(FONTS, "*.ttf"))):
        with open(path, "rb") as font:
            entries.append(("fonts/" + os.path.basename(path), font.read()))
    return zip_bytes(entries)


def apertium_modes():
    listing = subprocess.run(["apertium", "-l"], capture_output=True, text=True).stdout
    return set(line.strip() for line in listing.splitlines() if line.strip())


def translate(source, target, text):
    """(status, message): 200 and the translation, or 400 and why not."""
    source = "en" if source == "auto" else source
    mode = APERTIUM_CODES.get(source, source) + "-" + APERTIUM_CODES.get(target, target)
    if mode not in apertium_modes():
        return 400, "No translation from %s to %s" % (source, target)
    run = subprocess.run(["apertium", "-u", mode], input=text, capture_output=True, text=True)
    if run.returncode != 0:
        return 400, "apertium failed: " + run.stderr.strip()
    return 200, run.stdout


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        # urlsplit reads both "/path?query" and the proxy form "http://host/path?query".
        url = urllib.parse.urlsplit(self.path)
        if url.path == "/setup.zip":
            self.reply(200, "application/zip", setup_zip())
        elif url.path.endswith("text.zip"):
            self.reply(200, "application/zip", fonts_zip())
        elif url.path == "/translate":
            query = urllib.parse.parse_qs(url.query, keep_blank_values=True)
            status, message = translate(query.get("from", ["auto"])[0], query.get("to", [""])[0],
                                        query.get("text", [""])[0])
            self.reply(status, "text/plain; charset=utf-8", message.encode("utf-8"))
        else:
            self.reply(404, "text/plain; charset=utf-8", b"Not found: " + url.path.encode("utf-8"))

    def reply(self, status, content_type, body):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
