// Stand-in for the driver app's backend (REST API under /api/v1/ and socket.io events at the root),
// written for local runs and tests; it is not the real server. State lives in memory, seeded from
// seed.json at start. Start: `node stubs/server/server.js` (or `npm start --prefix stubs/server`).
//
// Settings (env): PORT (4000), HOST (127.0.0.1), IGNORE_AFTER_MS (30000: a pending ride request not
// accepted or cancelled by then becomes "ignored"), PAGE_SIZE (5), SEED (./seed.json),
// UPLOAD_DIR (<os temp dir>/mivodor-stand-in-uploads), TOKEN_SECRET, API_KEY ("YOUR_API_KEY", the
// `key` header of GET auth).
// Tokens are HMAC-signed ("<base64url payload>.<mac>", payload {kind: "initial"} or {kind: "user",
// sub: id, role}), so they stay valid across restarts with the same secret and seed.
// PIN "SMS": one stdout line `[sms] to <phone>: your PIN is <pin>`.
// Trip list types (GET trip/types/{type}/{page}; the tags of the app's radio buttons): 0 = all, 1 = past
// (complete, cancel, ignored), 2 = upcoming (schedule, pending, accepted, ongoing); newest start first, PAGE_SIZE a page.
// Trip states (the app's TripStatus names): pending -> accepted -> ongoing -> complete; cancel from
// pending/accepted; pending -> ignored after IGNORE_AFTER_MS. Positions are [lat, lng] as the app reads them.
'use strict';
const crypto = require('crypto'), fs = require('fs'), os = require('os'), path = require('path'), http = require('http');
const express = require('express'), multer = require('multer'), socketio = require('socket.io');

const env = process.env;
const PORT = +(env.PORT || 4000), HOST = env.HOST || '127.0.0.1';
const IGNORE_AFTER_MS = +(env.IGNORE_AFTER_MS || 30000), PAGE_SIZE = +(env.PAGE_SIZE || 5);
const SECRET = env.TOKEN_SECRET || 'mivodor-stand-in-secret', API_KEY = env.API_KEY || 'YOUR_API_KEY';
const UPLOAD_DIR = env.UPLOAD_DIR || path.join(os.tmpdir(), 'mivodor-stand-in-uploads');
const seed = JSON.parse(fs.readFileSync(env.SEED || path.join(__dirname, 'seed.json'), 'utf8'));

// ---- state ----
const users = new Map(seed.users.map(u => [u._id, JSON.parse(JSON.stringify(u))]));
const rates = new Map(seed.vehicleTypes.map(v => [String(v.type), v]));
const trips = new Map(), ignoreTimers = new Map(), pins = new Map(); // pins: phone -> {pin, role, verifiedAt}
const iso = ms => new Date(ms).toISOString(), newId = () => crypto.randomBytes(12).toString('hex');
const START = Date.now(), todayStart = () => new Date().setHours(0, 0, 0, 0);
for (const s of seed.trips) {
  const [a, b] = [seed.places[s.from], seed.places[s.to]], done = ['complete', 'cancel', 'ignored'].includes(s.status);
  let end = START - s.minutesAgo * 60000;
  if (s.today) end = Math.max(end, todayStart() + 1000);
  trips.set(s._id, {
    _id: s._id, driver: s.driver, passenger: s.passenger, status: s.status, type: s.type || 'normal',
    startPosition: { type: 'Point', coordinates: [a[1], a[2]] }, endPosition: { type: 'Point', coordinates: [b[1], b[2]] },
    startAddress: a[0], endAddress: b[0], startTime: iso(done ? end - s.duration * 60000 : end), endTime: done ? iso(end) : null,
    distance: s.distance, duration: s.duration, amount: s.amount, chargewithoutpromo: s.amount, debit: s.debit, details: '',
  });
}

// ---- helpers ----
const USER_KEYS = ['_id', 'name', 'phone', 'username', 'role', 'deviceType', 'nic', 'lic', 'licImage', 'image',
  'permanentAddress', 'PercentAddress', 'active', 'verified', 'rate', 'position', 'vehicle'];
const pub = u => u ? Object.fromEntries(USER_KEYS.map(k => [k, u[k] === undefined ? null : u[k]])) : null;
const tripView = t => ({ ...t, driver: pub(users.get(t.driver)), passenger: pub(users.get(t.passenger)) });
const status = (code, message) => ({ code, message });
const send = (res, code, message, data, extra) => res.status(code).json({ status: status(code, message), ...(data && { data }), ...extra });
function fail(res, code, message) {
  res.statusMessage = message.replace(/[^\x20-\x7e]/g, ' '); // the app shows Response.message() in some popups
  return res.status(code).json({ status: status(code, message) });
}
const mac = body => crypto.createHmac('sha256', SECRET).update(body).digest('base64url');
function sign(payload) { const body = Buffer.from(JSON.stringify(payload)).toString('base64url'); return `${body}.${mac(body)}`; }
function verifyToken(token) {
  const [body, sig] = String(token || '').split('.'), got = Buffer.from(sig || ''), want = Buffer.from(body ? mac(body) : '');
  if (!got.length || got.length !== want.length || !crypto.timingSafeEqual(got, want)) return null;
  try { return JSON.parse(Buffer.from(body, 'base64url').toString()); } catch (e) { return null; }
}
const userToken = u => sign({ kind: 'user', sub: u._id, role: u.role });
const session = u => ({ token: userToken(u), refreshtoken: sign({ kind: 'refresh', sub: u._id }), user: pub(u) });
// auth('initial', 'driver', 'passenger'): which token kinds / user roles may call the route.
const auth = (...allowed) => (req, res, next) => {
  const m = /^Bearer\s+(\S+)$/.exec(req.get('authorization') || ''), p = m && verifyToken(m[1]);
  if (!p || !['initial', 'user'].includes(p.kind)) return fail(res, 401, 'Invalid or missing token');
  if (p.kind === 'user') {
    req.user = users.get(p.sub);
    if (!req.user || req.user.role !== p.role) return fail(res, 401, 'Unknown user for this token');
  }
  if (!allowed.includes(req.user ? req.user.role : 'initial')) return fail(res, 403, 'This token may not call this endpoint');
  next();
};
const ANY = ['initial', 'driver', 'passenger'], USER = ['driver', 'passenger'];
const findUser = (pred) => [...users.values()].find(pred);
const appRole = t => ({ driver: 'driver', 1: 'driver', passenger: 'passenger', 2: 'passenger' })[t];
const num = (v, dflt) => (v === null || v === undefined || v === '' || !isFinite(+v)) ? dflt : +v;
const pos = p => (p && Array.isArray(p.coordinates) && p.coordinates.length === 2 && p.coordinates.every(c => c !== null && isFinite(c)))
  ? { type: p.type || 'Point', coordinates: p.coordinates.map(Number) } : null;
const dupKey = (field, value) => `E11000 duplicate key error collection: mivodor.users index: ${field}_1 dup key: { ${field}: ${JSON.stringify(value)} }`;

// ---- sockets ----
const app = express(), server = http.createServer(app), io = socketio(server);
const room = id => `user:${id}`;
const bound = id => { const r = io.sockets.adapter.rooms[room(id)]; return !!(r && r.length); };
function emitTo(id, event, payload) { io.to(room(id)).emit(event, payload); console.log(`[socket] ${event} -> ${id}${bound(id) ? '' : ' (no socket bound)'}`); }
const parse = raw => { if (typeof raw !== 'string') return raw || {}; try { return JSON.parse(raw); } catch (e) { return {}; } };
const rideRequest = t => ({ trip: tripView(t), driverId: t.driver, to: t.driver, from: pub(users.get(t.passenger)) });
io.on('connection', socket => {
  socket.on('HANDSHAKE', raw => {
    const p = verifyToken(parse(raw).token), u = p && p.kind === 'user' && users.get(p.sub);
    if (!u || u.role !== p.role) return socket.emit('VERIFY', { status: status(401, 'Invalid token') });
    socket.join(room(u._id)); socket.userId = u._id;
    console.log(`[socket] HANDSHAKE bound ${socket.id} to ${u.role} ${u._id}`);
    socket.emit('VERIFY', { status: status(200, 'Verified') });
  });
  socket.on('DRIVER_LOCATION', raw => {
    const u = users.get(socket.userId), p = parse(raw);
    if (!u || u.role !== 'driver' || !isFinite(p.lat) || !isFinite(p.lng)) return;
    u.position = { type: 'Point', coordinates: [+p.lat, +p.lng] }; u.heading = num(p.heading, 0);
  });
});

// ---- REST ----
const api = express.Router();
app.use('/static', express.static(path.join(__dirname, 'static')));
app.use('/uploads', express.static(UPLOAD_DIR));
app.use('/api/v1', api);
api.use(express.json(), express.urlencoded({ extended: false }));
const base = req => `${req.protocol}://${req.get('host')}`;

api.get('/auth', (req, res) => req.get('key') !== API_KEY ? fail(res, 401, 'Invalid API key')
  : send(res, 200, 'Initial token issued', { token: sign({ kind: 'initial', n: crypto.randomBytes(6).toString('hex') }) }));

api.post('/auth/signin', (req, res) => {
  const { username, password, role } = req.body || {};
  const u = findUser(x => x.phone === username && x.role === role);
  if (!u) return fail(res, 401, `No ${role || 'user'} account for this phone number`);
  if (typeof password !== 'string' || u.password !== password) return fail(res, 401, 'Invalid phone number or password');
  send(res, 200, 'Signed in successfully', session(u));
});

api.get('/auth/resetcode/:phone/:apptype', auth(...ANY), (req, res) => {
  const role = appRole(req.params.apptype), u = findUser(x => x.phone === req.params.phone && x.role === role);
  if (!u) return fail(res, 404, 'You are not a registered user');
  const pin = String(crypto.randomInt(1000, 10000));
  pins.set(u.phone, { pin, role, verifiedAt: 0 });
  console.log(`[sms] to ${u.phone}: your PIN is ${pin}`);
  send(res, 200, 'PIN sent');
});
function verifyPin(req, res, role) {
  const rec = pins.get(req.params.phone), u = rec && findUser(x => x.phone === req.params.phone && x.role === rec.role);
  if (!u || (role && rec.role !== role) || rec.pin !== req.params.pin) return fail(res, 400, 'Invalid PIN');
  rec.verifiedAt = Date.now(); u.verified = true;
  send(res, 200, 'PIN verified', session(u));
}
api.get('/auth/verifybyType/:phone/:pin/:apptype', auth(...ANY), (req, res) => verifyPin(req, res, appRole(req.params.apptype) || '?'));
api.get('/auth/verify/:phone/:pin', auth(...ANY), (req, res) => verifyPin(req, res, null));
api.post('/auth/resetpw', auth(...ANY), (req, res) => {
  const { phonenumber, password } = req.body || {}, rec = pins.get(phonenumber);
  if (!rec || !rec.verifiedAt || Date.now() - rec.verifiedAt > 15 * 60000) return fail(res, 403, 'Verify the PIN sent to this phone first');
  if (typeof password !== 'string' || password.length < 6) return fail(res, 400, 'Password must have at least 6 characters');
  findUser(x => x.phone === phonenumber && x.role === rec.role).password = password;
  pins.delete(phonenumber);
  send(res, 200, 'Password reset successfully', undefined, { message: 'Password reset successfully' });
});

const SIGNUP_FILES = ['licImage', 'vehicleImage', 'insuranceImage', 'revenueLicenseImage', 'noObjectionLetter', 'image'];
const upload = multer({ storage: multer.memoryStorage(), limits: { fileSize: 10 << 20 } })
  .fields(SIGNUP_FILES.map(name => ({ name, maxCount: 1 })));
api.post('/auth/driversignup', auth(...ANY), (req, res) => upload(req, res, err => {
  if (err) return fail(res, 400, `Upload failed: ${err.message}`);
  const b = req.body || {}, files = req.files || {}, type = parseInt(b.type, 10);
  const missing = ['name', 'phone', 'username', 'password', 'nic', 'lic'].find(k => !String(b[k] || '').trim());
  if (missing) return fail(res, 400, `Missing field ${missing}`);
  if (!/^\+94\d{9}$/.test(b.phone)) return fail(res, 400, 'Phone number must look like +947XXXXXXXX');
  if (!rates.has(String(type))) return fail(res, 400, 'Unknown vehicle type');
  const noFile = SIGNUP_FILES.find(k => !files[k]);
  if (noFile) return fail(res, 400, `Missing file ${noFile}`);
  for (const k of ['phone', 'username', 'nic', 'lic']) {
    if (findUser(x => x[k] && String(x[k]).toLowerCase() === b[k].trim().toLowerCase())) {
      const message = dupKey(k, b[k]);
      return res.status(409).json({ status: status(409, message), message });
    }
  }
  const id = newId(), dir = path.join(UPLOAD_DIR, id), url = {};
  fs.mkdirSync(dir, { recursive: true });
  for (const k of SIGNUP_FILES) {
    const f = files[k][0], name = k + (path.extname(f.originalname || '').replace(/[^.\w]/g, '') || '.bin');
    fs.writeFileSync(path.join(dir, name), f.buffer);
    url[k] = `${base(req)}/uploads/${id}/${name}`;
  }
  const t = s => String(s || '').trim() || null;
  users.set(id, {
    _id: id, role: 'driver', name: t(b.name), phone: b.phone, username: t(b.username), password: b.password, nic: t(b.nic),
    lic: t(b.lic), permanentAddress: t(b.permanentAddress), PercentAddress: t(b.PercentAddress), homePhone: t(b.homePhone),
    deviceType: ['ios', 'android', 'web'].includes(b.deviceType) ? b.deviceType : 'android', active: false, verified: false,
    rate: 0, image: url.image, licImage: url.licImage, position: null, paid: 0, documents: url,
    vehicle: { _id: newId(), type, model: t(b.model), regno: t(b.regno), availability: false, image: url.vehicleImage,
      company: t(b.company), revenueLicenseno: t(b.regno), expiryDate: null, insuranceDate: null, revenueLicenseDate: null, drivercode: null },
  });
  console.log(`[signup] driver ${id} ${b.phone}; files in ${dir}`);
  send(res, 201, 'Sign up successful; waiting for approval', undefined, { message: 'Sign up successful; waiting for approval' });
}));

api.put('/user', auth(...USER), (req, res) => {
  const { name, username, password } = req.body || {}, u = req.user;
  if (![name, username, password].every(s => typeof s === 'string' && s.trim())) return fail(res, 400, 'Name, email and password are required');
  if (password.length < 6) return fail(res, 400, 'Password must have at least 6 characters');
  if (findUser(x => x !== u && x.username && x.username.toLowerCase() === username.trim().toLowerCase())) {
    return fail(res, 409, dupKey('username', username));
  }
  Object.assign(u, { name: name.trim(), username: username.trim(), password });
  send(res, 200, 'Profile updated successfully', { user: pub(u) });
});

api.post('/user/online', auth('driver'), (req, res) => {
  const a = String((req.body || {}).availability);
  if (a !== 'true' && a !== 'false') return fail(res, 400, 'availability must be true or false');
  req.user.vehicle.availability = a === 'true';
  send(res, 200, a === 'true' ? 'You are online' : 'You are offline');
});

api.get('/vehicle/:type', auth(...ANY), (req, res) => {
  const v = rates.get(req.params.type);
  if (!v) return fail(res, 404, 'Unknown vehicle type');
  send(res, 200, 'Vehicle information', { vehicleInformation: { time: iso(START), promorate: null, promomax: null, ...v } });
});

api.get('/payment', auth(...USER), (req, res) => send(res, 200, 'Payment methods', {
  paymentMethods: seed.paymentMethods.map(p => ({ ...p, url: `${base(req)}/static/${p.image}`, image: `${base(req)}/static/${p.image}` })),
}));

const myTrips = u => [...trips.values()].filter(t => t.driver === u._id || t.passenger === u._id);
api.get('/trip/dashboard', auth('driver'), (req, res) => {
  const mine = myTrips(req.user), done = mine.filter(t => t.status === 'complete');
  const today = done.filter(t => Date.parse(t.endTime) >= todayStart()), sum = (l, k) => l.reduce((s, t) => s + (+t[k] || 0), 0);
  send(res, 200, 'Dashboard', { categories: {
    allTrips: mine.length, completed: done.length, rejected: mine.filter(t => ['cancel', 'ignored'].includes(t.status)).length,
    todayEarnings: sum(today, 'amount'), allamount: sum(done, 'amount'), totalCommission: sum(done, 'debit'),
    todaycommision: sum(today, 'debit'), totalPayment: +req.user.paid || 0,
  } });
});

const LIST_TYPES = { 0: null, 1: ['complete', 'cancel', 'ignored'], 2: ['schedule', 'pending', 'accepted', 'ongoing'] };
api.get('/trip/types/:type/:page', auth(...USER), (req, res) => {
  const type = req.params.type, page = Number(req.params.page);
  if (!(type in LIST_TYPES)) return fail(res, 400, 'Trip type must be 0 (all), 1 (past) or 2 (upcoming)');
  if (!Number.isInteger(page) || page < 1) return fail(res, 400, 'Page must be 1 or more');
  const list = myTrips(req.user).filter(t => !LIST_TYPES[type] || LIST_TYPES[type].includes(t.status))
    .sort((a, b) => Date.parse(b.startTime) - Date.parse(a.startTime));
  send(res, 200, 'Trips', { total: list.length, limit: PAGE_SIZE, page, pages: Math.ceil(list.length / PAGE_SIZE),
    trips: list.slice((page - 1) * PAGE_SIZE, page * PAGE_SIZE).map(tripView) });
});

function ownTrip(req, res) {
  const t = trips.get(req.params.id);
  if (!t) return fail(res, 404, 'Trip not found') && null;
  if (t.driver !== req.user._id && t.passenger !== req.user._id) return fail(res, 403, 'Not your trip') && null;
  return t;
}
api.get('/trip/online/:id', auth(...USER), (req, res) => {
  const t = ownTrip(req, res);
  if (t) send(res, 200, 'Trip details', { trip: tripView(t) });
});

api.post('/trip', auth(...USER), (req, res) => {
  const b = req.body || {}, u = req.user, isDriver = u.role === 'driver', driver = isDriver ? u : users.get(b.driver);
  if (!driver || driver.role !== 'driver') return fail(res, 404, 'Driver not found');
  if (isDriver && b.driver && b.driver !== u._id) return fail(res, 403, 'A driver creates road-pick trips for himself only');
  const t = {
    _id: newId(), driver: driver._id, passenger: isDriver ? null : u._id, status: isDriver ? 'ongoing' : 'pending',
    type: isDriver ? 'roadpick' : 'normal', startPosition: pos(b.startPosition), endPosition: pos(b.endPosition),
    startAddress: b.startAddress || null, endAddress: b.endAddress || null, startTime: iso(Date.now()), endTime: null,
    distance: num(b.distance, 0), duration: num(b.duration, 0), amount: num(b.amount, 0),
    chargewithoutpromo: num(b.chargewithoutpromo, num(b.amount, 0)), debit: 0, details: '',
  };
  trips.set(t._id, t);
  console.log(`[trip] ${t._id} created by ${u.role} ${u._id}: ${t.status}, ${t.type}`);
  if (!isDriver) {
    if (driver.vehicle && driver.vehicle.availability && bound(driver._id)) emitTo(driver._id, 'RIDE_REQUEST', rideRequest(t));
    else console.log(`[trip] ${t._id}: driver ${driver._id} is offline or has no socket; no RIDE_REQUEST sent`);
    ignoreTimers.set(t._id, setTimeout(() => {
      ignoreTimers.delete(t._id);
      if (t.status !== 'pending') return;
      t.status = 'ignored'; t.endTime = iso(Date.now());
      console.log(`[trip] ${t._id} ignored by driver ${t.driver}`);
      emitTo(t.driver, 'IGNORED_RIDE_REQUEST', rideRequest(t));
    }, IGNORE_AFTER_MS));
  }
  send(res, 201, 'Trip created', { trip: tripView(t) });
});

const MOVES = { accept: [['pending'], 'accepted', 'Trip accepted'], start: [['accepted'], 'ongoing', 'Trip started'],
  end: [['ongoing'], 'complete', 'Trip ended'], cancel: [['pending', 'accepted'], 'cancel', 'Trip cancelled'] };
api.post('/trip/:action(accept|start|end|cancel)/:id', auth(...USER), (req, res) => {
  const t = ownTrip(req, res), action = req.params.action, u = req.user, [from, to, done] = MOVES[action];
  if (!t) return;
  if (u.role === 'passenger' && action !== 'cancel') return fail(res, 403, 'Only the driver can do this');
  if (!from.includes(t.status)) return fail(res, 400, `Cannot ${action} a trip that is ${t.status}`);
  clearTimeout(ignoreTimers.get(t._id)); ignoreTimers.delete(t._id);
  const now = Date.now(), b = req.body || {};
  t.status = to;
  if (action === 'start') t.startTime = iso(now);
  if (action === 'end') {
    Object.assign(t, { amount: num(b.amount, t.amount), debit: num(b.debit, 0), details: b.details || '', endTime: iso(now),
      duration: Math.round((now - Date.parse(t.startTime)) / 600) / 100 });
    if (b.triptype) t.type = b.triptype;
    if (pos(b.endlocation)) t.endPosition = pos(b.endlocation);
    if (b.endaddress) t.endAddress = b.endaddress;
    if (num(b.distance) !== undefined) t.distance = +b.distance;
  }
  if (action === 'cancel') {
    t.endTime = iso(now); t.cancelledBy = u.role;
    if (u.role === 'passenger') emitTo(t.driver, 'PASSENGER_CANCEL_RIDE_REQUEST', { tripId: t._id, to: t.driver, from: u._id });
  }
  console.log(`[trip] ${t._id} ${action} by ${u.role} ${u._id}: now ${t.status}`);
  send(res, 200, done, { trip: tripView(t) });
});

app.get('/', (req, res) => res.type('text').send('Stand-in backend of the driver app: REST under /api/v1/, socket.io at /\n'));
api.use((req, res) => fail(res, 404, `No endpoint ${req.method} ${req.path}`));
api.use((err, req, res, next) => fail(res, err.status || 500, err.expose ? err.message : 'Server error'));

server.listen(PORT, HOST, () => console.log(`[stand-in] backend listening on http://${HOST}:${server.address().port} (REST /api/v1/, socket.io /)`));
