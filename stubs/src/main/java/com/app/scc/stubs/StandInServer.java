package com.app.scc.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A stand-in for three services the app talks to and that cannot be had here: the company's web API
 * (portal.fieldsync.example: login, company list, the export endpoints of the login sync, the schedule email),
 * the card payment page (portal.scc-payments.example: cayan-integration, transportweb, payment-complete) and the
 * parts-document service (portal.partsdocs.example: export-common-part-data). It does their work on its own data
 * file, {@code /standin-data.json}, and serves the equipment attachments from {@code /attachments/}.
 * <p>
 * The app rewrites each URL's scheme and host to {@link #getBaseUrl()}, so requests are told apart by the last
 * path segment. Mail it would send is written to the outbox folder instead. Only the org.json calls that the
 * org.json artifact and Android's copy share are used, so it runs in a plain JVM and in a Robolectric test.
 */
public class StandInServer {

    private static final int PAGE_SIZE = 2;
    private static final String JSON_TYPE = "application/json; charset=utf-8";

    /** One export endpoint: its list, the column matched against the id list in a parameter, and paging. */
    private static final class Export {
        final String list, column, param, column2, param2;
        final boolean paged, both;

        Export(String list, String column, String param, String column2, String param2, boolean paged, boolean both) {
            this.list = list; this.column = column; this.param = param;
            this.column2 = column2; this.param2 = param2; this.paged = paged; this.both = both;
        }
    }

    private static final Map<String, Export> EXPORTS = new HashMap<>();

    private static void byIds(String endpoint, String list, String column, boolean paged) {
        EXPORTS.put(endpoint.toLowerCase(Locale.ROOT), new Export(list, column, "Ids", null, null, paged, false));
    }

    static {
        String s = "export-technician-schedule-";
        EXPORTS.put(s + "appointment-data", new Export("TechnicianScheduleAppointmentList",
                "TechnicianId", "UserId", "CompanyId", "CompanyId", false, true));
        byIds(s + "job-data", "JobList", "JobId", false);
        byIds(s + "customer-data", "CustomerList", "CustomerId", false);
        byIds(s + "job-part-data", "JobPartList", "JobId", false);
        byIds(s + "part-order-queue-data", "PartOrderQueueList", "JobId", false);
        byIds(s + "callpad-data", "CallPadList", "CustomerId", false);
        byIds(s + "timeframe-data", "TimeframeList", "TimeframeId", false);
        byIds(s + "timeframerequest-data", "TimeframeRequestList", "TimeframeRequestId", false);
        byIds("export-category-data", "CategoryList", "CategoryId", false);
        byIds("export-zone-data", "ZoneList", "ZoneId", false);
        byIds("export-office-data", "OfficeList", "OfficeId", false);
        byIds("export-department-data", "DepartmentList", "DepartmentId", false);
        byIds("export-user-data", "UserList", "UserId", false);
        byIds("export-rolodex-data", "RolodexList", "RolodexId", false);
        byIds("export-customer-billing-address-data", "CustomerBillingAddressList", "JobId", false);
        byIds("export-part-location-data", "PartLocationList", "PartLocationId", false);
        byIds("export-location-data", "LocationList", "LocationId", false);
        byIds("export-part-data", "PartList", "PartId", false);
        byIds("export-usertype-data", "UserTypeList", "UserTypeId", false);
        byIds("export-appliance-type-data", "ApplianceTypeList", null, true);
        byIds("export-business-source-data", "BusinessSourceList", "BusinessSourceId", false);
        byIds("export-callpad-equipment-data", "CallPadEquipmentList", "CallPadId", false);
        EXPORTS.put("export-customer-equipment-data", new Export("CustomerEquipmentList",
                "CustomerEquipmentId", "Ids", "CustomerId", "CustomerIds", false, false));
        byIds("export-brand-data", "BrandList", null, false);
        byIds("export-job-invoice-data", "JobInvoiceList", "JobId", true);
        byIds("export-invoice-equipment-data", "InvoiceEquipmentList", "InvoiceId", true);
        byIds("export-job-service-performed-data", "JobServicePerformedList", "InvoiceId", true);
        byIds("export-invoice-part-data", "InvoicePartList", "InvoiceId", true);
        EXPORTS.put("export-received-payment-data", new Export("ReceivedPaymentList",
                "CustomerId", "CustomerIds", "JobId", "JobIds", true, false));
        byIds("export-payment-linkup-data", "PaymentLinkUpList", "InvoiceId", false);
        byIds("export-account-receive-data", "AccountReceiveList", "InvoiceId", true);
        byIds("export-sales-ledger-data", "SalesLedgerList", "InvoiceId", true);
        byIds("export-callPad-history-log-data", "CallPadHistoryLogList", "JobId", false);
        byIds("export-document-data", "DocumnetList", "JobId", false);
    }

    private final JSONObject data;
    private final File outbox;
    private final HttpServer server;
    private final ExecutorService executor;
    /** token → { user id, expiry time } */
    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    /** user id → company chosen with change-default-company */
    private final Map<String, String> defaultCompanies = new ConcurrentHashMap<>();
    /** transport key → { order number, amount, job id } */
    private final Map<String, String[]> payments = new ConcurrentHashMap<>();
    private final AtomicInteger counter = new AtomicInteger(1000);

    public StandInServer(int port, File outbox) {
        this.outbox = outbox;
        byte[] json = resource("/standin-data.json");
        if (json == null) throw new IllegalStateException("standin-data.json is missing from the class path");
        this.data = new JSONObject(new String(json, StandardCharsets.UTF_8));
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public void start() { server.start(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() { return server.getAddress().getPort(); }

    public String getBaseUrl() { return "http://127.0.0.1:" + getPort(); }

    public void revokeTokens() { tokens.clear(); }

    /** The card processor's verdict for a payment page visit; test code overrides it to answer "APPROVED". */
    protected String cardPaymentStatus(String transportKey) { return "DECLINED"; }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File outbox = new File(args.length > 1 ? args[1] : "outbox");
        StandInServer s = new StandInServer(port, outbox);
        s.start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.getBaseUrl());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
            s.stop();
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            String lower = name.toLowerCase(Locale.ROOT);
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if (lower.equals("transportweb")) {
                transportWeb(ex, p.getOrDefault("transportKey", ""));
            } else if (lower.equals("payment-complete")) {
                String html = "<html><head><title>Payment " + esc(p.get("Status")) + "</title></head><body>"
                        + "<h1>Payment " + esc(p.get("Status")) + "</h1><p>Order number: " + esc(p.get("OrderNumber"))
                        + "</p><p>Transaction number: " + esc(p.get("TransactionNumber")) + "</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (isApi(lower)) {
                if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                    send(ex, 405, "text/plain; charset=utf-8", "POST only".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
                JSONObject answer = api(lower, p, ex.getRequestHeaders().getFirst("Token"));
                send(ex, 200, JSON_TYPE, answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] file = "GET".equalsIgnoreCase(ex.getRequestMethod()) && name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*")
                        ? resource("/attachments/" + name) : null;
                if (file == null) send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, name.endsWith(".txt") ? "text/plain; charset=utf-8"
                        : name.endsWith(".pdf") ? "application/pdf" : "application/octet-stream", file);
            }
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    private static boolean isApi(String name) {
        return EXPORTS.containsKey(name) || name.equals("login") || name.equals("company-list")
                || name.equals("change-default-company") || name.equals("export-common-part-data")
                || name.equals("cayan-integration") || name.equals("email-technician-schedule");
    }

    private JSONObject api(String name, Map<String, String> p, String token) throws IOException {
        if (name.equals("login")) return login(p.getOrDefault("Email", "").trim(), p.getOrDefault("Password", ""));
        String[] session = token == null ? null : tokens.get(token);
        JSONObject r;
        if (session == null) {
            r = answer(false, "Session expired", "", "", null);
            r.put("Expired", true);
        } else {
            if (p.getOrDefault("UserId", "").trim().isEmpty()) p.put("UserId", session[0]);
            r = switch (name) {
                case "company-list" -> companyList(p.get("UserId").trim());
                case "change-default-company" -> changeDefaultCompany(p.get("UserId").trim(), p.getOrDefault("CompanyId", "").trim());
                case "export-common-part-data" -> commonParts(ids(p.get("Ids")));
                case "cayan-integration" -> cayan(p.getOrDefault("Amount", "").trim(), p.getOrDefault("JobId", "").trim());
                case "email-technician-schedule" -> email(p);
                default -> export(EXPORTS.get(name), p);
            };
            r.put("Token", token);
            r.put("TokenExpiredTime", session[1]);
        }
        return r;
    }

    private void transportWeb(HttpExchange ex, String key) throws IOException {
        String[] payment = payments.get(key);
        if (payment == null) {
            send(ex, 404, "text/plain; charset=utf-8", "Unknown transport key".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String status = cardPaymentStatus(key);
        // The answer comes from cardPaymentStatus, which here always returns DECLINED unless a
        // subclass overrides it, so no transaction number is issued, unlike a card processor,
        // which decides for each card.
        String transaction = "APPROVED".equals(status) ? "TXN" + counter.incrementAndGet() : "";
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) host = "127.0.0.1:" + getPort();
        ex.getResponseHeaders().set("Location", "http://" + host + "/payment-complete?Status=" + enc(status)
                + "&OrderNumber=" + enc(payment[0]) + "&TransactionNumber=" + enc(transaction));
        send(ex, 302, "text/plain; charset=utf-8", new byte[0]);
    }

    // ---------------------------------------------------------------- endpoints

    private JSONObject login(String email, String password) {
        for (JSONObject u : rows("UserList")) {
            if (u.optString("Email").trim().equalsIgnoreCase(email) && !email.isEmpty()
                    && u.optString("Password").equals(password) && u.optBoolean("IsActive", true)) {
                String token = UUID.randomUUID().toString().replace("-", "");
                String expires = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                        .format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000));
                String userId = u.optString("UserId");
                tokens.put(token, new String[]{userId, expires});
                JSONObject d = new JSONObject();
                d.put("User", u);
                d.put("DefaultCompanyId", defaultCompany(userId));
                return answer(true, "Login successful", token, expires, d);
            }
        }
        return answer(false, "Invalid email or password", "", "", null);
    }

    private String defaultCompany(String userId) {
        String chosen = defaultCompanies.get(userId);
        if (chosen != null) return chosen;
        for (JSONObject uc : rows("UserCompanyList")) {
            if (same(uc, "UserId", userId) && uc.optBoolean("IsDefaultCompany")) return uc.optString("CompanyId").trim();
        }
        return "";
    }

    private JSONObject companyList(String userId) {
        JSONArray userCompanies = new JSONArray();
        Set<String> companyIds = new LinkedHashSet<>();
        String def = defaultCompany(userId);
        for (JSONObject uc : rows("UserCompanyList")) {
            if (!same(uc, "UserId", userId)) continue;
            JSONObject copy = new JSONObject(uc.toString());
            copy.put("IsDefaultCompany", uc.optString("CompanyId").trim().equals(def));
            userCompanies.put(copy);
            companyIds.add(uc.optString("CompanyId").trim());
        }
        JSONObject d = new JSONObject();
        d.put("CompanyList", select("CompanyList", "CompanyId", companyIds));
        d.put("UserCompanyList", userCompanies);
        return answer(true, "Company list loaded", "", "", d);
    }

    private JSONObject changeDefaultCompany(String userId, String companyId) {
        Set<String> users = new LinkedHashSet<>();
        for (JSONObject u : rows("UserList")) {
            if (same(u, "MasterUserId", userId) || same(u, "UserId", userId)) users.add(u.optString("UserId").trim());
        }
        if (users.isEmpty()) return answer(false, "Unknown user " + userId, "", "", null);
        for (JSONObject uc : rows("UserCompanyList")) {
            if (users.contains(uc.optString("UserId").trim()) && same(uc, "CompanyId", companyId)) {
                defaultCompanies.put(uc.optString("UserId").trim(), companyId);
                return answer(true, "Default company changed", "", "", new JSONObject());
            }
        }
        return answer(false, "Company " + companyId + " is not available to this user", "", "", null);
    }

    private JSONObject export(Export e, Map<String, String> p) {
        List<JSONObject> matched = new ArrayList<>();
        Set<String> first = e.column == null ? null : ids(p.get(e.param));
        Set<String> second = e.column2 == null ? null : ids(p.get(e.param2));
        for (JSONObject row : rows(e.list)) {
            if (first == null) { matched.add(row); continue; }
            boolean a = first.contains(row.optString(e.column).trim());
            boolean b = second != null && second.contains(row.optString(e.column2).trim());
            if (second == null ? a : e.both ? a && b : a || b) matched.add(row);
        }
        int page = 1;
        if (e.paged) {
            try {
                page = Math.max(1, Integer.parseInt(p.getOrDefault("PageNumber", "1").trim()));
            } catch (NumberFormatException ignored) {
                page = 1;
            }
        }
        int from = e.paged ? Math.min(matched.size(), (page - 1) * PAGE_SIZE) : 0;
        int to = e.paged ? Math.min(matched.size(), from + PAGE_SIZE) : matched.size();
        JSONArray list = new JSONArray();
        for (JSONObject row : matched.subList(from, to)) list.put(row);
        JSONObject d = new JSONObject();
        d.put(e.list, list);
        JSONObject r = answer(true, e.paged ? "Page " + page + ": " + list.length() + " of " + matched.size()
                : list.length() + " found", "", "", d);
        if (e.paged) {
            r.put("HasNextPage", to < matched.size());
            r.put("NextPage", String.valueOf(page + 1));
        }
        return r;
    }

    private JSONObject commonParts(Set<String> equipmentIds) {
        Set<String> models = new LinkedHashSet<>();
        for (JSONObject eq : rows("CustomerEquipmentList")) {
            String model = eq.optString("Model").trim().toUpperCase(Locale.ROOT);
            if (equipmentIds.contains(eq.optString("CustomerEquipmentId").trim()) && !model.isEmpty()) models.add(model);
        }
        JSONArray same = new JSONArray(), similar = new JSONArray();
        for (JSONObject part : rows("PartsCatalogue")) {
            String number = part.optString("ModelNumber").trim().toUpperCase(Locale.ROOT);
            if (models.contains(number)) same.put(part);
            for (String m : models) {
                if (number.contains(m)) { similar.put(part); break; }
            }
        }
        JSONObject d = new JSONObject();
        d.put("CommonPartList", same);
        d.put("CommonPartSimilarModelList", similar);
        return answer(true, same.length() + " parts for " + models.size() + " models", "", "", d);
    }

    private JSONObject cayan(String amount, String jobId) {
        if (!amount.matches("\\d+(\\.\\d*)?|\\.\\d+") || Double.parseDouble(amount) <= 0) {
            return answer(false, "Amount must be a positive number", "", "", null);
        }
        String key = UUID.randomUUID().toString();
        String order = "ORD" + counter.incrementAndGet();
        payments.put(key, new String[]{order, amount, jobId});
        JSONObject d = new JSONObject();
        d.put("TransportKey", key);
        d.put("OrderNumber", order);
        return answer(true, "Payment page ready for order " + order, "", "", d);
    }

    private JSONObject email(Map<String, String> p) throws IOException {
        String to = p.getOrDefault("Email", "").trim();
        if (!to.matches("[^@\\s,;]+@[^@\\s,;]+\\.[^@\\s,;.]+")) {
            return answer(false, to.isEmpty() ? "Please enter an email address" : "Invalid email address: " + to, "", "", null);
        }
        String type = p.getOrDefault("RequestType", "1").trim();
        String userName = "";
        for (JSONObject u : rows("UserList")) if (same(u, "UserId", p.get("UserId").trim())) userName = u.optString("Name");
        StringBuilder m = new StringBuilder("To: ").append(to).append('\n').append("Subject: Technician schedule for ")
                .append(userName).append(type.equals("2") ? " (with history)" : type.equals("3") ? " (with parts)" : "")
                .append("\n\n");
        Set<String> jobIds = ids(p.get("JobIds"));
        if (jobIds.isEmpty()) m.append("No jobs.\n");
        for (String jobId : jobIds) {
            JSONObject job = first("JobList", "JobId", jobId);
            if (job == null) { m.append("Job ").append(jobId).append(": not found\n\n"); continue; }
            JSONObject c = first("CustomerList", "CustomerId", job.optString("CustomerId").trim());
            JSONObject appt = null;
            for (JSONObject a : rows("TechnicianScheduleAppointmentList")) {
                if (same(a, "JobId", jobId) && (appt == null || same(a, "TechnicianId", p.get("UserId").trim()))) appt = a;
            }
            m.append("Job ").append(job.optString("JobRefNo")).append('\n');
            if (c != null) {
                m.append("Customer: ").append(c.optString("FirstName")).append(' ').append(c.optString("LastName")).append('\n')
                        .append("Address: ").append(c.optString("Address"))
                        .append(c.optString("ApartmentNo").isEmpty() ? "" : ", Apt " + c.optString("ApartmentNo"))
                        .append(", ").append(c.optString("CityState")).append(' ').append(c.optString("Zip")).append('\n');
            }
            m.append("Complaint: ").append(job.optString("Complain")).append('\n');
            if (appt != null) {
                String date = appt.optString("AppointmentDate");
                m.append("Appointment: ").append(date.length() >= 10 ? date.substring(0, 10) : date).append(' ')
                        .append(appt.optString("ApptTimeframe")).append('\n');
            }
            StringBuilder extra = new StringBuilder();
            if (type.equals("2")) {
                for (JSONObject h : rows("CallPadHistoryLogList")) {
                    if (same(h, "JobId", jobId)) extra.append("  ").append(h.optString("DateTime")).append("  ")
                            .append(h.optString("CreatedByName")).append(": ").append(h.optString("Note")).append('\n');
                }
            } else if (type.equals("3")) {
                for (JSONObject jp : rows("JobPartList")) {
                    if (!same(jp, "JobId", jobId)) continue;
                    JSONObject pl = first("PartLocationList", "PartLocationId", jp.optString("PartLocationId").trim());
                    JSONObject part = pl == null ? null : first("PartList", "PartId", pl.optString("PartId").trim());
                    extra.append("  ").append(part != null ? part.optString("PartNumber") : jp.optString("PartNumber")).append("  ")
                            .append(part != null ? part.optString("Description") : "").append("  qty ")
                            .append(jp.optString("Qty")).append('\n');
                }
            }
            if (type.equals("2") || type.equals("3")) {
                m.append(type.equals("2") ? "History:\n" : "Parts:\n").append(extra.length() > 0 ? extra : "  (none)\n");
            }
            m.append('\n');
        }
        if (!outbox.isDirectory() && !outbox.mkdirs()) throw new IOException("cannot create " + outbox);
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
        Files.write(new File(outbox, stamp + "-" + counter.incrementAndGet() + ".txt").toPath(),
                m.toString().getBytes(StandardCharsets.UTF_8));
        return answer(true, "Schedule sent to " + to, "", "", new JSONObject());
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject answer(boolean status, String message, String token, String expires, JSONObject d) {
        JSONObject r = new JSONObject();
        r.put("Status", status);
        r.put("Message", message);
        r.put("Token", token);
        r.put("TokenExpiredTime", expires);
        if (d != null) r.put("Data", d);
        return r;
    }

    private List<JSONObject> rows(String list) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = data.optJSONArray(list);
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null) out.add(o);
        }
        return out;
    }

    private JSONArray select(String list, String column, Set<String> values) {
        JSONArray out = new JSONArray();
        for (JSONObject row : rows(list)) if (values.contains(row.optString(column).trim())) out.put(row);
        return out;
    }

    private JSONObject first(String list, String column, String value) {
        for (JSONObject row : rows(list)) if (same(row, column, value)) return row;
        return null;
    }

    private static boolean same(JSONObject row, String column, String value) {
        return row.optString(column).trim().equals(value);
    }

    private static Set<String> ids(String joined) {
        Set<String> out = new LinkedHashSet<>();
        if (joined != null) for (String s : joined.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private byte[] resource(String name) {
        try (InputStream in = getClass().getResourceAsStream(name)) {
            return in == null ? null : readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static String enc(String s) { return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8); }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
