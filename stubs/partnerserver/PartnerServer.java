/*
 * Stand-in for the partner server: the PHP endpoints under public/ that the app calls, and the
 * photos it serves. It is not the real server; it is a small working replacement for tests and
 * tries on this machine, on the JDK's own HTTP server, with its state in memory and its agents
 * read from stubs/agents.csv (AgentID,Firstname,Lastname,ProfilePicture).
 *
 * Rules it follows:
 * - The lists: incomplete = commissions with no payment yet; not paid = commissions with a payment
 *   and a balance left; paid = payments. A cancelled commission leaves every list and total.
 * - ValidateAccount.php answers "exist" when a stored partner has the same first name, last name
 *   and date of birth (case aside), or the same email; ValidateUsername.php when the username is
 *   taken.
 * - ScanResultInformation.php, CommissionInformation.php and TransactionInformation.php answer
 *   404 with an error message for an unknown ID.
 * - PaidTransactions.php: with no agent side to confirm payments, every payment stays "Pending",
 *   IsValid is 1 once a receipt was uploaded and 0 before, and ReferenceNumber stays null.
 *
 * Run alone: java stubs/partnerserver/PartnerServer.java [port], from the project's root.
 */
package partnerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PartnerServer {

    /** A commission that a partner owes an agent, recorded through PaymentTransaction.php. */
    public static class Commission {
        public int id, partnerID, agentID;
        public double amount;
        public String transactionNumber, date;
        public boolean cancelled;
    }

    /** A payment on a commission, recorded through InsertPayment.php. */
    public static class Payment {
        public int id, commissionID, partnerID;
        public double amount;
        public String method, date, receipt;
    }

    /** Each partner's Register.php fields, its PartnerID and the names of its uploaded images. */
    public final List<Map<String, String>> partners = new ArrayList<>();
    public final List<String[]> agents = new ArrayList<>();
    public final List<Commission> commissions = new ArrayList<>();
    public final List<Payment> payments = new ArrayList<>();
    /** Uploaded images by folder and name, such as "ProfilePicture/ProfilePicture_1.jpg". */
    public final Map<String, byte[]> photos = new HashMap<>();

    private static final Map<String, String> UPLOAD_FIELDS = Map.of(
            "UploadProfilePicture.php", "ProfilePicture", "UploadValidIDFront.php", "ValidIDFront",
            "UploadValidIDBack.php", "ValidIDBack", "UploadCOR.php", "CertificateOfRegistration",
            "UploadMayor.php", "MayorsPermit", "UploadDTISEC.php", "DTI_SEC");

    private final HttpServer server;

    private PartnerServer(int port) throws IOException {
        for (String line : Files.readAllLines(Path.of("stubs", "agents.csv"))) {
            if (!line.isBlank()) {
                agents.add(line.split(","));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/public/", this::handle);
        server.start();
    }

    public static PartnerServer start(int port) throws IOException {
        return new PartnerServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Partner server stand-in on http://127.0.0.1:" + port + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        Map<String, byte[]> files = new HashMap<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
        }

        if (path.startsWith("/public/photos/")) {
            byte[] image = photos.get(path.substring("/public/photos/".length()));
            send(exchange, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
            return;
        }
        Object reply;
        try {
            reply = answer(path.substring(path.lastIndexOf('/') + 1), params, files);
        } catch (NotFound e) {
            send(exchange, 404, "application/json", toJson(Map.of("error", e.getMessage())).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json", toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private Object answer(String endpoint, Map<String, String> p, Map<String, byte[]> files) {
        switch (endpoint) {
            case "Register.php": {
                if (partnerByUsername(p.get("Username")) != null) {
                    return map("Success", false, "PartnerID", 0, "Message", "Username already exists");
                }
                Map<String, String> partner = new LinkedHashMap<>(p);
                partner.put("PartnerID", String.valueOf(partners.size() + 1));
                partners.add(partner);
                return map("Success", true, "PartnerID", partners.size(), "Message", "Registered");
            }
            case "Login.php": {
                Map<String, String> partner = partnerByUsername(p.get("username"));
                boolean match = partner != null && partner.get("Password").equals(p.get("password"));
                return match ? List.of(map("PartnerID", Integer.parseInt(partner.get("PartnerID")))) : List.of();
            }
            case "ValidateAccount.php": {
                for (Map<String, String> partner : partners) {
                    if (p.get("firstname").equalsIgnoreCase(partner.get("Firstname"))
                            && p.get("lastname").equalsIgnoreCase(partner.get("Lastname"))
                            && p.get("birthdate").equals(partner.get("DateOfBirth"))
                            || p.get("email").equalsIgnoreCase(partner.get("Email"))) {
                        return map("Status", "exist");
                    }
                }
                return map("Status", "available");
            }
            case "ValidateUsername.php":
                return map("Status", partnerByUsername(p.get("username")) != null ? "exist" : "available");
            case "DashboardInfo.php": {
                Map<String, String> partner = partnerById(p.get("partnerID"));
                if (partner == null) {
                    return List.of();
                }
                double commission = 0, paid = 0;
                for (Commission c : activeCommissions(partner)) {
                    commission += c.amount;
                    paid += paid(c);
                }
                return List.of(map("PartnerID", Integer.parseInt(partner.get("PartnerID")),
                        "PartnerFirstName", partner.get("Firstname"), "PartnerLastName", partner.get("Lastname"),
                        "ProfilePicture", partner.get("ProfilePicture"), "Balance", commission - paid,
                        "TotalPayment", paid, "TotalCommission", commission));
            }
            case "IncompleteTransactions.php":
            case "UnpaidTransactions.php": {
                boolean incomplete = endpoint.startsWith("Incomplete");
                List<Object> rows = new ArrayList<>();
                Map<String, String> partner = partnerById(p.get("partnerID"));
                for (Commission c : partner == null ? List.<Commission>of() : activeCommissions(partner)) {
                    double paid = paid(c);
                    if (incomplete ? paid == 0 : paid > 0 && c.amount - paid > 0) {
                        String[] agent = agent(c.agentID);
                        rows.add(map("CommissionID", c.id, "TransactionNumber", c.transactionNumber,
                                "PartnerName", agent[1] + " " + agent[2], "AgentID", c.agentID,
                                "Balance", c.amount - paid, "ProfilePicture", agent[3]));
                    }
                }
                return rows;
            }
            case "PaidTransactions.php": {
                List<Object> rows = new ArrayList<>();
                for (Payment payment : payments) {
                    if (String.valueOf(payment.partnerID).equals(p.get("partnerID"))) {
                        String[] agent = agent(commission(payment.commissionID).agentID);
                        rows.add(map("PaymentID", payment.id, "PartnerName", agent[1] + " " + agent[2],
                                "AgentID", Integer.parseInt(agent[0]), "ProfilePicture", agent[3],
                                "Amount", payment.amount, "PaymentStatus", "Pending",
                                "IsValid", payment.receipt == null ? 0 : 1, "ReferenceNumber", null));
                    }
                }
                return rows;
            }
            case "TransactionInformation.php": {
                Payment payment = payment(p.get("PaymentID"));
                String[] agent = agent(commission(payment.commissionID).agentID);
                return List.of(map("AgentFirstname", agent[1], "AgentLastname", agent[2],
                        "AgentID", Integer.parseInt(agent[0]), "Receipt", payment.receipt, "Amount", payment.amount,
                        "PaymentMethod", payment.method, "ProfilePicture", agent[3], "PaymentDate", payment.date));
            }
            case "CommissionInformation.php": {
                Commission c = commission(Integer.parseInt(p.get("commissionID")));
                String[] agent = agent(c.agentID);
                double paid = paid(c);
                return List.of(map("AgentName", agent[1] + " " + agent[2], "AgentID", c.agentID,
                        "TotalPaymentAmount", paid, "CommissionAmount", c.amount,
                        "Balance", c.amount - paid, "ProfilePicture", agent[3]));
            }
            case "InsertPayment.php": {
                Commission c = commission(Integer.parseInt(p.get("commissionID")));
                Payment payment = new Payment();
                payment.id = payments.size() + 1;
                payment.commissionID = c.id;
                payment.partnerID = Integer.parseInt(p.get("partnerID"));
                payment.amount = Double.parseDouble(p.get("amount"));
                payment.method = p.get("paymentMethod");
                payment.date = LocalDate.now().toString();
                payments.add(payment);
                return map("PaymentID", payment.id);
            }
            case "CancelCommission.php": {
                Commission c = commission(Integer.parseInt(p.get("commissionID")));
                c.cancelled = true;
                return List.of(map("CommissionID", c.id, "Status", "cancelled"));
            }
            case "ScanResultInformation.php": {
                String[] agent = agent(Integer.parseInt(p.get("agentID")));
                return List.of(map("PartnerName", agent[1] + " " + agent[2],
                        "AgentID", Integer.parseInt(agent[0]), "ProfilePicture", agent[3]));
            }
            case "PaymentTransaction.php": {
                agent(Integer.parseInt(p.get("agentID")));
                Commission c = new Commission();
                c.id = commissions.size() + 1;
                c.partnerID = Integer.parseInt(p.get("partnerID"));
                c.agentID = Integer.parseInt(p.get("agentID"));
                c.amount = Double.parseDouble(p.get("amount"));
                c.date = LocalDate.now().toString();
                c.transactionNumber = "TRN" + c.date.replace("-", "") + String.format("%04d", c.id);
                commissions.add(c);
                return map("CommissionID", c.id, "TransactionNumber", c.transactionNumber);
            }
            case "UploadReceipt.php": {
                Payment payment = payment(p.get("paymentID"));
                payment.receipt = store("Receipt", "Receipt_" + payment.id, files.get("image"), p.get("image"));
                return map("Message", "Receipt saved");
            }
            default: {
                String field = UPLOAD_FIELDS.get(endpoint);
                if (field == null) {
                    throw new NotFound("No such endpoint");
                }
                Map<String, String> partner = partnerById(p.get("partnerID"));
                if (partner == null) {
                    throw new NotFound("No partner with that ID");
                }
                String folder = field.equals("ProfilePicture") ? "ProfilePicture" : "Documents";
                partner.put(field, store(folder, field + "_" + partner.get("PartnerID"), files.get("image"), p.get("image")));
                return map("Message", "Image saved");
            }
        }
    }

    /** Keeps an uploaded image under folder/name plus the extension of its file name. */
    private String store(String folder, String name, byte[] image, String fileName) {
        String file = name + fileName.substring(Math.max(0, fileName.lastIndexOf('.')));
        photos.put(folder + "/" + file, image);
        return file;
    }

    private Map<String, String> partnerById(String id) {
        return partners.stream().filter(x -> x.get("PartnerID").equals(id)).findFirst().orElse(null);
    }

    private Map<String, String> partnerByUsername(String username) {
        return partners.stream().filter(x -> x.get("Username").equals(username)).findFirst().orElse(null);
    }

    private String[] agent(int id) {
        return agents.stream().filter(a -> a[0].equals(String.valueOf(id))).findFirst()
                .orElseThrow(() -> new NotFound("No agent with that ID"));
    }

    private Commission commission(int id) {
        return commissions.stream().filter(c -> c.id == id && !c.cancelled).findFirst()
                .orElseThrow(() -> new NotFound("No commission with that ID"));
    }

    private Payment payment(String id) {
        return payments.stream().filter(x -> String.valueOf(x.id).equals(id)).findFirst()
                .orElseThrow(() -> new NotFound("No payment with that ID"));
    }

    private List<Commission> activeCommissions(Map<String, String> partner) {
        return commissions.stream()
                .filter(c -> !c.cancelled && String.valueOf(c.partnerID).equals(partner.get("PartnerID"))).toList();
    }

    private double paid(Commission c) {
        return payments.stream().filter(x -> x.commissionID == c.id).mapToDouble(x -> x.amount).sum();
    }

    private static class NotFound extends RuntimeException {
        NotFound(String message) {
            super(message);
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String toJson(Object value) {
        if (value instanceof Map) {
            StringBuilder json = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                json.append(json.length() > 1 ? "," : "").append(toJson(e.getKey())).append(':').append(toJson(e.getValue()));
            }
            return json.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder json = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                json.append(json.length() > 1 ? "," : "").append(toJson(item));
            }
            return json.append(']').toString();
        }
        if (value instanceof String) {
            return '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        }
        return String.valueOf(value);
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form == null ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** Text parts go to params; a file part's bytes go to files and its file name to params. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) + delimiter.length - 2;
        // Each part starts after "--boundary\r\n"; the last delimiter is followed by "--".
        while (start >= delimiter.length - 2 && start + 1 < body.length && body[start] != '-') {
            start += 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || end < 0) {
                return;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                files.put(name, content);
                params.put(name, fileName);
            } else {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = end + delimiter.length;
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        return at < 0 ? null : headers.substring(at + key.length() + 4, headers.indexOf('"', at + key.length() + 4));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            if (Arrays.equals(data, i, i + pattern.length, pattern, 0, pattern.length)) {
                return i;
            }
        }
        return -1;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
