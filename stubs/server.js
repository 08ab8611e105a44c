// Stub server for the app's tests and start command. It replaces every server the app talks to:
// the main API (/api/...), registration (/reg/Register), password reminder (/pw/ForgotPasswordColor),
// chat API (/chatapi/..., see chat.js), news (/api/values/SportsNews), team, player and footer images,
// and the socket.io servers for chat and score pushes (port 3021). Match, series, odds, player, stats
// and news data come from the JSON file named by STUB_DATA (default data/sample.json beside this file);
// chat state lives in memory. POST /stub/score {"MatchId": n, <MatchDetails keys>} changes a live match
// and broadcasts it as "broadcastScore".
'use strict';
const fs = require('fs');
const http = require('http');
const path = require('path');
const chat = require('./chat');

const DATA_FILE = path.resolve(process.env.STUB_DATA || path.join(__dirname, 'data', 'sample.json'));
const IMAGES = path.join(path.dirname(DATA_FILE), 'images');
const HOST = '127.0.0.1';
const HTTP_PORT = +(process.env.STUB_HTTP_PORT || 80);
const SOCKET_PORT = +(process.env.STUB_SOCKET_PORT || 3021);
// The data file: { Appversion, footer: {FooterUrl, FooterRedirect, FooterText},
//   series: [{seriesid, Title, Teams: [points table rows]}], news: [{title, description, image}],
//   matches: [{MatchId, seriesid, Title, MatchType, TeamA, TeamB, TeamAImage, TeamBImage, venue, MatchDate,
//     Matchtime, ispriority, Result, state: "live" | "result" | "upcoming",
//     live: {MatchDetails keys but MatchId}, odds: [odds rows], players: [players], stats: {MatchStat keys}}] }.
// Image values are file names in the images folder beside the data file (or full URLs).
const data = JSON.parse(fs.readFileSync(DATA_FILE, 'utf8'));

// Keys of the app's Gson models (match.model.*), used to pick each answer out of a match's live record.
const LIVE_MATCH_INFO = ['TeamA', 'TeamB', 'TeamAImage', 'TeamBImage', 'MatchType', 'Status', 'ScoreA', 'ScoreB', 'Overs',
  'LastBalls', 'TotalBalls', 'RunRates', 'Batsmen', 'BatsmanStats', 'BowlerStatus', 'StrikerFours', 'NonStrikerFours',
  'StrikerSixes', 'NonStrikerSixes', 'TestTeamA', 'TestTeamB', 'TestTeamARate1', 'TestTeamARate2', 'TestTeamBRate1',
  'TestTeamBRate2', 'DrawRateA', 'DrawRateB'];
const SCORE_DETAILS = ['RateA', 'RateB', 'Session', 'SessionB', 'SessionOver', 'Favourite', 'Summary', 'SessionRunX', 'SessionBallX'];
const MATCH_DETAILS = ['MatchId', 'TeamAScore', 'TeamBScore', 'TeamAOvers', 'TeamBOvers', ...LIVE_MATCH_INFO, ...SCORE_DETAILS];

const pick = (obj, keys) => Object.fromEntries(keys.map(k => [k, obj[k] === undefined ? null : obj[k]]));
const byTime = (a, b) => a.Matchtime < b.Matchtime ? -1 : a.Matchtime > b.Matchtime ? 1 : 0;
const findMatch = id => data.matches.find(m => String(m.MatchId) === String(id));
const findSeries = id => data.series.find(s => String(s.seriesid) === String(id));
const live = () => data.matches.filter(m => m.state === 'live')
  .sort((a, b) => (b.ispriority || 0) - (a.ispriority || 0) || byTime(a, b));

// A live match as one flat record: its fixed fields overlaid by its current live values.
const liveRecord = m => Object.assign({ MatchId: m.MatchId, TeamA: m.TeamA, TeamB: m.TeamB, TeamAImage: m.TeamAImage,
  TeamBImage: m.TeamBImage, MatchType: m.MatchType }, m.live);
const jsondata = m => m.live ? JSON.stringify({ MatchInfo: pick(liveRecord(m), LIVE_MATCH_INFO) }) : null;
const jsonruns = m => m.live ? JSON.stringify({ ScoreDetails: pick(liveRecord(m), SCORE_DETAILS) }) : null;
// An image given as a bare file name is served here, under the host the request came to.
const imageUrl = (req, name) => /^https?:/.test(name) ? name : `http://${req.headers.host || 'localhost'}/images/${name}`;
const teamBase = req => `http://${req.headers.host || 'localhost'}/images/team/`;

const matchInfo = (req, m) => ({ MatchId: m.MatchId, Title: m.Title, Matchtime: m.Matchtime, ImgeURL: teamBase(req),
  TeamAImage: m.TeamAImage, TeamBImage: m.TeamBImage, seriesid: m.seriesid, ispriority: m.ispriority || 0,
  isfinished: m.state === 'result' ? 1 : 0, jsonruns: jsonruns(m), Result: m.Result, TeamA: m.TeamA, TeamB: m.TeamB,
  jsondata: jsondata(m), venue: m.venue, MatchDate: m.MatchDate, MatchType: m.MatchType });
const summary = (req, m) => ({ Title: m.Title, Matchtime: m.Matchtime, Venue: m.venue, Result: m.Result, TeamA: m.TeamA,
  TeamB: m.TeamB, ImageUrl: teamBase(req), TeamAImage: m.TeamAImage, TeamBImage: m.TeamBImage });
const liveLine = (req, m) => {
  const r = liveRecord(m), f = data.footer || {};
  return { MatchId: m.MatchId, Title: m.Title, MatchType: r.MatchType, TeamA: r.TeamA, TeamB: r.TeamB,
    TeamAImage: r.TeamAImage, TeamBImage: r.TeamBImage, TeamAScore: r.TeamAScore, TeamBScore: r.TeamBScore,
    TeamAOvers: r.TeamAOvers, TeamBOvers: r.TeamBOvers, Status: m.pushed ? 1 : 0, StatusText: r.Status,
    jsondata: jsondata(m), FooterUrl: f.FooterUrl ? imageUrl(req, f.FooterUrl) : null,
    FooterRedirect: f.FooterRedirect || null, FooterText: f.FooterText || null };
};

class HttpError extends Error {
  constructor(status, message) { super(message); this.status = status; }
}
const need = (cond, status, message) => { if (!cond) throw new HttpError(status, message); };
const matchOf = q => { const m = findMatch(q.MatchId); need(m, 404, 'No match with MatchId ' + q.MatchId); return m; };
const seriesOf = q => { const s = findSeries(q.seriesid); need(s, 404, 'No series with seriesid ' + q.seriesid); return s; };
const number = (v, name) => { need(/^\d+$/.test(String(v)), 400, name + ' must be a number'); return +v; };

// Names taken through /reg/Register, in memory.
const registered = new Set();

// Routes: "METHOD path" -> handler(query or body, req); the handler returns the JSON answer.
const routes = {
  'GET /api/LiveLine': (q, req) => live().map(m => liveLine(req, m)),
  'POST /api/LiveLine_Match': q => {
    const m = matchOf(q);
    return m.live ? [{ jsonruns: jsonruns(m), Appversion: data.Appversion || null, jsondata: jsondata(m) }] : [];
  },
  'POST /api/MatchOdds': q => ({ success: true, msg: '',
    data: (matchOf(q).odds || []).slice().sort((a, b) => a.Time < b.Time ? 1 : a.Time > b.Time ? -1 : 0) }),
  'POST /api/MatchStats': q => { const m = matchOf(q); return { success: true, msg: '', data: m.stats ? [m.stats] : [] }; },
  'POST /api/GetAllPlayers': q => ({ success: true, msg: '', Playerslist: matchOf(q).players || [] }),
  'POST /api/MatchResults': (q, req) => {
    const start = number(q.start, 'start'), end = number(q.end, 'end');
    need(start >= 1 && end >= start, 400, 'start and end must give a window 1 <= start <= end');
    const results = data.matches.filter(m => m.state === 'result').sort(byTime).reverse();
    return { success: true, msg: '', AllMatch: results.slice(start - 1, end).map(m => summary(req, m)), Playerslist: [] };
  },
  'GET /api/upcomingMatches': (q, req) => ({ success: true, msg: '', Playerslist: [],
    AllMatch: data.matches.filter(m => m.state === 'upcoming').sort(byTime).map(m => summary(req, m)) }),
  'POST /api/SeriesMatches': (q, req) => {
    const s = seriesOf(q);
    return data.matches.filter(m => String(m.seriesid) === String(s.seriesid)).sort(byTime).map(m => matchInfo(req, m));
  },
  'POST /api/Pointstable': q => ({ Teams: seriesOf(q).Teams || [] }),
  'POST /api/LiveSeries': () => data.series.map(s => ({ seriesid: String(s.seriesid), Title: s.Title })),
  'GET /api/values/SportsNews': (q, req) => ({ success: true,
    data: (data.news || []).map(n => ({ title: n.title, description: n.description, image: imageUrl(req, n.image) })) }),
  'POST /stub/score': q => {
    const m = matchOf(q);
    need(m.live, 409, 'Match ' + m.MatchId + ' is not live');
    const unknown = Object.keys(q).filter(k => !MATCH_DETAILS.includes(k));
    need(!unknown.length, 400, 'Unknown keys: ' + unknown.join(', '));
    for (const k of Object.keys(q)) if (k !== 'MatchId') m.live[k] = q[k];
    m.pushed = true;
    const push = pick(liveRecord(m), MATCH_DETAILS);
    push.MatchId = m.MatchId;
    io.emit('broadcastScore', push);
    return push;
  },
  'POST /reg/Register': q => {
    const name = String(q.Name || '').trim();
    need(name, 400, 'Name is required');
    need(!registered.has(name.toLowerCase()), 409, 'Username Already Exist');
    registered.add(name.toLowerCase());
    return { success: true, message: 'Registered Successfully' };
  },
  ...chat.routes,
};

function sendImage(res, file) {
  let body;
  try {
    body = fs.readFileSync(path.join(IMAGES, path.basename(file)));
  } catch (e) {
    body = fs.readFileSync(path.join(IMAGES, 'default.png'));
  }
  res.writeHead(200, { 'Content-Type': 'image/png', 'Content-Length': body.length });
  res.end(body);
}

function send(res, status, value) {
  const body = JSON.stringify(value);
  res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(body) });
  res.end(body);
}

const server = http.createServer((req, res) => {
  const url = new URL(req.url, 'http://localhost');
  if (process.env.STUB_LOG) console.log(req.method, req.headers.host, req.url);
  const image = url.pathname.match(/^\/(?:images(?:\/team)?|ManagePlaying\/PlayerImage)\/([^/]+)$/);
  if (req.method === 'GET' && image) return sendImage(res, decodeURIComponent(image[1]));
  const handler = routes[req.method + ' ' + url.pathname];
  if (!handler) return send(res, 404, { success: false, message: 'No route ' + req.method + ' ' + url.pathname });
  let raw = '';
  req.on('data', chunk => { raw += chunk; });
  req.on('end', () => {
    try {
      let input = Object.fromEntries(url.searchParams);
      if (raw.trim()) {
        try {
          input = Object.assign(input, JSON.parse(raw));
        } catch (e) {
          throw new HttpError(400, 'Body is not JSON');
        }
      }
      send(res, 200, handler(input, req));
    } catch (e) {
      if (!e.status) console.error(e);
      send(res, e.status || 500, { success: false, message: e.message, msg: e.message });
    }
  });
});

const socketServer = http.createServer();
const io = require('socket.io')(socketServer, { serveClient: false });
chat.attach(io);

for (const [s, port] of [[server, HTTP_PORT], [socketServer, SOCKET_PORT]]) {
  s.on('error', e => {
    console.error('stub server: ' + e.message);
    process.exit(1);
  });
  s.listen(port, HOST);
}
server.on('listening', () => console.log(`stub server: http://${HOST}:${HTTP_PORT}, socket.io ${HOST}:${SOCKET_PORT}, data ${DATA_FILE}`));
