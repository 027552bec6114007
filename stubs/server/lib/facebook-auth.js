// Stand-in for the app's servers: a `facebook` auth adapter that never calls Facebook. It accepts
// authData that carries an id and an access token (the app's Facebook SDK login result), so
// `POST /parse/users {"authData":{"facebook":{...}}}` signs up (201) or logs in (200).
'use strict';
const { Parse } = require('parse/node');

module.exports = {
  validateAuthData(authData) {
    if (authData && typeof authData.id === 'string' && authData.id && authData.access_token) {
      return Promise.resolve();
    }
    return Promise.reject(new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'Facebook auth is invalid for this user.'));
  },
  validateAppId() {
    return Promise.resolve();
  },
};
