#!/usr/bin/env python3
"""Stand-in for the app's outside servers, for running the app on this machine (not the real
services). One HTTPS server on 127.0.0.1:443 answers by Host header:
  library.example, cdn*.library.example - books.json built from data/library.json, the EPUB/PDF
      files it makes from that data (chapters with their text, a PDF outline) and PNG covers;
  push.bacaan.example - /notif?app=&sejak=: announcements of data/pesan.json newer than sejak;
  radio.example, radio.pustaka.example (and any other host) - RSS feeds from data/feeds.json,
      short WAV episodes and PNG covers;
  itunes.apple.com - /search?term=: the podcasts of data/feeds.json whose title or author holds
      every word of the term.
The data files are read on each request, so editing them (a new episode, a new announcement)
shows at once. Usage: server.py CERT KEY"""
import io, json, math, os, re, ssl, struct, sys, wave, zipfile, zlib
from email.utils import parsedate_to_datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, unquote, urlparse
from xml.sax.saxutils import escape

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')


def load(name):
    with open(os.path.join(DATA, name), encoding='utf-8') as f:
        return json.load(f)


def png(seed):
    # A 60x90 cover in one solid colour taken from the name.
    h = zlib.crc32(seed.encode())
    rgb = bytes([80 + h % 150, 80 + (h >> 8) % 150, 80 + (h >> 16) % 150])
    raw = b''.join(b'\0' + rgb * 60 for _ in range(90))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 60, 90, 8, 2, 0, 0, 0)) + \
        chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')


def epub(book):
    buf = io.BytesIO()
    title, author = book['t'].rsplit(' - ', 1)
    with zipfile.ZipFile(buf, 'w') as z:
        z.writestr('mimetype', 'application/epub+zip', compress_type=zipfile.ZIP_STORED)
        z.writestr('META-INF/container.xml', '<?xml version="1.0"?><container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container"><rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>')
        items = ''.join(f'<item id="c{i}" href="c{i}.xhtml" media-type="application/xhtml+xml"/>' for i in range(len(book['bab'])))
        spine = ''.join(f'<itemref idref="c{i}"/>' for i in range(len(book['bab'])))
        z.writestr('OEBPS/content.opf', f'<?xml version="1.0"?><package xmlns="http://www.idpf.org/2007/opf" version="3.0"><metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:title>{escape(title)}</dc:title><dc:creator>{escape(author)}</dc:creator><meta name="cover" content="cover"/></metadata><manifest><item id="cover" href="cover.png" media-type="image/png" properties="cover-image"/>{items}</manifest><spine>{spine}</spine></package>')
        z.writestr('OEBPS/cover.png', png(book['t']))
        for i, (h, p) in enumerate(book['bab']):
            z.writestr(f'OEBPS/c{i}.xhtml', f'<?xml version="1.0"?><html xmlns="http://www.w3.org/1999/xhtml"><head><title>{escape(h)}</title></head><body><h1>{escape(h)}</h1><p>{escape(p)}</p></body></html>')
    return buf.getvalue()


def pdf(book):
    # One page per chapter with its heading and text, and an outline entry per page.
    n = len(book['bab'])
    objs = {1: '<< /Type /Catalog /Pages 2 0 R /Outlines 3 0 R >>', 4: '<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>'}
    pages, first = [], 5 + 2 * n
    for i, (h, p) in enumerate(book['bab']):
        txt = lambda s: s.replace('\\', '\\\\').replace('(', '\\(').replace(')', '\\)')
        stream = f'BT /F1 22 Tf 60 760 Td ({txt(h)}) Tj 0 -40 Td /F1 12 Tf ({txt(p)}) Tj ET'
        objs[5 + 2 * i] = f'<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents {6 + 2 * i} 0 R >>'
        objs[6 + 2 * i] = f'<< /Length {len(stream)} >>\nstream\n{stream}\nendstream'
        pages.append(f'{5 + 2 * i} 0 R')
        prev = f' /Prev {first + i - 1} 0 R' if i else ''
        nxt = f' /Next {first + i + 1} 0 R' if i < n - 1 else ''
        objs[first + i] = f'<< /Title ({txt(h)}) /Parent 3 0 R /Dest [{5 + 2 * i} 0 R /Fit]{prev}{nxt} >>'
    objs[2] = f'<< /Type /Pages /Kids [{" ".join(pages)}] /Count {n} >>'
    objs[3] = f'<< /Type /Outlines /First {first} 0 R /Last {first + n - 1} 0 R /Count {n} >>'
    out, offs = b'%PDF-1.4\n', {}
    for k in sorted(objs):
        offs[k] = len(out)
        out += f'{k} 0 obj\n{objs[k]}\nendobj\n'.encode('latin-1')
    xref = len(out)
    out += f'xref\n0 {len(objs) + 1}\n0000000000 65535 f \n'.encode() + b''.join(f'{offs[k]:010d} 00000 n \n'.encode() for k in sorted(objs))
    out += f'trailer\n<< /Size {len(objs) + 1} /Root 1 0 R >>\nstartxref\n{xref}\n%%EOF\n'.encode()
    return out


def wav(seconds, seed):
    buf = io.BytesIO()
    with wave.open(buf, 'wb') as w:
        w.setnchannels(1); w.setsampwidth(2); w.setframerate(8000)
        f = 300 + zlib.crc32(seed.encode()) % 400
        w.writeframes(b''.join(struct.pack('<h', int(6000 * math.sin(2 * math.pi * f * t / 8000))) for t in range(8000 * seconds)))
    return buf.getvalue()


def slug(s):
    return re.sub(r'[^a-z0-9]+', '-', s.lower()).strip('-')


def library(path, host):
    books = load('library.json')
    entry = lambda b: {'p': f'{slug(b["s"])}/{b["t"]}.{b["f"]}', 's': b['s'], 't': b['t'], 'f': b['f'], 'pg': len(b['bab']) if b['f'] == 'pdf' else 0,
                       'cv': slug(b['t']) + '.png', 'h': b['h']}
    if path == '/books.json':
        return 'application/json', json.dumps({'books': [dict(entry(b), sz=len(epub(b) if b['f'] == 'epub' else pdf(b))) for b in books]}).encode()
    for b in books:
        if path == '/covers/' + entry(b)['cv']:
            return 'image/png', png(b['t'])
        if unquote(path) == '/' + entry(b)['p']:
            return ('application/epub+zip', epub(b)) if b['f'] == 'epub' else ('application/pdf', pdf(b))
    return None


def feed(url):
    f = load('feeds.json').get(url)
    if f is None:
        return None
    base = url.rsplit('/', 1)[0]
    items = ''.join(
        f'<item><title>{escape(e["judul"])}</title><guid>{escape(base)}/{slug(e["judul"])}</guid><pubDate>{e["tanggal"]}</pubDate>'
        f'<itunes:duration>{e["detik"]}</itunes:duration><description>{escape(e["judul"])}</description>'
        f'<enclosure url="{base}/audio/{slug(e["judul"])}-{e["detik"]}.mp3" length="{16000 * e["detik"] + 44}" type="audio/mpeg"/></item>'
        for e in sorted(f['episode'], key=lambda e: parsedate_to_datetime(e['tanggal']), reverse=True))
    return ('application/rss+xml', (f'<?xml version="1.0" encoding="UTF-8"?><rss version="2.0" xmlns:itunes="http://www.itunes.com/dtds/podcast-1.0.dtd"><channel>'
            f'<title>{escape(f["judul"])}</title><itunes:author>{escape(f["penulis"])}</itunes:author><description>{escape(f["deskripsi"])}</description>'
            f'<itunes:image href="{base}/cover-{slug(f["judul"])}.png"/>{items}</channel></rss>').encode())


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        host = (self.headers.get('Host') or '').split(':')[0]
        u = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(u.query).items()}
        res = None
        if host == 'library.example' or re.fullmatch(r'cdn\d*\.library\.example', host):
            res = library(u.path, host)
        elif host == 'push.bacaan.example' and u.path == '/notif':
            sejak = int(q.get('sejak', '0') or 0)
            res = 'application/json', json.dumps({'pesan': [{k: m[k] for k in ('id', 'judul', 'isi', 'url')} for m in load('pesan.json')
                                                           if m['app'] == q.get('app') and m['id'] > sejak]}).encode()
        elif host == 'itunes.apple.com' and u.path == '/search':
            words = q.get('term', '').lower().split()
            res = 'application/json', json.dumps({'results': [
                {'collectionName': f['judul'], 'artistName': f['penulis'], 'feedUrl': url, 'artworkUrl600': url.rsplit('/', 1)[0] + f'/cover-{slug(f["judul"])}.png'}
                for url, f in load('feeds.json').items() if words and all(w in (f['judul'] + ' ' + f['penulis']).lower() for w in words)]}).encode()
        else:
            base = f'https://{host}'
            res = feed(base + u.path)
            m = re.fullmatch(r'/audio/(.+)-(\d+)\.mp3', u.path)
            if m: res = 'audio/wav', wav(int(m.group(2)), m.group(1))
            if u.path.endswith('.png') or u.path.endswith('.jpg'): res = 'image/png', png(u.path)
        if res is None:
            self.send_error(404); return
        self.send_response(200)
        self.send_header('Content-Type', res[0]); self.send_header('Content-Length', str(len(res[1])))
        self.end_headers(); self.wfile.write(res[1])


if __name__ == '__main__':
    srv = ThreadingHTTPServer(('127.0.0.1', 443), Handler)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER); ctx.load_cert_chain(sys.argv[1], sys.argv[2])
    srv.socket = ctx.wrap_socket(srv.socket, server_side=True)
    srv.serve_forever()
