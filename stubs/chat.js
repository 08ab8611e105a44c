// Chat part of the stub server (see server.js): replaces the chat API (/chatapi/users/create,
// users/login, chat/sendMessage, chat/getMessages, chat/getRecentChats, chat/deleteChat), the password
// reminder API (/pw/ForgotPasswordColor) and the socket.io events of the chat and score sockets
// (CONNECTION_REQUEST, singleChat, openChat, sendStatus -> isTyping/notTyping). Users and messages
// live in memory only.
'use strict';

const users = [];     // { id, username, password, email, firstName, lastName, phoneNumber, app, token }
const messages = [];  // { id, fromUser, toUser (null for the group), username, message, createdAt, app, read }
const sockets = new Map();  // user id -> Set of sockets that asked CONNECTION_REQUEST with it
let io = null;
let lastId = 0;

class HttpError extends Error {
  constructor(status, message) { super(message); this.status = status; }
}
const need = (cond, status, message) => { if (!cond) throw new HttpError(status, message); };
const text = v => v === undefined || v === null ? '' : String(v).trim();
const now = () => new Date().toISOString().replace(/\.\d+Z$/, 'Z');
const userById = id => users.find(u => String(u.id) === String(id));
const isPair = (m, a, b) => (m.fromUser === a && m.toUser === b) || (m.fromUser === b && m.toUser === a);
const newestFirst = (a, b) => b.id - a.id;

const chatMessage = m => ({ toUser: m.toUser, chat_status: m.read ? '1' : '0', username: m.username,
  fromUser: m.fromUser, createdAt: m.createdAt, message: m.message });

// One row per chat partner of the user: the last message of the pair and the partner's name.
function recentChats(userId) {
  const rows = new Map();
  for (const m of messages.filter(x => x.toUser && (x.fromUser === userId || x.toUser === userId)).sort(newestFirst)) {
    const partner = m.fromUser === userId ? m.toUser : m.fromUser;
    const row = rows.get(partner);
    if (row) {
      row.id.push(String(m.id));
      if (m.toUser === userId && !m.read) row.chat_count++;
      continue;
    }
    const p = userById(partner) || {};
    rows.set(partner, { createdAt: m.createdAt, toUser: m.toUser, fromUser: m.fromUser, app: +m.app || 2,
      username: p.username || m.username, chat_count: m.toUser === userId && !m.read ? 1 : 0,
      phone_number: p.phoneNumber || '', id: [String(m.id)], message: m.message, last_name: p.lastName || '',
      first_name: p.firstName || '', chat_status: m.read ? 1 : 0 });
  }
  return [...rows.values()];
}

function emitTo(userId, event, payload) {
  for (const s of sockets.get(String(userId)) || []) s.emit(event, payload);
}

const routes = {
  'POST /chatapi/users/create': q => {
    const username = text(q.username);
    need(username && text(q.password), 400, 'username and password are required');
    need(!users.some(u => u.username.toLowerCase() === username.toLowerCase()), 409, 'Username already exists');
    const user = { id: users.length + 1, username, password: String(q.password), email: text(q.email),
      firstName: text(q.firstName), lastName: text(q.lastName), phoneNumber: text(q.phoneNumber), app: text(q.app), token: text(q.token) };
    users.push(user);
    return { success: true, message: 'User created', data: [{ id: user.id }] };
  },
  'POST /chatapi/users/login': q => {
    const user = users.find(u => u.username === text(q.username));
    if (!user) return { success: false, message: 'Username does not exist' };
    if (user.password !== String(q.password)) return { success: false, message: 'Wrong password' };
    if (text(q.token)) user.token = text(q.token);
    return { success: true, message: 'Login successful', data: [{ id: String(user.id) }] };
  },
  'POST /pw/ForgotPasswordColor': q => {
    const email = text(q.useremail).toLowerCase();
    const known = email && users.some(u => u.email.toLowerCase() === email);
    return known ? { success: true, message: 'Username and password sent to ' + email }
      : { success: false, message: 'No user with this email' };
  },
  'POST /chatapi/chat/sendMessage': q => {
    const fromUser = text(q.userId), toUser = text(q.toUser) || null;
    need(fromUser && text(q.message), 400, 'userId and message are required');
    const sender = userById(fromUser);
    const m = { id: ++lastId, fromUser, toUser, username: sender ? sender.username : text(q.username),
      message: text(q.message), createdAt: now(), app: text(q.app) || '2', read: false };
    messages.push(m);
    const payload = { message: m.message, userId: fromUser, username: m.username, app: m.app, createdAt: m.createdAt };
    if (toUser) emitTo(toUser, 'singleChat', Object.assign(payload, { toUser }));
    else io.emit('openChat', payload);
    return { success: true, data: [chatMessage(m)] };
  },
  // With userId and toUser: the pair's messages (and those sent to userId are marked read);
  // without: the group's. Newest first, limit/offset paged.
  'GET /chatapi/chat/getMessages': q => {
    const userId = text(q.userId), toUser = text(q.toUser);
    const limit = q.limit === undefined ? 50 : +q.limit, offset = q.offset === undefined ? 0 : +q.offset;
    need(Number.isInteger(limit) && Number.isInteger(offset) && limit >= 0 && offset >= 0, 400, 'limit and offset must be numbers');
    const list = messages.filter(m => toUser ? isPair(m, userId, toUser) : !m.toUser).sort(newestFirst).slice(offset, offset + limit);
    const answer = list.map(chatMessage);
    for (const m of list) if (toUser && m.toUser === userId) m.read = true;
    return { success: true, data: answer };
  },
  'GET /chatapi/chat/getRecentChats': q => {
    need(text(q.userId), 400, 'userId is required');
    return { success: true, data: recentChats(text(q.userId)) };
  },
  'DELETE /chatapi/chat/deleteChat': q => {
    const userId = text(q.userId), toUser = text(q.toUser);
    need(userId && toUser, 400, 'userId and toUser are required');
    for (let i = messages.length - 1; i >= 0; i--) if (isPair(messages[i], userId, toUser)) messages.splice(i, 1);
    return { success: true, data: recentChats(userId) };
  },
};

// Every socket (chat, and the score sockets of the live screens) asks CONNECTION_REQUEST first; a
// chat socket names its user under "userId" (the live list sends "userid"), so messages can reach it.
function attach(server) {
  io = server;
  io.on('connection', socket => {
    let userId = '';
    socket.on('CONNECTION_REQUEST', request => {
      const r = request || {};
      userId = text(r.userId || r.userid);
      if (userId) {
        if (!sockets.has(userId)) sockets.set(userId, new Set());
        sockets.get(userId).add(socket);
      }
      socket.emit('CONNECTION_ESTABLISHED', { success: true, userId, socketId: socket.id });
    });
    // The payload names the partner under "userId" and the event under "type"; it is passed on as is.
    socket.on('sendStatus', status => {
      if (status && (status.type === 'isTyping' || status.type === 'notTyping')) emitTo(status.userId, status.type, status);
    });
    socket.on('disconnect', () => {
      if (sockets.has(userId)) sockets.get(userId).delete(socket);
    });
  });
}

module.exports = { routes, attach };
