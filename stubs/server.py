# Stand-in for the app's own server, which can't be had here. It is started by the
# tests and by the README's run command: `python3 stubs/server.py [--port N]`.
# Replies are computed from server-data.json (next to this file) and from what the
# app sent before; state lives in memory only, so a fresh start = data file state.
import argparse, base64, binascii, copy, json, math, os, re, signal, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(HERE, 'files')
TYPES = {'.png': 'image/png', '.jpg': 'image/jpeg', '.mp4': 'video/mp4',
         '.apk': 'application/vnd.android.package-archive', '.bin': 'application/octet-stream'}
PAGE = 10
LOCK = threading.Lock()

with open(os.path.join(HERE, 'server-data.json'), encoding='utf-8') as f:
    DATA = json.load(f)
MEMBERS = copy.deepcopy(DATA['members'])   # mutable copy: profile, state, records
USED_CODES = set()
PICTURES = {}                              # "<n>.<ext>" -> bytes
LEVELS = {lv['courseLevelId']: lv for lv in DATA['courseLevels']}
ACTIONS = {a['actionId']: a for lv in DATA['courseLevels'] for a in lv['actions']}
TRAININGS = {t['trainingId']: t for a in ACTIONS.values() for t in a['trainings']}
PROFILE = ('name', 'sex', 'hight', 'birthdayAge', 'telephone', 'email', 'customerUrl')
TEST_FIELDS = {'weight': '体重', 'muscle': '肌肉量', 'fat': '体脂率', 'bmi': 'BMI', 'metabolic': '基础代谢',
               'visceral': '内脏脂肪', 'subcutaneous': '皮下脂肪'}
NUM = r'\d+(?:\.\d+)?'
TRAIN_RE = re.compile(r'(\d+)(?::(\d+)\|((?:\|\d+:%s)*))?' % NUM)


class Bad(Exception):
    """A request the server refuses: carries the result code and message."""
    def __init__(self, result, msg):
        super().__init__(msg)
        self.result, self.msg = result, msg


def ok(msg='成功', **fields):
    return dict(result=200, resultMsg=msg, **fields)


def int_param(p, name, label):
    v = p.get(name, '').strip()
    if not v:
        raise Bad(300, '缺少参数：' + label)
    try:
        return int(v)
    except ValueError:
        raise Bad(300, label + '格式不正确')


def version_tuple(v):
    parts = v.strip().split('.')
    if not v.strip() or not all(x.isdigit() for x in parts):
        raise Bad(300, '版本号格式不正确')
    t = [int(x) for x in parts]
    while len(t) > 1 and t[-1] == 0:
        t.pop()
    return tuple(t)


def absolute(host, path):
    if not path or re.match(r'https?://', path):
        return path
    return 'http://%s/%s' % (host, path.lstrip('/'))


def file_url(host, name):
    return absolute(host, 'files/' + quote(name))


# ---- one function per path; each gets (params, member or None, host) ----

def login(p, m, host):
    return ok('登录成功', vipCode=p['vipCode'], sex=1 if m['sex'] == '男' else 2)


def version_control(p, m, host):
    sent = p.get('version', '')
    if not sent.strip():
        raise Bad(300, '缺少参数：版本号')
    if version_tuple(DATA['version']) > version_tuple(sent):
        return ok('发现新版本', version=DATA['version'], updateAddress=file_url(host, DATA['updateFile']))
    raise Bad(300, '已是最新版本')


def init_customer(p, m, host):
    done = {r['trainingId'] for r in m.get('trainingRecords', [])}
    xp = len(done) * 100 // len(TRAININGS) if TRAININGS else 0
    courses = [dict(courseLevelId=lv['courseLevelId'], courseTag=lv['courseTag'],
                    courseLevelName=lv['courseLevelName'], courseTypeName=lv['courseTypeName'],
                    courseUrl=file_url(host, lv['image'])) for lv in DATA['courseLevels']]
    return ok(name=m['name'], customerState=int(m['customerState']), courseXp=xp,
              recommendedActionId=int(m['recommendedActionId']), customerCourseData=courses)


def init_advertise(p, m, host):
    if p.get('advertiseVersion', '').strip() == DATA['advertiseVersion']:
        raise Bad(400, '广告未更新')
    return ok(advertiseVersion=DATA['advertiseVersion'],
              advertiseList=[{'advertiseUrl': file_url(host, a)} for a in DATA['adverts']])


def activation(p, m, host):
    code = p.get('activationCode', '').strip()
    if code not in DATA['activationCodes'] or code in USED_CODES:
        raise Bad(300, '激活码无效')
    USED_CODES.add(code)
    m['customerState'] = 1
    return ok('激活成功')


def customer_state(p, m, host):
    return ok(customerState=int(m['customerState']))


def course_preview(p, m, host):
    lv = LEVELS.get(int_param(p, 'courseLevelId', '课程等级'))
    if lv is None:
        raise Bad(300, '课程等级不存在')
    keys = ('shapeEffect', 'muscleEffect', 'important', 'difficulty')
    return ok(coursePreviewList=[dict(actionId=a['actionId'], actionName=a['actionName'],
                                      actionIntroduce=a['actionIntroduce'],
                                      recommended=int(a['actionId'] == m['recommendedActionId']),
                                      **{k: int(a[k]) for k in keys}) for a in lv['actions']])


def task_action_list(p, m, host):
    a = ACTIONS.get(int_param(p, 'actionId', '动作编号'))
    if a is None:
        raise Bad(300, '动作不存在')
    return ok(courseActionList=[dict(trainingId=t['trainingId'], trainingTag=t['trainingTag'],
                                     trainingName=t['trainingName'], trainingContent='%d组' % len(t['sets']),
                                     trainingRest=str(t['trainingRest'])) for t in a['trainings']])


def start_training(p, m, host):
    tid = int_param(p, 'trainingId', '训练编号')
    t = TRAININGS.get(tid)
    if t is None:
        raise Bad(300, '训练不存在')
    last = {}   # set number -> weight last submitted by this member for this training
    for r in m.get('trainingRecords', []):
        if r['trainingId'] == tid:
            last.update(r['sets'])
    sets = [dict(trainingNum=str(s['trainingNum']), onTrainingWeight=last.get(i, str(s['weight'])),
                 trainingNumRest=str(s['rest'])) for i, s in enumerate(t['sets'], 1)]
    video = t.get('video') or DATA['trainingVideo']
    return ok(videoUrl=file_url(host, video), courseActionList=sets)


def submit_training(p, m, host):
    text = p.get('traingData', '').strip()
    if not text:
        raise Bad(300, '缺少参数：训练数据')
    g = TRAIN_RE.fullmatch(text)
    if not g:
        raise Bad(300, '训练数据格式不正确')
    tid = int(g.group(1))
    if tid not in TRAININGS:
        raise Bad(300, '训练不存在')
    sets = [s.split(':') for s in (g.group(3) or '').split('|') if s]
    m.setdefault('trainingRecords', []).append(dict(
        trainingId=tid, time=int(g.group(2) or 0), sets={int(n): w for n, w in sets},
        trainType=p.get('trainType', ''), actionPart=p.get('actionPart', '')))
    return ok('提交成功')


def test_record(p, m, host):
    rec = {}
    for k, label in TEST_FIELDS.items():
        v = p.get(k, '').strip()
        if not v:
            raise Bad(300, '缺少参数：%s(%s)' % (label, k))
        try:
            if not math.isfinite(float(v)):
                raise ValueError
        except ValueError:
            raise Bad(300, '%s(%s)必须是数字' % (label, k))
        rec[k] = v
    rec['customerUrl'] = p.get('customerUrl', '')
    m.setdefault('testRecords', []).append(rec)
    return ok('上传成功')


def record_picture(p, m, host):
    if p.get('pictureType', '').strip() not in ('1', '2'):
        raise Bad(300, '图片类型不正确')
    try:
        raw = base64.b64decode(p.get('content', '').replace(' ', '+'))  # '+' sent unescaped arrives as ' '
    except (binascii.Error, ValueError):
        raw = b''
    if not raw:
        raise Bad(300, '图片内容为空或无法解码')
    ext = 'jpg' if raw[:3] == b'\xff\xd8\xff' else 'png' if raw[:8] == b'\x89PNG\r\n\x1a\n' else 'bin'
    name = '%d.%s' % (len(PICTURES) + 1, ext)
    PICTURES[name] = raw
    return ok('上传成功', customerUrl=absolute(host, 'pictures/' + name))


def submit_info(p, m, host):
    given = {k: p[k] for k in PROFILE if k in p}
    if 'sex' in given and given['sex'].strip() not in ('男', '女'):
        raise Bad(300, '性别只能是“男”或“女”')
    for k, v in given.items():
        m[k] = v.strip() if k == 'sex' else v
    return ok('数据更新成功')


def customer_info(p, m, host):
    info = {k: str(m.get(k, '')) for k in PROFILE}
    info['customerUrl'] = absolute(host, info['customerUrl'])
    return ok(**info)


def my_wallet(p, m, host):
    return ok(walletType=m['walletType'],
              walletList=[{k: str(r[k]) for k in ('recordDate', 'cardType', 'cardState')} for r in m['walletList']])


def wallet_detailed(p, m, host):
    page = int_param(p, 'paging', '页码')
    if page < 1:
        raise Bad(300, '页码必须从1开始')
    rows = m['consumptionList'][(page - 1) * PAGE:page * PAGE]
    return ok(consumptionList=[{k: str(r[k]) for k in ('consumptionDate', 'consumptionType', 'consumptionMoney')}
                               for r in rows])


ROUTES = {
    'userLoginInterface_login.action': login,
    'userInterface_versionControl.action': version_control,
    'userInterface_initCustomer.action': init_customer,
    'userInterface_initAdvertise.action': init_advertise,
    'userInterface_customerActivation.action': activation,
    'userInterface_validationCustomerState.action': customer_state,
    'userInterface_coursePreview.action': course_preview,
    'userInterface_taskActionList.action': task_action_list,
    'userInterface_startCourseTraining.action': start_training,
    'userInterface_submitTrainingData.action': submit_training,
    'userInterface_customerTestRecord.action': test_record,
    'userInterface_customerRecordPicture.action': record_picture,
    'userInterface_submitCustomerInfo.action': submit_info,
    'userInterface_customerInfo.action': customer_info,
    'userInterface_myWallet.action': my_wallet,
    'userInterface_walletDetailed.action': wallet_detailed,
}
NO_MEMBER = {'userInterface_versionControl.action'}


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.0'

    def log_message(self, *args):
        pass

    def send(self, status, body, ctype):
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, obj, status=200):
        self.send(status, json.dumps(obj, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')

    def handle_any(self):
        url = urlsplit(self.path)
        length = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(length).decode('utf-8', 'replace') if length > 0 else ''
        p = {}
        for src in (url.query, body):
            for k, v in parse_qs(src, keep_blank_values=True, encoding='utf-8', errors='replace').items():
                p[k] = v[-1]
        host = self.headers.get('Host') or '%s:%d' % self.server.server_address[:2]
        parts = [unquote(x) for x in url.path.split('/')]
        if len(parts) == 3 and parts[1] == 'files' and parts[2] not in ('', '.', '..'):
            return self.send_file(parts[2])
        if len(parts) == 3 and parts[1] == 'pictures':
            if parts[2] not in PICTURES:
                return self.send_json({'result': 404, 'resultMsg': '图片不存在'}, 404)
            return self.send(200, PICTURES[parts[2]], TYPES.get(os.path.splitext(parts[2])[1], TYPES['.bin']))
        route = ROUTES.get(parts[-1])
        if route is None:
            return self.send_json({'result': 404, 'resultMsg': '接口不存在'}, 404)
        with LOCK:
            try:
                m = None
                if parts[-1] not in NO_MEMBER:
                    m = MEMBERS.get(p.get('vipCode', '').strip())
                    if m is None:
                        raise Bad(404, '会员不存在')
                    p['vipCode'] = p['vipCode'].strip()
                reply = route(p, m, host)
            except Bad as e:
                reply = {'result': e.result, 'resultMsg': e.msg}
        self.send_json(reply)

    do_GET = do_POST = handle_any

    def send_file(self, name):
        path = os.path.join(FILES, name)
        if os.path.dirname(os.path.abspath(path)) != os.path.abspath(FILES) or not os.path.isfile(path):
            return self.send_json({'result': 404, 'resultMsg': '文件不存在'}, 404)
        with open(path, 'rb') as f:
            data = f.read()
        self.send(200, data, TYPES.get(os.path.splitext(name)[1].lower(), TYPES['.bin']))


def main():
    ap = argparse.ArgumentParser(description='Stand-in for the app server')
    ap.add_argument('--port', type=int, default=8080)
    args = ap.parse_args()
    ThreadingHTTPServer.allow_reuse_address = True
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    server.daemon_threads = True

    def stop(*_):
        raise KeyboardInterrupt
    for sig in (signal.SIGTERM, signal.SIGINT):
        signal.signal(sig, stop)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()
    return 0


if __name__ == '__main__':
    sys.exit(main())
