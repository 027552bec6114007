// Stand-in for the app's servers (local testing only): Parse Server with the app's cloud code,
// LiveQuery, files on disk and the web pages under /public, plus the drivers' side
// (drivers.js) that accepts rides and reports them over RabbitMQ. Everything listens on 127.0.0.1.
'use strict';

// ---------------------------------------------------------------- configuration
const HOST = '127.0.0.1';
const PORT = Number(process.env.PARSE_PORT || 1337);
const APP_ID = process.env.PARSE_APP_ID || 'galnodor';
const MASTER_KEY = process.env.PARSE_MASTER_KEY || 'galnodor-master';
const DATABASE_URI = process.env.DATABASE_URI || 'postgres://galnodor:galnodor@127.0.0.1:5432/galnodor';
const AMQP_URL = process.env.AMQP_URL || 'amqp://galnodor:galnodor@127.0.0.1:5672/';
const SERVER_URL = `http://${HOST}:${PORT}/parse`;
const PUBLIC_URL = process.env.PARSE_PUBLIC_URL || SERVER_URL; // what the app sees (e.g. http://10.0.2.2:1337/parse)
const RUN_DIR = process.env.RUN_DIR || require('path').join(__dirname, 'run'); // files/ and logs/ go here
// -------------------------------------------------------------------------------

const path = require('path');
const fs = require('fs');
const http = require('http');
// FSFilesAdapter writes ./files/<appId> and Parse logs to ./logs: both under run/ (git-ignored).
fs.mkdirSync(RUN_DIR, { recursive: true });
process.chdir(RUN_DIR);

const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const { haversine } = require('./lib/geo');

process.env.STANDIN_APP_ID = APP_ID;
process.env.STANDIN_MASTER_KEY = MASTER_KEY;
process.env.STANDIN_SERVER_URL = SERVER_URL;
process.env.STANDIN_PUBLIC_URL = PUBLIC_URL;
process.env.STANDIN_AMQP_URL = AMQP_URL;

const seed = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed.json'), 'utf8'));

async function rest(method, route, body, allowError = false) {
  const res = await fetch(`${SERVER_URL}/${route}`, {
    method,
    headers: { 'X-Parse-Application-Id': APP_ID, 'X-Parse-Master-Key': MASTER_KEY, 'Content-Type': 'application/json' },
    body: body ? JSON.stringify(body) : undefined,
  });
  const json = await res.json().catch(() => ({}));
  if (!res.ok && !allowError) throw new Error(`${method} ${route}: ${res.status} ${JSON.stringify(json)}`);
  return { status: res.status, json };
}

/** Creates the object with this objectId, or resets its seeded fields. */
async function upsert(className, obj) {
  const { objectId, ...fields } = obj;
  const got = await rest('GET', `classes/${className}?limit=1&where=${encodeURIComponent(JSON.stringify({ objectId }))}`);
  if (!got.json.results || !got.json.results.length) await rest('POST', `classes/${className}`, { objectId, ...fields });
  else await rest('PUT', `classes/${className}/${objectId}`, fields);
}

async function ensureUser(username, password) {
  const found = await rest('GET', `classes/_User?where=${encodeURIComponent(JSON.stringify({ username }))}`);
  const user = found.json.results && found.json.results[0];
  if (user) {
    await rest('PUT', `classes/_User/${user.objectId}`, { password });
    return user.objectId;
  }
  const created = await rest('POST', 'users', { username, password });
  return created.json.objectId;
}

const ptr = (className, objectId) => ({ __type: 'Pointer', className, objectId });
const geo = ([latitude, longitude]) => ({ __type: 'GeoPoint', latitude, longitude });
const publicACL = { '*': { read: true } };

// Columns that are queried (exists/doesNotExist/equalTo) before any object may have set them:
// the Postgres adapter needs the column to exist, so the schema is declared up front.
const P = (targetClass) => ({ type: 'Pointer', targetClass });
const SCHEMAS = {
  Corrida: { cliente: P('Cliente'), status: P('StatusCorrida'), taxista: P('Taxista'), servico: P('Servicos'),
    metodo_pagamento: P('MetodosPagamento'), cupom: P('Promocao'), chat: P('LogChatCorrida'), avaliacao: P('Avaliacao'),
    origemGeoPoint: { type: 'GeoPoint' }, destino_coordenadas: { type: 'Array' }, waypoints: { type: 'Array' },
    otherInfos: { type: 'Object' }, paymentVariation: { type: 'Object' }, preco_estimado: { type: 'String' },
    total: { type: 'Number' }, origem: { type: 'String' }, destino: { type: 'String' }, final_destino_texto: { type: 'String' } },
  CorridaAgendada: { cliente: P('Cliente'), servico: P('Servicos'), taxista: P('Taxista'), corrida: P('Corrida'),
    status: P('StatusCorrida'), state: { type: 'String' }, whenToCallRaceMs: { type: 'Number' } },
  Cliente: { user: P('_User'), cidade: P('Cidade'), telefoneKey: { type: 'String' }, cpfKey: { type: 'String' },
    emailKey: { type: 'String' }, referrer: { type: 'Object' }, cards: { type: 'Array' }, blackList: { type: 'Array' },
    favoriteDrivers: { type: 'Array' }, lastRideId: { type: 'String' }, empresa: P('Empresa'), otherInfos: { type: 'Object' } },
  Taxista: { user: P('_User'), telefoneKey: { type: 'String' }, cpfKey: { type: 'String' }, servicos: { type: 'Array' },
    localizacao: { type: 'GeoPoint' }, status_condutor: P('StatusCondutor'), destino_corrida_atual: { type: 'Array' } },
  LogChatCorrida: { chat: { type: 'Array' }, corrida: P('Corrida') },
  LogPushNotifications: { cidade: { type: 'String' }, userId: { type: 'String' }, app: { type: 'String' } },
  Promocao: { codigo: { type: 'String' }, ativo: { type: 'Boolean' }, data_expiracao: { type: 'Date' }, cidades: { type: 'Array' } },
  Wallet: { ownerId: { type: 'String' }, balance: { type: 'Number' } },
  SmsCode: { phone: { type: 'String' }, code: { type: 'Number' }, used: { type: 'Boolean' }, confirmed: { type: 'Boolean' }, expiresAt: { type: 'Date' } },
  Achievements: { status: { type: 'Boolean' }, filter: { type: 'String' } },
  Publicidade: { segmento: { type: 'Array' }, ativo: { type: 'Boolean' }, arquivo: { type: 'File' } },
};

async function ensureSchemas() {
  for (const [className, fields] of Object.entries(SCHEMAS)) {
    const got = await rest('GET', `schemas/${className}`, null, true);
    if (!got.json.fields) {
      await rest('POST', `schemas/${className}`, { className, fields });
      continue;
    }
    const missing = Object.fromEntries(Object.entries(fields).filter(([k]) => !got.json.fields[k]));
    if (Object.keys(missing).length) await rest('PUT', `schemas/${className}`, { className, fields: missing });
  }
}

async function loadSeed() {
  await ensureSchemas();
  for (const cls of ['StatusCorrida', 'StatusCondutor', 'MetodosPagamento', 'Central', 'ConfiguracoesApp', 'LogPushNotifications', 'Achievements']) {
    for (const o of seed[cls]) await upsert(cls, { ACL: publicACL, ...o });
  }
  for (const c of seed.Cidade) {
    const { center, shape, ...fields } = c;
    await upsert('Cidade', { ...fields, ACL: publicACL, shape: { __type: 'Polygon', coordinates: shape } });
  }
  for (const s of seed.Servicos) await upsert('Servicos', { ACL: publicACL, ...s });
  for (const p of seed.Promocao) {
    const { validDays, ...fields } = p;
    const exp = new Date(Date.now() + validDays * 86400000).toISOString();
    await upsert('Promocao', { ...fields, ACL: publicACL, data_expiracao: { __type: 'Date', iso: exp } });
  }
  // Ads: the image goes where the files adapter serves it (files/<appId>/<name>).
  for (const a of seed.Publicidade) {
    const { image, ...fields } = a;
    fs.mkdirSync(path.join(RUN_DIR, 'files', APP_ID), { recursive: true });
    fs.copyFileSync(path.join(__dirname, 'public', 'ads', image), path.join(RUN_DIR, 'files', APP_ID, image));
    await upsert('Publicidade', { ...fields, ACL: publicACL, arquivo: { __type: 'File', name: image } });
  }
  for (const d of seed.Taxista) {
    const { position, installation, ...fields } = d;
    const userId = await ensureUser(d.celular, seed.testPassword);
    const inst = await rest('GET', `classes/_Installation?where=${encodeURIComponent(JSON.stringify({ installationId: installation.installationId }))}`);
    let instId = inst.json.results && inst.json.results[0] && inst.json.results[0].objectId;
    if (!instId) instId = (await rest('POST', 'classes/_Installation', installation)).json.objectId;
    await upsert('Taxista', {
      ...fields,
      ACL: publicACL,
      user: ptr('_User', userId),
      cidade: ptr('Cidade', seed.Cidade[0].objectId),
      localizacao: geo(position),
      status_condutor: ptr('StatusCondutor', 'dsOnline00'),
      destino_corrida_atual: [],
      installation: ptr('_Installation', instId),
    });
  }
  const tp = seed.testPassenger;
  const userId = await ensureUser(tp.telefone, seed.testPassword);
  const { wallet, ...client } = tp;
  const acl = { [userId]: { read: true, write: true } };
  await upsert('Wallet', { objectId: wallet.objectId, ACL: acl, balance: wallet.balance, ownerClass: 'Cliente', ownerId: tp.objectId, credits: [], debits: [] });
  await upsert('Cliente', {
    ...client,
    ACL: acl,
    user: ptr('_User', userId),
    cidade: ptr('Cidade', seed.Cidade[0].objectId),
    central: ptr('Central', 'YxYfNco9MF'),
    wallet: ptr('Wallet', wallet.objectId),
  });
}

async function main() {
  const app = express();
  app.disable('x-powered-by');

  const api = new ParseServer({
    databaseURI: DATABASE_URI,
    appId: APP_ID,
    masterKey: MASTER_KEY,
    serverURL: SERVER_URL,
    publicServerURL: PUBLIC_URL,
    cloud: path.join(__dirname, 'cloud', 'main.js'),
    filesAdapter: new FSFilesAdapter({ filesSubDirectory: APP_ID }),
    fileUpload: { enableForPublic: true, enableForAnonymousUser: true, enableForAuthenticatedUser: true },
    allowClientClassCreation: true,
    allowCustomObjectId: true,
    encodeParseObjectInCloudFunction: true,
    enableSanitizedErrorResponse: false,
    liveQuery: { classNames: ['LogChatCorrida'] },
    auth: { facebook: { module: path.join(__dirname, 'lib', 'facebook-auth.js') } },
    logLevel: process.env.PARSE_LOG_LEVEL || 'warn',
  });
  await api.start();
  app.use('/parse', api.app);

  // Web pages opened by the app's WebViews, and their shared config (app id, server URL).
  app.get('/public/config.js', (req, res) => {
    res.type('application/javascript').send(
      `window.STANDIN = ${JSON.stringify({ appId: APP_ID, serverURL: '/parse' })};`);
  });
  app.use('/public', express.static(path.join(__dirname, 'public')));

  // LocationIQ's reverse geocoding (the app's fallback when the device's geocoder answers nothing):
  // the seed's nearest place within 400 m, its address split into LocationIQ's fields.
  app.get('/locationiq/v1/reverse', (req, res) => {
    const point = { lat: Number(req.query.lat), lng: Number(req.query.lon) };
    const near = seed.places.map((p) => ({ p, d: haversine(point, p) })).sort((a, b) => a.d - b.d)[0];
    if (!near || !(near.d < 400)) return res.status(404).json({ error: 'Unable to geocode' });
    const parts = near.p.address.split(', ');
    const [city, state] = parts.pop().split(' - ');
    const suburb = parts.slice(1).filter((x) => !/^(\d|s\/n$)/.test(x))[0];
    res.json({
      display_name: `${parts.join(', ')}, ${city}, ${state}, Brasil`,
      address: { road: parts[0], house_number: parts.slice(1).find((x) => /^\d/.test(x)), suburb, city, state, country: 'Brasil' },
    });
  });

  // Small control surface for tests (drivers' side), see drivers.js.
  const drivers = require('./drivers');
  app.use('/stub', express.json(), drivers.router);

  const httpServer = http.createServer(app);
  await new Promise((resolve, reject) => {
    httpServer.once('error', reject);
    httpServer.listen(PORT, HOST, resolve);
  });
  await ParseServer.createLiveQueryServer(httpServer);

  await loadSeed();
  await drivers.start();
  console.log(`stand-in ready: ${SERVER_URL} (app id ${APP_ID}), LiveQuery ws://${HOST}:${PORT}/parse`);
}

main().catch((e) => {
  console.error('stand-in failed to start:', e && e.stack ? e.stack : e);
  process.exit(1);
});
