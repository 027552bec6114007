// Stand-in for the app's servers: the cloud code the passenger app calls (POST functions/<name>)
// and the triggers whose error codes the app handles. Everything works on stored data; places
// and routes come from the seed's place table and straight-line geometry (lib/geo.js).
/* global Parse */
'use strict';

const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
const geo = require('../lib/geo');
const outbox = require('../lib/outbox');
const drivers = require('../drivers');

const seed = JSON.parse(fs.readFileSync(path.join(__dirname, '..', 'seed.json'), 'utf8'));
const M = { useMasterKey: true };
const APP_ID = process.env.STANDIN_APP_ID;
const BOOKING_MIN_LEAD_MS = Number(process.env.BOOKING_MIN_LEAD_MIN || 30) * 60000;
const SMS_VALID_MS = 15 * 60000;

const S = Object.fromEntries(seed.StatusCorrida.map((s) => [s.key, s.objectId]));
const CANCEL_STATUSES = [S.canceledByClient, S.canceledByDriver, S.canceled, S.expired];
const CLOSED_STATUSES = [S.finished, S.paymentCompleted];
const DRIVER_ONLINE = 'dsOnline00';
const CARD_IN_APP = 'VD5cfPDBvE';

const fail = (code, msg) => { throw new Parse.Error(code, msg); };
const digits = (s) => String(s == null ? '' : s).replace(/\D+/g, '');
/** Phone key: digits without the +55 country prefix, so "+55 (11) 99999-0000" == "11999990000". */
function phoneKey(s) {
  const d = digits(s);
  return d.length >= 12 && d.startsWith('55') ? d.slice(2) : d;
}
const round2 = (n) => Math.round(n * 100) / 100;
const ptr = (className, id) => { const o = new Parse.Object(className); o.id = id; return o; };

async function getById(className, id, include = []) {
  if (!id || typeof id !== 'string') return null;
  const q = new Parse.Query(className);
  include.forEach((k) => q.include(k));
  try { return await q.get(id, M); } catch (e) { return null; }
}

/** The first attribute holding a pointer to className (field names of a few classes are unknown). */
function pointerOf(obj, className) {
  for (const [k, v] of Object.entries(obj.attributes)) {
    if (v instanceof Parse.Object && v.className === className) return { key: k, value: v };
  }
  return null;
}

async function cityAt(lat, lng) {
  const q = new Parse.Query('Cidade');
  q.equalTo('status', true);
  q.polygonContains('shape', new Parse.GeoPoint(Number(lat), Number(lng)));
  return q.first(M);
}

async function walletOf(clientId) {
  const q = new Parse.Query('Wallet');
  q.equalTo('ownerId', clientId);
  return q.first(M);
}

async function pendingDebt(clientId) {
  if (!clientId) return 0;
  const w = await walletOf(clientId);
  const balance = w ? Number(w.get('balance') || 0) : 0;
  return balance < 0 ? round2(-balance) : 0;
}

async function finishedRides(client) {
  const q = new Parse.Query('Corrida');
  q.equalTo('cliente', client);
  q.containedIn('status', [ptr('StatusCorrida', S.finished), ptr('StatusCorrida', S.paymentCompleted)]);
  return q;
}

/** null when the promotion may be used by this client in this city, else the reason. */
async function promotionProblem(promo, client, cityId) {
  if (!promo || promo.get('ativo') === false) return 'Cupom inexistente ou inativo';
  const exp = promo.get('data_expiracao');
  if (exp && exp.getTime() < Date.now()) return 'Cupom expirado';
  const cities = promo.get('cidades');
  if (cityId && Array.isArray(cities) && cities.length && !cities.includes(cityId)) return 'Cupom nao vale nesta cidade';
  if (client) {
    if (promo.get('apenas_primeira_corrida')) {
      if ((await (await finishedRides(client)).count(M)) > 0) return 'Cupom valido apenas na primeira corrida';
    }
    if (promo.get('isLimitedOnePerUser')) {
      const q = await finishedRides(client);
      q.equalTo('cupom', promo);
      if ((await q.count(M)) > 0) return 'Cupom ja utilizado';
    }
  }
  return null;
}

async function validPromotions(clientId, cityId) {
  const client = clientId ? await getById('Cliente', clientId) : null;
  const q = new Parse.Query('Promocao');
  q.equalTo('ativo', true);
  q.greaterThan('data_expiracao', new Date());
  q.descending('createdAt');
  const out = [];
  for (const p of await q.find(M)) if (!(await promotionProblem(p, client, cityId))) out.push(p);
  return out;
}

function destinationOf(ride) {
  const coords = ride.get('destino_coordenadas');
  const pair = Array.isArray(coords) && Array.isArray(coords[0]) ? coords[0] : null;
  const point = pair ? { lat: Number(pair[0]), lng: Number(pair[1]) } : null;
  let text = ride.get('final_destino_texto') || ride.get('destino') || ride.get('destino_texto') || ride.get('endereco_destino');
  if (!text && point) {
    const near = seed.places.map((p) => ({ p, d: geo.haversine(point, p) })).sort((a, b) => a.d - b.d)[0];
    text = near && near.d < 400 ? near.p.address : `${point.lat.toFixed(5)}, ${point.lng.toFixed(5)}`;
  }
  return { point, text };
}

/** Tariff flag ("bandeira"): 1 from 06:00 to 20:00 Sao Paulo time, 2 otherwise. */
function tariffFlags(now = new Date()) {
  const hour = (now.getUTCHours() + 21) % 24; // UTC-3
  const day = hour >= 6 && hour < 20;
  return {
    current: { tipo: day ? 1 : 2, horario: day ? 6 : 20 },
    next: { tipo: day ? 2 : 1, horario: day ? 20 : 6 },
  };
}

function priceService(service, distanceM, timeS, stops, flags, promo) {
  const t = service.get('tarifa') || {};
  const mult = flags.current.tipo === 2 ? Number(t.multiplicadorBandeira2 || 1) : 1;
  const ride = (Number(t.bandeirada || 0) + (distanceM / 1000) * Number(t.porKm || 0) + (timeS / 60) * Number(t.porMinuto || 0)) * mult;
  const farePerStop = Number(t.porParada || 0);
  const appFee = Number(t.taxaApp || 0);
  const price = round2(Math.max(Number(t.minima || 0), ride) + stops * farePerStop + appFee);
  let discount = 0;
  if (promo) {
    const value = Number(promo.get('valor_desconto') || 0);
    const pct = Number(promo.get('porcentagem_desconto') || 0);
    discount = round2(Math.min(price, value > 0 ? value : (price * pct) / 100));
  }
  return {
    service,
    price: price.toFixed(2),
    finalPrice: round2(price - discount),
    tax: 0,
    farePerStop,
    desconto: discount,
    fee: 1.0,
    appFee,
    returnToOriginTax: 0,
    stops,
    flags,
  };
}

async function findUserForLogin(key, byCpf) {
  const q = new Parse.Query('Cliente');
  q.equalTo(byCpf ? 'cpfKey' : 'telefoneKey', key);
  q.include('user');
  const client = await q.first(M);
  if (client && client.get('user')) return { client, user: client.get('user') };
  const d = new Parse.Query('Taxista');
  d.equalTo(byCpf ? 'cpfKey' : 'telefoneKey', key);
  d.include('user');
  const driver = await d.first(M);
  if (driver && driver.get('user')) return { driver, user: driver.get('user') };
  return null;
}

async function smsCode(phone, code, mustBeFresh = true) {
  const q = new Parse.Query('SmsCode');
  q.equalTo('phone', phoneKey(phone));
  q.equalTo('code', Number(code));
  q.equalTo('used', false);
  if (mustBeFresh) q.greaterThan('expiresAt', new Date());
  q.descending('createdAt');
  return q.first(M);
}

// ------------------------------------------------------------------ start / config

Parse.Cloud.define('getIntegrationsConfig', async (req) => {
  const { allowedPackages, ...integrations } = seed.integrations;
  const pkg = req.params.pacote;
  if (Array.isArray(allowedPackages) && allowedPackages.length && !allowedPackages.includes(pkg)) fail(141, 'Pacote nao autorizado');
  return integrations;
});

// ------------------------------------------------------------------ accounts

Parse.Cloud.define('login', async (req) => {
  const { input, inputType } = req.params;
  const byCpf = inputType === 'cpf';
  const key = byCpf ? digits(input) : phoneKey(input);
  if (!key) fail(141, 'User not found');
  const found = await findUserForLogin(key, byCpf);
  if (!found) fail(141, 'User not found');
  if (found.driver) return { username: found.user.get('username'), forceResetPassword: false, driver: true };
  const other = found.client.get('otherInfos') || {};
  return { username: found.user.get('username'), forceResetPassword: other.forceResetPassword === true };
});

Parse.Cloud.define('validateInput', async (req) => {
  const { field, input } = req.params;
  if (field === 'referrer') return { exists: await referrerExists(String(input || '').trim()) };
  const q = new Parse.Query('Cliente');
  if (field === 'cpf') q.equalTo('cpfKey', digits(input));
  else if (field === 'email') q.equalTo('emailKey', String(input || '').trim().toLowerCase());
  else if (field === 'celular' || field === 'phone') q.equalTo('telefoneKey', phoneKey(input));
  else fail(141, `Campo desconhecido: ${field}`);
  if (!String(input || '').trim()) return { exists: false };
  return { exists: (await q.count(M)) > 0 };
});

async function referrerExists(code) {
  if (!code) return false;
  for (const cls of ['Cliente', 'Taxista']) if (await getById(cls, code)) return true;
  return false;
}

Parse.Cloud.define('sendSMSCode', async (req) => {
  const { phoneNumber, action, nsu, hash } = req.params;
  const phone = phoneKey(phoneNumber);
  if (phone.length < 10) fail(141, 'Telefone invalido');
  const code = crypto.randomInt(1000, 10000);
  const rec = new Parse.Object('SmsCode');
  await rec.save({ phone, code, action: action || '', nsu: nsu || '', used: false, confirmed: false,
    expiresAt: new Date(Date.now() + SMS_VALID_MS) }, M);
  outbox.push({ type: 'sms', to: phoneNumber, action, code, text: `Galnodor: seu codigo e ${code}${hash ? ` ${hash}` : ''}` });
  return code;
});

Parse.Cloud.define('confirmSms', async (req) => {
  const { user, code } = req.params;
  const rec = await smsCode(user, code);
  if (!rec) fail(141, 'Codigo invalido ou expirado');
  await rec.save({ confirmed: true }, M);
  const q = new Parse.Query('Cliente');
  q.equalTo('telefoneKey', phoneKey(user));
  const client = await q.first(M);
  if (client) await client.save({ verificacao_sms: true }, M);
  return { confirmed: true };
});

Parse.Cloud.define('resetPasswordBySms', async (req) => {
  const { user, password, code } = req.params;
  if (!password || String(password).length < 6) fail(141, 'Senha invalida');
  const rec = await smsCode(user, code);
  if (!rec) fail(141, 'Codigo invalido ou expirado');
  const found = await findUserForLogin(phoneKey(user), false);
  if (!found) fail(141, 'User not found');
  found.user.set('password', String(password));
  await found.user.save(null, M);
  await rec.save({ used: true, confirmed: true }, M);
  if (found.client) {
    const other = found.client.get('otherInfos') || {};
    if (other.forceResetPassword) await found.client.save({ otherInfos: { ...other, forceResetPassword: false } }, M);
  }
  return found.user.get('username');
});

// Used by the stand-in's own web page /public/web/send_email_reset.html (not by the app code).
Parse.Cloud.define('webRequestPasswordReset', async (req) => {
  const input = String(req.params.input || '').trim();
  const q = new Parse.Query('Cliente');
  if (input.includes('@')) q.equalTo('emailKey', input.toLowerCase());
  else q.equalTo('telefoneKey', phoneKey(input));
  q.include('user');
  const client = await q.first(M);
  if (!client || !client.get('user')) fail(141, 'Cadastro nao encontrado');
  const token = crypto.randomBytes(16).toString('hex');
  const rec = new Parse.Object('PasswordResetToken');
  await rec.save({ token, user: client.get('user'), used: false, expiresAt: new Date(Date.now() + 3600000) }, M);
  const base = String(req.params.addr || '').replace(/\/+$/, '');
  const link = `${base}/public/web/send_email_reset.html?token=${token}`;
  outbox.push({ type: 'email', to: client.get('email') || input, subject: 'Redefinir senha', link });
  return { sent: true };
});

Parse.Cloud.define('webResetPassword', async (req) => {
  const { token, password } = req.params;
  if (!password || String(password).length < 6) fail(141, 'A senha deve ter ao menos 6 caracteres');
  const q = new Parse.Query('PasswordResetToken');
  q.equalTo('token', String(token || ''));
  q.equalTo('used', false);
  q.greaterThan('expiresAt', new Date());
  q.include('user');
  const rec = await q.first(M);
  if (!rec) fail(141, 'Link invalido ou expirado');
  const user = rec.get('user');
  user.set('password', String(password));
  await user.save(null, M);
  await rec.save({ used: true }, M);
  return { username: user.get('username') };
});

// ------------------------------------------------------------------ home map, promotions, notifications

Parse.Cloud.define('getDriversRealTime', async (req) => {
  const { latitude, longitude } = req.params;
  const here = new Parse.GeoPoint(Number(latitude), Number(longitude));
  const q = new Parse.Query('Taxista');
  q.equalTo('status_condutor', ptr('StatusCondutor', DRIVER_ONLINE));
  q.withinKilometers('localizacao', here, 10, true);
  q.limit(50);
  const found = await q.find(M);
  const services = await new Parse.Query('Servicos').equalTo('ativo', true).find(M);
  const list = found.map((d) => ({ localizacao: d.get('localizacao'), idService: (d.get('servicos') || [])[0] || '' }));
  let time = null;
  if (found.length) {
    const nearest = geo.haversine({ lat: here.latitude, lng: here.longitude },
      { lat: found[0].get('localizacao').latitude, lng: found[0].get('localizacao').longitude });
    time = Math.max(1, Math.round((nearest * 1.3) / (30 / 3.6) / 60));
  }
  return {
    time,
    hasDriversFree: list.length > 0,
    list,
    services: services.map((s) => ({ id: s.id, mapIcon: s.get('mapIcon') || '', vehicleType: (s.get('tipo') || {}).veiculo || 'carro' })),
  };
});

Parse.Cloud.define('queryPromotions', async (req) => validPromotions(req.params.cliente_id, req.params.cityId));

Parse.Cloud.define('validCode', async (req) => {
  const code = String(req.params.code || '').trim().toUpperCase();
  const q = new Parse.Query('Promocao');
  q.equalTo('codigo', code);
  const promo = await q.first(M);
  const client = await getById('Cliente', req.params.cliente_id);
  const problem = promo ? await promotionProblem(promo, client, req.params.cityId) : 'Cupom inexistente';
  if (problem) fail(141, problem);
  return promo;
});

Parse.Cloud.define('listNotifications', async (req) => {
  const { currentApp, cityId, userId } = req.params;
  const limit = Math.min(Number(req.params.limit || 10), 100);
  const skip = Number(req.params.skip || 0);
  const q = new Parse.Query('LogPushNotifications');
  q.equalTo('app', currentApp || 'passageiro');
  q.descending('createdAt');
  q.limit(1000);
  // Broadcasts have no city/user; targeted ones must match.
  const mine = (await q.find(M)).filter((n) => (!n.get('cidade') || n.get('cidade') === cityId) && (!n.get('userId') || n.get('userId') === userId));
  return mine.slice(skip, skip + limit);
});

Parse.Cloud.define('getPassengerTopDestinations', async (req) => {
  const { passengerId, origin } = req.params;
  const q = new Parse.Query('Corrida');
  if (passengerId) q.equalTo('cliente', ptr('Cliente', passengerId));
  const o = geo.toPoint(origin);
  if (o) q.withinKilometers('origemGeoPoint', new Parse.GeoPoint(o.lat, o.lng), 2, false);
  if (!passengerId && !o) return [];
  q.exists('destino_coordenadas');
  q.descending('createdAt');
  q.limit(500);
  const groups = new Map();
  for (const ride of await q.find(M)) {
    const dest = destinationOf(ride);
    const from = ride.get('origemGeoPoint');
    if (!dest.point || !from) continue;
    const key = geo.normalize(dest.text);
    const g = groups.get(key) || {
      destinationAddress: dest.text,
      originAddress: ride.get('origem') || '',
      destination: { latitude: dest.point.lat, longitude: dest.point.lng },
      origin: { latitude: from.latitude, longitude: from.longitude },
      orders: 0,
    };
    g.orders += 1;
    groups.set(key, g);
  }
  return [...groups.values()].sort((a, b) => b.orders - a.orders).slice(0, 10);
});

// ------------------------------------------------------------------ geocoding and routes

Parse.Cloud.define('findPlaceLocation', async (req) => {
  const place = geo.findPlace(seed.places, req.params.address);
  if (!place) fail(141, 'Endereco nao encontrado');
  return { location: { latitude: place.lat, longitude: place.lng } };
});

Parse.Cloud.define('geocodeSimpleSearch', async (req) => {
  const place = geo.findPlace(seed.places, req.params.descricao, req.params.placeId);
  if (!place) fail(141, 'Endereco nao encontrado');
  return [place.lat, place.lng];
});

Parse.Cloud.define('getPolyline', async (req) => {
  const { lat1, lng1, lat2, lng2, waypoints } = req.params;
  const a = geo.toPoint([lat1, lng1]);
  const b = geo.toPoint([lat2, lng2]);
  if (!a || !b) fail(141, 'Coordenadas invalidas');
  const r = geo.route([a, ...geo.toPointList(waypoints), b]);
  return {
    overviewPolyline: geo.encodePolyline(r.path),
    distance: r.distance,
    time: r.time,
    distanceText: geo.distanceText(r.distance),
    timeText: geo.timeText(r.time),
  };
});

// ------------------------------------------------------------------ fare estimate and payment

Parse.Cloud.define('fareEstimateNew', async (req) => {
  const p = req.params;
  const origin = geo.toPoint([p.lat1, p.lng1]);
  if (!origin) fail(141, 'Origem invalida');
  const dest = p.lat2 != null && p.lng2 != null ? geo.toPoint([p.lat2, p.lng2]) : null;
  const stops = geo.toPointList(p.waypoints);
  const city = await cityAt(origin.lat, origin.lng);
  if (!city) fail(141, 'Origem fora da area atendida');

  const client = await getById('Cliente', p.clienteId);
  let promo = null;
  if (p.cupomId) {
    promo = await getById('Promocao', p.cupomId);
    const problem = await promotionProblem(promo, client, city.id);
    if (problem) fail(255, problem);
  }

  const r = geo.route([origin, ...stops, ...(dest ? [dest] : [])]);
  const distance = Number(p.distance) > 0 ? Math.round(Number(p.distance)) : r.distance;
  const time = Number(p.time) > 0 ? Math.round(Number(p.time)) : r.time;
  const flags = tariffFlags();

  const q = new Parse.Query('Servicos');
  q.equalTo('ativo', true);
  q.ascending('nome');
  const services = (await q.find(M)).filter((s) => {
    const cities = s.get('cidades');
    return !Array.isArray(cities) || !cities.length || cities.includes(city.id);
  });
  const result = {
    services: services.map((s) => priceService(s, distance, time, stops.length, flags, promo)),
    hasToll: false,
    distance,
    time,
    city: city.id,
    pending: await pendingDebt(client && client.id),
  };
  if (promo) result.promotion = { id: promo.id, isLimitedPerDestinations: String(!!promo.get('isLimitedByDestinations')) };
  if (r.path.length > 1) result.polyline = geo.encodePolyline(r.path);
  return result;
});

Parse.Cloud.define('capturePaymentPendent', async (req) => {
  const { clientId, cardId } = req.params;
  const client = await getById('Cliente', clientId);
  if (!client) fail(667, 'Passageiro nao encontrado');
  const wallet = await walletOf(client.id);
  const pending = await pendingDebt(client.id);
  if (!wallet || pending <= 0) return { captured: 0 };
  const card = (client.get('cards') || []).find((c) => c && c.id === cardId);
  if (!card || client.get('blockedUseCards')) fail(667, 'Cartao nao encontrado ou bloqueado para cobrar o debito pendente');
  wallet.increment('balance', pending);
  wallet.add('credits', { value: pending, origin: 'card', cardId, date: new Date().toISOString() });
  await wallet.save(null, M);
  return { captured: pending };
});

// ------------------------------------------------------------------ scheduled rides

async function bookingOf(id) {
  const b = await getById('CorridaAgendada', id);
  if (!b) fail(Parse.Error.OBJECT_NOT_FOUND, 'Agendamento nao encontrado');
  return b;
}

Parse.Cloud.define('bookRace', async (req) => {
  const p = req.params;
  const client = await getById('Cliente', p.clientId, ['user']);
  if (!client) fail(667, 'Passageiro nao encontrado');
  const service = await getById('Servicos', p.serviceId);
  if (!service || !service.get('ativo')) fail(667, 'Servico indisponivel');
  const when = Number(p.whenToCallRaceMs);
  if (!when || when < Date.now() + BOOKING_MIN_LEAD_MS) {
    fail(667, `O agendamento deve ser feito com pelo menos ${BOOKING_MIN_LEAD_MS / 60000} minutos de antecedencia`);
  }
  const origin = geo.toPoint(p.originCoordinates);
  const dest = geo.toPoint(p.destinyCoordinates);
  if (!origin || !dest) fail(667, 'Origem ou destino invalido');
  const pending = await pendingDebt(client.id);
  if (pending > 0) fail(667, `Existe um debito pendente de R$ ${pending.toFixed(2)}`);
  const booking = new Parse.Object('CorridaAgendada');
  const acl = new Parse.ACL();
  if (client.get('user')) { acl.setReadAccess(client.get('user').id, true); acl.setWriteAccess(client.get('user').id, true); }
  booking.setACL(acl);
  await booking.save({
    cliente: client,
    servico: service,
    originText: String(p.originText || ''),
    originCoordinates: [origin.lat, origin.lng],
    destinyText: String(p.destinyText || ''),
    destinyCoordinates: [dest.lat, dest.lng],
    estimatedPrice: Number(p.estimatedPrice || 0),
    estimatedDistance: Number(p.estimatedDistance || 0),
    paymentMethodId: p.paymentMethodId || 'KKmNHsKvow',
    whenToCallRaceMs: when,
    options: p.options || {},
    state: 'booked',
  }, M);
  drivers.onNewBooking(booking.id);
  return { bookedRace: booking };
});

Parse.Cloud.define('getPassengerBookedRaces', async (req) => {
  const { onlyTodayRaces, availableForDrivers, clientId } = req.params;
  const q = new Parse.Query('CorridaAgendada');
  q.equalTo('cliente', ptr('Cliente', clientId));
  q.equalTo('state', 'booked');
  q.greaterThanOrEqualTo('whenToCallRaceMs', Date.now() - 3600000);
  if (onlyTodayRaces) {
    const sp = new Date(Date.now() - 3 * 3600000); // Sao Paulo wall clock as UTC fields
    const endOfDay = Date.UTC(sp.getUTCFullYear(), sp.getUTCMonth(), sp.getUTCDate() + 1) + 3 * 3600000;
    q.lessThan('whenToCallRaceMs', endOfDay);
  }
  if (availableForDrivers === true) q.doesNotExist('taxista');
  else q.exists('taxista');
  q.ascending('whenToCallRaceMs');
  return q.find(M);
});

Parse.Cloud.define('bookedRaceStatus', async (req) => {
  const booking = await bookingOf(req.params.bookedRaceId);
  const rideRef = booking.get('corrida');
  if (rideRef) {
    const ride = await getById('Corrida', rideRef.id, ['status', 'taxista', 'servico']);
    if (ride) return { isBooked: false, race: ride };
  }
  return { isBooked: true, race: booking };
});

Parse.Cloud.define('cancelBookedRace', async (req) => {
  const booking = await bookingOf(req.params.bookedRaceId);
  if (!booking.get('cliente') || booking.get('cliente').id !== req.params.clientId) fail(141, 'Agendamento de outro passageiro');
  if (booking.get('corrida')) fail(141, 'A corrida agendada ja foi iniciada');
  if (booking.get('state') === 'canceled') return { canceled: true };
  await booking.save({ state: 'canceled', status: ptr('StatusCorrida', S.canceled), canceledAt: new Date() }, M);
  return { canceled: true };
});

// ------------------------------------------------------------------ drivers and the ride

Parse.Cloud.define('getDriver', async (req) => {
  const { driverID, DriversIds, fields } = req.params;
  const q = new Parse.Query('Taxista');
  if (Array.isArray(fields) && fields.length) {
    q.select(...fields);
    if (fields.includes('installation')) q.include('installation');
    if (fields.includes('status_condutor')) q.include('status_condutor');
  } else {
    q.include('installation');
    q.include('status_condutor');
    q.exclude('user', 'telefoneKey', 'cpfKey', 'servicos');
  }
  if (Array.isArray(DriversIds)) {
    q.containedIn('objectId', DriversIds);
    q.limit(DriversIds.length || 1);
    const byId = new Map((await q.find(M)).map((d) => [d.id, d]));
    return DriversIds.map((id) => byId.get(id) || null);
  }
  if (!driverID) fail(141, 'driverID ausente');
  try { return await q.get(driverID, M); } catch (e) { fail(Parse.Error.OBJECT_NOT_FOUND, 'Motorista nao encontrado'); }
});

Parse.Cloud.define('getDriverStatus', async (req) => {
  const d = await getById('Taxista', req.params.driverId);
  if (!d) fail(Parse.Error.OBJECT_NOT_FOUND, 'Motorista nao encontrado');
  const s = d.get('status_condutor');
  return { status: { id: s ? s.id : '' } };
});

Parse.Cloud.define('createRideTrack', async (req) => {
  const { rideId, trackClient } = req.params;
  const ride = await getById('Corrida', rideId);
  if (!ride) fail(Parse.Error.OBJECT_NOT_FOUND, 'Corrida nao encontrada');
  let tracks;
  try { tracks = typeof trackClient === 'string' ? JSON.parse(trackClient) : trackClient; } catch (e) { fail(141, 'trackClient invalido'); }
  if (!Array.isArray(tracks) || tracks.some((t) => !t || typeof t.polyline !== 'string' || !t.type)) fail(141, 'trackClient invalido');
  const rec = new Parse.Object('RideTrack');
  await rec.save({ corrida: ride, trackClient: tracks }, M);
  return { saved: tracks.length };
});

Parse.Cloud.define('validateQrCode', async (req) => {
  const { clientId, rideId } = req.params;
  const client = await getById('Cliente', clientId);
  if (!client) fail(209, 'Passageiro nao encontrado');
  const ride = await getById('Corrida', String(rideId || '').trim());
  if (!ride) fail(Parse.Error.OBJECT_NOT_FOUND, 'Corrida nao encontrada');
  const status = ride.get('status') && ride.get('status').id;
  const owner = ride.get('cliente');
  if ((owner && owner.id !== client.id) || CLOSED_STATUSES.includes(status) || CANCEL_STATUSES.includes(status)) {
    fail(302, 'Corrida ja iniciada');
  }
  if (!owner) {
    await ride.save({ cliente: client }, M);
    await client.save({ lastRideId: ride.id }, M);
  }
  drivers.adoptOfflineRide(ride.id);
  return { rideId: ride.id };
});

Parse.Cloud.define('registerCallAndGetNumber', async (req) => {
  const from = digits(req.params.fromNumber);
  const to = digits(req.params.toNumber);
  if (from.length < 10 || to.length < 10) fail(141, 'Numero invalido');
  const count = await new Parse.Query('CallProxy').count(M);
  const proxy = seed.proxyNumbers[count % seed.proxyNumbers.length];
  const rec = new Parse.Object('CallProxy');
  await rec.save({ fromNumber: `+${from}`, toNumber: `+${to}`, proxyNumber: proxy, expiresAt: new Date(Date.now() + 3600000) }, M);
  return proxy;
});

// ------------------------------------------------------------------ chat files

function fileUrl(fileKey) {
  const base = process.env.STANDIN_PUBLIC_URL || process.env.STANDIN_SERVER_URL;
  return `${base}/files/${APP_ID}/${encodeURIComponent(fileKey)}`;
}

Parse.Cloud.define('sendAudioFileToBucket', async (req) => {
  const { encodedFile, fileName, fileExtension } = req.params;
  const base64 = String(encodedFile || '').replace(/\s+/g, '');
  if (!base64 || !/^[A-Za-z0-9+/]+=*$/.test(base64)) fail(141, 'Arquivo invalido');
  const safe = `${String(fileName || 'audio').replace(/[^A-Za-z0-9_-]/g, '')}.${String(fileExtension || '3gp').replace(/[^A-Za-z0-9]/g, '')}`;
  const file = new Parse.File(safe, { base64 }, fileExtension === '3gp' ? 'audio/3gpp' : undefined);
  await file.save(M);
  return { link: fileUrl(file.name()), fileKey: file.name() };
});

Parse.Cloud.define('updateFileUrlsFromChat', async (req) => {
  const chat = await getById('LogChatCorrida', req.params.chatId);
  if (!chat) fail(Parse.Error.OBJECT_NOT_FOUND, 'Chat nao encontrado');
  let updated = 0;
  const messages = (chat.get('chat') || []).map((m) => {
    if (m && m.fileData && m.fileData.fileKey) {
      const link = fileUrl(m.fileData.fileKey);
      if (m.fileData.link !== link) { updated += 1; return { ...m, fileData: { ...m.fileData, link } }; }
    }
    return m;
  });
  if (updated) await chat.save({ chat: messages }, M);
  return { updated };
});

// ------------------------------------------------------------------ triggers

// Achievements.getAllActiveAchievements asks filter $in [null, ...]: null means "no filter" (as on MongoDB),
// which Parse's Postgres adapter cannot put in an IN list, so it becomes an $or with "filter unset".
Parse.Cloud.beforeFind('Achievements', (req) => {
  const json = req.query.toJSON();
  const list = json.where && json.where.filter && json.where.filter.$in;
  if (!Array.isArray(list) || !list.includes(null)) return;
  const { filter, ...rest } = json.where;
  json.where = { ...rest, $or: [{ filter: { $exists: false } }, { filter: { $in: list.filter((v) => v !== null) } }] };
  req.query.withJSON(json);
});

Parse.Cloud.beforeSave('Cliente', async (req) => {
  const c = req.object;
  if (c.dirty('telefone')) c.set('telefoneKey', phoneKey(c.get('telefone')));
  if (c.dirty('cpf')) c.set('cpfKey', digits(c.get('cpf')));
  if (c.dirty('email')) c.set('emailKey', String(c.get('email') || '').trim().toLowerCase());
  if (!req.master && c.dirty('referrer')) {
    const id = (c.get('referrer') || {}).id;
    if (id && !(await referrerExists(String(id)))) fail(268, 'Codigo de indicacao invalido');
  }
  if (!req.original && c.get('telefone') && !c.get('verificacao_sms')) {
    const q = new Parse.Query('SmsCode');
    q.equalTo('phone', phoneKey(c.get('telefone')));
    q.equalTo('confirmed', true);
    q.greaterThan('expiresAt', new Date());
    if (await q.first(M)) c.set('verificacao_sms', true);
  }
});

// A new passenger gets its wallet, as the server gives it: the app reads Cliente.wallet.
Parse.Cloud.afterSave('Cliente', async (req) => {
  const c = req.object;
  if (req.original || c.get('wallet')) return;
  const wallet = new Parse.Object('Wallet');
  if (c.getACL()) wallet.setACL(c.getACL());
  await wallet.save({ ownerClass: 'Cliente', ownerId: c.id, balance: 0, credits: [], debits: [] }, M);
  await c.save({ wallet }, M);
});

Parse.Cloud.beforeSave('Taxista', async (req) => {
  const d = req.object;
  if (d.dirty('celular')) d.set('telefoneKey', phoneKey(d.get('celular')));
  if (d.dirty('cpf')) d.set('cpfKey', digits(d.get('cpf')));
});

Parse.Cloud.beforeSave('Corrida', async (req) => {
  if (req.master) return;
  const ride = req.object;
  if (!req.original) {
    const clientRef = pointerOf(ride, 'Cliente');
    const client = clientRef && (await getById('Cliente', clientRef.value.id));
    if (!client) fail(209, 'Passageiro nao encontrado');
    if (!client.get('telefone')) fail(303, 'Informe seu telefone');
    if (client.get('aprovado') === false) fail(266, 'Cadastro aguardando aprovacao');
    const pending = await pendingDebt(client.id);
    if (pending > 0) fail(666, pending.toFixed(2));
    const serviceRef = pointerOf(ride, 'Servicos');
    const service = serviceRef && (await getById('Servicos', serviceRef.value.id));
    if (!service || !service.get('ativo')) fail(269, 'Servico indisponivel no momento');
    const payRef = pointerOf(ride, 'MetodosPagamento');
    const payId = payRef ? payRef.value.id : null;
    const origin = ride.get('origemGeoPoint');
    const city = origin ? await cityAt(origin.latitude, origin.longitude) : null;
    if (city && payId && Array.isArray(city.get('paymentMethods')) && !city.get('paymentMethods').includes(payId)) {
      fail(269, 'Forma de pagamento indisponivel nesta cidade');
    }
    if (payId === CARD_IN_APP && (client.get('blockedUseCards') || !(client.get('cards') || []).length)) {
      fail(4998, 'Pagamento recusado: nenhum cartao valido');
    }
    if (payId === 'qJ6dyVVMcC' && !client.get('empresa')) fail(269, 'Pagamento corporativo indisponivel');
    const variation = ride.get('paymentVariation');
    if (variation && variation.credits !== undefined) {
      const w = await walletOf(client.id);
      if (!w || Number(w.get('balance') || 0) <= 0) fail(403, 'Saldo de creditos insuficiente');
    }
    const promoRef = pointerOf(ride, 'Promocao');
    if (promoRef) {
      const problem = await promotionProblem(await getById('Promocao', promoRef.value.id), client, city && city.id);
      if (problem) fail(255, problem);
    }
    if (!ride.get('status')) ride.set('status', ptr('StatusCorrida', S.searching));
    const other = ride.get('otherInfos') || {};
    if (!other.externalId) ride.set('otherInfos', { ...other, externalId: crypto.randomBytes(6).toString('hex') });
    return;
  }
  if (ride.dirty('status')) {
    const before = req.original.get('status') && req.original.get('status').id;
    const after = ride.get('status') && ride.get('status').id;
    if (before === after) return;
    if (CLOSED_STATUSES.includes(before) || before === S.canceledByClient || before === S.expired) fail(271, 'Corrida encerrada');
    if (before === S.canceledByDriver || before === S.canceled) fail(267, 'Corrida cancelada pelo motorista');
    if (![...CANCEL_STATUSES].includes(after)) fail(141, 'Status nao permitido ao passageiro');
  }
});

Parse.Cloud.afterSave('Corrida', async (req) => {
  const ride = req.object;
  if (!req.original) {
    const clientRef = pointerOf(ride, 'Cliente');
    if (clientRef) {
      const client = await getById('Cliente', clientRef.value.id);
      if (client) await client.save({ lastRideId: ride.id }, M);
    }
    if (!req.master) drivers.onNewRide(ride.id);
    return;
  }
  if (!req.master) {
    const before = req.original.get('status') && req.original.get('status').id;
    const after = ride.get('status') && ride.get('status').id;
    if (before !== after && CANCEL_STATUSES.includes(after)) drivers.onRideCanceledByClient(ride.id);
  }
});

Parse.Cloud.afterSave('LogChatCorrida', async (req) => {
  if (req.master) return;
  const chat = req.object.get('chat') || [];
  const last = chat[chat.length - 1];
  if (last && last.passageiro) drivers.onPassengerChat(req.object.id, last);
});
