// Stand-in for the app's servers: messages the real servers would send (SMS codes, e-mails).
// Nothing leaves the machine: they are logged and kept here for GET /stub/outbox.
'use strict';
const messages = [];
module.exports = {
  push(msg) {
    const entry = { ...msg, at: new Date().toISOString() };
    messages.push(entry);
    if (messages.length > 200) messages.shift();
    console.log(`[outbox] ${JSON.stringify(entry)}`);
  },
  list() {
    return messages.slice();
  },
};
