// Stand-in for the app's servers: helpers shared by the plain web pages the app opens in
// WebViews. window.STANDIN (app id, server URL) comes from /public/config.js.
'use strict';
function param(name) { return new URLSearchParams(location.search).get(name) || ''; }
function b64param(name) {
  let s = param(name).replace(/-/g, '+').replace(/_/g, '/').replace(/ /g, '+');
  while (s.length % 4) s += '=';
  try { return decodeURIComponent(escape(atob(s))); } catch (e) { return ''; }
}
async function parse(method, path, body, sessionToken) {
  const headers = { 'X-Parse-Application-Id': window.STANDIN.appId, 'Content-Type': 'application/json' };
  if (sessionToken) headers['X-Parse-Session-Token'] = sessionToken;
  const res = await fetch(window.STANDIN.serverURL + '/' + path, { method, headers, body: body ? JSON.stringify(body) : undefined });
  const json = await res.json().catch(() => ({}));
  if (!res.ok) throw new Error(json.error || ('HTTP ' + res.status));
  return json;
}
function show(id, text) { document.getElementById(id).textContent = text; }
function bridge(method, ...args) {
  if (window.Android && typeof window.Android[method] === 'function') window.Android[method](...args);
  else console.log('Android.' + method, args);
}
