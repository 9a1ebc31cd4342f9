#!/usr/bin/env python3
# Stand-in for the doll game's backend (/api/game/doll/...), the express-tracking query, the service
# text, the mail request, the pictures and the game/pay/agreement pages: one plain server on 127.0.0.1
# (http + https) that answers by path whatever the host, from a data file kept in memory (actions change
# it for the run).
# Usage: server.py [DATA.json (or env STUB_DATA)] [CERT+KEY.pem] [HTTP_PORT] [HTTPS_PORT]
import datetime, html, json, os, ssl, struct, sys, threading, time, uuid, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

arg = sys.argv[1:] + [None] * 4
D = json.load(open(arg[0] or os.environ.get('STUB_DATA') or os.path.join(os.path.dirname(__file__), 'data.json'),
                   encoding='utf-8'))
LOCK = threading.Lock()
API = '/api/game/doll'
R = {}
ACCOUNT = 'uid username nickname headimg coin coupon integrate taskScore inviteCode from_uid cdate isPay openid show1ad'


def now():
    return time.strftime('%Y-%m-%d %H:%M:%S')


def today():
    return time.strftime('%Y-%m-%d')


def ok(ret=None, **kw):
    r = {'error': 0, 'msg': 'ok'}
    if ret is not None:
        r['ret'] = ret
    r.update(kw)
    return r


def err(msg, code=-1):
    return {'error': code, 'msg': msg}


def api(path, auth=True):
    def reg(f):
        R[path] = (f, auth)
        return f
    return reg


def credit(u, cents, desc, field='coupon'):
    u[field] += cents
    u['coinlog'].insert(0, {'get_money': cents, 'description': desc, 'create_time': now()})


def spend(u, cents, desc):  # gift coins first, then paid coins
    a = min(u['coupon'], cents)
    u['coupon'] -= a
    u['coin'] -= cents - a
    u['coinlog'].insert(0, {'get_money': -cents, 'description': desc, 'create_time': now()})


def doll(wid):
    return D['dolls'][str(wid)]


def room(eid):
    return next((r for r in D['rooms'] if str(r['eid']) == str(eid)), None)


def caught(u, eid=None):
    return [g for g in u['records'] if g['game_result'] and (eid is None or g['eid'] == eid)]


def take(u, want):  # {wawa_id: num} -> [(backpack item, num)] when all are in the backpack, else None
    got = []
    for k, n in (want or {}).items():
        b = next((b for b in u['backpack'] if str(b['wawa_id']) == str(k)), None)
        if not b or int(n) < 1 or int(n) > b['num']:
            return None
        got.append((b, int(n)))
    return got or None


def remove(u, got):
    for b, n in got:
        b['num'] -= n
    u['backpack'] = [b for b in u['backpack'] if b['num'] > 0]


@api('/AppLogin', False)
def app_login(u, p):
    oid = p.get('openid')
    if not oid:
        return err('授权失败', 1)
    u = next((x for x in D['users'] if x['openid'] == oid), None)
    if not u:
        uid = str(max([int(x['uid']) for x in D['users']] + [100000]) + 1)
        u = json.loads(json.dumps(D['new_user']))
        u.update(uid=uid, username=uid, inviteCode=uid, openid=oid, userToken=uuid.uuid4().hex, cdate=now())
        D['users'].append(u)
    u['nickname'] = p.get('nickname') or u['nickname']
    u['headimg'] = p.get('headimgurl') or u['headimg']
    u['sex'] = int(p.get('sex') or u['sex'])
    return ok({'userToken': u['userToken'], 'uid': u['uid']})


@api('/user/account')
def account(u, p):
    r = {k: u[k] for k in ACCOUNT.split()}
    r['balance'] = u['coin'] + u['coupon']
    r['from_uid'] = u['from_uid'] or None  # no inviter: null (InviteActivity takes any stored string as filled)
    return ok(r)


@api('/user/account/record')
def account_record(u, p):
    return ok(u['coinlog'])


@api('/home/banner', False)
def banner(u, p):
    return ok(D['banners'])


@api('/home/wawa/list')
def wawa_list(u, p):
    return ok({'cdn': D['cdn'], 'equips': [r for r in D['rooms'] if r['shelves']], 'tags': D['tags']})


@api('/token')
def game_token(u, p):
    return ok(u.setdefault('gameToken', uuid.uuid4().hex))


@api('/user/wawa/list')
def backpack(u, p):
    return ok([{'wawa_id': b['wawa_id'], 'num': b['num'], 'content': doll(b['wawa_id'])['name'],
                'wawa_pic': doll(b['wawa_id'])['pic']} for b in u['backpack']])


@api('/wawa/sell')
def sell(u, p):
    got = take(u, {k: v for k, v in p.items() if k.isdigit()})
    if not got:
        return err('没有可兑换的娃娃')
    total = sum(doll(b['wawa_id'])['value'] * n for b, n in got)
    remove(u, got)
    credit(u, total, '娃娃兑换', 'coin')
    return ok({'amount': total}, msg='兑换成功')


@api('/wawa/post/app')
def post_dolls(u, p):
    want = p.get('dolls')
    got = take(u, json.loads(want) if isinstance(want, str) else want)
    if not got:
        return err('没有可提取的娃娃')
    fee = D['postage'] if sum(n for b, n in got) < D['free_post_count'] else 0
    if u['coin'] < fee:
        return err('现金不足扣除邮费，请先充值')
    if fee:
        credit(u, -fee, '邮费', 'coin')
    remove(u, got)
    sid = max([s['id'] for s in u['shipments']] + [0]) + 1
    u['shipments'].insert(0, {'id': sid, 'name': '，'.join('%sX%d' % (doll(b['wawa_id'])['name'], n) for b, n in got),
                              'status': 10, 'express': '', 'express_no': '', 'ptime': now(), 'address': p.get('address')})
    return ok({'id': sid, 'postage': fee})


@api('/user/post/list')
def post_list(u, p):
    return ok({'list': u['shipments']})


@api('/play/record')
def play_record(u, p):
    return ok({'gamelist': [dict(g, content=room(g['eid'])['name'], wawa_photo=room(g['eid'])['pic'],
                                 wawaid=room(g['eid'])['wawa_id']) for g in u['records']]})


@api('/user/equip/list')
def equip_list(u, p):
    return ok([{'eid': r['eid'], 'name': r['name'], 'pic': r['pic'], 'shelves': r['shelves'],
                'count': len(caught(u, r['eid']))} for r in D['rooms']])


def progress(u, kind):  # achievement types: 1 games played, 2 yuan recharged, 3 dolls caught
    return {1: len(u['records']), 2: u['recharged'], 3: len(caught(u))}[kind]


@api('/achievement')
def achievement(u, p):
    al = {}
    for kind, lst, medal in ((1, 'play_list', 'play_medal'), (2, 'recharge_list', 'recharge_medal'),
                             (3, 'catch_list', 'catch_medal')):
        n, al[lst], m = progress(u, kind), [], {'icon': '', 'medal_name': '', 'next_level_count': 0}
        for a in sorted((a for a in D['achievements'] if a['type'] == kind), key=lambda a: a['min_count']):
            al[lst].append(dict(a, status=1 if a['id'] in u['achievements_got'] else 0 if n >= a['min_count'] else -1))
            if n >= a['min_count']:
                m = {'icon': a['icon'], 'medal_name': a['medal_name'], 'next_level_count': 0}
            elif not m['next_level_count']:
                m['next_level_count'] = a['min_count']
        al[medal] = m
    return ok({'achievementlist': al})


@api('/completedachievement')
def achievement_claim(u, p):
    a = next((a for a in D['achievements'] if str(a['id']) == str(p.get('taskid'))), None)
    if not a:
        return err('成就不存在', 1)
    if a['id'] in u['achievements_got']:
        return err('奖励已领取', 1)
    if progress(u, a['type']) < a['min_count']:
        return err('成就未达成', 1)
    u['achievements_got'].append(a['id'])
    credit(u, a['get_fee'] * 100, '成就奖励：' + a['medal_name'])  # get_fee is in whole coins
    return ok({'award': a['get_fee'] * 100})


def tasks(u):
    rows = []
    for t in D['tasks']:
        done = int(u['checkin']['last'] == today()) if t.get('kind') == 'checkin' else \
            u['task_progress'].get(str(t['taskid']), 0)
        done = min(done, t['total'])
        st = 1 if t['taskid'] in u['tasks_got'] else 0 if done >= t['total'] else -1
        rows.append({'taskid': t['taskid'], 'content': t['content'], 'completed': done, 'total': t['total'],
                     'money': t['money'], 'status': st})
    return rows


@api('/user/task/app')
def task_list(u, p):
    return ok(tasks(u))


@api('/user/task/app/update')
def task_claim(u, p):
    t = next((t for t in tasks(u) if str(t['taskid']) == str(p.get('taskid'))), None)
    if not t or t['status'] < 0:
        return err('任务未完成', 1)
    if t['status'] == 1:
        return err('奖励已领取', 1)
    u['tasks_got'].append(t['taskid'])
    credit(u, t['money'], '每日任务：' + t['content'])
    return ok({'award': t['money']})


def sign_state(u):  # d: days since the last check-in (0 = done today); num: days in the running streak
    c, awards = u['checkin'], D['checkin']['awards']
    d = (datetime.date.today() - datetime.date.fromisoformat(c['last'])).days if c['last'] else 1
    num = c['num'] if d <= 1 else 0
    return d, 0 if d > 0 and num >= len(awards) - 1 else num


@api('/user/checkin/info')
def checkin_info(u, p):
    d, num = sign_state(u)
    return ok({'awards': D['checkin']['awards'], 'newUserAward': {'amount': D['checkin']['newUserAward']},
               'newUserAwardStatus': 0 if u['checkin']['newUserAwardTaken'] else 1, 'd': d, 'num': num})


@api('/user/checkin/update')
def checkin(u, p):
    c = u['checkin']
    if str(p.get('type')) == '1':
        if c['newUserAwardTaken']:
            return err('新手奖励已领取', 1)
        c['newUserAwardTaken'] = True
        award = D['checkin']['newUserAward']
        credit(u, award, '首签奖励')
        return ok({'status': 1, 'award': award})
    d, num = sign_state(u)
    if d == 0:
        return err('今日已签到', 1)
    c['num'], c['last'] = num + 1, today()
    award = D['checkin']['awards'][num + 1]
    credit(u, award, '签到奖励')
    return ok({'status': 1, 'award': award, 'num': num + 1})


@api('/invite/friend/code')
def invite_code(u, p):
    code = str(p.get('code', '')).strip()
    inviter = next((x for x in D['users'] if x['inviteCode'] == code), None)
    if u['from_uid']:
        return err('您已填写过邀请码')
    if not inviter:
        return err('邀请码不存在')
    if inviter is u:
        return err('不能填写自己的邀请码')
    if not u['records']:
        return err('请您先抓取一次娃娃后再来填写邀请码')
    u['from_uid'] = code
    inviter['invites_pending'] += 1
    credit(u, D['invite_award'], '填写邀请码奖励')
    return ok(msg=D['invite_award'])  # the app reads the award (cents) from msg


@api('/invite/info')
def invite_info(u, p):
    return ok({'totalNum': u['invites_pending']})


@api('/invite/award')
def invite_award(u, p):
    n = u['invites_pending']
    if not n:
        return err('暂无可领取的邀请奖励', 1)
    u['invites_pending'] = 0
    credit(u, n * D['inviter_award'], '邀请好友奖励')
    return ok({'award': n * D['inviter_award'], 'num': n})


@api('/user/welfare/code')
def welfare_code(u, p):
    code = str(p.get('code', '')).strip()
    c = next((c for c in D['welfare_codes'] + D['ad_codes'] if c['code'] == code), None)
    if not c:
        return err('福利码不存在')
    if c.get('used_by'):
        return err('福利码已被使用')
    c['used_by'] = u['uid']
    credit(u, c['award'], c['message'])
    return ok({'award': c['award'], 'message': c['message']})


@api('/user/welfare/adcode')
def ad_code(u, p):
    c = next((c for c in D['ad_codes'] if not c.get('given_to')), None)
    if not c:
        return ok([])
    c['given_to'] = u['uid']
    return ok([{'code': c['code']}])


def boxes(u):
    rows = []
    for b in D['boxes']:
        opens = [o for o in u['box_opens'] if o[1] == b['id']]
        row = {k: v for k, v in b.items() if k != 'rewards'}
        row.update(day_count=b['day_count'] - len([o for o in opens if o[0] == today()]), open_count=len(opens),
                   status=-1 if u['coin'] + u['coupon'] < b['need_point'] * 100 else 0)
        rows.append(row)
    return rows


@api('/boxinfolist')
def box_list(u, p):
    return ok({'boxinfolist': {'all_count': len(u['box_opens']), 'boxlist': boxes(u)}})


@api('/openbox')
def open_box(u, p):
    b = next((b for b in boxes(u) if str(b['id']) == str(p.get('Box_id'))), None)
    if not b:
        return err('宝箱不存在', 1)
    if b['day_count'] <= 0:
        return err('今日开启次数已用完', 1)
    if b['status'] < 0:
        return err('金币不足', 1)
    spend(u, b['need_point'] * 100, '开启' + b['box_name'])  # need_point is in whole coins
    rewards = next(x['rewards'] for x in D['boxes'] if x['id'] == b['id'])
    fee = rewards[b['open_count'] % len(rewards)]
    u['box_opens'].append([today(), b['id']])
    credit(u, fee, b['box_name'] + '奖励')
    return ok({'get_fee': fee, 'box_id': b['id']})


@api('/recharge/package', False)
def packages(u, p):
    return ok(D['packages'])


@api('/payment/recharge/app')
def recharge(u, p):
    pk = next((x for x in D['packages'] if str(x['taocanId']) == str(p.get('taocanId'))), None)
    if not pk:
        return err('套餐不存在', 1)
    oid = 'P%s%03d' % (time.strftime('%Y%m%d%H%M%S'), len(D['orders']) + 1)
    D['orders'].append({'id': oid, 'uid': u['uid'], 'taocanId': pk['taocanId'], 'money': pk['money'],
                        'payType': 'alipay' if str(p.get('type')) == '1' else 'wechat', 'status': 'unpaid', 'ctime': now()})
    return ok({'id': oid, 'url': 'https://%s/pay/order.html?id=%s' % (p['_host'], oid)})


def query(p):  # the express-tracking service's shape
    t = D['tracking'].get(p.get('postid', ''))
    if not t or t['com'] != p.get('type'):
        return {'message': '快递公司参数异常：单号不存在或者已经过期', 'nu': p.get('postid', ''), 'ischeck': '0',
                'com': p.get('type', ''), 'status': '201', 'state': '0', 'data': []}
    return {'message': 'ok', 'nu': p['postid'], 'ischeck': '1' if t['state'] == 3 else '0', 'com': t['com'],
            'status': '200', 'state': str(t['state']), 'data': [dict(s, ftime=s['time']) for s in t['steps']]}


def png():  # every picture: an 8x8 plain orange PNG
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 8, 8, 8, 2, 0, 0, 0)) + \
        chunk(b'IDAT', zlib.compress((b'\0' + b'\xff\x70\x43' * 8) * 8)) + chunk(b'IEND', b'')


def page(path, p):
    if path == '/pay/order.html':
        o = next((o for o in D['orders'] if o['id'] == p.get('id')), None)
        return o and ('支付订单', ['订单号：' + o['id'], '金额：￥%s' % o['money'], '支付方式：' + o['payType'], '状态：待支付'])
    if path == '/doll/super/index.html':
        r, u = room(p.get('eid')), next((u for u in D['users'] if u.get('gameToken') == p.get('token')), None)
        return r and (r['name'], ['每局%s金币' % r['price'], '娃娃约%scm' % r['dollSize'],
                                  '玩家：' + (u['nickname'] if u else '未登录')])
    pg = D['pages'].get(path)
    return pg and (pg['title'], [pg['body']])


class H(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        n = int(self.headers.get('Content-Length') or 0)
        body, p = self.rfile.read(n).decode('utf-8') if n else '', {}
        if body.lstrip().startswith('{'):  # JSON body, else form body
            p = json.loads(body)
        elif body:
            p = {k: v[-1] for k, v in parse_qs(body).items()}
        p.update({k: v[-1] for k, v in parse_qs(url.query).items()})  # query string wins
        with LOCK:
            self.route(url.path, p)

    do_POST = do_GET

    def route(self, path, p):
        if path == '/mmm.txt':
            return self.send(200, D['service_text'], 'text/plain')
        if path.startswith(('/img/', '/mw690/')):  # /mw690/: the review examples' picture hosts
            return self.send(200, png(), 'image/png')
        if path == '/query':
            return self.send(200, query(p))
        if path == '/sendmail/send':
            D['mails'].append(p)
            return self.send(200, ok())
        if path.startswith(API) and path[len(API):] in R:
            f, auth = R[path[len(API):]]
            tok = p.get('userToken') or self.headers.get('Authorization')
            u = next((u for u in D['users'] if tok and u['userToken'] == tok), None)
            if auth and not u:
                return self.send(200, err('未登录'))
            try:
                r = f(u, dict(p, _host=self.headers.get('Host', 'doll.example').split(':')[0]))
            except (KeyError, ValueError, TypeError, AttributeError) as e:
                r = err('参数错误：%r' % e, 1)
            return self.send(200, r)
        pg = page(path, p)
        if not pg:
            return self.send(404, err('not found', 404))
        t = html.escape(pg[0])
        self.send(200, '<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head><body><h3>%s</h3>%s'
                       '</body></html>' % (t, t, ''.join('<p>%s</p>' % html.escape(x) for x in pg[1])), 'text/html')

    def send(self, code, body, ctype='application/json'):
        b = body if isinstance(body, bytes) else (body if isinstance(body, str) else json.dumps(body, ensure_ascii=False)).encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', ctype + '; charset=utf-8')
        self.send_header('Content-Length', str(len(b)))
        self.send_header('Connection', 'close')  # as HTTP/1.0 does: the client keeps no connection for later
        self.end_headers()
        self.wfile.write(b)


class TLS(ThreadingHTTPServer):  # the handshake runs in the request's own thread
    def get_request(self):
        s, a = self.socket.accept()
        return CTX.wrap_socket(s, server_side=True, do_handshake_on_connect=False), a


CTX = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
CTX.load_cert_chain(arg[1] or os.path.join(os.path.dirname(__file__), '../../target/stub-server/server.pem'))
https = TLS(('127.0.0.1', int(arg[3] or 443)), H)
threading.Thread(target=https.serve_forever, daemon=True).start()
ThreadingHTTPServer(('127.0.0.1', int(arg[2] or 80)), H).serve_forever()
