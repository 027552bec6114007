// Stand-in for the app's servers: the drivers' side. A seeded driver accepts each new ride and
// moves it through accepted -> driver on site -> in ride -> finished, updating the Parse objects
// and publishing on RabbitMQ (exchange amq.topic) what the passenger app reads:
//   routing key "<rideId>rideco":   {"nameValuePairs":{"type":"ride_accepted"|"status"|"location",...}}
//   routing key "<chatId>bipeClient": {"nameValuePairs":{"type":"chat",...}} (driver's chat reply)
// It consumes "<chatId>bipeDriver" (passenger chat) and "status-<rideId>rideco" (passenger cancel).
// DRIVER_STEP_MS (default 4000) is the time between steps; DRIVER_AUTO=0 makes the steps wait for
// POST /stub/rides/<id>/advance (deterministic tests).
/* global Parse */
'use strict';

const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
const express = require('express');
const amqp = require('amqplib');
const geo = require('./lib/geo');
const outbox = require('./lib/outbox');

const seed = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed.json'), 'utf8'));
const S = Object.fromEntries(seed.StatusCorrida.map((s) => [s.key, s.objectId]));
const STEP_MS = Number(process.env.DRIVER_STEP_MS || 4000);
const AUTO = process.env.DRIVER_AUTO !== '0';
const TICKS_PER_STEP = 4;
const BOOKING_START_LEAD_MS = Number(process.env.BOOKING_START_LEAD_MIN || 10) * 60000;
const EXCHANGE = 'amq.topic';
const DRIVER = { busy: 'GhrjUdf9M8', online: 'dsOnline00' };
const M = { useMasterKey: true };
// searching -> accepted -> onSite -> inRide -> finished
const NEXT = { searching: 'accepted', accepted: 'onSite', onSite: 'inRide', inRide: 'finished' };

const rides = new Map(); // rideId -> state
const repliedTo = new Set(); // passenger chat messageIds already answered
let channel = null;
let bookingTimer = null;

const log = (...a) => console.log('[drivers]', ...a);
const ptr = (className, id) => { const o = new Parse.Object(className); o.id = id; return o; };

// ----------------------------------------------------------------- RabbitMQ

async function connect() {
  const url = process.env.STANDIN_AMQP_URL;
  try {
    const conn = await amqp.connect(url, { clientProperties: { connection_name: 'standin-drivers' } });
    conn.on('error', (e) => log('amqp error', e.message));
    conn.on('close', () => { channel = null; log('amqp closed, reconnecting'); setTimeout(connect, 3000); });
    const ch = await conn.createChannel();
    const q = await ch.assertQueue('standin-drivers', { durable: false, autoDelete: true });
    // Passenger routing keys have no dots ("<chatId>bipeDriver", "status-<rideId>rideco").
    await ch.bindQueue(q.queue, EXCHANGE, '*');
    await ch.consume(q.queue, (msg) => msg && onMessage(msg.fields.routingKey, msg.content.toString()), { noAck: true });
    channel = ch;
    log(`connected to RabbitMQ, step ${STEP_MS} ms, ${AUTO ? 'automatic' : 'manual (POST /stub/rides/<id>/advance)'} steps`);
  } catch (e) {
    log('amqp connect failed:', e.message, '- retrying');
    setTimeout(connect, 3000);
  }
}

/** Publishes in the Android Gson(JSONObject) wire format the app parses. */
function publish(routingKey, payload) {
  if (!channel) return false;
  return channel.publish(EXCHANGE, routingKey, Buffer.from(JSON.stringify({ nameValuePairs: payload })));
}

function onMessage(routingKey, text) {
  let body;
  try { body = JSON.parse(text); } catch (e) { return; }
  const m = body && body.nameValuePairs ? body.nameValuePairs : body;
  if (!m || typeof m !== 'object') return;
  if (routingKey.endsWith('bipeDriver') && m.type === 'chat' && m.chatId) {
    onPassengerChat(m.chatId, m);
  } else if (routingKey.startsWith('status-') && routingKey.endsWith('rideco') && m.rideId) {
    log(`passenger status ${m.status} for ride ${m.rideId}`);
    if ([S.canceledByClient, S.canceled, S.expired].includes(m.status)) onRideCanceledByClient(m.rideId);
  }
}

// ----------------------------------------------------------------- ride steps

function locked(state, fn) {
  state.lock = state.lock.then(fn).catch((e) => log('step failed:', e.message));
  return state.lock;
}

async function pickDriver(ride) {
  const origin = ride.get('origemGeoPoint');
  const client = ride.get('cliente') ? await new Parse.Query('Cliente').get(ride.get('cliente').id, M).catch(() => null) : null;
  const blocked = (client && client.get('blackList')) || [];
  const q = new Parse.Query('Taxista');
  q.equalTo('status_condutor', ptr('StatusCondutor', DRIVER.online));
  if (ride.get('servico')) q.containsAll('servicos', [ride.get('servico').id]);
  if (blocked.length) q.notContainedIn('objectId', blocked);
  if (origin) q.withinKilometers('localizacao', origin, 30, true);
  return q.first(M);
}

function point(gp) { return gp ? { lat: gp.latitude, lng: gp.longitude } : null; }

function destinationPoint(ride) {
  const c = ride.get('destino_coordenadas');
  if (Array.isArray(c) && Array.isArray(c[0])) return { lat: Number(c[0][0]), lng: Number(c[0][1]) };
  return null;
}

async function chatFor(ride) {
  const chat = new Parse.Object('LogChatCorrida');
  const acl = new Parse.ACL();
  acl.setPublicReadAccess(true);
  acl.setPublicWriteAccess(true);
  chat.setACL(acl);
  await chat.save({ chat: [], corrida: ptr('Corrida', ride.id) }, M);
  return chat;
}

async function setDriver(state, fields) {
  const d = ptr('Taxista', state.driverId);
  await d.save(fields, M);
}

async function step(rideId, target) {
  const state = rides.get(rideId);
  if (!state) throw new Error('ride not followed by the drivers stand-in');
  return locked(state, async () => {
    const ride = await new Parse.Query('Corrida').get(rideId, M);
    const next = target || NEXT[state.stage];
    if (!next) return;
    if (next === 'accepted') {
      const driver = state.driverId ? await new Parse.Query('Taxista').get(state.driverId, M) : await pickDriver(ride);
      if (!driver) { log(`no free driver for ride ${rideId} yet`); schedule(rideId); return; }
      state.driverId = driver.id;
      state.pos = point(driver.get('localizacao'));
      const chat = await chatFor(ride);
      await setDriver(state, { status_condutor: ptr('StatusCondutor', DRIVER.busy) });
      await ride.save({ taxista: driver, status: ptr('StatusCorrida', S.accepted), chat }, M);
      publish(`${rideId}rideco`, { type: 'ride_accepted', rideId, driverId: driver.id, chatId: chat.id });
      publish(`${rideId}rideco`, { type: 'status', status: S.accepted, rideId });
      state.target = point(ride.get('origemGeoPoint'));
    } else if (next === 'onSite') {
      state.pos = point(ride.get('origemGeoPoint')) || state.pos;
      await ride.save({ status: ptr('StatusCorrida', S.driverOnSite) }, M);
      publish(`${rideId}rideco`, { type: 'status', status: S.driverOnSite, rideId });
      state.target = null;
    } else if (next === 'inRide') {
      await ride.save({ status: ptr('StatusCorrida', S.inRide) }, M);
      publish(`${rideId}rideco`, { type: 'status', status: S.inRide, rideId });
      state.target = destinationPoint(ride);
      if (state.target) await setDriver(state, { destino_corrida_atual: [state.target.lat, state.target.lng] });
    } else if (next === 'finished') {
      state.pos = destinationPoint(ride) || state.pos;
      const estimate = ride.get('resultEstimatedPrice') || {};
      const total = Number(estimate.finalPrice || ride.get('preco_estimado') || 0) || 0;
      // The drop-off the ride ended at: the requested destination, as the driver's app reports it.
      await ride.save({ status: ptr('StatusCorrida', S.finished), total: Math.round(total * 100) / 100,
        final_destino_texto: ride.get('destino') }, M);
      publish(`${rideId}rideco`, { type: 'status', status: S.finished, rideId });
      await releaseDriver(state);
    } else if (next === 'canceledByDriver') {
      await ride.save({ status: ptr('StatusCorrida', S.canceledByDriver) }, M);
      publish(`${rideId}rideco`, { type: 'status', status: S.canceledByDriver, rideId });
      await releaseDriver(state);
    }
    state.stage = next;
    if (state.pos) await moveDriver(state, rideId);
    log(`ride ${rideId}: ${next}${state.driverId ? ` (driver ${state.driverId})` : ''}`);
    if (next === 'finished' || next === 'canceledByDriver') { clearTimers(state); rides.delete(rideId); return; }
    schedule(rideId);
  });
}

async function moveDriver(state, rideId) {
  const rotation = state.prev ? geo.bearing(state.prev, state.pos) : 0;
  state.prev = state.pos;
  if (state.driverId) await setDriver(state, { localizacao: new Parse.GeoPoint(state.pos.lat, state.pos.lng) });
  // The app reads lat/lng/rotation as Double (Gson maps every JSON number to Double).
  publish(`${rideId}rideco`, { type: 'location', lat: state.pos.lat, lng: state.pos.lng, rotation });
}

async function releaseDriver(state) {
  if (!state.driverId) return;
  const d = ptr('Taxista', state.driverId);
  d.set('status_condutor', ptr('StatusCondutor', DRIVER.online));
  if (state.pos) d.set('localizacao', new Parse.GeoPoint(state.pos.lat, state.pos.lng));
  d.set('destino_corrida_atual', []);
  await d.save(null, M);
}

function clearTimers(state) {
  clearTimeout(state.timer);
  clearInterval(state.ticker);
  state.timer = null;
  state.ticker = null;
}

/** In automatic mode: the next step after STEP_MS, with location updates in between. */
function schedule(rideId) {
  const state = rides.get(rideId);
  if (!state || !AUTO) return;
  clearTimers(state);
  if (state.target && state.pos) {
    let tick = 0;
    const from = state.pos;
    state.ticker = setInterval(() => {
      tick += 1;
      if (tick >= TICKS_PER_STEP || !rides.has(rideId)) { clearInterval(state.ticker); return; }
      state.pos = geo.interpolate(from, state.target, tick / TICKS_PER_STEP);
      locked(state, () => moveDriver(state, rideId));
    }, STEP_MS / TICKS_PER_STEP);
  }
  state.timer = setTimeout(() => step(rideId).catch((e) => log(e.message)), STEP_MS);
}

function follow(rideId, stage, driverId) {
  if (rides.has(rideId)) return rides.get(rideId);
  const state = { stage, driverId: driverId || null, pos: null, prev: null, target: null, lock: Promise.resolve(), timer: null, ticker: null };
  rides.set(rideId, state);
  return state;
}

// ----------------------------------------------------------------- hooks from cloud code

function onNewRide(rideId) {
  follow(rideId, 'searching');
  schedule(rideId);
}

function onRideCanceledByClient(rideId) {
  const state = rides.get(rideId);
  if (!state) return;
  clearTimers(state);
  rides.delete(rideId);
  locked(state, () => releaseDriver(state));
  log(`ride ${rideId}: canceled by the passenger`);
}

function adoptOfflineRide(rideId) {
  if (!rides.has(rideId)) {
    new Parse.Query('Corrida').get(rideId, M).then((ride) => {
      const state = follow(rideId, 'inRide', ride.get('taxista') && ride.get('taxista').id);
      state.target = destinationPoint(ride);
      state.pos = point(ride.get('origemGeoPoint'));
      schedule(rideId);
    }).catch((e) => log('adopt failed', e.message));
  }
}

function onPassengerChat(chatId, msg) {
  if (!msg || !msg.messageId || repliedTo.has(msg.messageId)) return;
  repliedTo.add(msg.messageId);
  setTimeout(() => reply(chatId, msg).catch((e) => log('chat reply failed:', e.message)), Math.min(1500, STEP_MS));
}

async function reply(chatId, msg) {
  const chat = await new Parse.Query('LogChatCorrida').get(chatId, M);
  const rideRef = chat.get('corrida');
  const ride = rideRef ? await new Parse.Query('Corrida').get(rideRef.id, M).catch(() => null) : null;
  const driverId = (ride && ride.get('taxista') && ride.get('taxista').id) || 'driver';
  const text = msg.hasMediaFile ? 'Recebi seu audio, ja estou a caminho.' : `Recebi: "${msg.mensagem || ''}". Ja estou a caminho.`;
  const answer = { messageId: driverId + crypto.randomBytes(3).toString('hex').slice(0, 4), mensagem: text, hasMediaFile: false, time: Date.now() };
  chat.add('chat', answer);
  await chat.save(null, M);
  publish(`${chatId}bipeClient`, { type: 'chat', chatId, ...answer });
  log(`chat ${chatId}: driver answered`);
}

// ----------------------------------------------------------------- scheduled rides

function onNewBooking(bookingId) {
  setTimeout(() => assignBooking(bookingId).catch((e) => log('booking assign failed:', e.message)), AUTO ? STEP_MS : 0);
}

async function assignBooking(bookingId) {
  const b = await new Parse.Query('CorridaAgendada').get(bookingId, M);
  if (b.get('taxista') || b.get('state') !== 'booked') return;
  const q = new Parse.Query('Taxista');
  if (b.get('servico')) q.containsAll('servicos', [b.get('servico').id]);
  const o = geo.toPoint(b.get('originCoordinates'));
  if (o) q.withinKilometers('localizacao', new Parse.GeoPoint(o.lat, o.lng), 30, true);
  const driver = await q.first(M);
  if (!driver) return;
  await b.save({ taxista: driver }, M);
  log(`booking ${bookingId}: driver ${driver.id} assigned`);
}

async function startBooking(bookingId) {
  const b = await new Parse.Query('CorridaAgendada').get(bookingId, M);
  if (b.get('corrida')) return b.get('corrida').id;
  if (b.get('state') !== 'booked') throw new Error('booking is not active');
  if (!b.get('taxista')) await assignBooking(bookingId);
  await b.fetch(M);
  const o = geo.toPoint(b.get('originCoordinates'));
  const d = geo.toPoint(b.get('destinyCoordinates'));
  const ride = new Parse.Object('Corrida');
  await ride.save({
    cliente: b.get('cliente'),
    servico: b.get('servico'),
    metodo_pagamento: ptr('MetodosPagamento', b.get('paymentMethodId') || 'KKmNHsKvow'),
    plataforma: ptr('Central', 'YxYfNco9MF'),
    origem: b.get('originText'),
    origemGeoPoint: new Parse.GeoPoint(o.lat, o.lng),
    destino: b.get('destinyText'),
    destino_coordenadas: [[d.lat, d.lng]],
    preco_estimado: String(b.get('estimatedPrice') || 0),
    distancia: b.get('estimatedDistance') || 0,
    status: ptr('StatusCorrida', S.searching),
    agendamento: b,
    otherInfos: { externalId: crypto.randomBytes(6).toString('hex') },
  }, M);
  await b.save({ corrida: ride, state: 'started' }, M);
  const client = b.get('cliente');
  if (client) await ptr('Cliente', client.id).save({ lastRideId: ride.id }, M);
  follow(ride.id, 'searching', b.get('taxista') && b.get('taxista').id);
  await step(ride.id, 'accepted');
  return ride.id;
}

async function checkBookings() {
  const q = new Parse.Query('CorridaAgendada');
  q.equalTo('state', 'booked');
  q.lessThanOrEqualTo('whenToCallRaceMs', Date.now() + BOOKING_START_LEAD_MS);
  q.doesNotExist('corrida');
  for (const b of await q.find(M)) await startBooking(b.id).catch((e) => log('booking start failed:', e.message));
}

// ----------------------------------------------------------------- offline (QR code) rides

async function createOfflineRide(body) {
  const driverId = body.driverId || seed.Taxista[0].objectId;
  const driver = await new Parse.Query('Taxista').get(driverId, M);
  const from = seed.places.find((p) => p.placeId === (body.originPlaceId || 'place-se'));
  const to = seed.places.find((p) => p.placeId === (body.destinationPlaceId || 'place-masp'));
  const ride = new Parse.Object('Corrida');
  await ride.save({
    taxista: driver,
    servico: ptr('Servicos', (driver.get('servicos') || [])[0]),
    metodo_pagamento: ptr('MetodosPagamento', 'KKmNHsKvow'),
    origem: from.address,
    origemGeoPoint: new Parse.GeoPoint(from.lat, from.lng),
    destino: to.address,
    destino_coordenadas: [[to.lat, to.lng]],
    preco_estimado: '20.00',
    status: ptr('StatusCorrida', S.inRide),
    offline: true,
  }, M);
  await ptr('Taxista', driverId).save({ status_condutor: ptr('StatusCondutor', DRIVER.busy) }, M);
  return ride.id;
}

// ----------------------------------------------------------------- /stub routes (tests)

const router = express.Router();
const wrap = (fn) => (req, res) => Promise.resolve(fn(req, res)).catch((e) => res.status(400).json({ error: e.message }));

router.get('/health', (req, res) => res.json({ ok: true, amqp: !!channel, auto: AUTO, stepMs: STEP_MS }));
router.get('/outbox', (req, res) => res.json(outbox.list()));
router.get('/rides', (req, res) => res.json([...rides.entries()].map(([id, s]) => ({ rideId: id, stage: s.stage, driverId: s.driverId }))));
router.post('/rides/:id/advance', wrap(async (req, res) => {
  const rideId = req.params.id;
  if (!rides.has(rideId)) {
    const ride = await new Parse.Query('Corrida').get(rideId, M);
    const stage = Object.keys(S).find((k) => S[k] === (ride.get('status') && ride.get('status').id));
    if (!NEXT[stage]) throw new Error(`ride is ${stage}; nothing to advance`);
    follow(rideId, stage, ride.get('taxista') && ride.get('taxista').id);
  }
  await step(rideId);
  const s = rides.get(rideId);
  res.json({ rideId, stage: s ? s.stage : 'finished' });
}));
router.post('/rides/:id/driver-cancel', wrap(async (req, res) => {
  if (!rides.has(req.params.id)) throw new Error('ride not followed by the drivers stand-in');
  await step(req.params.id, 'canceledByDriver');
  res.json({ rideId: req.params.id, stage: 'canceledByDriver' });
}));
router.post('/bookings/:id/start', wrap(async (req, res) => res.json({ rideId: await startBooking(req.params.id) })));
router.post('/offline-ride', wrap(async (req, res) => res.json({ rideId: await createOfflineRide(req.body || {}) })));

async function start() {
  await connect();
  bookingTimer = setInterval(() => checkBookings().catch((e) => log('booking check failed:', e.message)), 5000);
  bookingTimer.unref();
}

module.exports = { start, router, onNewRide, onRideCanceledByClient, onPassengerChat, onNewBooking, adoptOfflineRide };
