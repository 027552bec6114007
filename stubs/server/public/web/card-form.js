// Stand-in for the app's servers: card registration used by the two card pages. Adds the card to
// Cliente.cards (as the app reads it) with the passenger's session; no card data leaves the machine.
'use strict';
function brandOf(n) {
  if (/^4/.test(n)) return 'visa';
  if (/^(5[1-5]|2[2-7])/.test(n)) return 'mastercard';
  if (/^3[47]/.test(n)) return 'amex';
  if (/^(636368|438935|504175|451416|636297|5067|4576|4011|506699)/.test(n)) return 'elo';
  return 'unknown';
}
function luhn(n) {
  let sum = 0;
  for (let i = 0; i < n.length; i++) {
    let d = Number(n[n.length - 1 - i]);
    if (i % 2) { d *= 2; if (d > 9) d -= 9; }
    sum += d;
  }
  return n.length >= 13 && sum % 10 === 0;
}
async function registerCard(idField) {
  if (param('appId')) window.STANDIN.appId = param('appId');
  const number = document.getElementById('number').value.replace(/\D/g, '');
  const [month, year] = document.getElementById('expiry').value.split('/').map((s) => s.trim());
  if (!luhn(number)) throw new Error('Numero de cartao invalido');
  if (!(Number(month) >= 1 && Number(month) <= 12) || !year) throw new Error('Validade invalida (MM/AAAA)');
  const clientId = param('clientId');
  const token = param('sessionToken');
  const client = await parse('GET', 'classes/Cliente/' + clientId, null, token);
  const cards = client.cards || [];
  const id = 'card_' + Date.now().toString(36);
  const card = { isDefault: cards.length ? 0 : 1, id, ownerName: document.getElementById('owner').value.toUpperCase(),
    fourLastDigits: number.slice(-4), fourFirstDigits: number.slice(0, 4), brand: brandOf(number),
    expirationMonth: month.padStart(2, '0'), expirationYear: year.length === 2 ? '20' + year : year, iugu_id: '', stripe_id: '' };
  card[idField] = 'local_' + id;
  await parse('PUT', 'classes/Cliente/' + clientId, { cards: { __op: 'Add', objects: [card] }, activeCard: cards.length ? client.activeCard : id }, token);
}
function wireCardForm(idField) {
  document.getElementById('form').onsubmit = async (ev) => {
    ev.preventDefault();
    try { await registerCard(idField); show('status', 'Cartao cadastrado.'); bridge('finish'); }
    catch (e) { show('status', 'Erro: ' + e.message); }
  };
}
