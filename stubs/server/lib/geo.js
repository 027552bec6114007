// Stand-in for the app's servers: geometry helpers (distance, straight-line "routes", Google
// encoded polylines, place lookup in the seed's place table). No external map service is used.
'use strict';

const EARTH_M = 6371000;
const ROAD_FACTOR = 1.3; // streets are longer than the straight line
const SPEED_MPS = 30 / 3.6; // 30 km/h average city speed

function toRad(d) { return (d * Math.PI) / 180; }

function haversine(a, b) {
  const dLat = toRad(b.lat - a.lat);
  const dLng = toRad(b.lng - a.lng);
  const h = Math.sin(dLat / 2) ** 2 + Math.cos(toRad(a.lat)) * Math.cos(toRad(b.lat)) * Math.sin(dLng / 2) ** 2;
  return 2 * EARTH_M * Math.asin(Math.sqrt(h));
}

function bearing(a, b) {
  const y = Math.sin(toRad(b.lng - a.lng)) * Math.cos(toRad(b.lat));
  const x = Math.cos(toRad(a.lat)) * Math.sin(toRad(b.lat)) -
    Math.sin(toRad(a.lat)) * Math.cos(toRad(b.lat)) * Math.cos(toRad(b.lng - a.lng));
  return ((Math.atan2(y, x) * 180) / Math.PI + 360) % 360;
}

function interpolate(a, b, f) {
  return { lat: a.lat + (b.lat - a.lat) * f, lng: a.lng + (b.lng - a.lng) * f };
}

/** Accepts {latitude,longitude}, {lat,lng}, [lat,lng], a GeoPoint or {location:{...}}. */
function toPoint(v) {
  if (v == null) return null;
  if (typeof v === 'string') {
    try { return toPoint(JSON.parse(v)); } catch (e) { return null; }
  }
  if (Array.isArray(v) && v.length >= 2 && !isNaN(Number(v[0])) && !isNaN(Number(v[1]))) {
    return { lat: Number(v[0]), lng: Number(v[1]) };
  }
  if (typeof v === 'object') {
    if (v.latitude != null && v.longitude != null) return { lat: Number(v.latitude), lng: Number(v.longitude) };
    if (v.lat != null && (v.lng != null || v.lon != null)) return { lat: Number(v.lat), lng: Number(v.lng != null ? v.lng : v.lon) };
    if (v.location) return toPoint(v.location);
    if (v.latLng) return toPoint(v.latLng);
  }
  return null;
}

function toPointList(v) {
  if (v == null) return [];
  if (typeof v === 'string') {
    try { v = JSON.parse(v); } catch (e) { return []; }
  }
  if (!Array.isArray(v)) return [];
  return v.map(toPoint).filter((p) => p && isFinite(p.lat) && isFinite(p.lng));
}

/** A street-like route through the given points: straight segments, densified. */
function route(points) {
  const path = [];
  let straight = 0;
  for (let i = 0; i < points.length; i++) {
    if (i === 0) { path.push(points[0]); continue; }
    const a = points[i - 1];
    const b = points[i];
    const d = haversine(a, b);
    straight += d;
    const n = Math.max(1, Math.ceil(d / 250));
    for (let k = 1; k <= n; k++) path.push(interpolate(a, b, k / n));
  }
  const distance = Math.round(straight * ROAD_FACTOR); // metres
  const time = Math.round(distance / SPEED_MPS); // seconds
  return { path, distance, time };
}

function encodeSigned(v) {
  let s = v < 0 ? ~(v << 1) : v << 1;
  let out = '';
  while (s >= 0x20) {
    out += String.fromCharCode((0x20 | (s & 0x1f)) + 63);
    s >>= 5;
  }
  return out + String.fromCharCode(s + 63);
}

/** Google encoded polyline (precision 5), as decoded by the app's PolyUtil.decode. */
function encodePolyline(path) {
  let lastLat = 0;
  let lastLng = 0;
  let out = '';
  for (const p of path) {
    const lat = Math.round(p.lat * 1e5);
    const lng = Math.round(p.lng * 1e5);
    out += encodeSigned(lat - lastLat) + encodeSigned(lng - lastLng);
    lastLat = lat;
    lastLng = lng;
  }
  return out;
}

function distanceText(m) {
  return m < 1000 ? `${m} m` : `${(m / 1000).toFixed(1).replace('.', ',')} km`;
}

function timeText(s) {
  const min = Math.max(1, Math.round(s / 60));
  if (min < 60) return `${min} min`;
  return `${Math.floor(min / 60)} h ${min % 60} min`;
}

function normalize(s) {
  return String(s || '')
    .normalize('NFD')
    .replace(/[\u0300-\u036f]/g, '')
    .toLowerCase()
    .replace(/[^a-z0-9 ]+/g, ' ')
    .replace(/\s+/g, ' ')
    .trim();
}

/** Best match of a free-text address in the place table, or null. */
function findPlace(places, text, placeId) {
  if (placeId) {
    const byId = places.find((p) => p.placeId === placeId);
    if (byId) return byId;
  }
  const q = normalize(text);
  if (!q) return null;
  const qWords = q.split(' ').filter((w) => w.length > 2 || /\d/.test(w));
  let best = null;
  let bestScore = 0;
  for (const p of places) {
    const name = normalize(p.name);
    const addr = normalize(p.address);
    let score = 0;
    if (q === name) score += 100;
    if (q.includes(name) || name.includes(q)) score += 50;
    if (addr.includes(q)) score += 40;
    for (const w of qWords) {
      if (name.split(' ').includes(w)) score += 10;
      else if (addr.split(' ').includes(w)) score += 5;
    }
    if (score > bestScore) { best = p; bestScore = score; }
  }
  // Require more than a single weak word in common ("sao paulo" is in every address).
  return bestScore >= 15 ? best : null;
}

module.exports = {
  haversine, bearing, interpolate, toPoint, toPointList, route, encodePolyline,
  distanceText, timeText, normalize, findPlace,
};
